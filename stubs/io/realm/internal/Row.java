// Stand-in for Realm's Row interface (part of the in-memory
// Realm replacement in stubs/).
package io.realm.internal;

import java.util.Date;
import java.util.List;

public interface Row {
    long getLong(long column);
    String getString(long column);
    boolean getBoolean(long column);
    Date getDate(long column);
    List<Long> getLinkList(long column);
    void setNull(long column);
    void setString(long column, String value);
    void setBoolean(long column, boolean value);
    void setLong(long column, long value);
    void setDate(long column, Date value);
    Table getTable();
    /** The row key. */
    long getObjectKey();
    /** Whether the row still exists. */
    boolean isValid();
}

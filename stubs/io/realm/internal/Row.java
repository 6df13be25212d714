// Stand-in for Realm's Row interface (part of the in-memory
// Realm replacement in stubs/).
package io.realm.internal;

import java.util.Date;
import java.util.List;

public interface Row {
    long b(long column);
    String c(long column);
    boolean m(long column);
    Date getDate(long column);
    List<Long> getLinkList(long column);
    void h(long column);
    void a(long column, String value);
    void a(long column, boolean value);
    void a(long column, long value);
    void a(long column, Date value);
    Table c();
    /** The row key. */
    long d();
    /** Whether the row still exists. */
    boolean e();
}

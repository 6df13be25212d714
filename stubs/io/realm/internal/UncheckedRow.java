// Stand-in for Realm's UncheckedRow (part of the in-memory Realm replacement in stubs/): one row
// of a Table, by its key.
package io.realm.internal;

import java.util.Date;
import java.util.List;

/**
 * Reads and writes go by key to the table's in-memory row arrays, rather than to native memory as
 * in Realm.
 */
public class UncheckedRow implements Row {
    final Table table;
    final long key;

    UncheckedRow(Table table, long key) {
        this.table = table;
        this.key = key;
    }

    @Override public long getLong(long column) { return (Long) table.row(key)[(int) column]; }
    @Override public String getString(long column) { return (String) table.row(key)[(int) column]; }
    @Override public boolean getBoolean(long column) { return (Boolean) table.row(key)[(int) column]; }
    @Override public Date getDate(long column) { return (Date) table.row(key)[(int) column]; }
    @SuppressWarnings("unchecked")
    @Override public List<Long> getLinkList(long column) { return (List<Long>) table.row(key)[(int) column]; }
    @Override public void setNull(long column) { table.set(column, key, null); }
    @Override public void setString(long column, String value) { table.set(column, key, value); }
    @Override public void setBoolean(long column, boolean value) { table.set(column, key, value); }
    @Override public void setLong(long column, long value) { table.set(column, key, value); }
    @Override public void setDate(long column, Date value) { table.set(column, key, value); }
    @Override public Table getTable() { return table; }
    @Override public long getObjectKey() { return key; }
    @Override public boolean isValid() { return table.rows.containsKey(key); }
}

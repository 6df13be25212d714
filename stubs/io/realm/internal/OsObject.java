// Stand-in for Realm's OsObject (part of the in-memory Realm replacement in stubs/).
package io.realm.internal;

public class OsObject {
    public static long createRowWithPrimaryKey(Table table, long pkColumn, long value) {
        return table.createRow(pkColumn, value);
    }
}

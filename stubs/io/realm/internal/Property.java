// Stand-in for Realm's Property (part of the in-memory Realm replacement in stubs/): one column of
// a stored class. Computed backlinks get a handle only; nothing here reads them.
package io.realm.internal;

import io.realm.RealmFieldType;

public class Property {
    public final String name;
    public final RealmFieldType type;
    public final boolean primaryKey;
    public final String linkedClass;
    long columnIndex = -1;

    public Property(String name, RealmFieldType type, boolean primaryKey, String linkedClass) {
        this.name = name;
        this.type = type;
        this.primaryKey = primaryKey;
        this.linkedClass = linkedClass;
    }

    /** The column index of this property in its table. */
    public long getColumnKey() {
        return columnIndex;
    }

    public static long nativeCreateComputedLinkProperty(String name, String sourceClass, String sourceField) {
        return Table.newHandle();
    }
}

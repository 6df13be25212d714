// Stand-in for Realm's ColumnInfo (part of the in-memory Realm replacement in stubs/): the column
// index of each field of a stored class.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.HashMap;
import java.util.Map;

public abstract class ColumnInfo {
    public final Map<String, ColumnDetails> indicesMap = new HashMap<>();

    public ColumnInfo(int columnCount, boolean mutable) {
    }

    public long addColumnDetails(String javaName, String internalName, OsObjectSchemaInfo schemaInfo) {
        Property property = schemaInfo.getProperty(internalName);
        indicesMap.put(javaName, new ColumnDetails(property.getColumnKey(), property.type, property.linkedClass));
        return property.getColumnKey();
    }

    public abstract void copy(ColumnInfo src, ColumnInfo dst);

    public static final class ColumnDetails {
        public final long columnIndex;
        public final RealmFieldType type;
        public final String linkedClass;

        public ColumnDetails(long columnIndex, RealmFieldType type, String linkedClass) {
            this.columnIndex = columnIndex;
            this.type = type;
            this.linkedClass = linkedClass;
        }
    }
}

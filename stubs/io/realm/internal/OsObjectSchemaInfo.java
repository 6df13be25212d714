// Stand-in for Realm's OsObjectSchemaInfo (part of the in-memory Realm replacement in stubs/): the
// columns of one stored class, in column order.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

public class OsObjectSchemaInfo {
    public final String className;
    public final List<Property> properties;
    public final long nativePtr;

    OsObjectSchemaInfo(String className, List<Property> properties) {
        this.className = className;
        this.properties = properties;
        for (int i = 0; i < properties.size(); i++) {
            properties.get(i).columnIndex = i;
        }
        this.nativePtr = Table.register(this);
    }

    /** The property of this name, or null. */
    public Property getProperty(String name) {
        for (Property property : properties) {
            if (property.name.equals(name)) return property;
        }
        return null;
    }

    public static long nativeGetMaxColumnIndex(long handle) {
        return ((OsObjectSchemaInfo) Table.get(handle)).properties.size() - 1;
    }

    public static class Builder {
        final String className;
        final List<Property> persisted = new ArrayList<>();
        public long[] computedPropertyPtrArray;
        public int computedPropertyPtrCurPos;

        public Builder(String className, int persistedCount, int computedCount) {
            this.className = className;
            this.computedPropertyPtrArray = new long[computedCount];
        }

        /**
         * The indexed and required flags are dropped in this stub, unlike Realm, which records
         * them in the schema.
         */
        public Builder addPersistedProperty(String name, RealmFieldType type, boolean primaryKey, boolean indexed, boolean required) {
            persisted.add(new Property(name, type, primaryKey, null));
            return this;
        }

        /** A list of links to the rows of another class. */
        public Builder addPersistedLinkProperty(String name, RealmFieldType type, String linkedClass) {
            persisted.add(new Property(name, type, false, linkedClass));
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo(className, persisted);
        }
    }
}

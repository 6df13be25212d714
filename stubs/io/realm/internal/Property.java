// Stand-in for Realm's Property (part of the in-memory Realm replacement in stubs/): one column of
// a stored class, or a computed backlink.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.HashMap;
import java.util.Map;

public class Property {
    static final Map<Long, Property> computed = new HashMap<>();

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
    public long a() {
        return columnIndex;
    }

    public static long nativeCreateComputedLinkProperty(String name, String sourceClass, String sourceField) {
        synchronized (computed) {
            long handle = Table.newHandle();
            computed.put(handle, new Property(name, RealmFieldType.LINKING_OBJECTS, false, sourceClass + "." + sourceField));
            return handle;
        }
    }
}

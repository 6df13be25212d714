// Stand-in for Realm's ColumnInfo under the short name the proxies use (part of the in-memory
// Realm replacement in stubs/): the column index of each field of a stored class.
package f.a.v0;

import io.realm.RealmFieldType;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.Property;

import java.util.HashMap;
import java.util.Map;

public abstract class c_2 {
    public final Map<String, a> a_4 = new HashMap<>();

    public c_2(int columnCount, boolean mutable) {
    }

    public long a(String javaName, String internalName, OsObjectSchemaInfo schemaInfo) {
        Property property = schemaInfo.a(internalName);
        a_4.put(javaName, new a(property.a(), property.type, property.linkedClass));
        return property.a();
    }

    public abstract void a(c_2 src, c_2 dst);

    public static final class a {
        public final long columnIndex;
        public final RealmFieldType type;
        public final String linkedClass;

        public a(long columnIndex, RealmFieldType type, String linkedClass) {
            this.columnIndex = columnIndex;
            this.type = type;
            this.linkedClass = linkedClass;
        }
    }
}

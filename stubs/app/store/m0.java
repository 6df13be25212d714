// Stand-in for Realm's RealmSchema under the short name the proxies use (part of the in-memory
// Realm replacement in stubs/): the table and the column info of each stored class.
package app.store;

import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;

public class m0 {
    private static m0 instance;
    public final ColumnIndices f = new ColumnIndices();

    public static synchronized m0 get() {
        if (instance == null) {
            Table.use(DefaultModuleMediator.schemaInfo);
            instance = new m0();
        }
        return instance;
    }

    public Table b(Class<?> clazz) {
        return Table.forName(DefaultModuleMediator.tableName(clazz));
    }

    /** Checks that the column info is ready; here it always is. */
    public void a() {
    }

    public static class ColumnIndices {
        private final Map<String, f.a.v0.c_2> infos = new HashMap<>();

        public synchronized f.a.v0.c_2 a(Class<?> clazz) {
            return infos.computeIfAbsent(DefaultModuleMediator.tableName(clazz),
                    name -> DefaultModuleMediator.createColumnInfo(clazz, DefaultModuleMediator.schemaInfo));
        }
    }
}

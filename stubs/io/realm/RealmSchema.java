// Stand-in for Realm's RealmSchema (part of the in-memory Realm replacement in stubs/): the table and the column info of each stored class.
package io.realm;

import app.store.DefaultModuleMediator;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private static RealmSchema instance;
    public final ColumnIndices columnIndices = new ColumnIndices();

    public static synchronized RealmSchema get() {
        if (instance == null) {
            Table.use(DefaultModuleMediator.schemaInfo);
            instance = new RealmSchema();
        }
        return instance;
    }

    public Table getTable(Class<?> clazz) {
        return Table.forName(DefaultModuleMediator.tableName(clazz));
    }

    /** Checks that the column info is ready; here it always is. */
    public void checkColumnInfo() {
    }

    public static class ColumnIndices {
        private final Map<String, ColumnInfo> infos = new HashMap<>();

        public synchronized ColumnInfo getColumnInfo(Class<?> clazz) {
            return infos.computeIfAbsent(DefaultModuleMediator.tableName(clazz),
                    name -> DefaultModuleMediator.createColumnInfo(clazz, DefaultModuleMediator.schemaInfo));
        }
    }
}

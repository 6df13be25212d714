// Stand-in for Realm's OsObjectBuilder (part of the in-memory Realm replacement in stubs/): gathers
// column values, then creates a row or updates the row with the same primary key.
package io.realm.internal.objectstore;

import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OsObjectBuilder {
    private static final Map<Long, OsObjectBuilder> builders = new HashMap<>();
    private static long nextHandle = 1;

    public final long sharedRealmPtr = 0;
    public final long tablePtr;
    public final long builderPtr;
    public final boolean ignoreFieldsWithSameValue = false;
    final Table table;
    final Object[] values;
    final boolean[] given;

    public OsObjectBuilder(Table table, long maxColumnIndex, Set<?> flags) {
        this.table = table;
        this.tablePtr = table.nativePtr;
        this.values = new Object[(int) maxColumnIndex + 1];
        this.given = new boolean[values.length];
        synchronized (builders) {
            this.builderPtr = nextHandle++;
            builders.put(builderPtr, this);
        }
    }

    public void addInteger(long column, Long value) { put(column, value); }
    public void addString(long column, String value) { put(column, value); }
    public void addBoolean(long column, Boolean value) { put(column, value); }

    private void put(long column, Object value) {
        values[(int) column] = value;
        given[(int) column] = true;
    }

    /** Creates a new row holding the values given. */
    public UncheckedRow createNewObject() {
        long pkColumn = table.primaryKeyColumn();
        long key = table.createRow(pkColumn, pkColumn >= 0 ? values[(int) pkColumn] : null);
        write(key);
        return table.getUncheckedRow(key);
    }

    private void write(long key) {
        for (int i = 0; i < values.length; i++) {
            if (given[i]) table.set(i, key, values[i]);
        }
    }

    /**
     * The ignoreSameValues argument and the flags given to the constructor are not used: with
     * update, every given field is written and marks its row changed, unlike Realm, which with
     * that flag skips fields whose value is unchanged.
     */
    public static void nativeCreateOrUpdate(long sharedRealm, long tablePtr, long builderPtr, boolean update, boolean ignoreSameValues) {
        OsObjectBuilder builder;
        synchronized (builders) {
            builder = builders.get(builderPtr);
        }
        long pkColumn = builder.table.primaryKeyColumn();
        long key = builder.table.findFirst(pkColumn, builder.values[(int) pkColumn]);
        if (key == -1L) {
            builder.createNewObject();
        } else if (update) {
            builder.write(key);
        }
    }

    public static void nativeDestroyBuilder(long builderPtr) {
        synchronized (builders) {
            builders.remove(builderPtr);
        }
    }
}

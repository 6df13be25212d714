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

    public final long c = 0;
    public final long e;
    public final long d;
    public final boolean g = false;
    final Table table;
    final Object[] values;
    final boolean[] given;

    public OsObjectBuilder(Table table, long maxColumnIndex, Set<?> flags) {
        this.table = table;
        this.e = table.b;
        this.values = new Object[(int) maxColumnIndex + 1];
        this.given = new boolean[values.length];
        synchronized (builders) {
            this.d = nextHandle++;
            builders.put(d, this);
        }
    }

    public void a(long column, Long value) { put(column, value); }
    public void a(long column, String value) { put(column, value); }
    public void a(long column, Boolean value) { put(column, value); }

    private void put(long column, Object value) {
        values[(int) column] = value;
        given[(int) column] = true;
    }

    /** Creates a new row holding the values given. */
    public UncheckedRow l() {
        long pkColumn = table.primaryKeyColumn();
        long key = table.createRow(pkColumn, pkColumn >= 0 ? values[(int) pkColumn] : null);
        write(key);
        return table.d(key);
    }

    private void write(long key) {
        for (int i = 0; i < values.length; i++) {
            if (given[i]) table.set(i, key, values[i]);
        }
    }

    public static void nativeCreateOrUpdate(long sharedRealm, long tablePtr, long builderPtr, boolean update, boolean ignoreSameValues) {
        OsObjectBuilder builder;
        synchronized (builders) {
            builder = builders.get(builderPtr);
        }
        long pkColumn = builder.table.primaryKeyColumn();
        long key = builder.table.findFirst(pkColumn, builder.values[(int) pkColumn]);
        if (key == -1L) {
            builder.l();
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

// Stand-in for Realm's Table (part of the in-memory Realm replacement in stubs/, since Realm's
// native core cannot load here). A table keeps its rows in memory, one Object[] a row by column,
// under stable row keys; the static native* methods find a table by its long handle.
package io.realm.internal;

import io.realm.BaseRealm;
import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Table {
    private static final Map<Long, Object> handles = new HashMap<>();
    private static long nextHandle = 1;
    private static final Map<String, Table> tables = new LinkedHashMap<>();
    private static OsSchemaInfo schemaInfo;
    private static long nextVersion = 1;

    public final long nativePtr;
    public final OsObjectSchemaInfo schema;
    public LinkedHashMap<Long, Object[]> rows = new LinkedHashMap<>();
    /** Bumped on every write to a row, so that a list can tell which rows changed. */
    public HashMap<Long, Long> versions = new HashMap<>();
    /**
     * The last values of deleted rows: a Looper thread still reads them until the change
     * notification reaches it, as it would read its own version of the data in Realm.
     */
    final HashMap<Long, Object[]> deleted = new HashMap<>();
    long nextKey = 0;

    Table(OsObjectSchemaInfo schema) {
        this.schema = schema;
        this.nativePtr = register(this);
    }

    static synchronized long newHandle() {
        return nextHandle++;
    }

    static synchronized long register(Object object) {
        long handle = nextHandle++;
        handles.put(handle, object);
        return handle;
    }

    static synchronized Object get(long handle) {
        return handles.get(handle);
    }

    static synchronized void unregister(long handle) {
        handles.remove(handle);
    }

    public static Table table(long handle) {
        return (Table) get(handle);
    }

    /** Sets the schema that tables are created from. */
    public static synchronized void use(OsSchemaInfo info) {
        if (schemaInfo == null) schemaInfo = info;
    }

    public static synchronized Table forName(String className) {
        Table table = tables.get(className);
        if (table == null) {
            table = new Table(schemaInfo.getObjectSchemaInfo(className));
            tables.put(className, table);
        }
        return table;
    }

    /** A copy of every table's rows, taken when a write transaction begins. */
    public static synchronized Map<Table, Object[]> snapshot() {
        Map<Table, Object[]> copy = new HashMap<>();
        for (Table table : tables.values()) {
            LinkedHashMap<Long, Object[]> rows = new LinkedHashMap<>();
            for (Map.Entry<Long, Object[]> row : table.rows.entrySet()) {
                rows.put(row.getKey(), copyRow(row.getValue()));
            }
            copy.put(table, new Object[]{rows, new HashMap<>(table.versions), table.nextKey});
        }
        return copy;
    }

    /** Puts back the rows of a snapshot, when a write transaction is cancelled. */
    @SuppressWarnings("unchecked")
    public static synchronized void restore(Map<Table, Object[]> snapshot) {
        for (Map.Entry<Table, Object[]> entry : snapshot.entrySet()) {
            Table table = entry.getKey();
            table.rows = (LinkedHashMap<Long, Object[]>) entry.getValue()[0];
            table.versions = (HashMap<Long, Long>) entry.getValue()[1];
            table.nextKey = (Long) entry.getValue()[2];
        }
    }

    @SuppressWarnings("unchecked")
    private static Object[] copyRow(Object[] row) {
        Object[] copy = row.clone();
        for (int i = 0; i < copy.length; i++) {
            if (copy[i] instanceof List) copy[i] = new ArrayList<>((List<Long>) copy[i]);
        }
        return copy;
    }

    /** Checks that this thread is in a write transaction. */
    public void checkImmutable() {
        BaseRealm.checkInTransaction();
    }

    /** The class name of the rows. */
    public String getClassName() {
        return schema.className;
    }

    public UncheckedRow getUncheckedRow(long rowKey) {
        return new UncheckedRow(this, rowKey);
    }

    public long primaryKeyColumn() {
        for (Property property : schema.properties) {
            if (property.primaryKey) return property.getColumnKey();
        }
        return -1;
    }

    /** Adds a row with each column at its default value and, when given, the primary key. */
    public long createRow(long pkColumn, Object pkValue) {
        checkImmutable();
        if (pkColumn >= 0 && findFirst(pkColumn, pkValue) != -1) {
            throw new RealmException("Primary key value already exists: " + pkValue);
        }
        Object[] row = new Object[schema.properties.size()];
        for (int i = 0; i < row.length; i++) {
            RealmFieldType type = schema.properties.get(i).type;
            row[i] = type == RealmFieldType.INTEGER ? (Object) 0L
                    : type == RealmFieldType.BOOLEAN ? (Object) false
                    : type == RealmFieldType.LIST ? new ArrayList<Long>() : null;
        }
        if (pkColumn >= 0) row[(int) pkColumn] = pkValue;
        long key = nextKey++;
        rows.put(key, row);
        touch(key);
        return key;
    }

    public long findFirst(long column, Object value) {
        for (Map.Entry<Long, Object[]> row : rows.entrySet()) {
            if (value.equals(row.getValue()[(int) column])) return row.getKey();
        }
        return -1L;
    }

    public Object[] row(long rowKey) {
        Object[] row = rows.containsKey(rowKey) ? rows.get(rowKey) : deleted.get(rowKey);
        if (row == null) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
        return row;
    }

    public void set(long column, long rowKey, Object value) {
        checkImmutable();
        Object[] row = rows.get(rowKey);
        if (row == null) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
        row[(int) column] = value;
        touch(rowKey);
    }

    private void touch(long rowKey) {
        synchronized (Table.class) {
            versions.put(rowKey, nextVersion++);
        }
        BaseRealm.dirty = true;
    }

    /** Deletes a row, and removes the links to it from every list. */
    @SuppressWarnings("unchecked")
    public void remove(long rowKey) {
        checkImmutable();
        deleted.put(rowKey, row(rowKey));
        rows.remove(rowKey);
        versions.remove(rowKey);
        BaseRealm.dirty = true;
        for (Table table : tables.values()) {
            for (Property property : table.schema.properties) {
                if (property.type != RealmFieldType.LIST || !schema.className.equals(property.linkedClass)) continue;
                for (Map.Entry<Long, Object[]> row : table.rows.entrySet()) {
                    if (((List<Long>) row.getValue()[(int) property.getColumnKey()]).remove(Long.valueOf(rowKey))) {
                        table.touch(row.getKey());
                    }
                }
            }
        }
    }

    public static void nativeSetString(long tablePtr, long column, long rowKey, String value, boolean isDefault) {
        table(tablePtr).set(column, rowKey, value);
    }

    public static void nativeSetNull(long tablePtr, long column, long rowKey, boolean isDefault) {
        table(tablePtr).set(column, rowKey, null);
    }

    public static void nativeSetBoolean(long tablePtr, long column, long rowKey, boolean value, boolean isDefault) {
        table(tablePtr).set(column, rowKey, value);
    }

    public static void nativeSetLong(long tablePtr, long column, long rowKey, long value, boolean isDefault) {
        table(tablePtr).set(column, rowKey, value);
    }

    public static void nativeSetTimestamp(long tablePtr, long column, long rowKey, long value, boolean isDefault) {
        table(tablePtr).set(column, rowKey, new java.util.Date(value));
    }

    public static long nativeFindFirstInt(long tablePtr, long column, long value) {
        return table(tablePtr).findFirst(column, value);
    }

    public void setNull(long column, long rowKey, boolean isDefault) {
        set(column, rowKey, null);
    }

    public void setString(long column, long rowKey, String value, boolean isDefault) {
        set(column, rowKey, value);
    }
}

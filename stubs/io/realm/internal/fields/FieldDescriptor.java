// Stand-in for Realm's FieldDescriptor (part of the in-memory Realm replacement in stubs/): the
// column of each step of a field path and the table that holds it.
package io.realm.internal.fields;

public class FieldDescriptor {
    final long[] columns;
    final long[] tables;

    public FieldDescriptor(long[] columns, long[] tables) {
        this.columns = columns;
        this.tables = tables;
    }

    /** The column of each step. */
    public long[] getColumnKeys() {
        return columns;
    }

    /** The table handle of each step. */
    public long[] getNativeTablePointers() {
        return tables;
    }
}

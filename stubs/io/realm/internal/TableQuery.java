// Stand-in for Realm's TableQuery (part of the in-memory Realm replacement in stubs/): conditions
// joined by and, in groups joined by or; a condition on a link path matches when any linked row
// matches.
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Holds each condition as a Java predicate over in-memory row arrays, rather than as a native
 * query as in Realm; a condition on a link path matches when any linked row matches.
 */
public class TableQuery {
    public final long nativePtr;
    public boolean queryValidated = true;
    final List<List<Predicate<Object[]>>> groups = new ArrayList<>();

    public TableQuery() {
        groups.add(new ArrayList<>());
        nativePtr = Table.register(this);
    }

    public void add(long[] columns, long[] tables, Predicate<Object> test) {
        groups.get(groups.size() - 1).add(row -> matches(row, columns, tables, 0, test));
    }

    public void or() {
        groups.add(new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static boolean matches(Object[] row, long[] columns, long[] tables, int step, Predicate<Object> test) {
        Object value = row[(int) columns[step]];
        if (step == columns.length - 1) return test.test(value);
        Table linked = Table.table(tables[step + 1]);
        for (Long key : (List<Long>) value) {
            Object[] linkedRow = linked.rows.get(key);
            if (linkedRow != null && matches(linkedRow, columns, tables, step + 1, test)) return true;
        }
        return false;
    }

    public boolean matches(Object[] row) {
        boolean any = false;
        for (List<Predicate<Object[]>> group : groups) {
            if (group.isEmpty()) continue;
            any = true;
            if (group.stream().allMatch(p -> p.test(row))) return true;
        }
        return !any;
    }

    public static void nativeEqual(long queryPtr, long[] columns, long[] tables, String value, boolean caseSensitive) {
        ((TableQuery) Table.get(queryPtr)).add(columns, tables, v -> value == null ? v == null
                : v instanceof String && (caseSensitive ? value.equals(v) : value.equalsIgnoreCase((String) v)));
    }
}

// Stand-in for Realm's RealmQuery (part of the in-memory Realm replacement in stubs/): conditions
// are evaluated over the rows of a table, or of a list of links, in their order.
package io.realm;

import app.store.DefaultModuleMediator;

import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.fields.FieldDescriptor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public class RealmQuery<E> {
    public final BaseRealm realm;
    public final TableQuery query;
    public final RealmObjectSchema schema;
    final Class<E> clazz;
    final Table table;
    final Supplier<List<Long>> base;
    String sortField;
    Sort sortOrder;

    /** A query over the whole table, or over the row keys that base gives. */
    public RealmQuery(BaseRealm realm, Class<E> clazz, Table table, Supplier<List<Long>> base) {
        this(realm, clazz, table, base, new TableQuery());
    }

    private RealmQuery(BaseRealm realm, Class<E> clazz, Table table, Supplier<List<Long>> base, TableQuery query) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
        this.base = base;
        this.query = query;
        this.schema = new RealmObjectSchema(table);
    }

    public RealmQuery<E> equalTo(String field, long value) {
        FieldDescriptor descriptor = schema.getFieldDescriptors(field, RealmFieldType.INTEGER);
        query.add(descriptor.getColumnKeys(), descriptor.getNativeTablePointers(), v -> v instanceof Long && (Long) v == value);
        return this;
    }

    /** '*' stands for any text and '?' for one character. */
    public RealmQuery<E> like(String field, String pattern, Case sensitivity) {
        FieldDescriptor descriptor = schema.getFieldDescriptors(field, RealmFieldType.STRING);
        StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("((?<=[*?])|(?=[*?]))")) {
            regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
        }
        Pattern compiled = Pattern.compile(regex.toString(),
                sensitivity.getValue() ? Pattern.DOTALL : Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        query.add(descriptor.getColumnKeys(), descriptor.getNativeTablePointers(), v -> v instanceof String && compiled.matcher((String) v).matches());
        return this;
    }

    public RealmQuery<E> or() {
        query.or();
        return this;
    }

    public RealmQuery<E> sort(String field, Sort order) {
        schema.getFieldDescriptors(field);
        sortField = field;
        sortOrder = order;
        return this;
    }

    /** The same conditions, sorted by another field. */
    public RealmQuery<E> sorted(String field, Sort order) {
        // Realm's RealmQuery has no sorted method; this copy shares the TableQuery, so conditions
        // added later to either query apply to both.
        RealmQuery<E> sorted = new RealmQuery<>(realm, clazz, table, base, query);
        return sorted.sort(field, order);
    }

    /** The keys of the matching rows, in order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Long> keys() {
        // Each call scans every base row again under the one global lock, where Realm runs the
        // query in its native core.
        BaseRealm.lock.lock();
        try {
            List<Long> keys = new ArrayList<>();
            for (Long key : base == null ? new ArrayList<>(table.rows.keySet()) : base.get()) {
                Object[] row = table.rows.get(key);
                if (row != null && query.matches(row)) keys.add(key);
            }
            if (sortField != null) {
                int column = (int) schema.getFieldDescriptors(sortField).getColumnKeys()[0];
                Comparator<Object> values = (x, y) -> x instanceof String
                        ? String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()).compare((String) x, (String) y)
                        : ((Comparable) x).compareTo(y);
                Comparator<Long> order = Comparator.comparing(key -> table.rows.get(key)[column], Comparator.nullsFirst(values));
                keys.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
            }
            return keys;
        } finally {
            BaseRealm.lock.unlock();
        }
    }

    public long count() {
        return keys().size();
    }

    public Number max(String field) {
        // Only integer fields are accepted here; Realm's max also takes float and double fields.
        int column = (int) schema.getFieldDescriptors(field, RealmFieldType.INTEGER).getColumnKeys()[0];
        Long max = null;
        for (Long key : keys()) {
            Long value = (Long) table.rows.get(key)[column];
            if (value != null && (max == null || value > max)) max = value;
        }
        return max;
    }

    public E findFirst() {
        List<Long> keys = keys();
        return keys.isEmpty() ? null : DefaultModuleMediator.newInstance(clazz, realm, table.getUncheckedRow(keys.get(0)));
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, table, this);
    }
}

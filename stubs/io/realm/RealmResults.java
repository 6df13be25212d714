// Stand-in for Realm's RealmResults (part of the in-memory Realm replacement in stubs/): the live
// results of a query, read again after commits (see OsResults).
package io.realm;

import app.store.DefaultModuleMediator;

import io.realm.internal.OsResults;
import io.realm.internal.Table;

import java.util.AbstractList;

public class RealmResults<E> extends AbstractList<E> {
    public final OsResults osResults;
    final BaseRealm realm;
    final Class<E> clazz;
    final Table table;
    final RealmQuery<E> query;

    public RealmResults(BaseRealm realm, Class<E> clazz, Table table, RealmQuery<E> query) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
        this.query = query;
        this.osResults = new OsResults(query::keys);
    }

    @Override
    public int size() {
        return osResults.keys().size();
    }

    @Override
    public E get(int index) {
        return DefaultModuleMediator.newInstance(clazz, realm, table.getUncheckedRow(osResults.keys().get(index)));
    }

    /** The write count of the row at this index, so that a list can tell changed rows. */
    public long version(int index) {
        Long version = table.versions.get(osResults.keys().get(index));
        return version == null ? 0 : version;
    }

    public void setValue(String field, Object value) {
        long column = query.schema.getFieldDescriptors(field).getColumnKeys()[0];
        for (Long key : osResults.keys()) {
            table.set(column, key, value);
        }
    }

    /** Sorted by a field. */
    public RealmResults<E> sort(String field, Sort order) {
        return new RealmResults<>(realm, clazz, table, query.sorted(field, order));
    }

    /** Checks a listener to be added. */
    public void checkForAddRemoveListener(Object listener) {
        checkForAddRemoveListener(listener, true);
    }

    public void checkForAddRemoveListener(Object listener, boolean checkListener) {
        if (checkListener && listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realm.checkIfValid();
    }
}

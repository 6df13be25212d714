// Stand-in for Realm's RealmResults (part of the in-memory Realm replacement in stubs/): the live
// results of a query, read again after commits (see OsResults).
package io.realm;

import app.store.DefaultModuleMediator;

import io.realm.internal.OsResults;
import io.realm.internal.Table;

import java.util.AbstractList;

public class RealmResults<E> extends AbstractList<E> {
    public final OsResults e;
    final BaseRealm realm;
    final Class<E> clazz;
    final Table table;
    final RealmQuery<E> query;

    public RealmResults(BaseRealm realm, Class<E> clazz, Table table, RealmQuery<E> query) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
        this.query = query;
        this.e = new OsResults(query::keys);
    }

    @Override
    public int size() {
        return e.keys().size();
    }

    @Override
    public E get(int index) {
        return DefaultModuleMediator.newInstance(clazz, realm, table.d(e.keys().get(index)));
    }

    /** The write count of the row at this index, so that a list can tell changed rows. */
    public long version(int index) {
        Long version = table.versions.get(e.keys().get(index));
        return version == null ? 0 : version;
    }

    public void setValue(String field, Object value) {
        long column = query.d.a(field).b()[0];
        for (Long key : e.keys()) {
            table.set(column, key, value);
        }
    }

    /** Sorted by a field. */
    public RealmResults<E> a(String field, Sort order) {
        return new RealmResults<>(realm, clazz, table, query.sorted(field, order));
    }

    /** Checks a listener to be added. */
    public void a(Object listener) {
        a(listener, true);
    }

    public void a(Object listener, boolean checkListener) {
        if (checkListener && listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realm.m();
    }
}

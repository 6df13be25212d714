// Stand-in for Realm's RealmList (part of the in-memory Realm replacement in stubs/): a plain list
// until it is stored, then the live list of links held in its owner's row.
package io.realm;

import app.store.DefaultModuleMediator;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {
    final List<E> unmanaged;
    final Realm realm;
    final Class<E> clazz;
    final Table owner;
    final long ownerKey;
    final long column;

    public RealmList() {
        this.unmanaged = new ArrayList<>();
        this.realm = null;
        this.clazz = null;
        this.owner = null;
        this.ownerKey = -1;
        this.column = -1;
    }

    /** The managed list in a column of a stored row. */
    public RealmList(Class<E> clazz, Realm realm, Row row, long column) {
        this.unmanaged = null;
        this.realm = realm;
        this.clazz = clazz;
        this.owner = row.getTable();
        this.ownerKey = row.getObjectKey();
        this.column = column;
    }

    @SuppressWarnings("unchecked")
    List<Long> keys() {
        Object[] row = owner.rows.get(ownerKey);
        return row == null ? Collections.emptyList() : (List<Long>) row[(int) column];
    }

    Table target() {
        return realm.schema.getTable(clazz);
    }

    @Override
    public int size() {
        return unmanaged != null ? unmanaged.size() : keys().size();
    }

    @Override
    public E get(int index) {
        if (unmanaged != null) return unmanaged.get(index);
        return DefaultModuleMediator.newInstance(clazz, realm, target().getUncheckedRow(keys().get(index)));
    }

    @Override
    public boolean add(E object) {
        if (unmanaged != null) return unmanaged.add(object);
        owner.checkImmutable();
        E managed = DefaultModuleMediator.copyOrUpdate(realm, object, new HashMap<>());
        keys().add(((RealmObjectProxy) managed).realmGet$proxyState().row.getObjectKey());
        owner.set(column, ownerKey, keys());
        return true;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, target(), () -> new ArrayList<>(keys()));
    }

    /** Deletes every row in the list. */
    public void deleteAllFromRealm() {
        owner.checkImmutable();
        Table target = target();
        for (Long key : new ArrayList<>(keys())) {
            target.remove(key);
        }
    }

    /** Sorted by a field, ascending. */
    public RealmResults<E> sort(String field) {
        return where().sort(field, Sort.ASCENDING).findAll();
    }
}

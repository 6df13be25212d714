// Stand-in for Realm's RealmObject (part of the in-memory Realm replacement in stubs/). Its
// constructor binds a proxy to its row, as Realm's bytecode step does.
package io.realm;

import io.realm.internal.RealmObjectProxy;

public abstract class RealmObject implements RealmModel {

    public RealmObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void deleteFromRealm() {
        if (!(this instanceof RealmObjectProxy)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        ProxyState<?> state = ((RealmObjectProxy) this).realmGet$proxyState();
        state.realm.checkIfValid();
        state.row.getTable().remove(state.row.getObjectKey());
    }

    public static boolean isValid(Object object) {
        if (object instanceof RealmObjectProxy) {
            ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
            return state != null && state.row != null && state.row.isValid();
        }
        return object != null;
    }
}

// Stand-in for Realm's RealmObject (part of the in-memory Realm replacement in stubs/). Its
// constructor binds a proxy to its row, as Realm's bytecode step does.
package io.realm;

import io.realm.internal.RealmObjectProxy;

public abstract class RealmObject implements RealmModel {

    public RealmObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).b();
        }
    }

    public void deleteFromRealm() {
        if (!(this instanceof RealmObjectProxy)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        ProxyState<?> state = ((RealmObjectProxy) this).a();
        state.d.m();
        state.b.c().remove(state.b.d());
    }

    public static boolean isValid(Object object) {
        if (object instanceof RealmObjectProxy) {
            ProxyState<?> state = ((RealmObjectProxy) object).a();
            return state != null && state.b != null && state.b.e();
        }
        return object != null;
    }
}

// Stand-in for Realm's RealmObject (part of the in-memory Realm replacement in stubs/). Its
// constructor binds a proxy to its row, as Realm's bytecode step does.
package io.realm;

import app.store.e0;
import app.store.w;

public abstract class RealmObject implements e0 {

    public RealmObject() {
        if (this instanceof f.a.v0.o) {
            ((f.a.v0.o) this).b();
        }
    }

    public void deleteFromRealm() {
        if (!(this instanceof f.a.v0.o)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        w<?> state = ((f.a.v0.o) this).a();
        state.d.m();
        state.b.c().remove(state.b.d());
    }

    public static boolean isValid(Object object) {
        if (object instanceof f.a.v0.o) {
            w<?> state = ((f.a.v0.o) object).a();
            return state != null && state.b != null && state.b.e();
        }
        return object != null;
    }
}

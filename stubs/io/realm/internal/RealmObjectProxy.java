// Stand-in for Realm's RealmObjectProxy (part of the
// in-memory Realm replacement in stubs/).
package io.realm.internal;

public interface RealmObjectProxy {
    /** The proxy state. */
    io.realm.ProxyState<?> a();

    /** Binds the proxy to the row prepared in the thread's object context. */
    void b();
}

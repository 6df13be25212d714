// Stand-in for Realm's RealmObjectProxy (part of the in-memory Realm replacement in stubs/).
package io.realm.internal;

import io.realm.ProxyState;

public interface RealmObjectProxy {
    /** The proxy state. */
    ProxyState<?> realmGet$proxyState();

    /** Binds the proxy to the row prepared in the thread's object context. */
    void realm$injectObjectContext();
}

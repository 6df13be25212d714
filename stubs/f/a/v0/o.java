// Stand-in for Realm's RealmObjectProxy under the short name the proxies use (part of the
// in-memory Realm replacement in stubs/).
package f.a.v0;

public interface o {
    /** The proxy state. */
    app.store.w<?> a();

    /** Binds the proxy to the row prepared in the thread's object context. */
    void b();
}

// Stand-in for Realm's RealmChangeListener under the short name the screens use (part of the
// in-memory Realm replacement in stubs/).
package app.store;

public interface b0 {
    void a(Object results);
}

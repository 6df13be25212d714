// Stand-in for Realm's RealmChangeListener (part of the
// in-memory Realm replacement in stubs/).
package io.realm;

public interface RealmChangeListener {
    void a(Object results);
}

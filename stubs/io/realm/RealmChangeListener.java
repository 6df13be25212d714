// Stand-in for Realm's RealmChangeListener (part of the in-memory Realm replacement in stubs/).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T results);
}

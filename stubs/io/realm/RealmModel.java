// Stand-in for Realm's RealmModel (part of the in-memory
// Realm replacement in stubs/).
package io.realm;

public interface RealmModel {
}

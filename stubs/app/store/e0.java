// Stand-in for Realm's RealmModel under the short name the proxies use (part of the in-memory
// Realm replacement in stubs/).
package app.store;

public interface e0 {
}

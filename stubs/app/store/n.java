// Stand-in for Realm's ImportFlag under the short name the proxies use (part of the in-memory
// Realm replacement in stubs/).
package app.store;

public enum n {
    CHECK_SAME_VALUES_BEFORE_SET
}

// Stand-in for Realm's Sort (part of the in-memory Realm replacement in stubs/).
package app.store;

public enum SortOrder {
    ASCENDING,
    DESCENDING
}

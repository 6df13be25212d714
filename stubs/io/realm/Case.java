// Stand-in for Realm's Case (part of the in-memory Realm replacement in stubs/).
package io.realm;

public enum Case {
    SENSITIVE(true),
    INSENSITIVE(false);

    private final boolean sensitive;

    Case(boolean sensitive) {
        this.sensitive = sensitive;
    }

    /** Whether case counts. */
    public boolean getValue() {
        return sensitive;
    }
}

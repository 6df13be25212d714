// Stand-in for Realm's Case (part of the in-memory Realm replacement in stubs/).
package app.store;

public enum Sensitivity {
    SENSITIVE(true),
    INSENSITIVE(false);

    private final boolean sensitive;

    Sensitivity(boolean sensitive) {
        this.sensitive = sensitive;
    }

    /** Whether case counts. */
    public boolean a() {
        return sensitive;
    }
}

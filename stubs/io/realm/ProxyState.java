// Stand-in for Realm's ProxyState (part of the in-memory
// Realm replacement in stubs/): a = under construction, b = row, d = realm, e = accept default
// values, f_3 = excluded fields.
package io.realm;

import io.realm.internal.Row;

import java.util.List;

public class ProxyState<E> {
    public boolean a = true;
    public Row b;
    public BaseRealm d;
    public boolean e;
    public List<String> f_3;
    public ProxyState(E model) {
    }

    /** Construction is finished: setters write to the row from now on. */
    public void a() {
        a = false;
    }
}

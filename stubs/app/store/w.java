// Stand-in for Realm's ProxyState under the short name the proxies use (part of the in-memory
// Realm replacement in stubs/): a = under construction, b = row, d = realm, e = accept default
// values, f_3 = excluded fields.
package app.store;

import java.util.List;

public class w<E> {
    public boolean a = true;
    public f.a.v0.q b;
    public f.a.a d;
    public boolean e;
    public List<String> f_3;
    public w(E model) {
    }

    /** Construction is finished: setters write to the row from now on. */
    public void a() {
        a = false;
    }
}

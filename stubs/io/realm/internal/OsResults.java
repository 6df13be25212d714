// Stand-in for Realm's OsResults (part of the in-memory Realm replacement in stubs/): the row keys
// that a query gives. Results with listeners keep their keys until the change notification after
// a commit reaches their Looper; the others read again whenever a commit changed something.
package io.realm.internal;

import android.os.Handler;
import android.os.Looper;

import io.realm.BaseRealm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

public class OsResults {
    private static final Set<OsResults> listening = new LinkedHashSet<>();

    /** The listeners, each with the results it was added for. */
    public final List<Object[]> observerPairs = new ArrayList<>();
    public final long nativePtr;
    final Supplier<List<Long>> source;
    List<Long> keys;
    long readVersion;
    Handler handler;

    public OsResults(Supplier<List<Long>> source) {
        this.source = source;
        this.nativePtr = Table.register(this);
    }

    public List<Long> keys() {
        if (keys == null || (readVersion != BaseRealm.version && (observerPairs.isEmpty() || Looper.myLooper() == null))) {
            read();
        }
        return keys;
    }

    void read() {
        readVersion = BaseRealm.version;
        keys = source.get();
    }

    public void addListener(Object owner, RealmChangeListener listener) {
        keys();
        observerPairs.add(new Object[]{owner, listener});
        handler = new Handler(Looper.myLooper());
        synchronized (listening) {
            listening.add(this);
        }
    }

    public void nativeStopListening(long handle) {
        synchronized (listening) {
            listening.remove(this);
        }
    }

    /** After a commit: each listening result reads again on its Looper and calls its listeners. */
    public static void notifyCommit() {
        List<OsResults> all;
        synchronized (listening) {
            all = new ArrayList<>(listening);
        }
        for (OsResults results : all) {
            results.handler.post(() -> {
                if (results.readVersion == BaseRealm.version) return;
                results.read();
                for (Object[] pair : new ArrayList<>(results.observerPairs)) {
                    ((RealmChangeListener) pair[1]).onChange(pair[0]);
                }
            });
        }
    }

    /** Drops every listener, as closing every Realm instance would (tests start afresh with it). */
    public static void reset() {
        synchronized (listening) {
            listening.clear();
        }
    }
}

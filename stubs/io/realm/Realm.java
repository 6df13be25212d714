// Stand-in for Realm (part of the in-memory Realm replacement in stubs/, since Realm's native core
// cannot load here): one instance a thread; transactions run now (execute) or on a background
// thread (executeAsync), whose callbacks come back on the caller's Looper. Called on a Looper thread,
// executeAsync starts its work only after the caller's current message, as a Looper-thread Realm
// sees another thread's commit only when its notification arrives.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import app.store.DefaultModuleMediator;

import io.realm.exceptions.RealmException;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm extends BaseRealm {
    private static final ThreadLocal<Realm> instances = ThreadLocal.withInitial(Realm::new);
    private static final ExecutorService background = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "realm-async");
        thread.setDaemon(true);
        return thread;
    });

    public static Realm getInstance() {
        return instances.get();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        m();
        return new RealmQuery<>(this, clazz, k_2.b(clazz), null);
    }

    public void insert(RealmModel object) {
        checkInTransaction();
        DefaultModuleMediator.insert(this, object, new HashMap<>());
    }

    public void execute(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public void executeAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeAsync(transaction, onSuccess, null);
    }

    /** Callbacks need a Looper on the calling thread; without callbacks any thread may start one. */
    public void executeAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        if ((onSuccess != null || onError != null) && looper == null) {
            throw new IllegalStateException("Callback cannot be delivered on current thread.");
        }
        Handler caller = looper == null ? null : new Handler(looper);
        Runnable work = () -> {
            try {
                getInstance().execute(transaction);
            } catch (Throwable e) {
                if (caller == null) throw new RealmException("Async transaction failed", e);
                caller.post(() -> {
                    if (onError == null) throw new RealmException("Async transaction failed", e);
                    onError.a(e);
                });
                return;
            }
            if (onSuccess != null) caller.post(onSuccess::a);
        };
        if (caller == null) background.execute(work);
        else caller.post(() -> background.execute(work));
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void a();
        }

        interface OnError {
            void a(Throwable error);
        }
    }
}

// Stand-in for Realm (part of the in-memory Realm replacement in stubs/, since Realm's native core
// cannot load here): one instance a thread; transactions run now (executeTransaction) or on a
// background thread (executeTransactionAsync), whose callbacks come back on the caller's Looper.
// Called on a Looper thread, executeTransactionAsync starts its work only after the caller's current
// message, as a Looper-thread Realm sees another thread's commit only when its notification
// arrives.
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

    public static Realm getDefaultInstance() {
        return instances.get();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz, schema.getTable(clazz), null);
    }

    public void insert(RealmModel object) {
        checkInTransaction();
        DefaultModuleMediator.insert(this, object, new HashMap<>());
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /** Callbacks need a Looper on the calling thread; without callbacks any thread may start one. */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        if ((onSuccess != null || onError != null) && looper == null) {
            throw new IllegalStateException("Callback cannot be delivered on current thread.");
        }
        Handler caller = looper == null ? null : new Handler(looper);
        Runnable work = () -> {
            try {
                getDefaultInstance().executeTransaction(transaction);
            } catch (Throwable e) {
                if (caller == null) throw new RealmException("Async transaction failed", e);
                caller.post(() -> {
                    if (onError == null) throw new RealmException("Async transaction failed", e);
                    onError.onError(e);
                });
                return;
            }
            if (onSuccess != null) caller.post(onSuccess::onSuccess);
        };
        if (caller == null) background.execute(work);
        else caller.post(() -> background.execute(work));
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}

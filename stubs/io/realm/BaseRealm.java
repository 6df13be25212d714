// Stand-in for Realm's BaseRealm (part of the in-memory Realm replacement in stubs/). One lock
// serves every thread: a write transaction holds it from begin to commit, and queries take it
// while they read.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsResults;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseRealm {
    /** The object context that a proxy's constructor binds to. */
    public static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);
    public static final ReentrantLock lock = new ReentrantLock();
    public static volatile Thread writer;
    /** Counts the commits that changed something. */
    public static volatile long version;
    public static volatile boolean dirty;
    private static Map<Table, Object[]> snapshot;

    public final long threadId = Thread.currentThread().getId();
    public final RealmConfiguration configuration = new RealmConfiguration("default.realm");
    public final RealmSchema schema = RealmSchema.get();

    public RealmSchema getSchema() {
        return schema;
    }

    /** Checks that this instance is still usable; instances here are never closed. */
    public void checkIfValid() {
    }

    public static void checkInTransaction() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public void beginTransaction() {
        if (writer == Thread.currentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        lock.lock();
        writer = Thread.currentThread();
        snapshot = Table.snapshot();
        dirty = false;
    }

    public void commitTransaction() {
        checkInTransaction();
        boolean changed = dirty;
        if (changed) version++;
        snapshot = null;
        writer = null;
        lock.unlock();
        if (changed) OsResults.notifyCommit();
    }

    public void cancelTransaction() {
        checkInTransaction();
        Table.restore(snapshot);
        snapshot = null;
        writer = null;
        lock.unlock();
    }

    public static class RealmObjectContext {
        public BaseRealm realm;
        public Row row;
        public ColumnInfo columnInfo;
        public boolean acceptDefaultValue;
        public List<String> excludedFields;

        public void clear() {
            realm = null;
            row = null;
            columnInfo = null;
            acceptDefaultValue = false;
            excludedFields = null;
        }
    }
}

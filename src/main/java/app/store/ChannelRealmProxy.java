/*
 * Maps a Channel onto one row of the "Channel" table in a Realm. The static block declares the
 * table's nine persisted columns and one computed backlink. ChannelColumnInfo resolves their
 * column keys for an open Realm. Each getter and setter checks that the Realm is still valid, then
 * reads or writes proxyState.row at those keys. copyOrUpdate and insert move a plain Channel into
 * the table, matching rows by the cf0 primary key. A proxy works only after its caller fills the
 * thread-local object context and then constructs it, because realm$injectObjectContext takes the
 * Realm, row and column info from there. equals and hashCode use only Realm path, table name and
 * object key.
 */
package app.store;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Property;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.playlist.Channel;
import io.realm.RealmModel;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmSchema;
import io.realm.ImportFlag;
import io.realm.ProxyState;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

/**
 * Managed proxy over one "Channel" row; getters and setters keep
 * Channel's names: setName writes cf2, setImageUrl cf3, setLocalPath cf4, setGroup cf5, setTitle
 * cf6, setSourcePath cf7, setDetails cf8, setFavorite cfs.
 */
public class ChannelRealmProxy extends Channel
        implements RealmObjectProxy, ChannelAccessor {

    /**
     * Holds the column key of each persisted property for one live schema. Every accessor indexes
     * the row with these fields, so a proxy reads the right columns only when its columnInfo was
     * built from the schema its row belongs to.
     */
    public static final class ChannelColumnInfo extends io.realm.internal.ColumnInfo {
        public long cf0Index;
        public long cf2Index;
        public long cf3Index;
        public long cf4Index;
        public long cf5Index;
        public long cf6Index;
        public long cf7Index;
        public long cf8Index;
        public long cfsIndex;
        /**
         * Largest column key in the table; copyOrUpdate passes it to size each OsObjectBuilder.
         */
        public long maxColumnIndex;

        public ChannelColumnInfo(OsSchemaInfo schemaInfo) {
            // Sized for nine entries, one per persisted property; the true marks the info as
            // mutable so copy can overwrite it.
            super(9, true);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Channel");
            this.cf0Index = addColumnDetails("cf0", "cf0", objectSchemaInfo);
            this.cf2Index = addColumnDetails("cf2", "cf2", objectSchemaInfo);
            this.cf3Index = addColumnDetails("cf3", "cf3", objectSchemaInfo);
            this.cf4Index = addColumnDetails("cf4", "cf4", objectSchemaInfo);
            this.cf5Index = addColumnDetails("cf5", "cf5", objectSchemaInfo);
            this.cf6Index = addColumnDetails("cf6", "cf6", objectSchemaInfo);
            this.cf7Index = addColumnDetails("cf7", "cf7", objectSchemaInfo);
            this.cf8Index = addColumnDetails("cf8", "cf8", objectSchemaInfo);
            this.cfsIndex = addColumnDetails("cfs", "cfs", objectSchemaInfo);
            // The parentPlaylist backlink has no column of its own, so it is registered with the
            // key of Playlist's channels column and type LINKING_OBJECTS; Playlist must be in the
            // same schema for this lookup to succeed.
            long channelsIndex = schemaInfo.getObjectSchemaInfo("Playlist").getProperty("channels").getColumnKey();
            indicesMap.put("parentPlaylist", new io.realm.internal.ColumnInfo.ColumnDetails(channelsIndex, RealmFieldType.LINKING_OBJECTS, "Playlist"));
            
            // Read natively from the object schema rather than derived from the keys above.
            maxColumnIndex = OsObjectSchemaInfo.nativeGetMaxColumnIndex(objectSchemaInfo.nativePtr);
        }

        @Override
        public final void copy(io.realm.internal.ColumnInfo src, io.realm.internal.ColumnInfo dst) {
            final ChannelColumnInfo srcInfo = (ChannelColumnInfo) src;
            final ChannelColumnInfo dstInfo = (ChannelColumnInfo) dst;
            dstInfo.cf0Index = srcInfo.cf0Index;
            dstInfo.cf2Index = srcInfo.cf2Index;
            dstInfo.cf3Index = srcInfo.cf3Index;
            dstInfo.cf4Index = srcInfo.cf4Index;
            dstInfo.cf5Index = srcInfo.cf5Index;
            dstInfo.cf6Index = srcInfo.cf6Index;
            dstInfo.cf7Index = srcInfo.cf7Index;
            dstInfo.cf8Index = srcInfo.cf8Index;
            dstInfo.cfsIndex = srcInfo.cfsIndex;
            dstInfo.maxColumnIndex = srcInfo.maxColumnIndex;
        }
    }

    /**
     * Assigned by realm$injectObjectContext from the context's column info.
     */
    public ChannelColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs; every accessor dereferences it, so that call must
     * come first.
     */
    public ProxyState<Channel> proxyState;
    /**
     * Built once when the class loads and describes the table as declared, whereas
     * ChannelColumnInfo reads keys from a live schema.
     */
    public static final OsObjectSchemaInfo schemaInfo;

    static {
        // Class name, then room for nine persisted properties and one computed property; the
        // computed slot is filled by hand below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Channel", 9, 1);
        // The flags after the type are primary key, indexed and required, so cf0 is a required,
        // indexed primary key.
        builder.addPersistedProperty("cf0", RealmFieldType.INTEGER, true, true, true);
        // The seven string columns cf2 to cf8 are neither keys nor indexed and are nullable, which
        // is why their setters store null as null.
        builder.addPersistedProperty("cf2", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cf3", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cf4", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cf5", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cf6", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cf7", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cf8", RealmFieldType.STRING, false, false, false);
        // cfs is required, so it has no null state and its setter takes a primitive boolean.
        builder.addPersistedProperty("cfs", RealmFieldType.BOOLEAN, false, false, true);
        // Backlink from Playlist.channels, appended to the builder's computed properties
        long computedLinkProperty = Property.nativeCreateComputedLinkProperty("parentPlaylist", "Playlist",
                "channels");
        // Writes into the builder's computed-property array at its current position and advances
        // the counter; that array was sized from the 1 passed to the Builder above.
        long[] computedProperties = builder.computedPropertyPtrArray;
        int computedCount = builder.computedPropertyPtrCurPos;
        computedProperties[computedCount] = computedLinkProperty;
        builder.computedPropertyPtrCurPos = computedCount + 1;
        schemaInfo = builder.build();
    }

    public ChannelRealmProxy() {
        // proxyState must already be set when this line runs, by realm$injectObjectContext during
        // construction. Finishing construction ends the underConstruction phase, so setters then
        // write through the row.
        proxyState.setConstructionFinished();
    }

    // Binds this proxy to the row prepared in the thread-local object context.
    @Override
    public void realm$injectObjectContext() {
        // A second call keeps the first binding, so the proxy stays attached to its original row.
        if (proxyState != null) {
            return;
        }
        // The context is per thread and is filled by whoever constructs the proxy; copyOrUpdate
        // sets all five fields just before calling new and clears them afterwards.
        final io.realm.BaseRealm.RealmObjectContext context = io.realm.BaseRealm.objectContext.get();
        columnInfo = (ChannelColumnInfo) context.columnInfo;
        proxyState = new ProxyState<Channel>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        // With acceptDefaultValue false, setters drop any write made while the proxy is still
        // under construction.
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludedFields;
    }

    @Override
    public long getItemId() {
        // checkIfValid guards every getter and every post-construction setter, so use after the
        // Realm is closed, or from another thread, throws before the row is touched.
        proxyState.realm.checkIfValid();
        return proxyState.row.getLong(columnInfo.cf0Index);
    }

    @Override
    public void setItemId(long value) {
        // During construction the primary key is already in the row, so an assignment here is
        // ignored rather than rejected.
        if (proxyState.underConstruction) {
            return;
        }
        proxyState.realm.checkIfValid();
        // After construction any call throws, even with the current value; copyOrUpdate and insert
        // locate rows by cf0, so it must not change.
        throw new RealmException("Primary key field 'cf0' cannot be changed after object was created.");
    }

    @Override
    public String getName() {
        proxyState.realm.checkIfValid();
        // Returns null when the column holds null.
        return proxyState.row.getString(columnInfo.cf2Index);
    }
    
    @Override
    public void setName(String value) {
        if (proxyState.underConstruction) {
            // Writes made during construction reach the row only when acceptDefaultValue is true;
            // copyOrUpdate always sets it false, so its proxies return here without writing.
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            // Writes through the table with the row's object key and a final true, which records
            // the value as a default instead of an ordinary change.
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.cf2Index, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.cf2Index, row.getObjectKey(), value, true);
            }
            return;
        }
        // Outside construction, null clears the column and any other value replaces it; the schema
        // marks cf2 nullable, so null is stored.
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.cf2Index);
            return;
        }
        proxyState.row.setString(columnInfo.cf2Index, value);
    }

    @Override
    public String getImageUrl() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.cf3Index);
    }

    @Override
    public void setImageUrl(String value) {
        // Same rules as setName, applied to cf3: dropped during construction unless
        // acceptDefaultValue is set, and null stored as null.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.cf3Index, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.cf3Index, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.cf3Index);
            return;
        }
        proxyState.row.setString(columnInfo.cf3Index, value);
    }

    @Override
    public String getLocalPath() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.cf4Index);
    }

    @Override
    public void setLocalPath(String value) {
        // Same construction and null handling as setName, on cf4.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.cf4Index, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.cf4Index, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.cf4Index);
            return;
        }
        proxyState.row.setString(columnInfo.cf4Index, value);
    }

    @Override
    public String getGroup() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.cf5Index);
    }

    @Override
    public void setGroup(String value) {
        // Same construction and null handling as setName, on cf5.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.cf5Index, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.cf5Index, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.cf5Index);
            return;
        }
        proxyState.row.setString(columnInfo.cf5Index, value);
    }

    @Override
    public String getTitle() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.cf6Index);
    }

    @Override
    public void setTitle(String value) {
        // Same construction and null handling as setName, on cf6.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.cf6Index, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.cf6Index, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.cf6Index);
            return;
        }
        proxyState.row.setString(columnInfo.cf6Index, value);
    }

    @Override
    public String getSourcePath() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.cf7Index);
    }

    @Override
    public void setSourcePath(String value) {
        // Same construction and null handling as setName, on cf7.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.cf7Index, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.cf7Index, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.cf7Index);
            return;
        }
        proxyState.row.setString(columnInfo.cf7Index, value);
    }

    @Override
    public String getDetails() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.cf8Index);
    }

    @Override
    public void setDetails(String value) {
        // Same construction and null handling as setName, on cf8.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.cf8Index, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.cf8Index, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.cf8Index);
            return;
        }
        proxyState.row.setString(columnInfo.cf8Index, value);
    }

    @Override
    public boolean isFavorite() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getBoolean(columnInfo.cfsIndex);
    }

    @Override
    public void setFavorite(boolean value) {
        // Same construction rule as the string setters, but cfs is required, so there is no null
        // branch.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            Table table = row.getTable();
            long columnIndex = columnInfo.cfsIndex;
            long rowIndex = row.getObjectKey();
            // checkImmutable runs before the direct native write, so a read-only table is refused
            // here.
            table.checkImmutable();
            Table.nativeSetBoolean(table.nativePtr, columnIndex, rowIndex, value, true);
            return;
        }
        proxyState.realm.checkIfValid();
        proxyState.row.setBoolean(columnInfo.cfsIndex, value);
    }

    /**
     * Builds the column keys from a live schema; the result is the type that copyOrUpdate and
     * realm$injectObjectContext expect as columnInfo.
     */
    public static ChannelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ChannelColumnInfo(schemaInfo);
    }

    /**
     * Returns the object unchanged when it already belongs to a Realm at the same path. It throws
     * IllegalArgumentException when the owning Realm's threadId differs. The cache is keyed by source
     * object, so a repeated object yields one copy.
     */
    public static Channel copyOrUpdate(Realm realm, ChannelColumnInfo columnInfo, Channel object,
                                         boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> excludeFields) {
        // Only managed proxies are checked here; a plain Channel skips straight to the cache and
        // copy logic.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().realm != null) {
                io.realm.BaseRealm otherRealm = proxy.realmGet$proxyState().realm;
                // Checked before the path comparison, so a proxy of the same file that was opened
                // on another thread is refused too.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same canonical path means same Realm file, so no copy is made; a proxy from
                // another file on this thread falls through and is copied.
                if (otherRealm.configuration.canonicalPath.equals(realm.configuration.canonicalPath)) {
                    return object;
                }
            }
        }
        io.realm.BaseRealm.RealmObjectContext objectContext = io.realm.BaseRealm.objectContext.get();
        // The cache is consulted first so an object reached twice in one copy maps to the proxy
        // already made for it.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Channel) cachedRealmObject;
        }

        Channel realmObject = null;
        // Starts as the caller's request and drops to false when no row holds the key, which turns
        // the call into an insert.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.schema.getTable(Channel.class);
            long pkColumnIndex = columnInfo.cf0Index;
            // Looks up the row by cf0; -1 means no row has this key. Example: update true, itemId
            // 42, and a row keyed 42 gives that row, which the branch below wraps in a proxy.
            long rowIndex = Table.nativeFindFirstInt(table.nativePtr, pkColumnIndex, object.getItemId());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    UncheckedRow row = table.getUncheckedRow(rowIndex);
                    // The proxy excludes nothing itself; the caller's excludeFields reach only the
                    // builder.
                    List<String> excludedFields = Collections.emptyList();
                    // realm$injectObjectContext() reads these five fields during the constructor, so they must be set
                    // right before it.
                    objectContext.realm = realm;
                    objectContext.row = row;
                    objectContext.columnInfo = columnInfo;
                    objectContext.acceptDefaultValue = false;
                    objectContext.excludedFields = excludedFields;
                    // Construction reads the five context fields set just above, and the finally
                    // clears them so no later construction on this thread picks up this row.
                    realmObject = new ChannelRealmProxy();
                    // Cached before the row is rewritten, so the same source object resolves to
                    // this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // The update path rewrites all nine columns from the source object onto the row found
        // above; the proxy made earlier shows the new values because it reads the row on each
        // call.
        if (canUpdate) {
            Table table = realm.schema.getTable(Channel.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, excludeFields);
            builder.addInteger(columnInfo.cf0Index, Long.valueOf(object.getItemId()));
            builder.addString(columnInfo.cf2Index, object.getName());
            builder.addString(columnInfo.cf3Index, object.getImageUrl());
            builder.addString(columnInfo.cf4Index, object.getLocalPath());
            builder.addString(columnInfo.cf5Index, object.getGroup());
            builder.addString(columnInfo.cf6Index, object.getTitle());
            builder.addString(columnInfo.cf7Index, object.getSourcePath());
            builder.addString(columnInfo.cf8Index, object.getDetails());
            builder.addBoolean(columnInfo.cfsIndex, Boolean.valueOf(object.isFavorite()));
            try {
                // The true argument selects updating an existing row with the same primary key,
                // which here is the row found above.
                OsObjectBuilder.nativeCreateOrUpdate(builder.sharedRealmPtr, builder.tablePtr, builder.builderPtr, true, builder.ignoreFieldsWithSameValue);
            } finally {
                // Frees the builder's native memory in finally, whether or not the write
                // succeeded.
                OsObjectBuilder.nativeDestroyBuilder(builder.builderPtr);
            }
        } else {
            // Insert path; the cache is checked once more before a new row is created.
            RealmObjectProxy cachedCopy = cache.get(object);
            if (cachedCopy != null) {
                realmObject = (Channel) cachedCopy;
            } else {
                Table table = realm.schema.getTable(Channel.class);
                OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, excludeFields);
                builder.addInteger(columnInfo.cf0Index, Long.valueOf(object.getItemId()));
                builder.addString(columnInfo.cf2Index, object.getName());
                builder.addString(columnInfo.cf3Index, object.getImageUrl());
                builder.addString(columnInfo.cf4Index, object.getLocalPath());
                builder.addString(columnInfo.cf5Index, object.getGroup());
                builder.addString(columnInfo.cf6Index, object.getTitle());
                builder.addString(columnInfo.cf7Index, object.getSourcePath());
                builder.addString(columnInfo.cf8Index, object.getDetails());
                builder.addBoolean(columnInfo.cfsIndex, Boolean.valueOf(object.isFavorite()));
                // Creates a new row holding all nine values; the proxy's column info is then read
                // from the Realm's schema rather than taken from the columnInfo argument.
                UncheckedRow row = builder.createNewObject();
                io.realm.BaseRealm.RealmObjectContext newObjectContext = io.realm.BaseRealm.objectContext.get();
                RealmSchema schema = realm.getSchema();
                // Makes sure the schema's column indices exist before getColumnInfo reads them.
                schema.checkColumnInfo();
                io.realm.internal.ColumnInfo newColumnInfo = schema.columnIndices.getColumnInfo(Channel.class);
                List<String> excludedFields = Collections.emptyList();
                newObjectContext.realm = realm;
                newObjectContext.row = row;
                newObjectContext.columnInfo = newColumnInfo;
                newObjectContext.acceptDefaultValue = false;
                newObjectContext.excludedFields = excludedFields;
                ChannelRealmProxy proxy = new ChannelRealmProxy();
                // Cleared right after construction so the thread's context no longer holds this
                // row.
                newObjectContext.clear();
                cache.put(object, proxy);
                realmObject = proxy;
            }
        }
        // Either the proxy over the updated row or the one over the new row; both paths assign it
        // before reaching here.
        return realmObject;
    }

    /**
     * Writes a Channel into the table without building a proxy and returns the row's object key. A
     * proxy already in this Realm file is answered with its own key; otherwise the row with the
     * same cf0 is reused or created, and every column is overwritten from the object.
     */
    public static long insert(Realm realm, Channel object, Map<RealmModel, Long> cache) {
        // Same Realm file is decided by canonical path, as in copyOrUpdate.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().realm != null && ((RealmObjectProxy) object).realmGet$proxyState().realm.configuration.canonicalPath.equals(realm.configuration.canonicalPath)) {
            return ((RealmObjectProxy) object).realmGet$proxyState().row.getObjectKey();
        }
        Table table = realm.schema.getTable(Channel.class);
        long tableNativePtr = table.nativePtr;
        RealmSchema schema = realm.schema;
        schema.checkColumnInfo();
        ChannelColumnInfo columnInfo = (ChannelColumnInfo) schema.columnIndices.getColumnInfo(Channel.class);
        long pkColumnIndex = columnInfo.cf0Index;
        Object primaryKeyValue = Long.valueOf(object.getItemId());
        long rowIndex = -1L;
        if (primaryKeyValue != null) {
            // Example: itemId 42 with an existing row keyed 42 reuses that row and overwrites it;
            // with none, the next step creates one.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.getItemId());
        }
        if (rowIndex == -1L) {
            // Creates the row with its primary key already set, because cf0 is required.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.getItemId());
        }
        // Recorded before the column writes; the cache maps each source object to the object key
        // it was stored under.
        cache.put(object, rowIndex);
        String realmGet$cf2 = object.getName();
        // Each string column is written even when null, so a value left in a reused row is
        // cleared; the final false marks an ordinary value, not a default.
        if (realmGet$cf2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf2Index, rowIndex, realmGet$cf2, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf2Index, rowIndex, false);
        }
        String realmGet$cf3 = object.getImageUrl();
        if (realmGet$cf3 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf3Index, rowIndex, realmGet$cf3, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf3Index, rowIndex, false);
        }
        String realmGet$cf4 = object.getLocalPath();
        if (realmGet$cf4 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf4Index, rowIndex, realmGet$cf4, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf4Index, rowIndex, false);
        }
        String realmGet$cf5 = object.getGroup();
        if (realmGet$cf5 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf5Index, rowIndex, realmGet$cf5, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf5Index, rowIndex, false);
        }
        String realmGet$cf6 = object.getTitle();
        if (realmGet$cf6 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf6Index, rowIndex, realmGet$cf6, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf6Index, rowIndex, false);
        }
        String realmGet$cf7 = object.getSourcePath();
        if (realmGet$cf7 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf7Index, rowIndex, realmGet$cf7, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf7Index, rowIndex, false);
        }
        String realmGet$cf8 = object.getDetails();
        if (realmGet$cf8 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf8Index, rowIndex, realmGet$cf8, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf8Index, rowIndex, false);
        }
        // cfs is written unconditionally since it is required and has no null state.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.cfsIndex, rowIndex, object.isFavorite(), false);
        // The same key just stored in cache for this object.
        return rowIndex;
    }

    @Override
    public String toString() {
        // A proxy whose row or Realm is no longer valid prints as "Invalid object" instead of
        // throwing from the getters below.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example: itemId 42, name "News", favorite false and all other columns null give "Channel
        // =
        // proxy[{cf0:42},{cf2:News},{cf3:null},{cf4:null},{cf5:null},{cf6:null},{cf7:null},{cf8:null},{cfs:false}]".
        StringBuilder stringBuilder = new StringBuilder("Channel = proxy[");
        stringBuilder.append("{cf0:");
        stringBuilder.append(getItemId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf2:");
        // Null columns print the literal text null; a non-null column is read twice, and each read
        // checks Realm validity again.
        stringBuilder.append(getName() != null ? getName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf3:");
        stringBuilder.append(getImageUrl() != null ? getImageUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf4:");
        stringBuilder.append(getLocalPath() != null ? getLocalPath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf5:");
        stringBuilder.append(getGroup() != null ? getGroup() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf6:");
        stringBuilder.append(getTitle() != null ? getTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf7:");
        stringBuilder.append(getSourcePath() != null ? getSourcePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf8:");
        stringBuilder.append(getDetails() != null ? getDetails() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cfs:");
        stringBuilder.append(isFavorite());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Built from the same three parts that equals compares, so equal proxies hash alike; field
        // values take no part, so the hash stays stable while the row is edited.
        String realmName = proxyState.realm.configuration.canonicalPath;
        String tableName = proxyState.row.getTable().getClassName();
        long rowIndex = proxyState.row.getObjectKey();
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits by XOR of its halves. Example: key 5 gives 5; key
        // 4294967297 (2^32 + 1) gives 4294967296, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a plain Channel with the same values is never equal to a
        // proxy.
        if (o == null || ChannelRealmProxy.class != o.getClass()) return false;

        ChannelRealmProxy aChannel = (ChannelRealmProxy)o;

        // Only the path is compared, so proxies from different Realm instances on the same file
        // can be equal.
        String path = proxyState.realm.configuration.canonicalPath;
        String otherPath = aChannel.proxyState.realm.configuration.canonicalPath;
        // Null-safe comparison: two null paths match, one null and one non-null do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.row.getTable().getClassName();
        String otherTableName = aChannel.proxyState.row.getTable().getClassName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file, table and object key means the same row; field values are never compared.
        if (proxyState.row.getObjectKey() != aChannel.proxyState.row.getObjectKey()) return false;

        return true;
    }
}

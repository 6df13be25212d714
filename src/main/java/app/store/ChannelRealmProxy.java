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
 * Managed proxy over one "Channel" row; getters carry the column names, while setters keep
 * VideoItem's names: setName writes cf2, setImageUrl cf3, setLocalPath cf4, setGroup cf5, setTitle
 * cf6, setSourcePath cf7, setDetails cf8, setFavorite cfs.
 */
public class ChannelRealmProxy extends Channel
        implements RealmObjectProxy, ChannelAccessor {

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
        public long maxColumnIndex;

        public ChannelColumnInfo(OsSchemaInfo schemaInfo) {
            // The 9 must equal the nine columns looked up below and the 9 persisted properties
            // declared in the static schema builder.
            super(9, true);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Channel");
            this.cf0Index = a("cf0", "cf0", objectSchemaInfo);
            this.cf2Index = a("cf2", "cf2", objectSchemaInfo);
            this.cf3Index = a("cf3", "cf3", objectSchemaInfo);
            this.cf4Index = a("cf4", "cf4", objectSchemaInfo);
            this.cf5Index = a("cf5", "cf5", objectSchemaInfo);
            this.cf6Index = a("cf6", "cf6", objectSchemaInfo);
            this.cf7Index = a("cf7", "cf7", objectSchemaInfo);
            this.cf8Index = a("cf8", "cf8", objectSchemaInfo);
            this.cfsIndex = a("cfs", "cfs", objectSchemaInfo);
            // parentPlaylist is not a Channel column; the index stored is Playlist's "channels"
            // column, registered as LINKING_OBJECTS so the backlink resolves from the Playlist
            // side.
            long channelsIndex = schemaInfo.a("Playlist").a("channels").a();
            a_4.put("parentPlaylist", new io.realm.internal.ColumnInfo.ColumnDetails(channelsIndex, RealmFieldType.LINKING_OBJECTS, "Playlist"));
            
            // Sizes the OsObjectBuilder in copyOrUpdate, so it has to cover every column index
            // above.
            maxColumnIndex = OsObjectSchemaInfo.nativeGetMaxColumnIndex(objectSchemaInfo.b);
        }

        @Override
        public final void a(io.realm.internal.ColumnInfo src, io.realm.internal.ColumnInfo dst) {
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

    public ChannelColumnInfo columnInfo;
    public ProxyState<Channel> proxyState;
    public static final OsObjectSchemaInfo schemaInfo;

    static {
        // Declares 9 persisted and 1 computed property; the computed slot is filled by hand below,
        // so adding a backlink means raising the 1 as well.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Channel", 9, 1);
        // cf0 is the primary key: setItemId refuses to change it, and insert and copyOrUpdate
        // locate rows by it.
        builder.a("cf0", RealmFieldType.INTEGER, true, true, true);
        // The setters write null into cf2 to cf8, so these string columns have to accept null; cfs
        // is a primitive boolean with no null path.
        builder.a("cf2", RealmFieldType.STRING, false, false, false);
        builder.a("cf3", RealmFieldType.STRING, false, false, false);
        builder.a("cf4", RealmFieldType.STRING, false, false, false);
        builder.a("cf5", RealmFieldType.STRING, false, false, false);
        builder.a("cf6", RealmFieldType.STRING, false, false, false);
        builder.a("cf7", RealmFieldType.STRING, false, false, false);
        builder.a("cf8", RealmFieldType.STRING, false, false, false);
        builder.a("cfs", RealmFieldType.BOOLEAN, false, false, true);
        // Backlink from Playlist.channels, appended to the builder's computed properties
        long computedLinkProperty = Property.nativeCreateComputedLinkProperty("parentPlaylist", "Playlist",
                "channels");
        long[] computedProperties = builder.d;
        int computedCount = builder.e;
        // Writes into the builder's own array at the current count; the increment that follows is
        // what makes the builder include the backlink.
        computedProperties[computedCount] = computedLinkProperty;
        builder.e = computedCount + 1;
        schemaInfo = builder.a();
    }

    public ChannelRealmProxy() {
        proxyState.a();
    }

    // Binds this proxy to the row prepared in the thread-local object context.
    @Override
    public void b() {
        if (proxyState != null) {
            return;
        }
        final io.realm.BaseRealm.RealmObjectContext context = (io.realm.BaseRealm.RealmObjectContext) io.realm.BaseRealm.j.get();
        columnInfo = (ChannelColumnInfo) context.c;
        proxyState = new ProxyState<Channel>(this);
        proxyState.d = context.a;
        proxyState.b = context.b;
        proxyState.e = context.d;
        proxyState.f_3 = context.e;
    }

    @Override
    public long getCf0() {
        proxyState.d.m();
        return proxyState.b.b(columnInfo.cf0Index);
    }

    @Override
    public void setItemId(long value) {
        if (proxyState.a) {
            return;
        }
        proxyState.d.m();
        throw new RealmException("Primary key field 'cf0' cannot be changed after object was created.");
    }

    @Override
    public String getCf2() {
        proxyState.d.m();
        return proxyState.b.c(columnInfo.cf2Index);
    }
    
    @Override
    public void setName(String value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return;
            }
            Row row = proxyState.b;
            // Null takes the separate null overload both here and on the direct path below; the
            // string overload is never handed null. The other string setters repeat this shape.
            if (value == null) {
                row.c().a(columnInfo.cf2Index, row.d(), true);
            } else {
                row.c().a(columnInfo.cf2Index, row.d(), value, true);
            }
            return;
        }
        proxyState.d.m();
        if (value == null) {
            proxyState.b.h(columnInfo.cf2Index);
            return;
        }
        proxyState.b.a(columnInfo.cf2Index, value);
    }

    @Override
    public String getCf3() {
        proxyState.d.m();
        return proxyState.b.c(columnInfo.cf3Index);
    }

    @Override
    public void setImageUrl(String value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return;
            }
            Row row = proxyState.b;
            if (value == null) {
                row.c().a(columnInfo.cf3Index, row.d(), true);
            } else {
                row.c().a(columnInfo.cf3Index, row.d(), value, true);
            }
            return;
        }
        proxyState.d.m();
        if (value == null) {
            proxyState.b.h(columnInfo.cf3Index);
            return;
        }
        proxyState.b.a(columnInfo.cf3Index, value);
    }

    @Override
    public String getCf4() {
        proxyState.d.m();
        return proxyState.b.c(columnInfo.cf4Index);
    }

    @Override
    public void setLocalPath(String value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return;
            }
            Row row = proxyState.b;
            if (value == null) {
                row.c().a(columnInfo.cf4Index, row.d(), true);
            } else {
                row.c().a(columnInfo.cf4Index, row.d(), value, true);
            }
            return;
        }
        proxyState.d.m();
        if (value == null) {
            proxyState.b.h(columnInfo.cf4Index);
            return;
        }
        proxyState.b.a(columnInfo.cf4Index, value);
    }

    @Override
    public String getCf5() {
        proxyState.d.m();
        return proxyState.b.c(columnInfo.cf5Index);
    }

    @Override
    public void setGroup(String value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return;
            }
            Row row = proxyState.b;
            if (value == null) {
                row.c().a(columnInfo.cf5Index, row.d(), true);
            } else {
                row.c().a(columnInfo.cf5Index, row.d(), value, true);
            }
            return;
        }
        proxyState.d.m();
        if (value == null) {
            proxyState.b.h(columnInfo.cf5Index);
            return;
        }
        proxyState.b.a(columnInfo.cf5Index, value);
    }

    @Override
    public String getCf6() {
        proxyState.d.m();
        return proxyState.b.c(columnInfo.cf6Index);
    }

    @Override
    public void setTitle(String value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return;
            }
            Row row = proxyState.b;
            if (value == null) {
                row.c().a(columnInfo.cf6Index, row.d(), true);
            } else {
                row.c().a(columnInfo.cf6Index, row.d(), value, true);
            }
            return;
        }
        proxyState.d.m();
        if (value == null) {
            proxyState.b.h(columnInfo.cf6Index);
            return;
        }
        proxyState.b.a(columnInfo.cf6Index, value);
    }

    @Override
    public String getCf7() {
        proxyState.d.m();
        return proxyState.b.c(columnInfo.cf7Index);
    }

    @Override
    public void setSourcePath(String value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return;
            }
            Row row = proxyState.b;
            if (value == null) {
                row.c().a(columnInfo.cf7Index, row.d(), true);
            } else {
                row.c().a(columnInfo.cf7Index, row.d(), value, true);
            }
            return;
        }
        proxyState.d.m();
        if (value == null) {
            proxyState.b.h(columnInfo.cf7Index);
            return;
        }
        proxyState.b.a(columnInfo.cf7Index, value);
    }

    @Override
    public String getCf8() {
        proxyState.d.m();
        return proxyState.b.c(columnInfo.cf8Index);
    }

    @Override
    public void setDetails(String value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return;
            }
            Row row = proxyState.b;
            if (value == null) {
                row.c().a(columnInfo.cf8Index, row.d(), true);
            } else {
                row.c().a(columnInfo.cf8Index, row.d(), value, true);
            }
            return;
        }
        proxyState.d.m();
        if (value == null) {
            proxyState.b.h(columnInfo.cf8Index);
            return;
        }
        proxyState.b.a(columnInfo.cf8Index, value);
    }

    @Override
    public boolean isCfs() {
        proxyState.d.m();
        return proxyState.b.m(columnInfo.cfsIndex);
    }

    @Override
    public void setFavorite(boolean value) {
        if (proxyState.a) {
            if (!proxyState.e) {
                return;
            }
            Row row = proxyState.b;
            Table table = row.c();
            long columnIndex = columnInfo.cfsIndex;
            long rowIndex = row.d();
            table.a();
            Table.nativeSetBoolean(table.b, columnIndex, rowIndex, value, true);
            return;
        }
        proxyState.d.m();
        proxyState.b.a(columnInfo.cfsIndex, value);
    }

    public static ChannelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ChannelColumnInfo(schemaInfo);
    }

    /**
     * Returns the object unchanged when it already belongs to a Realm at the same path. It throws
     * IllegalArgumentException when the owning Realm's b_4 differs. The cache is keyed by source
     * object, so a repeated object yields one copy.
     */
    public static Channel copyOrUpdate(Realm realm, ChannelColumnInfo columnInfo, Channel object,
                                         boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> excludeFields) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.a().d != null) {
                io.realm.BaseRealm otherRealm = proxy.a().d;
                if (otherRealm.b_4 != realm.b_4) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.c.c.equals(realm.c.c)) {
                    return object;
                }
            }
        }
        io.realm.BaseRealm.RealmObjectContext objectContext = (io.realm.BaseRealm.RealmObjectContext) io.realm.BaseRealm.j.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Channel) cachedRealmObject;
        }

        Channel realmObject = null;
        boolean canUpdate = update;
        // With update, a row whose cf0 matches is reused and all nine columns are overwritten;
        // with no match, the method falls through to the create path.
        if (canUpdate) {
            Table table = realm.k_2.b(Channel.class);
            long pkColumnIndex = columnInfo.cf0Index;
            long rowIndex = Table.nativeFindFirstInt(table.b, pkColumnIndex, object.getCf0());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    UncheckedRow row = table.d(rowIndex);
                    List<String> excludedFields = Collections.emptyList();
                    // b() reads these five fields during the constructor, so they must be set
                    // right before it.
                    objectContext.a = realm;
                    objectContext.b = row;
                    objectContext.c = columnInfo;
                    objectContext.d = false;
                    objectContext.e = excludedFields;
                    realmObject = new ChannelRealmProxy();
                    // The object is cached before its columns are rewritten below.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        if (canUpdate) {
            Table table = realm.k_2.b(Channel.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, excludeFields);
            builder.a(columnInfo.cf0Index, Long.valueOf(object.getCf0()));
            builder.a(columnInfo.cf2Index, object.getCf2());
            builder.a(columnInfo.cf3Index, object.getCf3());
            builder.a(columnInfo.cf4Index, object.getCf4());
            builder.a(columnInfo.cf5Index, object.getCf5());
            builder.a(columnInfo.cf6Index, object.getCf6());
            builder.a(columnInfo.cf7Index, object.getCf7());
            builder.a(columnInfo.cf8Index, object.getCf8());
            builder.a(columnInfo.cfsIndex, Boolean.valueOf(object.isCfs()));
            try {
                // The native builder is destroyed in finally so it is freed even if
                // nativeCreateOrUpdate throws.
                OsObjectBuilder.nativeCreateOrUpdate(builder.c, builder.e, builder.d, true, builder.g);
            } finally {
                OsObjectBuilder.nativeDestroyBuilder(builder.d);
            }
        } else {
            RealmObjectProxy cachedCopy = cache.get(object);
            if (cachedCopy != null) {
                realmObject = (Channel) cachedCopy;
            } else {
                Table table = realm.k_2.b(Channel.class);
                OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, excludeFields);
                builder.a(columnInfo.cf0Index, Long.valueOf(object.getCf0()));
                builder.a(columnInfo.cf2Index, object.getCf2());
                builder.a(columnInfo.cf3Index, object.getCf3());
                builder.a(columnInfo.cf4Index, object.getCf4());
                builder.a(columnInfo.cf5Index, object.getCf5());
                builder.a(columnInfo.cf6Index, object.getCf6());
                builder.a(columnInfo.cf7Index, object.getCf7());
                builder.a(columnInfo.cf8Index, object.getCf8());
                builder.a(columnInfo.cfsIndex, Boolean.valueOf(object.isCfs()));
                // Creates a new row holding the values added above; the proxy is then bound to it
                // the same way, using column info taken from the schema rather than the parameter.
                UncheckedRow row = builder.l();
                io.realm.BaseRealm.RealmObjectContext newObjectContext = (io.realm.BaseRealm.RealmObjectContext) io.realm.BaseRealm.j.get();
                RealmSchema schema = realm.o();
                schema.a();
                io.realm.internal.ColumnInfo newColumnInfo = schema.f.a(Channel.class);
                List<String> excludedFields = Collections.emptyList();
                newObjectContext.a = realm;
                newObjectContext.b = row;
                newObjectContext.c = newColumnInfo;
                newObjectContext.d = false;
                newObjectContext.e = excludedFields;
                ChannelRealmProxy proxy = new ChannelRealmProxy();
                newObjectContext.a();
                cache.put(object, proxy);
                realmObject = proxy;
            }
        }
        return realmObject;
    }

    /**
     * Returns the existing row index without writing when the object already lives in a Realm at
     * this path. Otherwise it upserts by cf0: inserting two objects with cf0 7 leaves one row
     * holding the second object's values.
     */
    public static long insert(Realm realm, Channel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).a().d != null && ((RealmObjectProxy) object).a().d.c.c.equals(realm.c.c)) {
            return ((RealmObjectProxy) object).a().b.d();
        }
        Table table = realm.k_2.b(Channel.class);
        long tableNativePtr = table.b;
        RealmSchema schema = realm.k_2;
        schema.a();
        ChannelColumnInfo columnInfo = (ChannelColumnInfo) schema.f.a(Channel.class);
        long pkColumnIndex = columnInfo.cf0Index;
        Object primaryKeyValue = Long.valueOf(object.getCf0());
        long rowIndex = -1L;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.getCf0());
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.getCf0());
        }
        // The cache maps the source object to its row index before the columns are written.
        cache.put(object, rowIndex);
        String realmGet$cf2 = object.getCf2();
        // Nulls are written explicitly, so a row reused through cf0 loses its old value instead of
        // keeping it.
        if (realmGet$cf2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf2Index, rowIndex, realmGet$cf2, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf2Index, rowIndex, false);
        }
        String realmGet$cf3 = object.getCf3();
        if (realmGet$cf3 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf3Index, rowIndex, realmGet$cf3, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf3Index, rowIndex, false);
        }
        String realmGet$cf4 = object.getCf4();
        if (realmGet$cf4 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf4Index, rowIndex, realmGet$cf4, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf4Index, rowIndex, false);
        }
        String realmGet$cf5 = object.getCf5();
        if (realmGet$cf5 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf5Index, rowIndex, realmGet$cf5, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf5Index, rowIndex, false);
        }
        String realmGet$cf6 = object.getCf6();
        if (realmGet$cf6 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf6Index, rowIndex, realmGet$cf6, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf6Index, rowIndex, false);
        }
        String realmGet$cf7 = object.getCf7();
        if (realmGet$cf7 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf7Index, rowIndex, realmGet$cf7, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf7Index, rowIndex, false);
        }
        String realmGet$cf8 = object.getCf8();
        if (realmGet$cf8 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cf8Index, rowIndex, realmGet$cf8, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cf8Index, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.cfsIndex, rowIndex, object.isCfs(), false);
        return rowIndex;
    }

    @Override
    public String toString() {
        // Output looks like: Channel = proxy[{cf0:5},{cf2:null},...,{cfs:false}].
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Channel = proxy[");
        stringBuilder.append("{cf0:");
        stringBuilder.append(getCf0());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf2:");
        stringBuilder.append(getCf2() != null ? getCf2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf3:");
        stringBuilder.append(getCf3() != null ? getCf3() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf4:");
        stringBuilder.append(getCf4() != null ? getCf4() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf5:");
        stringBuilder.append(getCf5() != null ? getCf5() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf6:");
        stringBuilder.append(getCf6() != null ? getCf6() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf7:");
        stringBuilder.append(getCf7() != null ? getCf7() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cf8:");
        stringBuilder.append(getCf8() != null ? getCf8() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cfs:");
        stringBuilder.append(isCfs());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> a() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.d.c.c;
        String tableName = proxyState.b.c().c();
        long rowIndex = proxyState.b.d();
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a plain VideoItem with the same values is never equal to a
        // proxy.
        if (o == null || ChannelRealmProxy.class != o.getClass()) return false;

        ChannelRealmProxy aChannel = (ChannelRealmProxy)o;

        String path = proxyState.d.c.c;
        String otherPath = aChannel.proxyState.d.c.c;
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b.c().c();
        String otherTableName = aChannel.proxyState.b.c().c();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies over the same row are equal even when they are different instances.
        if (proxyState.b.d() != aChannel.proxyState.b.d()) return false;

        return true;
    }
}

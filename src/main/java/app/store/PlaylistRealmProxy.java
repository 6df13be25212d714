/*
 * A managed view of one Playlist row. Every getter reads from the native row, and every setter
 * writes to it, through column indices held in PlaylistColumnInfo, after checking that the Realm
 * is still valid. The static schemaInfo describes the table: pf0 is an indexed integer primary
 * key, the four strings and dateCreated may be null, type, position and selected are required, and
 * channels is a list of links to Channel. A proxy takes its realm, row and column info from the
 * thread-local context in realm$injectObjectContext, and its setters do nothing while proxyState
 * reports it is under construction. The static insert writes an unmanaged Playlist into the row
 * keyed by its id and also inserts its channels.
 */
package app.store;

import app.playlist.Channel;
import app.playlist.Playlist;

import io.realm.BaseRealm;
import io.realm.ProxyState;
import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Managed proxy over one "Playlist" row: pf0 playlistId, pf1 name, pf2 description, pf3 logoUrl,
 * pf4 lockCode, pf5 type, pf6 position, pfs selected, dateCreated createdDate, and channels, the
 * list of its Channel rows.
 */
public class PlaylistRealmProxy extends Playlist
        implements RealmObjectProxy, PlaylistRealmProxyInterface {

    /**
     * The indices are looked up by column name in the live schema, so they don't depend on the
     * physical order of the columns.
     */
    public static final class PlaylistColumnInfo extends ColumnInfo {
        public long pf0Index;
        public long pf1Index;
        public long pf2Index;
        public long pf3Index;
        public long pf4Index;
        public long pf5Index;
        public long pf6Index;
        public long pfsIndex;
        public long dateCreatedIndex;
        public long channelsIndex;

        public PlaylistColumnInfo(OsSchemaInfo schemaInfo) {
            // 10 is the number of columns registered below, and true marks this info as mutable so
            // copy can later overwrite it.
            super(10, true);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Playlist");
            this.pf0Index = addColumnDetails("pf0", "pf0", objectSchemaInfo);
            this.pf1Index = addColumnDetails("pf1", "pf1", objectSchemaInfo);
            this.pf2Index = addColumnDetails("pf2", "pf2", objectSchemaInfo);
            this.pf3Index = addColumnDetails("pf3", "pf3", objectSchemaInfo);
            this.pf4Index = addColumnDetails("pf4", "pf4", objectSchemaInfo);
            this.pf5Index = addColumnDetails("pf5", "pf5", objectSchemaInfo);
            this.pf6Index = addColumnDetails("pf6", "pf6", objectSchemaInfo);
            this.pfsIndex = addColumnDetails("pfs", "pfs", objectSchemaInfo);
            this.dateCreatedIndex = addColumnDetails("dateCreated", "dateCreated", objectSchemaInfo);
            this.channelsIndex = addColumnDetails("channels", "channels", objectSchemaInfo);
        }

        @Override
        public final void copy(ColumnInfo src, ColumnInfo dst) {
            final PlaylistColumnInfo srcInfo = (PlaylistColumnInfo) src;
            final PlaylistColumnInfo dstInfo = (PlaylistColumnInfo) dst;
            dstInfo.pf0Index = srcInfo.pf0Index;
            dstInfo.pf1Index = srcInfo.pf1Index;
            dstInfo.pf2Index = srcInfo.pf2Index;
            dstInfo.pf3Index = srcInfo.pf3Index;
            dstInfo.pf4Index = srcInfo.pf4Index;
            dstInfo.pf5Index = srcInfo.pf5Index;
            dstInfo.pf6Index = srcInfo.pf6Index;
            dstInfo.pfsIndex = srcInfo.pfsIndex;
            dstInfo.dateCreatedIndex = srcInfo.dateCreatedIndex;
            dstInfo.channelsIndex = srcInfo.channelsIndex;
        }
    }

    public PlaylistColumnInfo columnInfo;
    public ProxyState<Playlist> proxyState;
    /**
     * The list wrapper is created on the first realmGet$channels call and reused after that.
     */
    public RealmList<Channel> channelsList;
    public static final OsObjectSchemaInfo schemaInfo;

    static {
        // The builder is sized for ten persisted properties and no computed ones.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Playlist", 10, 0);
        // The flags mark pf0 as primary key, indexed and required. This is why insert can find
        // rows with nativeFindFirstInt and why setPlaylistId refuses changes.
        builder.addPersistedProperty("pf0", RealmFieldType.INTEGER, true, true, true);
        // The four string columns are neither indexed nor required, so they accept null.
        builder.addPersistedProperty("pf1", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("pf2", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("pf3", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("pf4", RealmFieldType.STRING, false, false, false);
        // type, position and selected are required, so they always hold a value and never null.
        builder.addPersistedProperty("pf5", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("pf6", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("pfs", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("dateCreated", RealmFieldType.DATE, false, false, false);
        // The link target "Channel" must match the table name that DefaultModuleMediator.tableName
        // gives for Channel.
        builder.addPersistedLinkProperty("channels", RealmFieldType.LIST, "Channel");
        schemaInfo = builder.build();
    }

    public PlaylistRealmProxy() {
        // Marks construction as over, so from now on the underConstruction checks in the setters
        // let writes reach the row.
        proxyState.setConstructionFinished();
    }

    // Binds this proxy to the row prepared in the thread-local object context.
    @Override
    public void realm$injectObjectContext() {
        // This guard means injection happens only once. A second call keeps the first binding.
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was filled for Playlist, as
        // DefaultModuleMediator.newInstance does through getColumnInfo(clazz).
        columnInfo = (PlaylistColumnInfo) context.columnInfo;
        proxyState = new ProxyState<Playlist>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludedFields;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public long realmGet$playlistId() {
        // checkIfValid throws if the Realm is closed or used from a thread other than its own,
        // before the row is touched.
        proxyState.realm.checkIfValid();
        return proxyState.row.getLong(columnInfo.pf0Index);
    }

    @Override
    public void setPlaylistId(long value) {
        // While under construction the call is ignored. After that, any attempt to change the
        // primary key throws RealmException once the validity check has passed.
        if (proxyState.underConstruction) {
            return;
        }
        proxyState.realm.checkIfValid();
        throw new RealmException("Primary key field 'pf0' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$name() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.pf1Index);
    }

    @Override
    public void setName(String value) {
        // All four string setters share setString, so they follow the same construction and null
        // rules.
        setString(columnInfo.pf1Index, value);
    }

    @Override
    public String realmGet$description() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.pf2Index);
    }

    @Override
    public void setDescription(String value) {
        setString(columnInfo.pf2Index, value);
    }

    @Override
    public String realmGet$logoUrl() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.pf3Index);
    }

    @Override
    public void setLogoUrl(String value) {
        setString(columnInfo.pf3Index, value);
    }

    @Override
    public String realmGet$lockCode() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.pf4Index);
    }

    @Override
    public void setLockCode(String value) {
        setString(columnInfo.pf4Index, value);
    }

    // Writes a string column once construction is over; null takes the null path.
    private void setString(long columnIndex, String value) {
        if (proxyState.underConstruction) {
            return;
        }
        proxyState.realm.checkIfValid();
        // A null value clears the column through setNull instead of being passed on to setString.
        if (value == null) {
            proxyState.row.setNull(columnIndex);
            return;
        }
        proxyState.row.setString(columnIndex, value);
    }

    @Override
    public int realmGet$type() {
        proxyState.realm.checkIfValid();
        // The column holds a long, and the cast keeps its low 32 bits.
        return (int) proxyState.row.getLong(columnInfo.pf5Index);
    }

    @Override
    public void setType(int value) {
        if (proxyState.underConstruction) {
            return;
        }
        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.pf5Index, (long) value);
    }

    @Override
    public int realmGet$position() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.pf6Index);
    }

    @Override
    public void setPosition(int value) {
        if (proxyState.underConstruction) {
            return;
        }
        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.pf6Index, (long) value);
    }

    @Override
    public boolean realmGet$selected() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getBoolean(columnInfo.pfsIndex);
    }

    @Override
    public void setSelected(boolean value) {
        if (proxyState.underConstruction) {
            return;
        }
        proxyState.realm.checkIfValid();
        proxyState.row.setBoolean(columnInfo.pfsIndex, value);
    }

    @Override
    public Date realmGet$createdDate() {
        proxyState.realm.checkIfValid();
        // dateCreated is nullable, so this getter can return null.
        return proxyState.row.getDate(columnInfo.dateCreatedIndex);
    }

    @Override
    public void setCreatedDate(Date value) {
        if (proxyState.underConstruction) {
            return;
        }
        proxyState.realm.checkIfValid();
        proxyState.row.setDate(columnInfo.dateCreatedIndex, value);
    }

    @Override
    public RealmList<Channel> realmGet$channels() {
        proxyState.realm.checkIfValid();
        // The list is created lazily, so repeated calls return the same RealmList backed by the
        // channels link column.
        if (channelsList == null) {
            channelsList = new RealmList<Channel>(Channel.class, (Realm) proxyState.realm, proxyState.row, columnInfo.channelsIndex);
        }
        return channelsList;
    }

    public static PlaylistColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PlaylistColumnInfo(schemaInfo);
    }

    /**
     * Upserts by pf0 and writes every column; the channels are inserted too, and the list is set
     * to them in order.
     */
    public static long insert(Realm realm, Playlist object, Map<RealmModel, Long> cache) {
        // Writes straight to the native table, so the caller must already be inside a write
        // transaction.
        Table table = realm.schema.getTable(Playlist.class);
        long tableNativePtr = table.nativePtr;
        PlaylistColumnInfo columnInfo = (PlaylistColumnInfo) realm.schema.columnIndices.getColumnInfo(Playlist.class);
        // This is an upsert. If a row has pf0 equal to the object's id, that row is overwritten;
        // -1 means there is none, and a new row is created with that key. For example, inserting
        // id 7 twice leaves one row.
        long rowIndex = Table.nativeFindFirstInt(tableNativePtr, columnInfo.pf0Index, object.realmGet$playlistId());
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, columnInfo.pf0Index, object.realmGet$playlistId());
        }
        // The row is recorded before the links are written, so an object seen again during this
        // insert maps to this row instead of being inserted a second time.
        cache.put(object, rowIndex);
        Row row = table.getUncheckedRow(rowIndex);
        // The two arrays run in parallel: at i=0 column pf1 gets the name, and at i=3 column pf4
        // gets the lock code.
        long[] stringColumns = {columnInfo.pf1Index, columnInfo.pf2Index, columnInfo.pf3Index, columnInfo.pf4Index};
        String[] strings = {object.realmGet$name(), object.realmGet$description(), object.realmGet$logoUrl(), object.realmGet$lockCode()};
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] != null) {
                // The last argument, false, marks the write as a real value rather than a default.
                Table.nativeSetString(tableNativePtr, stringColumns[i], rowIndex, strings[i], false);
            } else {
                Table.nativeSetNull(tableNativePtr, stringColumns[i], rowIndex, false);
            }
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.pf5Index, rowIndex, object.realmGet$type(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.pf6Index, rowIndex, object.realmGet$position(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.pfsIndex, rowIndex, object.realmGet$selected(), false);
        if (object.realmGet$createdDate() != null) {
            // Dates are stored as milliseconds since the epoch, taken from getTime.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.dateCreatedIndex, rowIndex, object.realmGet$createdDate().getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dateCreatedIndex, rowIndex, false);
        }
        // The existing links are cleared first, so the list ends up holding exactly the object's
        // channels, in order, instead of adding them to the old ones.
        List<Long> links = row.getLinkList(columnInfo.channelsIndex);
        links.clear();
        if (object.realmGet$channels() != null) {
            for (Channel channel : object.realmGet$channels()) {
                // A channel already in the cache is linked through its cached row and not inserted
                // again. For example, the same Channel appearing twice gives two links to one row.
                // An uncached channel is inserted by ChannelRealmProxy.insert, which returns its
                // row.
                Long cacheItemIndex = cache.get(channel);
                if (cacheItemIndex == null) {
                    cacheItemIndex = ChannelRealmProxy.insert(realm, channel, cache);
                }
                links.add(cacheItemIndex);
            }
        }
        return rowIndex;
    }
}

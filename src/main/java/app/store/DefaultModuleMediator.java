/*
 * Routes Realm work for the two stored classes, Channel and Playlist, to their proxies. tableName
 * is the one place that maps a class to its table. createColumnInfo and newInstance choose a proxy
 * by its result, so an unknown class throws IllegalArgumentException before any proxy work starts.
 * newInstance fills the thread-local object context that
 * PlaylistRealmProxy.realm$injectObjectContext reads, then clears it.
 */
package app.store;

import app.playlist.Channel;
import app.playlist.Playlist;

import io.realm.BaseRealm;
import io.realm.ImportFlag;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

/**
 * Joins the stored classes to their proxies: Channel to ChannelRealmProxy, Playlist to
 * PlaylistRealmProxy.
 */
public class DefaultModuleMediator {
    /**
     * Reading each proxy's static schemaInfo here runs that proxy's static initializer first,
     * which builds the table description.
     */
    public static final OsSchemaInfo schemaInfo =
            new OsSchemaInfo(ChannelRealmProxy.schemaInfo, PlaylistRealmProxy.schemaInfo);

    public static String tableName(Class<?> clazz) {
        // isAssignableFrom lets subclasses map to their base table. For example,
        // PlaylistRealmProxy extends Playlist and so maps to "Playlist".
        if (Channel.class.isAssignableFrom(clazz)) return "Channel";
        if (Playlist.class.isAssignableFrom(clazz)) return "Playlist";
        throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm.");
    }

    public static ColumnInfo createColumnInfo(Class<?> clazz, OsSchemaInfo info) {
        // Any class that tableName accepts and that is not a Channel is a Playlist, so the second
        // branch covers it.
        return tableName(clazz).equals("Channel")
                ? ChannelRealmProxy.createColumnInfo(info)
                : PlaylistRealmProxy.createColumnInfo(info);
    }

    public static void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Any object that is not a Channel is cast to Playlist, so a third model class would throw
        // ClassCastException.
        if (object instanceof Channel) {
            ChannelRealmProxy.insert(realm, (Channel) object, cache);
        } else {
            PlaylistRealmProxy.insert(realm, (Playlist) object, cache);
        }
    }

    /** Stores a Channel (or updates the one with its id) and gives back its managed proxy. */
    @SuppressWarnings("unchecked")
    public static <E> E copyOrUpdate(Realm realm, E object, Map<RealmModel, RealmObjectProxy> cache) {
        // Only Channel objects are accepted here, because the object is cast to Channel whatever
        // its class.
        ChannelRealmProxy.ChannelColumnInfo columnInfo =
                (ChannelRealmProxy.ChannelColumnInfo) realm.schema.columnIndices.getColumnInfo(Channel.class);
        return (E) ChannelRealmProxy.copyOrUpdate(realm, columnInfo, (Channel) object, true, cache, new HashSet<ImportFlag>());
    }

    /** A managed proxy bound to a row. */
    @SuppressWarnings("unchecked")
    public static <E> E newInstance(Class<E> clazz, BaseRealm realm, Row row) {
        // The context is thread-local, so each thread fills and clears its own.
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        context.realm = realm;
        context.row = row;
        context.columnInfo = realm.schema.columnIndices.getColumnInfo(clazz);
        context.acceptDefaultValue = false;
        context.excludedFields = Collections.emptyList();
        try {
            return (E) (tableName(clazz).equals("Channel") ? new ChannelRealmProxy() : new PlaylistRealmProxy());
        } finally {
            // The finally block clears the context even if construction throws. Without it, a
            // later proxy made on this thread could pick up this row.
            context.clear();
        }
    }
}

package app.store;

import app.playlist.Channel;
import app.playlist.Playlist;

import io.realm.internal.OsSchemaInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

/**
 * Joins the stored classes to their proxies: Channel to ChannelRealmProxy, Playlist to
 * PlaylistRealmProxy.
 */
public class DefaultModuleMediator {
    public static final OsSchemaInfo schemaInfo =
            new OsSchemaInfo(ChannelRealmProxy.schemaInfo, PlaylistRealmProxy.schemaInfo);

    public static String tableName(Class<?> clazz) {
        if (Channel.class.isAssignableFrom(clazz)) return "Channel";
        if (Playlist.class.isAssignableFrom(clazz)) return "Playlist";
        throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm.");
    }

    public static f.a.v0.c_2 createColumnInfo(Class<?> clazz, OsSchemaInfo info) {
        return tableName(clazz).equals("Channel")
                ? ChannelRealmProxy.createColumnInfo(info)
                : PlaylistRealmProxy.createColumnInfo(info);
    }

    public static void insert(AppRealm realm, e0 object, Map<e0, Long> cache) {
        if (object instanceof Channel) {
            ChannelRealmProxy.insert(realm, (Channel) object, cache);
        } else {
            PlaylistRealmProxy.insert(realm, (Playlist) object, cache);
        }
    }

    /** Stores a Channel (or updates the one with its id) and gives back its managed proxy. */
    @SuppressWarnings("unchecked")
    public static <E> E copyOrUpdate(AppRealm realm, E object, Map<e0, f.a.v0.o> cache) {
        ChannelRealmProxy.ChannelColumnInfo columnInfo =
                (ChannelRealmProxy.ChannelColumnInfo) realm.k_2.f.a(Channel.class);
        return (E) ChannelRealmProxy.copyOrUpdate(realm, columnInfo, (Channel) object, true, cache, new HashSet<n>());
    }

    /** A managed proxy bound to a row. */
    @SuppressWarnings("unchecked")
    public static <E> E newInstance(Class<E> clazz, f.a.a realm, f.a.v0.q row) {
        f.a.a.c_2 context = (f.a.a.c_2) f.a.a.j.get();
        context.a = realm;
        context.b = row;
        context.c = realm.k_2.f.a(clazz);
        context.d = false;
        context.e = Collections.emptyList();
        try {
            return (E) (tableName(clazz).equals("Channel") ? new ChannelRealmProxy() : new PlaylistRealmProxy());
        } finally {
            context.a();
        }
    }
}

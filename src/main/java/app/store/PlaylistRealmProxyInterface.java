package app.store;

import app.playlist.Channel;

import io.realm.RealmList;

import java.util.Date;

/**
 * Read side of a Playlist row, overridden by its proxy: each realmGet$ method reads the field of its
 * name.
 */
public interface PlaylistRealmProxyInterface {
    String realmGet$name();
    String realmGet$logoUrl();
    String realmGet$description();
    String realmGet$lockCode();
    RealmList<Channel> realmGet$channels();
    int realmGet$position();
    long realmGet$playlistId();
    int realmGet$type();
    boolean realmGet$selected();
    Date realmGet$createdDate();
}

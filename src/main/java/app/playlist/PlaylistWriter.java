package app.playlist;

import io.realm.Realm;

/**
 * PlaylistWriter is a Realm Transaction class responsible for
 * inserting a Playlist object into the Realm database.
 */
public class PlaylistWriter implements Realm.Transaction {
    public final Playlist playlist; // The playlist to be written

    // Constructor for PlaylistWriter
    public PlaylistWriter(PlaylistStore playlistStore, Playlist playlist) {
        this.playlist = playlist; // Initialize the playlist
    }

    /**
     * Used for #exttvc imports. The playlist arrives with its channels and IDs already set, so
     * execute only inserts.
     */
    @Override
    public void execute(Realm realm) {
        realm.insert(playlist); // Insert the playlist into the Realm database
    }
}

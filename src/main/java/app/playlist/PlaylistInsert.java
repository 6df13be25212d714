package app.playlist;

import io.realm.Realm;

/**
 * Transaction body that always passes the playlist given at construction to realm.insert.
 */
public class PlaylistInsert implements Realm.Transaction
{

    public final Playlist playlist;

    public PlaylistInsert(final PlaylistStore playlistStore, final Playlist playlist)
    {
        this.playlist = playlist;
    }

    @Override
    public void execute(Realm realm)
    {
        realm.insert(playlist);
    }

}

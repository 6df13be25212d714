package app.playlist;

import io.realm.Realm;

/**
 * Transaction body that always passes the playlist given at construction to y.a.
 */
public class PlaylistInsert implements Realm.Transaction
{

    public final Playlist playlist;

    public PlaylistInsert(final PlaylistStore playlistStore, final Playlist playlist)
    {
        this.playlist = playlist;
    }

    @Override
    public void execute(Realm y)
    {
        y.insert(playlist);
    }

}

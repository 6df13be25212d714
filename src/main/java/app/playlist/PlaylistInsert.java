package app.playlist;

import app.store.AppRealm;

/**
 * Transaction body that always passes the playlist given at construction to y.a.
 */
public class PlaylistInsert implements AppRealm.Transaction
{

    public final Playlist playlist;

    public PlaylistInsert(final PlaylistStore playlistStore, final Playlist playlist)
    {
        this.playlist = playlist;
    }

    @Override
    public void execute(AppRealm y)
    {
        y.insert(playlist);
    }

}

package app.playlist;

/**
 * Transaction body that always passes the playlist given at construction to y.a.
 */
public class PlaylistInsert implements f.a.y.a
{

    public final Playlist playlist;

    public PlaylistInsert(final PlaylistStore playlistStore, final Playlist playlist)
    {
        this.playlist = playlist;
    }

    @Override
    public void a(f.a.y y)
    {
        y.a(playlist);
    }

}

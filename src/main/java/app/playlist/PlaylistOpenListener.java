package app.playlist;

import android.view.View;

import au.com.dalrelix.freewhatsuptv.MainActivity;

public class PlaylistOpenListener implements View.OnClickListener
{
    public final Playlist playlist;
    public final PlaylistAdapter owner;

    public PlaylistOpenListener(PlaylistAdapter owner, Playlist playlist)
    {
        this.owner = owner;
        this.playlist = playlist;
    }

    @Override
    public void onClick(View v)
    {
        // The store selection uses playlist.getPlaylistId(), but the id passed on comes from the view tag. The
        // two are expected to match.
        MainActivity.playlistStore.selectPlaylist(playlist.getPlaylistId());
        // The tag must hold a Long, or the cast throws.
        long playlistId = (long) v.getTag();
        owner.clickListener.onPlaylistClick(playlistId, playlist.getName());
    }
}

package app.playlist;

import android.view.View;

import au.com.dalrelix.freewhatsuptv.MainActivity;

public class PlaylistSelectListener implements View.OnClickListener
{
    public final Playlist playlist;
    public final PlaylistAdapter owner;

    public PlaylistSelectListener(PlaylistAdapter owner, Playlist playlist)
    {
        this.owner = owner;
        this.playlist = playlist;
    }

    @Override
    public void onClick(View v)
    {
        // Same behaviour as PlaylistOpenListener: the selection uses playlist.getPlaylistId(), and the opened
        // id comes from the view tag.
        MainActivity.playlistStore.selectPlaylist(playlist.getPlaylistId());
        // The tag must hold a Long, or the cast throws.
        long playlistId = (long) v.getTag();
        owner.clickListener.onPlaylistClick(playlistId, playlist.getName());
    }

}

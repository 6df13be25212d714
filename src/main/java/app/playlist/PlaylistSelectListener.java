package app.playlist;

import android.view.View;

import au.com.dalrelix.freewhatsuptv.MainActivity;

public class PlaylistSelectListener implements View.OnClickListener
{
    public final Playlist playlist;
    public final ItemAdapter owner;

    public PlaylistSelectListener(ItemAdapter owner, Playlist playlist)
    {
        this.owner = owner;
        this.playlist = playlist;
    }

    @Override
    public void onClick(View v)
    {
        // Same behaviour as PlaylistOpenListener: the selection uses playlist.v(), and the opened
        // id comes from the view tag.
        MainActivity.playlistStore.selectPlaylist(playlist.v());
        // The tag must hold a Long, or the cast throws.
        long playlistId = (long) v.getTag();
        ((PlaylistScreen.OpenHandler) owner.listener).openPlaylist(playlistId, playlist.m());
    }

}

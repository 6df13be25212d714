/*
 * Handles a tap on a channel row in the player's channel list. It records the selection in
 * MainActivity.playlistStore and copies the channel's fields into the Player reached through the
 * adapter's select listener. It then loads the channel logo into three of the player's image views
 * and starts playback. Stream paths that look like YouTube links play in the YouTube player view
 * with the media player stopped; any other path pauses YouTube and goes to player.playStream().
 */
package app.playlist;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.Player;
import au.com.dalrelix.freewhatsuptv.Player.ChannelSelectHandler;
import au.com.dalrelix.freewhatsuptv.R;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.squareup.picasso.RequestCreator;

public class ChannelClickListener implements View.OnClickListener {

    public final Channel channel;
    /**
     * Adapter position captured when the row was bound; on click it becomes
     * player.selectedChannelIndex.
     */
    public final int position;
    public final PlayerChannelAdapter adapter;

    public ChannelClickListener(PlayerChannelAdapter adapter, Channel channel, int position)
    {
        this.adapter = adapter;
        this.channel = channel;
        this.position = position;
    }


    @Override
    public void onClick(View view) {
        // Persists the choice in the store before anything else, keyed by the channel's item id
        // and the playlist id the adapter was built with.
        MainActivity.playlistStore.selectChannel(channel.getItemId(), adapter.playlistId);

        // adapter.selectListener is cast to Player.ChannelSelectHandler below, so it must hold
        // one. Another implementation throws ClassCastException, and a null listener gives a
        // NullPointerException at handler.player.
        PlayerChannelAdapter.ChannelSelectListener selectListener = adapter.selectListener;
        long playlistId = adapter.playlistId;
        String channelTitle = channel.getTitle();
        String group = channel.getGroup();
        String logoPath = channel.getLocalPath();
        String streamPath = channel.getSourcePath();
        String details = channel.getDetails();

        // The selection is applied to the player that registered the handler
        ChannelSelectHandler handler = (ChannelSelectHandler) selectListener;
        Player player = handler.player;
        // Both flags are cleared for the newly chosen channel before its fields are copied in.
        player.playing = player.backPressed = false;
        player.playlistId = playlistId;
        player.channelTitle = channelTitle;
        player.group = group;
        player.logoPath = logoPath;
        player.streamPath = streamPath;
        player.details = details;
        player.selectedChannelIndex = position;

        // The same logo is requested three times, once per image view. An empty logo path is
        // turned into null, so Picasso makes no request and the logo_ch placeholder stays. A
        // failed load also falls back to logo_ch.
        RequestCreator logoRequest = handler.picasso.load(
                TextUtils.isEmpty(player.logoPath) ? null : player.logoPath);
        logoRequest.placeholder(R.drawable.logo_ch);
        logoRequest.error(R.drawable.logo_ch);
        logoRequest.fit();
        logoRequest.centerInside();
        logoRequest.into(player.logoImage, null);

        RequestCreator overlayLogoRequest = handler.picasso.load(
                TextUtils.isEmpty(player.logoPath) ? null : player.logoPath);
        overlayLogoRequest.placeholder(R.drawable.logo_ch);
        overlayLogoRequest.error(R.drawable.logo_ch);
        overlayLogoRequest.fit();
        overlayLogoRequest.centerInside();
        overlayLogoRequest.into(player.ytLogoImage, null);

        RequestCreator infoLogoRequest = handler.picasso.load(
                TextUtils.isEmpty(player.logoPath) ? null : player.logoPath);
        infoLogoRequest.placeholder(R.drawable.logo_ch);
        infoLogoRequest.error(R.drawable.logo_ch);
        infoLogoRequest.fit();
        infoLogoRequest.centerInside();
        infoLogoRequest.into(player.videoImage, null);

        player.channelNameText.setText(player.channelTitle);
        player.ytChannelNameText.setText(player.channelTitle);

        // Only paths longer than 25 characters are checked, and only their first 25 characters. A
        // 26-character path with "youtu" in its prefix is treated as YouTube, while a 25-character
        // one falls through to playStream().
        if (player.streamPath.length() > 25 && player.streamPath.substring(0, 25).contains("youtu")) {
            // Extract the YouTube video id from the stream URL
            String vUrl = player.streamPath;
            String vidId;
            // Without "v=" the id is the last path segment, so a path ending in "/abc123" gives
            // "abc123". With "v=", the text after the first "v=" is kept up to the next '&', so
            // "...watch?v=abc&t=10" gives "abc". The -1 limit keeps a trailing empty piece, so a
            // path ending in "v=" yields "" rather than an index error.
            if (!vUrl.contains("v=")) {
                vidId = Uri.parse(vUrl).getLastPathSegment();
            } else {
                vidId = vUrl.split("v=", -1)[1];
                int ampersandPosition = vidId.indexOf('&');
                if (ampersandPosition != -1) {
                    vidId = vidId.substring(0, ampersandPosition);
                }
            }
            Player.currentVideoId = vidId;
            // An empty id is replaced by the fixed id "111", so loadVideo never receives an empty
            // string.
            if (Player.currentVideoId.equalsIgnoreCase("")) {
                Player.currentVideoId = "111";
            }
            // Switches to YouTube mode. The stream layout is hidden and its media player stopped,
            // with mediaStopped set before stop(). The YouTube view is then shown, and the status
            // text, progress and ad view are cleared or hidden.
            player.videoLayout.setVisibility(View.GONE);
            player.mediaStopped = true;
            player.mediaPlayer.stop();
            player.youTubePlayerView.setVisibility(View.VISIBLE);
            player.statusText.setText("");
            player.statusText.setVisibility(View.GONE);
            player.statusProgress.setVisibility(View.GONE);
            player.adView.setVisibility(View.GONE);
            YouTubePlayer youTubePlayer = player.ytPlayerInstance;
            // An existing YouTube player instance loads the new id from 0 seconds; without one,
            // player.playYouTube() is called instead.
            if (youTubePlayer != null) {
                youTubePlayer.loadVideo(Player.currentVideoId, 0.0F);
            } else {
                player.playYouTube();
            }
        } else {
            // For a plain stream, any YouTube playback is paused before playStream() takes over.
            YouTubePlayer youTubePlayer = player.ytPlayerInstance;
            if (youTubePlayer != null) {
                youTubePlayer.pause();
            }
            player.playStream();
        }
    }
}

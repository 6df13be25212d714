package app.playlist;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import au.com.dalrelix.freewhatsuptv.MainActivity;
import au.com.dalrelix.freewhatsuptv.Player;
import au.com.dalrelix.freewhatsuptv.Player.ChannelSelectHandler;
import au.com.dalrelix.freewhatsuptv.R;

public class ChannelClickListener implements View.OnClickListener {

    public final VideoItem channel;
    public final int position;
    public final ChannelAdapter2 adapter;

    public ChannelClickListener(ChannelAdapter2 adapter, VideoItem channel, int position)
    {
        this.adapter = adapter;
        this.channel = channel;
        this.position = position;
    }


    @Override
    public void onClick(View view) {
        // The selection is stored before the player is touched.
        MainActivity.playlistStore.selectChannel(channel.getCf0(), adapter.playlistId);

        ChannelAdapter2.ChannelSelectListener selectListener = adapter.selectListener;
        long playlistId = adapter.playlistId;
        String channelTitle = channel.getCf6();
        String group = channel.getCf5();
        String logoPath = channel.getCf4();
        String streamPath = channel.getCf7();
        String details = channel.getCf8();

        // The selection is applied to the player that registered the handler
        ChannelSelectHandler handler = (ChannelSelectHandler) selectListener;
        // Throws ClassCastException unless the adapter's selectListener is a
        // Player.ChannelSelectHandler.
        Player player = handler.this$0;
        // Both flags are cleared before the new channel's fields are copied in.
        player.streamReady = player.streamStarted = false;
        player.playlistId = playlistId;
        player.channelTitle = channelTitle;
        player.channelGroup = group;
        player.channelLogo = logoPath;
        player.streamUrl = streamPath;
        player.channelDetails = details;
        player.channelPosition = position;

        // The same request is built for the logo, overlay and info views. An empty logo path is
        // passed as null.
        b.e.a.y logoRequest = handler.val$picasso.a(
                TextUtils.isEmpty(player.channelLogo) ? null : player.channelLogo);
        logoRequest.b(R.drawable.logo_ch);
        logoRequest.a(R.drawable.logo_ch);
        logoRequest.d = true;
        logoRequest.a();
        logoRequest.a(player.logoView, null);

        b.e.a.y overlayLogoRequest = handler.val$picasso.a(
                TextUtils.isEmpty(player.channelLogo) ? null : player.channelLogo);
        overlayLogoRequest.b(R.drawable.logo_ch);
        overlayLogoRequest.a(R.drawable.logo_ch);
        overlayLogoRequest.d = true;
        overlayLogoRequest.a();
        overlayLogoRequest.a(player.overlayLogoView, null);

        b.e.a.y infoLogoRequest = handler.val$picasso.a(
                TextUtils.isEmpty(player.channelLogo) ? null : player.channelLogo);
        infoLogoRequest.b(R.drawable.logo_ch);
        infoLogoRequest.a(R.drawable.logo_ch);
        infoLogoRequest.d = true;
        infoLogoRequest.a();
        infoLogoRequest.a(player.infoLogoView, null);

        player.titleText.setText(player.channelTitle);
        player.overlayTitleText.setText(player.channelTitle);

        // The length check guards substring(0, 25). Only the first 25 characters are searched, so
        // a URL of exactly 25 characters is never treated as YouTube.
        if (player.streamUrl.length() > 25 && player.streamUrl.substring(0, 25).contains("youtu")) {
            // Extract the YouTube video id from the stream URL
            String vUrl = player.streamUrl;
            String vidId;
            if (!vUrl.contains("v=")) {
                vidId = Uri.parse(vUrl).getLastPathSegment();
            } else {
                vidId = vUrl.split("v=")[1];
                int ampersandPosition = vidId.indexOf('&');
                if (ampersandPosition != -1) {
                    vidId = vidId.substring(0, ampersandPosition);
                }
            }
            Player.videoId = vidId;
            // An empty id is replaced with "111".
            if (Player.videoId.equalsIgnoreCase("")) {
                Player.videoId = "111";
            }
            // YouTube mode hides the native video view and all status and progress views, and
            // stops mediaPlayer.
            player.videoView.setVisibility(View.GONE);
            player.youTubeMode = true;
            player.mediaPlayer.stop();
            player.youTubeView.setVisibility(View.VISIBLE);
            player.statusText.setText("");
            player.statusText.setVisibility(View.GONE);
            player.statusView.setVisibility(View.GONE);
            player.progressView.setVisibility(View.GONE);
            b.a.a.a.b.f_2 youTubePlayer = player.youTubePlayer;
            // An existing YouTube player is reused. initYouTubePlayer runs only when none exists
            // yet.
            if (youTubePlayer != null) {
                youTubePlayer.a(Player.videoId, 0.0F);
            } else {
                player.initYouTubePlayer();
            }
        } else {
            // Any YouTube player is paused so it does not keep playing under the new stream.
            b.a.a.a.b.f_2 youTubePlayer = player.youTubePlayer;
            if (youTubePlayer != null) {
                youTubePlayer.pause();
            }
            player.playStream();
        }
    }
}

// Stand-in for android-youtube-player's AbstractYouTubePlayerListener (a renderer, not rebuilt
// here): every callback does nothing.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

/**
 * Overrides only these three callbacks, while the library's class overrides many more.
 */
public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override public void onReady(YouTubePlayer youTubePlayer) { }

    @Override public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality quality) { }

    @Override public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) { }
}

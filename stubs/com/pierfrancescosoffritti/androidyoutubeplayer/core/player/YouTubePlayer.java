// Stand-in for android-youtube-player's YouTubePlayer (a renderer, not rebuilt here).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public interface YouTubePlayer {
    void loadVideo(String videoId, float startSeconds);

    void pause();
}

// Stand-in for android-youtube-player's YouTubePlayerView (a renderer, not rebuilt here): it shows
// no video. A listener added gets onReady, on the main Looper, with a player that records the
// video loaded and whether it was paused.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleObserver;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {
    public final RecordingPlayer player = new RecordingPlayer();
    final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class RecordingPlayer implements YouTubePlayer {
        public String videoId;
        public boolean paused;

        @Override
        public void loadVideo(String videoId, float startSeconds) {
            this.videoId = videoId;
            paused = false;
        }

        @Override
        public void pause() {
            paused = true;
        }
    }

    public PlayerUiController getPlayerUiController() {
        // addView here adds the view to this layout and returns null; the library's controller
        // returns itself.
        return view -> {
            addView(view);
            return null;
        };
    }

    public boolean addYouTubePlayerListener(YouTubePlayerListener listener) {
        // Each listener gets onReady straight away, posted to the main Looper; the library waits
        // until its player is ready.
        new Handler(Looper.getMainLooper()).post(() -> listener.onReady(player));
        return true;
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return fullScreenListeners.add(listener);
    }

    public void enterFullScreen() {
        for (YouTubePlayerFullScreenListener listener : fullScreenListeners) {
            listener.onYouTubePlayerEnterFullScreen();
        }
    }
}

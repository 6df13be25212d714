// Stand-in for android-youtube-player's PlayerConstants (a renderer, not rebuilt here).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

/**
 * Unlike the library's PlayerConstants, this stub has no PlayerState enum.
 */
public class PlayerConstants {
    public enum PlayerError {
        UNKNOWN,
        INVALID_PARAMETER_IN_REQUEST,
        HTML_5_PLAYER,
        VIDEO_NOT_FOUND,
        VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER
    }

    public enum PlaybackQuality {
        UNKNOWN,
        SMALL,
        MEDIUM,
        LARGE,
        HD720,
        HD1080,
        HIGH_RES,
        DEFAULT
    }
}

// Stand-in for LibVLC's MediaPlayer (a native media engine, not rebuilt here): it decodes and shows
// nothing. play() reports Opening, Playing, then Vout (one video output) to the listener, pause()
// Paused and stop() Stopped, on the Looper of the thread that made it; there are no tracks.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    public static class Event extends VLCEvent {
        public static final int Opening = 258;
        public static final int Buffering = 259;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;
        public static final int PositionChanged = 268;
        public static final int SeekableChanged = 269;
        public static final int Vout = 274;
        public static final int ESAdded = 276;
        public static final int ESSelected = 278;

        public Event(int type) {
            super(type);
        }

        /**
         * Fixed at 0 here, whereas LibVLC gives the percentage that a Buffering event carries.
         */
        public float getBuffering() {
            return 0;
        }

        /**
         * Fixed at -1 here, whereas LibVLC gives the kind of stream that an ES event concerns.
         */
        public int getEsChangedType() {
            return -1;
        }
    }

    public interface EventListener {
        void onEvent(VLCEvent event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public enum ScaleType {
        SURFACE_BEST_FIT,
        SURFACE_FIT_SCREEN,
        SURFACE_16_9,
        SURFACE_4_3
    }

    final Handler handler = new Handler(Looper.myLooper());
    EventListener listener;
    Media media;
    ScaleType scale = ScaleType.SURFACE_BEST_FIT;
    boolean playing;
    boolean started;

    public MediaPlayer(LibVLC libVlc) {
    }

    private void report(int type) {
        handler.post(() -> {
            if (listener != null) listener.onEvent(new Event(type));
        });
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        playing = started = true;
        report(Event.Opening);
        report(Event.Playing);
        report(Event.Vout);
    }

    public void pause() {
        playing = false;
        report(Event.Paused);
    }

    public void stop() {
        playing = false;
        if (started) report(Event.Stopped);
        started = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        listener = null;
    }

    public void setVolume(int volume) {
    }

    public void setVideoScale(ScaleType scale) {
        this.scale = scale;
    }

    public ScaleType getVideoScale() {
        return scale;
    }

    public TrackDescription[] getAudioTracks() {
        return null;
    }

    public TrackDescription[] getSpuTracks() {
        return null;
    }

    public TrackDescription[] getVideoTracks() {
        return null;
    }

    public boolean setAudioTrack(int index) {
        return false;
    }

    public boolean setSpuTrack(int index) {
        return false;
    }

    public int getAudioTrack() {
        return -1;
    }

    public int getSpuTrack() {
        return -1;
    }

    /**
     * The position given is dropped and getPosition stays 0, whereas LibVLC seeks and reports
     * progress as a fraction from 0 to 1.
     */
    public void setPosition(float position) {
    }

    public float getPosition() {
        return 0;
    }

    /** The length of the media in ms; a live stream has none. */
    public long getLength() {
        return 0;
    }

    public void attachViews(VLCVideoLayout layout, Object displayManager, boolean subtitles, boolean textureView) {
    }

    public void detachViews() {
    }
}

/* Stand-in for ExoPlayer 2.6 (a media renderer, not served here): keeps the player's state, decodes nothing. */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps play/pause, playback state, position, volume and surface; listeners hear of each change
 * on the main looper, as the real player posts its events to the application thread.
 */
public class SimpleExoPlayer {
    /** Renderer types of the default renderers: video, audio, text, metadata. */
    private static final int[] RENDERER_TYPES = {2, 1, 3, 4};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;
    private long position;
    private float volume = 1f;
    private Surface surface;
    private MediaSource mediaSource;

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * The output, debug and video listeners below are dropped, so none of them ever hears an
     * event, unlike in the real player.
     */
    public void addMetadataOutput(MetadataOutput output) {
    }

    public void addTextOutput(TextOutput output) {
    }

    public void addAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void addVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void addVideoListener(VideoListener listener) {
    }

    /**
     * The real player goes through buffering while it loads, whereas this stub reports READY at
     * once and loads nothing.
     */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        playbackState = Player.STATE_READY;
        notifyStateChanged();
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    /**
     * The real player notifies only when the value actually changes, whereas this stub notifies on
     * every call.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        notifyStateChanged();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : listeners) {
                    listener.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_SEEK);
                    listener.onSeekProcessed();
                }
            }
        });
    }

    /**
     * Unlike the real player, the position never advances during playback; it changes only through
     * seekTo.
     */
    public long getCurrentPosition() {
        return position;
    }

    public long getContentPosition() {
        return position;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    /** Nothing is read, so the duration stays unknown. */
    public long getDuration() {
        return C.TIME_UNSET;
    }

    public int getBufferedPercentage() {
        return 0;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public Surface getVideoSurface() {
        return surface;
    }

    public void release() {
        listeners.clear();
        playWhenReady = false;
        playbackState = Player.STATE_IDLE;
        mediaSource = null;
    }

    private void notifyStateChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
        });
    }
}

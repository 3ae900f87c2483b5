/*
 * Shows video from one engine at a time on a SurfaceView that fills the view. Both the surface
 * callbacks and setup call initializeSurface, so whichever comes last hands the current surface to
 * the engine. Listeners live in the view's own list and are added to each engine that setup
 * builds. While no engine exists, the engine calls do nothing.
 */
package com.longtailvideo.jwplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.c.ExoPlayerEngine;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.playback.PlaybackApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays its config's file through the SDK's engine, drawing on a SurfaceView.
 */
public class JWPlayerView extends FrameLayout {
    /**
     * Outlives each engine; setup adds every entry to the new one.
     */
    private final List<PlaybackApi.StateListener> stateListeners = new ArrayList<>();
    private ExoPlayerEngine engine;
    private Surface surface;
    private boolean fullscreen;
    private boolean playingBeforePause;

    public JWPlayerView(Context context, PlayerConfig playerConfig) {
        super(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Covers a surface that arrives after setup has already built the engine.
                surface = holder.getSurface();
                initializeSurface();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surface = null;
                // Passes null, so the engine stops drawing to the destroyed surface.
                initializeSurface();
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setup(playerConfig);
    }

    /**
     * Replaces the engine with one for the config's file; a config without a file plays nothing.
     */
    public void setup(PlayerConfig playerConfig) {
        // Releases any earlier engine first, so a second setup never leaves two players alive.
        onDestroy();
        if (playerConfig.getFile() == null) {
            return;
        }
        // new Handler() binds to the calling thread's looper, so setup must run on a thread that
        // has one, such as the UI thread.
        engine = new ExoPlayerEngine(getContext(), playerConfig.getFile(), -1, null, new Handler(), null);
        for (PlaybackApi.StateListener listener : stateListeners) {
            engine.addStateListener(listener);
        }
        // surface may still be null here if the SurfaceView has not been created yet.
        initializeSurface();
        engine.setPlayWhenReady(playerConfig.getAutostart());
    }

    /** Hands the current drawing surface, if any, to the engine. */
    public void initializeSurface() {
        if (engine != null) {
            engine.setSurface(surface);
        }
    }

    /** The listener hears this view's engine, and the engines of later setups. */
    public void addStateListener(PlaybackApi.StateListener listener) {
        stateListeners.add(listener);
        if (engine != null) {
            engine.addStateListener(listener);
        }
    }

    public void play() {
        if (engine != null) {
            engine.setPlayWhenReady(true);
        }
    }

    /** Pauses and goes back to the start. */
    public void stop() {
        if (engine != null) {
            engine.setPlayWhenReady(false);
            engine.seekTo(0L);
        }
    }

    public void seek(long position) {
        if (engine != null) {
            engine.seekTo(position);
        }
    }

    public void setMute() {
        if (engine != null) {
            // No method here raises the volume again.
            engine.player.setVolume(0f);
        }
    }

    /** Hides the status bar while fullscreen; rotate turns the screen to landscape for it. */
    public void setFullscreen(boolean fullscreen, boolean rotate) {
        this.fullscreen = fullscreen;
        // Window flags and orientation need an Activity; with any other context only the field
        // changes.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (rotate) {
                // Leaving fullscreen sets the orientation to unspecified, not to what it was
                // before.
                activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    /** Plays again if it was playing when paused. */
    public void onResume() {
        if (engine != null && playingBeforePause) {
            engine.setPlayWhenReady(true);
        }
    }

    public void onPause() {
        if (engine != null) {
            // Stores the engine's playWhenReady so onResume restarts only playback that was
            // wanted; with no engine the last stored value stays.
            playingBeforePause = engine.player.getPlayWhenReady();
            engine.setPlayWhenReady(false);
        }
    }

    /** Releases the engine. */
    public void onDestroy() {
        if (engine != null) {
            engine.player.release();
            // Cleared so the other methods see no engine and do nothing.
            engine = null;
        }
    }
}

package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;
import android.os.Looper;

/**
 * An event that polls: between start() and stop(), update() runs on the main thread every
 * UPDATE_INTERVAL_MS.
 */
public abstract class PlayerEvent {
    private static final long UPDATE_INTERVAL_MS = 250;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            update();
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public abstract void update();

    public final void start() {
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public final void stop() {
        handler.removeCallbacks(poll);
    }
}

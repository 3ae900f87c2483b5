/*
 * Static facade that binds MediaService through the application context and forwards each command
 * to the bound interface, kept in a single static field that every caller shares. The field is set
 * when the connection reports the service and cleared on disconnect or unbind. Each forwarding
 * method checks the field first, so calls made after binding but before the connection arrives, or
 * after unbinding, reach nothing.
 */
package com.wm.remusic.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.wm.remusic.MediaAidlInterface;
import com.wm.remusic.info.MusicInfo;

import java.util.HashMap;

/**
 * Static client of MediaService. Before a service is bound, queries answer as for an empty queue
 * and commands do nothing.
 */
public class MusicPlayer {
    /**
     * Shared by all callers and bindings; a later binding replaces it when its connection arrives.
     */
    private static MediaAidlInterface mService;

    /**
     * Keeps the context and connection used to bind, so unbindFromService undoes exactly that
     * binding.
     */
    public static final class ServiceToken {
        private final Context mContext;
        private final ServiceConnection mConnection;

        ServiceToken(Context context, ServiceConnection connection) {
            mContext = context;
            mConnection = connection;
        }
    }

    /** Binds the music service; callback hears of it once MusicPlayer's own calls can reach it. */
    public static ServiceToken bindToService(Context context, final ServiceConnection callback) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = MediaAidlInterface.Stub.asInterface(service);
                callback.onServiceConnected(name, service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The caller's callback hears of the loss first, and the field is cleared only
                // after it returns.
                callback.onServiceDisconnected(name);
                mService = null;
            }
        };
        // Binding through the application context ties the binding to the app rather than to the
        // calling activity, so it lasts until unbindFromService.
        Context appContext = context.getApplicationContext();
        // BIND_AUTO_CREATE starts the service when needed; on a false result no binding exists and
        // null is returned, a value unbindFromService cannot take.
        if (!appContext.bindService(new Intent(appContext, MediaService.class), connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        return new ServiceToken(appContext, connection);
    }

    public static void unbindFromService(ServiceToken token) {
        token.mContext.unbindService(token.mConnection);
        // Cleared here at once, because the platform does not call onServiceDisconnected for an
        // unbind that the app asked for.
        mService = null;
    }

    public static void playAll(HashMap<Long, MusicInfo> infos, long[] list, int position, boolean forceShuffle) {
        if (mService != null) {
            // forceShuffle can only switch shuffle on; when it is false the current repeat mode is
            // kept.
            if (forceShuffle) {
                mService.setRepeatMode(MediaService.REPEAT_SHUFFLE);
            }
            mService.open(infos, list, position);
        }
    }

    public static boolean isPlaying() {
        return mService != null && mService.isPlaying();
    }

    public static int getRepeatMode() {
        // 0 matches none of MediaService's repeat constants, so an unbound player reports no mode.
        return mService != null ? mService.getRepeatMode() : 0;
    }

    public static void setRepeatMode(int mode) {
        if (mService != null) {
            mService.setRepeatMode(mode);
        }
    }

    public static void setRepeatTimes(int times) {
        if (mService != null) {
            mService.setRepeatTimes(times);
        }
    }

    public static void playOrPause() {
        if (mService != null) {
            // Toggles by the service's recorded wish to play rather than by audible sound, so a
            // track that is still preparing counts as playing and is paused.
            if (mService.isPlaying()) {
                mService.pause();
            } else {
                mService.play();
            }
        }
    }

    public static void previous(Context context, boolean force) {
        if (mService != null) {
            mService.prev(force);
        }
    }

    public static void next() {
        if (mService != null) {
            mService.next();
        }
    }

    public static int getQueueSize() {
        return mService != null ? mService.getQueueSize() : 0;
    }

    public static int getQueuePosition() {
        return mService != null ? mService.getQueuePosition() : 0;
    }
}

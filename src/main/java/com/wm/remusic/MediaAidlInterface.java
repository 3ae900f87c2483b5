package com.wm.remusic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.wm.remusic.info.MusicInfo;

import java.util.HashMap;

/**
 * What the music service offers to its clients. The service runs in the app's own process, so its
 * binder is the service's implementation itself.
 */
public interface MediaAidlInterface extends IInterface {
    /** Plays ids[position] of the new queue; infos gives each id's track. */
    void open(HashMap<Long, MusicInfo> infos, long[] ids, int position);

    void play();

    void pause();

    boolean isPlaying();

    void next();

    /** Goes to the previous track, or back to the start of this one when it has played past 3 s and force is false. */
    void prev(boolean force);

    int getRepeatMode();

    void setRepeatMode(int repeatMode);

    void setRepeatTimes(int repeatTimes);

    int getQueueSize();

    int getQueuePosition();

    abstract class Stub extends Binder implements MediaAidlInterface {
        private static final String DESCRIPTOR = "com.wm.remusic.MediaAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MediaAidlInterface asInterface(IBinder obj) {
            return obj == null ? null : (MediaAidlInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

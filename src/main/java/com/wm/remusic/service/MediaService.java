/*
 * Plays a queue of track ids through one MediaPlayer, looking up each id's file path in the info
 * map. Clients drive it through the binder that onBind returns, and its stub methods share state
 * with the player's prepared, completion and error listeners. mPlaying records what the client
 * wants and mPrepared whether the player can act on it yet, so a play request made while a track
 * is still preparing is carried out in onPrepared. moveTo is the one method that switches tracks,
 * and nextPosition picks the following index by the repeat mode.
 */
package com.wm.remusic.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.wm.remusic.MediaAidlInterface;
import com.wm.remusic.info.MusicInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

/**
 * Plays a queue of tracks with MediaPlayer. When a track completes it plays again for each repeat
 * time left, then the queue moves on by the repeat mode. Clients hear PLAYSTATE_CHANGED when
 * playing starts or pauses and MUSIC_CHANGED when the track changes.
 */
public class MediaService extends Service {
    public static final String PLAYSTATE_CHANGED = "com.wm.remusic.playstatechanged";
    public static final String MUSIC_CHANGED = "com.wm.remusi.change_music";
    /** Plays the current track again. */
    public static final int REPEAT_CURRENT = 1;
    /** Plays the queue in order, from the start again after the last. */
    public static final int REPEAT_ALL = 2;
    /** Plays a random next track. */
    public static final int REPEAT_SHUFFLE = 3;
    private static final String TAG = "MediaService";

    private final Random mRandom = new Random();
    /**
     * One stub, created with the service, is handed to every client that binds.
     */
    private final IBinder mBinder = new ServiceStub();
    private MediaPlayer mPlayer;
    /**
     * The queue starts empty, so before open its size reads as 0 and next does nothing.
     */
    private HashMap<Long, MusicInfo> mInfos = new HashMap<>();
    private long[] mIds = new long[0];
    /**
     * Index into mIds of the current track.
     */
    private int mPosition;
    private int mRepeatMode = REPEAT_ALL;
    /**
     * mRepeatTimes is how many extra plays each track gets; mTimesRepeated counts the extra plays
     * already made for the current track, and moveTo resets it to 0.
     */
    private int mRepeatTimes;
    private int mTimesRepeated;
    /**
     * mPlaying is the client's wish to play; mPrepared is true only between onPrepared and the
     * next moveTo or error, and play, pause and prev touch the player only while it is set.
     */
    private boolean mPlaying;
    private boolean mPrepared;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                // Starts only if playing is still wanted, so a pause that arrives during
                // preparation leaves the track loaded but silent.
                if (mPlaying) {
                    mp.start();
                    sendBroadcast(new Intent(PLAYSTATE_CHANGED));
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Replays while repeat times remain, or without end in REPEAT_CURRENT. Example:
                // with mRepeatTimes 2, the first completion sees 0 < 2 and the second 1 < 2, so
                // the track replays twice; at the third completion 2 < 2 fails and the queue moves
                // on.
                if (mTimesRepeated < mRepeatTimes || mRepeatMode == REPEAT_CURRENT) {
                    mTimesRepeated++;
                    mp.seekTo(0);
                    mp.start();
                } else {
                    moveTo(nextPosition());
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "playback error " + what + "/" + extra);
                // Clearing both flags makes play and pause leave the player alone until moveTo
                // prepares a track again.
                mPrepared = false;
                mPlaying = false;
                sendBroadcast(new Intent(PLAYSTATE_CHANGED));
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener for it as well.
                return true;
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Frees the native player; no MediaPlayer call may follow this.
        mPlayer.release();
        super.onDestroy();
    }

    private int nextPosition() {
        // Shuffle picks among the other tracks only: nextInt draws one of length - 1 values, and
        // any draw at or above the current index is shifted up by one. Example: 3 tracks at
        // position 1, draws 0 and 1 become 0 and 2, so the current track is never chosen.
        if (mRepeatMode == REPEAT_SHUFFLE && mIds.length > 1) {
            int next = mRandom.nextInt(mIds.length - 1);
            return next < mPosition ? next : next + 1;
        }
        // Steps forward and wraps: with 3 tracks, position 2 gives 0. The queue must not be empty
        // here, as the modulo by 0 would throw ArithmeticException; next checks the length before
        // it calls this.
        return (mPosition + 1) % mIds.length;
    }

    /** Makes position the current track and plays it from the start. */
    private void moveTo(int position) {
        // With an empty queue nothing changes, not even the position.
        if (mIds.length == 0) {
            return;
        }
        mPosition = position;
        mTimesRepeated = 0;
        // mPrepared is cleared so that play and pause leave the player alone until onPrepared, and
        // mPlaying is set so the new track starts as soon as it is ready.
        mPrepared = false;
        mPlaying = true;
        // reset puts the player back to idle, the only state setDataSource accepts, whatever state
        // the previous track left it in.
        mPlayer.reset();
        try {
            // position must index into mIds, and mInfos must hold an entry for that id.
            mPlayer.setDataSource(mInfos.get(mIds[position]).getPath());
            // prepareAsync returns at once; playback starts later, in onPrepared.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // When the path cannot be opened, the track stays unprepared and nothing plays, but
            // mPlaying stays true and MUSIC_CHANGED is still sent.
            Log.e(TAG, "cannot open track " + position, e);
        }
        sendBroadcast(new Intent(MUSIC_CHANGED));
    }

    private final class ServiceStub extends MediaAidlInterface.Stub {
        @Override
        public void open(HashMap<Long, MusicInfo> infos, long[] ids, int position) {
            // The given map and array are stored as they are, without copying.
            mInfos = infos;
            mIds = ids;
            moveTo(position);
        }

        @Override
        public void play() {
            // The wish is recorded even before preparation ends, and onPrepared then starts the
            // track; the broadcast goes out either way, so listeners may hear it before any sound
            // starts.
            mPlaying = true;
            if (mPrepared) {
                mPlayer.start();
            }
            sendBroadcast(new Intent(PLAYSTATE_CHANGED));
        }

        @Override
        public void pause() {
            mPlaying = false;
            if (mPrepared) {
                mPlayer.pause();
            }
            sendBroadcast(new Intent(PLAYSTATE_CHANGED));
        }

        @Override
        public boolean isPlaying() {
            return mPlaying;
        }

        @Override
        public void next() {
            if (mIds.length > 0) {
                moveTo(nextPosition());
            }
        }

        @Override
        public void prev(boolean force) {
            // After more than 3000 ms on a prepared track, and without force, the track restarts;
            // otherwise the queue steps back with wrap-around, e.g. position 0 of 3 tracks gives
            // (0 - 1 + 3) % 3 = 2.
            if (!force && mPrepared && mPlayer.getCurrentPosition() > 3000) {
                mPlayer.seekTo(0);
            } else if (mIds.length > 0) {
                moveTo((mPosition - 1 + mIds.length) % mIds.length);
            }
        }

        @Override
        public int getRepeatMode() {
            return mRepeatMode;
        }

        @Override
        public void setRepeatMode(int repeatMode) {
            // Any int is stored: values other than the three constants behave like REPEAT_ALL in
            // nextPosition, and REPEAT_CURRENT is the only mode that changes what completion does.
            mRepeatMode = repeatMode;
        }

        @Override
        public void setRepeatTimes(int repeatTimes) {
            // Takes effect at the next completion; a value at or below the count already made
            // moves the queue on at that point.
            mRepeatTimes = repeatTimes;
        }

        @Override
        public int getQueueSize() {
            return mIds.length;
        }

        @Override
        public int getQueuePosition() {
            return mPosition;
        }
    }
}

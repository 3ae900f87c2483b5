/*
 * Turns the music service's play-state and track-change broadcasts into an audioStatusChange event
 * for JavaScript, carrying the current track's URL and whether it is playing. AudioPlayerManager
 * creates it with the play list and replaces that list through setAudioInfo. The URL is looked up
 * by the service's queue position. Broadcasts are ignored once the weakly held activity has been
 * collected.
 */
package com.fenteria.audioplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.wm.remusic.service.MusicPlayer;

import java.lang.ref.WeakReference;

public class PlaybackStatus extends BroadcastReceiver {

    private boolean status;

    private  ReactApplicationContext mContext;

    private ReadableArray audioInfo;

    /**
     * Held weakly so the registered receiver does not keep the activity alive; onReceive does
     * nothing once it is cleared.
     */
    private final WeakReference<Activity> mReference;

    public PlaybackStatus(Activity activity, ReactApplicationContext context, ReadableArray audioInfo) {
        this.mContext = context;
        this.audioInfo = audioInfo;
        mReference = new WeakReference<Activity>(activity);
    }

    public void setAudioInfo(ReadableArray audioInfo) {
        this.audioInfo = audioInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Activity activity = mReference.get();

        if (activity != null) {
            // Only playstatechanged and change_music produce an event; every other action listed
            // is matched and ignored.
            if (action.equals("com.wm.remusic.metachanged")) {
            } else if (action.equals("com.wm.remusic.playstatechanged")) { //播放暂停播放回调
                sendPlayStatus();
            } else if (action.equals("com.wm.remusic.prepared")) {
            } else if (action.equals("com.wm.remusic.bufferup")) {
            } else if (action.equals("com.wm.remusic.loading")) {
            } else if (action.equals("com.wm.remusic.refresh")) {
            } else if (action.equals("com.wm.remusic.musiccountchanged")
                    || action.equals("com.wm.remusic.playlistcountchanged")) {
            } else if (action.equals("com.wm.remusic.queuechanged")) {
            } else if (action.equals("com.wm.remusic.trackerror")) {
            } else if (action.equals("com.wm.remusi.change_music")) {
                sendPlayStatus();
            }
        }
    }

    private void sendPlayStatus() {
        WritableMap params = Arguments.createMap();
        // The queue position must be a valid index into the list last passed in.
        params.putString("item", audioInfo.getString(MusicPlayer.getQueuePosition()));
        params.putBoolean("status", MusicPlayer.isPlaying());
        // JS receives a map with "item", the URL string, and "status", a boolean.
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("audioStatusChange", params);
    }

}

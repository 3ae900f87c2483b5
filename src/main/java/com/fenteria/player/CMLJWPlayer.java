/*
 * A JW Player view driven by React Native's host lifecycle: onHostResume, onHostPause and
 * onHostDestroy each log a line under the tag "React" and then call the view's own onResume,
 * onPause or onDestroy. JWPlayerUIManeger creates it and registers it as the lifecycle listener.
 */
package com.fenteria.player;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;

public class CMLJWPlayer extends JWPlayerView implements LifecycleEventListener {

    private static String TAG = "React";

    public CMLJWPlayer(Context context, PlayerConfig playerConfig){
        super(context, playerConfig);
    }

    @Override
    public void onHostResume() {
        Log.d(TAG, "onHostResume: ");
        this.onResume();
    }

    @Override
    public void onHostPause() {
        Log.d(TAG, "onHostPause: ");
        this.onPause();
    }

    @Override
    public void onHostDestroy() {
        Log.d(TAG, "onHostDestroy: ");
        this.onDestroy();
    }
}

/*
 * Backs the React Native component "JWPlayerView" with CMLJWPlayer views. createViewInstance
 * builds an empty PlayerConfig and a player on the current activity, registers the player for host
 * lifecycle events and makes it fill its parent. The "sources" prop then writes the first source's
 * file into that config, sets the player up with it and starts playback muted. Dropping the view
 * destroys its player.
 */
package com.fenteria.reactnative;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenteria.player.CMLJWPlayer;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;

public class JWPlayerUIManeger extends SimpleViewManager<CMLJWPlayer> {

    /**
     * Every createViewInstance call replaces both fields, so setSources edits the config built
     * most recently, whichever view it is given.
     */
    private PlayerConfig mPlayerConfig;
    private CMLJWPlayer mPlayerView;

    @Override
    public String getName() {
        return "JWPlayerView";
    }

    @Override
    protected CMLJWPlayer createViewInstance(ThemedReactContext reactContext) {
        mPlayerConfig = new PlayerConfig.Builder()
                .build();

        Activity activity = reactContext.getCurrentActivity();

        mPlayerView = new CMLJWPlayer(activity, mPlayerConfig);
        // Host resume, pause and destroy reach the player.
        reactContext.addLifecycleEventListener(mPlayerView);


        mPlayerView.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));

        mPlayerView.initializeSurface();

        return mPlayerView;
    }

    @ReactProp(name = "sources")
    public void setSources(CMLJWPlayer view, ReadableArray sources) {
        Log.d("react", "setSource: " +  sources);

        // An empty array leaves the view unchanged, and errors are printed and swallowed. Controls
        // are turned on in the config before setup(), so the setup includes them.
        if(sources.size() >= 1) {
            try {
                ReadableMap source = sources.getMap(0);
                String file = source.getString("file");
                mPlayerConfig.setFile(file);
                mPlayerConfig.setControls(true);

                view.initializeSurface();
                view.setup(mPlayerConfig);
                view.bringToFront();
                // The height switches from MATCH_PARENT, set at creation, to WRAP_CONTENT.
                view.setLayoutParams(
                        new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        ));
                view.stop();
                view.play();
                view.clearDisappearingChildren();
                view.requestFocusFromTouch();
                view.showContextMenu();

                view.setMute();
                view.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDropViewInstance(CMLJWPlayer view) {
        super.onDropViewInstance(view);

        // Releases the player when React removes the view.
        view.onDestroy();
    }
}

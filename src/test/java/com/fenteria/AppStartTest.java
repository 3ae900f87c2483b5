/*
 * Robolectric tests that start the main activity and check what its React Native host wires up.
 * They cover the splash dialog, the native modules and the view manager that JavaScript reaches by
 * name, the module call that launches the full-screen player, and how the player view's engine
 * follows the activity's pause, resume and destroy. They also cover the store link, which needs a
 * live activity, and the WX entry activity, which finishes as soon as it is created.
 */
package com.fenteria;

import static com.fenteria.player.CMLPlayerActivityTest.engineOf;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.PlainArray;
import com.facebook.react.bridge.PlainMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.UriMediaSource;
import com.fenteria.evaluate.AppStoreManager;
import com.fenteria.player.CMLJWPlayer;
import com.fenteria.player.CMLPlayerActivity;
import com.fenteria.reactnative.JWPlayerModule;
import com.fenteria.reactnative.JWPlayerUIManeger;
import com.fenteria.splashscreen.SplashScreen;
import com.fenteria.wxapi.WXEntryActivity;
import com.longtailvideo.jwplayer.c.ExoPlayerEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * setup drives the activity through create, start and resume, so each test begins with the app
     * on screen; JUnit makes a new test object for each method, so every test gets a fresh
     * activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final ReactApplicationContext react = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactContext();

    @Test
    public void launcherShowsSplashAndBuildsModulesThatJsHides() {
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // Looks each module up by the name JavaScript uses; the name doubles as the assertion
        // message, so a failure says which module is missing.
        for (String name : new String[]{"JWPlayerModule", "appstoremodule", "AudioPlayerManager", "SplashScreen"}) {
            assertNotNull(name, react.getNativeModule(name));
        }
        assertTrue(react.getViewManager("JWPlayerView") instanceof JWPlayerUIManeger);
        ((SplashScreen) react.getNativeModule("SplashScreen")).hide();
        // hide dismisses the splash through the main looper, so it is idled before the dialog is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(splash.isShowing());
    }

    @Test
    public void playOpensThePlayerWithSeekInMs() {
        JWPlayerModule module = (JWPlayerModule) react.getNativeModule("JWPlayerModule");
        // An empty list, and a seek that is not a number, must both start no activity.
        module.play(PlainArray.of());
        module.play(PlainArray.of(PlainMap.of("file", "http://h/a.mp4", "seek", "soon")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A numeric seek given as text in seconds reaches the intent in milliseconds: "12" becomes
        // 12000.
        module.play(PlainArray.of(PlainMap.of("file", "http://h/a.mp4", "seek", "12")));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CMLPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://h/a.mp4", started.getStringExtra("URL"));
        assertEquals(12000L, started.getLongExtra("SEEK", 0));
    }

    @Test
    public void playerViewFollowsItsSourcesAndTheHost() throws Exception {
        JWPlayerUIManeger manager = (JWPlayerUIManeger) react.getViewManager("JWPlayerView");
        CMLJWPlayer view = manager.createView(new ThemedReactContext(react));
        // The view is built on the activity itself, not on the themed React context it was given.
        assertSame(activity, view.getContext());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // With no sources the view makes no engine.
        manager.setSources(view, PlainArray.of());
        assertNull(engineOf(view));
        // One source gives an engine that plays that URI muted, at volume 0, with play-when-ready
        // on.
        manager.setSources(view, PlainArray.of(PlainMap.of("file", "http://h/v.m3u8")));
        ExoPlayerEngine engine = engineOf(view);
        assertEquals(Uri.parse("http://h/v.m3u8"), ((UriMediaSource) engine.player.getMediaSource()).uri);
        assertEquals(0f, engine.player.getVolume(), 0f);
        assertTrue(engine.player.getPlayWhenReady());
        // The engine follows its host: pausing the activity turns play-when-ready off and resuming
        // turns it on again.
        controller.pause();
        assertFalse(engine.player.getPlayWhenReady());
        controller.resume();
        assertTrue(engine.player.getPlayWhenReady());
        // Dropping the view detaches its engine and leaves the player idle.
        manager.onDropViewInstance(view);
        assertNull(engineOf(view));
        assertEquals(Player.STATE_IDLE, engine.player.getPlaybackState());

        CMLJWPlayer other = manager.createView(new ThemedReactContext(react));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(other);
        manager.setSources(other, PlainArray.of(PlainMap.of("file", "http://h/w.mp4")));
        assertNotNull(engineOf(other));
        // Destroying the activity also releases the engine of a view that is still attached.
        controller.pause().stop().destroy();
        assertNull(engineOf(other));
    }

    @Test
    public void goAppStoreOpensTheMarketOnlyWithAnActivity() {
        AppStoreManager store = (AppStoreManager) react.getNativeModule("appstoremodule");
        // With a live activity, goAppStore starts a VIEW intent for the app's store page in a new
        // task.
        store.goAppStore();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.fenteria"), market.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, market.getFlags());
        // Once the activity is destroyed, the same call starts nothing.
        controller.pause().stop().destroy();
        store.goAppStore();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wxEntryClosesAtOnce() {
        // setup runs create, so an activity that finishes during creation already reports
        // finishing here.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}

/*
 * Robolectric tests of the full-screen player activity, which is started with a URL and an
 * optional seek in ms. The tests find the player view in its fragment container and read the
 * view's private engine by reflection. They check the start position, full screen, keeping the
 * screen on while playing, the status text, and how the back key and the back button close the
 * activity.
 */
package com.fenteria.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenteria.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.UriMediaSource;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.c.ExoPlayerEngine;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CMLPlayerActivityTest {
    private static final String URL = "http://127.0.0.1/a.mp4";

    /** The engine a player view plays through. */
    public static ExoPlayerEngine engineOf(JWPlayerView view) throws Exception {
        // getDeclaredField finds only fields declared on JWPlayerView itself; setAccessible opens
        // the private field, and AppStartTest reads engines through this too.
        Field field = JWPlayerView.class.getDeclaredField("engine");
        field.setAccessible(true);
        return (ExoPlayerEngine) field.get(view);
    }

    private CMLPlayerActivity launch(Intent intent) {
        // setup runs create, start and resume; idling then lets posted player work run before the
        // checks.
        CMLPlayerActivity activity = Robolectric.buildActivity(CMLPlayerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static JWPlayerView playerOf(Activity activity) {
        return (JWPlayerView) ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
    }

    private static boolean screenKeptOn(Activity activity) {
        // True while FLAG_KEEP_SCREEN_ON is set among the window's flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private static void pressBack(Activity activity) {
        // A full press is a key-down followed by a key-up, and an activity acts on back at the
        // key-up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void playsFullscreenFromTheSeekAndBackLeavesFullscreenFirst() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // launch only starts an intent from the caller; the test builds the activity from that
        // intent, so it gets exactly the extras launch wrote.
        CMLPlayerActivity.launch(caller, URL, 12000);
        CMLPlayerActivity activity = launch(shadowOf(caller).getNextStartedActivity());
        JWPlayerView player = playerOf(activity);
        ExoPlayerEngine engine = engineOf(player);
        assertEquals(Uri.parse(URL), ((UriMediaSource) engine.player.getMediaSource()).uri);
        assertTrue(engine.player.getPlayWhenReady());
        // The engine's position reflects the 12000 ms seek.
        assertEquals(12000, engine.getPosition());
        assertTrue(player.getFullscreen());
        assertTrue(screenKeptOn(activity));
        TextView output = (TextView) activity.findViewById(R.id.output);
        // state=3 in the status text is the ready state.
        assertTrue(output.getText().toString().contains("playWhenReady=true state=3"));

        // Turning play-when-ready off clears the keep-screen-on flag.
        engine.setPlayWhenReady(false);
        ShadowLooper.idleMainLooper();
        assertFalse(screenKeptOn(activity));
        // A player error is written into the status text.
        engine.onPlayerError(ExoPlaybackException.createForSource(new IOException("gone")));
        assertTrue(output.getText().toString().contains("onError"));

        // The first back only leaves full screen; the second one finishes the activity.
        pressBack(activity);
        assertFalse(player.getFullscreen());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutSeekItStartsAtZeroAndTheBackImageCloses() throws Exception {
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), CMLPlayerActivity.class).putExtra("URL", URL);
        CMLPlayerActivity activity = launch(intent);
        // Without a SEEK extra, playback starts at 0.
        assertEquals(0, engineOf(playerOf(activity)).getPosition());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}

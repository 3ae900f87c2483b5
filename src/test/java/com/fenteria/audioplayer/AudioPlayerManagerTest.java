/*
 * Robolectric tests of the React Native audio module, which plays through the MediaService queue.
 * Each test starts the main activity, plays a playlist through the module, then checks the queue
 * through MusicPlayer and the events the module sent to JavaScript. Those events are read back
 * from the log under the ReactNativeJS tag, so the helpers clear the log first and idle the main
 * looper so that broadcasts and posted work run before the checks. MediaPlayer here is
 * Robolectric's shadow, which needs media info registered for a URL before it can prepare that
 * URL.
 */
package com.fenteria.audioplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.PlainArray;
import com.fenteria.MainActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;
import com.wm.remusic.service.MediaService;
import com.wm.remusic.service.MusicPlayer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerManagerTest {
    /**
     * These URLs serve as keys for the shadow MediaPlayer's media info, which describe registers.
     */
    private static final String[] URLS = {"http://127.0.0.1:9/0.mp3", "http://127.0.0.1:9/1.mp3", "http://127.0.0.1:9/2.mp3"};
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private AudioPlayerManager audio;

    @Before
    public void startApp() {
        // Registered before the activity starts, so the bind the app makes during setup receives
        // the service's binder.
        bindable(MediaService.class);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        audio = (AudioPlayerManager) ((ReactApplication) app).getReactNativeHost().getReactContext().getNativeModule("AudioPlayerManager");
    }

    /** Robolectric hands a bound service's binder to its clients only when told which it is. */
    private void bindable(Class<? extends Service> service) {
        Intent intent = new Intent(app, service);
        // Any bindService with an equal intent now gets this binder; setupService creates the
        // service and runs onCreate, so its MediaPlayer and listeners exist.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                Robolectric.setupService(service).onBind(intent));
    }

    @After
    public void closeApp() {
        // Tears down the host after each test; as the unbinding test shows, destroying it unbinds
        // the music service.
        controller.pause().stop().destroy();
    }

    private static void describe(String... urls) {
        for (String url : urls) {
            // Each URL gets a 60000 ms duration and a 0 ms preparation delay, so idling the main
            // looper is enough for a queued track to become prepared.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    private void play(PlainArray list, int index) {
        // Clearing first leaves only this call's events in the log; idling then runs the
        // broadcasts and callbacks it sets off.
        ShadowLog.clear();
        audio.playFromPlaylist(list, index);
        ShadowLooper.idleMainLooper();
    }

    /** What the JS side received as event, in order. */
    private static List<String> emitted(String event) {
        List<String> payloads = new ArrayList<>();
        // Keeps the payload of lines like "RCTDeviceEventEmitter.emit [audioTypeChange, 2]",
        // dropping the prefix and the closing bracket; that example yields "2".
        String prefix = "RCTDeviceEventEmitter.emit [" + event + ", ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            if (item.msg.startsWith(prefix)) {
                payloads.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return payloads;
    }

    private static String status(String url, boolean playing) {
        // The payload's text form: a map that prints item before status.
        return "{item=" + url + ", status=" + playing + "}";
    }

    @Test
    public void playlistPlaysFromTheIndexAndFollowsJs() {
        describe(URLS);
        play(PlainArray.of((Object[]) URLS), 1);
        // The first playlist reports type "2", the value of the service's default mode,
        // REPEAT_ALL.
        assertEquals(Arrays.asList("2"), emitted("audioTypeChange"));
        assertEquals(1, MusicPlayer.getQueuePosition());
        assertTrue(MusicPlayer.isPlaying());
        assertTrue(emitted("audioStatusChange").contains(status(URLS[1], true)));

        // With the list reversed, index 2 plays URLS[0].
        play(PlainArray.of(URLS[2], URLS[1], URLS[0]), 2);
        assertEquals(2, MusicPlayer.getQueuePosition());
        assertTrue(emitted("audioStatusChange").contains(status(URLS[0], true)));
        // In REPEAT_ALL, next wraps from 2 to 0; playPre then goes back to 2 rather than
        // restarting, since the track has barely begun.
        audio.playNext();
        assertEquals(0, MusicPlayer.getQueuePosition());
        audio.playPre();
        assertEquals(2, MusicPlayer.getQueuePosition());
        audio.playOrPause();
        assertFalse(MusicPlayer.isPlaying());
        audio.playOrPause();
        assertTrue(MusicPlayer.isPlaying());
        final Object[][] data = new Object[1][];
        // manageData calls its callback before returning, so the array is already filled when the
        // assertion runs.
        audio.manageData(args -> data[0] = args);
        assertArrayEquals(new Object[]{true, 2, 1}, data[0]);

        // Idling before the clear drops events still pending from the steps above, so the check
        // sees only what the metachanged broadcast causes.
        ShadowLooper.idleMainLooper();
        ShadowLog.clear();
        app.sendBroadcast(new Intent("com.wm.remusic.metachanged"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, emitted("audioStatusChange").size());
    }

    @Test
    public void typeAndLoopTimesCycle() {
        describe(URLS);
        play(PlainArray.of((Object[]) URLS), 0);
        List<Integer> modes = new ArrayList<>();
        // Each round changes the type and then the loop times; the types run 3, 1, 2 (shuffle,
        // current, all), and subList(1, 4) skips the type event sent by play.
        for (int i = 0; i < 3; i++) {
            audio.changeType();
            audio.changeLoopTimes();
            modes.add(MusicPlayer.getRepeatMode());
        }
        assertEquals(Arrays.asList(3, 1, 2), modes);
        assertEquals(Arrays.asList("3", "1", "2"), emitted("audioTypeChange").subList(1, 4));
        assertEquals(Arrays.asList("2", "1", "2"), emitted("audioLoopTimesChange"));
        // Idles 150 s of looper time, two and a half track lengths, and expects the queue still at
        // position 0.
        ShadowLooper.idleMainLooper(150, TimeUnit.SECONDS);
        assertEquals(0, MusicPlayer.getQueuePosition());
    }

    @Test
    public void hostDestroyUnbindsAndALaterPlaylistBindsAgain() {
        describe(URLS);
        play(PlainArray.of((Object[]) URLS), 0);
        // Destroying the host unbinds exactly one connection and clears MusicPlayer's service, so
        // the queue then reads as empty.
        controller.pause().stop().destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(0, MusicPlayer.getQueueSize());
        ShadowLog.clear();
        // With the host gone, a play-state broadcast produces no status event.
        app.sendBroadcast(new Intent("com.wm.remusic.playstatechanged"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, emitted("audioStatusChange").size());

        // A new activity and a new playlist bind again, still to the binder registered in
        // startApp.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        play(PlainArray.of((Object[]) URLS), 2);
        assertEquals(2, MusicPlayer.getQueuePosition());
        assertTrue(MusicPlayer.isPlaying());
    }

    @Test
    public void downloadsTheCurrentTrackAndDeletesIt() throws Exception {
        // Port 0 lets the system choose a free port, read back later from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final byte[] body = "audio bytes".getBytes();
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/song.mp3");
            // Only /song.mp3 gets a body; any other path gets 404, where length -1 means no body
            // follows.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The download library's separate-process service is made bindable in the same way as the
        // music service.
        bindable(FileDownloadService.SeparateProcessService.class);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String song = base + "/song.mp3";
        // Both URLs are described so that both tracks can be queued and prepared.
        describe(song, base + "/missing.mp3");
        try {
            play(PlainArray.of(song, base + "/missing.mp3"), 0);
            final Object[][] downloaded = new Object[1][];
            audio.isDownloaded(args -> downloaded[0] = args);
            // The current track starts out not downloaded; downloading the reachable song reports
            // "2".
            assertEquals(false, downloaded[0][0]);
            assertEquals(Arrays.asList("2"), download());
            audio.isDownloaded(args -> downloaded[0] = args);
            assertEquals(true, downloaded[0][0]);
            // Deleting the file by its URL makes it read as not downloaded again.
            audio.deleteAudio(song);
            audio.isDownloaded(args -> downloaded[0] = args);
            assertEquals(false, downloaded[0][0]);

            // The next track's URL answers 404, and its download reports "0".
            audio.playNext();
            assertEquals(Arrays.asList("0"), download());
        } finally {
            server.stop(0);
        }
    }

    private List<String> download() throws InterruptedException {
        ShadowLog.clear();
        audio.startAudioDownload();
        // The download runs off the main thread, so each round idles the looper and also sleeps in
        // real time; after 300 rounds, about 15 s of sleep, it gives up and returns what it has.
        for (int i = 0; i < 300 && emitted("audioDownloadChange").isEmpty(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return emitted("audioDownloadChange");
    }
}

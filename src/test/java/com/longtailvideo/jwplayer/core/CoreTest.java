/*
 * Robolectric tests of the web player core. They cover the events that report buffer and ad
 * progress to the page as JavaScript, the shared PlayerCore that fetches a manifest and then
 * builds the page each player's WebView loads, and ManifestTask, which downloads the files a
 * manifest lists. PlayerCore hands out one instance whose listener lists are shared, so each test
 * removes the listeners it added. Work done on background threads is awaited by idling the main
 * looper until a mock records a call.
 */
package com.longtailvideo.jwplayer.core;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.ads.AdsAdapter;
import com.longtailvideo.jwplayer.core.events.AdTimeEvent;
import com.longtailvideo.jwplayer.core.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.core.files.CoreFileSource;
import com.longtailvideo.jwplayer.core.loader.ManifestTask;
import com.longtailvideo.jwplayer.core.loader.PlayerCore;
import com.longtailvideo.jwplayer.ima2.AdEventBridge;
import com.longtailvideo.jwplayer.ima2.JwVideoAdPlayer;
import com.longtailvideo.jwplayer.json.JsonConvertible;
import com.longtailvideo.jwplayer.playback.PlaybackApi;
import com.longtailvideo.jwplayer.playback.PlaybackSource;
import com.longtailvideo.jwplayer.version.FileUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ScriptEvaluator js = mock(ScriptEvaluator.class);
    private final PlaybackApi playback = mock(PlaybackApi.class);

    /** Lets the main looper run until mock has been called, for work done on another thread. */
    private static void awaitCall(Object mock) throws InterruptedException {
        // Gives up after 300 rounds of 20 ms, about 6 s, so the checks that follow fail instead of
        // the test hanging.
        for (int i = 0; i < 300 && mockingDetails(mock).getInvocations().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void bufferChangeIsSentWhilePolledAndOnlyOnAChange() {
        when(playback.getBufferPercentage()).thenReturn(40);
        when(playback.getPosition()).thenReturn(12500L);
        when(playback.getDuration()).thenReturn(60000L);
        BufferChangeEvent event = new BufferChangeEvent(js, playback);
        // Once started, the event polls on the main looper; position and duration are sent in
        // seconds, so 12500 ms becomes 12.5 and 60000 ms becomes 60.
        event.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        verify(js).evaluate("playerInstance.trigger('bufferChange', {\"bufferPercent\":40,\"position\":12.5,\"duration\":60});");
        // After stop, the change to 80 is not sent while idling, and the evaluator still has a
        // single call.
        when(playback.getBufferPercentage()).thenReturn(80);
        event.stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        verify(js, times(1)).evaluate(anyString());
        // update sends on demand, and 80 differs from the 40 sent last, so it goes out.
        event.update();
        verify(js).evaluate(contains("\"bufferPercent\":80"));
    }

    @Test
    public void adTimeIsSentInSecondsWithTheAdTag() {
        when(playback.getPosition()).thenReturn(1500L);
        when(playback.getDuration()).thenReturn(30000L);
        AdEventBridge bridge = new AdEventBridge("http://ads/tag", js, new JwVideoAdPlayer(mock(PlaybackSource.class), js));
        // Ad time goes out through evaluateNow with the ad tag, 1500 ms as 1.5 and 30000 ms as 30;
        // the tag's slashes arrive escaped as \/ in the JSON text.
        new AdTimeEvent(playback, bridge).update();
        verify(js).evaluateNow("playerInstance.trigger(jwplayer.events.JWPLAYER_AD_TIME,"
                + "{\"client\":\"googima\",\"tag\":\"http:\\/\\/ads\\/tag\",\"position\":1.5,\"duration\":30});");
    }

    @Test
    public void aManifestThatCannotBeFetchedTellsAdAdaptersThenLoadListeners() throws Exception {
        // getInstance returns one shared core, and the version given to a later call is ignored.
        PlayerCore core = PlayerCore.getInstance(app, "2.8.2");
        assertSame(core, PlayerCore.getInstance(app, "3.0.0"));
        AdsAdapter ads = mock(AdsAdapter.class);
        PlayerCore.LoadListener loads = mock(PlayerCore.LoadListener.class);
        // Listeners are held through weak references; the locals keep them reachable until they
        // are verified.
        core.adListeners.add(new WeakReference<>(ads));
        core.loadListeners.add(new WeakReference<>(loads));
        int closedPort;
        // Opening and then closing a socket yields a port that was free a moment ago and now has
        // nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The fetch goes through a proxy setting that points at a closed port of this machine.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        try {
            // startLoad fetches on another thread; awaitCall waits until the load listener hears
            // the outcome.
            core.startLoad((byte) 1);
            awaitCall(loads);
        } finally {
            // Clearing the properties and removing this test's listeners in finally keeps them out
            // of later tests that share the same core.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            core.removeListeners(new CorePlayer(app, null, new CoreFileSource(), null), ads, null, loads);
        }
        InOrder order = inOrder(ads, loads);
        // The ad adapter hears first, with a message holding the manifest path for version 2.8.2,
        // the one the shared core was made with; the load listener is told after it.
        order.verify(ads).onError(contains("/android/2.8.2/manifest"), isNull());
        order.verify(loads).onError(any());
    }

    @Test
    public void aLoadedManifestBuildsEachPlayersPageAndRegistersItsFiles() throws Exception {
        PlayerCore core = PlayerCore.getInstance(app, "2.8.2");
        // The container page must exist in the files folder before the manifest is handled, since
        // the page the WebView loads is built from it.
        String coreDir = app.getFilesDir().getAbsolutePath() + "/jwplayer/jw_core";
        new File(coreDir).mkdirs();
        try (FileWriter writer = new FileWriter(coreDir + "/jwplayer_container.html")) {
            writer.write("<html><head></head></html>");
        }
        JsonConvertible analytics = mock(JsonConvertible.class);
        when(analytics.toJson()).thenReturn(new JSONObject(Collections.singletonMap("a", 1)));
        WebView webView = new WebView(app);
        CorePlayer player = new CorePlayer(app, webView, new CoreFileSource(), analytics);
        // The core listens to this player's file source; removeListeners later takes it off again.
        player.coreFiles.listeners.add(core);
        PlayerCore.LoadListener loads = mock(PlayerCore.LoadListener.class);
        PlayerCore.WebViewListener ready = mock(PlayerCore.WebViewListener.class);
        core.playerListeners.add(new WeakReference<>(player));
        core.loadListeners.add(new WeakReference<>(loads));
        core.webViewListeners.add(new WeakReference<>(ready));

        // Handling the manifest loads the container page into the WebView with its head filled: a
        // script tag for each .js file, a stylesheet under skins/ for each .css file, then the
        // key, the analytics JSON and the pings script, while notes.txt adds nothing to the page.
        core.onManifestLoaded(Arrays.asList("jwplayer.js", "skin.css", "notes.txt"), (byte) 2);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertEquals("http://intercept.jw/" + coreDir + "/", page.baseUrl);
        assertEquals("<html><head><script type=\"text/javascript\" src=\"jwplayer.js\"></script>"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"skins/skin.css\" />"
                + "<script>jwplayer.key=mk.mtp(\"null\");</script><script>analyticsValues={\"a\":1};</script>"
                + "<script type=\"text/javascript\" src=\"jw_pings.js\"></script></head></html>", page.data);
        // Every listed file, notes.txt included, is registered by its full path, with .css files
        // under skins/.
        assertEquals(Arrays.asList(coreDir + "/jwplayer.js", coreDir + "/skins/skin.css", coreDir + "/notes.txt"), player.coreFiles.files);
        // The load listener receives the same byte that was passed with the manifest.
        verify(loads).onLoaded((byte) 2);
        core.onWebViewLoaded(webView);
        verify(ready).onReady();

        // After removeListeners, a second manifest and page load reach none of them, so each count
        // stays at one.
        core.removeListeners(player, null, ready, loads);
        assertTrue(player.coreFiles.listeners.isEmpty());
        core.onManifestLoaded(Collections.<String>emptyList(), (byte) 2);
        core.onWebViewLoaded(webView);
        verify(loads, times(1)).onLoaded(anyByte());
        verify(ready, times(1)).onReady();
    }

    @Test
    public void manifestTaskSavesTheFilesItLists() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves the manifest as a newline-separated list of names and any other file as "body of
        // " followed by its name.
        server.createContext("/core/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/core/".length());
            byte[] body = (name.equals("manifest") ? "jwplayer.js\nskin.css\n" : "body of " + name).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        File dir = new File(app.getFilesDir(), "core");
        ManifestTask.ManifestListener listener = mock(ManifestTask.ManifestListener.class);
        try {
            // execute runs the task in the background, and the listener is then awaited on the
            // main looper.
            new ManifestTask(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/core/manifest", dir.getPath(), listener, (byte) 3).execute();
            awaitCall(listener);
        } finally {
            server.stop(0);
        }
        // The listener receives the names as listed, along with the byte 3; each file is saved in
        // the given folder, with .css files under skins/.
        verify(listener).onManifestLoaded(Arrays.asList("jwplayer.js", "skin.css"), (byte) 3);
        assertEquals("body of jwplayer.js", FileUtils.readFile(new File(dir, "jwplayer.js")));
        assertEquals("body of skin.css", FileUtils.readFile(new File(dir, "skins/skin.css")));
    }
}

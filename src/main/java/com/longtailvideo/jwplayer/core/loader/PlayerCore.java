/*
 * A single instance coordinates loading of the player core: startLoad runs a ManifestTask, whose
 * callbacks either report errors to ad adapters and load listeners or, on success, build the
 * container HTML for each live player, load it into that player's WebView and tell the load
 * listeners. Listeners are held through weak references, so entries whose target was collected are
 * skipped, and removeListeners drops one player's entries when it is destroyed. Each load, error
 * and WebView callback clears callbackNotifier after notifying its listeners.
 */
package com.longtailvideo.jwplayer.core.loader;

import android.content.Context;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.CorePlayer;
import com.longtailvideo.jwplayer.core.ads.AdsAdapter;
import com.longtailvideo.jwplayer.core.files.CoreFileSource;
import com.longtailvideo.jwplayer.version.FileUtils;
import com.longtailvideo.jwplayer.license.LicenseUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Grand central dispatch for the player core (a {@link com.longtailvideo.jwplayer.core.CorePlayer CorePlayer} and its WebView.)
 */
public final class PlayerCore implements ManifestTask.ManifestListener, PlayerCallbacks.WebViewCallbacks, CoreFileSource.Listener {
    /**
     * Set once by getInstance and then returned to every later caller.
     */
    private static PlayerCore instance;
    public final Context context;
    public final String sdkVersion;
    /**
     * The WebView list is copy-on-write, so it can be iterated while entries are added or removed;
     * the other three lists are plain ArrayLists.
     */
    public final List<WeakReference<WebViewListener>> webViewListeners;
    public final List<WeakReference<CorePlayer>> playerListeners;
    public final List<WeakReference<AdsAdapter>> adListeners;
    public final List<WeakReference<LoadListener>> loadListeners;
    public final String cacheDir;
    private ManifestTask loadTask;
    public PlayerCallbacks callbackNotifier;

    // Singleton pattern
    public static synchronized PlayerCore getInstance(final Context context, final String sdkVersion) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no activity; the
            // sdkVersion of later calls is ignored once the instance exists.
            instance = new PlayerCore(context.getApplicationContext(), sdkVersion);
        }

        return instance;
    }

    private PlayerCore(final Context context, final String sdkVersion) {
        this.context = context;
        this.sdkVersion = sdkVersion;
        this.webViewListeners = new CopyOnWriteArrayList<WeakReference<WebViewListener>>();
        this.playerListeners = new ArrayList<WeakReference<CorePlayer>>();
        this.adListeners = new ArrayList<WeakReference<AdsAdapter>>();
        this.loadListeners = new ArrayList<WeakReference<LoadListener>>();
        // Core files are cached under the app's private files directory; startLoad uses its
        // jw_core subfolder.
        this.cacheDir = context.getFilesDir() + "/jwplayer";
    }

    /**
     * Receives information about a player being destroyed so that listeners can be properly freed.
     * @param player The player instance being destroyed.
     * @param adsAdapter The AdsAdapter associated with the player.
     * @param webViewListener The listener waiting for the player's WebView.
     * @param loadListener The SDK client listening to this player.
     */
    public final void removeListeners(final CorePlayer player, final AdsAdapter adsAdapter, final WebViewListener webViewListener, final LoadListener loadListener) {
        // Stop listening to the player's core files
        player.coreFiles.listeners.remove(this);

        // Remove from listener lists
        WeakReference<CorePlayer> callbackSourceRef = null;
        // Each loop keeps the last reference whose target matches, so at most one entry per list
        // is removed even if the same object was registered twice.
        for (WeakReference<CorePlayer> ref : this.playerListeners) {
            if (ref.get() == player) {
                callbackSourceRef = ref;
            }
        }
        this.playerListeners.remove(callbackSourceRef);

        WeakReference<AdsAdapter> adAdapterRef = null;
        for (WeakReference<AdsAdapter> ref : this.adListeners) {
            if (ref.get() == adsAdapter) {
                adAdapterRef = ref;
            }
        }
        this.adListeners.remove(adAdapterRef);

        WeakReference<WebViewListener> listenerRef = null;
        for (WeakReference<WebViewListener> ref : this.webViewListeners) {
            if (ref.get() == webViewListener) {
                listenerRef = ref;
            }
        }
        this.webViewListeners.remove(listenerRef);

        WeakReference<LoadListener> sdkListenerRef = null;
        for (WeakReference<LoadListener> ref : this.loadListeners) {
            if (ref.get() == loadListener) {
                sdkListenerRef = ref;
            }
        }
        this.loadListeners.remove(sdkListenerRef);
    }

    @Override
    public final void startLoad(final byte loadType) {
        String loadURL;
        // The URL is a template whose version placeholder is filled with the SDK version, so each
        // SDK version reads its own manifest.
        loadURL = "https://ssl.p.jwpcdn.com/android/#SDK_VERSION#/manifest";
        loadURL = loadURL.replace("#SDK_VERSION#", this.sdkVersion);

        String coreDir = this.cacheDir + "/jw_core";
        // The task reports back to this object as its ManifestListener; a successful load passes
        // loadType back to onManifestLoaded.
        loadTask = new ManifestTask(context, loadURL, coreDir, this, loadType);
        loadTask.execute();
    }

    @Override
    public final void onManifestError(final LoadError error) {
        // Ad adapters get the error message with a null second argument, then load listeners
        // receive the full LoadError.
        for (WeakReference<AdsAdapter> ref : this.adListeners) {
            AdsAdapter adEvents = ref.get();
            if (adEvents != null) {
                adEvents.onError(error.message, null);
            }
        }

        this.notifyListeners(error);

        this.callbackNotifier = null;
    }

    @Override
    public final void onManifestLoaded(final List<String> files, final byte loadType) {
        for (WeakReference<CorePlayer> ref : this.playerListeners) {
            CorePlayer playerInterface = ref.get();
            if (playerInterface != null) {
                // The core directory comes from each player's own context, and relative src and
                // href paths in the page resolve against a base URL ending in that directory path.
                String coreDir = playerInterface.context.getFilesDir().getAbsolutePath() + "/jwplayer/jw_core";
                String coreDirHTTP = "http://intercept.jw/" + coreDir + "/";

                String licenseKey = LicenseUtil.getLicenseKey(playerInterface.context);

                String html = FileUtils.readFile(new File(coreDir + "/jwplayer_container.html"));

                for (String fileName : files) {
                    // The four named scripts get a script tag; other .css files get a stylesheet
                    // link under skins/; any other file gets no tag but is still registered below.
                    if (!fileName.equals("html5_provider_mobile.js") && !fileName.equals("mobile_workarounds.js") && !fileName.equals("jwplayer.js") && !fileName.equals("controlbar.js")) {
                        if (fileName.endsWith(".css")) {
                            String css = "<link rel=\"stylesheet\" type=\"text/css\" href=\"skins/" + fileName + "\" /></head>";
                            // Each insertion replaces the closing head tag with the new tag
                            // followed by a fresh closing tag, so tags stay in manifest order just
                            // before it; String.replace does this at every closing head tag the
                            // template contains.
                            html = html.replace("</head>", css);
                        }
                    } else {
                        String js = "<script type=\"text/javascript\" src=\"" + fileName + "\"></script></head>";
                        html = html.replace("</head>", js);
                    }

                    // Every manifest file is added to the player's core file list, with
                    // stylesheets under skins/ to match the link path.
                    playerInterface.coreFiles.addFile(coreDir + "/" + (fileName.endsWith(".css") ? "skins/" + fileName : fileName));
                }

                // The license key, the player's analytics values as JSON and the pings script are
                // added after all manifest tags, in that order.
                String licenseKeyInject = "<script>jwplayer.key=mk.mtp(\"" + licenseKey + "\");</script></head>";
                html = html.replace("</head>", licenseKeyInject);

                String analyticsShareInject = "<script>analyticsValues=" + playerInterface.analytics.toJson().toString() + ";</script></head>";
                html = html.replace("</head>", analyticsShareInject);

                String pingPong = "<script type=\"text/javascript\" src=\"jw_pings.js\"></script></head>";
                html = html.replace("</head>", pingPong);

                playerInterface.webView.loadDataWithBaseURL(coreDirHTTP, html, "text/html", "UTF-8", "about:blank");
            }
        }

        // Load listeners are told only after every live player's WebView load has been started.
        for (WeakReference<LoadListener> ref : this.loadListeners) {
            LoadListener listener = ref.get();
            if (listener != null) {
                listener.onLoaded(loadType);
            }
        }

        this.callbackNotifier = null;
    }

    @Override
    public final void onError(final LoadError error) {
        // Handles a load error the same way as onManifestError.
        for (WeakReference<AdsAdapter> ref : adListeners) {
            AdsAdapter adEvents = ref.get();
            if (adEvents != null) {
                adEvents.onError(error.message, null);
            }
        }

        this.notifyListeners(error);

        this.callbackNotifier = null;
    }

    @Override
    public final void onWebViewLoaded(final WebView webView) {
        // Only WebView listeners are notified here; load and ad listeners are not told.
        for (WeakReference<WebViewListener> ref : webViewListeners) {
            WebViewListener listener = ref.get();
            if (listener != null) {
                listener.onReady();
            }
        }

        this.callbackNotifier = null;
    }

    /**
     * Shared by both error callbacks.
     */
    private void notifyListeners(final LoadError error) {
        for (WeakReference<LoadListener> ref : loadListeners) {
            LoadListener listener = ref.get();
            if (listener != null) {
                listener.onError(error);
            }
        }
    }

    public interface WebViewListener {
        void onReady();
    }

    public interface LoadListener {
        void onLoaded(byte loadType);
        void onError(LoadError error);
    }
}

package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.files.CoreFileSource;
import com.longtailvideo.jwplayer.json.JsonConvertible;

/**
 * One player's core: the WebView the JavaScript player runs in, the core files it may load, and
 * the analytics values shared with it.
 */
public class CorePlayer {
    public final Context context;
    public final WebView webView;
    public final CoreFileSource coreFiles;
    public final JsonConvertible analytics;

    public CorePlayer(Context context, WebView webView, CoreFileSource coreFiles, JsonConvertible analytics) {
        this.context = context;
        this.webView = webView;
        this.coreFiles = coreFiles;
        this.analytics = analytics;
    }
}

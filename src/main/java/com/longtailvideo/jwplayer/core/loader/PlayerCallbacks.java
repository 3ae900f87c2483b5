/*
 * Groups native callbacks; onWebViewLoaded hands over the loaded WebView.
 */
package com.longtailvideo.jwplayer.core.loader;

import android.webkit.WebView;

public interface PlayerCallbacks {
    interface WebViewCallbacks {
        void onWebViewLoaded(WebView webView);
    }
}

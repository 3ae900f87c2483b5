/*
 * Holds the paths of the core files a player's WebView may load, in insertion order with
 * duplicates kept, beside listeners for load starts and errors; both lists are public and
 * copy-on-write.
 */
package com.longtailvideo.jwplayer.core.files;

import com.longtailvideo.jwplayer.core.loader.LoadError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The core files one player's WebView may load, by absolute path.
 */
public class CoreFileSource {
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    public final List<String> files = new CopyOnWriteArrayList<>();

    public void addFile(String path) {
        files.add(path);
    }

    public interface Listener {
        void startLoad(byte loadType);

        void onError(LoadError error);
    }
}

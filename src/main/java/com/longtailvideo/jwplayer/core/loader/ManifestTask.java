/*
 * execute() starts a new thread that runs load(), then posts either the list of names or a
 * LoadError through a Handler on the main looper, so the listener is called on the main thread in
 * either case. The loadType given to the constructor comes back unchanged with the list.
 */
package com.longtailvideo.jwplayer.core.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.longtailvideo.jwplayer.version.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the core manifest, a list of file names one a line, and saves each file it lists from
 * beside the manifest into the core dir (stylesheets into its skins/ folder). The listener hears
 * on the main thread.
 */
public final class ManifestTask {
    private final String manifestUrl;
    private final String coreDir;
    private final ManifestListener listener;
    /**
     * Passed back untouched to onManifestLoaded.
     */
    private final byte loadType;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is not kept.
     */
    public ManifestTask(Context context, String manifestUrl, String coreDir, ManifestListener listener, byte loadType) {
        this.manifestUrl = manifestUrl;
        this.coreDir = coreDir;
        this.listener = listener;
        this.loadType = loadType;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An IOException from the manifest or from any listed file ends the whole
                    // load, and the listener then gets only the error, not the names saved before
                    // it.
                    final List<String> files = load();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onManifestLoaded(files, loadType);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onManifestError(new LoadError("Could not load " + manifestUrl + ": " + e));
                        }
                    });
                }
            }
        }).start();
    }

    private List<String> load() throws IOException {
        // The manifest is saved as a file named manifest in the core dir, then read back for its
        // names.
        File manifest = new File(coreDir, "manifest");
        FileUtils.download(manifestUrl, manifest);
        // Keeps everything up to and including the last slash, so "x/core/list" gives "x/core/"; a
        // URL with no slash gives an empty base.
        String baseUrl = manifestUrl.substring(0, manifestUrl.lastIndexOf('/') + 1);
        List<String> files = new ArrayList<>();
        // Trimming drops \r and spaces, so CRLF lines work and blank lines are skipped; names keep
        // their order, and a repeated name is downloaded again.
        for (String line : FileUtils.readFile(manifest).split("\n")) {
            String name = line.trim();
            if (!name.isEmpty()) {
                // A .css name is stored under skins/ but fetched from the base URL without skins/,
                // and the list keeps the bare name.
                FileUtils.download(baseUrl + name, new File(coreDir, name.endsWith(".css") ? "skins/" + name : name));
                files.add(name);
            }
        }
        return files;
    }

    public interface ManifestListener {
        void onManifestLoaded(List<String> files, byte loadType);

        void onManifestError(LoadError error);
    }
}

/*
 * Static helpers that read a whole file as UTF-8 text and save the body a URL serves into a file.
 * Both stream through one private copy loop with an 8 KB buffer.
 */
package com.longtailvideo.jwplayer.version;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class FileUtils {
    private FileUtils() {
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readFile(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
            // Text is decoded only after every byte has been copied, so a multi-byte character
            // split across two buffer reads still decodes as one.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** Saves what url serves into file, making its folder. */
    public static void download(String url, File file) throws IOException {
        // The result of mkdirs is ignored, since it is also false when the folder already exists;
        // if the folder cannot be made, FileOutputStream fails with an IOException instead.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read gives -1 only at end of stream, and each pass writes just the n bytes that read
        // filled.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}

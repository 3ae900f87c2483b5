/*
 * Carries the text of a failed core load.
 */
package com.longtailvideo.jwplayer.core.loader;

public class LoadError {
    public final String message;

    public LoadError(String message) {
        this.message = message;
    }
}

/*
 * Holds a player's settings: a file to play, an autostart flag and a controls flag, set through
 * setters or through a Builder that writes the fields directly.
 */
package com.longtailvideo.jwplayer.configuration;

/**
 * What a JWPlayerView plays: the file, whether it starts at once, whether controls show.
 */
public class PlayerConfig {
    private String file;
    private boolean autostart;
    private boolean controls;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public boolean getAutostart() {
        return autostart;
    }

    public void setControls(boolean controls) {
        this.controls = controls;
    }

    public static class Builder {
        private final PlayerConfig config = new PlayerConfig();

        public Builder file(String file) {
            config.file = file;
            return this;
        }

        public Builder autostart(boolean autostart) {
            config.autostart = autostart;
            return this;
        }

        /**
         * Returns the one instance the builder holds, not a copy, so builder calls after build()
         * change that same config.
         */
        public PlayerConfig build() {
            return config;
        }
    }
}

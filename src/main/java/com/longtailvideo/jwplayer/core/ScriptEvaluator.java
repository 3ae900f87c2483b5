package com.longtailvideo.jwplayer.core;

import java.util.List;

/**
 * The JavaScript player core as the native side drives it. The player hands it in.
 */
public interface ScriptEvaluator {
    /** Runs script on the player's WebView in turn. */
    void evaluate(String script);

    /** Runs script on the player's WebView at once. */
    void evaluateNow(String script);

    void onAdsStarted();

    /** Ad break positions, in seconds of content. */
    void setCuePoints(List<Float> cuePoints);

    PlayerModel getPlayerModel();

    void completePlayback(boolean notifyComplete);

    void setContentActive(boolean active);

    void resetPlayer();

    void setControlsEnabled(boolean enabled);

    void showPlayer();

    void setContentPaused(boolean paused);

    void notifyPlaying();

    interface PlayerModel {
        PlayerState getState();
    }
}

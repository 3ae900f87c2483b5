package com.longtailvideo.jwplayer.media.adaptive;

public final class QualityLevelFactory {
    private QualityLevelFactory() {
    }

    public static QualityLevel constructAutoQualityLevel() {
        return new QualityLevel("Auto", true, 0, 0, 0);
    }

    /** Labelled by height ("720p"), or by bitrate ("800 kbps") when the height is unknown. */
    public static QualityLevel constructSimpleQualityLevel(int width, int height, int bitrate) {
        String label = height > 0 ? height + "p" : bitrate / 1000 + " kbps";
        return new QualityLevel(label, false, width, height, bitrate);
    }
}

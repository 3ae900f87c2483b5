package com.longtailvideo.jwplayer.media.adaptive;

import com.longtailvideo.jwplayer.json.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video quality the viewer can choose. Auto ranks above every fixed level; fixed levels rank by
 * bitrate.
 */
public class QualityLevel implements Comparable<QualityLevel>, JsonConvertible {
    private final String label;
    private final boolean auto;
    private final int width;
    private final int height;
    private final int bitrate;
    private int trackIndex = -1;

    QualityLevel(String label, boolean auto, int width, int height, int bitrate) {
        this.label = label;
        this.auto = auto;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    /** The engine's index of this level: 0 for auto, n for the n-th format. */
    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    @Override
    public int compareTo(QualityLevel other) {
        if (auto != other.auto) {
            return auto ? 1 : -1;
        }
        return Integer.compare(bitrate, other.bitrate);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("label", label);
            json.put("width", width);
            json.put("height", height);
            json.put("bitrate", bitrate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

package com.longtailvideo.jwplayer.json;

import org.json.JSONObject;

/** Sent to the JavaScript player as JSON. */
public interface JsonConvertible {
    JSONObject toJson();
}

/*
 * Holds a text track's label, kind and default flag and turns them into JSON for the player.
 */
package com.longtailvideo.jwplayer.media.captions;

import com.longtailvideo.jwplayer.json.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/** A text track the viewer can choose. */
public class Caption implements JsonConvertible {
    private String label;
    private CaptionType kind;
    private boolean isDefault;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKind(CaptionType kind) {
        this.kind = kind;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null label drops the key.
            json.put("label", label);
            // The kind must be set first: its enum name is sent in lower case, so THUMBNAILS
            // becomes thumbnails, and a null kind throws a NullPointerException that the
            // JSONException catch does not handle.
            json.put("kind", kind.name().toLowerCase());
            json.put("default", isDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

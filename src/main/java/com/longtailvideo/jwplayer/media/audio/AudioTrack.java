/*
 * Holds an audio track's fields, set one by one, and turns them into a JSON object for the player.
 */
package com.longtailvideo.jwplayer.media.audio;

import com.longtailvideo.jwplayer.json.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/** An audio track the viewer can choose. */
public class AudioTrack implements JsonConvertible {
    private String name;
    private String language;
    private String groupId;
    private boolean defaultTrack;
    private boolean autoSelect;

    public void setName(String name) {
        this.name = name;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setDefaultTrack(boolean defaultTrack) {
        this.defaultTrack = defaultTrack;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put removes the key for a null value, so a name, language or groupId that
            // was never set is left out.
            json.put("name", name);
            json.put("language", language);
            // The JSON keys are all lower case, as groupid, defaulttrack and autoselect, unlike
            // the field names.
            json.put("groupid", groupId);
            json.put("defaulttrack", defaultTrack);
            json.put("autoselect", autoSelect);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

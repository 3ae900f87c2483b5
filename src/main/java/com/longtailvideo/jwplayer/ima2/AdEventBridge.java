/*
 * Turns an IMA ad and its playback progress into a JSON payload and fires it as a player event
 * through a ScriptEvaluator. The constructor also installs the bridge as the ad player's
 * eventSender, and JwVideoAdPlayer passes it to its time tracker; sendAdPlay is the entry point
 * for the play event.
 */
package com.longtailvideo.jwplayer.ima2;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.ScriptEvaluator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends metadata about ads played through the IMA SDK to the JavaScript layer.
 */
public class AdEventBridge {
    public final ScriptEvaluator script;

    private final JwVideoAdPlayer adPlayer;
    private String adTag;

    public AdEventBridge(String adTag, ScriptEvaluator evaluator, JwVideoAdPlayer adPlayer) {
        this.adTag = adTag;
        this.script = evaluator;

        this.adPlayer = adPlayer;
        adPlayer.eventSender = this;
    }

    /**
     * Builds the base payload shared by every event: a fixed client name plus the tag this bridge
     * was built with.
     */
    public final JSONObject createEventJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("client", "googima");
        json.put("tag", adTag);
        return json;
    }

    /**
     * Caller props go in first, so the fixed keys below overwrite any prop with the same name.
     * eventName is inserted unquoted, so it must be a script expression such as a constant path. A
     * JSONException is printed and the event is not sent.
     */
    final void sendEvent(final String eventName, Ad currentAd, Map<String,String> props) {
        assert currentAd != null : " currentAd is null!";

        VideoProgressUpdate progress = adPlayer.getAdProgress();
        try {
            JSONObject payload = createEventJson();

            if (props != null) {
                for (Map.Entry<String, String> prop : props.entrySet()) {
                    payload.put(prop.getKey(), prop.getValue());
                }
            }

            // Keeps only the MIME top-level type, so "video/mp4" becomes "video".
            payload.put("creativetype", currentAd.getContentType().replaceAll("/.*",""));
            payload.put("linear", currentAd.isLinear() ? "linear" : "non-linear");
            payload.put("adtitle", currentAd.getTitle());
            String adPosition;
            // Pod index 0 is reported as a pre-roll and -1 as a post-roll; any other index is
            // reported as mid.
            switch(currentAd.getAdPodInfo().getPodIndex()) {
                case 0:
                    adPosition = "pre"; break;
                case -1:
                    adPosition = "post"; break;
                default:
                    adPosition = "mid"; break;
            }
            payload.put("adposition", adPosition);
            payload.put("position", progress.getCurrentTime());
            payload.put("duration", progress.getDuration());
            payload.put("sequence", currentAd.getAdPodInfo().getAdPosition());
            payload.put("podCount", currentAd.getAdPodInfo().getTotalAds());
            payload.put("adsystem", "JW Player");

            String command = "playerInstance.trigger(" + eventName + ", " + payload.toString() + ");";
            this.script.evaluate(command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void sendAdPlay(Ad ad) {
        Map<String, String> props = new HashMap<String, String>();
        props.put("oldstate", "IDLE");
        props.put("newstate", "PLAYING");
        sendEvent("jwplayer.events.JWPLAYER_AD_PLAY", ad, props);
    }
}

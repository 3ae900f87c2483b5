/*
 * Reports ad playback progress to the page: each update reads position and duration from the
 * playback, converts them from milliseconds to seconds, adds them to the ad bridge's base event
 * JSON and triggers the ad time event through the bridge's script evaluator.
 */
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.ima2.AdEventBridge;
import com.longtailvideo.jwplayer.playback.PlaybackApi;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports the current ad position and duration to the JavaScript player. **/
public final class AdTimeEvent extends PlayerEvent {

	private PlaybackApi playback;
	private AdEventBridge adEvents;

	public AdTimeEvent(PlaybackApi playback, AdEventBridge adEvents) {
		this.playback = playback;
		this.adEvents = adEvents;
	}

	@Override
	public final void update() {
		// Casting before dividing keeps the fraction, so 1500 ms becomes 1.5 rather than 1.
		double position = (double) playback.getPosition() / 1000;
		double duration = (double) playback.getDuration() / 1000;
		try {
			JSONObject data = adEvents.createEventJson();
			data.put("position", position);
			data.put("duration", duration);
			adEvents.script.evaluateNow("playerInstance.trigger(jwplayer.events.JWPLAYER_AD_TIME," + data.toString() + ");");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

}

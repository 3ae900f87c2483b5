/*
 * Each poll through update() triggers a bufferChange event on the page only when the buffer
 * percentage differs from the last value sent, and includes position and duration in seconds.
 */
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.core.ScriptEvaluator;
import com.longtailvideo.jwplayer.playback.PlaybackApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls for current buffer percentage and triggers a bufferChange event to listeners.
 */
public final class BufferChangeEvent extends PlayerEvent {
	private final ScriptEvaluator evaluator;
	private final PlaybackApi playback;
	/**
	 * Starts at -1 so the first poll always sends an event, unless that first reading is itself
	 * -1.
	 */
	private int lastBufferPercent = -1;

	public BufferChangeEvent(final ScriptEvaluator evaluator, final PlaybackApi playback) {
		this.evaluator = evaluator;
		this.playback = playback;
	}

	@Override
	public final void update() {
		int percent = this.playback.getBufferPercentage();
		if (percent != this.lastBufferPercent) {
			JSONObject data = new JSONObject();
			try {
				data.put("bufferPercent", percent);
				data.put("position", this.playback.getPosition() / 1000f);
				data.put("duration", this.playback.getDuration() / 1000f);
				// Recorded only after every field has been put, so a JSONException leaves the old
				// value and the next poll tries again.
				this.lastBufferPercent = percent;
				this.evaluator.evaluate("playerInstance.trigger('bufferChange', " + data.toString() + ");");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

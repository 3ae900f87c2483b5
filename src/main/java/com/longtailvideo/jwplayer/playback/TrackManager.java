/*
 * Holds the quality levels, audio tracks and captions of the current media and reports them to the
 * page's script as triggerEvent calls. It also passes track choices made in the script on to the
 * player engine. The engine's formats come in through the load methods, which fill the lists and
 * record the engine's current choice in selectedIndexes. selectTrack maps a script-side index to
 * an engine index, applies it and tells the script about the change. Each event carries playerId
 * and the relevant list as a JSON array. The load methods only append, so each list keeps whatever
 * earlier loads added.
 */
package com.longtailvideo.jwplayer.playback;

import com.google.android.exoplayer2.Format;
import com.longtailvideo.jwplayer.c.ExoPlayerEngine;
import com.longtailvideo.jwplayer.core.ScriptEvaluator;
import com.longtailvideo.jwplayer.json.JsonConvertible;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevelFactory;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.captions.CaptionType;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class TrackManager {
    /**
     * Track-type codes; each one is also the slot for that type in selectedIndexes.
     */
    public static int AUDIO = 1;
    public static int CAPTIONS = 2;
    public static int QUALITY = 0;
    private final ScriptEvaluator evaluator;
    private final String playerId;
    public ExoPlayerEngine selector;
    /**
     * Engine index selected for each track type, -1 until a load method or selectTrack sets it.
     */
    public int[] selectedIndexes = {-1, -1, -1};
    public boolean captionsLoaded = false;
    public boolean ready = false;
    public LinkedList<QualityLevel> qualityLevels = new LinkedList<>();
    private LinkedList<AudioTrack> audioTracks = new LinkedList<>();
    public LinkedList<Caption> captions = new LinkedList<>();

    public TrackManager(ExoPlayerEngine playerEngine, ScriptEvaluator scriptEvaluator, String playerId) {
        this.selector = playerEngine;
        this.evaluator = scriptEvaluator;
        this.playerId = playerId;
    }

    /**
     * trackType is QUALITY, AUDIO or CAPTIONS, and index is the track's index as the script sees it.
     */
    public final void selectTrack(int trackType, int index) {
        // index is a position in the sorted list, not the engine's track index, so the stored index
        // is looked up. A position at or past the list size is ignored.
        if (trackType == QUALITY && this.qualityLevels.size() > index) {
            // loadQualityLevels sorts the list, so a list position and an engine index differ. The
            // stored track index is sent instead, where Auto is 0 and the i-th engine format is i
            // + 1.
            int trackIndex = this.qualityLevels.get(index).getTrackIndex();
            this.selector.setTrackSelection(QUALITY, trackIndex);
            this.selectedIndexes[QUALITY] = trackIndex;
            // The event reports the list position rather than the engine index, so the script sees
            // the same numbering it selected by.
            this.evaluator.evaluate("triggerEvent('qualityChanged', '" + this.playerId + "', " + toJsonArray(this.qualityLevels) + ", " + index + ");");
            return;
        }
        // Audio indexes go straight through, because the audio list is never sorted and list
        // position equals engine index.
        if (trackType == AUDIO) {
            this.selector.setTrackSelection(AUDIO, index);
            this.selectedIndexes[AUDIO] = index;
            this.evaluator.evaluate("triggerEvent('audioTrackChange', '" + this.playerId + "', " + toJsonArray(this.audioTracks) + ", " + index + ");");
            return;
        }
        if (trackType == CAPTIONS) {
            // Script caption indexes are one above engine indexes: script 1 maps to engine track
            // 0, and script 0 maps to -1.
            int textTrack = index - 1;
            // Subtitles are enabled before the track is set, even when the resulting index is -1.
            this.selector.subtitlesEnabled = true;
            this.selector.setTextTrack(textTrack);
            this.selectedIndexes[CAPTIONS] = textTrack;
            this.evaluator.evaluate("triggerEvent('subtitlesTrackChanged', '" + this.playerId + "', " + toJsonArray(this.captions) + ", " + (textTrack + 1) + ");");
        }
    }

    public final void loadQualityLevels(List<Format> list) {
        // Auto becomes track 0 and engine format i becomes track i + 1; selectTrack later sends
        // this numbering to the engine.
        this.selectedIndexes[QUALITY] = this.selector.getSelectedTrack(QUALITY);
        QualityLevel autoQualityLevel = QualityLevelFactory.constructAutoQualityLevel();
        autoQualityLevel.setTrackIndex(0);
        this.qualityLevels.add(autoQualityLevel);
        for (int i = 0; i < list.size(); i++) {
            Format format = list.get(i);
            QualityLevel qualityLevel = QualityLevelFactory.constructSimpleQualityLevel(format.width, format.height, format.bitrate);
            qualityLevel.setTrackIndex(i + 1);
            this.qualityLevels.add(qualityLevel);
        }
        // Sorting by QualityLevel's natural order and then reversing gives descending order, and
        // the event reports position 0 as selected.
        Collections.sort(this.qualityLevels);
        Collections.reverse(this.qualityLevels);
        this.evaluator.evaluate("triggerEvent('qualityLevels', '" + this.playerId + "', " + toJsonArray(this.qualityLevels) + ", 0);");
    }

    public final void loadAudioTracks(List<Format> list) {
        this.selectedIndexes[AUDIO] = this.selector.getSelectedTrack(AUDIO);
        for (int i = 0; i < list.size(); i++) {
            Format format = list.get(i);
            AudioTrack audioTrack = new AudioTrack();
            // Marks the format whose position matches the engine's current audio choice; a
            // selection of -1 marks none.
            audioTrack.setDefaultTrack(i == this.selectedIndexes[AUDIO]);
            audioTrack.setLanguage(format.language);
            // The group id is the MIME subtype, so audio/mp4a-latm gives mp4a-latm.
            audioTrack.setGroupId(format.sampleMimeType.replace("audio/", ""));
            audioTrack.setName(format.id);
            audioTrack.setAutoSelect(true);
            this.audioTracks.add(audioTrack);
        }
        this.evaluator.evaluate("triggerEvent('audioTracks', '" + this.playerId + "', " + toJsonArray(this.audioTracks) + ", " + this.selectedIndexes[AUDIO] + ");");
    }

    public final void loadCaptions(List<Format> list) {
        this.selectedIndexes[CAPTIONS] = this.selector.getSelectedTrack(CAPTIONS);
        for (int i = 0; i < list.size(); i++) {
            Format format = list.get(i);
            Caption caption = new Caption();
            caption.setDefault(i == this.selectedIndexes[CAPTIONS]);
            caption.setKind(CaptionType.CAPTIONS);
            caption.setLabel(format.id);
            this.captions.add(caption);
        }
        // Only a list with more than one caption is sent to the script. With zero or one caption,
        // engine caption selection 0 is applied instead and nothing is reported.
        if (this.captions.size() > 1) {
            sendCaptionTracks(this.captions, this.selectedIndexes[CAPTIONS]);
        } else {
            this.selector.setTrackSelection(CAPTIONS, 0);
        }
    }

    /**
     * selectedIndex is an engine caption index. It is reported as selectedIndex + 1, so -1 becomes 0.
     */
    public final void sendCaptionTracks(List<Caption> list, int selectedIndex) {
        // Set even when the list is empty.
        this.captionsLoaded = true;
        JSONArray tracks = toJsonArray(list);
        // Each track gets an _id by position (track0, track1, and so on). If a put fails it is
        // ignored, and that track goes without an id.
        for (int i = 0; i < tracks.length(); i++) {
            try {
                tracks.getJSONObject(i).put("_id", "track" + i);
            } catch (JSONException e) {
            }
        }
        this.evaluator.evaluate("triggerEvent('subtitlesTracks', '" + this.playerId + "', " + tracks + ", " + (selectedIndex + 1) + ");");
    }

    /**
     * Builds the array from each element's toJson in list order; an empty list gives an empty
     * array.
     */
    private static JSONArray toJsonArray(List<? extends JsonConvertible> list) {
        JSONArray array = new JSONArray();
        Iterator<? extends JsonConvertible> it = list.iterator();
        while (it.hasNext()) {
            array.put(it.next().toJson());
        }
        return array;
    }
}

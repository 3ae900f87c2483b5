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

/**
 * Holds the quality, audio and caption lists for one player and reports each load or selection to
 * the page script through triggerEvent.
 */
public final class TrackManager {
    public static int AUDIO = 1;
    public static int CAPTIONS = 2;
    public static int QUALITY = 0;
    private final ScriptEvaluator evaluator;
    private final String playerId;
    public ExoPlayerEngine selector;
    /**
     * Indexed by QUALITY, AUDIO and CAPTIONS. Each slot is -1 until it is read from the engine.
     */
    public int[] selectedIndexes = {-1, -1, -1};
    public boolean captionsLoaded = false;
    public boolean ready = false;
    public LinkedList<QualityLevel> qualityLevels = new LinkedList<>();
    private LinkedList<AudioTrack> audioTracks = new LinkedList<>();
    public LinkedList<Caption> captions = new LinkedList<>();

    public TrackManager(ExoPlayerEngine playerEngine, ScriptEvaluator scriptEvaluator, String str) {
        this.selector = playerEngine;
        this.evaluator = scriptEvaluator;
        this.playerId = str;
    }

    /**
     * i is the track type and i2 is the index as the script sees it.
     */
    public final void selectTrack(int i, int i2) {
        // i2 is a position in the sorted list, not the engine's track index, so the stored index
        // is looked up. A position at or past the list size is ignored.
        if (i == QUALITY && this.qualityLevels.size() > i2) {
            int trackIndex = this.qualityLevels.get(i2).getTrackIndex();
            this.selector.setTrackSelection(0, trackIndex);
            this.selectedIndexes[QUALITY] = trackIndex;
            LinkedList<QualityLevel> linkedList = this.qualityLevels;
            this.evaluator.evaluate("triggerEvent('qualityChanged', '" + this.playerId + "', " + toJsonArray(linkedList) + ", " + i2 + ");");
            return;
        }
        if (i == AUDIO) {
            this.selector.setTrackSelection(1, i2);
            this.selectedIndexes[AUDIO] = i2;
            LinkedList<AudioTrack> linkedList2 = this.audioTracks;
            this.evaluator.evaluate("triggerEvent('audioTrackChange', '" + this.playerId + "', " + toJsonArray(linkedList2) + ", " + i2 + ");");
            return;
        }
        if (i == CAPTIONS) {
            // The script's caption index is one above the engine's. Script 3 selects engine text
            // track 2, and the event reports 3 back.
            int i3 = i2 - 1;
            this.selector.subtitlesEnabled = true;
            this.selector.setTextTrack(i3);
            this.selectedIndexes[CAPTIONS] = i3;
            LinkedList<Caption> linkedList3 = this.captions;
            this.evaluator.evaluate("triggerEvent('subtitlesTrackChanged', '" + this.playerId + "', " + toJsonArray(linkedList3) + ", " + (i3 + 1) + ");");
        }
    }

    public final void loadQualityLevels(List<Format> list) {
        this.selectedIndexes[QUALITY] = this.selector.getSelectedTrack(QUALITY);
        QualityLevel qualityLevelConstructAutoQualityLevel = QualityLevelFactory.constructAutoQualityLevel();
        // Auto takes track index 0, so format i gets i + 1. Three formats get 1, 2 and 3.
        qualityLevelConstructAutoQualityLevel.setTrackIndex(0);
        this.qualityLevels.add(qualityLevelConstructAutoQualityLevel);
        for (int i = 0; i < list.size(); i++) {
            Format format = list.get(i);
            QualityLevel qualityLevelConstructSimpleQualityLevel = QualityLevelFactory.constructSimpleQualityLevel(format.width, format.height, format.bitrate);
            qualityLevelConstructSimpleQualityLevel.setTrackIndex(i + 1);
            this.qualityLevels.add(qualityLevelConstructSimpleQualityLevel);
        }
        // Sorting then reversing gives descending natural order. After this, list positions no
        // longer match track indexes.
        Collections.sort(this.qualityLevels);
        Collections.reverse(this.qualityLevels);
        LinkedList<QualityLevel> linkedList = this.qualityLevels;
        ScriptEvaluator scriptEvaluator = this.evaluator;
        String str = this.playerId;
        // Position 0 is reported as selected.
        scriptEvaluator.evaluate("triggerEvent('qualityLevels', '" + str + "', " + toJsonArray(linkedList) + ", 0);");
    }

    public final void loadAudioTracks(List<Format> list) {
        this.selectedIndexes[AUDIO] = this.selector.getSelectedTrack(1);
        for (int i = 0; i < list.size(); i++) {
            Format format = list.get(i);
            AudioTrack audioTrack = new AudioTrack();
            // Flags the track whose position equals the engine's selected audio track. A value of
            // -1 flags none.
            audioTrack.setDefaultTrack(i == this.selectedIndexes[AUDIO]);
            audioTrack.setLanguage(format.language);
            // Drops the prefix, so "audio/mp4a-latm" becomes "mp4a-latm".
            audioTrack.setGroupId(format.sampleMimeType.replace("audio/", ""));
            audioTrack.setName(format.id);
            audioTrack.setAutoSelect(true);
            this.audioTracks.add(audioTrack);
        }
        LinkedList<AudioTrack> linkedList = this.audioTracks;
        ScriptEvaluator scriptEvaluator = this.evaluator;
        String str = this.playerId;
        scriptEvaluator.evaluate("triggerEvent('audioTracks', '" + str + "', " + toJsonArray(linkedList) + ", " + this.selectedIndexes[AUDIO] + ");");
    }

    public final void loadCaptions(List<Format> list) {
        this.selectedIndexes[CAPTIONS] = this.selector.getSelectedTrack(2);
        for (int i = 0; i < list.size(); i++) {
            Format format = list.get(i);
            Caption caption = new Caption();
            caption.setDefault(i == this.selectedIndexes[CAPTIONS]);
            caption.setKind(CaptionType.CAPTIONS);
            caption.setLabel(format.id);
            this.captions.add(caption);
        }
        // With one caption or none, nothing is sent to the script, and engine text selection 0 is
        // chosen instead.
        if (this.captions.size() > 1) {
            sendCaptionTracks(this.captions, this.selectedIndexes[CAPTIONS]);
        } else {
            this.selector.setTrackSelection(CAPTIONS, 0);
        }
    }

    /**
     * i is an engine caption index. It is reported as i + 1, so -1 becomes 0.
     */
    public final void sendCaptionTracks(List<Caption> list, int i) {
        this.captionsLoaded = true;
        JSONArray jSONArrayJsonArray = toJsonArray(list);
        for (int i2 = 0; i2 < jSONArrayJsonArray.length(); i2++) {
            try {
                // Ids follow list position: "track0", "track1" and so on. An entry that is not a
                // JSON object is left without an _id.
                jSONArrayJsonArray.getJSONObject(i2).put("_id", "track" + i2);
            } catch (JSONException e) {
            }
        }
        String str = this.playerId;
        this.evaluator.evaluate("triggerEvent('subtitlesTracks', '" + str + "', " + jSONArrayJsonArray + ", " + (i + 1) + ");");
    }

    /**
     * Keeps list order, so JSON positions match list positions.
     */
    private static JSONArray toJsonArray(List<? extends JsonConvertible> list) {
        JSONArray jSONArray = new JSONArray();
        Iterator<? extends JsonConvertible> it = list.iterator();
        while (it.hasNext()) {
            jSONArray.put(it.next().toJson());
        }
        return jSONArray;
    }
}

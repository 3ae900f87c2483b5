package com.longtailvideo.jwplayer.media.captions;

/** The kind of a text track. */
public enum CaptionType {
    CAPTIONS,
    CHAPTERS,
    THUMBNAILS
}

/*
 * Wraps an ad break and turns its offset text into a millisecond value used to order breaks.
 * parseOffset must run before compareTo, because the initial -3 marker makes comparison throw, and
 * text that fails to parse keeps that marker. Pre-rolls sort before everything, post-rolls after
 * everything, and other offsets sort by time.
 */
package com.longtailvideo.jwplayer.ima2;

import android.support.annotation.NonNull;
import android.util.Log;

import com.longtailvideo.jwplayer.media.ads.AdBreak;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the current ad break data for comparison among other ad breaks
 */
final class AdBreakTime implements Comparable {

    /**
     * Hours, minutes and seconds are required; the separator before the up to three fractional
     * digits may be any single character or absent.
     */
    private static final Pattern TIMECODE_PATTERN = Pattern.compile("([0-9]+):([0-9]+):([0-9]+).?([0-9]{0,3})");

    AdBreak adBreak;
    /**
     * offsets = -1 -> PRE_ROLL. -2 -> POST_ROLL. -3 -> OFFSET_INVALID OR UNDETERMINED
     */
    long offsetMs = -3;

    @Override
    public final int compareTo(@NonNull Object another) {
        // The cast throws ClassCastException for any object that is not an AdBreakTime, since
        // Comparable is used raw.
        AdBreakTime anotherImaAdBreak = (AdBreakTime)another;
        if(this.offsetMs == -3 || anotherImaAdBreak.offsetMs == -3) {
            throw new UnsupportedOperationException("Cannot compare ImaAdBreaks when offset is unknown." +
                    " Call ImaAdBreak.calculateOffset() first before comparing ImaAdBreaks");
        }
        // Equal offsets compare equal first, so two pre-rolls or two post-rolls tie instead of
        // reaching the checks below.
        if( (float) this.offsetMs == (float) anotherImaAdBreak.offsetMs) {
            return 0;
        }
        if( this.offsetMs == -1) {
            return -1;
        }
        if( this.offsetMs == -2) {
            return 1;
        }
        if( anotherImaAdBreak.offsetMs == -1) {
            return 1;
        }
        if( anotherImaAdBreak.offsetMs == -2) {
            return -1;
        }
        // Remaining offsets are ordered ascending by value.
        return Float.compare(this.offsetMs, anotherImaAdBreak.offsetMs);
    }

    public AdBreakTime(AdBreak adBreak) {
        this.adBreak = adBreak;
    }

    /**
     * Determines the kind of offset and stores it in milliseconds.
     * @param duration The content duration in milliseconds.
     * @return The offset in milliseconds, or a negative marker value.
     */
    public final long parseOffset(long duration) {

        // Branches are tried in order, so text holding both a percent sign and a colon is read as
        // a percentage.
        String offset = adBreak.getOffset();
        if(offset.equalsIgnoreCase("pre")) {
            this.offsetMs = -1;
        } else if (offset.equalsIgnoreCase("post")) {
            this.offsetMs = -2;
        } else if (offset.contains("%")) {
            //return percent
            String percentStr = offset.substring(0, offset.indexOf("%"));
            try {
                long percent = Long.parseLong(percentStr);
                // The duration is divided by 100 before multiplying, so it is truncated to whole
                // hundredths: 90550 ms at 50% gives 905 * 50 = 45250.
                this.offsetMs = (duration / 100) * percent;
            } catch (NumberFormatException e) {
                Log.e("JWPlayerSDK", "Invalid AdBreak offset: " + offset);
            }
        } else if (offset.contains(":")) {
            //timecode
            Matcher matcher = TIMECODE_PATTERN.matcher(offset);

            // find() accepts a match anywhere in the text, so characters around the timecode are
            // ignored.
            if (matcher.find()) {
                String hoursStr = matcher.group(1),
                        minutesStr = matcher.group(2),
                        secondsStr = matcher.group(3),
                        millsecondsStr = matcher.group(4);

                try {
                    // the milliseconds part of a timecode is optional; its digits are a fraction of a second
                    long millis = millsecondsStr.isEmpty() ? 0 : (long) (Long.parseLong(millsecondsStr) * 1000 / Math.pow(10, millsecondsStr.length())),
                            hours = Long.parseLong(hoursStr),
                            minutes = Long.parseLong(minutesStr),
                            seconds = Long.parseLong(secondsStr);
                    // Worked example: 00:01:30.5 gives 500 + 30000 + 60000 + 0 = 90500 ms.
                    this.offsetMs = (millis + ((seconds) * 1000) + (minutes * 60 * 1000 ) + (hours * 60 * 60 * 1000));

                } catch (NumberFormatException e) {
                    Log.e("JWPlayerSDK", "Invalid AdBreak offset timecode: " + offset);
                }

            } else {
                Log.e("JWPlayerSDK", "Invalid AdBreak offset timecode: " + offset);
            }
        } else if (offset.contains(".")) {
            //return fraction as float

            int dotIndex = offset.indexOf(".");

            String floorStr = offset.substring(0, dotIndex);
            String decimalStr = offset.substring(dotIndex + 1, offset.length());

            try {
                long floor = Long.parseLong(floorStr);
                long decimal = Long.parseLong(decimalStr);
                // The decimal part is scaled by its number of digits, e.g. "12.25" -> 12 * 1000 + 25 * 1000 / 100 = 12250.
                this.offsetMs = floor * 1000 + (long) (decimal * 1000 / Math.pow(10, decimalStr.length()));

            } catch (NumberFormatException e) {
                Log.e("JWPlayerSDK", "Invalid AdBreak fractional offset: " + offset);
            }
        } else {
            //return  seconds
            try {
                // Whole seconds, e.g. 15 gives 15000 ms.
                long seconds = Long.parseLong(offset);
                this.offsetMs = seconds * 1000;

            } catch (NumberFormatException e) {
                Log.e("JWPlayerSDK", "Invalid AdBreak offset: " + offset);
            }
        }

        // Failed parses are only logged, so invalid text returns whatever offsetMs held before, -3
        // on a first call.
        return this.offsetMs;

    }
}

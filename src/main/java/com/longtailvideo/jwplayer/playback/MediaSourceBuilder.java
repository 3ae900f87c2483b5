/*
 * Turns a media URI into an ExoPlayer MediaSource for SmoothStreaming, DASH, HLS or progressive
 * playback, using either a type code from the caller or the type inferred from the URI.
 * buildMediaSource settles the type first, then asks buildDataSourceFactory for the data sources
 * that kind of media needs. That helper builds an HTTP factory whose user agent carries the app's
 * version name from getAppVersion, plus any headers from the caller. All calls share one static
 * bandwidth meter.
 */
package com.longtailvideo.jwplayer.playback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Map;

public final class MediaSourceBuilder {
    /**
     * Shared by every factory built with useBandwidthMeter true, so the loads of all media sources
     * feed one bandwidth estimate.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    /**
     * Builds the media source for one URI. sourceType is a caller type code (0 to 3, below) or -1 to
     * infer it from the URI; headers holds extra HTTP headers and may be null.
     */
    public static MediaSource buildMediaSource(Context context, Uri uri, int sourceType, Map<String, String> headers, Handler handler, MediaSourceEventListener sourceEventListener) {
        // Own type codes: 0 = SmoothStreaming, 1 = DASH, 2 = HLS, 3 = progressive.
        // ExoPlayer's inferred types (0 = DASH, 1 = SmoothStreaming, 2 = HLS) are mapped onto them.
        int type = 3;
        // A URI whose type ExoPlayer can't infer keeps the default 3 and plays as progressive. A
        // path ending in .m3u8, for example, gives C.TYPE_HLS and so type 2.
        if (sourceType == -1) {
            switch (Util.inferContentType(uri)) {
                case C.TYPE_DASH:
                    type = 1;
                    break;
                case C.TYPE_SS:
                    type = 0;
                    break;
                case C.TYPE_HLS:
                    type = 2;
                    break;
                default:
                    break;
            }
        } else {
            // A caller code outside 0 to 3 reaches the default branch below and throws
            // IllegalStateException.
            type = sourceType;
        }
        // This metered factory loads media chunks. The SmoothStreaming and DASH branches also
        // build an unmetered factory for their manifests, so manifest downloads stay out of the
        // bandwidth estimate.
        DataSource.Factory dataSourceFactory = buildDataSourceFactory(context, headers, true);
        switch (type) {
            case 0:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory), buildDataSourceFactory(context, headers, false)).createMediaSource(uri, handler, sourceEventListener);
            case 1:
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), buildDataSourceFactory(context, headers, false)).createMediaSource(uri, handler, sourceEventListener);
            case 2:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri, handler, sourceEventListener);
            case 3:
                // Progressive media uses the default extractors, which pick the container format
                // from the loaded bytes.
                return new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(uri, handler, sourceEventListener);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * DefaultDataSourceFactory handles non-HTTP URIs such as local files and passes HTTP ones to
     * the HTTP factory. Any headers given are set as default request properties on that HTTP
     * factory.
     */
    private static DataSource.Factory buildDataSourceFactory(Context context, Map<String, String> headers, boolean useBandwidthMeter) {
        DefaultBandwidthMeter meter = useBandwidthMeter ? bandwidthMeter : null;
        String userAgent = String.format("%s/%s (Linux;Android %s) %s", "ExoPlayerDemo", getAppVersion(context), Build.VERSION.RELEASE, "ExoPlayerLib/2.6.1");
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, meter);
        if (headers != null) {
            httpDataSourceFactory.getDefaultRequestProperties().set(headers);
        }
        return new DefaultDataSourceFactory(context, meter, httpDataSourceFactory);
    }

    /**
     * Falls back to "?" when the package manager can't find the app's own package, so building the
     * user agent does not fail on that error.
     */
    private static String getAppVersion(Context context) {
        try {
            String packageName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "?";
        }
    }
}

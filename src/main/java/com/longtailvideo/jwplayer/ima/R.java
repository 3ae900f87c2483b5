package com.longtailvideo.jwplayer.ima;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010021;
        public static final int adSizes=0x7f010022;
        public static final int adUnitId=0x7f010023;
        public static final int jw_autostart=0x7f0100c9;
        public static final int jw_captions_backgroundColor=0x7f0100d4;
        public static final int jw_captions_backgroundOpacity=0x7f0100d5;
        public static final int jw_captions_color=0x7f0100d0;
        public static final int jw_captions_edgeStyle=0x7f0100d6;
        public static final int jw_captions_fontFamily=0x7f0100d2;
        public static final int jw_captions_fontOpacity=0x7f0100d3;
        public static final int jw_captions_fontSize=0x7f0100d1;
        public static final int jw_captions_windowColor=0x7f0100d7;
        public static final int jw_captions_windowOpacity=0x7f0100d8;
        public static final int jw_controls=0x7f0100cb;
        public static final int jw_file=0x7f0100cc;
        public static final int jw_image=0x7f0100cd;
        public static final int jw_logo_file=0x7f0100d9;
        public static final int jw_logo_hide=0x7f0100da;
        public static final int jw_logo_link=0x7f0100db;
        public static final int jw_logo_margin=0x7f0100dc;
        public static final int jw_logo_position=0x7f0100dd;
        public static final int jw_mute=0x7f0100ce;
        public static final int jw_preload=0x7f0100cf;
        public static final int jw_related_autoplayMessage=0x7f0100e7;
        public static final int jw_related_autoplayTimer=0x7f0100e8;
        public static final int jw_related_file=0x7f0100e4;
        public static final int jw_related_heading=0x7f0100e6;
        public static final int jw_related_onComplete=0x7f0100e5;
        public static final int jw_repeat=0x7f0100ca;
        public static final int jw_skin_active=0x7f0100e0;
        public static final int jw_skin_background=0x7f0100e2;
        public static final int jw_skin_inactive=0x7f0100e1;
        public static final int jw_skin_name=0x7f0100df;
        public static final int jw_skin_url=0x7f0100e3;
        public static final int jw_stretching=0x7f0100de;
        public static final int jw_time_slider_above=0x7f0100e9;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0d0003;
    }
    public static final class string {
        public static final int common_google_play_services_unknown_issue=0x7f070013;
        public static final int invalid_key_edition=0x7f070045;
        public static final int jw_error_cast_loading_failed=0x7f070046;
        public static final int jw_error_cast_loading_failed_no_connection=0x7f070047;
        public static final int jw_error_cast_loading_failed_with_status_code=0x7f070048;
        public static final int jw_error_cast_media_format_unsupported=0x7f070049;
        public static final int jw_error_decoder_initialization_exception=0x7f07004a;
        public static final int jw_error_http_data_source_exception=0x7f07004b;
        public static final int jw_error_illegal_argument_exception=0x7f07004c;
        public static final int jw_error_invalid_response_code_exception=0x7f07004d;
        public static final int jw_error_io_exception=0x7f07004e;
        public static final int jw_error_unrecognized_input_format_exception=0x7f07004f;
        public static final int license_contains_expiration=0x7f070050;
        public static final int license_edition_not_valid_for_player=0x7f070051;
        public static final int license_error=0x7f070052;
        public static final int license_has_expired=0x7f070053;
        public static final int s1=0x7f070014;
        public static final int s2=0x7f070015;
        public static final int s3=0x7f070016;
        public static final int s4=0x7f070017;
        public static final int s5=0x7f070018;
        public static final int s6=0x7f070019;
        public static final int s7=0x7f07001a;
        public static final int segmentation_log_tag=0x7f070054;
    }
    public static final class style {
        public static final int Theme_IAPTheme = 0x7f090121;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f010021, 0x7f010022, 0x7f010023
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] JWPlayerView = {
            0x7f0100c9, 0x7f0100ca, 0x7f0100cb, 0x7f0100cc,
            0x7f0100cd, 0x7f0100ce, 0x7f0100cf, 0x7f0100d0,
            0x7f0100d1, 0x7f0100d2, 0x7f0100d3, 0x7f0100d4,
            0x7f0100d5, 0x7f0100d6, 0x7f0100d7, 0x7f0100d8,
            0x7f0100d9, 0x7f0100da, 0x7f0100db, 0x7f0100dc,
            0x7f0100dd, 0x7f0100de, 0x7f0100df, 0x7f0100e0,
            0x7f0100e1, 0x7f0100e2, 0x7f0100e3, 0x7f0100e4,
            0x7f0100e5, 0x7f0100e6, 0x7f0100e7, 0x7f0100e8,
            0x7f0100e9
        };
        public static final int JWPlayerView_jw_autostart = 0;
        public static final int JWPlayerView_jw_captions_backgroundColor = 11;
        public static final int JWPlayerView_jw_captions_backgroundOpacity = 12;
        public static final int JWPlayerView_jw_captions_color = 7;
        public static final int JWPlayerView_jw_captions_edgeStyle = 13;
        public static final int JWPlayerView_jw_captions_fontFamily = 9;
        public static final int JWPlayerView_jw_captions_fontOpacity = 10;
        public static final int JWPlayerView_jw_captions_fontSize = 8;
        public static final int JWPlayerView_jw_captions_windowColor = 14;
        public static final int JWPlayerView_jw_captions_windowOpacity = 15;
        public static final int JWPlayerView_jw_controls = 2;
        public static final int JWPlayerView_jw_file = 3;
        public static final int JWPlayerView_jw_image = 4;
        public static final int JWPlayerView_jw_logo_file = 16;
        public static final int JWPlayerView_jw_logo_hide = 17;
        public static final int JWPlayerView_jw_logo_link = 18;
        public static final int JWPlayerView_jw_logo_margin = 19;
        public static final int JWPlayerView_jw_logo_position = 20;
        public static final int JWPlayerView_jw_mute = 5;
        public static final int JWPlayerView_jw_preload = 6;
        public static final int JWPlayerView_jw_related_autoplayMessage = 30;
        public static final int JWPlayerView_jw_related_autoplayTimer = 31;
        public static final int JWPlayerView_jw_related_file = 27;
        public static final int JWPlayerView_jw_related_heading = 29;
        public static final int JWPlayerView_jw_related_onComplete = 28;
        public static final int JWPlayerView_jw_repeat = 1;
        public static final int JWPlayerView_jw_skin_active = 23;
        public static final int JWPlayerView_jw_skin_background = 25;
        public static final int JWPlayerView_jw_skin_inactive = 24;
        public static final int JWPlayerView_jw_skin_name = 22;
        public static final int JWPlayerView_jw_skin_url = 26;
        public static final int JWPlayerView_jw_stretching = 21;
        public static final int JWPlayerView_jw_time_slider_above = 32;
    }
}

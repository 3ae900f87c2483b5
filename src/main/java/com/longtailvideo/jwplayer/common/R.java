package com.longtailvideo.jwplayer.common;

public final class R {

    public static final class attr {
        public static final int jw_autostart = 2130772169;
        public static final int jw_captions_backgroundColor = 2130772180;
        public static final int jw_captions_backgroundOpacity = 2130772181;
        public static final int jw_captions_color = 2130772176;
        public static final int jw_captions_edgeStyle = 2130772182;
        public static final int jw_captions_fontFamily = 2130772178;
        public static final int jw_captions_fontOpacity = 2130772179;
        public static final int jw_captions_fontSize = 2130772177;
        public static final int jw_captions_windowColor = 2130772183;
        public static final int jw_captions_windowOpacity = 2130772184;
        public static final int jw_controls = 2130772171;
        public static final int jw_file = 2130772172;
        public static final int jw_image = 2130772173;
        public static final int jw_logo_file = 2130772185;
        public static final int jw_logo_hide = 2130772186;
        public static final int jw_logo_link = 2130772187;
        public static final int jw_logo_margin = 2130772188;
        public static final int jw_logo_position = 2130772189;
        public static final int jw_mute = 2130772174;
        public static final int jw_preload = 2130772175;
        public static final int jw_related_autoplayMessage = 2130772199;
        public static final int jw_related_autoplayTimer = 2130772200;
        public static final int jw_related_file = 2130772196;
        public static final int jw_related_heading = 2130772198;
        public static final int jw_related_onComplete = 2130772197;
        public static final int jw_repeat = 2130772170;
        public static final int jw_skin_active = 2130772192;
        public static final int jw_skin_background = 2130772194;
        public static final int jw_skin_inactive = 2130772193;
        public static final int jw_skin_name = 2130772191;
        public static final int jw_skin_url = 2130772195;
        public static final int jw_stretching = 2130772190;
        public static final int jw_time_slider_above = 2130772201;
    }

    public static final class styleable {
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
        public static final int[] JWPlayerView = {2130772169, 2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175, 2130772176, 2130772177, 2130772178, 2130772179, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184, 2130772185, 2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201};
    }

    public static final class string {
        public static final int invalid_key_edition;
        public static final int jw_error_cast_loading_failed = 2131165254;
        public static final int jw_error_cast_loading_failed_no_connection = 2131165255;
        public static final int jw_error_cast_loading_failed_with_status_code = 2131165256;
        public static final int jw_error_cast_media_format_unsupported = 2131165257;
        public static final int jw_error_decoder_initialization_exception = 2131165258;
        public static final int jw_error_http_data_source_exception = 2131165259;
        public static final int jw_error_illegal_argument_exception = 2131165260;
        public static final int jw_error_invalid_response_code_exception = 2131165261;
        public static final int jw_error_io_exception = 2131165262;
        public static final int jw_error_unrecognized_input_format_exception = 2131165263;
        public static final int license_contains_expiration;
        public static final int license_edition_not_valid_for_player;
        public static final int license_error = 2131165266;
        public static final int license_has_expired;
        public static final int segmentation_log_tag;

        static {
            invalid_key_edition = 2131165253;
            license_contains_expiration = 2131165264;
            license_edition_not_valid_for_player = 2131165265;
            license_has_expired = 2131165267;
            segmentation_log_tag = 2131165268;
        }
    }
}

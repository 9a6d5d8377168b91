package com.tencent.rtmp.liteavsdk;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int fill = 0x7f08008f;
        public static final int none = 0x7f0800f0;

        private id() {
        }
    }

    public static final class string {
        public static final int N_A = 0x7f0e0000;
        public static final int TrackType_audio = 0x7f0e0001;
        public static final int TrackType_metadata = 0x7f0e0002;
        public static final int TrackType_subtitle = 0x7f0e0003;
        public static final int TrackType_timedtext = 0x7f0e0004;
        public static final int TrackType_unknown = 0x7f0e0005;
        public static final int TrackType_video = 0x7f0e0006;
        public static final int VideoView_ar_16_9_fit_parent = 0x7f0e0007;
        public static final int VideoView_ar_4_3_fit_parent = 0x7f0e0008;
        public static final int VideoView_ar_aspect_fill_parent = 0x7f0e0009;
        public static final int VideoView_ar_aspect_fit_parent = 0x7f0e000a;
        public static final int VideoView_ar_aspect_wrap_content = 0x7f0e000b;
        public static final int VideoView_ar_match_parent = 0x7f0e000c;
        public static final int VideoView_error_button = 0x7f0e000d;
        public static final int VideoView_error_text_invalid_progressive_playback = 0x7f0e000e;
        public static final int VideoView_error_text_unknown = 0x7f0e000f;
        public static final int VideoView_player_AndroidMediaPlayer = 0x7f0e0010;
        public static final int VideoView_player_IjkExoMediaPlayer = 0x7f0e0011;
        public static final int VideoView_player_IjkMediaPlayer = 0x7f0e0012;
        public static final int VideoView_player_none = 0x7f0e0013;
        public static final int VideoView_render_none = 0x7f0e0014;
        public static final int VideoView_render_surface_view = 0x7f0e0015;
        public static final int VideoView_render_texture_view = 0x7f0e0016;
        public static final int a_cache = 0x7f0e0017;
        public static final int app_name = 0x7f0e0033;
        public static final int bit_rate = 0x7f0e0035;
        public static final int close = 0x7f0e0040;
        public static final int exit = 0x7f0e0042;
        public static final int fps = 0x7f0e0046;
        public static final int ijkplayer_dummy = 0x7f0e004b;
        public static final int load_cost = 0x7f0e004c;
        public static final int media_information = 0x7f0e004d;
        public static final int mi__selected_audio_track = 0x7f0e004e;
        public static final int mi__selected_subtitle_track = 0x7f0e004f;
        public static final int mi__selected_video_track = 0x7f0e0050;
        public static final int mi_bit_rate = 0x7f0e0051;
        public static final int mi_channels = 0x7f0e0052;
        public static final int mi_codec = 0x7f0e0053;
        public static final int mi_frame_rate = 0x7f0e0054;
        public static final int mi_language = 0x7f0e0055;
        public static final int mi_length = 0x7f0e0056;
        public static final int mi_media = 0x7f0e0057;
        public static final int mi_pixel_format = 0x7f0e0058;
        public static final int mi_player = 0x7f0e0059;
        public static final int mi_profile_level = 0x7f0e005a;
        public static final int mi_resolution = 0x7f0e005b;
        public static final int mi_sample_rate = 0x7f0e005c;
        public static final int mi_stream_fmt1 = 0x7f0e005d;
        public static final int mi_type = 0x7f0e005e;
        public static final int recent = 0x7f0e0086;
        public static final int sample = 0x7f0e0087;
        public static final int seek_cost = 0x7f0e0089;
        public static final int seek_load_cost = 0x7f0e008a;
        public static final int settings = 0x7f0e008b;
        public static final int show_info = 0x7f0e008c;
        public static final int tcp_speed = 0x7f0e008e;
        public static final int toggle_player = 0x7f0e0091;
        public static final int toggle_ratio = 0x7f0e0092;
        public static final int toggle_render = 0x7f0e0093;
        public static final int tracks = 0x7f0e0094;
        public static final int v_cache = 0x7f0e0095;
        public static final int vdec = 0x7f0e0096;

        private string() {
        }
    }
}

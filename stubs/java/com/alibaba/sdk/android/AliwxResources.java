/*
 * Stand-in for com.alibaba.sdk.android.AliwxResources of the Alibaba OpenIM SDK (not served by any
 * registry): the SDK's resource ids by kind. Each field is the generated id of the resource of the
 * same name (com.alibaba.sdk.android.R), so the ids equal the ones read through R.
 */
package com.alibaba.sdk.android;

/**
 * SDK资源id。
 */
public class AliwxResources {

    public static class StringResources {
        public static final int aliwx_net_null = R.string.aliwx_net_null;
        public static final int aliwx_start_camera_error = R.string.aliwx_start_camera_error;
        public static final int aliwx_camera_fail = R.string.aliwx_camera_fail;
        public static final int aliwx_cannot_launch_video = R.string.aliwx_cannot_launch_video;
        public static final int aliwx_insert_sdcard = R.string.aliwx_insert_sdcard;
    }

    public static class LayoutResources {
        public static final int aliwx_template_webview_item = R.layout.aliwx_template_webview_item;
    }

    public static class IdResources {
        public static final int content_layout = R.id.content_layout;
        public static final int coupon_tips = R.id.coupon_tips;
        public static final int left_from = R.id.left_from;
        public static final int left_head = R.id.left_head;
        public static final int left_name = R.id.left_name;
        public static final int line = R.id.line;
        public static final int plugin_msg_loading = R.id.plugin_msg_loading;
        public static final int pubplat_list_position = R.id.pubplat_list_position;
        public static final int right_from = R.id.right_from;
        public static final int right_head = R.id.right_head;
        public static final int send_state = R.id.send_state;
        public static final int send_state_progress = R.id.send_state_progress;
        public static final int show_time = R.id.show_time;
        public static final int webview = R.id.webview;
    }

    public static class layout {
        public static final int aliwx_self_help_menu_click_progress_layout = R.layout.aliwx_self_help_menu_click_progress_layout;
        public static final int aliwx_template_audio_item = R.layout.aliwx_template_audio_item;
        public static final int aliwx_template_flex_grid_item = R.layout.aliwx_template_flex_grid_item;
    }

    public static class id {
        public static final int audio_center_time = R.id.audio_center_time;
        public static final int audio_left_time = R.id.audio_left_time;
        public static final int audio_right_time = R.id.audio_right_time;
        public static final int audio_unread = R.id.audio_unread;
        public static final int center_audio = R.id.center_audio;
        public static final int center_audio_fail = R.id.center_audio_fail;
        public static final int center_audio_layout = R.id.center_audio_layout;
        public static final int center_audio_notplaying = R.id.center_audio_notplaying;
        public static final int center_audio_progress = R.id.center_audio_progress;
        public static final int content_layout = R.id.content_layout;
        public static final int download_audio_fail = R.id.download_audio_fail;
        public static final int download_audio_progress = R.id.download_audio_progress;
        public static final int download_right_audio_fail = R.id.download_right_audio_fail;
        public static final int download_right_audio_progress = R.id.download_right_audio_progress;
        public static final int head = R.id.head;
        public static final int left_audio = R.id.left_audio;
        public static final int left_audio_layout = R.id.left_audio_layout;
        public static final int left_audio_notplaying = R.id.left_audio_notplaying;
        public static final int left_from = R.id.left_from;
        public static final int left_head = R.id.left_head;
        public static final int left_name = R.id.left_name;
        public static final int line = R.id.line;
        public static final int pubplat_list_position = R.id.pubplat_list_position;
        public static final int right_audio = R.id.right_audio;
        public static final int right_audio_layout = R.id.right_audio_layout;
        public static final int right_audio_notplaying = R.id.right_audio_notplaying;
        public static final int right_head = R.id.right_head;
        public static final int send_state = R.id.send_state;
        public static final int send_state_progress = R.id.send_state_progress;
        public static final int show_time = R.id.show_time;
        public static final int template_item_action = R.id.template_item_action;
    }

    public static class drawable {
        public static final int aliwx_center_audio_backgroud_from = R.drawable.aliwx_center_audio_backgroud_from;
        public static final int aliwx_comment_l = R.drawable.aliwx_comment_l;
        public static final int aliwx_comment_r = R.drawable.aliwx_comment_r;
        public static final int aliwx_common_blue_btn_bg = R.drawable.aliwx_common_blue_btn_bg;
        public static final int aliwx_common_grey_btn_bg = R.drawable.aliwx_common_grey_btn_bg;
        public static final int aliwx_head_default = R.drawable.aliwx_head_default;
        public static final int aliwx_room_head_default = R.drawable.aliwx_room_head_default;
        public static final int aliwx_transparent_button_bg_n = R.drawable.aliwx_transparent_button_bg_n;
        public static final int aliwx_tribe_head_default = R.drawable.aliwx_tribe_head_default;
        public static final int aliwx_weitao_msg_bg = R.drawable.aliwx_weitao_msg_bg;
        public static final int aliwx_wq_common_grey_btn_bg = R.drawable.aliwx_wq_common_grey_btn_bg;
    }

    public static class raw {
        public static final int aliwx_play_completed = R.raw.aliwx_play_completed;
    }
}

package com.jalreza.androidwebviewmediation.mobvista;

public final class R {
    public static final class anim {
        public static final int mobvista_reward_activity_open = 0x7f01000a;
        public static final int mobvista_reward_activity_stay = 0x7f01000b;
    }

    public static final class attr {
        public static final int adSize = 0x7f020022;
        public static final int adSizes = 0x7f020023;
        public static final int adUnitId = 0x7f020024;
        public static final int buttonSize = 0x7f020042;
        public static final int circleCrop = 0x7f020049;
        public static final int colorScheme = 0x7f020058;
        public static final int imageAspectRatio = 0x7f020089;
        public static final int imageAspectRatioAdjust = 0x7f02008a;
        public static final int scopeUris = 0x7f0200b9;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f040026;
        public static final int common_google_signin_btn_text_dark_default = 0x7f040027;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f040028;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f040029;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f04002a;
        public static final int common_google_signin_btn_text_light = 0x7f04002b;
        public static final int common_google_signin_btn_text_light_default = 0x7f04002c;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f04002d;
        public static final int common_google_signin_btn_text_light_focused = 0x7f04002e;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f04002f;
        public static final int mobvista_reward_black = 0x7f040046;
        public static final int mobvista_reward_cta_bg = 0x7f040047;
        public static final int mobvista_reward_desc_textcolor = 0x7f040048;
        public static final int mobvista_reward_endcard_hor_bg = 0x7f040049;
        public static final int mobvista_reward_endcard_land_bg = 0x7f04004a;
        public static final int mobvista_reward_endcard_line_bg = 0x7f04004b;
        public static final int mobvista_reward_endcard_vast_bg = 0x7f04004c;
        public static final int mobvista_reward_minicard_bg = 0x7f04004d;
        public static final int mobvista_reward_six_black_transparent = 0x7f04004e;
        public static final int mobvista_reward_title_textcolor = 0x7f04004f;
        public static final int mobvista_reward_white = 0x7f040050;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f060053;
        public static final int common_google_signin_btn_icon_dark = 0x7f060054;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f060055;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f060056;
        public static final int common_google_signin_btn_icon_light = 0x7f060059;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f06005a;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f06005b;
        public static final int common_google_signin_btn_text_dark = 0x7f06005d;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f06005e;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f06005f;
        public static final int common_google_signin_btn_text_light = 0x7f060062;
        public static final int common_google_signin_btn_text_light_focused = 0x7f060063;
        public static final int common_google_signin_btn_text_light_normal = 0x7f060064;
        public static final int mobvista_cm_backward = 0x7f060068;
        public static final int mobvista_cm_backward_disabled = 0x7f060069;
        public static final int mobvista_cm_backward_nor = 0x7f06006a;
        public static final int mobvista_cm_backward_selected = 0x7f06006b;
        public static final int mobvista_cm_end_animation = 0x7f06006c;
        public static final int mobvista_cm_exits = 0x7f06006d;
        public static final int mobvista_cm_exits_nor = 0x7f06006e;
        public static final int mobvista_cm_exits_selected = 0x7f06006f;
        public static final int mobvista_cm_forward = 0x7f060070;
        public static final int mobvista_cm_forward_disabled = 0x7f060071;
        public static final int mobvista_cm_forward_nor = 0x7f060072;
        public static final int mobvista_cm_forward_selected = 0x7f060073;
        public static final int mobvista_cm_head = 0x7f060074;
        public static final int mobvista_cm_highlight = 0x7f060075;
        public static final int mobvista_cm_progress = 0x7f060076;
        public static final int mobvista_cm_refresh = 0x7f060077;
        public static final int mobvista_cm_refresh_nor = 0x7f060078;
        public static final int mobvista_cm_refresh_selected = 0x7f060079;
        public static final int mobvista_cm_tail = 0x7f06007a;
        public static final int mobvista_reward_activity_ad_end_land_des_rl_hot = 0x7f06007b;
        public static final int mobvista_reward_close = 0x7f06007c;
        public static final int mobvista_reward_end_close_shape_oval = 0x7f06007d;
        public static final int mobvista_reward_end_land_shape = 0x7f06007e;
        public static final int mobvista_reward_end_pager_logo = 0x7f06007f;
        public static final int mobvista_reward_end_shape_oval = 0x7f060080;
        public static final int mobvista_reward_shape_end_pager = 0x7f060081;
        public static final int mobvista_reward_shape_progress = 0x7f060082;
        public static final int mobvista_reward_sound_close = 0x7f060083;
        public static final int mobvista_reward_sound_open = 0x7f060084;
        public static final int mobvista_reward_vast_end_close = 0x7f060085;
        public static final int mobvista_reward_vast_end_ok = 0x7f060086;
        public static final int mobvista_video_common_full_star = 0x7f060087;
        public static final int mobvista_video_common_full_while_star = 0x7f060088;
        public static final int mobvista_video_common_half_star = 0x7f060089;
    }

    public static final class id {
        public static final int adjust_height = 0x7f07001b;
        public static final int adjust_width = 0x7f07001c;
        public static final int auto = 0x7f070020;
        public static final int dark = 0x7f07002c;
        public static final int icon_only = 0x7f07003a;
        public static final int light = 0x7f07003f;
        public static final int linescroll = 0x7f070042;
        public static final int mobvista_iv_adbanner = 0x7f070048;
        public static final int mobvista_iv_appicon = 0x7f070049;
        public static final int mobvista_iv_close = 0x7f07004a;
        public static final int mobvista_iv_hottag = 0x7f07004b;
        public static final int mobvista_iv_icon = 0x7f07004c;
        public static final int mobvista_iv_iconbg = 0x7f07004d;
        public static final int mobvista_iv_vastclose = 0x7f07004e;
        public static final int mobvista_iv_vastok = 0x7f07004f;
        public static final int mobvista_jscommon_checkBox = 0x7f070050;
        public static final int mobvista_jscommon_okbutton = 0x7f070051;
        public static final int mobvista_jscommon_webcontent = 0x7f070052;
        public static final int mobvista_ll_bottomlayout = 0x7f070053;
        public static final int mobvista_playercommon_ll_loading = 0x7f070054;
        public static final int mobvista_playercommon_ll_sur_container = 0x7f070055;
        public static final int mobvista_playercommon_rl_root = 0x7f070056;
        public static final int mobvista_rl_bodycontainer = 0x7f070057;
        public static final int mobvista_rl_bottomcontainer = 0x7f070058;
        public static final int mobvista_rl_content = 0x7f070059;
        public static final int mobvista_rl_playing_close = 0x7f07005a;
        public static final int mobvista_rl_topcontainer = 0x7f07005b;
        public static final int mobvista_sound_switch = 0x7f07005c;
        public static final int mobvista_sv_starlevel = 0x7f07005d;
        public static final int mobvista_tv_adtag = 0x7f07005e;
        public static final int mobvista_tv_appdesc = 0x7f07005f;
        public static final int mobvista_tv_apptitle = 0x7f070060;
        public static final int mobvista_tv_cta = 0x7f070061;
        public static final int mobvista_tv_desc = 0x7f070062;
        public static final int mobvista_tv_install = 0x7f070063;
        public static final int mobvista_tv_sound = 0x7f070064;
        public static final int mobvista_tv_vasttag = 0x7f070065;
        public static final int mobvista_tv_vasttitle = 0x7f070066;
        public static final int mobvista_vfpv = 0x7f070067;
        public static final int mobvista_video_templete_container = 0x7f070068;
        public static final int mobvista_video_templete_progressbar = 0x7f070069;
        public static final int mobvista_video_templete_videoview = 0x7f07006a;
        public static final int mobvista_video_templete_webview_parent = 0x7f07006b;
        public static final int mobvista_view_bottomline = 0x7f07006c;
        public static final int mobvista_view_shadow = 0x7f07006d;
        public static final int mobvista_viewgroup_ctaroot = 0x7f07006e;
        public static final int mobvista_windwv_close = 0x7f07006f;
        public static final int mobvista_windwv_content = 0x7f070070;
        public static final int none = 0x7f070073;
        public static final int normal = 0x7f070074;
        public static final int progressBar = 0x7f070079;
        public static final int progressBar1 = 0x7f07007a;
        public static final int radio = 0x7f07007d;
        public static final int standard = 0x7f070098;
        public static final int text = 0x7f07009d;
        public static final int text2 = 0x7f07009e;
        public static final int textView = 0x7f0700a1;
        public static final int wide = 0x7f0700ab;
        public static final int wrap_content = 0x7f0700ad;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f080004;
    }

    public static final class layout {
        public static final int loading_alert = 0x7f09001b;
        public static final int mobvista_jscommon_authoritylayout = 0x7f09001c;
        public static final int mobvista_playercommon_player_view = 0x7f09001d;
        public static final int mobvista_reward_activity_video_templete = 0x7f09001e;
        public static final int mobvista_reward_clickable_cta = 0x7f09001f;
        public static final int mobvista_reward_endcard_h5 = 0x7f090020;
        public static final int mobvista_reward_endcard_native_hor = 0x7f090021;
        public static final int mobvista_reward_endcard_native_land = 0x7f090022;
        public static final int mobvista_reward_endcard_vast = 0x7f090023;
        public static final int mobvista_reward_videoview_item = 0x7f090024;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 0x7f0b0020;
        public static final int common_google_play_services_enable_text = 0x7f0b0021;
        public static final int common_google_play_services_enable_title = 0x7f0b0022;
        public static final int common_google_play_services_install_button = 0x7f0b0023;
        public static final int common_google_play_services_install_text = 0x7f0b0024;
        public static final int common_google_play_services_install_title = 0x7f0b0025;
        public static final int common_google_play_services_notification_ticker = 0x7f0b0027;
        public static final int common_google_play_services_unknown_issue = 0x7f0b0028;
        public static final int common_google_play_services_unsupported_text = 0x7f0b0029;
        public static final int common_google_play_services_update_button = 0x7f0b002a;
        public static final int common_google_play_services_update_text = 0x7f0b002b;
        public static final int common_google_play_services_update_title = 0x7f0b002c;
        public static final int common_google_play_services_updating_text = 0x7f0b002d;
        public static final int common_google_play_services_wear_update_text = 0x7f0b002e;
        public static final int common_open_on_phone = 0x7f0b002f;
        public static final int common_signin_button_text = 0x7f0b0030;
        public static final int common_signin_button_text_long = 0x7f0b0031;
        public static final int mobvista_reward_appdesc = 0x7f0b0032;
        public static final int mobvista_reward_apptitle = 0x7f0b0033;
        public static final int mobvista_reward_clickable_cta_btntext = 0x7f0b0034;
        public static final int mobvista_reward_endcard_ad = 0x7f0b0035;
        public static final int mobvista_reward_endcard_vast_notice = 0x7f0b0036;
        public static final int mobvista_reward_install = 0x7f0b0037;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 0x7f0c011b;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {0x7f020022, 0x7f020023, 0x7f020024};
        public static final int[] LoadingImageView = {0x7f020049, 0x7f020089, 0x7f02008a};
        public static final int[] SignInButton = {0x7f020042, 0x7f020058, 0x7f0200b9};
        public static final int AdsAttrs_adSize = 0x00000000;
        public static final int AdsAttrs_adSizes = 0x00000001;
        public static final int AdsAttrs_adUnitId = 0x00000002;
        public static final int LoadingImageView_circleCrop = 0x00000000;
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000002;
        public static final int SignInButton_buttonSize = 0x00000000;
        public static final int SignInButton_colorScheme = 0x00000001;
        public static final int SignInButton_scopeUris = 0x00000002;
    }
}

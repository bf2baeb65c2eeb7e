package com.veltadex.third.push;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static final int jpush_btn_bg_green_playable = 2131231265;
        public static final int jpush_btn_blue_bg = 2131231266;
        public static final int jpush_btn_grey_bg = 2131231267;
        public static final int jpush_cancel_btn_bg = 2131231268;
        public static final int jpush_close = 2131231269;
        public static final int jpush_contain_bg = 2131231270;
        public static final int jpush_ic_action_cancle = 2131231271;
        public static final int jpush_ic_action_close = 2131231272;
        public static final int jpush_ic_action_close2 = 2131231273;
        public static final int jpush_ic_richpush_actionbar_back = 2131231274;
        public static final int jpush_ic_richpush_actionbar_divider = 2131231275;
        public static final int jpush_interstitial_bg = 2131231276;
        public static final int jpush_notification_icon = 2131231277;
        public static final int jpush_richpush_btn_selector = 2131231278;
        public static final int jpush_richpush_progressbar = 2131231279;
        public static final int mz_push_notification_small_icon = 2131231289;
        public static final int push_pure_close = 2131231329;
        public static final int stat_sys_third_app_notify = 2131231478;
    }

    public static final class id {
        private id() {}
        public static final int actionbarLayoutId = 2131296314;
        public static final int banner = 2131296335;
        public static final int banner_body = 2131296336;
        public static final int banner_content = 2131296337;
        public static final int banner_content_root = 2131296338;
        public static final int banner_image = 2131296339;
        public static final int banner_image_only = 2131296340;
        public static final int banner_root = 2131296341;
        public static final int banner_text_container = 2131296342;
        public static final int banner_title = 2131296343;
        public static final int bg_view = 2131296348;
        public static final int btn_countdown = 2131296355;
        public static final int btn_one = 2131296360;
        public static final int btn_parent_view = 2131296361;
        public static final int btn_two = 2131296367;
        public static final int content_view = 2131296450;
        public static final int countdown_container = 2131296453;
        public static final int download_success_size = 2131296487;
        public static final int frame = 2131296561;
        public static final int image = 2131296597;
        public static final int image_close = 2131296599;
        public static final int image_only = 2131296601;
        public static final int image_small = 2131296602;
        public static final int imgRichpushBtnBack = 2131296710;
        public static final int imgView = 2131296711;
        public static final int img_bottom_close = 2131296712;
        public static final int img_top_close = 2131296713;
        public static final int jad_action = 2131296767;
        public static final int jad_desc = 2131296768;
        public static final int jad_download_size = 2131296769;
        public static final int jad_download_status = 2131296770;
        public static final int jad_download_success = 2131296771;
        public static final int jad_download_success_status = 2131296772;
        public static final int jad_download_text = 2131296773;
        public static final int jad_icon = 2131296774;
        public static final int jad_root_view = 2131296775;
        public static final int layout_version_2 = 2131296783;
        public static final int margeview = 2131296824;
        public static final int popLayoutId = 2131296877;
        public static final int pushPrograssBar = 2131296886;
        public static final int push_big_bigtext_defaultView = 2131296887;
        public static final int push_big_bigview_defaultView = 2131296888;
        public static final int push_big_defaultView = 2131296889;
        public static final int push_big_notification = 2131296890;
        public static final int push_big_notification_content = 2131296891;
        public static final int push_big_notification_date = 2131296892;
        public static final int push_big_notification_icon = 2131296893;
        public static final int push_big_notification_icon2 = 2131296894;
        public static final int push_big_notification_title = 2131296895;
        public static final int push_big_pic_default_Content = 2131296896;
        public static final int push_big_text_notification_area = 2131296897;
        public static final int push_notification_banner_icon = 2131296898;
        public static final int push_notification_banner_img = 2131296899;
        public static final int push_notification_banner_layout = 2131296900;
        public static final int push_notification_big_icon = 2131296901;
        public static final int push_notification_content = 2131296902;
        public static final int push_notification_content_one_line = 2131296903;
        public static final int push_notification_date = 2131296904;
        public static final int push_notification_dot = 2131296905;
        public static final int push_notification_fb_content = 2131296906;
        public static final int push_notification_fb_content_no_like1 = 2131296907;
        public static final int push_notification_fb_content_no_like2 = 2131296908;
        public static final int push_notification_fb_content_no_like3 = 2131296909;
        public static final int push_notification_fb_content_no_like4 = 2131296910;
        public static final int push_notification_for_bottom_margin = 2131296911;
        public static final int push_notification_header_expand = 2131296912;
        public static final int push_notification_header_neg_fb = 2131296913;
        public static final int push_notification_layout_lefttop = 2131296914;
        public static final int push_notification_layout_time = 2131296915;
        public static final int push_notification_main_layout = 2131296916;
        public static final int push_notification_null = 2131296917;
        public static final int push_notification_small_icon = 2131296918;
        public static final int push_notification_style_1 = 2131296919;
        public static final int push_notification_style_1_banner_icon = 2131296920;
        public static final int push_notification_style_1_big_icon = 2131296921;
        public static final int push_notification_style_1_content = 2131296922;
        public static final int push_notification_style_1_date = 2131296923;
        public static final int push_notification_style_1_main_layout = 2131296924;
        public static final int push_notification_style_1_title = 2131296925;
        public static final int push_notification_style_default = 2131296926;
        public static final int push_notification_sub_title = 2131296927;
        public static final int push_notification_title = 2131296928;
        public static final int push_pure_bigview_banner = 2131296929;
        public static final int push_pure_bigview_expanded = 2131296930;
        public static final int push_pure_close = 2131296931;
        public static final int push_root_view = 2131296932;
        public static final int rlRichpushTitleBar = 2131296980;
        public static final int text_content = 2131297086;
        public static final int text_title = 2131297088;
        public static final int tvRichpushTitle = 2131297382;
        public static final int v = 2131297483;
        public static final int v21 = 2131297484;
        public static final int wvPopwin = 2131297522;
    }

    public static final class layout {
        private layout() {}
        public static final int jpush_banner = 2131493259;
        public static final int jpush_full = 2131493260;
        public static final int jpush_inapp_banner = 2131493261;
        public static final int jpush_interstitial = 2131493262;
        public static final int jpush_popwin_layout = 2131493263;
        public static final int jpush_webview_layout = 2131493264;
        public static final int push_download_notification_layout = 2131493306;
        public static final int push_expandable_big_image_notification = 2131493307;
        public static final int push_expandable_big_text_notification = 2131493308;
        public static final int push_notification = 2131493309;
        public static final int push_notification_large = 2131493310;
        public static final int push_notification_middle = 2131493311;
        public static final int push_pure_pic_notification_f6 = 2131493312;
        public static final int push_pure_pic_notification_f7 = 2131493313;
        public static final int push_pure_pic_notification_f8 = 2131493314;
        public static final int push_pure_pic_notification_f9 = 2131493315;
        public static final int push_pure_pic_notification_f9_275 = 2131493316;
        public static final int push_pure_pic_notification_f9_337 = 2131493317;
    }

    public static final class style {
        private style() {}
        public static final int JPushTheme = 2131755228;
        public static final int MyDialogStyle = 2131755229;
    }

    public static final class string {
        private string() {}
        public static final int app_name = 2131689521;
        public static final int jg_channel_name_p_default = 2131689651;
        public static final int jg_channel_name_p_high = 2131689652;
        public static final int jg_channel_name_p_low = 2131689653;
        public static final int jg_channel_name_p_min = 2131689654;
    }

    public static final class xml {
        private xml() {}
        public static final int jpush_file_paths = 2131886082;
    }
}

package com.rallerel.imgo.mgevent;

public final class R {

    public static final class attr {
        public static int font = 2130969223;
        public static int fontProviderAuthority = 2130969225;
        public static int fontProviderCerts = 2130969226;
        public static int fontProviderFetchStrategy = 2130969228;
        public static int fontProviderFetchTimeout = 2130969229;
        public static int fontProviderPackage = 2130969230;
        public static int fontProviderQuery = 2130969231;
        public static int fontStyle = 2130969233;
        public static int fontWeight = 2130969235;
    }

    public static final class bool {
        public static int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100572;
        public static int notification_icon_bg_color = 2131100573;
        public static int ripple_material_light = 2131100636;
        public static int secondary_text_default_material_light = 2131100641;
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165272;
        public static int compat_button_inset_vertical_material = 2131165273;
        public static int compat_button_padding_horizontal_material = 2131165274;
        public static int compat_button_padding_vertical_material = 2131165275;
        public static int compat_control_corner_material = 2131165276;
        public static int notification_action_icon_size = 2131166083;
        public static int notification_action_text_size = 2131166084;
        public static int notification_big_circle_margin = 2131166085;
        public static int notification_content_margin_start = 2131166086;
        public static int notification_large_icon_height = 2131166087;
        public static int notification_large_icon_width = 2131166088;
        public static int notification_main_column_padding_top = 2131166089;
        public static int notification_media_narrow_margin = 2131166090;
        public static int notification_right_icon_size = 2131166091;
        public static int notification_right_side_padding_top = 2131166092;
        public static int notification_small_icon_background_padding = 2131166093;
        public static int notification_small_icon_size_as_large = 2131166094;
        public static int notification_subtext_size = 2131166095;
        public static int notification_top_pad = 2131166096;
        public static int notification_top_pad_large_text = 2131166097;
    }

    public static final class drawable {
        public static int notification_action_background = 2131231427;
        public static int notification_bg = 2131231428;
        public static int notification_bg_low = 2131231429;
        public static int notification_bg_low_normal = 2131231430;
        public static int notification_bg_low_pressed = 2131231431;
        public static int notification_bg_normal = 2131231432;
        public static int notification_bg_normal_pressed = 2131231433;
        public static int notification_icon_background = 2131231434;
        public static int notification_template_icon_bg = 2131231436;
        public static int notification_template_icon_low_bg = 2131231437;
        public static int notification_tile_bg = 2131231438;
        public static int notify_panel_notification_icon_bg = 2131231439;
    }

    public static final class id {
        public static int action_container = 2131361868;
        public static int action_divider = 2131361870;
        public static int action_image = 2131361871;
        public static int action_text = 2131361877;
        public static int actions = 2131361878;
        public static int async = 2131361924;
        public static int blocking = 2131361975;
        public static int chronometer = 2131362079;
        public static int forever = 2131362357;
        public static int icon = 2131362464;
        public static int icon_group = 2131362466;
        public static int info = 2131362499;
        public static int italic = 2131362510;
        public static int line1 = 2131362612;
        public static int line3 = 2131362615;
        public static int normal = 2131362883;
        public static int notification_background = 2131362887;
        public static int notification_main_column = 2131362889;
        public static int notification_main_column_container = 2131362890;
        public static int right_icon = 2131363056;
        public static int right_side = 2131363057;
        public static int text = 2131363279;
        public static int text2 = 2131363280;
        public static int time = 2131363298;
        public static int title = 2131363304;
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427398;
    }

    public static final class layout {
        public static int notification_action = 2131558793;
        public static int notification_action_tombstone = 2131558794;
        public static int notification_template_custom_big = 2131558801;
        public static int notification_template_icon_group = 2131558802;
        public static int notification_template_part_chronometer = 2131558806;
        public static int notification_template_part_time = 2131558807;
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131886898;
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131952135;
        public static int TextAppearance_Compat_Notification_Info = 2131952136;
        public static int TextAppearance_Compat_Notification_Line2 = 2131952138;
        public static int TextAppearance_Compat_Notification_Time = 2131952141;
        public static int TextAppearance_Compat_Notification_Title = 2131952143;
        public static int Widget_Compat_NotificationActionContainer = 2131952512;
        public static int Widget_Compat_NotificationActionText = 2131952513;
    }

    public static final class styleable {
        public static int[] FontFamily = {
            2130969225, 2130969226, 2130969227,
            2130969228, 2130969229, 2130969230, 2130969231,
            2130969232
        };
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] FontFamilyFont = {
            16844082, 16844083, 16844095,
            16844143, 16844144, 2130969223, 2130969233,
            2130969234, 2130969235, 2130970158
        };
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
    }
}

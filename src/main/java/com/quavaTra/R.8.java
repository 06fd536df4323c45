package com.quavaTra;

public final class R {

    public static final class string {
        public static final int toast_updatenick_success = 2131231008;
        public static final int toast_updatephoto_fail = 2131231011;
        public static final int toast_updatephoto_success = 2131231010;
        public static final int umeng_common_action_cancel = 2131231166;
        public static final int umeng_common_action_continue = 2131231165;
        public static final int umeng_common_action_info_exist = 2131231162;
        public static final int umeng_common_action_pause = 2131231164;
        public static final int umeng_common_download_failed = 2131231172;
        public static final int umeng_common_download_finish = 2131231173;
        public static final int umeng_common_download_notification_prefix = 2131231167;
        public static final int umeng_common_icon = 2131231176;
        public static final int umeng_common_info_interrupt = 2131231163;
        public static final int umeng_common_network_break_alert = 2131231171;
        public static final int umeng_common_patch_finish = 2131231174;
        public static final int umeng_common_pause_notification_prefix = 2131231168;
        public static final int umeng_common_silent_download_finish = 2131231175;
        public static final int umeng_common_start_download_notification = 2131231169;
        public static final int umeng_common_start_patch_notification = 2131231170;
        public static final int umeng_example_home_btn_plus = 2131231226;
        public static final int umeng_socialize_back = 2131231181;
        public static final int umeng_socialize_cancel_btn_str = 2131231229;
        public static final int umeng_socialize_comment = 2131231179;
        public static final int umeng_socialize_comment_detail = 2131231180;
        public static final int umeng_socialize_content_hint = 2131231228;
        public static final int umeng_socialize_friends = 2131231183;
        public static final int umeng_socialize_img_des = 2131231231;
        public static final int umeng_socialize_login = 2131231194;
        public static final int umeng_socialize_login_qq = 2131231193;
        public static final int umeng_socialize_msg_hor = 2131231189;
        public static final int umeng_socialize_msg_min = 2131231188;
        public static final int umeng_socialize_msg_sec = 2131231187;
        public static final int umeng_socialize_near_At = 2131231182;
        public static final int umeng_socialize_network_break_alert = 2131231178;
        public static final int umeng_socialize_send = 2131231184;
        public static final int umeng_socialize_send_btn_str = 2131231230;
        public static final int umeng_socialize_share = 2131231232;
        public static final int umeng_socialize_share_content = 2131231192;
        public static final int umeng_socialize_text_add_custom_platform = 2131231225;
        public static final int umeng_socialize_text_authorize = 2131231196;
        public static final int umeng_socialize_text_choose_account = 2131231195;
        public static final int umeng_socialize_text_comment_hint = 2131231200;
        public static final int umeng_socialize_text_douban_key = 2131231222;
        public static final int umeng_socialize_text_friend_list = 2131231201;
        public static final int umeng_socialize_text_loading_message = 2131231216;
        public static final int umeng_socialize_text_login_fail = 2131231199;
        public static final int umeng_socialize_text_qq_key = 2131231219;
        public static final int umeng_socialize_text_qq_zone_key = 2131231220;
        public static final int umeng_socialize_text_renren_key = 2131231221;
        public static final int umeng_socialize_text_sina_key = 2131231218;
        public static final int umeng_socialize_text_tencent_key = 2131231217;
        public static final int umeng_socialize_text_tencent_no_connection = 2131231203;
        public static final int umeng_socialize_text_tencent_no_install = 2131231206;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131231204;
        public static final int umeng_socialize_text_tencent_version_no_match = 2131231205;
        public static final int umeng_socialize_text_ucenter = 2131231198;
        public static final int umeng_socialize_text_unauthorize = 2131231197;
        public static final int umeng_socialize_text_visitor = 2131231202;
        public static final int umeng_socialize_text_waitting = 2131231207;
        public static final int umeng_socialize_text_waitting_message = 2131231215;
        public static final int umeng_socialize_text_waitting_qq = 2131231212;
        public static final int umeng_socialize_text_waitting_qzone = 2131231213;
        public static final int umeng_socialize_text_waitting_redirect = 2131231214;
        public static final int umeng_socialize_text_waitting_share = 2131231227;
        public static final int umeng_socialize_text_waitting_weixin = 2131231208;
        public static final int umeng_socialize_text_waitting_weixin_circle = 2131231209;
        public static final int umeng_socialize_text_waitting_yixin = 2131231210;
        public static final int umeng_socialize_text_waitting_yixin_circle = 2131231211;
        public static final int umeng_socialize_text_weixin_circle_key = 2131231224;
        public static final int umeng_socialize_text_weixin_key = 2131231223;
        public static final int umeng_socialize_tip_blacklist = 2131231185;
        public static final int umeng_socialize_tip_loginfailed = 2131231186;
        public static final int umeng_socialize_ucenter_login_title_guide = 2131231190;
        public static final int umeng_socialize_ucenter_login_title_platform = 2131231191;
        public static final int unable_to_connect = 2131230831;
        public static final int unable_to_get_loaction = 2131230859;
        public static final int update_black_list = 2131231015;
        public static final int update_black_list_failed = 2131231018;
        public static final int update_contact_list = 2131231014;
        public static final int update_contact_list_failed = 2131231017;
        public static final int update_groups = 2131231016;
        public static final int update_groups_failed = 2131231019;
        public static final int user_card = 2131230734;
        public static final int user_name = 2131230822;
        public static final int verification = 2131231080;
        public static final int verificationErr1 = 2131231087;
        public static final int verificationErr2 = 2131231088;
        public static final int verificationErr3 = 2131231089;
        public static final int verificationErr4 = 2131231090;
        public static final int video = 2131230764;
        public static final int voice = 2131230762;
        public static final int voice_call = 2131230768;
        public static final int voice_prefix = 2131230767;
        public static final int waitForPartnerDetail = 2131231152;
        public static final int xsearch_loading = 2131231136;
        public static final int yangshengqi = 2131230790;
        public static final int you_are_group = 2131230872;
    }

    public static final class style {
        public static final int AnimBottom = 2131296262;
        public static final int AnimFade = 2131296260;
        public static final int AnimFade2 = 2131296261;
        public static final int AnimHead = 2131296265;
        public static final int AnimTop = 2131296263;
        public static final int AnimTop2 = 2131296264;
        public static final int Anim_style = 2131296266;
        public static final int Anim_style2 = 2131296267;
        public static final int AnimationActivity = 2131296281;
        public static final int AppBaseTheme = 2131296280;
        public static final int AppTheme = 2131296256;
        public static final int DialogWindowTitle = 2131296295;
        public static final int DialogWindowTitle_DeviceDefault = 2131296296;
        public static final int HeadScale = 2131296274;
        public static final int MyAlertDialog = 2131296271;
        public static final int MyDialogStyle = 2131296270;
        public static final int MyDialogStyleBottom = 2131296272;
        public static final int MyDialogStyleTop = 2131296273;
        public static final int MyWidget = 2131296298;
        public static final int MyWidget_ListView = 2131296300;
        public static final int MyWidget_TabText = 2131296299;
        public static final int ProgressBar_Mini = 2131296301;
        public static final int ThemeActivity = 2131296282;
        public static final int Theme_DeviceDefault_Dialog_Alert = 2131296297;
        public static final int Theme_UMDefault = 2131296311;
        public static final int Theme_UMDialog = 2131296310;
        public static final int backgroud = 2131296289;
        public static final int bdp_update_dialog_style = 2131296277;
        public static final int bdp_update_dialog_style_fullscreen = 2131296278;
        public static final int bdp_update_progress_download = 2131296279;
        public static final int bottom_line_edit_text_style = 2131296276;
        public static final int chat_content_date_style = 2131296257;
        public static final int chat_text_date_style = 2131296259;
        public static final int chat_text_name_style = 2131296258;
        public static final int devide_line_eee = 2131296275;
        public static final int dialog = 2131296287;
        public static final int divide_equally = 2131296285;
        public static final int divide_equally2 = 2131296286;
        public static final int drop_down_list_footer_font_style = 2131296294;
        public static final int drop_down_list_footer_progress_bar_style = 2131296291;
        public static final int drop_down_list_header_font_style = 2131296292;
        public static final int drop_down_list_header_progress_bar_style = 2131296290;
        public static final int drop_down_list_header_second_font_style = 2131296293;
        public static final int horizontal_slide = 2131296268;
        public static final int line = 2131296284;
        public static final int nornal_style = 2131296269;
        public static final int popupAnimation = 2131296288;
        public static final int toplayout = 2131296283;
        public static final int umeng_socialize_action_bar_item_im = 2131296303;
        public static final int umeng_socialize_action_bar_item_tv = 2131296304;
        public static final int umeng_socialize_action_bar_itemlayout = 2131296302;
        public static final int umeng_socialize_dialog_anim_fade = 2131296308;
        public static final int umeng_socialize_dialog_animations = 2131296307;
        public static final int umeng_socialize_divider = 2131296312;
        public static final int umeng_socialize_edit_padding = 2131296314;
        public static final int umeng_socialize_list_item = 2131296313;
        public static final int umeng_socialize_popup_dialog = 2131296306;
        public static final int umeng_socialize_popup_dialog_anim = 2131296305;
        public static final int umeng_socialize_shareboard_animation = 2131296309;
    }

    public static final class styleable {
        public static final int[] CYTextView = {
            2130772011, 2130772012, 2130772013, 2130772014,
            2130772015
        };
        public static final int CYTextView_lineSpacingExtra = 4;
        public static final int CYTextView_textColor = 3;
        public static final int CYTextView_textSize = 2;
        public static final int CYTextView_textwidth = 0;
        public static final int CYTextView_typeface = 1;
        public static final int[] CircleImageView = {
            2130771994, 2130771995
        };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int[] EaseChatExtendMenu = {
            2130771985
        };
        public static final int EaseChatExtendMenu_numColumns = 0;
        public static final int[] EaseChatMessageList = {
            2130771968, 2130771969, 2130771970, 2130771971
        };
        public static final int EaseChatMessageList_msgListMyBubbleBackground = 0;
        public static final int EaseChatMessageList_msgListOtherBubbleBackground = 1;
        public static final int EaseChatMessageList_msgListShowUserAvatar = 2;
        public static final int EaseChatMessageList_msgListShowUserNick = 3;
        public static final int[] EaseContactList = {
            2130771978, 2130771979, 2130771980, 2130771981,
            2130771982
        };
        public static final int EaseContactList_ctsListInitialLetterBg = 3;
        public static final int EaseContactList_ctsListInitialLetterColor = 4;
        public static final int EaseContactList_ctsListPrimaryTextColor = 0;
        public static final int EaseContactList_ctsListPrimaryTextSize = 1;
        public static final int EaseContactList_ctsListShowSiderBar = 2;
        public static final int[] EaseConversationList = {
            2130771972, 2130771973, 2130771974, 2130771975,
            2130771976, 2130771977
        };
        public static final int EaseConversationList_cvsListPrimaryTextColor = 0;
        public static final int EaseConversationList_cvsListSecondaryTextColor = 1;
        public static final int EaseConversationList_cvsListTimeTextColor = 2;
        public static final int EaseConversationList_cvsListPrimaryTextSize = 3;
        public static final int EaseConversationList_cvsListSecondaryTextSize = 4;
        public static final int EaseConversationList_cvsListTimeTextSize = 5;
        public static final int[] EaseEmojiconMenu = {
            2130771983, 2130771984
        };
        public static final int EaseEmojiconMenu_bigEmojiconRows = 0;
        public static final int EaseEmojiconMenu_emojiconColumns = 1;
        public static final int[] EaseSwitchButton = {
            2130771990, 2130771991, 2130771992
        };
        public static final int EaseSwitchButton_switchCloseImage = 1;
        public static final int EaseSwitchButton_switchOpenImage = 0;
        public static final int EaseSwitchButton_switchStatus = 2;
        public static final int[] EaseTitleBar = {
            2130771986, 2130771987, 2130771988, 2130771989
        };
        public static final int EaseTitleBar_titleBarBackground = 3;
        public static final int EaseTitleBar_titleBarLeftImage = 1;
        public static final int EaseTitleBar_titleBarRightImage = 2;
        public static final int EaseTitleBar_titleBarTitle = 0;
        public static final int[] HorizontalListView = {
            16842976, 16843049, 16843685, 2130771999
        };
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] NumberProgressBar = {
            2130772019, 2130772020, 2130772021, 2130772022,
            2130772023, 2130772024, 2130772025, 2130772026,
            2130772027, 2130772028
        };
        public static final int NumberProgressBar_progress_current = 0;
        public static final int NumberProgressBar_progress_max = 1;
        public static final int NumberProgressBar_progress_reached_bar_height = 4;
        public static final int NumberProgressBar_progress_reached_color = 3;
        public static final int NumberProgressBar_progress_text_color = 7;
        public static final int NumberProgressBar_progress_text_offset = 8;
        public static final int NumberProgressBar_progress_text_size = 6;
        public static final int NumberProgressBar_progress_text_visibility = 9;
        public static final int NumberProgressBar_progress_unreached_bar_height = 5;
        public static final int NumberProgressBar_progress_unreached_color = 2;
        public static final int[] PagerSlidingTabStrip = {
            2130772000, 2130772001, 2130772002, 2130772003,
            2130772004, 2130772005, 2130772006, 2130772007,
            2130772008, 2130772009, 2130772010
        };
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int[] Themes = {
            2130772029
        };
        public static final int Themes_numberProgressBarStyle = 0;
        public static final int[] TitleIndicator = {
            2130772030, 2130772031, 2130772032, 2130772033,
            2130772034, 2130772035, 2130772036, 2130772037
        };
        public static final int TitleIndicator_clipPadding = 1;
        public static final int TitleIndicator_footerColor = 6;
        public static final int TitleIndicator_footerLineHeight = 5;
        public static final int TitleIndicator_footerTriangleHeight = 7;
        public static final int TitleIndicator_textIndicatorColor = 2;
        public static final int TitleIndicator_textSizeNormal = 3;
        public static final int TitleIndicator_textSizeSelected = 4;
        public static final int TitleIndicator_titlePadding = 0;
        public static final int[] ViewFlow = {
            2130771993
        };
        public static final int ViewFlow_sidebuffer = 0;
        public static final int[] drop_down_list_attr = {
            2130772016, 2130772017, 2130772018
        };
        public static final int drop_down_list_attr_isDropDownStyle = 0;
        public static final int drop_down_list_attr_isOnBottomStyle = 1;
        public static final int drop_down_list_attr_isAutoLoadOnBottom = 2;
        public static final int[] roundedimageview = {
            2130771996, 2130771997, 2130771998
        };
        public static final int roundedimageview_border_inside_color = 1;
        public static final int roundedimageview_border_outside_color = 2;
        public static final int roundedimageview_border_thickness = 0;
    }
}

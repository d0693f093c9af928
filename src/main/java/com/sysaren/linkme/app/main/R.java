package com.sysaren.linkme.app.main;

public final class R {
	public static final class id {

        public static final int custom_wallet_view = 570753027;

        public static final int iv_shadow_sidebar = 570753028;

        public static final int main_bottom_container = 570753026;
        public static final int main_content_container = 570753024;
        public static final int main_content_divider = 570753025;

        public static final int bt_get_reward = 570753031;
        public static final int btn_jump = 570753061;
        public static final int iv_actioin_redpoint = 570753054;
        public static final int iv_bg_pic = 570753034;
        public static final int iv_close = 570753037;
        public static final int iv_gold_icon1 = 570753038;
        public static final int iv_gold_icon2 = 570753039;
        public static final int iv_gold_icon3 = 570753040;
        public static final int iv_gold_icon4 = 570753041;
        public static final int iv_gold_icon5 = 570753042;
        public static final int iv_gold_icon6 = 570753043;
        public static final int iv_gold_icon7 = 570753044;
        public static final int iv_gold_icon8 = 570753045;
        public static final int iv_gold_wallet_icon = 570753050;
        public static final int iv_pic = 570753065;
        public static final int iv_self_redpoint = 570753058;
        public static final int iv_service_redpoint = 570753055;
        public static final int iv_service_tab_banner = 570753056;
        public static final int iv_wallet = 570753048;
        public static final int lv = 570753064;
        public static final int popup_anima = 570753033;
        public static final int rl_wallet = 570753046;
        public static final int rl_wallet_rates = 570753049;
        public static final int section_label = 570753052;
        public static final int tv1 = 570753059;
        public static final int tv2 = 570753060;
        public static final int tv_action = 570753053;
        public static final int tv_dynamic_wallet_fates = 570753051;
        public static final int tv_get_reward = 570753036;
        public static final int tv_money = 570753047;
        public static final int tv_reward_Day = 570753062;
        public static final int tv_reward_flow = 570753063;
        public static final int tv_reward_wifi = 570753035;
        public static final int tv_self = 570753057;
        public static final int wifi_reward_iv_bg_pic = 570753029;
        public static final int wifi_reward_iv_close = 570753032;
        public static final int wifi_reward_tv = 570753030;
    }

    public static final class layout {
        public static final int activity_main = 570621952;
        public static final int activity_wifi_conn_reward_layout = 570621953;
        public static final int consolation_prize_popup_dialog = 570621954;
        public static final int custom_wallet_layout = 570621955;
        public static final int fragment_main = 570621956;
        public static final int main_bottom_action_item = 570621957;
        public static final int main_bottom_flow_item = 570621958;
        public static final int main_bottom_flow_item_oppo = 570621959;
        public static final int main_bottom_service_item = 570621960;
        public static final int main_bottom_user_item = 570621961;
        public static final int main_bottom_wifi_item = 570621962;

        public static final int pop_reg_item = 570621963;

        public static final int popup_dialog = 570621964;
        public static final int popup_reg = 570621965;
        public static final int popup_unreg = 570621966;
    }

    public static final class drawable {
        public static final int bg_dialog = 570556416;
        public static final int bg_dialog_reg = 570556417;
        public static final int bg_dialog_reg_white_round = 570556418;
        public static final int bg_wallet_fates = 570556419;
        public static final int combine_bg = 570556420;
        public static final int gold_full_icon = 570556421;
        public static final int gold_icon = 570556422;
        public static final int ic_more = 570556423;
        public static final int ic_self = 570556424;
        public static final int img_bottom_shadow = 570556425;
        public static final int img_close = 570556426;
        public static final int img_reward = 570556427;
        public static final int iv_connect_reward = 570556428;
        public static final int main_ic_action = 570556429;
        public static final int main_ic_wifi = 570556430;

        public static final int pop_redpoint_strong = 570556431;

        public static final int pop_reg_title = 570556432;

        public static final int pop_unreg_bg = 570556433;
        public static final int shadow_bg_sidebar = 570556434;
        public static final int tab_flow = 570556435;
        public static final int tab_flow_sel = 570556436;
        public static final int tab_my = 570556437;
        public static final int tab_my_sel = 570556438;
        public static final int tab_srv = 570556439;
        public static final int tab_srv_sel = 570556440;
        public static final int tab_wifi = 570556441;
        public static final int tab_wifi_sel = 570556442;
        public static final int wallet_gold_icon = 570556443;
        public static final int wallet_icon = 570556444;
    }

    public static final class string {

        public static final int section_format = 570687488;
    }


    public static final class styleable {
        public static final int CircleLoadingView_cl_bg_corner_radius = 3;
        public static final int CircleLoadingView_cl_circleRadius = 0;
        public static final int CircleLoadingView_cl_circleStrokeSize = 2;
        public static final int CircleLoadingView_cl_fillAnimationDuration = 1;
        public static final int CircleLoadingView_cl_src = 4;


        public static final int[] CircleLoadingView = new int[]{2130772130, 2130772131, 2130772132, 2130772133, 2130772134};
        public static final int[] CirclePageIndicator = new int[]{16842948, 16842964, 2130771968, 2130771973, 2130772135, 2130772136, 2130772137, 2130772138};
        public static final int CirclePageIndicator_android_background = 1;

        public static final int CirclePageIndicator_android_orientation = 0;

        public static final int CirclePageIndicator_centered = 2;

        public static final int CirclePageIndicator_fillColor = 4;

        public static final int CirclePageIndicator_pageColor = 5;

        public static final int CirclePageIndicator_snap = 6;

        public static final int CirclePageIndicator_strokeColor = 7;

        public static final int CirclePageIndicator_strokeWidth = 3;

        public static final int ClearEditText_hintText = 4;
        public static final int ClearEditText_isCardNumber = 0;
        public static final int ClearEditText_isMoneyNumber = 2;
        public static final int ClearEditText_isNumber = 3;
        public static final int ClearEditText_splitNumber = 1;

        public static final int[] ClearEditText = new int[]{2130772139, 2130772140, 2130772141, 2130772142, 2130772143};

        public static final int[] ClipSquareImageView = new int[]{2130772144};

        public static final int ClipSquareImageView_whRatio = 0;
        public static final int LinePageIndicator_android_background = 0;

        public static final int[] LinePageIndicator = new int[]{16842964, 2130771968, 2130771972, 2130771973, 2130771975, 2130772159, 2130772160};
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_unselectedColor = 4;

        public static final int NavBar_backgroundColor = 9;
        public static final int NavBar_leftIcon = 6;
        public static final int NavBar_leftSenIcon = 7;
        public static final int NavBar_rightIcon = 8;
        public static final int NavBar_rightText = 12;
        public static final int NavBar_rightTextSize = 13;
        public static final int NavBar_rightTxtColor = 14;
        public static final int NavBar_showLeftIcon = 2;
        public static final int NavBar_showRightIcon = 5;
        public static final int NavBar_showRightText = 4;
        public static final int NavBar_showSenLeftIcon = 3;
        public static final int NavBar_showTitle = 1;
        public static final int NavBar_title = 0;
        public static final int NavBar_titleColor = 10;
        public static final int NavBar_titleSize = 11;
        public static final int[] NavBar = new int[]{2130771974, 2130772010, 2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175, 2130772176, 2130772177, 2130772178, 2130772179, 2130772180, 2130772181, 2130772182};
        public static final int[] ProgressWheel = new int[]{2130772185, 2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195};
        public static final int ProgressWheel_barColor = 0;
        public static final int ProgressWheel_barLength2 = 8;
        public static final int ProgressWheel_barWidth = 7;
        public static final int ProgressWheel_circleColor = 5;
        public static final int ProgressWheel_contourColor = 9;
        public static final int ProgressWheel_contourSize = 10;
        public static final int ProgressWheel_delayMillis = 4;
        public static final int ProgressWheel_radius = 6;
        public static final int ProgressWheel_rimColor = 1;
        public static final int ProgressWheel_rimWidth = 2;
        public static final int ProgressWheel_spinSpeed = 3;
        public static final int RatioLayout_picRatio = 0;

        public static final int RatioLayout_relative = 1;

        public static final int[] RatioLayout = new int[]{2130772196, 2130772197};

        public static final int RoundedImageView_android_scaleType = 0;

        public static final int RoundedImageView_riv_border_color = 7;


        public static final int RoundedImageView_riv_mutate_background = 8;

        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;


        public static final int[] RoundedImageView = new int[]{16843037, 2130772200, 2130772201, 2130772202, 2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209, 2130772210, 2130772211};

        public static final int RoundedImageView_riv_corner_radius = 1;

        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;

        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;

        public static final int RoundedImageView_riv_corner_radius_top_left = 2;

        public static final int RoundedImageView_riv_corner_radius_top_right = 3;

        public static final int RoundedImageView_riv_border_width = 6;
        public static final int StateButton_animationDuration = 16;
        public static final int StateButton_backgroundRadius = 14;
        public static final int StateButton_backgroundRound = 15;
        public static final int StateButton_normalBackgroundColor = 11;
        public static final int StateButton_normalStrokeColor = 8;
        public static final int StateButton_normalStrokeWidth = 5;
        public static final int StateButton_normalTextColor = 0;
        public static final int StateButton_pressedBackgroundColor = 12;
        public static final int StateButton_pressedStrokeColor = 9;
        public static final int StateButton_pressedStrokeWidth = 6;
        public static final int StateButton_pressedTextColor = 1;
        public static final int StateButton_strokeDashGap = 4;
        public static final int StateButton_strokeDashWidth = 3;


        public static final int StateButton_unableBackgroundColor = 13;
        public static final int StateButton_unableStrokeColor = 10;
        public static final int StateButton_unableStrokeWidth = 7;
        public static final int StateButton_unableTextColor = 2;
        public static final int[] StateButton = new int[]{2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239, 2130772240, 2130772241};
        public static final int StateImageView_AnimationDuration = 3;

        public static final int StateImageView_pressedBackground = 1;
        public static final int[] StateImageView = new int[]{2130772242, 2130772243, 2130772244, 2130772245};
        public static final int StateImageView_normalBackground = 0;
        public static final int StateImageView_unableBackground = 2;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;



        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_selectedColor = 3;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int[] TitlePageIndicator = new int[]{16842901, 16842904, 16842964, 2130771972, 2130772257, 2130772258, 2130772259, 2130772260, 2130772261, 2130772262, 2130772263, 2130772264, 2130772265, 2130772266, 2130772267};
        public static final int[] ToggleButton = new int[]{2130772268, 2130772269, 2130772270, 2130772271, 2130772272, 2130772273, 2130772274, 2130772275};
        public static final int ToggleButton_animate = 5;
        public static final int ToggleButton_borderWidth = 0;
        public static final int ToggleButton_isDefaultOn = 6;
        public static final int ToggleButton_offBorderColor = 1;
        public static final int ToggleButton_offColor = 2;
        public static final int ToggleButton_onColor = 3;
        public static final int ToggleButton_showLoading = 7;
        public static final int ToggleButton_spotColor = 4;
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        public static final int[] UnderlinePageIndicator = new int[]{16842964, 2130771972, 2130772293, 2130772294, 2130772295};
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int[] ViewPagerIndicator = new int[]{2130772301, 2130772302, 2130772303, 2130772304, 2130772305, 2130772306};
        public static final int VpnSwitchView_rb_color = 0;
        public static final int VpnSwitchView_rb_duration = 3;
        public static final int VpnSwitchView_rb_radius = 2;
        public static final int VpnSwitchView_rb_rippleAmount = 4;
        public static final int VpnSwitchView_rb_scale = 5;
        public static final int VpnSwitchView_rb_strokeWidth = 1;
        public static final int VpnSwitchView_rb_type = 6;
        public static final int[] VpnSwitchView = new int[]{2130772307, 2130772308, 2130772309, 2130772310, 2130772311, 2130772312, 2130772313};
        public static final int[] topView = new int[]{2130772314, 2130772315, 2130772316, 2130772317, 2130772318, 2130772319, 2130772320, 2130772321};
        public static final int topView_centerText = 3;
        public static final int topView_leftBtnBackgound = 4;
        public static final int topView_rightBtnBackgound = 5;
        public static final int topView_rightBtnText = 6;
        public static final int topView_showCenterTitle = 1;
        public static final int topView_showLeftBtn = 0;
        public static final int topView_showRightBtn = 2;
        public static final int topView_textGravity = 7;
        public static final int verificationCodeInput_box = 0;
        public static final int verificationCodeInput_box_bg_focus = 4;
        public static final int verificationCodeInput_box_bg_normal = 5;
        public static final int verificationCodeInput_child_h_padding = 1;
        public static final int verificationCodeInput_child_v_padding = 2;
        public static final int verificationCodeInput_inputType = 6;
        public static final int verificationCodeInput_padding = 3;
        public static final int[] verificationCodeInput = new int[]{2130772322, 2130772323, 2130772324, 2130772325, 2130772326, 2130772327, 2130772328};
    }
}

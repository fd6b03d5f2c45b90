package com.cyvenor.groot.im;

public final class R {
  public static final class attr {
    public static int endColor = 0x7f040224;

    public static int fillColor = 0x7f04025e;

    public static int ios = 0x7f0402dc;

    public static int isHorizontal = 0x7f0402dd;

    public static int isRight = 0x7f0402e2;

    public static int leftSwipe = 0x7f040362;

    public static int normalColor = 0x7f040432;

    public static int startColor = 0x7f040538;

    public static int strokeColor = 0x7f04054f;

    public static int swipeEnable = 0x7f040574;
  }

  public static final class color {
    public static int im_chat_item_selected = 0x7f0600cb;

    public static int im_follow_color = 0x7f0600cc;

    public static int im_followed_color = 0x7f0600cd;

    public static int im_score_green = 0x7f0600ce;

    public static int im_score_yellow = 0x7f0600cf;

    public static int im_state_green = 0x7f0600d0;

    public static int im_state_offline = 0x7f0600d1;

    public static int im_state_yellow = 0x7f0600d2;

    public static int im_yellow_end = 0x7f0600d3;

    public static int im_yellow_start = 0x7f0600d4;
  }

  public static final class dimen {
    public static int dp_34 = 0x7f0700b4;

    public static int sp_13 = 0x7f070395;
  }

  public static final class drawable {
    public static int im_add_friend = 0x7f080195;

    public static int im_bg_greet_chat_list = 0x7f080196;

    public static int im_bg_sys_notify_tips = 0x7f080197;

    public static int im_bg_user_pop_num = 0x7f080198;

    public static int im_bg_user_pop_score_bg = 0x7f080199;

    public static int im_bg_user_pop_score_top_bg = 0x7f08019a;

    public static int im_chat = 0x7f08019b;

    public static int im_chat_unread_bg = 0x7f08019c;

    public static int im_chat_up_text_color = 0x7f08019d;

    public static int im_contacts_info_bg = 0x7f08019e;

    public static int im_copy = 0x7f08019f;

    public static int im_diamond_icon = 0x7f0801a0;

    public static int im_fans_empty = 0x7f0801a1;

    public static int im_flash_chat_tag = 0x7f0801a2;

    public static int im_flash_match_bg = 0x7f0801a3;

    public static int im_flash_match_icon = 0x7f0801a4;

    public static int im_flash_match_star = 0x7f0801a5;

    public static int im_flash_recommend_bg = 0x7f0801a6;

    public static int im_flash_top_panel_bg = 0x7f0801a7;

    public static int im_flash_top_panel_dot = 0x7f0801a8;

    public static int im_flash_top_panel_time_bg = 0x7f0801a9;

    public static int im_follow = 0x7f0801aa;

    public static int im_follow_empty = 0x7f0801ab;

    public static int im_followed = 0x7f0801ac;

    public static int im_friend_empty = 0x7f0801ad;

    public static int im_gender_male = 0x7f0801ae;

    public static int im_greet_close = 0x7f0801af;

    public static int im_greet_icon = 0x7f0801b0;

    public static int im_group_member_add_icon = 0x7f0801b1;

    public static int im_group_switch_close = 0x7f0801b2;

    public static int im_group_switch_open = 0x7f0801b3;

    public static int im_header_top_icon = 0x7f0801b4;

    public static int im_header_top_icon1 = 0x7f0801b5;

    public static int im_intimacy_close = 0x7f0801b6;

    public static int im_message_comments = 0x7f0801b7;

    public static int im_message_fans = 0x7f0801b8;

    public static int im_message_like = 0x7f0801b9;

    public static int im_msg_bg = 0x7f0801ba;

    public static int im_msg_empty = 0x7f0801bb;

    public static int im_msg_jump_arrow = 0x7f0801bc;

    public static int im_msg_net_error = 0x7f0801bd;

    public static int im_peerage_up_header = 0x7f0801be;

    public static int im_peerage_up_light_effect = 0x7f0801bf;

    public static int im_peerage_up_stars = 0x7f0801c0;

    public static int im_question_icon = 0x7f0801c1;

    public static int im_red_dot = 0x7f0801c2;

    public static int im_relation_close = 0x7f0801c3;

    public static int im_relation_name_bg = 0x7f0801c4;

    public static int im_relationship_bg = 0x7f0801c5;

    public static int im_relationship_none_bg = 0x7f0801c6;

    public static int im_relationship_num = 0x7f0801c7;

    public static int im_shape_badge = 0x7f0801c8;

    public static int im_shape_contacts_action_checked = 0x7f0801c9;

    public static int im_shape_contacts_action_unchecked = 0x7f0801ca;

    public static int im_shape_contacts_info_pop_chat_bg = 0x7f0801cb;

    public static int im_shape_contacts_info_pop_follow_bg = 0x7f0801cc;

    public static int im_shape_contacts_info_pop_followed_bg = 0x7f0801cd;

    public static int im_shape_contacts_rank_bg = 0x7f0801ce;

    public static int im_shape_contacts_slider = 0x7f0801cf;

    public static int im_shape_contacts_tab_background = 0x7f0801d0;

    public static int im_shape_dialog_negative = 0x7f0801d1;

    public static int im_shape_dialog_positive = 0x7f0801d2;

    public static int im_shape_search_player_bg = 0x7f0801d3;

    public static int im_shape_search_player_btn_bg = 0x7f0801d4;

    public static int im_shape_search_player_input_bg = 0x7f0801d5;

    public static int im_shape_session_del_bg = 0x7f0801d6;

    public static int im_shape_white_10_8 = 0x7f0801d7;

    public static int im_share_action_icon = 0x7f0801d8;

    public static int im_small_right_arrow = 0x7f0801d9;

    public static int im_sys_notify_bell = 0x7f0801da;

    public static int im_user_icon_circle_bg = 0x7f0801db;

    public static int im_yellow_btn = 0x7f0801dc;
  }

  public static final class id {
    public static int action = 0x7f0a003f;

    public static int action_background = 0x7f0a0044;

    public static int action_text = 0x7f0a0055;

    public static int add_friend = 0x7f0a006a;

    public static int avatar = 0x7f0a0095;

    public static int avatar1 = 0x7f0a0096;

    public static int avatar2 = 0x7f0a0097;

    public static int avatar3 = 0x7f0a0098;

    public static int avatar_stroke = 0x7f0a0099;

    public static int badge = 0x7f0a009f;

    public static int badge_fans = 0x7f0a00a0;

    public static int badge_follow = 0x7f0a00a1;

    public static int badge_friend = 0x7f0a00a2;

    public static int badgesRv = 0x7f0a00a3;

    public static int black = 0x7f0a00b4;

    public static int bottom_area = 0x7f0a00ba;

    public static int bottom_container = 0x7f0a00bc;

    public static int btn_back = 0x7f0a00cc;

    public static int btn_container = 0x7f0a00d0;

    public static int cancel = 0x7f0a00ea;

    public static int card_game_invite_container = 0x7f0a00ee;

    public static int chat = 0x7f0a0113;

    public static int chat_container = 0x7f0a0115;

    public static int chat_input = 0x7f0a0116;

    public static int commentImage = 0x7f0a0144;

    public static int contacts_item_background = 0x7f0a0154;

    public static int contacts_list = 0x7f0a0155;

    public static int container1 = 0x7f0a0157;

    public static int container2 = 0x7f0a0158;

    public static int containerComment = 0x7f0a0159;

    public static int container_avatar = 0x7f0a015c;

    public static int container_include = 0x7f0a0166;

    public static int container_indicator_right = 0x7f0a0167;

    public static int container_jump = 0x7f0a0169;

    public static int container_msg = 0x7f0a016a;

    public static int container_score = 0x7f0a016f;

    public static int container_sys_notify = 0x7f0a0170;

    public static int container_top = 0x7f0a0172;

    public static int content = 0x7f0a0174;

    public static int copy = 0x7f0a0183;

    public static int detail_container = 0x7f0a01aa;

    public static int fans = 0x7f0a0212;

    public static int find_group_chat = 0x7f0a0218;

    public static int flash_container = 0x7f0a0225;

    public static int follow = 0x7f0a022f;

    public static int follow_container = 0x7f0a0230;

    public static int fragment_container = 0x7f0a0236;

    public static int friend = 0x7f0a0239;

    public static int game_container = 0x7f0a024c;

    public static int gender = 0x7f0a0251;

    public static int greet_container = 0x7f0a027a;

    public static int guideline = 0x7f0a0282;

    public static int guideline_middle = 0x7f0a0284;

    public static int header_container = 0x7f0a028c;

    public static int header_image = 0x7f0a028d;

    public static int header_image2 = 0x7f0a028e;

    public static int id_number = 0x7f0a02a6;

    public static int intimacy_float_view_tag = 0x7f0a02ca;

    public static int iv_add = 0x7f0a02f3;

    public static int iv_avatar = 0x7f0a02f6;

    public static int iv_failed = 0x7f0a0301;

    public static int iv_game_log = 0x7f0a0302;

    public static int iv_gift_icon = 0x7f0a0304;

    public static int iv_greet = 0x7f0a0305;

    public static int iv_icon = 0x7f0a0306;

    public static int iv_left_bottom = 0x7f0a0308;

    public static int iv_left_top = 0x7f0a0309;

    public static int iv_more = 0x7f0a030d;

    public static int iv_msg_img = 0x7f0a030e;

    public static int iv_muted = 0x7f0a030f;

    public static int iv_notify_close = 0x7f0a0311;

    public static int iv_right_bottom = 0x7f0a0316;

    public static int iv_right_top = 0x7f0a0317;

    public static int kick = 0x7f0a0321;

    public static int line1 = 0x7f0a0334;

    public static int line1_1 = 0x7f0a0335;

    public static int line2 = 0x7f0a0336;

    public static int list_container = 0x7f0a033c;

    public static int msg_recycler = 0x7f0a03f1;

    public static int navBar = 0x7f0a0431;

    public static int negative_btn = 0x7f0a043a;

    public static int nickname = 0x7f0a043f;

    public static int page = 0x7f0a046b;

    public static int parent_container = 0x7f0a0477;

    public static int phrase_recycler = 0x7f0a048d;

    public static int player_id_input = 0x7f0a0494;

    public static int positive_btn = 0x7f0a0499;

    public static int progress_im = 0x7f0a04a8;

    public static int refresh_layout = 0x7f0a04dd;

    public static int relationship_top_view = 0x7f0a04de;

    public static int report = 0x7f0a04e1;

    public static int right_container = 0x7f0a04ef;

    public static int root_container = 0x7f0a0509;

    public static int rv_session = 0x7f0a051e;

    public static int search_player = 0x7f0a0538;

    public static int slider = 0x7f0a055b;

    public static int spaceHolder = 0x7f0a056d;

    public static int spacer = 0x7f0a0571;

    public static int swipe = 0x7f0a05b6;

    public static int tab_bar = 0x7f0a05ba;

    public static int tips = 0x7f0a05e7;

    public static int title = 0x7f0a05e8;

    public static int title1 = 0x7f0a05e9;

    public static int title2 = 0x7f0a05ea;

    public static int title2_2 = 0x7f0a05eb;

    public static int title3 = 0x7f0a05ec;

    public static int top = 0x7f0a05fe;

    public static int top_area = 0x7f0a060b;

    public static int top_container = 0x7f0a060d;

    public static int touch_outside = 0x7f0a0611;

    public static int transfer = 0x7f0a0618;

    public static int tv_action = 0x7f0a0667;

    public static int tv_card_msg_detail = 0x7f0a0675;

    public static int tv_card_msg_title = 0x7f0a0676;

    public static int tv_close = 0x7f0a0677;

    public static int tv_contact = 0x7f0a0678;

    public static int tv_del = 0x7f0a0680;

    public static int tv_detail = 0x7f0a0681;

    public static int tv_flashTag = 0x7f0a0687;

    public static int tv_flash_time = 0x7f0a0688;

    public static int tv_game_name = 0x7f0a068a;

    public static int tv_gift_name = 0x7f0a068c;

    public static int tv_gift_num = 0x7f0a068d;

    public static int tv_gift_send = 0x7f0a068e;

    public static int tv_greet = 0x7f0a0690;

    public static int tv_greet_tips = 0x7f0a0691;

    public static int tv_level = 0x7f0a0697;

    public static int tv_msg = 0x7f0a069d;

    public static int tv_msg_info = 0x7f0a069e;

    public static int tv_no = 0x7f0a06a1;

    public static int tv_notify_info = 0x7f0a06a4;

    public static int tv_open_notify_setting = 0x7f0a06a6;

    public static int tv_status = 0x7f0a06b2;

    public static int tv_time = 0x7f0a06b5;

    public static int tv_title = 0x7f0a06b6;

    public static int tv_top = 0x7f0a06b8;

    public static int tv_unReadCount = 0x7f0a06bb;

    public static int tv_unread_no = 0x7f0a06bc;

    public static int tv_unread_no_fans = 0x7f0a06bd;

    public static int tv_unread_no_like = 0x7f0a06be;

    public static int unreadCommentNum = 0x7f0a06ca;

    public static int user_bg = 0x7f0a06cf;

    public static int user_header = 0x7f0a06d0;

    public static int value1 = 0x7f0a06da;

    public static int value2 = 0x7f0a06db;

    public static int value2_2 = 0x7f0a06dc;

    public static int value3 = 0x7f0a06dd;

    public static int view_userState = 0x7f0a06f2;
  }

  public static final class layout {
    public static int gift_chat_left_item_sub_bubble_text = 0x7f0d008b;

    public static int gift_chat_right_item_sub_bubble_text = 0x7f0d008c;

    public static int im_activity_contacts = 0x7f0d009f;

    public static int im_activity_imsession = 0x7f0d00a0;

    public static int im_chat_avatar = 0x7f0d00a1;

    public static int im_chat_center_info_msg = 0x7f0d00a2;

    public static int im_chat_img = 0x7f0d00a3;

    public static int im_chat_include_item_bottom_msg_area = 0x7f0d00a4;

    public static int im_chat_include_item_top_time_area = 0x7f0d00a5;

    public static int im_chat_left_item_sub_bubble_invite = 0x7f0d00a6;

    public static int im_chat_left_item_sub_bubble_text = 0x7f0d00a7;

    public static int im_chat_left_main_custom_sys_msg = 0x7f0d00a8;

    public static int im_chat_left_main_emoji = 0x7f0d00a9;

    public static int im_chat_left_main_img = 0x7f0d00aa;

    public static int im_chat_left_main_invite = 0x7f0d00ab;

    public static int im_chat_left_main_text = 0x7f0d00ac;

    public static int im_chat_left_view_custom_sys_msg = 0x7f0d00ad;

    public static int im_chat_left_view_main_emoji = 0x7f0d00ae;

    public static int im_chat_left_view_main_img = 0x7f0d00af;

    public static int im_chat_left_view_main_invite = 0x7f0d00b0;

    public static int im_chat_left_view_main_known = 0x7f0d00b1;

    public static int im_chat_left_view_main_text = 0x7f0d00b2;

    public static int im_chat_right_item_sub_bubble_invite = 0x7f0d00b3;

    public static int im_chat_right_item_sub_bubble_text = 0x7f0d00b4;

    public static int im_chat_right_main_emoji = 0x7f0d00b5;

    public static int im_chat_right_main_img = 0x7f0d00b6;

    public static int im_chat_right_main_invite = 0x7f0d00b7;

    public static int im_chat_right_main_text = 0x7f0d00b8;

    public static int im_chat_right_view_main_emoji = 0x7f0d00b9;

    public static int im_chat_right_view_main_img = 0x7f0d00ba;

    public static int im_chat_right_view_main_invite = 0x7f0d00bb;

    public static int im_chat_right_view_main_text = 0x7f0d00bc;

    public static int im_chat_right_view_main_unknown = 0x7f0d00bd;

    public static int im_flash_match_float_layout = 0x7f0d00be;

    public static int im_fragment_contacts_list = 0x7f0d00bf;

    public static int im_item_contacts = 0x7f0d00c0;

    public static int im_layout_fans_empty = 0x7f0d00c1;

    public static int im_layout_follow_empty = 0x7f0d00c2;

    public static int im_layout_friends_empty = 0x7f0d00c3;

    public static int im_layout_full_footer_view = 0x7f0d00c4;

    public static int im_layout_msg_empty = 0x7f0d00c5;

    public static int im_layout_msg_error = 0x7f0d00c6;

    public static int im_left_widget_chat_gift = 0x7f0d00c7;

    public static int im_left_widget_chat_gift_item = 0x7f0d00c8;

    public static int im_load_more_footer_view = 0x7f0d00c9;

    public static int im_messsage_header = 0x7f0d00ca;

    public static int im_msg_main_layout = 0x7f0d00cb;

    public static int im_phrase_item = 0x7f0d00cc;

    public static int im_pop_contacts_info = 0x7f0d00cd;

    public static int im_pop_contacts_more_action = 0x7f0d00ce;

    public static int im_pop_del_session = 0x7f0d00cf;

    public static int im_pop_search_player_input = 0x7f0d00d0;

    public static int im_right_widget_chat_gift = 0x7f0d00d1;

    public static int im_right_widget_chat_gift_item = 0x7f0d00d2;

    public static int im_session_msg_item = 0x7f0d00d3;

    public static int im_view_contacts_action_button = 0x7f0d00d4;

    public static int im_view_contacts_tab = 0x7f0d00d5;

    public static int im_view_contacts_tab_item = 0x7f0d00d6;
  }

  public static final class mipmap {
    public static int im_avatar_mask = 0x7f0f0021;

    public static int im_chat_msg_fail = 0x7f0f0022;

    public static int im_chat_plus = 0x7f0f0023;

    public static int im_chat_sys_notify = 0x7f0f0024;

    public static int im_chat_up = 0x7f0f0025;

    public static int im_ic_add_contact = 0x7f0f0026;

    public static int im_ic_chat_more = 0x7f0f0027;

    public static int im_ic_contact = 0x7f0f0028;

    public static int im_ic_mute = 0x7f0f0029;

    public static int im_logo = 0x7f0f002a;

    public static int im_mgc_icon = 0x7f0f002b;

    public static int im_room_kick = 0x7f0f002c;

    public static int im_room_transfer = 0x7f0f002d;

    public static int im_user_pop_cmd_bg = 0x7f0f002e;

    public static int im_user_pop_more = 0x7f0f002f;

    public static int im_vip_icon = 0x7f0f0030;

    public static int img = 0x7f0f0031;
  }

  public static final class string {
    public static int fans_list_empty = 0x7f120144;

    public static int follow_list_empty = 0x7f12014a;

    public static int friend_list_empty = 0x7f12014b;

    public static int im_add_black = 0x7f12016e;

    public static int im_be_friends_msg_info = 0x7f12016f;

    public static int im_cancel = 0x7f120170;

    public static int im_chat = 0x7f120171;

    public static int im_confirm = 0x7f120172;

    public static int im_contracts = 0x7f120173;

    public static int im_del_confirm = 0x7f120174;

    public static int im_del_session_tips = 0x7f120175;

    public static int im_fans = 0x7f120176;

    public static int im_fans_empty_tips = 0x7f120177;

    public static int im_follow = 0x7f120178;

    public static int im_follow_empty_tips = 0x7f120179;

    public static int im_follow_msg_info = 0x7f12017a;

    public static int im_followed = 0x7f12017b;

    public static int im_friend = 0x7f12017c;

    public static int im_friend_empty_tips = 0x7f12017d;

    public static int im_games = 0x7f12017e;

    public static int im_go_chat = 0x7f12017f;

    public static int im_greet_freinds_count = 0x7f120180;

    public static int im_hung_up = 0x7f120181;

    public static int im_im_session_empty = 0x7f120182;

    public static int im_im_session_net_err = 0x7f120183;

    public static int im_kings = 0x7f120184;

    public static int im_mutual_follow = 0x7f120185;

    public static int im_no_more_data = 0x7f120186;

    public static int im_plz_input_player_id = 0x7f120187;

    public static int im_power = 0x7f120188;

    public static int im_remove_black = 0x7f120189;

    public static int im_report = 0x7f12018a;

    public static int im_room_kick = 0x7f12018b;

    public static int im_room_transfer = 0x7f12018c;

    public static int im_search = 0x7f12018d;

    public static int im_send_msg_failed = 0x7f12018e;

    public static int im_sys_notify_tips = 0x7f12018f;

    public static int im_user_pop_current = 0x7f120190;

    public static int im_user_pop_escape = 0x7f120191;

    public static int im_user_pop_total_round = 0x7f120192;

    public static int im_user_pop_win = 0x7f120193;

    public static int user_deactivated = 0x7f1203e1;
  }

  public static final class style {
    public static int Chat_Activity_theme = 0x7f13012e;

    public static int im_CircleImageView = 0x7f1304c1;

    public static int im_Rounded6_ImageView = 0x7f1304c2;
  }

  public static final class styleable {
    public static int[] ChatBubbleView = {
      0x7f04025e, 0x7f0402e2, 0x7f04054f
    };

    public static int ChatBubbleView_fillColor = 0;

    public static int ChatBubbleView_isRight = 1;

    public static int ChatBubbleView_strokeColor = 2;

    public static int[] GradientTextView = {
      0x7f040224, 0x7f0402dd, 0x7f040432, 0x7f040538
    };

    public static int GradientTextView_endColor = 0;

    public static int GradientTextView_isHorizontal = 1;

    public static int GradientTextView_normalColor = 2;

    public static int GradientTextView_startColor = 3;

    public static int[] SwipeMenuLayout = {
      0x7f0402dc, 0x7f040362, 0x7f040574
    };

    public static int SwipeMenuLayout_ios = 0;

    public static int SwipeMenuLayout_leftSwipe = 1;

    public static int SwipeMenuLayout_swipeEnable = 2;
  }
}

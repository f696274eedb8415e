package com.garsalia.yyc;

public final class R {

	public static final class anim {

		public static final int a_meal_shake_pw_in = 0x7f040000;

		public static final int a_meal_shake_pw_out = 0x7f040001;

		public static final int activity_in_animation = 0x7f040002;

		public static final int activity_out_animation = 0x7f040003;

		public static final int activity_slide_in_from_bottom = 0x7f040004;

		public static final int activity_slide_out_from_top = 0x7f040005;

		public static final int activity_slide_out_stay = 0x7f040006;

		public static final int chat_from_voice_anim = 0x7f040007;

		public static final int chat_to_voice_anim = 0x7f040008;

		public static final int push_bottom_in = 0x7f040009;

		public static final int push_bottom_out = 0x7f04000a;

		public static final int refresh = 0x7f04000b;

		public static final int slide_down_out = 0x7f04000c;

		public static final int slide_up_in = 0x7f04000d;
	}

	public static final class array {

		public static final int UMageList = 0x7f0b0000;

		public static final int UMgenderList = 0x7f0b0001;
	}

	public static final class attr {

		public static final int horizontalSpacing = 0x7f010000;

		public static final int image = 0x7f010006;

		public static final int layout_breakLine = 0x7f010002;

		public static final int layout_horizontalSpacing = 0x7f010003;

		public static final int subtitle = 0x7f010005;

		public static final int tabCenterSelector = 0x7f01000c;

		public static final int tabLeftSelector = 0x7f01000b;

		public static final int tabNames = 0x7f010007;

		public static final int tabRightSelector = 0x7f01000d;

		public static final int tabTextColor = 0x7f010008;

		public static final int tabTextSize = 0x7f010009;

		public static final int title = 0x7f010004;

		public static final int titleTabBackground = 0x7f01000a;

		public static final int verticalSpacing = 0x7f010001;
	}

	public static final class color {

		public static final int BG_ListView_Item_Y = 0x7f060052;

		public static final int BG_ListView_bg = 0x7f060050;

		public static final int BG_ListView_stroke = 0x7f060051;

		public static final int activity_bg = 0x7f06000b;

		public static final int alert = 0x7f060053;

		public static final int base_end_color_default = 0x7f060058;

		public static final int base_end_color_pressed = 0x7f06005a;

		public static final int base_start_color_default = 0x7f060057;

		public static final int base_start_color_pressed = 0x7f060059;

		public static final int bg_deep_red = 0x7f060021;

		public static final int bg_gray_qianse = 0x7f06001e;

		public static final int bg_qian_blue = 0x7f06001f;

		public static final int bg_qian_green = 0x7f060020;

		public static final int bg_setting_gray_line = 0x7f060022;

		public static final int black = 0x7f060004;

		public static final int blue = 0x7f060003;

		public static final int btn_address_blue_n = 0x7f060014;

		public static final int btn_address_blue_s = 0x7f060015;

		public static final int btn_address_green_n = 0x7f060018;

		public static final int btn_address_green_s = 0x7f060019;

		public static final int btn_address_orange_n = 0x7f060016;

		public static final int btn_address_orange_s = 0x7f060017;

		public static final int btn_address_pick_n = 0x7f06001a;

		public static final int btn_address_pick_s = 0x7f06001b;

		public static final int btn_address_violet_n = 0x7f06001c;

		public static final int btn_address_violet_s = 0x7f06001d;

		public static final int btn_bg_gray_n = 0x7f060011;

		public static final int btn_bg_gray_s = 0x7f060012;

		public static final int btn_bg_green_n = 0x7f06000c;

		public static final int btn_bg_green_s = 0x7f06000d;

		public static final int comm_line_color = 0x7f06003a;

		public static final int confirm = 0x7f060054;

		public static final int contactView_textnormal = 0x7f060027;

		public static final int contactView_textselect = 0x7f060028;

		public static final int eprlist_normal = 0x7f060036;

		public static final int eprlist_select = 0x7f060037;

		public static final int flow_bar_lr_piece_color = 0x7f060030;

		public static final int flow_bar_title_select_color = 0x7f060031;

		public static final int gray_1 = 0x7f060001;

		public static final int hintColor = 0x7f060008;

		public static final int info = 0x7f060055;

		public static final int keyboard_key_normal = 0x7f060025;

		public static final int keyboard_key_press = 0x7f060026;

		public static final int lineColor = 0x7f060024;

		public static final int login_text_normal = 0x7f06000e;

		public static final int login_text_select = 0x7f06000f;

		public static final int money_item_normal = 0x7f060032;

		public static final int money_item_select = 0x7f060033;

		public static final int more_btn_border_bottom = 0x7f06002e;

		public static final int more_btn_border_select = 0x7f06002f;

		public static final int n_all_bg = 0x7f060039;

		public static final int n_call_state_textcolor = 0x7f060048;

		public static final int n_dialog_bg = 0x7f060045;

		public static final int n_huise = 0x7f060049;

		public static final int n_item_heihuise_color = 0x7f060040;

		public static final int n_item_heise_color = 0x7f06003e;

		public static final int n_item_huise_color = 0x7f06003d;

		public static final int n_item_meet_yuyue_color = 0x7f06004a;

		public static final int n_item_sj_bg_color = 0x7f06003f;

		public static final int n_item_text_color = 0x7f06004d;

		public static final int n_top_bg_color = 0x7f06003b;

		public static final int n_top_title_select_bg = 0x7f06003c;

		public static final int n_type_1_btn_bg_color = 0x7f060041;

		public static final int n_type_1_btn_select_bg_color = 0x7f060042;

		public static final int n_type_2_btn_bg_color = 0x7f060043;

		public static final int n_type_2_btn_select_bg_color = 0x7f060044;

		public static final int n_type_3_btn_bg_color = 0x7f060046;

		public static final int n_type_3_btn_select_bg_color = 0x7f060047;

		public static final int n_useradmin_fgly_color = 0x7f06004c;

		public static final int n_useradmin_zgly_color = 0x7f06004b;

		public static final int pay_hint = 0x7f060034;

		public static final int playBg = 0x7f06002d;

		public static final int red = 0x7f060002;

		public static final int rounded_container_border = 0x7f060056;

		public static final int tabview_bg_normal = 0x7f06005d;

		public static final int tabview_bg_select = 0x7f06005e;

		public static final int text_color_default = 0x7f06005b;

		public static final int text_color_pressed = 0x7f06005c;

		public static final int text_green = 0x7f060010;

		public static final int timeColor = 0x7f060035;

		public static final int title_bg_color_fragment = 0x7f060009;

		public static final int title_bg_color_fragment_selector = 0x7f060023;

		public static final int title_bg_select = 0x7f06000a;

		public static final int toastBgColor = 0x7f060005;

		public static final int toastBorderColor = 0x7f060006;

		public static final int toastTextColor = 0x7f060007;

		public static final int umeng_fb_color_btn_normal = 0x7f06004f;

		public static final int umeng_fb_color_btn_pressed = 0x7f06004e;

		public static final int v2_help_lv_color_s = 0x7f060038;

		public static final int v2_voice_text_select_color = 0x7f06002b;

		public static final int v2_voice_type_normal_color = 0x7f06002a;

		public static final int v2_voice_type_select_color = 0x7f060029;

		public static final int v4_group_bg = 0x7f06002c;

		public static final int view_line_broder = 0x7f060013;

		public static final int white = 0x7f060000;
	}

	public static final class dimen {

		public static final int FS_ListView_BottomViewRefresh_TextView_prompt = 0x7f070032;

		public static final int FS_ListView_HeadViewRefresh_TextView_lastUpdate = 0x7f070031;

		public static final int FS_ListView_HeadViewRefresh_TextView_prompt = 0x7f070030;

		public static final int fontSize_0 = 0x7f070000;

		public static final int fontSize_1 = 0x7f070001;

		public static final int fontSize_2 = 0x7f070002;

		public static final int fontSize_3 = 0x7f070003;

		public static final int fontSize_4 = 0x7f070004;

		public static final int fontSize_5 = 0x7f070005;

		public static final int fontSize_6 = 0x7f070006;

		public static final int fontSize_7 = 0x7f070007;

		public static final int img_size_1 = 0x7f070014;

		public static final int img_size_2 = 0x7f070015;

		public static final int img_size_3 = 0x7f070016;

		public static final int img_size_4 = 0x7f070017;

		public static final int n_add_user_name_icon_size = 0x7f070028;

		public static final int n_addressbook_name_min_width = 0x7f07002c;

		public static final int n_bottom_margin_bottom = 0x7f07002d;

		public static final int n_btn_radius = 0x7f070021;

		public static final int n_comm_listitem_hei = 0x7f07001a;

		public static final int n_epr_group_listview_hei = 0x7f070024;

		public static final int n_epr_group_listview_img_size = 0x7f070026;

		public static final int n_epr_group_select_img_size = 0x7f070025;

		public static final int n_img_big_btn_size = 0x7f07002a;

		public static final int n_img_min_btn_size = 0x7f07002b;

		public static final int n_infomation_top_layout_hei = 0x7f070029;

		public static final int n_listitem_hei = 0x7f070019;

		public static final int n_listitem_rq_hei = 0x7f07001d;

		public static final int n_listitem_rq_textsize = 0x7f07001b;

		public static final int n_listitem_textsize = 0x7f07001c;

		public static final int n_margin = 0x7f07001f;

		public static final int n_meet_margin = 0x7f07001e;

		public static final int n_meet_yuyue_btn_size = 0x7f07002e;

		public static final int n_number_textview_fontsize = 0x7f07002f;

		public static final int n_top_hei = 0x7f070018;

		public static final int n_user_name_icon_size = 0x7f070027;

		public static final int n_vertical_margin = 0x7f070023;

		public static final int n_view_border_width = 0x7f070022;

		public static final int n_view_margin = 0x7f070020;

		public static final int padding_1 = 0x7f070008;

		public static final int padding_2 = 0x7f070009;

		public static final int padding_3 = 0x7f07000a;

		public static final int wh_1 = 0x7f07000b;

		public static final int wh_2 = 0x7f07000c;

		public static final int wh_3 = 0x7f07000d;

		public static final int wh_4 = 0x7f07000e;

		public static final int wh_5 = 0x7f07000f;

		public static final int wh_6 = 0x7f070010;

		public static final int wh_7 = 0x7f070011;

		public static final int wh_8 = 0x7f070012;

		public static final int wh_9 = 0x7f070013;
	}

	public static final class drawable {

		public static final int BG_ListView_divider_bg = 0x7f02033c;

		public static final int add_more_selector = 0x7f020000;

		public static final int addmore_normal = 0x7f020001;

		public static final int addmore_select = 0x7f020002;

		public static final int address_add = 0x7f020003;

		public static final int address_add_s = 0x7f020004;

		public static final int address_blue_selector = 0x7f020005;

		public static final int address_green_selector = 0x7f020006;

		public static final int address_orange_selector = 0x7f020007;

		public static final int address_pick_selector = 0x7f020008;

		public static final int address_violet_selector = 0x7f020009;

		public static final int address_voip_selector = 0x7f02000a;

		public static final int amp1 = 0x7f02000b;

		public static final int amp2 = 0x7f02000c;

		public static final int amp3 = 0x7f02000d;

		public static final int amp4 = 0x7f02000e;

		public static final int amp5 = 0x7f02000f;

		public static final int amp6 = 0x7f020010;

		public static final int amp7 = 0x7f020011;

		public static final int amp_list = 0x7f020012;

		public static final int arrow_default = 0x7f020013;

		public static final int arrow_down = 0x7f020014;

		public static final int auth_follow_cb_chd = 0x7f020015;

		public static final int auth_follow_cb_unc = 0x7f020016;

		public static final int auth_title_back = 0x7f020017;

		public static final int background_face_grid_white_gray = 0x7f020018;

		public static final int background_group_white_gray = 0x7f020019;

		public static final int background_view_rounded_bottom = 0x7f02001a;

		public static final int background_view_rounded_container = 0x7f02001b;

		public static final int background_view_rounded_middle = 0x7f02001c;

		public static final int background_view_rounded_single = 0x7f02001d;

		public static final int background_view_rounded_top = 0x7f02001e;

		public static final int bg_blue_n = 0x7f02001f;

		public static final int bg_blue_s = 0x7f020020;

		public static final int bg_btn_check = 0x7f020021;

		public static final int bg_contact_search_edittext = 0x7f020022;

		public static final int bg_li_center_on = 0x7f020023;

		public static final int bg_li_center_out = 0x7f020024;

		public static final int bg_li_top_on = 0x7f020025;

		public static final int bg_li_top_out = 0x7f020026;

		public static final int bg_orange_n = 0x7f020027;

		public static final int bg_orange_rounded = 0x7f020028;

		public static final int bg_orange_s = 0x7f020029;

		public static final int bg_red_n = 0x7f02002a;

		public static final int bg_red_s = 0x7f02002b;

		public static final int bg_white_gray_2_selector = 0x7f02002c;

		public static final int bgcolor_underline = 0x7f02002d;

		public static final int bgd_relatly_line = 0x7f02002e;

		public static final int bglight = 0x7f02002f;

		public static final int blue_bg_btn_n = 0x7f020030;

		public static final int blue_bg_btn_s = 0x7f020031;

		public static final int blue_point = 0x7f020032;

		public static final int book_arrow_n = 0x7f020033;

		public static final int book_arrow_s = 0x7f020034;

		public static final int book_iv_name_bg = 0x7f020035;

		public static final int book_iv_name_bg_s = 0x7f020036;

		public static final int book_iv_name_bg_selector = 0x7f020037;

		public static final int book_operate_phone_n = 0x7f020038;

		public static final int book_operate_phone_s = 0x7f020039;

		public static final int book_operate_phone_selector = 0x7f02003a;

		public static final int book_operate_sms_n = 0x7f02003b;

		public static final int book_operate_sms_s = 0x7f02003c;

		public static final int book_operate_sms_selector = 0x7f02003d;

		public static final int book_title_arrow_selector = 0x7f02003e;

		public static final int bottom_bg = 0x7f02003f;

		public static final int btn_add_contact_selector = 0x7f020040;

		public static final int btn_add_more_selector = 0x7f020041;

		public static final int btn_address_add_selector = 0x7f020042;

		public static final int btn_address_msg_selector = 0x7f020043;

		public static final int btn_address_phone_selector = 0x7f020044;

		public static final int btn_affirm_selector = 0x7f020045;

		public static final int btn_answer_call_n = 0x7f020046;

		public static final int btn_answer_call_s = 0x7f020047;

		public static final int btn_back_nor = 0x7f020048;

		public static final int btn_bg_blue_seletor = 0x7f020049;

		public static final int btn_bg_center_selector = 0x7f02004a;

		public static final int btn_bg_enable_gray_green_selector = 0x7f02004b;

		public static final int btn_bg_gary_green_selector = 0x7f02004c;

		public static final int btn_bg_green_selector = 0x7f02004d;

		public static final int btn_bg_orange_seletor = 0x7f02004e;

		public static final int btn_bg_qinblue_selector_selector = 0x7f02004f;

		public static final int btn_bg_red_seletor = 0x7f020050;

		public static final int btn_bg_top_selector = 0x7f020051;

		public static final int btn_bg_white_green_selector = 0x7f020052;

		public static final int btn_blue_selector = 0x7f020053;

		public static final int btn_bottom_selector = 0x7f020054;

		public static final int btn_cancelrecord_selector = 0x7f020055;

		public static final int btn_choose_n = 0x7f020056;

		public static final int btn_choose_s = 0x7f020057;

		public static final int btn_choose_selector = 0x7f020058;

		public static final int btn_delete_item_selector = 0x7f020059;

		public static final int btn_delete_seletor = 0x7f02005a;

		public static final int btn_end_call_n = 0x7f02005b;

		public static final int btn_end_call_s = 0x7f02005c;

		public static final int btn_green_bg_n = 0x7f02005d;

		public static final int btn_green_bg_s = 0x7f02005e;

		public static final int btn_group_adduser = 0x7f02005f;

		public static final int btn_group_selector = 0x7f020060;

		public static final int btn_groupuser_minus = 0x7f020061;

		public static final int btn_img_check = 0x7f020062;

		public static final int btn_keyboard_seletor = 0x7f020063;

		public static final int btn_logout_selector = 0x7f020064;

		public static final int btn_meeting_contact_selector = 0x7f020065;

		public static final int btn_metting_selector = 0x7f020066;

		public static final int btn_msg_menu_selector = 0x7f020067;

		public static final int btn_msg_resend_selector = 0x7f020068;

		public static final int btn_msgtype_text_selector = 0x7f020069;

		public static final int btn_msgtype_voice_selector = 0x7f02006a;

		public static final int btn_pause = 0x7f02006b;

		public static final int btn_player_seletor = 0x7f02006c;

		public static final int btn_radius_border = 0x7f02006d;

		public static final int btn_record_voice_bg = 0x7f02006e;

		public static final int btn_record_voice_normal = 0x7f02006f;

		public static final int btn_record_voice_select = 0x7f020070;

		public static final int btn_record_voice_selector = 0x7f020071;

		public static final int btn_remove_item_selector = 0x7f020072;

		public static final int btn_resend_n = 0x7f020073;

		public static final int btn_resend_s = 0x7f020074;

		public static final int btn_resend_selector = 0x7f020075;

		public static final int btn_right_clear_selector = 0x7f020076;

		public static final int btn_send_voice_normal = 0x7f020077;

		public static final int btn_send_voice_select = 0x7f020078;

		public static final int btn_send_voice_seletor = 0x7f020079;

		public static final int btn_sendrecord_selector = 0x7f02007a;

		public static final int btn_timing_selector = 0x7f02007b;

		public static final int btn_voice_type_bg = 0x7f02007c;

		public static final int btn_voice_type_selector = 0x7f02007d;

		public static final int btn_voicerecord_seletor = 0x7f02007e;

		public static final int btn_voip_answercall_selector = 0x7f02007f;

		public static final int btn_voip_endcall_selector = 0x7f020080;

		public static final int button_canal = 0x7f020081;

		public static final int button_canalselect = 0x7f020082;

		public static final int button_popup = 0x7f020083;

		public static final int button_popupselect = 0x7f020084;

		public static final int button_press_normal = 0x7f020085;

		public static final int button_press_select = 0x7f020086;

		public static final int button_red = 0x7f020087;

		public static final int button_redselect = 0x7f020088;

		public static final int call = 0x7f020089;

		public static final int cb_checked = 0x7f02008a;

		public static final int cb_selector = 0x7f02008b;

		public static final int cb_unchecked_disable = 0x7f02008c;

		public static final int chat_from_bg_selector = 0x7f02008d;

		public static final int chat_time_block = 0x7f02008e;

		public static final int chat_to_bg_selector = 0x7f02008f;

		public static final int chevron = 0x7f020090;

		public static final int chevron_default = 0x7f020091;

		public static final int chevron_white = 0x7f020092;

		public static final int classic_platform_corners_bg = 0x7f020093;

		public static final int common_white_broderbg = 0x7f020094;

		public static final int common_white_broderbg_s = 0x7f020095;

		public static final int common_white_broderbg_seletor = 0x7f020096;

		public static final int contact_detail_1 = 0x7f020097;

		public static final int contact_detail_2 = 0x7f020098;

		public static final int contact_detail_3 = 0x7f020099;

		public static final int contact_detail_3_s = 0x7f02009a;

		public static final int contact_detail_4 = 0x7f02009b;

		public static final int contact_sel_normal = 0x7f02009c;

		public static final int contact_sel_select = 0x7f02009d;

		public static final int contact_view_selector = 0x7f02009e;

		public static final int contact_view_text_selector = 0x7f02009f;

		public static final int d1 = 0x7f0200a0;

		public static final int d2 = 0x7f0200a1;

		public static final int del_normal = 0x7f0200a2;

		public static final int del_select = 0x7f0200a3;

		public static final int dial_num_0 = 0x7f0200a4;

		public static final int dial_num_1 = 0x7f0200a5;

		public static final int dial_num_2 = 0x7f0200a6;

		public static final int dial_num_3 = 0x7f0200a7;

		public static final int dial_num_4 = 0x7f0200a8;

		public static final int dial_num_5 = 0x7f0200a9;

		public static final int dial_num_6 = 0x7f0200aa;

		public static final int dial_num_7 = 0x7f0200ab;

		public static final int dial_num_8 = 0x7f0200ac;

		public static final int dial_num_9 = 0x7f0200ad;

		public static final int dial_num_pound = 0x7f0200ae;

		public static final int dial_num_star = 0x7f0200af;

		public static final int dialog_text_black_white = 0x7f0200b0;

		public static final int edittext_back = 0x7f0200b1;

		public static final int edt_focus_selector = 0x7f0200b2;

		public static final int edt_radius_border = 0x7f0200b3;

		public static final int edt_right_close_btn = 0x7f0200b4;

		public static final int edt_right_close_btn_select = 0x7f0200b5;

		public static final int end_metting = 0x7f0200b6;

		public static final int expense_fax = 0x7f0200b7;

		public static final int expense_meet = 0x7f0200b8;

		public static final int expense_phone = 0x7f0200b9;

		public static final int expense_sms = 0x7f0200ba;

		public static final int expense_voice = 0x7f0200bb;

		public static final int expense_vote = 0x7f0200bc;

		public static final int face_0 = 0x7f0200bd;

		public static final int face_1 = 0x7f0200be;

		public static final int face_10 = 0x7f0200bf;

		public static final int face_11 = 0x7f0200c0;

		public static final int face_12 = 0x7f0200c1;

		public static final int face_13 = 0x7f0200c2;

		public static final int face_14 = 0x7f0200c3;

		public static final int face_15 = 0x7f0200c4;

		public static final int face_16 = 0x7f0200c5;

		public static final int face_17 = 0x7f0200c6;

		public static final int face_18 = 0x7f0200c7;

		public static final int face_19 = 0x7f0200c8;

		public static final int face_2 = 0x7f0200c9;

		public static final int face_3 = 0x7f0200ca;

		public static final int face_4 = 0x7f0200cb;

		public static final int face_5 = 0x7f0200cc;

		public static final int face_6 = 0x7f0200cd;

		public static final int face_7 = 0x7f0200ce;

		public static final int face_8 = 0x7f0200cf;

		public static final int face_9 = 0x7f0200d0;

		public static final int face_del_ico_dafeult = 0x7f0200d1;

		public static final int face_del_ico_pressed = 0x7f0200d2;

		public static final int face_del_icon = 0x7f0200d3;

		public static final int flowlayout_border = 0x7f0200d4;

		public static final int group_list_selector = 0x7f0200d5;

		public static final int group_select_p_n = 0x7f0200d6;

		public static final int group_select_p_s = 0x7f0200d7;

		public static final int head_meet_add = 0x7f0200d8;

		public static final int help_list_selector = 0x7f0200d9;

		public static final int ib_face = 0x7f0200da;

		public static final int ic_action_search = 0x7f0200db;

		public static final int ic_file = 0x7f0200dc;

		public static final int ic_folder = 0x7f0200dd;

		public static final int ic_launcher = 0x7f0200de;

		public static final int ic_launcher_gzq = 0x7f0200df;

		public static final int ic_launcher_kqt = 0x7f0200e0;

		public static final int ico_add = 0x7f0200e1;

		public static final int ico_add_select = 0x7f0200e2;

		public static final int ico_addnormal = 0x7f0200e3;

		public static final int ico_addselect = 0x7f0200e4;

		public static final int ico_canal = 0x7f0200e5;

		public static final int ico_cancel_timing = 0x7f0200e6;

		public static final int ico_delnormal = 0x7f0200e7;

		public static final int ico_delselect = 0x7f0200e8;

		public static final int ico_edit = 0x7f0200e9;

		public static final int ico_edit_select = 0x7f0200ea;

		public static final int ico_keyboard = 0x7f0200eb;

		public static final int ico_keyboard_select = 0x7f0200ec;

		public static final int ico_search = 0x7f0200ed;

		public static final int ico_timing = 0x7f0200ee;

		public static final int ico_timing_select = 0x7f0200ef;

		public static final int ico_voicerecord = 0x7f0200f0;

		public static final int ico_voicerecordselect = 0x7f0200f1;

		public static final int icon_account = 0x7f0200f2;

		public static final int icon_add_bg = 0x7f0200f3;

		public static final int icon_add_bg_pressed = 0x7f0200f4;

		public static final int icon_address = 0x7f0200f5;

		public static final int icon_address_dfheadimg = 0x7f0200f6;

		public static final int icon_address_msg = 0x7f0200f7;

		public static final int icon_address_msg_s = 0x7f0200f8;

		public static final int icon_address_phone = 0x7f0200f9;

		public static final int icon_address_phone_s = 0x7f0200fa;

		public static final int icon_announcement = 0x7f0200fb;

		public static final int icon_bg = 0x7f0200fc;

		public static final int icon_btn_choicephoto = 0x7f0200fd;

		public static final int icon_btn_takphoto = 0x7f0200fe;

		public static final int icon_business = 0x7f0200ff;

		public static final int icon_callback_list = 0x7f020100;

		public static final int icon_callnumber = 0x7f020101;

		public static final int icon_contactrecord = 0x7f020102;

		public static final int icon_default = 0x7f020103;

		public static final int icon_default_headimg = 0x7f020104;

		public static final int icon_del = 0x7f020105;

		public static final int icon_del_group = 0x7f020106;

		public static final int icon_del_s = 0x7f020107;

		public static final int icon_df_headimg = 0x7f020108;

		public static final int icon_expense = 0x7f020109;

		public static final int icon_fromvoice1 = 0x7f02010a;

		public static final int icon_fromvoice2 = 0x7f02010b;

		public static final int icon_fromvoice3 = 0x7f02010c;

		public static final int icon_go_right = 0x7f02010d;

		public static final int icon_group = 0x7f02010e;

		public static final int icon_gv_group_user_bg = 0x7f02010f;

		public static final int icon_location = 0x7f020110;

		public static final int icon_meeting_contact = 0x7f020111;

		public static final int icon_meeting_contact_n = 0x7f020112;

		public static final int icon_meeting_contact_s = 0x7f020113;

		public static final int icon_menu = 0x7f020114;

		public static final int icon_metting_add = 0x7f020115;

		public static final int icon_metting_add_n = 0x7f020116;

		public static final int icon_metting_add_s = 0x7f020117;

		public static final int icon_minus_bg = 0x7f020118;

		public static final int icon_minus_bg_pressed = 0x7f020119;

		public static final int icon_mobile_meeting = 0x7f02011a;

		public static final int icon_msgmenu_n = 0x7f02011b;

		public static final int icon_msgmenu_s = 0x7f02011c;

		public static final int icon_mss = 0x7f02011d;

		public static final int icon_mute_n = 0x7f02011e;

		public static final int icon_mute_s = 0x7f02011f;

		public static final int icon_newuser = 0x7f020120;

		public static final int icon_no_record = 0x7f020121;

		public static final int icon_photo = 0x7f020122;

		public static final int icon_pwd = 0x7f020123;

		public static final int icon_remove = 0x7f020124;

		public static final int icon_remove_s = 0x7f020125;

		public static final int icon_search_n = 0x7f020126;

		public static final int icon_sendmsg_loading_bg = 0x7f020127;

		public static final int icon_setting_1 = 0x7f020128;

		public static final int icon_setting_2 = 0x7f020129;

		public static final int icon_setting_3 = 0x7f02012a;

		public static final int icon_setting_4 = 0x7f02012b;

		public static final int icon_setting_5 = 0x7f02012c;

		public static final int icon_setting_6 = 0x7f02012d;

		public static final int icon_setting_7 = 0x7f02012e;

		public static final int icon_setting_8 = 0x7f02012f;

		public static final int icon_setting_9 = 0x7f020130;

		public static final int icon_setting_money = 0x7f020131;

		public static final int icon_signup_error = 0x7f020132;

		public static final int icon_signup_error_s = 0x7f020133;

		public static final int icon_speaker_n = 0x7f020134;

		public static final int icon_speaker_s = 0x7f020135;

		public static final int icon_splash = 0x7f020136;

		public static final int icon_tovoice1 = 0x7f020137;

		public static final int icon_tovoice2 = 0x7f020138;

		public static final int icon_tovoice3 = 0x7f020139;

		public static final int icon_unread_dot_small = 0x7f02013a;

		public static final int icon_visitor = 0x7f02013b;

		public static final int icon_voice_add = 0x7f02013c;

		public static final int icon_voice_mai = 0x7f02013d;

		public static final int icon_voice_memo = 0x7f02013e;

		public static final int icon_voice_mess = 0x7f02013f;

		public static final int icon_voice_mss = 0x7f020140;

		public static final int icon_voice_time = 0x7f020141;

		public static final int icon_voice_voice = 0x7f020142;

		public static final int icon_voice_vote = 0x7f020143;

		public static final int icon_voip = 0x7f020144;

		public static final int icon_voip_list = 0x7f020145;

		public static final int icon_yes_green = 0x7f020146;

		public static final int img_cancel = 0x7f020147;

		public static final int imv_title_seletor = 0x7f020148;

		public static final int keyboard_edt_shape = 0x7f020149;

		public static final int keyboard_key_bg = 0x7f02014a;

		public static final int keyboard_linear_shape = 0x7f02014b;

		public static final int layout_border = 0x7f02014c;

		public static final int left_amp1 = 0x7f02014d;

		public static final int left_amp2 = 0x7f02014e;

		public static final int left_amp3 = 0x7f02014f;

		public static final int left_amp4 = 0x7f020150;

		public static final int left_amp5 = 0x7f020151;

		public static final int left_amp6 = 0x7f020152;

		public static final int left_amp7 = 0x7f020153;

		public static final int left_amp_list = 0x7f020154;

		public static final int light_blue_point = 0x7f020155;

		public static final int list_common_item_seletor = 0x7f020156;

		public static final int list_divider = 0x7f020157;

		public static final int list_group_selector = 0x7f020158;

		public static final int list_selector = 0x7f020159;

		public static final int list_selector_eprlist = 0x7f02015a;

		public static final int listview_border = 0x7f02015b;

		public static final int listview_item_bg = 0x7f02015c;

		public static final int listview_round_corner_bg = 0x7f02015d;

		public static final int listview_round_corner_bottom_selector = 0x7f02015e;

		public static final int listview_round_corner_bottom_shape_pressed = 0x7f02015f;

		public static final int listview_round_corner_medium_shape_pressed = 0x7f020160;

		public static final int listview_round_corner_selector = 0x7f020161;

		public static final int listview_round_corner_shape_pressed = 0x7f020162;

		public static final int listview_round_corner_top_selector = 0x7f020163;

		public static final int listview_round_corner_top_shape_pressed = 0x7f020164;

		public static final int loading_view_1 = 0x7f020165;

		public static final int loading_view_2 = 0x7f020166;

		public static final int loading_view_3 = 0x7f020167;

		public static final int login_edt_bg_selector = 0x7f020168;

		public static final int login_icon = 0x7f020169;

		public static final int login_text_bg_selector = 0x7f02016a;

		public static final int login_text_selector = 0x7f02016b;

		public static final int logo_alipay = 0x7f02016c;

		public static final int logo_bluetooth = 0x7f02016d;

		public static final int logo_douban = 0x7f02016e;

		public static final int logo_dropbox = 0x7f02016f;

		public static final int logo_email = 0x7f020170;

		public static final int logo_evernote = 0x7f020171;

		public static final int logo_facebook = 0x7f020172;

		public static final int logo_facebookmessenger = 0x7f020173;

		public static final int logo_flickr = 0x7f020174;

		public static final int logo_foursquare = 0x7f020175;

		public static final int logo_googleplus = 0x7f020176;

		public static final int logo_instagram = 0x7f020177;

		public static final int logo_instapaper = 0x7f020178;

		public static final int logo_kaixin = 0x7f020179;

		public static final int logo_kakaostory = 0x7f02017a;

		public static final int logo_kakaotalk = 0x7f02017b;

		public static final int logo_laiwang = 0x7f02017c;

		public static final int logo_laiwangmoments = 0x7f02017d;

		public static final int logo_line = 0x7f02017e;

		public static final int logo_linkedin = 0x7f02017f;

		public static final int logo_mingdao = 0x7f020180;

		public static final int logo_pinterest = 0x7f020181;

		public static final int logo_pocket = 0x7f020182;

		public static final int logo_qq = 0x7f020183;

		public static final int logo_qzone = 0x7f020184;

		public static final int logo_renren = 0x7f020185;

		public static final int logo_shortmessage = 0x7f020186;

		public static final int logo_sinaweibo = 0x7f020187;

		public static final int logo_sohusuishenkan = 0x7f020188;

		public static final int logo_tencentweibo = 0x7f020189;

		public static final int logo_tumblr = 0x7f02018a;

		public static final int logo_twitter = 0x7f02018b;

		public static final int logo_vkontakte = 0x7f02018c;

		public static final int logo_wechat = 0x7f02018d;

		public static final int logo_wechatfavorite = 0x7f02018e;

		public static final int logo_wechatmoments = 0x7f02018f;

		public static final int logo_whatsapp = 0x7f020190;

		public static final int logo_yixin = 0x7f020191;

		public static final int logo_yixinmoments = 0x7f020192;

		public static final int logo_youdao = 0x7f020193;

		public static final int main_tab_bg_seletor = 0x7f020194;

		public static final int management = 0x7f020195;

		public static final int media_status_pause = 0x7f020196;

		public static final int media_status_play = 0x7f020197;

		public static final int meet_item_endcall = 0x7f020198;

		public static final int meet_item_endcall_s = 0x7f020199;

		public static final int meet_item_enditem_selector = 0x7f02019a;

		public static final int meet_item_mute = 0x7f02019b;

		public static final int meet_item_mute_s = 0x7f02019c;

		public static final int meet_item_mute_selector = 0x7f02019d;

		public static final int meet_item_notmute = 0x7f02019e;

		public static final int meet_item_notmute_s = 0x7f02019f;

		public static final int meet_item_notmute_selector = 0x7f0201a0;

		public static final int meet_item_recall = 0x7f0201a1;

		public static final int meet_item_recall_s = 0x7f0201a2;

		public static final int meet_item_recall_selector = 0x7f0201a3;

		public static final int meeting_press_normal = 0x7f0201a4;

		public static final int meeting_press_select = 0x7f0201a5;

		public static final int meeting_press_selector = 0x7f0201a6;

		public static final int memo_icon_pic = 0x7f0201a7;

		public static final int memo_icon_top = 0x7f0201a8;

		public static final int memo_icon_voice = 0x7f0201a9;

		public static final int memolist_item_bg = 0x7f0201aa;

		public static final int memolist_item_bg_s = 0x7f0201ab;

		public static final int memolist_item_bg_selector = 0x7f0201ac;

		public static final int message_tips = 0x7f0201ad;

		public static final int mic_normal = 0x7f0201ae;

		public static final int mic_talk = 0x7f0201af;

		public static final int more_btn_border = 0x7f0201b0;

		public static final int more_btn_border_select = 0x7f0201b1;

		public static final int more_btn_selector = 0x7f0201b2;

		public static final int msg_bg_receiver_n = 0x7f0201b3;

		public static final int msg_bg_receiver_s = 0x7f0201b4;

		public static final int msg_bg_sender_n = 0x7f0201b5;

		public static final int msg_bg_sender_s = 0x7f0201b6;

		public static final int msgtype_keyboard_n = 0x7f0201b7;

		public static final int msgtype_keyboard_s = 0x7f0201b8;

		public static final int msgtype_voice_n = 0x7f0201b9;

		public static final int msgtype_voice_s = 0x7f0201ba;

		public static final int n_address_tab_selector = 0x7f0201bb;

		public static final int n_addressbook_border_round_bg = 0x7f0201bc;

		public static final int n_addressbook_epr_group_child_item_textcolor_selector = 0x7f0201bd;

		public static final int n_addressbook_epr_group_selector = 0x7f0201be;

		public static final int n_addressbook_round_bg = 0x7f0201bf;

		public static final int n_audioleave_media_bg_selector = 0x7f0201c0;

		public static final int n_bottom_border_bg_selector = 0x7f0201c1;

		public static final int n_bottom_tab_textcolor_selector = 0x7f0201c2;

		public static final int n_bottom_white_border_item_bg = 0x7f0201c3;

		public static final int n_bs_dialog_bg = 0x7f0201c4;

		public static final int n_cancel_btn_selector = 0x7f0201c5;

		public static final int n_close_call_btn_selector = 0x7f0201c6;

		public static final int n_comm_info = 0x7f0201c7;

		public static final int n_comm_info_2 = 0x7f0201c8;

		public static final int n_comm_type_duanxin = 0x7f0201c9;

		public static final int n_comm_type_singcall = 0x7f0201ca;

		public static final int n_comm_type_toupiao = 0x7f0201cb;

		public static final int n_comm_type_voice = 0x7f0201cc;

		public static final int n_comm_type_yuyue = 0x7f0201cd;

		public static final int n_commtype_in = 0x7f0201ce;

		public static final int n_commtype_out = 0x7f0201cf;

		public static final int n_communicationhistory_content_item_bg = 0x7f0201d0;

		public static final int n_communicationhistory_content_item_top_border_bg = 0x7f0201d1;

		public static final int n_define_p = 0x7f0201d2;

		public static final int n_ewm_android = 0x7f0201d3;

		public static final int n_ewm_ios = 0x7f0201d4;

		public static final int n_fqhh_btn_selector = 0x7f0201d5;

		public static final int n_gree_bg_padding_selector = 0x7f0201d6;

		public static final int n_gree_text_selector = 0x7f0201d7;

		public static final int n_huise_btn_selector = 0x7f0201d8;

		public static final int n_ic_launcher = 0x7f0201d9;

		public static final int n_icon_addressbook_call = 0x7f0201da;

		public static final int n_icon_addressbook_epr_group = 0x7f0201db;

		public static final int n_icon_addressbook_epr_group_btn_select = 0x7f0201dc;

		public static final int n_icon_addressbook_epr_group_select = 0x7f0201dd;

		public static final int n_icon_addressbook_group_item_selector = 0x7f0201de;

		public static final int n_icon_addressbook_group_select = 0x7f0201df;

		public static final int n_icon_addressbook_item_selector = 0x7f0201e0;

		public static final int n_icon_addressbook_sel = 0x7f0201e1;

		public static final int n_icon_addressbook_sel_select = 0x7f0201e2;

		public static final int n_icon_audio = 0x7f0201e3;

		public static final int n_icon_audiolevel_play_btn = 0x7f0201e4;

		public static final int n_icon_audiolevel_play_pro_1 = 0x7f0201e5;

		public static final int n_icon_audiolevel_play_pro_2 = 0x7f0201e6;

		public static final int n_icon_audiolevel_play_pro_3 = 0x7f0201e7;

		public static final int n_icon_audiolevel_play_pro_4 = 0x7f0201e8;

		public static final int n_icon_audiolevel_play_pro_5 = 0x7f0201e9;

		public static final int n_icon_audiolevel_stop_btn = 0x7f0201ea;

		public static final int n_icon_caksclxr = 0x7f0201eb;

		public static final int n_icon_caltjtxl = 0x7f0201ec;

		public static final int n_icon_cancel_calls = 0x7f0201ed;

		public static final int n_icon_cancel_meet = 0x7f0201ee;

		public static final int n_icon_close_call = 0x7f0201ef;

		public static final int n_icon_comm_type_ivr = 0x7f0201f0;

		public static final int n_icon_comm_type_meet = 0x7f0201f1;

		public static final int n_icon_comm_type_sing = 0x7f0201f2;

		public static final int n_icon_comm_type_voice = 0x7f0201f3;

		public static final int n_icon_comm_type_yuyue = 0x7f0201f4;

		public static final int n_icon_dial_bg = 0x7f0201f5;

		public static final int n_icon_fgly = 0x7f0201f6;

		public static final int n_icon_gree_search = 0x7f0201f7;

		public static final int n_icon_in = 0x7f0201f8;

		public static final int n_icon_isyes_sendmsg_n = 0x7f0201f9;

		public static final int n_icon_isyes_sendmsg_s = 0x7f0201fa;

		public static final int n_icon_leave = 0x7f0201fb;

		public static final int n_icon_meet_call = 0x7f0201fc;

		public static final int n_icon_meet_del_addressbook = 0x7f0201fd;

		public static final int n_icon_meet_inputpersion = 0x7f0201fe;

		public static final int n_icon_meet_inputpersion_s = 0x7f0201ff;

		public static final int n_icon_message = 0x7f020200;

		public static final int n_icon_out = 0x7f020201;

		public static final int n_icon_person = 0x7f020202;

		public static final int n_icon_play = 0x7f020203;

		public static final int n_icon_reset_send = 0x7f020204;

		public static final int n_icon_search = 0x7f020205;

		public static final int n_icon_search_2 = 0x7f020206;

		public static final int n_icon_select_addressbook = 0x7f020207;

		public static final int n_icon_setting_bangzhu = 0x7f020208;

		public static final int n_icon_setting_bdyqm = 0x7f020209;

		public static final int n_icon_setting_glqtyyzh = 0x7f02020a;

		public static final int n_icon_setting_sqjr = 0x7f02020b;

		public static final int n_icon_setting_tijianyi = 0x7f02020c;

		public static final int n_icon_setting_tjhyxz = 0x7f02020d;

		public static final int n_icon_setting_zdcx = 0x7f02020e;

		public static final int n_icon_setting_zhxx = 0x7f02020f;

		public static final int n_icon_sing_call = 0x7f020210;

		public static final int n_icon_splash = 0x7f020211;

		public static final int n_icon_stop = 0x7f020212;

		public static final int n_icon_stop_sing_call = 0x7f020213;

		public static final int n_icon_to_bottom = 0x7f020214;

		public static final int n_icon_to_right = 0x7f020215;

		public static final int n_icon_top_return = 0x7f020216;

		public static final int n_icon_wenzi = 0x7f020217;

		public static final int n_icon_wzdl = 0x7f020218;

		public static final int n_icon_ydt_meet = 0x7f020219;

		public static final int n_icon_yuyin = 0x7f02021a;

		public static final int n_icon_yuyue_meet = 0x7f02021b;

		public static final int n_icon_zgly = 0x7f02021c;

		public static final int n_join_company_search_edittext_bg = 0x7f02021d;

		public static final int n_listview_item_selector = 0x7f02021e;

		public static final int n_listview_item_white_bg_hui_border_bg = 0x7f02021f;

		public static final int n_listview_selector = 0x7f020220;

		public static final int n_login_icon = 0x7f020221;

		public static final int n_login_icon_480 = 0x7f020222;

		public static final int n_main_bottom_tab_bg = 0x7f020223;

		public static final int n_meet_title_add_btn = 0x7f020224;

		public static final int n_msg_round_bg = 0x7f020225;

		public static final int n_noclick_btn_selector = 0x7f020226;

		public static final int n_pager_selector = 0x7f020227;

		public static final int n_popwindow_menu_item_bg = 0x7f020228;

		public static final int n_qx_fqhh_btn_selector = 0x7f020229;

		public static final int n_recharge_card = 0x7f02022a;

		public static final int n_recharge_card_s = 0x7f02022b;

		public static final int n_recharge_card_selector = 0x7f02022c;

		public static final int n_recharge_dialog_bg = 0x7f02022d;

		public static final int n_recharge_online = 0x7f02022e;

		public static final int n_recharge_online_s = 0x7f02022f;

		public static final int n_recharge_online_selector = 0x7f020230;

		public static final int n_red_bg_padding_selector = 0x7f020231;

		public static final int n_right_to_bottom_selector = 0x7f020232;

		public static final int n_round_fqhh_btn_selector = 0x7f020233;

		public static final int n_save_voice_n = 0x7f020234;

		public static final int n_save_voice_s = 0x7f020235;

		public static final int n_search_edittext_bg = 0x7f020236;

		public static final int n_tipdialog_radius_bg = 0x7f020237;

		public static final int n_top_border_bg_selector = 0x7f020238;

		public static final int n_top_radius_baise_bg = 0x7f020239;

		public static final int n_top_radius_huise_bg = 0x7f02023a;

		public static final int n_userhand_bg = 0x7f02023b;

		public static final int n_voice_edittext_border = 0x7f02023c;

		public static final int n_wheel_val = 0x7f02023d;

		public static final int n_white_to_black_selector = 0x7f02023e;

		public static final int operate_line = 0x7f02023f;

		public static final int pin = 0x7f020240;

		public static final int point_no = 0x7f020241;

		public static final int point_yes = 0x7f020242;

		public static final int preview_loading_ani = 0x7f020243;

		public static final int progressbar_bg = 0x7f020244;

		public static final int question_n = 0x7f020245;

		public static final int rad_background_selector = 0x7f020246;

		public static final int rad_text_color_seletcor = 0x7f020247;

		public static final int record_right_arrow = 0x7f020248;

		public static final int refresh = 0x7f020249;

		public static final int right_amp1 = 0x7f02024a;

		public static final int right_amp2 = 0x7f02024b;

		public static final int right_amp3 = 0x7f02024c;

		public static final int right_amp4 = 0x7f02024d;

		public static final int right_amp5 = 0x7f02024e;

		public static final int right_amp6 = 0x7f02024f;

		public static final int right_amp7 = 0x7f020250;

		public static final int right_amp_list = 0x7f020251;

		public static final int right_arrow = 0x7f020252;

		public static final int search_line = 0x7f020253;

		public static final int select_backgroud_right = 0x7f020254;

		public static final int select_group_backgroud = 0x7f020255;

		public static final int sendmsg_loading = 0x7f020256;

		public static final int setting_item_del = 0x7f020257;

		public static final int shape_cycle = 0x7f020258;

		public static final int show_head_toast_bg = 0x7f020259;

		public static final int skyblue_actionbar_back_btn = 0x7f02025a;

		public static final int skyblue_actionbar_ok_btn = 0x7f02025b;

		public static final int skyblue_editpage_bg = 0x7f02025c;

		public static final int skyblue_editpage_close = 0x7f02025d;

		public static final int skyblue_editpage_divider = 0x7f02025e;

		public static final int skyblue_editpage_image_bg = 0x7f02025f;

		public static final int skyblue_editpage_image_remove = 0x7f020260;

		public static final int skyblue_logo_alipayshare = 0x7f020261;

		public static final int skyblue_logo_alipayshare_checked = 0x7f020262;

		public static final int skyblue_logo_baidutieba = 0x7f020263;

		public static final int skyblue_logo_baidutieba_checked = 0x7f020264;

		public static final int skyblue_logo_bluetooth = 0x7f020265;

		public static final int skyblue_logo_bluetooth_checked = 0x7f020266;

		public static final int skyblue_logo_douban = 0x7f020267;

		public static final int skyblue_logo_douban_checked = 0x7f020268;

		public static final int skyblue_logo_dropbox = 0x7f020269;

		public static final int skyblue_logo_dropbox_checked = 0x7f02026a;

		public static final int skyblue_logo_email = 0x7f02026b;

		public static final int skyblue_logo_email_checked = 0x7f02026c;

		public static final int skyblue_logo_evernote = 0x7f02026d;

		public static final int skyblue_logo_evernote_checked = 0x7f02026e;

		public static final int skyblue_logo_facebook = 0x7f02026f;

		public static final int skyblue_logo_facebook_checked = 0x7f020270;

		public static final int skyblue_logo_facebookmessenger = 0x7f020271;

		public static final int skyblue_logo_facebookmessenger_checked = 0x7f020272;

		public static final int skyblue_logo_flickr = 0x7f020273;

		public static final int skyblue_logo_flickr_checked = 0x7f020274;

		public static final int skyblue_logo_foursquare = 0x7f020275;

		public static final int skyblue_logo_foursquare_checked = 0x7f020276;

		public static final int skyblue_logo_googleplus = 0x7f020277;

		public static final int skyblue_logo_googleplus_checked = 0x7f020278;

		public static final int skyblue_logo_instagram = 0x7f020279;

		public static final int skyblue_logo_instagram_checked = 0x7f02027a;

		public static final int skyblue_logo_instapaper = 0x7f02027b;

		public static final int skyblue_logo_instapaper_checked = 0x7f02027c;

		public static final int skyblue_logo_kaixin = 0x7f02027d;

		public static final int skyblue_logo_kaixin_checked = 0x7f02027e;

		public static final int skyblue_logo_kakaostory = 0x7f02027f;

		public static final int skyblue_logo_kakaostory_checked = 0x7f020280;

		public static final int skyblue_logo_kakaotalk = 0x7f020281;

		public static final int skyblue_logo_kakaotalk_checked = 0x7f020282;

		public static final int skyblue_logo_laiwangmoments = 0x7f020283;

		public static final int skyblue_logo_laiwangmoments_checked = 0x7f020284;

		public static final int skyblue_logo_line = 0x7f020285;

		public static final int skyblue_logo_line_checked = 0x7f020286;

		public static final int skyblue_logo_linkedin = 0x7f020287;

		public static final int skyblue_logo_linkedin_checked = 0x7f020288;

		public static final int skyblue_logo_mingdao = 0x7f020289;

		public static final int skyblue_logo_mingdao_checked = 0x7f02028a;

		public static final int skyblue_logo_neteasemicroblog = 0x7f02028b;

		public static final int skyblue_logo_neteasemicroblog_checked = 0x7f02028c;

		public static final int skyblue_logo_pinterest = 0x7f02028d;

		public static final int skyblue_logo_pinterest_checked = 0x7f02028e;

		public static final int skyblue_logo_pocket = 0x7f02028f;

		public static final int skyblue_logo_pocket_checked = 0x7f020290;

		public static final int skyblue_logo_qq = 0x7f020291;

		public static final int skyblue_logo_qq_checked = 0x7f020292;

		public static final int skyblue_logo_qzone = 0x7f020293;

		public static final int skyblue_logo_qzone_checked = 0x7f020294;

		public static final int skyblue_logo_renren = 0x7f020295;

		public static final int skyblue_logo_renren_checked = 0x7f020296;

		public static final int skyblue_logo_shortmessage = 0x7f020297;

		public static final int skyblue_logo_shortmessage_checked = 0x7f020298;

		public static final int skyblue_logo_sinaweibo = 0x7f020299;

		public static final int skyblue_logo_sinaweibo_checked = 0x7f02029a;

		public static final int skyblue_logo_sohumicroblog = 0x7f02029b;

		public static final int skyblue_logo_sohumicroblog_checked = 0x7f02029c;

		public static final int skyblue_logo_sohusuishenkan = 0x7f02029d;

		public static final int skyblue_logo_sohusuishenkan_checked = 0x7f02029e;

		public static final int skyblue_logo_tencentweibo = 0x7f02029f;

		public static final int skyblue_logo_tencentweibo_checked = 0x7f0202a0;

		public static final int skyblue_logo_tumblr = 0x7f0202a1;

		public static final int skyblue_logo_tumblr_checked = 0x7f0202a2;

		public static final int skyblue_logo_twitter = 0x7f0202a3;

		public static final int skyblue_logo_twitter_checked = 0x7f0202a4;

		public static final int skyblue_logo_vkontakte = 0x7f0202a5;

		public static final int skyblue_logo_vkontakte_checked = 0x7f0202a6;

		public static final int skyblue_logo_wechat = 0x7f0202a7;

		public static final int skyblue_logo_wechat_checked = 0x7f0202a8;

		public static final int skyblue_logo_wechatfavorite = 0x7f0202a9;

		public static final int skyblue_logo_wechatfavorite_checked = 0x7f0202aa;

		public static final int skyblue_logo_wechatmoments = 0x7f0202ab;

		public static final int skyblue_logo_wechatmoments_checked = 0x7f0202ac;

		public static final int skyblue_logo_whatsapp = 0x7f0202ad;

		public static final int skyblue_logo_whatsapp_checked = 0x7f0202ae;

		public static final int skyblue_logo_yixin = 0x7f0202af;

		public static final int skyblue_logo_yixin_checked = 0x7f0202b0;

		public static final int skyblue_logo_yixinmoments = 0x7f0202b1;

		public static final int skyblue_logo_yixinmoments_checked = 0x7f0202b2;

		public static final int skyblue_logo_youdao = 0x7f0202b3;

		public static final int skyblue_logo_youdao_checked = 0x7f0202b4;

		public static final int skyblue_platform_checked = 0x7f0202b5;

		public static final int skyblue_platform_checked_disabled = 0x7f0202b6;

		public static final int skyblue_platform_list_item = 0x7f0202b7;

		public static final int skyblue_platform_list_item_selected = 0x7f0202b8;

		public static final int skyblue_platform_list_selector = 0x7f0202b9;

		public static final int soild_selector_line = 0x7f0202ba;

		public static final int soild_selector_line_s = 0x7f0202bb;

		public static final int square_bg_blue_line = 0x7f0202bc;

		public static final int square_gray_line = 0x7f0202bd;

		public static final int square_line = 0x7f0202be;

		public static final int square_line_selector = 0x7f0202bf;

		public static final int square_selector_gray_line = 0x7f0202c0;

		public static final int square_white_gray = 0x7f0202c1;

		public static final int ssdk_auth_title_back = 0x7f0202c2;

		public static final int ssdk_back_arr = 0x7f0202c3;

		public static final int ssdk_logo = 0x7f0202c4;

		public static final int ssdk_oks_ptr_ptr = 0x7f0202c5;

		public static final int ssdk_oks_shake_to_share_back = 0x7f0202c6;

		public static final int ssdk_oks_yaoyiyao = 0x7f0202c7;

		public static final int ssdk_recomm_back = 0x7f0202c8;

		public static final int ssdk_recomm_btn_bg = 0x7f0202c9;

		public static final int ssdk_recomm_def_ad_image = 0x7f0202ca;

		public static final int ssdk_recomm_def_app_image = 0x7f0202cb;

		public static final int ssdk_recomm_def_app_logo = 0x7f0202cc;

		public static final int ssdk_recomm_def_avatar = 0x7f0202cd;

		public static final int ssdk_recomm_def_plat_logo = 0x7f0202ce;

		public static final int ssdk_recomm_download_app = 0x7f0202cf;

		public static final int ssdk_recomm_friends_share_msg = 0x7f0202d0;

		public static final int ssdk_recomm_list_item_back = 0x7f0202d1;

		public static final int ssdk_recomm_list_item_back_bottom = 0x7f0202d2;

		public static final int ssdk_recomm_list_item_back_top = 0x7f0202d3;

		public static final int ssdk_recomm_list_item_mask = 0x7f0202d4;

		public static final int ssdk_recomm_plats_less = 0x7f0202d5;

		public static final int ssdk_recomm_plats_more = 0x7f0202d6;

		public static final int ssdk_recomm_result_back = 0x7f0202d7;

		public static final int ssdk_recomm_share_fail_cn = 0x7f0202d8;

		public static final int ssdk_recomm_share_fail_en = 0x7f0202d9;

		public static final int ssdk_recomm_share_success_cn = 0x7f0202da;

		public static final int ssdk_recomm_share_success_en = 0x7f0202db;

		public static final int ssdk_recomm_title_back = 0x7f0202dc;

		public static final int ssdk_title_div = 0x7f0202dd;

		public static final int tab_addressbook_selector = 0x7f0202de;

		public static final int tab_changyong_selector = 0x7f0202df;

		public static final int tab_icon_book_n = 0x7f0202e0;

		public static final int tab_icon_book_s = 0x7f0202e1;

		public static final int tab_icon_changyong_n = 0x7f0202e2;

		public static final int tab_icon_changyong_s = 0x7f0202e3;

		public static final int tab_icon_metting_n = 0x7f0202e4;

		public static final int tab_icon_metting_s = 0x7f0202e5;

		public static final int tab_icon_setting_n = 0x7f0202e6;

		public static final int tab_icon_setting_s = 0x7f0202e7;

		public static final int tab_meet_selector = 0x7f0202e8;

		public static final int tab_setting_selector = 0x7f0202e9;

		public static final int tabs_call = 0x7f0202ea;

		public static final int text_bg_welcome_seletor = 0x7f0202eb;

		public static final int text_blue_white_selector = 0x7f0202ec;

		public static final int text_color_green_white_selector = 0x7f0202ed;

		public static final int text_color_selector = 0x7f0202ee;

		public static final int text_color_white_green_selector = 0x7f0202ef;

		public static final int title_add_icon_n = 0x7f0202f0;

		public static final int title_add_icon_s = 0x7f0202f1;

		public static final int title_back = 0x7f0202f2;

		public static final int title_back_old = 0x7f0202f3;

		public static final int title_back_select = 0x7f0202f4;

		public static final int title_back_selector = 0x7f0202f5;

		public static final int title_bg_selector = 0x7f0202f6;

		public static final int title_call_icon = 0x7f0202f7;

		public static final int title_im_icon = 0x7f0202f8;

		public static final int title_other_icon = 0x7f0202f9;

		public static final int title_shadow = 0x7f0202fa;

		public static final int title_tabview_bg = 0x7f0202fb;

		public static final int title_tabview_center_selector = 0x7f0202fc;

		public static final int title_tabview_left_selector = 0x7f0202fd;

		public static final int title_tabview_right_selector = 0x7f0202fe;

		public static final int title_tabview_textcolor_selector = 0x7f0202ff;

		public static final int toast_border = 0x7f020300;

		public static final int tv_color_green_selector = 0x7f020301;

		public static final int tv_color_red_selector = 0x7f020302;

		public static final int tv_soild_line = 0x7f020303;

		public static final int tv_soild_white_line = 0x7f020304;

		public static final int umeng_common_gradient_green = 0x7f020305;

		public static final int umeng_common_gradient_orange = 0x7f020306;

		public static final int umeng_common_gradient_red = 0x7f020307;

		public static final int umeng_fb_arrow_right = 0x7f020308;

		public static final int umeng_fb_back_normal = 0x7f020309;

		public static final int umeng_fb_back_selected = 0x7f02030a;

		public static final int umeng_fb_back_selector = 0x7f02030b;

		public static final int umeng_fb_bar_bg = 0x7f02030c;

		public static final int umeng_fb_btn_bg_selector = 0x7f02030d;

		public static final int umeng_fb_conversation_bg = 0x7f02030e;

		public static final int umeng_fb_gradient_green = 0x7f02030f;

		public static final int umeng_fb_gradient_orange = 0x7f020310;

		public static final int umeng_fb_gray_frame = 0x7f020311;

		public static final int umeng_fb_list_item = 0x7f020312;

		public static final int umeng_fb_list_item_pressed = 0x7f020313;

		public static final int umeng_fb_list_item_selector = 0x7f020314;

		public static final int umeng_fb_logo = 0x7f020315;

		public static final int umeng_fb_point_new = 0x7f020316;

		public static final int umeng_fb_point_normal = 0x7f020317;

		public static final int umeng_fb_reply_left_bg = 0x7f020318;

		public static final int umeng_fb_reply_right_bg = 0x7f020319;

		public static final int umeng_fb_see_list_normal = 0x7f02031a;

		public static final int umeng_fb_see_list_pressed = 0x7f02031b;

		public static final int umeng_fb_see_list_selector = 0x7f02031c;

		public static final int umeng_fb_statusbar_icon = 0x7f02031d;

		public static final int umeng_fb_submit_selector = 0x7f02031e;

		public static final int umeng_fb_tick_normal = 0x7f02031f;

		public static final int umeng_fb_tick_selected = 0x7f020320;

		public static final int umeng_fb_tick_selector = 0x7f020321;

		public static final int umeng_fb_top_banner = 0x7f020322;

		public static final int umeng_fb_user_bubble = 0x7f020323;

		public static final int umeng_fb_write_normal = 0x7f020324;

		public static final int umeng_fb_write_pressed = 0x7f020325;

		public static final int umeng_fb_write_selector = 0x7f020326;

		public static final int umeng_update_button_cancel_normal = 0x7f020327;

		public static final int umeng_update_button_cancel_selector = 0x7f020328;

		public static final int umeng_update_button_cancel_tap = 0x7f020329;

		public static final int umeng_update_button_ok_normal = 0x7f02032a;

		public static final int umeng_update_button_ok_selector = 0x7f02032b;

		public static final int umeng_update_button_ok_tap = 0x7f02032c;

		public static final int umeng_update_dialog_bg = 0x7f02032d;

		public static final int umeng_update_title_bg = 0x7f02032e;

		public static final int umeng_update_wifi_disable = 0x7f02032f;

		public static final int v2_btn_affirm_n = 0x7f020330;

		public static final int v2_btn_affirm_s = 0x7f020331;

		public static final int v2_btn_cancle_timing_selector = 0x7f020332;

		public static final int view_headview_refresh = 0x7f020333;

		public static final int voice_rcd_cast = 0x7f020334;

		public static final int voice_rcd_hint = 0x7f020335;

		public static final int voice_rcd_hint_bg = 0x7f020336;

		public static final int vote_bar_bg_white = 0x7f020337;

		public static final int vote_bar_red = 0x7f020338;

		public static final int vote_bar_yellow = 0x7f020339;

		public static final int welcometext_green = 0x7f02033a;

		public static final int welcometext_white = 0x7f02033b;
	}

	public static final class id {

		public static final int ID_ListView_HeadViewRefresh_TextView_lastUpdate = 0x7f0802b3;

		public static final int ID_ListView_bottomViewRefresh_TextView_prompt = 0x7f0802ad;

		public static final int ID_ListView_bottomviewRefresh_ProgressBar_refresh = 0x7f0802ac;

		public static final int ID_ListView_headviewRefresh_ProgressBar_refresh = 0x7f0802b1;

		public static final int ID_ListView_headviewRefresh_TextView_prompt = 0x7f0802b2;

		public static final int ID_ListView_headviewRefresh_imageview_down = 0x7f0802b0;

		public static final int ID_ListView_headviewRefresh_rLayout = 0x7f0802ae;

		public static final int ID_ListView_headviewRefresh_rlayout_2 = 0x7f0802af;

		public static final int LinearLayout1 = 0x7f0800f0;

		public static final int TAG_HEAD_IMAGE = 0x7f080002;

		public static final int TAG_SMALL_PIC = 0x7f080001;

		public static final int TAG_WORK_IMAGE = 0x7f080003;

		public static final int TextViewInfo = 0x7f080241;

		public static final int actionbarLayout = 0x7f08020a;

		public static final int addMobile1 = 0x7f080050;

		public static final int addMobile2 = 0x7f080053;

		public static final int addMobile3 = 0x7f080056;

		public static final int addOffice = 0x7f08005c;

		public static final int addPhone1 = 0x7f080047;

		public static final int addPhone2 = 0x7f08004a;

		public static final int addPhone3 = 0x7f08004d;

		public static final int addcompanyName = 0x7f080059;

		public static final int addposition = 0x7f08005f;

		public static final int addressbok_listitem_admin_textview = 0x7f08018f;

		public static final int addressbok_listitem_bumen = 0x7f080018;

		public static final int addressbok_listitem_icon = 0x7f080015;

		public static final int addressbok_listitem_icon_layout = 0x7f08018e;

		public static final int addressbok_listitem_name = 0x7f080016;

		public static final int addressbok_listitem_phone = 0x7f080017;

		public static final int aimimage = 0x7f0801c5;

		public static final int app1 = 0x7f08009b;

		public static final int app2 = 0x7f08009f;

		public static final int app_download = 0x7f080149;

		public static final int atDescTextView = 0x7f080216;

		public static final int atLayout = 0x7f080211;

		public static final int atTextView = 0x7f080215;

		public static final int backImageView = 0x7f080219;

		public static final int btn_add = 0x7f0800a9;

		public static final int btn_addContact = 0x7f08022d;

		public static final int btn_addContacts = 0x7f080206;

		public static final int btn_addGroup = 0x7f0800c9;

		public static final int btn_addMember = 0x7f0800ac;

		public static final int btn_add_contact = 0x7f0800dc;

		public static final int btn_affirm_contact = 0x7f0800dd;

		public static final int btn_answer = 0x7f080103;

		public static final int btn_bar = 0x7f08026b;

		public static final int btn_business_contact = 0x7f080222;

		public static final int btn_callRecord = 0x7f0800ed;

		public static final int btn_call_phone = 0x7f08008b;

		public static final int btn_cancel = 0x7f08023f;

		public static final int btn_check = 0x7f08011a;

		public static final int btn_choose = 0x7f08012d;

		public static final int btn_commit = 0x7f0801f6;

		public static final int btn_commit2 = 0x7f0800fd;

		public static final int btn_delAndExit = 0x7f080294;

		public static final int btn_delContacts = 0x7f080207;

		public static final int btn_delMember = 0x7f080169;

		public static final int btn_delRemark = 0x7f080276;

		public static final int btn_delete = 0x7f080151;

		public static final int btn_editpassword = 0x7f0800f5;

		public static final int btn_endItem = 0x7f08016f;

		public static final int btn_endMeet = 0x7f0800d0;

		public static final int btn_epr_contact = 0x7f080220;

		public static final int btn_face = 0x7f08029a;

		public static final int btn_groupRecord = 0x7f0800ee;

		public static final int btn_hangUp = 0x7f080104;

		public static final int btn_importContacts = 0x7f080208;

		public static final int btn_location_contact = 0x7f080221;

		public static final int btn_login = 0x7f0800b5;

		public static final int btn_manageGroup = 0x7f08014b;

		public static final int btn_meetRecord = 0x7f0800ea;

		public static final int btn_mobile_meeting = 0x7f080223;

		public static final int btn_mute = 0x7f080107;

		public static final int btn_muteItem = 0x7f08016e;

		public static final int btn_next = 0x7f0800b0;

		public static final int btn_number = 0x7f08014f;

		public static final int btn_page_cy = 0x7f0800be;

		public static final int btn_page_cy_text = 0x7f0800bf;

		public static final int btn_page_dhhy = 0x7f0800c2;

		public static final int btn_page_dhhy_text = 0x7f0800c3;

		public static final int btn_page_lxr = 0x7f0800c0;

		public static final int btn_page_lxr_text = 0x7f0800c1;

		public static final int btn_page_sz = 0x7f0800c4;

		public static final int btn_page_sz_text = 0x7f0800c5;

		public static final int btn_play = 0x7f080202;

		public static final int btn_reRecord = 0x7f08013c;

		public static final int btn_recallItem = 0x7f080170;

		public static final int btn_recharge = 0x7f080004;

		public static final int btn_record = 0x7f0800e1;

		public static final int btn_record_voice = 0x7f0800ff;

		public static final int btn_record_voice1 = 0x7f0800e9;

		public static final int btn_relay = 0x7f080200;

		public static final int btn_resend = 0x7f0801ff;

		public static final int btn_resendAll = 0x7f080203;

		public static final int btn_reset = 0x7f080097;

		public static final int btn_saveCutImg = 0x7f080282;

		public static final int btn_selectedMember = 0x7f0800ab;

		public static final int btn_sendCode = 0x7f080093;

		public static final int btn_sendSms = 0x7f08022e;

		public static final int btn_sendVoice = 0x7f0802b9;

		public static final int btn_send_msg = 0x7f08008c;

		public static final int btn_send_sms = 0x7f0800e0;

		public static final int btn_sendvoice = 0x7f08008e;

		public static final int btn_share = 0x7f08023e;

		public static final int btn_showAddMember = 0x7f0800cd;

		public static final int btn_sms = 0x7f080269;

		public static final int btn_speaker = 0x7f080108;

		public static final int btn_startMeet = 0x7f0800ae;

		public static final int btn_syncContacts = 0x7f080209;

		public static final int btn_text = 0x7f0800e2;

		public static final int btn_updateBaseInfo = 0x7f08028a;

		public static final int btn_voice = 0x7f080268;

		public static final int btn_voiceRecord = 0x7f0800eb;

		public static final int btn_voice_memo = 0x7f080226;

		public static final int btn_voice_mess = 0x7f080224;

		public static final int btn_voice_vote = 0x7f080225;

		public static final int btn_voip_call = 0x7f08008d;

		public static final int btn_voip_jt_list = 0x7f080228;

		public static final int btn_voip_list = 0x7f080227;

		public static final int btn_voteRecord = 0x7f0800ec;

		public static final int btn_welcome = 0x7f0802bb;

		public static final int button = 0x7f0801de;

		public static final int buttonsContainer = 0x7f080154;

		public static final int viewsContainer = 0x7f080153;

		public static final int cancelButton = 0x7f08012b;

		public static final int cb_top = 0x7f080275;

		public static final int checkedImageView = 0x7f08021e;

		public static final int chevron = 0x7f08015a;

		public static final int child_Item = 0x7f080148;

		public static final int clipview = 0x7f080281;

		public static final int closeImageView = 0x7f08020e;

		public static final int comm_listitem_bottom_line = 0x7f0801ad;

		public static final int comm_listitem_call_content = 0x7f0801ae;

		public static final int comm_listitem_call_type = 0x7f080005;

		public static final int comm_listitem_center_point = 0x7f08002f;

		public static final int comm_listitem_content = 0x7f08002a;

		public static final int comm_listitem_date = 0x7f080008;

		public static final int comm_listitem_datelayout = 0x7f0801b2;

		public static final int comm_listitem_inout_type = 0x7f0801af;

		public static final int comm_listitem_line = 0x7f0801ab;

		public static final int comm_listitem_name = 0x7f0801b4;

		public static final int comm_listitem_phones = 0x7f080006;

		public static final int comm_listitem_sc = 0x7f0801b6;

		public static final int comm_listitem_singdate = 0x7f08018d;

		public static final int comm_listitem_sj = 0x7f0801b5;

		public static final int comm_listitem_sumtime = 0x7f0801b3;

		public static final int comm_listitem_to_right = 0x7f080007;

		public static final int comm_listitem_top_line = 0x7f0801ac;

		public static final int content_listview = 0x7f080084;

		public static final int group_layout = 0x7f08007f;

		public static final int n_addressbook_epr_content_layout = 0x7f080029;

		public static final int n_addressbook_group_child_layout = 0x7f080194;

		public static final int n_addressbook_group_child_name_textview = 0x7f080026;

		public static final int n_addressbook_group_child_select_btnview = 0x7f080027;

		public static final int n_addressbook_group_name_textview = 0x7f080028;

		public static final int n_addressbook_select_icon_imageview = 0x7f08002b;

		public static final int content_textview = 0x7f0801cf;

		public static final int count = 0x7f08027c;

		public static final int datalistview = 0x7f080012;

		public static final int date = 0x7f0801c3;

		public static final int datePicker = 0x7f080128;

		public static final int day = 0x7f080039;

		public static final int delQQ = 0x7f080065;

		public static final int deladdress = 0x7f080074;

		public static final int delbirthday = 0x7f080077;

		public static final int delemail = 0x7f080068;

		public static final int delfax = 0x7f08006b;

		public static final int delgroup = 0x7f080071;

		public static final int divider = 0x7f08020f;

		public static final int downed_count = 0x7f080099;

		public static final int dragview = 0x7f0802aa;

		public static final int ed_checkCode = 0x7f0800d3;

		public static final int ed_checkPwd = 0x7f0800d5;

		public static final int ed_code = 0x7f080094;

		public static final int ed_contacts = 0x7f0800d4;

		public static final int ed_content = 0x7f0800ef;

		public static final int ed_eprName = 0x7f0800d1;

		public static final int ed_inviteCode = 0x7f0800d2;

		public static final int ed_mobile = 0x7f080092;

		public static final int ed_pwd = 0x7f080095;

		public static final int ed_pwd_sure = 0x7f080096;

		public static final int edit_Email = 0x7f080287;

		public static final int edit_mobile1 = 0x7f080289;

		public static final int edit_phone1 = 0x7f080288;

		public static final int edit_qq = 0x7f080286;

		public static final int edt_account = 0x7f0800b3;

		public static final int edt_address = 0x7f080073;

		public static final int edt_birthday = 0x7f080076;

		public static final int edt_callNumber = 0x7f080267;

		public static final int edt_code = 0x7f08026a;

		public static final int edt_companyName = 0x7f080058;

		public static final int edt_content = 0x7f08013e;

		public static final int edt_email = 0x7f080067;

		public static final int edt_fax = 0x7f08006a;

		public static final int edt_group = 0x7f080070;

		public static final int edt_groupName = 0x7f08012c;

		public static final int edt_message = 0x7f08029b;

		public static final int edt_message_sms = 0x7f0800df;

		public static final int edt_mobile1 = 0x7f08004f;

		public static final int edt_mobile2 = 0x7f080052;

		public static final int edt_mobile3 = 0x7f080055;

		public static final int edt_name = 0x7f080041;

		public static final int edt_number = 0x7f0800db;

		public static final int edt_office = 0x7f08005b;

		public static final int edt_option1 = 0x7f08013f;

		public static final int edt_option2 = 0x7f080140;

		public static final int edt_option3 = 0x7f080141;

		public static final int edt_option4 = 0x7f080142;

		public static final int edt_option5 = 0x7f080143;

		public static final int edt_option6 = 0x7f080144;

		public static final int edt_option7 = 0x7f080145;

		public static final int edt_option8 = 0x7f080146;

		public static final int edt_option9 = 0x7f080147;

		public static final int edt_phone = 0x7f080150;

		public static final int edt_phone1 = 0x7f080046;

		public static final int edt_phone2 = 0x7f080049;

		public static final int edt_phone3 = 0x7f08004c;

		public static final int edt_position = 0x7f08005e;

		public static final int edt_pwd = 0x7f0800b4;

		public static final int edt_qq = 0x7f080064;

		public static final int edt_search = 0x7f080113;

		public static final int elv_addressboook = 0x7f080114;

		public static final int explorer_fragment = 0x7f080130;

		public static final int file_icon = 0x7f080131;

		public static final int file_name = 0x7f080132;

		public static final int fl_loading = 0x7f08011c;

		public static final int fm_address_erp_communhistory = 0x7f08001b;

		public static final int fm_address_loacl_communhistory = 0x7f08001c;

		public static final int fm_addressbook = 0x7f0800bb;

		public static final int fm_communhistory = 0x7f0800ba;

		public static final int fm_meeting = 0x7f0800bd;

		public static final int fm_setting = 0x7f0800bc;

		public static final int gridView = 0x7f08021b;

		public static final int groupCount = 0x7f080111;

		public static final int groupName = 0x7f080110;

		public static final int iv_check = 0x7f080112;

		public static final int gv_album = 0x7f080274;

		public static final int gv_keyboard = 0x7f080152;

		public static final int gv_photo = 0x7f080273;

		public static final int gv_showgroup = 0x7f08028b;

		public static final int hScrollView = 0x7f080213;

		public static final int headimg = 0x7f0800f1;

		public static final int helpList = 0x7f080266;

		public static final int ib_preview = 0x7f0802b8;

		public static final int ibn_headImg = 0x7f080089;

		public static final int ibn_is_Chck = 0x7f0800d6;

		public static final int ibtn_contacts = 0x7f0800f7;

		public static final int ibtn_play = 0x7f08013b;

		public static final int ibtn_record = 0x7f080137;

		public static final int ibtn_settop = 0x7f0800fc;

		public static final int id_cancel = 0x7f0801d5;

		public static final int id_ok = 0x7f0801d4;

		public static final int image = 0x7f080156;

		public static final int imageRemoveBtn = 0x7f080218;

		public static final int imageView = 0x7f080217;

		public static final int image_view = 0x7f08014e;

		public static final int imagesLinearLayout = 0x7f080214;

		public static final int img_cutimg = 0x7f080280;

		public static final int img_del = 0x7f0802a8;

		public static final int img_head = 0x7f0802a6;

		public static final int img_im = 0x7f080061;

		public static final int img_layout = 0x7f0801eb;

		public static final int img_line01 = 0x7f080044;

		public static final int img_line02 = 0x7f080062;

		public static final int img_line03 = 0x7f08006e;

		public static final int img_more = 0x7f08006d;

		public static final int img_phone = 0x7f080043;

		public static final int imv_calcel_timing = 0x7f0800e6;

		public static final int imv_change_type = 0x7f080298;

		public static final int imv_del_contact = 0x7f080124;

		public static final int imv_group = 0x7f080122;

		public static final int imv_menu = 0x7f08029c;

		public static final int imv_timing_voice = 0x7f0800e8;

		public static final int information_layout = 0x7f0801c9;

		public static final int input_content_layout = 0x7f080079;

		public static final int isselected = 0x7f08027b;

		public static final int item1 = 0x7f0801d1;

		public static final int item2 = 0x7f0801d2;

		public static final int item3 = 0x7f0801d3;

		public static final int itemContainer = 0x7f080155;

		public static final int itemCount = 0x7f080159;

		public static final int item_image_grid_text = 0x7f08027a;

		public static final int item_iv_face = 0x7f0802a4;

		public static final int iv_amp = 0x7f0802b5;

		public static final int iv_amp_left = 0x7f080138;

		public static final int iv_amp_right = 0x7f080139;

		public static final int iv_arrow = 0x7f0800f9;

		public static final int iv_back = 0x7f0801f5;

		public static final int iv_cancel = 0x7f0802b6;

		public static final int iv_face = 0x7f080040;

		public static final int iv_guide = 0x7f0802ba;

		public static final int iv_headImg = 0x7f080125;

		public static final int iv_help = 0x7f080240;

		public static final int iv_icon = 0x7f08010b;

		public static final int iv_logo = 0x7f0800b2;

		public static final int iv_right_btn = 0x7f080179;

		public static final int iv_top = 0x7f080278;

		public static final int iv_voice = 0x7f080164;

		public static final int keyCount = 0x7f08026f;

		public static final int keyName = 0x7f08026e;

		public static final int keyPercent = 0x7f080271;

		public static final int key_bar = 0x7f080270;

		public static final int keyboardView = 0x7f080233;

		public static final int layout_chat = 0x7f080163;

		public static final int layout_contact = 0x7f0800da;

		public static final int layout_content = 0x7f080078;

		public static final int layout_face = 0x7f0802a0;

		public static final int layout_groupAction = 0x7f080161;

		public static final int layout_head = 0x7f0801f4;

		public static final int layout_login = 0x7f080091;

		public static final int layout_menu = 0x7f08029d;

		public static final int layout_message = 0x7f080299;

		public static final int layout_mute_speaker = 0x7f080106;

		public static final int layout_option = 0x7f080102;

		public static final int layout_record = 0x7f080133;

		public static final int layout_right = 0x7f080166;

		public static final int layout_sendTime = 0x7f08015f;

		public static final int layout_text = 0x7f08013d;

		public static final int layout_timing = 0x7f0800e4;

		public static final int left_icon_layout = 0x7f0801e7;

		public static final int lin_recording = 0x7f0802b4;

		public static final int line = 0x7f08012e;

		public static final int line1 = 0x7f08028c;

		public static final int line2 = 0x7f080290;

		public static final int line_point = 0x7f0802a1;

		public static final int linear1 = 0x7f0802a5;

		public static final int linear_about = 0x7f08023d;

		public static final int linear_addMember = 0x7f0800ce;

		public static final int linear_address = 0x7f080072;

		public static final int linear_birthday = 0x7f080075;

		public static final int linear_clearCache = 0x7f080239;

		public static final int linear_companyName = 0x7f080057;

		public static final int linear_contactsRecord = 0x7f08022b;

		public static final int linear_email = 0x7f080066;

		public static final int linear_expense = 0x7f08023b;

		public static final int linear_fax = 0x7f080069;

		public static final int linear_function = 0x7f080235;

		public static final int linear_group = 0x7f08006f;

		public static final int linear_groupName = 0x7f08028d;

		public static final int linear_groupNum = 0x7f080291;

		public static final int linear_hint = 0x7f080231;

		public static final int linear_mobile1 = 0x7f08004e;

		public static final int linear_mobile2 = 0x7f080051;

		public static final int linear_mobile3 = 0x7f080054;

		public static final int linear_money = 0x7f080238;

		public static final int linear_new_helper = 0x7f08023c;

		public static final int linear_office = 0x7f08005a;

		public static final int linear_operate = 0x7f08016d;

		public static final int linear_phone1 = 0x7f080045;

		public static final int linear_phone2 = 0x7f080048;

		public static final int linear_phone3 = 0x7f08004b;

		public static final int linear_play = 0x7f080201;

		public static final int linear_position = 0x7f08005d;

		public static final int linear_qq = 0x7f080063;

		public static final int linear_record = 0x7f080237;

		public static final int linear_root = 0x7f080295;

		public static final int linear_sendlayout = 0x7f080297;

		public static final int linear_sms = 0x7f0800de;

		public static final int linear_syssetting = 0x7f080236;

		public static final int linear_userfeedback = 0x7f08023a;

		public static final int linear_voice = 0x7f0800e7;

		public static final int list_commhistory = 0x7f0801b0;

		public static final int list_contacts = 0x7f080232;

		public static final int list_groups = 0x7f080121;

		public static final int ll_content = 0x7f0800c7;

		public static final int llParent = 0x7f08011b;

		public static final int load_progressbar = 0x7f080030;

		public static final int logoImageView = 0x7f08021c;

		public static final int lv_addressBook = 0x7f08011d;

		public static final int lv_conversation = 0x7f08022a;

		public static final int lv_dialogList = 0x7f0802a3;

		public static final int lv_eprList = 0x7f080090;

		public static final int lv_group = 0x7f0800c8;

		public static final int lv_info = 0x7f08008f;

		public static final int lv_meetMember = 0x7f0800ad;

		public static final int lv_meeting = 0x7f0800cf;

		public static final int lv_msglist = 0x7f080296;

		public static final int lv_record = 0x7f080204;

		public static final int lv_search = 0x7f080116;

		public static final int lv_voteRecords = 0x7f08026d;

		public static final int mainRelLayout = 0x7f08020b;

		public static final int main_content_layout = 0x7f0800b9;

		public static final int meet_add_button = 0x7f08019b;

		public static final int meet_add_edittext = 0x7f08019a;

		public static final int meet_zrc_name = 0x7f0801d6;

		public static final int meet_zrc_phone = 0x7f0801d7;

		public static final int meetingHost = 0x7f0800a8;

		public static final int meetingOther = 0x7f0800aa;

		public static final int meetingTitle = 0x7f0800a7;

		public static final int menu_choicePhoto = 0x7f08029f;

		public static final int menu_settings = 0x7f0802bc;

		public static final int menu_takePhoto = 0x7f08029e;

		public static final int month = 0x7f080038;

		public static final int n_a_main_tab_layout = 0x7f080031;

		public static final int n_address_tab_erp_textview = 0x7f080187;

		public static final int n_address_tab_loacal_textview = 0x7f080188;

		public static final int n_addressbook_call_icon_imageview = 0x7f080190;

		public static final int n_addressbook_epr_listview = 0x7f080193;

		public static final int n_addressbook_epr_name_layout = 0x7f080182;

		public static final int n_addressbook_group_count_textview = 0x7f08017c;

		public static final int n_addressbook_group_select_imageview = 0x7f080081;

		public static final int n_alert_msg_textview = 0x7f080196;

		public static final int n_audio_button_content = 0x7f0801a1;

		public static final int n_bottom_content_layout = 0x7f0801f2;

		public static final int n_btn_layout = 0x7f0800b6;

		public static final int n_button_content = 0x7f08019f;

		public static final int n_calcel_button_content = 0x7f080199;

		public static final int n_calcel_button_layout = 0x7f0801aa;

		public static final int n_cancel_button = 0x7f080085;

		public static final int n_cancel_meet_button = 0x7f080198;

		public static final int n_commhistory_layout = 0x7f080013;

		public static final int n_comminfo_layout = 0x7f0801b7;

		public static final int n_comminfo_lx = 0x7f08000f;

		public static final int n_comminfo_name = 0x7f080176;

		public static final int n_comminfo_phone = 0x7f080177;

		public static final int n_comminfo_rq = 0x7f08000d;

		public static final int n_comminfo_sc = 0x7f080011;

		public static final int n_comminfo_sj = 0x7f08000e;

		public static final int n_comminfo_tb = 0x7f080010;

		public static final int n_content_layout = 0x7f0801a0;

		public static final int n_control_imageview = 0x7f0801a4;

		public static final int n_curraddressbook_group_name_textview = 0x7f08007a;

		public static final int n_dialog_layout = 0x7f080192;

		public static final int n_epr_addressbook_group_type_listview = 0x7f080184;

		public static final int n_epr_addressbook_list_type_listview = 0x7f080183;

		public static final int n_exit_button = 0x7f080178;

		public static final int n_feak_hksr = 0x7f0801bb;

		public static final int n_feedback_edittext = 0x7f0801ba;

		public static final int n_infomation_call_layout = 0x7f08017e;

		public static final int n_infomation_call_meet_layout = 0x7f080181;

		public static final int n_infomation_call_sing_imageview = 0x7f080180;

		public static final int n_infomation_call_sing_layout = 0x7f08017f;

		public static final int n_infomation_name = 0x7f08017d;

		public static final int n_issendmessage_button = 0x7f0801a8;

		public static final int n_leave_tiptextview = 0x7f0801a9;

		public static final int n_leavel_button = 0x7f0801dc;

		public static final int n_main_tab_layout = 0x7f08002e;

		public static final int n_meet_add_person_layout = 0x7f080025;

		public static final int n_meet_add_person_listview = 0x7f080023;

		public static final int n_meet_add_person_number = 0x7f080022;

		public static final int n_meet_add_person_number_layout = 0x7f08019c;

		public static final int n_meet_addressbook_content = 0x7f080019;

		public static final int n_meet_addressbook_select_content = 0x7f08001a;

		public static final int n_meet_addressbook_select_phone_button = 0x7f080020;

		public static final int n_meet_addressbook_select_phone_view = 0x7f08001f;

		public static final int n_meet_addressbook_select_view = 0x7f0801dd;

		public static final int n_meet_bottom_content = 0x7f0801d8;

		public static final int n_meet_button = 0x7f080197;

		public static final int n_meet_button_content = 0x7f080024;

		public static final int n_meet_calcel_button_content = 0x7f080172;

		public static final int n_meet_calcel_button_layout = 0x7f080174;

		public static final int n_meet_comm_time = 0x7f08002c;

		public static final int n_meet_currperson_money = 0x7f0801d9;

		public static final int n_meet_person_select_num_layout = 0x7f0801db;

		public static final int n_meet_phones_content = 0x7f0801da;

		public static final int n_meet_select_phone_root_view = 0x7f080032;

		public static final int n_meet_top_content = 0x7f080021;

		public static final int n_meet_yuyue_view = 0x7f080173;

		public static final int n_name = 0x7f0801cd;

		public static final int n_not_content_textview = 0x7f080191;

		public static final int n_not_history_textview = 0x7f0801b1;

		public static final int n_rcd_imageview = 0x7f0801a3;

		public static final int n_rechage_card_way = 0x7f0801e1;

		public static final int n_rechage_money_way = 0x7f0801e0;

		public static final int n_recharge_title = 0x7f080195;

		public static final int n_register_bottom_layout = 0x7f080033;

		public static final int n_resend_button = 0x7f0801c7;

		public static final int n_right_resend_icon = 0x7f0801ca;

		public static final int n_root_layout = 0x7f080175;

		public static final int n_rootview = 0x7f0800b1;

		public static final int n_savevoice_imageview = 0x7f0801a6;

		public static final int n_search_fragment = 0x7f08000c;

		public static final int n_search_left_icon = 0x7f080009;

		public static final int n_search_right_icon = 0x7f08000a;

		public static final int n_select_phone_searchview = 0x7f08001d;

		public static final int n_select_phone_view = 0x7f08001e;

		public static final int n_setting_help_webview = 0x7f0801e6;

		public static final int n_setting_icon = 0x7f0801e8;

		public static final int n_sj = 0x7f0801ce;

		public static final int n_submit_btn = 0x7f0801df;

		public static final int n_submit_button = 0x7f080082;

		public static final int n_title_fragment = 0x7f08000b;

		public static final int n_wenzi_message = 0x7f08017b;

		public static final int n_yjczdyqm_textview = 0x7f0801fc;

		public static final int n_yqm_button = 0x7f0801fa;

		public static final int n_yqm_set_layout = 0x7f0801f8;

		public static final int n_yqm_tip_textview = 0x7f0801fb;

		public static final int n_yqm_title = 0x7f0801f7;

		public static final int n_yuyin_message = 0x7f08017a;

		public static final int n_yuyue_meet_button = 0x7f0801a7;

		public static final int name = 0x7f0801c8;

		public static final int nameTextView = 0x7f08021d;

		public static final int name_edittext = 0x7f08007c;

		public static final int name_layout = 0x7f08007b;

		public static final int name_textview = 0x7f0801f0;

		public static final int newmsg_listitem_name = 0x7f0801e9;

		public static final int okImageView = 0x7f08021a;

		public static final int ok_btn = 0x7f08002d;

		public static final int pb_loding = 0x7f08015e;

		public static final int person_call = 0x7f08009e;

		public static final int person_call1 = 0x7f0800a2;

		public static final int person_name = 0x7f08009d;

		public static final int person_name1 = 0x7f0800a1;

		public static final int person_pic = 0x7f08009c;

		public static final int person_pic1 = 0x7f0800a0;

		public static final int phone_edittext = 0x7f08007e;

		public static final int phone_layout = 0x7f08007d;

		public static final int playbtn = 0x7f0801c4;

		public static final int playstate_textview = 0x7f0801a5;

		public static final int pop_layout = 0x7f0801bc;

		public static final int pop_select_btn_cancel = 0x7f0801e4;

		public static final int pop_select_btn_ok = 0x7f0801e3;

		public static final int pop_select_menu_1 = 0x7f0801be;

		public static final int pop_select_menu_2 = 0x7f0801bf;

		public static final int pop_select_menu_3 = 0x7f0801c0;

		public static final int pop_select_menu_4 = 0x7f0801c1;

		public static final int pop_select_menu_5 = 0x7f0801c2;

		public static final int pop_select_menu_6 = 0x7f0801bd;

		public static final int pop_select_menu_cencel = 0x7f080036;

		public static final int pop_select_menu_exit = 0x7f080035;

		public static final int pop_select_menu_logoff = 0x7f080034;

		public static final int positiveButton = 0x7f08012a;

		public static final int pro_show = 0x7f0802ab;

		public static final int progressBar = 0x7f0800ca;

		public static final int progressBar1 = 0x7f0801b9;

		public static final int rdg = 0x7f080283;

		public static final int rdo_man = 0x7f080284;

		public static final int rdo_woman = 0x7f080285;

		public static final int recordMode = 0x7f0800f6;

		public static final int relate_1 = 0x7f08010a;

		public static final int relative_1 = 0x7f08027d;

		public static final int rlImTitle = 0x7f080060;

		public static final int rlMoreTitle = 0x7f08006c;

		public static final int rlTitle = 0x7f080042;

		public static final int rl_contacts = 0x7f0800f8;

		public static final int rl_isTop = 0x7f0800fb;

		public static final int rl_nodata = 0x7f080230;

		public static final int rl_play = 0x7f08013a;

		public static final int rl_preview = 0x7f0802b7;

		public static final int rl_record = 0x7f080134;

		public static final int rootLayout = 0x7f0800d8;

		public static final int scroll_view = 0x7f08009a;

		public static final int search = 0x7f08022f;

		public static final int search_edittext = 0x7f0801e5;

		public static final int searchkey = 0x7f0800af;

		public static final int select_qdy_button = 0x7f08019e;

		public static final int select_qdy_layout = 0x7f08019d;

		public static final int select_sms_layout = 0x7f080080;

		public static final int selected_view = 0x7f080000;

		public static final int sendContent = 0x7f0800e3;

		public static final int sendVoteText = 0x7f0800fe;

		public static final int sideBar = 0x7f08011f;

		public static final int sj = 0x7f0801cc;

		public static final int spinner = 0x7f0800a6;

		public static final int spinner2 = 0x7f0801e2;

		public static final int state = 0x7f0801cb;

		public static final int state_tip_text = 0x7f0801f1;

		public static final int subtitle = 0x7f080158;

		public static final int sv_contact = 0x7f0800d9;

		public static final int tab_top_dialog_layout = 0x7f0800c6;

		public static final int tabhost = 0x7f080189;

		public static final int tablayout = 0x7f080186;

		public static final int textCounterTextView = 0x7f080212;

		public static final int textEditText = 0x7f080210;

		public static final int timePicker = 0x7f080129;

		public static final int timePicker2 = 0x7f0801d0;

		public static final int time_textview = 0x7f0801a2;

		public static final int timetextview = 0x7f0801c6;

		public static final int tip_text = 0x7f0801f3;

		public static final int tip_textview = 0x7f0801b8;

		public static final int tiptextview = 0x7f080185;

		public static final int title = 0x7f080157;

		public static final int titleEditText = 0x7f08020d;

		public static final int titleLayout = 0x7f08020c;

		public static final int titleTabview = 0x7f0800a5;

		public static final int title_fragment = 0x7f08003c;

		public static final int title_fragment1 = 0x7f080229;

		public static final int title_fragment_record = 0x7f08022c;

		public static final int title_fragment_tabadd = 0x7f08025f;

		public static final int tlayout = 0x7f0801ef;

		public static final int topGallery = 0x7f080098;

		public static final int topGroup = 0x7f080115;

		public static final int tvLetter = 0x7f08011e;

		public static final int n_set_companyname = 0x7f0801ed;

		public static final int n_set_money = 0x7f0801ee;

		public static final int n_set_username = 0x7f0801ec;

		public static final int tv_about = 0x7f08003f;

		public static final int tv_agreement = 0x7f0800d7;

		public static final int tv_answer = 0x7f08014d;

		public static final int tv_balance = 0x7f080086;

		public static final int tv_beginTime = 0x7f080260;

		public static final int tv_callBackHint = 0x7f080105;

		public static final int tv_callPhone = 0x7f08010e;

		public static final int tv_center = 0x7f080165;

		public static final int tv_check = 0x7f08010f;

		public static final int tv_contact = 0x7f0800fa;

		public static final int tv_content = 0x7f08012f;

		public static final int tv_cost = 0x7f0801fe;

		public static final int tv_count = 0x7f08026c;

		public static final int tv_duration = 0x7f0801fd;

		public static final int tv_edition = 0x7f08003d;

		public static final int tv_endTime = 0x7f080261;

		public static final int tv_expense_meet = 0x7f080263;

		public static final int tv_expense_voice = 0x7f080264;

		public static final int tv_expense_vote = 0x7f080265;

		public static final int tv_forgetPwd = 0x7f0800b7;

		public static final int tv_groupAction = 0x7f080162;

		public static final int tv_groupName = 0x7f08014a;

		public static final int tv_hint = 0x7f080135;

		public static final int tv_icon = 0x7f080118;

		public static final int tv_item_isHost = 0x7f080171;

		public static final int tv_item_name = 0x7f08016a;

		public static final int tv_item_phone = 0x7f08016b;

		public static final int tv_key = 0x7f080272;

		public static final int tv_left = 0x7f080087;

		public static final int tv_letter_name = 0x7f080117;

		public static final int tv_limit = 0x7f080262;

		public static final int tv_meetCount = 0x7f0800cb;

		public static final int tv_meetStatus = 0x7f08016c;

		public static final int tv_memberName = 0x7f080167;

		public static final int tv_memberPhone = 0x7f080168;

		public static final int tv_mobile = 0x7f08010c;

		public static final int tv_msg = 0x7f08015c;

		public static final int tv_name = 0x7f080100;

		public static final int tv_nodata = 0x7f080277;

		public static final int tv_office = 0x7f080119;

		public static final int tv_phone = 0x7f080127;

		public static final int tv_question = 0x7f08014c;

		public static final int tv_recordTime = 0x7f080136;

		public static final int tv_register = 0x7f0800b8;

		public static final int tv_right = 0x7f080088;

		public static final int tv_sendSms = 0x7f08010d;

		public static final int tv_sendTime = 0x7f080160;

		public static final int tv_status = 0x7f080101;

		public static final int tv_successRate = 0x7f080205;

		public static final int tv_time = 0x7f08015b;

		public static final int tv_timing = 0x7f0800e5;

		public static final int tv_tip = 0x7f08015d;

		public static final int tv_title = 0x7f0800cc;

		public static final int tv_type = 0x7f080279;

		public static final int tv_url = 0x7f08003e;

		public static final int tv_userName = 0x7f080126;

		public static final int tv_userid = 0x7f08021f;

		public static final int tv_userye = 0x7f080234;

		public static final int txl_wx_btn = 0x7f0801ea;

		public static final int txtCount = 0x7f08027e;

		public static final int txtDialogTitle = 0x7f080120;

		public static final int txt_Info = 0x7f0802a9;

		public static final int txt_headUserName = 0x7f0800f2;

		public static final int txt_headUserOffice = 0x7f0800f3;

		public static final int txt_headUserPosition = 0x7f0800f4;

		public static final int txt_left_groupNum = 0x7f080292;

		public static final int txt_left_groupname = 0x7f08028e;

		public static final int txt_right_groupNum = 0x7f080293;

		public static final int txt_right_groupname = 0x7f08028f;

		public static final int txt_title = 0x7f0802a2;

		public static final int txt_userName = 0x7f0802a7;

		public static final int txv_name = 0x7f080123;

		public static final int umeng_common_app = 0x7f080242;

		public static final int umeng_common_appIcon = 0x7f080243;

		public static final int umeng_common_description = 0x7f08024a;

		public static final int umeng_common_notification = 0x7f080248;

		public static final int umeng_common_notification_controller = 0x7f080245;

		public static final int umeng_common_progress_bar = 0x7f08024b;

		public static final int umeng_common_progress_text = 0x7f080244;

		public static final int umeng_common_rich_notification_cancel = 0x7f080247;

		public static final int umeng_common_rich_notification_continue = 0x7f080246;

		public static final int umeng_common_title = 0x7f080249;

		public static final int umeng_fb_back = 0x7f08024d;

		public static final int umeng_fb_contact_header = 0x7f08024c;

		public static final int umeng_fb_contact_info = 0x7f08024f;

		public static final int umeng_fb_contact_update_at = 0x7f080250;

		public static final int umeng_fb_conversation_contact_entry = 0x7f080252;

		public static final int umeng_fb_conversation_header = 0x7f080251;

		public static final int umeng_fb_conversation_list_wrapper = 0x7f080253;

		public static final int umeng_fb_conversation_umeng_logo = 0x7f080258;

		public static final int umeng_fb_list_reply_header = 0x7f080259;

		public static final int umeng_fb_reply_content = 0x7f080257;

		public static final int umeng_fb_reply_content_wrapper = 0x7f080255;

		public static final int umeng_fb_reply_date = 0x7f08025a;

		public static final int umeng_fb_reply_list = 0x7f080254;

		public static final int umeng_fb_save = 0x7f08024e;

		public static final int umeng_fb_send = 0x7f080256;

		public static final int umeng_update_content = 0x7f08025c;

		public static final int umeng_update_id_cancel = 0x7f08025e;

		public static final int umeng_update_id_ok = 0x7f08025d;

		public static final int umeng_update_wifi_indicator = 0x7f08025b;

		public static final int viewPager = 0x7f0800a3;

		public static final int view_1 = 0x7f08008a;

		public static final int vp_contains = 0x7f08027f;

		public static final int webview = 0x7f080109;

		public static final int wv_hours = 0x7f08003a;

		public static final int wv_mins = 0x7f08003b;

		public static final int wzdl_imageview = 0x7f08018c;

		public static final int xdygsq_textview = 0x7f080083;

		public static final int ydt_bg_layout = 0x7f08018a;

		public static final int ydt_desc_imageview = 0x7f08018b;

		public static final int year = 0x7f080037;

		public static final int yqm_edittext = 0x7f0801f9;

		public static final int zmlayout = 0x7f080014;

		public static final int pointLayout = 0x7f0800a4;
	}

	public static final class layout {

		public static final int activity_about = 0x7f030000;

		public static final int activity_add_contact = 0x7f030001;

		public static final int activity_addressbook = 0x7f030002;

		public static final int activity_agreement = 0x7f030003;

		public static final int activity_applyappoved = 0x7f030004;

		public static final int activity_applypartincotact = 0x7f030005;

		public static final int activity_balance = 0x7f030006;

		public static final int activity_contact_detail_lv_item = 0x7f030007;

		public static final int activity_contactdetail = 0x7f030008;

		public static final int activity_eprlist_layout = 0x7f030009;

		public static final int activity_find_pwd = 0x7f03000a;

		public static final int activity_functionmag = 0x7f03000b;

		public static final int activity_game_detail = 0x7f03000c;

		public static final int activity_game_list = 0x7f03000d;

		public static final int activity_guide = 0x7f03000e;

		public static final int activity_import_contacts = 0x7f03000f;

		public static final int activity_initmeeting = 0x7f030010;

		public static final int activity_joincompany = 0x7f030011;

		public static final int activity_login = 0x7f030012;

		public static final int activity_main = 0x7f030013;

		public static final int activity_managegroup = 0x7f030014;

		public static final int activity_meeting = 0x7f030015;

		public static final int activity_newcompany = 0x7f030016;

		public static final int activity_register = 0x7f030017;

		public static final int activity_select_contacts = 0x7f030018;

		public static final int activity_send_message = 0x7f030019;

		public static final int activity_sendvoice = 0x7f03001a;

		public static final int activity_setting = 0x7f03001b;

		public static final int activity_showrecord = 0x7f03001c;

		public static final int activity_splash = 0x7f03001d;

		public static final int activity_userfeedback = 0x7f03001e;

		public static final int activity_userinfo = 0x7f03001f;

		public static final int activity_voice_memo = 0x7f030020;

		public static final int activity_voicevote = 0x7f030021;

		public static final int activity_voip_calling = 0x7f030022;

		public static final int activity_webviewbrowser = 0x7f030023;

		public static final int app_msg = 0x7f030024;

		public static final int book_expandable_item_contact_layout = 0x7f030025;

		public static final int book_expandable_item_group_layout = 0x7f030026;

		public static final int book_expandable_layout = 0x7f030027;

		public static final int book_list_item_layout = 0x7f030028;

		public static final int book_list_layout = 0x7f030029;

		public static final int choice_contacts_group_layout = 0x7f03002a;

		public static final int contact_view_item = 0x7f03002b;

		public static final int contactaddress_lv_item = 0x7f03002c;

		public static final int date_dialog_layout = 0x7f03002d;

		public static final int dialog_checkgroup = 0x7f03002e;

		public static final int dialog_loding = 0x7f03002f;

		public static final int file_chooser = 0x7f030030;

		public static final int file_item = 0x7f030031;

		public static final int fragment_sendvoice = 0x7f030032;

		public static final int fragment_sendvote = 0x7f030033;

		public static final int game_detail_list_item = 0x7f030034;

		public static final int game_list_item = 0x7f030035;

		public static final int group_lv_item = 0x7f030036;

		public static final int group_pop_layout = 0x7f030037;

		public static final int help_list_item = 0x7f030038;

		public static final int image_detail_item = 0x7f030039;

		public static final int image_item = 0x7f03003a;

		public static final int inputbox_spinner = 0x7f03003b;

		public static final int inputbox_text = 0x7f03003c;

		public static final int item_eprlist_layout = 0x7f03003d;

		public static final int keyboard_item_layout = 0x7f03003e;

		public static final int keyboard_layout = 0x7f03003f;

		public static final int layout_check_all = 0x7f030040;

		public static final int list_container = 0x7f030041;

		public static final int list_item_bottom = 0x7f030042;

		public static final int list_item_middle = 0x7f030043;

		public static final int list_item_single = 0x7f030044;

		public static final int list_item_top = 0x7f030045;

		public static final int lv_conversation_item_layout = 0x7f030046;

		public static final int lv_head_loading = 0x7f030047;

		public static final int lv_msglist_item_layout = 0x7f030048;

		public static final int meet_member_item = 0x7f030049;

		public static final int meeting_item_layout = 0x7f03004a;

		public static final int n_activity_callcommunicationhistory = 0x7f03004b;

		public static final int n_activity_contact = 0x7f03004c;

		public static final int n_activity_main_layout = 0x7f03004d;

		public static final int n_activity_phoneleave_popwindow_layout = 0x7f03004e;

		public static final int n_add_bottom_addressbook_item = 0x7f03004f;

		public static final int n_addressbook_erp_group_item = 0x7f030050;

		public static final int n_addressbook_erp_infomation = 0x7f030051;

		public static final int n_addressbook_erp_layout = 0x7f030052;

		public static final int n_addressbook_layout = 0x7f030053;

		public static final int n_addressbook_local_item = 0x7f030054;

		public static final int n_addressbook_local_layout = 0x7f030055;

		public static final int n_addressbook_select_erp_dialog = 0x7f030056;

		public static final int n_addressbook_select_erp_group_child_item = 0x7f030057;

		public static final int n_addressbook_select_erp_item = 0x7f030058;

		public static final int n_addressbook_select_group_dialog = 0x7f030059;

		public static final int n_addressbook_select_group_item = 0x7f03005a;

		public static final int n_alert_dialog = 0x7f03005b;

		public static final int n_audioleave_layout = 0x7f03005c;

		public static final int n_communicationhistory_item = 0x7f03005d;

		public static final int n_communicationhistory_layout = 0x7f03005e;

		public static final int n_communicationhistory_meet = 0x7f03005f;

		public static final int n_communicationhistory_meet_item = 0x7f030060;

		public static final int n_communicationhistory_sing = 0x7f030061;

		public static final int n_communicationhistory_sing_item = 0x7f030062;

		public static final int n_download_view = 0x7f030063;

		public static final int n_feedback_layout = 0x7f030064;

		public static final int n_layout_edit_address = 0x7f030065;

		public static final int n_layout_show_select_address_tool_dialog = 0x7f030066;

		public static final int n_layout_show_select_tool_dialog = 0x7f030067;

		public static final int n_leave_audio_information = 0x7f030068;

		public static final int n_leave_information_item = 0x7f030069;

		public static final int n_leave_item = 0x7f03006a;

		public static final int n_leave_layout = 0x7f03006b;

		public static final int n_leave_text_information = 0x7f03006c;

		public static final int n_meet_yuyue_time_select_pop = 0x7f03006d;

		public static final int n_meeting_add_addreesbook_item = 0x7f03006e;

		public static final int n_meeting_ing_item = 0x7f03006f;

		public static final int n_meeting_ing_layout = 0x7f030070;

		public static final int n_meeting_layout = 0x7f030071;

		public static final int n_meeting_select_phone_layout = 0x7f030072;

		public static final int n_partincotact_item = 0x7f030073;

		public static final int n_periodbill_infomation = 0x7f030074;

		public static final int n_periodbill_item = 0x7f030075;

		public static final int n_periodbill_layout = 0x7f030076;

		public static final int n_recharge_input_amount_dialog = 0x7f030077;

		public static final int n_sd_sendsms_dialog = 0x7f030078;

		public static final int n_search_layout = 0x7f030079;

		public static final int n_setting_help_layout = 0x7f03007a;

		public static final int n_setting_item = 0x7f03007b;

		public static final int n_setting_layout = 0x7f03007c;

		public static final int n_sing_keyvalue_item = 0x7f03007d;

		public static final int n_singcall_layout = 0x7f03007e;

		public static final int n_tab_view_layout = 0x7f03007f;

		public static final int n_textleave_layout = 0x7f030080;

		public static final int n_tipsdialog_layout = 0x7f030081;

		public static final int n_title_fragment = 0x7f030082;

		public static final int n_tuijianma_dialog = 0x7f030083;

		public static final int n_view_share_ewm = 0x7f030084;

		public static final int n_view_tip_dialog = 0x7f030085;

		public static final int record_details_item_meet = 0x7f030086;

		public static final int record_details_item_sms = 0x7f030087;

		public static final int record_details_item_voice = 0x7f030088;

		public static final int record_details_layout = 0x7f030089;

		public static final int record_item_call = 0x7f03008a;

		public static final int record_item_meet = 0x7f03008b;

		public static final int record_item_sms = 0x7f03008c;

		public static final int record_item_voice = 0x7f03008d;

		public static final int record_layout = 0x7f03008e;

		public static final int right_menu_layout = 0x7f03008f;

		public static final int skyblue_editpage = 0x7f030090;

		public static final int skyblue_editpage_at_layout = 0x7f030091;

		public static final int skyblue_editpage_inc_image_layout = 0x7f030092;

		public static final int skyblue_share_actionbar = 0x7f030093;

		public static final int skyblue_share_platform_list = 0x7f030094;

		public static final int skyblue_share_platform_list_item = 0x7f030095;

		public static final int tab_addressbook_layout = 0x7f030096;

		public static final int tab_chat_layout = 0x7f030097;

		public static final int tab_contact_record_layout = 0x7f030098;

		public static final int tab_setting_layout = 0x7f030099;

		public static final int title_login_fragment = 0x7f03009a;

		public static final int toast_layout = 0x7f03009b;

		public static final int umeng_common_download_notification = 0x7f03009c;

		public static final int umeng_fb_activity_contact = 0x7f03009d;

		public static final int umeng_fb_activity_conversation = 0x7f03009e;

		public static final int umeng_fb_list_header = 0x7f03009f;

		public static final int umeng_fb_list_item = 0x7f0300a0;

		public static final int umeng_fb_new_reply_alert_dialog = 0x7f0300a1;

		public static final int umeng_update_dialog = 0x7f0300a2;

		public static final int v10_tab_addressbook_layout = 0x7f0300a3;

		public static final int v2_activity_expense_details = 0x7f0300a4;

		public static final int v2_activity_help = 0x7f0300a5;

		public static final int v2_activity_modify_callnumber = 0x7f0300a6;

		public static final int v2_activity_vote_record_details = 0x7f0300a7;

		public static final int v2_vote_bar_lv_item = 0x7f0300a8;

		public static final int v2_vote_record_lv_item = 0x7f0300a9;

		public static final int v3_activity_choicephoto = 0x7f0300aa;

		public static final int v3_activity_choicephotoalbum = 0x7f0300ab;

		public static final int v3_activity_memo_edit_voice = 0x7f0300ac;

		public static final int v3_activity_memolist = 0x7f0300ad;

		public static final int v3_memolist_item = 0x7f0300ae;

		public static final int v3_photo_item = 0x7f0300af;

		public static final int v3_photoalbum_item = 0x7f0300b0;

		public static final int v4_activity_bigimage = 0x7f0300b1;

		public static final int v4_activity_cutimage = 0x7f0300b2;

		public static final int v4_activity_editbaseinf = 0x7f0300b3;

		public static final int v4_activity_grouptalk = 0x7f0300b4;

		public static final int v4_activity_msglist = 0x7f0300b5;

		public static final int v4_dialog_list = 0x7f0300b6;

		public static final int v4_gridview_item_face = 0x7f0300b7;

		public static final int v4_gridview_showgroupuserid = 0x7f0300b8;

		public static final int v4_layout_dialog_choosephotofile = 0x7f0300b9;

		public static final int v4_viewpage_item_bigimage = 0x7f0300ba;

		public static final int v5_tab_fm_conversation_layout = 0x7f0300bb;

		public static final int view_bottomview_refresh = 0x7f0300bc;

		public static final int view_headview_refresh = 0x7f0300bd;

		public static final int voice_dialog = 0x7f0300be;

		public static final int welcome_img_1 = 0x7f0300bf;
	}

	public static final class menu {

		public static final int activity_main = 0x7f0c0000;
	}

	public static final class string {

		public static final int S_ListView_BottomViewRefresh_TextView_prompt = 0x7f0901e0;

		public static final int S_ListView_HeadViewRefresh_TextView_lastUpdate = 0x7f0901e4;

		public static final int S_ListView_HeadViewRefresh_TextView_prompt_1 = 0x7f0901e1;

		public static final int S_ListView_HeadViewRefresh_TextView_prompt_2 = 0x7f0901e2;

		public static final int S_ListView_HeadViewRefresh_TextView_prompt_3 = 0x7f0901e3;

		public static final int String_app_Type = 0x7f090116;

		public static final int UMAppUpdate = 0x7f0901da;

		public static final int UMBreak_Network = 0x7f0901d2;

		public static final int UMContentTooLong = 0x7f0901a9;

		public static final int UMDeleteFeedback = 0x7f0901be;

		public static final int UMDeleteMsg = 0x7f0901c0;

		public static final int UMDeleteThread = 0x7f0901bc;

		public static final int UMDialog_InstallAPK = 0x7f0901de;

		public static final int UMEmptyFbNotAllowed = 0x7f0901a8;

		public static final int UMFbList_ListItem_State_Fail = 0x7f0901ad;

		public static final int UMFbList_ListItem_State_ReSend = 0x7f0901aa;

		public static final int UMFbList_ListItem_State_Resending = 0x7f0901ac;

		public static final int UMFbList_ListItem_State_Sending = 0x7f0901ab;

		public static final int UMFb_Atom_State_Fail = 0x7f0901ae;

		public static final int UMFb_Atom_State_Resending = 0x7f0901b0;

		public static final int UMFb_Atom_State_Sending = 0x7f0901af;

		public static final int UMFeedbackContent = 0x7f0901b5;

		public static final int UMFeedbackConversationTitle = 0x7f0901b3;

		public static final int UMFeedbackGoBack = 0x7f0901b7;

		public static final int UMFeedbackGotIt = 0x7f0901b8;

		public static final int UMFeedbackListTitle = 0x7f0901b2;

		public static final int UMFeedbackSeeDetail = 0x7f0901b9;

		public static final int UMFeedbackSummit = 0x7f0901b6;

		public static final int UMFeedbackTitle = 0x7f0901b4;

		public static final int UMFeedbackUmengTitle = 0x7f0901b1;

		public static final int UMGprsCondition = 0x7f0901d8;

		public static final int UMIgnore = 0x7f0901dc;

		public static final int UMNewReplyAlertTitle = 0x7f0901bb;

		public static final int UMNewReplyFlick = 0x7f0901c1;

		public static final int UMNewReplyHint = 0x7f0901c3;

		public static final int UMNewReplyTitle = 0x7f0901c2;

		public static final int UMNewVersion = 0x7f0901d4;

		public static final int UMNotNow = 0x7f0901db;

		public static final int UMResendFeedback = 0x7f0901bf;

		public static final int UMTargetSize = 0x7f0901d7;

		public static final int UMToast_IsUpdating = 0x7f0901dd;

		public static final int UMUpdateContent = 0x7f0901d5;

		public static final int UMUpdateNow = 0x7f0901d9;

		public static final int UMUpdateSize = 0x7f0901d6;

		public static final int UMUpdateTitle = 0x7f0901d3;

		public static final int UMViewFeedback = 0x7f0901bd;

		public static final int UMViewThread = 0x7f0901ba;

		public static final int add_more = 0x7f090106;

		public static final int address_business_contact = 0x7f09008a;

		public static final int address_epr_contact = 0x7f090088;

		public static final int address_location_contact = 0x7f090089;

		public static final int alipay = 0x7f090061;

		public static final int alipay_client_inavailable = 0x7f090031;

		public static final int app_name = 0x7f090069;

		public static final int area_im = 0x7f0900dc;

		public static final int area_number = 0x7f0900db;

		public static final int area_other = 0x7f0900dd;

		public static final int baidutieba = 0x7f09005e;

		public static final int baidutieba_client_inavailable = 0x7f09002f;

		public static final int bluetooth = 0x7f090054;

		public static final int btn_callnumber_code_sms = 0x7f090153;

		public static final int btn_callnumber_code_voice = 0x7f090152;

		public static final int btn_negative = 0x7f090114;

		public static final int btn_positive = 0x7f090113;

		public static final int btn_reSend = 0x7f090166;

		public static final int btn_relay = 0x7f090167;

		public static final int btn_remark_add = 0x7f09013f;

		public static final int btn_remark_del = 0x7f09013e;

		public static final int btn_remark_save = 0x7f090092;

		public static final int btn_reset_gray = 0x7f090082;

		public static final int btn_save = 0x7f0900d8;

		public static final int btn_voip_answer = 0x7f090168;

		public static final int btn_voip_hangup = 0x7f090169;

		public static final int btn_voip_mute = 0x7f09016a;

		public static final int btn_voip_speaker = 0x7f09016b;

		public static final int callnumber_400_hint = 0x7f090154;

		public static final int cancel = 0x7f090001;

		public static final int capital_off_zh = 0x7f090090;

		public static final int capital_on_zh = 0x7f090091;

		public static final int code = 0x7f0900a3;

		public static final int code_error = 0x7f0901e6;

		public static final int contacts_phone = 0x7f090118;

		public static final int contacts_search_hint_first = 0x7f09007d;

		public static final int detai_net_phone = 0x7f0900a0;

		public static final int detail_call_mobile = 0x7f09009e;

		public static final int detail_send_sms = 0x7f09009f;

		public static final int detail_voice_sms = 0x7f0900a1;

		public static final int douban = 0x7f090041;

		public static final int dropbox = 0x7f09004b;

		public static final int email = 0x7f09003c;

		public static final int error_wifi_needlogin = 0x7f0901e5;

		public static final int evernote = 0x7f090043;

		public static final int expense_fax = 0x7f09015d;

		public static final int expense_meet = 0x7f09015e;

		public static final int expense_phone = 0x7f09015b;

		public static final int expense_sms = 0x7f09015c;

		public static final int expense_voice = 0x7f09015f;

		public static final int expense_voice_tip = 0x7f090163;

		public static final int expense_vote = 0x7f090160;

		public static final int facebook = 0x7f090038;

		public static final int facebookmessenger = 0x7f09005d;

		public static final int finish = 0x7f090002;

		public static final int flickr = 0x7f090049;

		public static final int foursquare = 0x7f090046;

		public static final int google_plus_client_inavailable = 0x7f090026;

		public static final int googleplus = 0x7f090045;

		public static final int grouppeople = 0x7f090148;

		public static final int hello_world = 0x7f09006a;

		public static final int hint_up = 0x7f090124;

		public static final int hostnumberformat_error = 0x7f09010b;

		public static final int import_dialog_hint = 0x7f090140;

		public static final int instagram = 0x7f09004d;

		public static final int instagram_client_inavailable = 0x7f090029;

		public static final int instapager_email_or_password_incorrect = 0x7f09005c;

		public static final int instapager_login_html = 0x7f090000;

		public static final int instapaper = 0x7f090057;

		public static final int instapaper_email = 0x7f090058;

		public static final int instapaper_login = 0x7f09005a;

		public static final int instapaper_logining = 0x7f09005b;

		public static final int instapaper_pwd = 0x7f090059;

		public static final int kaixin = 0x7f09003b;

		public static final int kakaostory = 0x7f090052;

		public static final int kakaostory_client_inavailable = 0x7f09002d;

		public static final int kakaotalk = 0x7f090051;

		public static final int kakaotalk_client_inavailable = 0x7f09002c;

		public static final int laiwang = 0x7f09005f;

		public static final int laiwang_client_inavailable = 0x7f090030;

		public static final int laiwangmoments = 0x7f090060;

		public static final int line = 0x7f090053;

		public static final int line_client_inavailable = 0x7f09002b;

		public static final int linkedin = 0x7f090044;

		public static final int list_friends = 0x7f09000a;

		public static final int lodingContent = 0x7f0901e9;

		public static final int lodingTitle = 0x7f0901e8;

		public static final int login_error = 0x7f09006d;

		public static final int login_forget_hint = 0x7f090074;

		public static final int login_hint_account = 0x7f09006f;

		public static final int login_hint_pwd = 0x7f090070;

		public static final int login_reg_hint = 0x7f090073;

		public static final int login_str_copyright = 0x7f090072;

		public static final int login_str_login = 0x7f090071;

		public static final int manageGroup = 0x7f09014a;

		public static final int memo_addressbook_text = 0x7f090144;

		public static final int memo_contact_text = 0x7f090143;

		public static final int memo_isTop_text = 0x7f090145;

		public static final int memo_record_type = 0x7f090142;

		public static final int memo_text_type = 0x7f090141;

		public static final int menu_settings = 0x7f09006b;

		public static final int mingdao = 0x7f090050;

		public static final int mingdao_share_content = 0x7f090065;

		public static final int most_sure_str = 0x7f09006e;

		public static final int msg_content_hint = 0x7f090122;

		public static final int multi_share = 0x7f090006;

		public static final int n_add_new_epraddressbook = 0x7f09019c;

		public static final int n_audioleave_title = 0x7f09017d;

		public static final int n_edit_epraddressbook = 0x7f09019b;

		public static final int n_epr_information_title = 0x7f090172;

		public static final int n_inputphone_edittext_hint = 0x7f090197;

		public static final int n_ivr_title = 0x7f09019f;

		public static final int n_leave_audio_information_title = 0x7f090177;

		public static final int n_leave_history_title = 0x7f090176;

		public static final int n_leave_information_title = 0x7f090179;

		public static final int n_leave_resend_text = 0x7f090196;

		public static final int n_leave_select_contact_number_btn_text = 0x7f090184;

		public static final int n_leave_select_contact_number_text = 0x7f090180;

		public static final int n_leave_select_contact_number_tip_text = 0x7f090182;

		public static final int n_leave_text_information_title = 0x7f090178;

		public static final int n_leave_yuyue_tips = 0x7f090188;

		public static final int n_loadcontent_ing = 0x7f09018c;

		public static final int n_loadcontent_no_localcontact = 0x7f090191;

		public static final int n_loadcontent_no_result = 0x7f090190;

		public static final int n_local_add_epraddressbook = 0x7f090199;

		public static final int n_meet_cancel_yuyue_tips = 0x7f09018a;

		public static final int n_meet_channeltype_tips = 0x7f09018f;

		public static final int n_meet_ing_title = 0x7f09016f;

		public static final int n_meet_ky_cancel_yuyue_tips = 0x7f090189;

		public static final int n_meet_reserve_title = 0x7f090170;

		public static final int n_meet_select_contact_number_btn_text = 0x7f090183;

		public static final int n_meet_select_contact_number_text = 0x7f09017f;

		public static final int n_meet_select_contact_number_tip_text = 0x7f090181;

		public static final int n_meet_select_contact_return_btn_text = 0x7f090185;

		public static final int n_meet_title = 0x7f09016e;

		public static final int n_meet_title_dyx = 0x7f090198;

		public static final int n_meet_yuyue_success_tips = 0x7f09018b;

		public static final int n_meet_yuyue_tips = 0x7f090187;

		public static final int n_meet_zn_channeltype = 0x7f09018d;

		public static final int n_meet_zy_channeltype = 0x7f09018e;

		public static final int n_notfound_appoved = 0x7f09019e;

		public static final int n_partincotacts_title = 0x7f09019a;

		public static final int n_periodbill_infomation_title = 0x7f09017a;

		public static final int n_periodbill_title = 0x7f090175;

		public static final int n_rcd_audioplay_text = 0x7f090193;

		public static final int n_rcd_default = 0x7f090192;

		public static final int n_select_cour_title = 0x7f090171;

		public static final int n_setting_help_title = 0x7f090174;

		public static final int n_setting_money_text = 0x7f090186;

		public static final int n_setting_title = 0x7f090173;

		public static final int n_textleave_title = 0x7f09017e;

		public static final int n_th_infomation_title = 0x7f09017b;

		public static final int n_useradmin_fgly = 0x7f090195;

		public static final int n_useradmin_zgly = 0x7f090194;

		public static final int n_ygjrsq_title = 0x7f09019d;

		public static final int n_yuyue_infomation_title = 0x7f09017c;

		public static final int neteasemicroblog = 0x7f090040;

		public static final int numberformat_error = 0x7f09010a;

		public static final int phone_address_error = 0x7f0901eb;

		public static final int pinterest = 0x7f090048;

		public static final int pinterest_client_inavailable = 0x7f090028;

		public static final int please_choice_group = 0x7f090109;

		public static final int please_choice_type = 0x7f090108;

		public static final int please_enter_number = 0x7f090079;

		public static final int please_input_address = 0x7f090102;

		public static final int please_input_birthday = 0x7f090105;

		public static final int please_input_callnumber = 0x7f0900d6;

		public static final int please_input_companyName = 0x7f0900fa;

		public static final int please_input_content = 0x7f0901ea;

		public static final int please_input_email = 0x7f0900fc;

		public static final int please_input_fax = 0x7f090100;

		public static final int please_input_group = 0x7f090103;

		public static final int please_input_msn = 0x7f0900fe;

		public static final int please_input_name = 0x7f0900d4;

		public static final int please_input_number = 0x7f0900d5;

		public static final int please_input_office = 0x7f0900f8;

		public static final int please_input_position = 0x7f0900f9;

		public static final int please_input_qq = 0x7f0900d7;

		public static final int pocket = 0x7f090056;

		public static final int pull_to_refresh = 0x7f09000c;

		public static final int qq = 0x7f090047;

		public static final int qq_client_inavailable = 0x7f090027;

		public static final int qzone = 0x7f090034;

		public static final int refreshing = 0x7f09000e;

		public static final int reg_code_hint = 0x7f090155;

		public static final int register__agreement = 0x7f090084;

		public static final int register_btn_next = 0x7f090083;

		public static final int register_checkpwd = 0x7f090081;

		public static final int register_companyName = 0x7f09007e;

		public static final int register_contacts = 0x7f09007f;

		public static final int register_loginpwd = 0x7f090080;

		public static final int release_to_refresh = 0x7f09000d;

		public static final int renren = 0x7f09003a;

		public static final int request_error = 0x7f0901e7;

		public static final int right_now_reset = 0x7f0900d3;

		public static final int selectTime = 0x7f090112;

		public static final int select_a_friend = 0x7f090010;

		public static final int select_one_plat_at_least = 0x7f090009;

		public static final int sendVoice_btn_reRecord = 0x7f0900a5;

		public static final int setting_2 = 0x7f0900c5;

		public static final int setting_3 = 0x7f0900c6;

		public static final int setting_4 = 0x7f0900c7;

		public static final int setting_5 = 0x7f0900c8;

		public static final int setting_6 = 0x7f0900c9;

		public static final int setting_7 = 0x7f0900ca;

		public static final int setting_8 = 0x7f0900cb;

		public static final int setting_9 = 0x7f0900ce;

		public static final int setting_addCallNumber = 0x7f09009d;

		public static final int setting_application_recommendation = 0x7f09009c;

		public static final int setting_exit = 0x7f0900d0;

		public static final int setting_expense = 0x7f0900cd;

		public static final int setting_share = 0x7f0900cf;

		public static final int setting_user_help = 0x7f0900cc;

		public static final int shake2share = 0x7f09000f;

		public static final int share = 0x7f090005;

		public static final int share_canceled = 0x7f090008;

		public static final int share_completed = 0x7f090007;

		public static final int share_failed = 0x7f09000b;

		public static final int share_to = 0x7f090004;

		public static final int share_to_baidutieba = 0x7f090062;

		public static final int share_to_mingdao = 0x7f090066;

		public static final int share_to_qq = 0x7f090064;

		public static final int share_to_qzone = 0x7f090063;

		public static final int share_to_qzone_default = 0x7f090067;

		public static final int sharing = 0x7f090003;

		public static final int shortmessage = 0x7f09003d;

		public static final int sinaweibo = 0x7f090032;

		public static final int smsnumberformat_error = 0x7f09010c;

		public static final int sohumicroblog = 0x7f09003e;

		public static final int sohusuishenkan = 0x7f09003f;

		public static final int ssdk_recomm_app_friends_title = 0x7f090012;

		public static final int ssdk_recomm_click_for_more = 0x7f09001e;

		public static final int ssdk_recomm_close = 0x7f09001d;

		public static final int ssdk_recomm_download = 0x7f090013;

		public static final int ssdk_recomm_friends_sharing = 0x7f090015;

		public static final int ssdk_recomm_share_before_date = 0x7f090019;

		public static final int ssdk_recomm_share_before_hour = 0x7f090018;

		public static final int ssdk_recomm_share_before_minute = 0x7f090017;

		public static final int ssdk_recomm_share_before_second = 0x7f090016;

		public static final int ssdk_recomm_share_completed = 0x7f090020;

		public static final int ssdk_recomm_share_failed = 0x7f090021;

		public static final int ssdk_recomm_share_msg_link = 0x7f09001b;

		public static final int ssdk_recomm_share_share_to_another_plats = 0x7f090011;

		public static final int ssdk_recomm_share_to = 0x7f09001a;

		public static final int ssdk_recomm_today_news = 0x7f09001c;

		public static final int ssdk_recomm_view_count = 0x7f090014;

		public static final int ssdk_recomm_webpage_def_title = 0x7f09001f;

		public static final int weibo_oauth_regiseter = 0x7f090022;

		public static final int weibo_upload_content = 0x7f090024;

		public static final int website = 0x7f090023;

		public static final int wechat = 0x7f090035;

		public static final int wechat_client_inavailable = 0x7f090025;

		public static final int wechatfavorite = 0x7f090037;

		public static final int wechatmoments = 0x7f090036;

		public static final int str_Email = 0x7f0900ec;

		public static final int str_addConctact = 0x7f09007a;

		public static final int str_addContacts = 0x7f09014d;

		public static final int str_addGroup = 0x7f090130;

		public static final int str_address = 0x7f090101;

		public static final int str_birthday = 0x7f090104;

		public static final int str_btn_reSend = 0x7f090165;

		public static final int str_callNumber = 0x7f090151;

		public static final int str_callRecord = 0x7f090128;

		public static final int str_changePwd = 0x7f0900f7;

		public static final int str_companyName = 0x7f0900fb;

		public static final int str_content = 0x7f090136;

		public static final int str_delContacts = 0x7f09014e;

		public static final int str_deltips = 0x7f090133;

		public static final int str_editbaseinfo_rad_man = 0x7f09012e;

		public static final int str_editbaseinfo_rad_woman = 0x7f09012f;

		public static final int str_editphone_save = 0x7f0900ee;

		public static final int str_email = 0x7f0900fd;

		public static final int str_expenseRecord = 0x7f09012d;

		public static final int str_fax = 0x7f0900f6;

		public static final int str_faxRecord = 0x7f09012a;

		public static final int str_gourpname = 0x7f090146;

		public static final int str_group = 0x7f0900e8;

		public static final int str_groupPhone = 0x7f09014c;

		public static final int str_groupRecord = 0x7f090129;

		public static final int str_groupTips = 0x7f090134;

		public static final int str_group_exit = 0x7f090149;

		public static final int str_grouptalk = 0x7f090147;

		public static final int str_importContacts = 0x7f09014f;

		public static final int str_inputGroupName = 0x7f090132;

		public static final int str_inputNumber = 0x7f090135;

		public static final int str_meetRecord = 0x7f09012b;

		public static final int str_meetingHost = 0x7f090098;

		public static final int str_meetingOther = 0x7f09009a;

		public static final int str_meetingtitle = 0x7f090096;

		public static final int str_meettitle_hint = 0x7f090097;

		public static final int str_meettitle_number = 0x7f090099;

		public static final int str_mobile1 = 0x7f0900e1;

		public static final int str_mobile2 = 0x7f0900e2;

		public static final int str_mobile3 = 0x7f0900e3;

		public static final int str_msg_album = 0x7f09011e;

		public static final int str_msg_photo = 0x7f09011f;

		public static final int str_msn = 0x7f0900ff;

		public static final int str_name = 0x7f0900e4;

		public static final int str_no_contact_record = 0x7f090107;

		public static final int str_office = 0x7f0900e5;

		public static final int str_phon1 = 0x7f0900de;

		public static final int str_phon2 = 0x7f0900df;

		public static final int str_phon3 = 0x7f0900e0;

		public static final int str_phoneNumber = 0x7f0900a2;

		public static final int str_position = 0x7f0900e6;

		public static final int str_press_talk = 0x7f090121;

		public static final int str_qq = 0x7f0900e7;

		public static final int str_send = 0x7f090120;

		public static final int str_sendSms = 0x7f09007b;

		public static final int str_sex = 0x7f0900eb;

		public static final int str_showRecord = 0x7f090125;

		public static final int str_smsRecord = 0x7f090126;

		public static final int str_startMeet = 0x7f09009b;

		public static final int str_startMeetting = 0x7f09013c;

		public static final int str_startMeettingNotitle = 0x7f09013d;

		public static final int str_syncContacts = 0x7f090150;

		public static final int str_timing = 0x7f090094;

		public static final int str_titleMeetting = 0x7f090138;

		public static final int str_updateGroup = 0x7f090131;

		public static final int str_update_version = 0x7f090164;

		public static final int str_user_baseinfo = 0x7f0900e9;

		public static final int str_user_edit = 0x7f0900ea;

		public static final int str_user_hint_email = 0x7f0900f4;

		public static final int str_user_hint_fax = 0x7f0900f5;

		public static final int str_user_hint_name = 0x7f0900ef;

		public static final int str_user_hint_office = 0x7f0900f1;

		public static final int str_user_hint_position = 0x7f0900f2;

		public static final int str_user_hint_qq = 0x7f0900f3;

		public static final int str_user_hint_sex = 0x7f0900f0;

		public static final int str_user_tel = 0x7f0900ed;

		public static final int str_voiceRecord = 0x7f090127;

		public static final int str_voicecontent = 0x7f090137;

		public static final int str_voteRecord = 0x7f09012c;

		public static final int str_welcome = 0x7f09014b;

		public static final int string_about_content = 0x7f090115;

		public static final int string_about_title = 0x7f09011d;

		public static final int string_agree = 0x7f090087;

		public static final int string_agreement = 0x7f0901df;

		public static final int string_contact_phone = 0x7f090117;

		public static final int string_mobile = 0x7f090085;

		public static final int string_mobile_metting = 0x7f09008b;

		public static final int string_newpwd = 0x7f0900d1;

		public static final int string_newpwd_sure = 0x7f0900d2;

		public static final int string_send_checkNum = 0x7f090086;

		public static final int string_server = 0x7f09011b;

		public static final int string_voice_memo = 0x7f09008f;

		public static final int string_voice_message = 0x7f09008c;

		public static final int string_voice_vote = 0x7f09008e;

		public static final int string_voip_jt_list = 0x7f09016c;

		public static final int string_voip_list = 0x7f09008d;

		public static final int string_web = 0x7f090119;

		public static final int stringcheckcode = 0x7f0900a9;

		public static final int tab_addressbook = 0x7f090076;

		public static final int tab_call = 0x7f090075;

		public static final int tab_message = 0x7f090077;

		public static final int tab_setting = 0x7f090078;

		public static final int tencentweibo = 0x7f090033;

		public static final int text_balance = 0x7f090158;

		public static final int text_limit = 0x7f090156;

		public static final int text_money = 0x7f090159;

		public static final int text_no_contactsRecord = 0x7f09007c;

		public static final int text_no_record = 0x7f09015a;

		public static final int text_sum = 0x7f090157;

		public static final int textview_yhye = 0x7f09016d;

		public static final int timingTime_error = 0x7f09010d;

		public static final int title_Meetting = 0x7f090139;

		public static final int title_activity_main = 0x7f09006c;

		public static final int title_addContact = 0x7f0900d9;

		public static final int title_sendSms = 0x7f09013a;

		public static final int title_sendVoice = 0x7f09013b;

		public static final int title_updateContact = 0x7f0900da;

		public static final int tumblr = 0x7f09004a;

		public static final int twitter = 0x7f090039;

		public static final int umeng_common_action_cancel = 0x7f0901a4;

		public static final int umeng_common_action_continue = 0x7f0901a3;

		public static final int umeng_common_action_info_exist = 0x7f0901a0;

		public static final int umeng_common_action_pause = 0x7f0901a2;

		public static final int umeng_common_download_failed = 0x7f0901a7;

		public static final int umeng_common_download_notification_prefix = 0x7f0901a5;

		public static final int umeng_common_info_interrupt = 0x7f0901a1;

		public static final int umeng_common_network_break_alert = 0x7f0901a6;

		public static final int umeng_fb_back = 0x7f0901c6;

		public static final int umeng_fb_contact_info = 0x7f0901c9;

		public static final int umeng_fb_contact_info_hint = 0x7f0901c4;

		public static final int umeng_fb_contact_title = 0x7f0901c8;

		public static final int umeng_fb_contact_update_at = 0x7f0901c5;

		public static final int umeng_fb_notification_content_formatter_multiple_msg = 0x7f0901d0;

		public static final int umeng_fb_notification_content_formatter_single_msg = 0x7f0901cf;

		public static final int umeng_fb_notification_ticker_text = 0x7f0901ce;

		public static final int umeng_fb_powered_by = 0x7f0901d1;

		public static final int umeng_fb_reply_content_default = 0x7f0901cc;

		public static final int umeng_fb_reply_content_hint = 0x7f0901ca;

		public static final int umeng_fb_reply_date_default = 0x7f0901cd;

		public static final int umeng_fb_send = 0x7f0901cb;

		public static final int umeng_fb_title = 0x7f0901c7;

		public static final int use_login_button = 0x7f090068;

		public static final int user_server = 0x7f09011c;

		public static final int v5_askforleave_tv_begintime = 0x7f090161;

		public static final int v5_askforleave_tv_endtime = 0x7f090162;

		public static final int vkontakte = 0x7f09004c;

		public static final int voice_hint = 0x7f090123;

		public static final int voice_hint_content = 0x7f0900a4;

		public static final int voice_hint_down = 0x7f090093;

		public static final int voice_hint_up = 0x7f090095;

		public static final int voice_memo_contact = 0x7f0900a6;

		public static final int voice_memo_relevant = 0x7f0900a7;

		public static final int voice_memo_top = 0x7f0900a8;

		public static final int vote_edt_hint_0 = 0x7f0900c4;

		public static final int vote_edt_hint_1 = 0x7f0900bb;

		public static final int vote_edt_hint_2 = 0x7f0900bc;

		public static final int vote_edt_hint_3 = 0x7f0900bd;

		public static final int vote_edt_hint_4 = 0x7f0900be;

		public static final int vote_edt_hint_5 = 0x7f0900bf;

		public static final int vote_edt_hint_6 = 0x7f0900c0;

		public static final int vote_edt_hint_7 = 0x7f0900c1;

		public static final int vote_edt_hint_8 = 0x7f0900c2;

		public static final int vote_edt_hint_9 = 0x7f0900c3;

		public static final int vote_hint_0 = 0x7f0900ba;

		public static final int vote_hint_1 = 0x7f0900b1;

		public static final int vote_hint_2 = 0x7f0900b2;

		public static final int vote_hint_3 = 0x7f0900b3;

		public static final int vote_hint_4 = 0x7f0900b4;

		public static final int vote_hint_5 = 0x7f0900b5;

		public static final int vote_hint_6 = 0x7f0900b6;

		public static final int vote_hint_7 = 0x7f0900b7;

		public static final int vote_hint_8 = 0x7f0900b8;

		public static final int vote_hint_9 = 0x7f0900b9;

		public static final int vote_hint_content = 0x7f0900ab;

		public static final int vote_hint_option = 0x7f0900ac;

		public static final int vote_record_details_bar = 0x7f0900ad;

		public static final int vote_record_details_text = 0x7f0900ae;

		public static final int vote_record_type = 0x7f0900af;

		public static final int vote_send_btn = 0x7f0900aa;

		public static final int vote_text_type = 0x7f0900b0;

		public static final int web_site = 0x7f09011a;

		public static final int whatsapp = 0x7f090055;

		public static final int whatsapp_client_inavailable = 0x7f09002e;

		public static final int yixin = 0x7f09004e;

		public static final int yixin_client_inavailable = 0x7f09002a;

		public static final int yixinmoments = 0x7f09004f;

		public static final int youdao = 0x7f090042;

		public static final int yun_people = 0x7f09010f;

		public static final int yun_phone = 0x7f09010e;

		public static final int yun_sms = 0x7f090111;

		public static final int yun_voice = 0x7f090110;
	}

	public static final class style {

		public static final int AnimBottom = 0x7f0a0045;

		public static final int AppTheme = 0x7f0a0000;

		public static final int DefDialog = 0x7f0a0035;

		public static final int Dialog_Fullscreen = 0x7f0a003e;

		public static final int FullDialogStyleBottom = 0x7f0a0047;

		public static final int MyDialogStyleBottom = 0x7f0a0046;

		public static final int ProgressBar_Mini = 0x7f0a0049;

		public static final int Style_Dialog = 0x7f0a0054;

		public static final int ThemeActivity = 0x7f0a0001;

		public static final int UITableView = 0x7f0a004a;

		public static final int UmengUpdateDialog = 0x7f0a0034;

		public static final int about_left = 0x7f0a002a;

		public static final int about_linear = 0x7f0a0029;

		public static final int about_tv = 0x7f0a002b;

		public static final int about_tv_left = 0x7f0a002c;

		public static final int addMore_item = 0x7f0a0026;

		public static final int address_textview_style = 0x7f0a000d;

		public static final int address_top_tab_style = 0x7f0a000c;

		public static final int contact_detail_button___style = 0x7f0a0017;

		public static final int contact_detail_linear___style = 0x7f0a0016;

		public static final int contact_detail_tv_left_style = 0x7f0a0018;

		public static final int contact_detail_tv_right_style = 0x7f0a0019;

		public static final int content_page_large_count_text = 0x7f0a0053;

		public static final int content_page_large_text = 0x7f0a0051;

		public static final int content_page_small_text = 0x7f0a0052;

		public static final int dialog = 0x7f0a0048;

		public static final int edituser_edit_item_style = 0x7f0a0030;

		public static final int edituser_item_style = 0x7f0a002f;

		public static final int edt_item_text = 0x7f0a0024;

		public static final int expense_cost_tv_style = 0x7f0a0033;

		public static final int expense_hint_tv_style = 0x7f0a0032;

		public static final int fragment_style = 0x7f0a000a;

		public static final int initmeeting_linear__style = 0x7f0a0014;

		public static final int initmeeting_view_line__style = 0x7f0a0015;

		public static final int inputbox_edt_type = 0x7f0a0057;

		public static final int inputbox_layout = 0x7f0a0055;

		public static final int inputbox_spinner_type = 0x7f0a0058;

		public static final int inputbox_tv_type = 0x7f0a0056;

		public static final int iv_add_icon = 0x7f0a0025;

		public static final int layout_dialog_item_style = 0x7f0a002d;

		public static final int linear_contact_item = 0x7f0a0022;

		public static final int list_container = 0x7f0a004b;

		public static final int list_item_bottom = 0x7f0a004e;

		public static final int list_item_chevron = 0x7f0a0050;

		public static final int list_item_middle = 0x7f0a004d;

		public static final int list_item_single = 0x7f0a004f;

		public static final int list_item_top = 0x7f0a004c;

		public static final int login_edt_style = 0x7f0a0002;

		public static final int main_tab_bottom = 0x7f0a0005;

		public static final int main_tab_bottom_layout = 0x7f0a0006;

		public static final int main_tab_frame = 0x7f0a0003;

		public static final int main_tab_tips = 0x7f0a0004;

		public static final int meal_STYLE_shake_upMenu = 0x7f0a0028;

		public static final int meet_edt_style = 0x7f0a000f;

		public static final int meet_tv_style = 0x7f0a000e;

		public static final int more_btn_style = 0x7f0a002e;

		public static final int n_address_tab_style = 0x7f0a0036;

		public static final int n_addressbook_icon_style = 0x7f0a0043;

		public static final int n_comm_icon_style = 0x7f0a0044;

		public static final int n_img_style = 0x7f0a003f;

		public static final int n_left_img_style = 0x7f0a0040;

		public static final int n_listitem_baise_textview_style = 0x7f0a0038;

		public static final int n_listitem_base_textview_style = 0x7f0a0037;

		public static final int n_listitem_heise_textview_style = 0x7f0a003a;

		public static final int n_listitem_huise_textview_style = 0x7f0a0039;

		public static final int n_listview_style = 0x7f0a0042;

		public static final int n_right_img_style = 0x7f0a0041;

		public static final int n_type_1_button_style = 0x7f0a003c;

		public static final int n_type_2_button_style = 0x7f0a003d;

		public static final int n_type_button_style = 0x7f0a003b;

		public static final int register_ED_Right_style = 0x7f0a0009;

		public static final int register_linear_style = 0x7f0a0007;

		public static final int register_tv_left_style = 0x7f0a0008;

		public static final int register_view_line_style = 0x7f0a000b;

		public static final int right_menu_style = 0x7f0a0031;

		public static final int setting_iv__style = 0x7f0a0012;

		public static final int setting_linear__style = 0x7f0a0010;

		public static final int setting_tv__style = 0x7f0a0011;

		public static final int setting_tv_line__style = 0x7f0a0013;

		public static final int title_text_style = 0x7f0a0027;

		public static final int tv_item_type = 0x7f0a0023;

		public static final int userinfo_item_layout_style = 0x7f0a001f;

		public static final int userinfo_item_left_style = 0x7f0a0020;

		public static final int userinfo_item_right_style = 0x7f0a0021;

		public static final int voice_memo_Relave_style = 0x7f0a001b;

		public static final int voice_memo_tv_style = 0x7f0a001a;

		public static final int vote_hor_layout_style = 0x7f0a001c;

		public static final int vote_tv_hint_style = 0x7f0a001d;

		public static final int vote_edt_style = 0x7f0a001e;
	}

	public static final class xml {

		public static final int mimetypes = 0x7f050000;
	}

	public static final class styleable {

		public static final int[] FlowLayout = {0x7f010000, 0x7f010001};

		public static final int[] FlowLayout_LayoutParams = {0x7f010002, 0x7f010003};

		public static final int FlowLayout_LayoutParams_layout_breakLine = 0x00000000;

		public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 0x00000001;

		public static final int FlowLayout_horizontalSpacing = 0x00000000;

		public static final int FlowLayout_verticalSpacing = 0x00000001;

		public static final int TitleTabView_tabCenterSelector = 0x00000005;

		public static final int TitleTabView_tabLeftSelector = 0x00000004;

		public static final int TitleTabView_tabNames = 0x00000000;

		public static final int TitleTabView_tabRightSelector = 0x00000006;

		public static final int TitleTabView_tabTextColor = 0x00000001;

		public static final int TitleTabView_tabTextSize = 0x00000002;

		public static final int TitleTabView_titleTabBackground = 0x00000003;

		public static final int[] TitleTabView = {0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d};

		public static final int[] UIButton = {0x7f010004, 0x7f010005, 0x7f010006};

		public static final int UIButton_image = 0x00000002;

		public static final int UIButton_subtitle = 0x00000001;

		public static final int UIButton_title = 0x00000000;
	}
}

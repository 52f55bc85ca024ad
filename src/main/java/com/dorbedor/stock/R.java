package com.dorbedor.stock;

public final class R {
    public static final class styleable { //项目中自定义属性配置文件
        public static final int CircularImageView_borderRadius = 0; //圆形图片
        public static final int CircularImageView_src = 1;
        public static final int CircularImageView_type = 2;
        public static final int CircularImageView_border = 3;
        public static final int CircularImageView_border_width = 4;
        public static final int CircularImageView_border_color = 5;
        public static final int CircularImageView_shadow = 6;

        public static final int PullToRefresh_ptrAdapterViewBackground=16;   // 下拉刷新
        public static final int PullToRefresh_ptrDrawableTop=17;
        public static final int PullToRefresh_ptrDrawableBottom=18;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrAnimationStyle=12;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrDrawableEnd=8;
        public static final int PullToRefresh_ptrDrawableStart=7;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        
        public static final int NavigationTabBar_ntb_titled=0;       // 底部控件导航条
        public static final int NavigationTabBar_ntb_badged=1;
        public static final int NavigationTabBar_ntb_badge_use_typeface=2;
        public static final int NavigationTabBar_ntb_title_mode=3;
        public static final int NavigationTabBar_ntb_badge_position=4;
        public static final int NavigationTabBar_ntb_badge_gravity=5;
        public static final int NavigationTabBar_ntb_typeface=6;
        public static final int NavigationTabBar_ntb_corners_radius=7;
        public static final int NavigationTabBar_ntb_animation_duration=8;
        public static final int NavigationTabBar_ntb_inactive_color=9;
        public static final int NavigationTabBar_ntb_active_color=10;
        public static final int NavigationTabBar_ntb_preview_colors=11;
        
        public static final int CircularImage_image_width=0;            // 一般圆形图片
        public static final int CircularImage_image_color=1;
        
        public static final int ChangeColorIconView_color=0;            // 底部控件导航条
        public static final int ChangeColorIconView_icon=1;
        public static final int ChangeColorIconView_text=2;
        public static final int ChangeColorIconView_text_size=3;
        
        public static final int ExpandableTextView_trimLength=0;        //  控件ExpandableTextView
        
        public static final int Theme_circularImageViewStyle=0;
        
    	public static final int[] ChangeColorIconView = {
    		0x7f010001, 0x7f010002, 0x7f010004, 0x7f010005
    	};
    	public static final int[] CircularImage = {
    		0x7f010007, 0x7f010008
    	};
    	public static final int[] CircularImageView = {
    		0x7f010000, 0x7f010003, 0x7f010006, 0x7f010009, 
    		0x7f01000a, 0x7f01000b, 0x7f01000c
    	};
    	public static final int[] ExpandableTextView  = {
    		0x7f01000d
    	};
    	public static final int[] NavigationTabBar   = {
    		0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
    		0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
    		0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019
    	};
    	public static final int[] PullToRefresh    = {
    		0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
    		0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
    		0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
    		0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c
    	};
    	public static final int[] Theme      = {
    		0x7f01002d
    	};
    }

    public static final class xml {
        public static final int preferences=0x7f060000;
    }

    public static final class style {
        
        public static final int public_layout_wrap_content=0x7f0a0021;  // 常用设置
        public static final int public_layout_fill_parent=0x7f0a001f;
        public static final int public_layout_wrap_content_and_fill_parent=0x7f0a0022;
        public static final int public_layout_fill_parent_and_wrap_content=0x7f0a0020;
        public static final int public_image_size=0x7f0a001e;
        public static final int public_min_text_size=0x7f0a0024;
        public static final int public_listview_thems=0x7f0a0023;
        
        public static final int Popup_Animation_DownUp=0x7f0a000d;
        public static final int Popup_Animation_ScaleScale=0x7f0a000f;
        public static final int Popup_Animation_PushDownUp=0x7f0a000e;
        public static final int Popup_Animation_Alpha=0x7f0a000b;
        public static final int Popup_Animation_UpDown=0x7f0a0011;
        public static final int Popup_Animation_DownScale=0x7f0a000c;
        public static final int Popup_Animation_SlideUp=0x7f0a0010;
        public static final int roomRatingBar=0x7f0a0025;
        public static final int dot_style=0x7f0a001a;
        
        public static final int AppBaseTheme=0x7f0a0000;    // 自定义主题
        public static final int Theme_RecorderDialog=0x7f0a0018;
        public static final int ButtonStyle=0x7f0a0007;    // 按钮风格
        public static final int TextViewStyle=0x7f0a0013;  // 文本风格
        public static final int stylt_header_layout=0x7f0a002f;
        
        public static final int AppTheme=0x7f0a0005; // 程序主题
        public static final int Theme_App=0x7f0a0014;
        public static final int Theme_Light_CustomDialog=0x7f0a0016;
        public static final int Theme_Light_FullScreenDialogAct=0x7f0a0017;
        public static final int Theme_BackgroundTranslucent=0x7f0a0015;
        public static final int load_dialog=0x7f0a001b;
        public static final int cricleBottomAnimation=0x7f0a0019;
        public static final int EditTextStyle=0x7f0a000a;
        public static final int theme_FloatActivity=0x7f0a0030;
        
        
        public static final int Animation_Dialog=0x7f0a0004;    // 自定义弹出对话框页面
        public static final int Dialog=0x7f0a0008;
        public static final int BaseDialog=0x7f0a0006;
        public static final int DialogTheme=0x7f0a0009;
        public static final int Style_Dialog_Button=0x7f0a0012;
        public static final int ActionSheetDialogStyle=0x7f0a0002;
        public static final int AlertDialogStyle=0x7f0a0003;
        public static final int ActionSheetDialogAnimation=0x7f0a0001;
        
        public static final int popUpwindow=0x7f0a001c;
        public static final int popmenustyle=0x7f0a001d;
        public static final int style_layout_me_item_small=0x7f0a002b;
        public static final int style_layout_me_item=0x7f0a0028;
        public static final int style_layout_me_item_left_image=0x7f0a002a;
        public static final int style_layout_me_item_image=0x7f0a0029;
        public static final int style_layout_me_item_text=0x7f0a002c;
        public static final int style_layout_me_add=0x7f0a0027;
        public static final int style_layout_my_create_course=0x7f0a002d;
        public static final int style_text_my_create_course=0x7f0a002e;
        public static final int style_image_my_create_course=0x7f0a0026;
    }

    public static final class string {  //国际化配置
        public static final int adviser=0x7f08006f;
        public static final int adviser_protocol=0x7f080070;
        public static final int agree=0x7f080071;
        public static final int db_dir=0x7f0800cb;
        public static final int img_dir=0x7f0800f2;
        
        /** OAuth */

    	public static final int OAUTH_ERROR=0x7f08005d;
    	public static final int OAUTH_RequestToken_ACCESS=0x7f08005e;
    	public static final int OAUTH_RequestToken_ERROR=0x7f08005f;
    	public static final int OAUTH_AccessToken_ACCESS=0x7f08005a;
    	public static final int OAUTH_AccessToken_ERROR=0x7f08005b;
    	public static final int OAUTH_AccessToken_SXPIRED=0x7f08005c;
        public static final int Weibo_Message_NULL=0x7f080061;
        public static final int Weibo_Message_LONG=0x7f080060;
    	
        public static final int Weibo_Share_Error=0x7f080062;
        public static final int Weibo_Share_Repeat=0x7f080063;
        public static final int Weibo_Share_Success=0x7f080064;
        
        public static final int about_us_content=0x7f080065; // 关于我们
        public static final int action_settings=0x7f080066;
        public static final int ad_detail=0x7f080067;
        public static final int add1v1=0x7f080068;
        public static final int add_friends=0x7f080069;
        public static final int add_goods=0x7f08006a;
        public static final int address=0x7f08006b;
        public static final int ade_1v1=0x7f08006c;
        public static final int ade_public=0x7f08006d;
        public static final int ade_video=0x7f08006e;
        public static final int app_dir=0x7f080072;
        public static final int app_error=0x7f080073;
        public static final int app_error_message=0x7f080074;
        public static final int app_menu_surelogout=0x7f080075;
        public static final int app_name=0x7f080076;
        public static final int app_picker_name=0x7f080077;
        public static final int app_run_code_error=0x7f080078;
        public static final int ask_fail=0x7f080079;
        public static final int associator_authority=0x7f08007a;
        public static final int associator_renzheng=0x7f08007b;
        public static final int attribute=0x7f08007c;
        public static final int authentication=0x7f08007d;
        public static final int authority_content1=0x7f08007e;
        public static final int authority_content2=0x7f08007f;
        public static final int authority_content3=0x7f080080;
        public static final int authority_content4=0x7f080081;
        public static final int authority_introduce=0x7f080082;
        public static final int bookmark_picker_name=0x7f080083;
        public static final int btn_recorder_normal=0x7f080084;
        
        public static final int btn_recorder_recording=0x7f080085;
        public static final int btn_recorder_want_cancel=0x7f080086;
        public static final int button_add_calendar=0x7f080087;
        public static final int button_add_contact=0x7f080088;
        public static final int button_book_search=0x7f080089;
        public static final int button_cancel=0x7f08008a;
        public static final int button_custom_product_search=0x7f08008b;
        public static final int button_dial=0x7f08008c;
        public static final int button_email=0x7f08008d;
        public static final int button_get_directions=0x7f08008e;
        public static final int button_mms=0x7f08008f;
        public static final int button_ok=0x7f080090;
        public static final int button_open_browser=0x7f080091;
        public static final int button_product_search=0x7f080092;
        public static final int button_search_book_contents=0x7f080093;
        public static final int button_share_app=0x7f080094;
        public static final int button_share_bookmark=0x7f080095;
        
        public static final int button_share_by_email=0x7f080096;
        public static final int button_share_by_sms=0x7f080097;
        public static final int button_share_clipboard=0x7f080098;
        public static final int button_share_contact=0x7f080099;
        public static final int button_show_map=0x7f08009a;
        public static final int button_sms=0x7f08009b;
        public static final int button_web_search=0x7f08009c;
        public static final int button_wifi=0x7f08009d;
        public static final int call_state_calling=0x7f08009e;
        public static final int call_state_disconnected=0x7f08009f;
        public static final int call_state_incoming=0x7f0800a0;
        
        public static final int cancel=0x7f0800a1;
        public static final int cancle=0x7f0800a2;
        public static final int cash_jine=0x7f0800a3;
        public static final int catalog_name=0x7f0800a4;
        public static final int choice_taocan=0x7f0800a5;
        public static final int choose_image=0x7f0800a6;
        public static final int choose_time=0x7f0800a7;
        public static final int clearwords=0x7f0800a8;
        public static final int closevideo=0x7f0800ab;
        
        public static final int client=0x7f0800aa;
        public static final int click_login=0x7f0800a9;
        
        public static final int collect_fees=0x7f0800ac;
        public static final int complete=0x7f0800ad;
        public static final int confirm=0x7f0800ae;
        public static final int confirm_order=0x7f0800af;
        public static final int confirm_password=0x7f0800b0;
        public static final int contacts=0x7f0800b1;
        public static final int contacts_telephone=0x7f0800b2;
        public static final int contents_contact=0x7f0800b3;
        public static final int contents_email=0x7f0800b4;
        
        public static final int contents_location=0x7f0800b5;
        public static final int contents_phone=0x7f0800b6;
        public static final int contents_sms=0x7f0800b7;
        public static final int contents_text=0x7f0800b8;
        public static final int course_add=0x7f0800b9;
        public static final int course_catalog=0x7f0800ba;
        public static final int course_img=0x7f0800bb;
        public static final int course_info=0x7f0800bc;
        public static final int course_monry_info=0x7f0800bd;
        public static final int course_name=0x7f0800be;
        public static final int course_price=0x7f0800bf;
        public static final int course_type=0x7f0800c0;
        public static final int create=0x7f0800c1;
        public static final int create_course=0x7f0800c2;
        public static final int create_financing=0x7f0800c3;
        public static final int create_goods=0x7f0800c4;
        public static final int credentials_number=0x7f0800c5;
        public static final int cut=0x7f0800c6;
        public static final int daixiao=0x7f0800c7;
        public static final int daixiao1=0x7f0800c8;
        public static final int date_end=0x7f0800c9;
        public static final int date_start=0x7f0800ca;
        public static final int delete_blog=0x7f0800cc;
        public static final int delete_image=0x7f0800cd;
        
        public static final int delete_tweet=0x7f0800ce;
        public static final int detail_address=0x7f0800cf;
        public static final int dir=0x7f0800d0;
        public static final int disbandment=0x7f0800d1;
        public static final int dongtai_content=0x7f0800d2;
        public static final int download_contract=0x7f0800d3;
        public static final int duration=0x7f0800d4;
        public static final int dynamic_detail=0x7f0800d5;
        public static final int dynamic_publish=0x7f0800d6;
        
        public static final int edit=0x7f0800d7;
        public static final int empty_description=0x7f0800d8;
        
        public static final int entering=0x7f0800d9;
        public static final int exit=0x7f0800da;
        public static final int explain=0x7f0800db;
        public static final int financing_goods=0x7f0800dc;
        public static final int find_guanli=0x7f0800dd;
        public static final int find_jigou=0x7f0800de;
        public static final int find_tongxunlu=0x7f0800df;
        public static final int finish=0x7f0800e0;
        public static final int free=0x7f0800e1;
        public static final int hello_world=0x7f0800e2;
        public static final int history_clear_one_history_text=0x7f0800e3;
        public static final int history_clear_text=0x7f0800e4;
        public static final int history_email_title=0x7f0800e5;
        
        public static final int history_empty=0x7f0800e6;
        public static final int history_empty_detail=0x7f0800e7;
        public static final int history_send=0x7f0800e8;
        public static final int history_title=0x7f0800e9;
        public static final int hold_talk=0x7f0800ea;
        public static final int http_exception_error=0x7f0800eb;
        public static final int http_status_code_error=0x7f0800ec;
        public static final int idcard=0x7f0800ed;
        public static final int idcard_img=0x7f0800ee;
        
        public static final int ignore_call=0x7f0800ef;
        public static final int image=0x7f0800f0;
        public static final int img_content=0x7f0800f1;
        public static final int img_from_album=0x7f0800f3;
        public static final int img_from_camera=0x7f0800f4;
        public static final int img_require=0x7f0800f5;
        public static final int inspect_refurbish=0x7f0800f6;
        public static final int instruct_order=0x7f0800f7;
        public static final int intercalate_password=0x7f0800f8;
        public static final int invite_friend=0x7f0800f9;
        
        public static final int invite_friend_group=0x7f0800fa;
        public static final int io_exception_error=0x7f0800fb;
        
        public static final int jigou_content1=0x7f0800fc;
        public static final int jigou_content2=0x7f0800fd;
        public static final int jigou_info=0x7f0800fe;
        public static final int jigou_lianxi=0x7f0800ff;
        
        public static final int kindly_reminder=0x7f080100;
        public static final int kindly_reminder_order=0x7f080101;
        public static final int leaguer=0x7f080102;
        public static final int leaguer_succ=0x7f080103;
        public static final int learn_order=0x7f080104;
        public static final int list_friends=0x7f080105;
        public static final int live_in=0x7f080106;
        public static final int load_empty=0x7f080107;
        public static final int load_error=0x7f080108;
        public static final int load_full=0x7f080109;
        public static final int load_ing=0x7f08010a;
        public static final int load_more=0x7f08010b;
        public static final int loading=0x7f08010c;
        public static final int login_header=0x7f08010d;
        public static final int login_suggest=0x7f08010e;
        
        public static final int man=0x7f08010f;
        public static final int me_course=0x7f080110;
        public static final int me_name=0x7f080111;
        public static final int me_remainder=0x7f080112;
        public static final int meet_chat=0x7f080113;
        public static final int meet_info=0x7f080114;
        public static final int meet_zaixianbang=0x7f080115;
        public static final int member=0x7f080116;
        public static final int menu_encode_mecard=0x7f080117;
        
        public static final int menu_encode_vcard=0x7f080118;
        public static final int menu_help=0x7f080119;
        public static final int menu_history=0x7f08011a;
        public static final int menu_settings=0x7f08011b;
        public static final int menu_share=0x7f08011c;
        public static final int missed_call=0x7f08011d;
        public static final int money=0x7f08011e;
        public static final int msg_bulk_mode_scanned=0x7f08011f;
        public static final int msg_camera_framework_bug=0x7f080120;
        
        public static final int msg_default_format=0x7f080121;
        public static final int msg_default_meta=0x7f080122;
        public static final int msg_default_mms_subject=0x7f080123;
        public static final int msg_default_status=0x7f080124;
        public static final int msg_default_time=0x7f080125;
        public static final int msg_default_type=0x7f080126;
        public static final int msg_encode_contents_failed=0x7f080127;
        public static final int msg_error=0x7f080128;
        public static final int msg_google_books=0x7f080129;
        public static final int msg_google_product=0x7f08012a;
        
        public static final int msg_intent_failed=0x7f08012b;
        public static final int msg_invalid_value=0x7f08012c;
        public static final int msg_load_image_fail=0x7f08012d;
        public static final int msg_load_is_null=0x7f08012e;
        public static final int msg_load_userface_fail=0x7f08012f;
        public static final int msg_login_email_error=0x7f080130;
        public static final int msg_login_email_null=0x7f080131;
        public static final int msg_login_error=0x7f080132;
        public static final int msg_login_fail=0x7f080133;
        public static final int msg_login_pwd_null=0x7f080134;
        public static final int msg_login_success=0x7f080135;
        public static final int msg_noaccess_delete=0x7f080136;
        public static final int msg_read_detail_fail=0x7f080137;
        public static final int msg_redirect=0x7f080138;
        public static final int msg_sbc_book_not_searchable=0x7f080139;
        
        public static final int msg_sbc_failed=0x7f08013a;
        public static final int msg_sbc_no_page_returned=0x7f08013b;
        public static final int msg_sbc_page=0x7f08013c;
        public static final int msg_sbc_results=0x7f08013d;
        public static final int msg_sbc_searching_book=0x7f08013e;
        public static final int msg_sbc_snippet_unavailable=0x7f08013f;
        public static final int msg_share_explanation=0x7f080140;
        public static final int msg_share_text=0x7f080141;
        public static final int msg_sure=0x7f080142;
        public static final int msg_unmount_usb=0x7f080143;
        public static final int multi_share=0x7f080144;
        public static final int mute=0x7f080145;
        public static final int my_coursetable=0x7f080146;
        public static final int my_incharge=0x7f080147;
        
        public static final int my_kb=0x7f080148;
        public static final int network_not_connected=0x7f080149;
        public static final int new_data_toast_message=0x7f08014a;
        public static final int new_data_toast_none=0x7f08014b;
        public static final int new_password=0x7f08014c;
        public static final int news=0x7f08014d;
        public static final int news_setting=0x7f08014e;
        public static final int newwork_content=0x7f08014f;
        public static final int niu_friend=0x7f080150;
        public static final int niu_group=0x7f080151;
        public static final int niu_message_content=0x7f080152;
        public static final int niu_money=0x7f080153;
        public static final int niu_url=0x7f080154;
        public static final int no_address=0x7f080155;
        public static final int no_data=0x7f080156;
        public static final int no_group=0x7f080157;
        public static final int no_video=0x7f080158;
        public static final int not_filled=0x7f080159;
        public static final int number_comments=0x7f08015a;
        public static final int on_hold=0x7f08015b;
        public static final int ongoing_call=0x7f08015c;
        public static final int org_address=0x7f08015d;
        public static final int org_phone=0x7f08015e;
        public static final int organization=0x7f08015f;
        public static final int organization_info=0x7f080160;
        public static final int organization_logo=0x7f080161;
        public static final int organization_name=0x7f080162;
        public static final int p2refresh_doing_end_refresh=0x7f080163;
        public static final int p2refresh_doing_head_refresh=0x7f080164;
        public static final int p2refresh_end_click_load_more=0x7f080165;
        public static final int p2refresh_end_load_more=0x7f080166;
        public static final int p2refresh_head_load_more=0x7f080167;
        public static final int p2refresh_pull_to_refresh=0x7f080168;
        public static final int p2refresh_refresh_lasttime=0x7f080169;
        
        public static final int p2refresh_release_refresh=0x7f08016a;
        public static final int pass_depict=0x7f08016b;
        public static final int pay_succ=0x7f08016c;
        public static final int pay_yue=0x7f08016d;
        public static final int play_chongzhi_jianjie=0x7f08016e;
        public static final int playback=0x7f08016f;
        public static final int preferences_actions_title=0x7f080170;
        public static final int preferences_auto_focus_title=0x7f080171;
        public static final int preferences_auto_open_web_title=0x7f080172;
        public static final int preferences_bulk_mode_summary=0x7f080173;
        public static final int preferences_bulk_mode_title=0x7f080174;
        public static final int preferences_copy_to_clipboard_title=0x7f080175;
        public static final int preferences_custom_product_search_summary=0x7f080176;
        public static final int preferences_custom_product_search_title=0x7f080177;
        public static final int preferences_decode_1D_industrial_title=0x7f080178;
        
        public static final int preferences_decode_1D_product_title=0x7f080179;
        public static final int preferences_decode_Aztec_title=0x7f08017a;
        public static final int preferences_decode_Data_Matrix_title=0x7f08017b;
        public static final int preferences_decode_PDF417_title=0x7f08017c;
        public static final int preferences_decode_QR_title=0x7f08017d;
        public static final int preferences_device_bug_workarounds_title=0x7f08017e;
        public static final int preferences_disable_barcode_scene_mode_title=0x7f08017f;
        public static final int preferences_disable_continuous_focus_summary=0x7f080180;
        public static final int preferences_disable_continuous_focus_title=0x7f080181;
        public static final int preferences_disable_exposure_title=0x7f080182;
        public static final int preferences_disable_metering_title=0x7f080183;
        public static final int preferences_front_light_auto=0x7f080184;
        public static final int preferences_front_light_off=0x7f080185;
        public static final int preferences_front_light_on=0x7f080186;
        
        public static final int preferences_front_light_summary=0x7f080187;
        public static final int preferences_front_light_title=0x7f080188;
        public static final int preferences_general_title=0x7f080189;
        public static final int preferences_invert_scan_summary=0x7f08018a;
        public static final int preferences_invert_scan_title=0x7f08018b;
        public static final int preferences_name=0x7f08018c;
        public static final int preferences_orientation_title=0x7f08018d;

    }
}

/*
 * Gives each view-identifier name a fixed int, so other code can refer to a view or layout option
 * by a readable constant instead of a raw number. Every field is a public static final int set
 * from a literal, which makes it a compile-time constant. Java copies such constants into each
 * class that reads them, so a changed number only reaches those classes after they are rebuilt.
 * All values lie between 2131755008 and 2131755400 (0x7F100000 to 0x7F100188) and share the same
 * upper 16 bits. The class keeps no mutable state and needs no calls in any particular order.
 */
package com.calnodor.android;

/**
 * Final and holding only static members, so it cannot be subclassed and serves purely as a
 * namespace for the constants. Fields appear in ASCII order of their names, not in order of their
 * values, so neighbouring lines often carry unrelated numbers.
 */
public final class R$id {
    /**
     * Heads the list only because uppercase J (code 74) sorts before every lowercase letter. Its
     * value, 2131755138, is 130 above the lowest value in the table.
     */
    public static final int JackIsAwesome = 2131755138;
    public static final int about_scroller = 2131755179;
    public static final int accep_icon = 2131755328;
    public static final int accept = 2131755266;
    /**
     * Sorts ahead of the accept_request_ names because B (66) precedes the underscore (95) in
     * ASCII. Related-looking names still carry unrelated numbers: acceptButton is 2131755383,
     * while the accept_request_ names hold 2131755183, 2131755184, 2131755186 and 2131755187.
     */
    public static final int acceptButton = 2131755383;
    public static final int accept_request_accept_button = 2131755187;
    public static final int accept_request_name = 2131755183;
    public static final int accept_request_refuse_button = 2131755186;
    public static final int accept_request_summary = 2131755184;
    public static final int action0 = 2131755310;
    public static final int action_bar = 2131755108;
    /**
     * Lowest value in the table, 2131755008 or 0x7F100000. Subtracting it from any other field
     * gives that field's offset within the shared range. For example, action_bar at 2131755108 is
     * offset 100, and uv_action_contact at 2131755400 is offset 392.
     */
    public static final int action_bar_activity_content = 2131755008;
    public static final int action_bar_container = 2131755107;
    public static final int action_bar_root = 2131755103;
    public static final int action_bar_spinner = 2131755009;
    public static final int action_bar_subtitle = 2131755077;
    public static final int action_bar_title = 2131755076;
    public static final int action_block = 2131755392;
    public static final int action_context_bar = 2131755109;
    public static final int action_delete = 2131755393;
    public static final int action_divider = 2131755314;
    public static final int action_edit = 2131755395;
    public static final int action_matches = 2131755396;
    public static final int action_menu_divider = 2131755010;
    public static final int action_menu_presenter = 2131755011;
    public static final int action_mode_bar = 2131755105;
    public static final int action_mode_bar_stub = 2131755104;
    public static final int action_mode_close_button = 2131755078;
    public static final int action_profile = 2131755391;
    public static final int action_settings = 2131755394;
    public static final int activity_chooser_view_content = 2131755079;
    /**
     * adjust_height and adjust_width take neighbouring values, 2131755038 and 2131755039, which
     * are offsets 30 and 31 from the table's lowest value.
     */
    public static final int adjust_height = 2131755038;
    public static final int adjust_width = 2131755039;
    public static final int alertTitle = 2131755091;
    public static final int always = 2131755040;
    public static final int appVersionTextView = 2131755181;
    public static final int arabic = 2131755228;
    public static final int asdasd = 2131755137;
    public static final int auth_page_indicator = 2131755143;
    public static final int auth_pager = 2131755259;
    public static final int auto = 2131755051;
    public static final int automatic = 2131755071;
    public static final int backgroundLayout = 2131755188;
    public static final int background_user_icon = 2131755287;
    public static final int banner = 2131755232;
    public static final int beginning = 2131755036;
    public static final int bottom = 2131755061;
    public static final int bottomWriting = 2131755322;
    public static final int box_count = 2131755066;
    /**
     * The five burger_ names hold 2131755131 to 2131755135. By value their order is username,
     * profile, journal, activity, settings, which differs from the alphabetical order in which
     * they are listed here.
     */
    public static final int burger_activity = 2131755134;
    public static final int burger_journal = 2131755133;
    public static final int burger_profile = 2131755132;
    public static final int burger_settings = 2131755135;
    public static final int burger_username = 2131755131;
    public static final int button = 2131755067;
    public static final int buttonDefaultNegative = 2131755305;
    public static final int buttonDefaultNeutral = 2131755304;
    public static final int buttonDefaultPositive = 2131755306;
    public static final int buttonPanel = 2131755086;
    public static final int cancel_action = 2131755311;
    public static final int card_view = 2131755329;
    /**
     * center, end and start hold consecutive values 2131755018, 2131755019 and 2131755020,
     * although alphabetical order places them far apart in the listing.
     */
    public static final int center = 2131755018;
    public static final int central_icon = 2131755154;
    /**
     * chatScrollNumber and chatSeekBar (2131755254 and 2131755255) directly follow scrollNumber
     * and seekBar (2131755252 and 2131755253). The chat pair and the plain pair are therefore four
     * distinct ids, not aliases of one another.
     */
    public static final int chatScrollNumber = 2131755254;
    public static final int chatSeekBar = 2131755255;
    public static final int chat_compose_panel = 2131755190;
    public static final int chat_container = 2131755126;
    public static final int chat_text_edit = 2131755192;
    public static final int checkbox = 2131755100;
    public static final int chronometer = 2131755317;
    public static final int city_list = 2131755204;
    public static final int clamp = 2131755045;
    public static final int collapseActionView = 2131755041;
    public static final int colored_bar = 2131755293;
    /**
     * The seven names beginning with com_facebook_ take the seven consecutive values 2131755160 to
     * 2131755166, which are offsets 152 to 158.
     */
    public static final int com_facebook_body_frame = 2131755162;
    public static final int com_facebook_button_xout = 2131755164;
    public static final int com_facebook_fragment_container = 2131755160;
    public static final int com_facebook_login_activity_progress_bar = 2131755161;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131755166;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131755165;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131755163;
    public static final int contact_name = 2131755168;
    public static final int contact_profile_image = 2131755167;
    public static final int container = 2131755144;
    public static final int container_layout = 2131755237;
    public static final int content = 2131755258;
    public static final int contentListView = 2131755302;
    public static final int contentListViewFrame = 2131755301;
    public static final int contentPanel = 2131755092;
    public static final int contentScrollView = 2131755297;
    public static final int control = 2131755303;
    public static final int custom = 2131755098;
    public static final int customPanel = 2131755097;
    public static final int customViewFrame = 2131755299;
    public static final int dark = 2131755052;
    public static final int dashboard_fragment = 2131755129;
    public static final int dashboard_pager = 2131755197;
    public static final int date_separator = 2131755175;
    public static final int date_text = 2131755176;
    public static final int decline_icon = 2131755327;
    public static final int decor_content_parent = 2131755106;
    public static final int default_activity_button = 2131755082;
    /**
     * disableHome, homeAsUp, none, showCustom, showHome, showTitle and useLogo hold consecutive
     * values 2131755024 to 2131755030. They sit right after listMode, normal and tabMode, which
     * hold 2131755021 to 2131755023.
     */
    public static final int disableHome = 2131755024;
    public static final int display_always = 2131755072;
    public static final int divider = 2131755331;
    public static final int double_user_flag = 2131755289;
    public static final int drawer_layout = 2131755127;
    public static final int dutch = 2131755222;
    public static final int edit_fragment = 2131755136;
    public static final int edit_query = 2131755110;
    public static final int email_input = 2131755233;
    public static final int email_login_button = 2131755260;
    /**
     * empty, empty_text and empty_progress_bar hold 2131755214 to 2131755216. The group of
     * empty_layout, emptyIcon and emptyMessageText holds 2131755194 to 2131755196 instead, so the
     * two groups never share an id despite their similar names.
     */
    public static final int empty = 2131755214;
    public static final int emptyIcon = 2131755195;
    public static final int emptyMessageText = 2131755196;
    public static final int empty_layout = 2131755194;
    public static final int empty_progress_bar = 2131755216;
    public static final int empty_text = 2131755215;
    public static final int end = 2131755019;
    public static final int end_call_button = 2131755151;
    public static final int end_padder = 2131755321;
    /**
     * The twelve language names take consecutive values in this order: english 2131755217, french,
     * spanish, italian, german, dutch, korean, mandarin, portuguese, russian, japanese, and arabic
     * 2131755228. Each has its own number, so a switch over them can tell every language apart.
     */
    public static final int english = 2131755217;
    public static final int expand_activities_button = 2131755080;
    public static final int expanded_menu = 2131755099;
    public static final int faces_layout = 2131755286;
    /**
     * Layouts and check boxes alternate by value. first_layout is 2131755244 and first_check_box
     * is 2131755245, and the second, third and fourth pairs follow in the same way, ending with
     * fourth_check_box at 2131755251.
     */
    public static final int first_check_box = 2131755245;
    public static final int first_layout = 2131755244;
    public static final int first_password = 2131755262;
    public static final int flag_item = 2131755230;
    public static final int flag_summary = 2131755231;
    public static final int flagview = 2131755177;
    public static final int foreground_user_icon = 2131755288;
    public static final int forgot_text = 2131755236;
    public static final int fourth_check_box = 2131755251;
    public static final int fourth_layout = 2131755250;
    public static final int french = 2131755218;
    public static final int german = 2131755221;
    public static final int hint_to_hide = 2131755193;
    /**
     * home, item_touch_helper_previous_elevation, progress_circular, progress_horizontal,
     * split_action_bar and up fill 2131755012 to 2131755017. This run comes right after
     * action_menu_divider and action_menu_presenter at 2131755010 and 2131755011.
     */
    public static final int home = 2131755012;
    public static final int homeAsUp = 2131755025;
    public static final int icon = 2131755084;
    public static final int icon_only = 2131755048;
    public static final int ifRoom = 2131755042;
    public static final int image = 2131755081;
    public static final int imageView = 2131755180;
    public static final int imageView1 = 2131755145;
    public static final int indicator_icon = 2131755284;
    public static final int info = 2131755320;
    public static final int info_text = 2131755330;
    public static final int inline = 2131755068;
    public static final int interchange_fragment = 2131755140;
    public static final int italian = 2131755220;
    public static final int item_touch_helper_previous_elevation = 2131755013;
    public static final int japanese = 2131755227;
    public static final int kLanguages = 2131755389;
    public static final int karma_gauge = 2131755124;
    /**
     * known, knownL and known_languages take 2131755206 to 2131755208. The three learning names
     * follow at 2131755209 to 2131755211, so every name in the two groups has its own id.
     */
    public static final int known = 2131755206;
    public static final int knownL = 2131755207;
    public static final int known_languages = 2131755208;
    public static final int known_spinner = 2131755270;
    public static final int korean = 2131755223;
    public static final int lLanguages = 2131755390;
    public static final int la1 = 2131755201;
    public static final int la2 = 2131755205;
    public static final int label = 2131755307;
    public static final int langicon = 2131755269;
    public static final int languagePager = 2131755139;
    public static final int language_name = 2131755178;
    public static final int large = 2131755074;
    public static final int last_message = 2131755171;
    public static final int last_message_date = 2131755169;
    public static final int layout_root = 2131755173;
    public static final int learning = 2131755209;
    public static final int learningL = 2131755210;
    public static final int learning_languages = 2131755211;
    public static final int left = 2131755069;
    /**
     * left_button and right_button hold 2131755294 and 2131755295. They lie between colored_bar at
     * 2131755293 and undo_icon at 2131755296.
     */
    public static final int left_button = 2131755294;
    public static final int left_drawer = 2131755130;
    public static final int light = 2131755053;
    public static final int line1 = 2131755315;
    public static final int line3 = 2131755319;
    public static final int listMode = 2131755021;
    public static final int listView1 = 2131755189;
    public static final int list_item = 2131755083;
    public static final int live_hint = 2131755272;
    public static final int lives_in = 2131755202;
    public static final int loadingSpinner = 2131755147;
    public static final int location = 2131755203;
    public static final int location_hint_text = 2131755280;
    public static final int log_list = 2131755213;
    public static final int login_button = 2131755261;
    public static final int logout_button = 2131755257;
    public static final int lower_separator = 2131755283;
    public static final int mail_edit = 2131755275;
    public static final int main_frame = 2131755123;
    public static final int main_tile = 2131755281;
    public static final int mandarin = 2131755224;
    public static final int map_icon = 2131755332;
    public static final int match_language_flag = 2131755170;
    public static final int match_list = 2131755241;
    public static final int media_actions = 2131755313;
    public static final int message = 2131755326;
    public static final int messageText = 2131755158;
    public static final int messageTimestamp = 2131755159;
    public static final int messenger_send_button = 2131755309;
    public static final int microphone_button = 2131755152;
    public static final int middle = 2131755037;
    public static final int minMax = 2131755300;
    public static final int mirror = 2131755046;
    public static final int multiply = 2131755031;
    public static final int myconv = 2131755240;
    public static final int name_edit = 2131755274;
    public static final int never = 2131755043;
    public static final int never_display = 2131755073;
    public static final int next = 2131755268;
    public static final int nikita = 2131755333;
    public static final int none = 2131755026;
    public static final int normal = 2131755022;
    public static final int okbutton = 2131755229;
    public static final int open_graph = 2131755063;
    public static final int page = 2131755064;
    public static final int pager = 2131755142;
    public static final int parentPanel = 2131755088;
    public static final int partner_portrait = 2131755149;
    /**
     * email_input, password_input_1, signup_button and forgot_text hold consecutive values
     * 2131755233 to 2131755236. first_password and second_password, at 2131755262 and 2131755263,
     * are separate ids.
     */
    public static final int password_input_1 = 2131755234;
    public static final int porcodiocane = 2131755324;
    public static final int porcodiocane2 = 2131755325;
    public static final int portrait = 2131755278;
    public static final int portuguese = 2131755225;
    public static final int profile_default = 2131755273;
    public static final int profile_image = 2131755199;
    public static final int progress_circular = 2131755014;
    public static final int progress_gauge = 2131755125;
    public static final int progress_horizontal = 2131755015;
    public static final int publisherview = 2131755153;
    public static final int radio = 2131755102;
    public static final int rating_bar = 2131755174;
    public static final int refuse = 2131755265;
    public static final int refuseButton = 2131755384;
    public static final int repeat = 2131755047;
    public static final int request_lang_flag = 2131755185;
    public static final int reset_container = 2131755141;
    public static final int right = 2131755070;
    public static final int right_button = 2131755295;
    public static final int right_flag = 2131755291;
    public static final int root = 2131755298;
    public static final int russian = 2131755226;
    /**
     * multiply, screen, src_atop, src_in and src_over take five consecutive values, 2131755031 to
     * 2131755035, which are offsets 23 to 27.
     */
    public static final int screen = 2131755032;
    public static final int scritta_login = 2131755276;
    public static final int scrollIndicatorDown = 2131755096;
    public static final int scrollIndicatorUp = 2131755093;
    public static final int scrollNumber = 2131755252;
    public static final int scrollView = 2131755094;
    public static final int scroller = 2131755198;
    public static final int search_badge = 2131755112;
    public static final int search_bar = 2131755111;
    public static final int search_button = 2131755113;
    public static final int search_close_btn = 2131755118;
    public static final int search_edit_frame = 2131755114;
    public static final int search_go_btn = 2131755120;
    public static final int search_mag_icon = 2131755115;
    public static final int search_plate = 2131755116;
    public static final int search_src_text = 2131755117;
    public static final int search_voice_btn = 2131755121;
    public static final int second_check_box = 2131755247;
    public static final int second_layout = 2131755246;
    public static final int second_password = 2131755263;
    public static final int secondary_tile = 2131755292;
    public static final int seekBar = 2131755253;
    public static final int select_dialog_listview = 2131755122;
    public static final int send_message_button = 2131755191;
    public static final int separ = 2131755239;
    public static final int separ2 = 2131755242;
    public static final int share_layout = 2131755238;
    public static final int shortcut = 2131755101;
    public static final int showCustom = 2131755027;
    public static final int showHome = 2131755028;
    public static final int showTitle = 2131755029;
    public static final int signup_button = 2131755235;
    public static final int singleMessageContainer = 2131755156;
    public static final int singleMessageData = 2131755157;
    public static final int small = 2131755075;
    public static final int spacer = 2131755087;
    public static final int spanish = 2131755219;
    /**
     * The four spb_interpolator_ names hold 2131755054 to 2131755057, which are offsets 46 to 49.
     * Here the order by value matches the alphabetical order.
     */
    public static final int spb_interpolator_accelerate = 2131755054;
    public static final int spb_interpolator_acceleratedecelerate = 2131755055;
    public static final int spb_interpolator_decelerate = 2131755056;
    public static final int spb_interpolator_linear = 2131755057;
    public static final int split_action_bar = 2131755016;
    public static final int src_atop = 2131755033;
    public static final int src_in = 2131755034;
    public static final int src_over = 2131755035;
    public static final int standard = 2131755049;
    public static final int start = 2131755020;
    public static final int status_bar_latest_event_content = 2131755312;
    public static final int stream_panel = 2131755212;
    public static final int submit_area = 2131755119;
    public static final int subscriberview = 2131755148;
    public static final int suggested_list = 2131755243;
    public static final int sync_button = 2131755256;
    public static final int tabMode = 2131755023;
    public static final int text = 2131755155;
    public static final int text2 = 2131755318;
    public static final int textSpacerNoButtons = 2131755095;
    public static final int text_layout = 2131755290;
    public static final int third_check_box = 2131755249;
    public static final int third_layout = 2131755248;
    public static final int time = 2131755316;
    public static final int title = 2131755085;
    public static final int titleFrame = 2131755308;
    public static final int title_template = 2131755090;
    public static final int tool_bar = 2131755128;
    public static final int top = 2131755062;
    public static final int topPanel = 2131755089;
    public static final int topWriting = 2131755323;
    public static final int topbar = 2131755267;
    public static final int triangle = 2131755059;
    public static final int underline = 2131755060;
    public static final int undertext = 2131755279;
    public static final int undo_icon = 2131755296;
    public static final int unknown = 2131755065;
    public static final int unread_message_counter = 2131755172;
    public static final int up = 2131755017;
    public static final int upper_separator = 2131755282;
    public static final int useLogo = 2131755030;
    public static final int user_icon = 2131755285;
    public static final int user_name = 2131755200;
    public static final int user_profile_image = 2131755182;
    public static final int user_view_scroll = 2131755277;
    /**
     * Highest value in the table, 2131755400 or 0x7F100188. Bit 31 is clear and the value stays
     * below Integer.MAX_VALUE (2147483647), so every id here is a positive int.
     */
    public static final int uv_action_contact = 2131755400;
    public static final int uv_action_search = 2131755399;
    public static final int uv_admin_avatar = 2131755363;
    public static final int uv_admin_name = 2131755360;
    public static final int uv_admin_response = 2131755357;
    public static final int uv_avatar = 2131755346;
    public static final int uv_comment_count = 2131755364;
    public static final int uv_comment_edit_text = 2131755340;
    public static final int uv_contact_button = 2131755347;
    public static final int uv_container = 2131755335;
    public static final int uv_creator = 2131755353;
    public static final int uv_date = 2131755344;
    public static final int uv_detail = 2131755367;
    public static final int uv_divider = 2131755348;
    public static final int uv_email = 2131755341;
    public static final int uv_header_text = 2131755349;
    public static final int uv_helpful_button = 2131755338;
    public static final int uv_helpful_section = 2131755337;
    public static final int uv_icon = 2131755366;
    public static final int uv_list = 2131755351;
    /**
     * uv_menu_search, uv_new_idea, uv_action_search and uv_action_contact take the top four
     * values, 2131755397 to 2131755400. They sit just above action_profile through action_matches,
     * which hold 2131755391 to 2131755396.
     */
    public static final int uv_menu_search = 2131755397;
    public static final int uv_name = 2131755343;
    public static final int uv_new_idea = 2131755398;
    public static final int uv_password = 2131755371;
    public static final int uv_post_comment = 2131755365;
    public static final int uv_response_date = 2131755361;
    public static final int uv_response_divider = 2131755359;
    public static final int uv_response_status = 2131755358;
    public static final int uv_response_text = 2131755362;
    public static final int uv_select_field = 2131755373;
    public static final int uv_signin_email = 2131755374;
    public static final int uv_signin_forgot_password = 2131755378;
    public static final int uv_signin_name = 2131755375;
    public static final int uv_signin_password = 2131755377;
    public static final int uv_signin_password_fields = 2131755376;
    public static final int uv_status = 2131755350;
    public static final int uv_subscribe = 2131755354;
    public static final int uv_subscribe_checkbox = 2131755356;
    public static final int uv_subscriber_count = 2131755355;
    public static final int uv_suggestion_details = 2131755368;
    public static final int uv_suggestion_status = 2131755370;
    public static final int uv_suggestion_status_color = 2131755369;
    public static final int uv_suggestion_title = 2131755379;
    public static final int uv_text = 2131755345;
    public static final int uv_text2 = 2131755380;
    public static final int uv_text_field = 2131755342;
    public static final int uv_title = 2131755352;
    public static final int uv_unhelpful_button = 2131755339;
    public static final int uv_version = 2131755372;
    /**
     * At 2131755334, this is the lowest of the uv_ values. The uv_ values run up to 2131755400,
     * but other names such as acceptButton at 2131755383 are interleaved among them.
     */
    public static final int uv_view_flipper = 2131755334;
    public static final int uv_webview = 2131755336;
    public static final int videoChatLayout = 2131755146;
    /**
     * videoRequestMessageContainer and videoRequestText (2131755381 and 2131755382) sit directly
     * below acceptButton and refuseButton (2131755383 and 2131755384).
     */
    public static final int videoRequestMessageContainer = 2131755381;
    public static final int videoRequestText = 2131755382;
    public static final int video_controller_panel = 2131755150;
    /**
     * wanted_lang, refuse and accept hold 2131755264 to 2131755266. The accept and refuse ids here
     * differ from acceptButton and refuseButton at 2131755383 and 2131755384.
     */
    public static final int wanted_lang = 2131755264;
    public static final int wide = 2131755050;
    public static final int withText = 2131755044;
    public static final int worldicon = 2131755271;
    public static final int wrap_content = 2131755058;
    /**
     * yourName, yourCountry, yourRegion and yourCity take 2131755385 to 2131755388 by value.
     * kLanguages and lLanguages follow at 2131755389 and 2131755390.
     */
    public static final int yourCity = 2131755388;
    public static final int yourCountry = 2131755386;
    public static final int yourName = 2131755385;
    public static final int yourRegion = 2131755387;

    /**
     * Public no-argument constructor. An instance can be created but holds nothing, since every
     * field is static and is read through the class itself.
     */
    public R$id() {
    }
}

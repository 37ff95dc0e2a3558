package com.renvovel.fitness;

public final class R {
	public static final class anim {
		public static final int loading_animation = 0x7f040000;
	}

	public static final class attr {
	}

	public static final class color {
		public static final int global_back = 0x7f050002;
		public static final int hh_blue = 0x7f050003;
		public static final int hh_light_gray = 0x7f050005;
		public static final int hh_white = 0x7f050004;
		public static final int tab_off = 0x7f050001;
		public static final int tab_on = 0x7f050000;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
	}

	public static final class drawable {
		public static final int add = 0x7f020000;
		public static final int alipay = 0x7f020001;
		public static final int app_banner1 = 0x7f020002;
		public static final int app_banner2 = 0x7f020003;
		public static final int app_banner3 = 0x7f020004;
		public static final int applogo = 0x7f020005;
		public static final int array_left = 0x7f020006;
		public static final int array_left_on = 0x7f020007;
		public static final int array_right = 0x7f020008;
		public static final int array_right_on = 0x7f020009;
		public static final int bbs_add = 0x7f02000a;
		public static final int bbs_add_on = 0x7f02000b;
		public static final int bbscomment_off = 0x7f02000c;
		public static final int bbscomment_on = 0x7f02000d;
		public static final int bbslove = 0x7f02000e;
		public static final int bbstest = 0x7f02000f;
		public static final int boy_off = 0x7f020010;
		public static final int boy_on = 0x7f020011;
		public static final int card_boy = 0x7f020012;
		public static final int card_girl = 0x7f020013;
		public static final int check = 0x7f020014;
		public static final int class0 = 0x7f020015;
		public static final int class1 = 0x7f020016;
		public static final int class2 = 0x7f020017;
		public static final int comment = 0x7f020018;
		public static final int companylogo = 0x7f020019;
		public static final int cornor_commit = 0x7f02001a;
		public static final int cornor_goodname = 0x7f02001b;
		public static final int cornor_header = 0x7f02001c;
		public static final int cornor_loginout = 0x7f02001d;
		public static final int cornor_sure = 0x7f02001e;
		public static final int emotionstore_progresscancelbtn = 0x7f02001f;
		public static final int girl_off = 0x7f020020;
		public static final int girl_on = 0x7f020021;
		public static final int good = 0x7f020022;
		public static final int guid = 0x7f020023;
		public static final int head_boy_by = 0x7f020024;
		public static final int head_boy_j = 0x7f020025;
		public static final int head_boy_y = 0x7f020026;
		public static final int head_boy_z = 0x7f020027;
		public static final int head_girl_by = 0x7f020028;
		public static final int head_girl_j = 0x7f020029;
		public static final int head_girl_y = 0x7f02002a;
		public static final int head_girl_z = 0x7f02002b;
		public static final int headbackview = 0x7f02002c;
		public static final int help = 0x7f02002d;
		public static final int ic_launcher = 0x7f02002e;
		public static final int icon_06 = 0x7f02002f;
		public static final int icon_back = 0x7f020030;
		public static final int icon_back_error = 0x7f020031;
		public static final int indexart = 0x7f020032;
		public static final int indexgood = 0x7f020033;
		public static final int innerlogo = 0x7f020034;
		public static final int innerlogo_default = 0x7f020035;
		public static final int label = 0x7f020036;
		public static final int loading_bg = 0x7f020037;
		public static final int loginout = 0x7f020038;
		public static final int logoyi = 0x7f020039;
		public static final int love = 0x7f02003a;
		public static final int loveon = 0x7f02003b;
		public static final int mallgood0 = 0x7f02003c;
		public static final int mallgood1 = 0x7f02003d;
		public static final int me0 = 0x7f02003e;
		public static final int me1 = 0x7f02003f;
		public static final int me2 = 0x7f020040;
		public static final int me3 = 0x7f020041;
		public static final int me4 = 0x7f020042;
		public static final int me5 = 0x7f020043;
		public static final int navi_back = 0x7f020044;
		public static final int notgood = 0x7f020045;
		public static final int p1 = 0x7f020046;
		public static final int p10 = 0x7f020047;
		public static final int p2 = 0x7f020048;
		public static final int p3 = 0x7f020049;
		public static final int p4 = 0x7f02004a;
		public static final int p5 = 0x7f02004b;
		public static final int p6 = 0x7f02004c;
		public static final int p7 = 0x7f02004d;
		public static final int password = 0x7f02004e;
		public static final int phone = 0x7f02004f;
		public static final int proto = 0x7f020050;
		public static final int publicloading = 0x7f020051;
		public static final int qcode = 0x7f020052;
		public static final int refreshlistview_arrow = 0x7f020053;
		public static final int register_boy_radio = 0x7f020054;
		public static final int register_girl_radio = 0x7f020055;
		public static final int round_blue = 0x7f020056;
		public static final int round_white_all_2_line = 0x7f020057;
		public static final int shape_search = 0x7f020058;
		public static final int username = 0x7f020059;
		public static final int wechat = 0x7f02005a;
	}

	public static final class id {
		public static final int action_settings = 0x7f0a0079;
		public static final int arrayLeft = 0x7f0a0012;
		public static final int arrayRight = 0x7f0a0015;
		public static final int arrow = 0x7f0a0072;
		public static final int bannerContent = 0x7f0a0014;
		public static final int bannerTitle = 0x7f0a0013;
		public static final int btnSetting = 0x7f0a0070;
		public static final int checkAlipay = 0x7f0a0034;
		public static final int checkWepay = 0x7f0a0033;
		public static final int comment = 0x7f0a0074;
		public static final int commentList = 0x7f0a0051;
		public static final int content = 0x7f0a006d;
		public static final int date = 0x7f0a0075;
		public static final int dialog_view = 0x7f0a0076;
		public static final int edComment = 0x7f0a0006;
		public static final int editContent = 0x7f0a0000;
		public static final int editOldPassword = 0x7f0a000a;
		public static final int editPassword = 0x7f0a000b;
		public static final int editPhone = 0x7f0a003a;
		public static final int editProto = 0x7f0a003b;
		public static final int editRePassword = 0x7f0a000c;
		public static final int editUsername = 0x7f0a001e;
		public static final int from1 = 0x7f0a005f;
		public static final int from2 = 0x7f0a0065;
		public static final int from3 = 0x7f0a0069;
		public static final int grid = 0x7f0a001c;
		public static final int head = 0x7f0a006b;
		public static final int header = 0x7f0a0071;
		public static final int icon01 = 0x7f0a0040;
		public static final int icon02 = 0x7f0a0041;
		public static final int icon03 = 0x7f0a0042;
		public static final int icon04 = 0x7f0a0044;
		public static final int icon05 = 0x7f0a0045;
		public static final int icon06 = 0x7f0a0046;
		public static final int image = 0x7f0a0003;
		public static final int imageComment = 0x7f0a0054;
		public static final int imageGood = 0x7f0a001b;
		public static final int imageGuid = 0x7f0a0027;
		public static final int imageHead = 0x7f0a0032;
		public static final int imageHeader = 0x7f0a000d;
		public static final int imageLove = 0x7f0a0053;
		public static final int imageQcode = 0x7f0a0031;
		public static final int imageType = 0x7f0a002f;
		public static final int imageView = 0x7f0a0049;
		public static final int imagehead = 0x7f0a005b;
		public static final int img = 0x7f0a0077;
		public static final int layout0 = 0x7f0a0059;
		public static final int layout1 = 0x7f0a003f;
		public static final int layout2 = 0x7f0a0043;
		public static final int layoutBbs = 0x7f0a0023;
		public static final int layoutCard = 0x7f0a0028;
		public static final int layoutChangePassword = 0x7f0a002c;
		public static final int layoutClass = 0x7f0a0024;
		public static final int layoutComment = 0x7f0a0057;
		public static final int layoutFeedback = 0x7f0a002e;
		public static final int layoutGuid = 0x7f0a0026;
		public static final int layoutHelper = 0x7f0a002d;
		public static final int layoutIndex = 0x7f0a0021;
		public static final int layoutLove = 0x7f0a0055;
		public static final int layoutMall = 0x7f0a0022;
		public static final int layoutMe = 0x7f0a0025;
		public static final int layoutMyBbs = 0x7f0a0029;
		public static final int layoutMyClass = 0x7f0a002b;
		public static final int layoutMyOrder = 0x7f0a002a;
		public static final int layoutPicList = 0x7f0a0002;
		public static final int layoutReset = 0x7f0a001f;
		public static final int layoutToplist = 0x7f0a0050;
		public static final int listView = 0x7f0a0009;
		public static final int listview = 0x7f0a001d;
		public static final int ll = 0x7f0a0019;
		public static final int ll_hottest_indicator = 0x7f0a0011;
		public static final int name = 0x7f0a006c;
		public static final int progress = 0x7f0a0073;
		public static final int radioBoy = 0x7f0a003c;
		public static final int radioGirl = 0x7f0a003d;
		public static final int roundRectImageView = 0x7f0a006e;
		public static final int style1 = 0x7f0a005c;
		public static final int style1_name = 0x7f0a005d;
		public static final int style2 = 0x7f0a0060;
		public static final int style2_name = 0x7f0a0061;
		public static final int style3 = 0x7f0a0066;
		public static final int style3_name = 0x7f0a0067;
		public static final int sv = 0x7f0a001a;
		public static final int tabBack = 0x7f0a0020;
		public static final int textAddress = 0x7f0a0039;
		public static final int textAuthor = 0x7f0a004f;
		public static final int textCity = 0x7f0a0038;
		public static final int textCommentCount = 0x7f0a0007;
		public static final int textCommentNum = 0x7f0a004e;
		public static final int textContent = 0x7f0a0017;
		public static final int textCount = 0x7f0a0001;
		public static final int textDelete = 0x7f0a0052;
		public static final int textGood = 0x7f0a004c;
		public static final int textLove = 0x7f0a0056;
		public static final int textName = 0x7f0a0016;
		public static final int textNotGood = 0x7f0a004d;
		public static final int textOrderTime = 0x7f0a0058;
		public static final int textPhone = 0x7f0a0030;
		public static final int textPlayCount = 0x7f0a004b;
		public static final int textPrice = 0x7f0a0018;
		public static final int textProvince = 0x7f0a0037;
		public static final int textReceivePhone = 0x7f0a0036;
		public static final int textReceiver = 0x7f0a0035;
		public static final int textState = 0x7f0a006a;
		public static final int textTime = 0x7f0a000f;
		public static final int textTitle = 0x7f0a0004;
		public static final int textType = 0x7f0a0048;
		public static final int textXueyuan = 0x7f0a000e;
		public static final int textcontent = 0x7f0a003e;
		public static final int textiName = 0x7f0a0047;
		public static final int textlabel = 0x7f0a006f;
		public static final int tipTextView = 0x7f0a0078;
		public static final int title = 0x7f0a005a;
		public static final int type1 = 0x7f0a005e;
		public static final int type2_0 = 0x7f0a0062;
		public static final int type2_1 = 0x7f0a0063;
		public static final int type2_2 = 0x7f0a0064;
		public static final int type3 = 0x7f0a0068;
		public static final int videoView = 0x7f0a004a;
		public static final int vp_hottest = 0x7f0a0010;
		public static final int webView = 0x7f0a0008;
		public static final int webView1 = 0x7f0a0005;
	}

	public static final class layout {
		public static final int activity_addbbs = 0x7f030000;
		public static final int activity_article = 0x7f030001;
		public static final int activity_articleinfo = 0x7f030002;
		public static final int activity_bbs = 0x7f030003;
		public static final int activity_changepassword = 0x7f030004;
		public static final int activity_class = 0x7f030005;
		public static final int activity_classinfo = 0x7f030006;
		public static final int activity_feedback = 0x7f030007;
		public static final int activity_goodinfo = 0x7f030008;
		public static final int activity_helperlist = 0x7f030009;
		public static final int activity_helpinfo = 0x7f03000a;
		public static final int activity_index = 0x7f03000b;
		public static final int activity_login = 0x7f03000c;
		public static final int activity_main = 0x7f03000d;
		public static final int activity_mall = 0x7f03000e;
		public static final int activity_me = 0x7f03000f;
		public static final int activity_mybbs = 0x7f030010;
		public static final int activity_myclass = 0x7f030011;
		public static final int activity_myorder = 0x7f030012;
		public static final int activity_myqcode = 0x7f030013;
		public static final int activity_newme = 0x7f030014;
		public static final int activity_pay = 0x7f030015;
		public static final int activity_pay_success = 0x7f030016;
		public static final int activity_pic = 0x7f030017;
		public static final int activity_register = 0x7f030018;
		public static final int activity_reply = 0x7f030019;
		public static final int activity_setting = 0x7f03001a;
		public static final int activity_setusername = 0x7f03001b;
		public static final int activity_showmorepic = 0x7f03001c;
		public static final int activity_showpic = 0x7f03001d;
		public static final int activity_video = 0x7f03001e;
		public static final int commentlist_activity = 0x7f03001f;
		public static final int item_bbs = 0x7f030020;
		public static final int item_class = 0x7f030021;
		public static final int item_comment = 0x7f030022;
		public static final int item_good = 0x7f030023;
		public static final int item_helper = 0x7f030024;
		public static final int item_homepagegrid = 0x7f030025;
		public static final int item_index_article = 0x7f030026;
		public static final int item_mall_header = 0x7f030027;
		public static final int item_news = 0x7f030028;
		public static final int item_order = 0x7f030029;
		public static final int item_topcomment = 0x7f03002a;
		public static final int item_video = 0x7f03002b;
		public static final int layout_me = 0x7f03002c;
		public static final int layout_me_boy = 0x7f03002d;
		public static final int layout_me_girl = 0x7f03002e;
		public static final int layout_refreshlistview_header = 0x7f03002f;
		public static final int loading_dialog = 0x7f030030;
	}

	public static final class menu {
		public static final int main = 0x7f090000;
	}

	public static final class string {
		public static final int action_settings = 0x7f070001;
		public static final int app_name = 0x7f070000;
		public static final int hello_world = 0x7f070002;
		public static final int refreshlistview_arrow = 0x7f070003;
		public static final int refreshlistview_no_update = 0x7f070007;
		public static final int refreshlistview_pulldown = 0x7f070006;
		public static final int refreshlistview_release = 0x7f070005;
		public static final int refreshlistview_updating = 0x7f070004;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
		public static final int loading_dialog = 0x7f080002;
		public static final int refreshlistview_arrow = 0x7f080004;
		public static final int refreshlistview_comment = 0x7f080006;
		public static final int refreshlistview_container = 0x7f080003;
		public static final int refreshlistview_date = 0x7f080007;
		public static final int refreshlistview_header = 0x7f080008;
		public static final int refreshlistview_progress = 0x7f080005;
	}
}

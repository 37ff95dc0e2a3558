/*
 * Builds every server address the app calls by joining strings: getRootUrl combines the scheme, ip
 * and port, getBaseUrl adds a slash, getWorkSpace adds the index.php route prefix, and each
 * interface method appends one route name to that. The ip, port and ossUrl fields are public,
 * static and not final, and every URL is rebuilt on each call, so assigning them at runtime
 * changes all later results. Image paths go either to the app server through getImageUrl or to the
 * OSS host through getOssImageUrl.
 */
package com.renvovel.fitness.toolkit;

public class UrlManager {

	/* 地址属性 */
	public static String ip = "www.fitness-app.example";
	/**
	 * Kept as a string because it is only ever concatenated after the colon in getRootUrl;
	 * whatever value it holds is inserted unchanged.
	 */
	public static String port = "443";
	/* 阿里云图片地址 */
	public static String ossUrl = "https://oss.fitness-app.example/";
	
	/**
	 * 获取网站根目录
	 */
	public static String getRootUrl(){
		// The result has the form scheme, host ip, colon, port, with no trailing slash, so
		// anything that needs a path goes through getBaseUrl.
		return "https://" + ip + ":" + port;
	}
	
	/**
	 * 获得网站根地址
	 */
	public static String getBaseUrl(){
		return getRootUrl() + "/";
	}
	
	/**
	 * 获得服务器工作目录
	 */
	public static String getWorkSpace(){
		// Every interface method below depends on this prefix: for example getLoginInterface
		// yields getBaseUrl() + "index.php?s=/home/interface/app_login", so the route name is
		// carried inside the s query parameter.
		return getBaseUrl() + "index.php?s=/home/interface/";
	}
	
	/**
	 * 获得图片地址
	 */
	public static String  getImageUrl(String uri){
		// uri is appended right after the base slash, so it should be a relative path; a leading
		// slash would produce a double slash.
		return getBaseUrl() + uri;
	}
	
	/**
	 * 获取阿里云图片地址
	 */
	public static String getOssImageUrl(String uri){
		// Unlike getImageUrl this ignores ip and port; ossUrl already ends with a slash, so uri is
		// joined exactly as given.
		return ossUrl + uri;
	}
	
	
	/**
	 * 登陆接口
	 */
	public static String getLoginInterface(){
		return getWorkSpace() + "app_login";
	}
	
	/**
	 * 注册接口
	 */
	public static String getRegisterInterface(){
		return getWorkSpace() + "app_register";
	}
	
	/**
	 * 首页数据
	 */
	public static String getIndexDataInterface(){
		return getWorkSpace() + "indexInfo";
	}
	
	/**
	 * 积分商城接口
 	 */
	public static String getMallGoodsInterface(){
		return getWorkSpace() + "mallgoods";
	}
	
	/**
	 * 课表接口
	 */
	public static String getClassInterface(){
		return getWorkSpace() + "classlist";
	}
	
	/**
	 * 上传订单接口
	 */
	public static String getUploadOrderInfoInterface(){
		return getWorkSpace() + "classorder";
	}
	
	/**
	 * 获取bbs列表信息接口
	 */
	public static String getBbsInfoListInterface(){
		return getWorkSpace() + "bbsinfolist";
	}
	
	/**
	 * 获得我的话题列表
	 */
	public static String getmyBbsInfoListInterface(){
		return getWorkSpace() + "mybbsinfolist";
	}
	
	/**
	 * 回复bbs接口
	 */
	public static String getReplyBbsInterface(){
		return getWorkSpace() + "replyBbs";
	}
	
	/**
	 * 上传图片
	 */
	public static String getUploadPicInterface(){
		return getWorkSpace() + "uploadbbspic";
	}
	
	/**
	 * 上传用户形象照
	 */
	public static String getUploadUserImagesInterface(){
		return getWorkSpace() + "uploadUserImages";
	}
	
	/**
	 * 上传头像
	 */
	public static String getUploadHeaderInterface(){
		return getWorkSpace() + "uploaduserhead";
	}
	
	/**
	 * 课程明细接口
	 */
	public static String getClassInfoInterface(){
		return getWorkSpace() + "classinfo";
	}
	
	/**
	 * 获取在线课程访问页地址
	 * @param uid 课程id
	 */
	public static String getClassWebUrl(String uid){
		// The uid is concatenated as a path segment without encoding, e.g. uid 12 gives the
		// workspace prefix + "classweburl/uid/12"; a null uid becomes the text null.
		return getWorkSpace() + "classweburl/uid/" + uid;
	}
	
	
	/**
	 * 获取商品详情接口
	 */
	public static String getGoodInfoInterface(){
		return getWorkSpace() + "goodinfo";
	}
	
	/**
	 * 获取商品说明地址
	 */
	public static String getGoodDescriptionUrl(String uid){
		// Same "/uid/" path form as getClassWebUrl.
		return getWorkSpace() + "goodDescription/uid/" + uid;
	}
	
	/**
	 * 购买商品接口
	 */
	public static String getBuyGoodInterface(){
		return getWorkSpace() + "buygood";
	}
	
	/**
	 * 我的商品列表接口
	 */
	public static String getMyGoodsInterface(){
		return getWorkSpace() + "mygoods";
	}
	
	/**
	 * 获取我的话题列表
	 */
	public static String myBbsInterface(){
		return getWorkSpace() + "mybbslist";
	}
	
	/**
	 * 我的课程接口地址
	 */
	public static String getMyClassInterface(){
		return getWorkSpace() + "myclass";
	}
	
	/**
	 * 修改密码接口
	 */
	public static String getChangePasswordInterface(){
		return getWorkSpace() + "changePassword";
	}
	
	/**
	 * 获取私教列表
	 */
	public static String getHelperList(){
		return getWorkSpace() + "helperlist";
	}
	
	/**
	 * 获取私教详情
	 */
	public static String getHelperInfoWebUrl(String uid){
		// Same "/uid/" path form as getClassWebUrl.
		return getWorkSpace() + "helperweburl/uid/" + uid;
	}
	
	/**
	 * 获取用户反馈交互地址
	 */
	public static String getFeedBackInterface(){
		return getWorkSpace() + "uploadfeedback";
	}
	
	/**
	 * 获取文章详情地址
	 */
	public static String getArticleInfoUrl(String uid){
		// Same "/uid/" path form as getClassWebUrl.
		return getWorkSpace() + "articleinfo/uid/" + uid;
	}
	
	/**
	 * 获取用户信息接口
	 */
	public static String getuserinfoInterface(){
		return getWorkSpace() + "app_getuserinfo";
	}
	
	/**
	 * 获取其他用户的用户信息
	 */
	public static String getOtherUserInfoInterface(){
		return getWorkSpace() + "app_getotheruserinfo";
	}
	
	/**
	 * 获取新订单号接口
	 */
	public static String getNewOrderNoInterfece(){
		return getWorkSpace() + "neworder";
	}
	
	/**
	 * 获取用户订单列表
	 */
	public static String getMyOrderList(){
		return getWorkSpace() + "myorderlist";
	}
	
	/**
	 * 上传订单的支付状态到后台
	 */
	public static String getUploadOrderState(){
		return getWorkSpace() + "uploadOrderState";
	}
	
	/**
	 * 获取微信的预付订单号
	 */
	public static String getWeixinPrePayId(){
		return getWorkSpace() + "getWepayorder";
	}
	
	/**
	 * 删除我的评论接口
	 */
	public static String getDeleteMyReplyInterface(){
		return getWorkSpace() + "deletemyreply";
	}
	
	/**
	 * 获取点赞接口
	 */
	public static String getDolikeInterface(){
		return getWorkSpace() + "loveBbs";
	}
	
	/**
	 * 获取版本接口
	 */
	public static String getVersionInterface(){
		return getWorkSpace() + "androidversion";
	}
	
	/**
	 * 删除我的话题
	 */
	public static String getDeleteMyBbsInterface(){
		return getWorkSpace() + "deletebbs";
	}
	
	/**
	 * 获取专题列表
	 */
	public static String getTopList(){
		return getWorkSpace() + "gettoplist";
	}
	
	/**
	 * 获取专题信息
	 */
	public static String getTopInfo(){
		return getWorkSpace() + "gettopinfo";
	}
	
	/**
	 * 获取专题评论列表
	 */
	public static String getTopCommentList(){
		return getWorkSpace() + "topCommentList";
	}
	
	/**
	 * 添加评论接口
	 */
	public static String getAddTopComment(){
		return getWorkSpace() + "addtopcomment";
	}
	
	/**
	 * 添加赞接口
	 */
	public static String getAddTopGood(){
		return getWorkSpace() + "addtopgood";
	}
	
	/**
	 * 删除赞接口
	 */
	public static String getDelTopGood(){
		return getWorkSpace() + "deltopgood";
	}
}

/*
 * Holds the string and integer constants the account module shares: header and key names, activity
 * result codes, intent extra keys, request endpoint paths, web view extra keys and SMS purpose
 * values. Endpoint strings are built by concatenation when the nested Url class is first
 * initialized, using host values read from the SDK configuration class. Paths use two placeholder
 * styles: %s, which String.format fills, and a literal {:uid} token, which String.format leaves
 * untouched and callers must replace themselves.
 */
package com.evvenia.gup.common;

import com.quadania.mobileappsdk.common.ZTConsts;

public class GiantConsts {

	/**
	 * The top-level constants are static final literals, so the compiler copies their values into
	 * every caller; changing one means rebuilding the code that reads it.
	 */
	public static final String HTTP_AUTH_HEADER = "Set-Authentication";
	public static final String GA_AUTHORIZE_CODE = "ga_authorize_code";

	public static final String GIANT_USER_IS_LOGOUT = "giant_user_is_logout";
	public static final String GIANT_USER_LOGIN_WAYS = "giant_user_login_ways";
	public static final String GIANT_VISITOR_LOGIN_INFO = "giant_visitor_login_info";
	//是否同意隐私协议
	public static final String GIANT_USER_AGREE_PRIVACY = "giant_user_agree_privacy";
	
	/**
	 * These three result codes are distinct; keep them unique, because a receiver can only tell
	 * them apart by value.
	 */
	public static final int RESULT_CODE_FINISH = 1;
	public static final int RESULT_CODE_WEBVIEW = 2;
	public static final int RESULT_CODE_USERENTER = 3;

	/**
	 * Unlike the top-level constants, nested-class fields are public static but not final, so any
	 * code can reassign them at runtime and every later reader sees the new value.
	 */
	public static class IntentKey{
		public static String GIANT_INTENTKEY_401 = "401";
		public static String GIANT_INTENTKEY_ISPHONELOGIN = "isphonelogin";
		public static String GIANT_INTENTKEY_NATIONCODE = "nationCode";
		public static String GIANT_INTENTKEY_MOBILEACCOUNT = "mobile_account";
		public static String GIANT_INTENTKEY_ISINDEX = "isindex";
		public static String GIANT_INTENTKEY_MOBILE_AUTH = "mobile_auth";
		public static String GIANT_INTENTKEY_MOBILE_JSON = "mobile_json";
		public static String GIANT_INTENTKEY_MOBILE_ISREGISTER = "mobile_isregister";
		public static String GIANT_INTENTKEY_LOGIN_TYPE = "login_type";
		public static String GIANT_INTENTKEY_HASVISITOR = "hasVisitor";
		public static String GIANT_INTENTKEY_PRIVACY_TYPE = "privacy_type";
		public static String GIANT_INTENTKEY_PRIVACY_LOGIN_IS_AUTO = "privacy_login_is_auto";
		public static String GIANT_INTENTKEY_PROTOCOL_URL = "giant_intentkey_protocol_url";
		//隐私协议是否显示两个按钮
		public static String GIANT_INTENTKEY_PRIVACY_SHOW_TWO_BUTTON = "privacy_new_two_button";
	}

	/**
	 * BASE_URL is declared before the fields that use it, and static fields initialize in text
	 * order; moving it lower would make those fields start with the text "null". Each derived path
	 * keeps the host value present when this class initializes, so later changes to BASE_URL do
	 * not update them.
	 */
	public static class Url {
		// 访问API前缀
		private static String BASE_URL = "https://" + ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST + "/v2/";

		//发送短信验证码
		public static String REQ_URL_POST_SMS_CAPTCHA = BASE_URL + "sms-captchas";

		//发送短信验证码
		public static String REQ_URL_POST_MOBILE_SMS_CAPTCHA = BASE_URL + "quadania/users/{:uid}/sms-captchas";

		// 查询账号是否存在
		public static String REQ_URL_POST_QUERY_ACCOUNT = BASE_URL + "quadania/users";
		// 注册／登录
		public static String REQ_URL_POST_AUTH = BASE_URL + "quadania/auth/auth";
		// 账号密码登录
		public static String REQ_URL_POST_LOGIN = BASE_URL + "quadania/auth/login";
		// 手机登录／注册绑定
		public static String REQ_URL_POST_MOBILEREGISTER = BASE_URL + "quadania/auth/mobile-register";
		//手机闪验
		public static String REQ_URL_POST_MOBILE_FLASH = BASE_URL + "quadania/auth/mobile-flash";

		//根据uid查看些用户的绑定列表
		public static String REQ_URL_POST_BINDING_LIST = BASE_URL + "quadania/users/{:uid}/binding-list";

		//邮箱登录
		public static String REQ_URL_POST_MAIL_AUTH = BASE_URL + "quadania/auth/mail";

		//发送邮箱验证码
		public static String REQ_URL_POST_MAIL_CAPTCHAS = BASE_URL + "mail-captchas";

		//忘记密码校验验证码
		public static String REQ_URL_POST_MAIL_KEYS = BASE_URL + "quadania/user-center/forget-password/forget-password-keys";

		//忘记密码输入密码后上传
		public static String REQ_URL_POST_MAIL_PASSWORD_UPLOAD = BASE_URL + "quadania/user-center/forget-password/forget-password-update";		
		
		//根据uid绑定用户手机号
		public static String REQ_URL_POST_BINDMOBILE = BASE_URL + "quadania/users/{:uid}/mobile-bindings";

		//访客登录
		public static String REQ_URL_POST_GUEST_LOGIN = BASE_URL + "quadania/auth/guest";
		//第三方渠道登录
		public static String REQ_URL_POST_THIRDLOGIN = BASE_URL + "quadania/auth/third-login";
		//第三方渠道绑定
		public static String REQ_URL_POST_BINDTHIRDLOGIN = BASE_URL + "quadania/users/%s/third-bindings";

		/**
		 * The %s is filled by String.format; with uid 42 the path ends in
		 * users/42/mobile-flash-bindings, and the argument is inserted verbatim, without URL
		 * encoding.
		 */
		public static String REQ_URL_POST_MOBILEFLASHBINDINGS = BASE_URL + "quadania/users/%s/mobile-flash-bindings";

		//绑定手机号码
		public static String REQ_URL_POST_MOBILEBINDING = BASE_URL + "quadania/users/%s/mobile-bindings";

		//修改手机号第一次请求验证手机
		public static String REQ_URL_POST_MOBILE_KEYS = BASE_URL + "quadania/users/{:uid}/change-mobile-keys";

		//修改手机号
		public static String REQ_URL_POST_MOBILE_CHANGES = BASE_URL + "quadania/users/{:uid}/mobile-changes";

		//绑定账号名
		public static String REQ_URL_POST_BIND_GINAT_ACCOUNT = BASE_URL + "quadania/users/{:uid}/name-bindings";

		//获取图片验证码
		public static String REQ_URL_POST_IMAGE_CAPTCHAS = BASE_URL + "image-captchas";

		//RefreshToken刷新Access Token
		public static String REQ_URL_POST_REAUTH = BASE_URL + "quadania/auth/re-auth";

		//password-changes  修改密码
		public static String REQ_URL_POST_PASSWORD_CHANGES = BASE_URL + "quadania/users/{:uid}/password-changes";

		//二维码状态
		public static String REQ_URL_POST_QRCODE_STATE = ZTConsts.Config.CONFIG_SDK_APIS_URL + "/qrcode/state";

		//设置授权状态
		public static String REQ_URL_POST_SETAUTHORIZESTATE = ZTConsts.Config.CONFIG_SDK_APIS_URL + "/authorize/state";

		/**
		 * These absolute addresses do not use BASE_URL, so they ignore the configured API host.
		 */
		public static String REQ_URL_POST_ABD_USERCENTER = "https://center.example/sdk/usercenter/?";

		//账号注销
		public static String REQ_URL_POST_ABD_DESTROY = "https://center.example/sdk/usercenter/?";

		/**
		 * The web page templates that follow append a query to this base, which already ends in
		 * "?", so "page=..." becomes the first parameter; formatting the modify-password template
		 * with uid 42 yields a query of page=password-changes&uid=42.
		 */
		public  static  String REQ_URL_POST_USERCENTER = "https://center.example/sdk/ucHome/?";

		// web忘记密码
        public static String REQ_URL_FORGET_PASSWORD = REQ_URL_POST_USERCENTER + "page=forget-password&account=%s";

		// web修改密码
        public static String  REQ_URL_MODIFY_PASSWORD = REQ_URL_POST_USERCENTER +"page=password-changes&uid=%s";

		// web手机绑定
        public static String REQ_URL_MOBILE_BINDINGS = REQ_URL_POST_USERCENTER + "page=mobile-bindings&uid=%s";

		// web我的短信
        public static String REQ_URL_SMS_RECEIVE = REQ_URL_POST_USERCENTER + "page=sms-receive&mobile=%s";

		// 账号注销
        public static String REQ_URL_DELETE_ACCOUNT = REQ_URL_POST_USERCENTER + "page=destroy&uid=%s";

		// 飞书登录
        public static String REQ_URL_FEISHU_LOGIN = REQ_URL_POST_USERCENTER + "page=destroy&uid=%s";

		// 飞书绑定
        public static String REQ_URL_FEISHU_BINGINGS = REQ_URL_POST_USERCENTER + "page=destroy&uid=%s";

		/**
		 * Like the user-center bases, this value ends in "?", so callers can append query
		 * parameters directly.
		 */
		public  static  String REQ_URL_MOBILE_VERIFY = "https://center.example/sdk/verify/?";

		/** -----第三方关系------ */
		//三方用户关系关系绑定
		public static String REQ_URL_POST_THIRDRELATION = BASE_URL + "quadania/users/%s/third-relation";

		//三方解绑
		public static String REQ_URL_POST_THIRD_UNBINDINGS = BASE_URL + "quadania/users/{:uid}/third-unbindings";


		//修改邮箱发送验证码
		public static String REQ_URL_POST_CHANGE_MAIL_CAPTCHAS = BASE_URL + "quadania/users/{:uid}/mail-captchas";

		//修改邮箱校验验证码
		public static String REQ_URL_POST_CHANGE_MAIL_KEYS = BASE_URL + "quadania/users/{:uid}/change-mail-keys";

		//修改邮箱
		public static String REQ_URL_POST_MAIL_CHANGES = BASE_URL + "quadania/users/{:uid}/mail-changes";

		//根据uid绑定用户邮箱
		public static String REQ_URL_POST_MAIL_BIND = BASE_URL + "quadania/users/{:uid}/mail-bindings";

		//域名
		public static String GIANT_HOST_EVVENIA_LOGIN = ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST;
		/**
		 * Built from a separate login URL setting plus a fixed service path, independent of
		 * BASE_URL.
		 */
		public static String GIANT_URL_CHANNEL_LOGIN = ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/v2/login/";

	}

	/**
	 * Key names for stored user fields; only the strings link writer and reader, so changing a
	 * value loses access to data saved under the old string.
	 */
	public static class UserInfo {
		/**
		 * The OLD constant holds the plain key and the current one the "_safe"-suffixed key, so a
		 * value written under one is not found under the other.
		 */
		public static String GIANT_USER_VIEW_NAME_OLD = "giant_user_view_name";
		public static String GIANT_USER_VIEW_NAME = "giant_user_view_name_safe";
		public static String GIANT_USER_ACCOUNT = "giant_user_account";
		public static String GIANT_USER_GIF = "giant_user_gif";
		public static String GIANT_USER_LASTLOGIN = "giant_user_lastlogin";
		public static String GIANT_USER_MOBILE = "giant_user_mobile";
		public static String GIANT_USER_UID = "giant_user_uid";
		public static String GIANT_USER_LEVEL = "giant_user_level";
	}

	/**
	 * Mixes fixed page addresses with the names of extras passed to a web page screen.
	 */
	public static class WebViewUrl{
		// 忘记密码
		public static String URL_FORGET_PASSWORD = "https://support.example/index.php?r=account2/reset_pwd&account=";
		// 身份证校对
		public static String URL_IDCADE_AUTHENTICATION = "user-manage/idcard.html";
		// 用户协议
		@Deprecated
		public static String URL_LICENSE = "https://support.example/license.html";
		/**
		 * These values are extra keys, not addresses; sender and receiver must use the same
		 * constant for a value to arrive.
		 */
		public static String WEB_LOGIN_TYPE = "web_login_type";
		public static String WEB_URL_EXTRA = "extra";
		public static String WEB_UID = "web_uid";
		public static String WEB_FUNCTIONTYPE = "web_functiontype";
		public static String WEB_PHONENUM = "web_phonenum";
		public static String WEB_TYPE = "web_type";
		public static String WEB_ISLANDSCAPE = "web_islandscape";
		public static String WEB_CLIENTINFO = "web_clientinfo";
		public static String WEB_ACCOUNT = "web_account";
		public static String WEB_AUTHCODE = "web_authcode";
		public static String WEB_LANGUAGE = "web_Language";
		public static String WEB_THIRD_APPID = "web_third_appid";
		public static String WEB_GAMEID = "web_gameid";

		//接口调用信息key
		public static final String GIANT_INVACATION_INFO = "giant_invocation_info";
	}

	/**
	 * Purpose strings for SMS captcha requests; the reset-password value equals the one in
	 * SmsTypePhone, so either constant produces the same request text.
	 */
	public static class SmsType{
		public static String GIANT_SMS_REGISTER = "register";//注册
		public static String GIANT_SMS_BIND_MOBILE = "bind-mobile"; //绑定
		public static String GIANT_SMS_RESET_PASSWORD = "reset-password"; //重设密码
	}

	public static class SmsTypePhone{
		public static String GIANT_SMS_RESET_PASSWORD = "reset-password"; //重设密码
		/**
		 * change-mobile is defined only in this class, not in SmsType.
		 */
		public static String GIANT_SMS_CHANGE_MOBILE = "change-mobile"; //更改手机
	}
}

/*
 * Builds the HTTP headers and web view cookies that carry client info, game id, auth token,
 * language and region flags. requestHeader assembles a fresh map on each call from device info,
 * the SDK user info (with shared preferences as the fallback for the game id) and the stored
 * language; the other header helpers delegate to it. The cookie methods first clear every stored
 * cookie and then set the new values for one address.
 */
package com.evvenia.gup.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.api.GiantInvocation;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GiantRequest {
	/**
	 * Read once, when the class initializes.
	 */
	private static String MOBILE_TYPE = android.os.Build.VERSION.RELEASE;
	public static  int CHANNEL_LOGIN = 1;
	
	@Deprecated
	public static void getWebRequestHeader(android.webkit.CookieManager cookieManager, String authenticationCode) {
		try {
			cookieManager.setAcceptCookie(true);
			// Cookies are cleared before the new ones are set; reversing the order would remove
			// the values just written.
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();

			String client = "{\"sdk_version\" : \"" + IZTLibBase.getInstance().getFrameworkVersion()
					+ "\", \"device_udid\" : \"" + getDeviceUid() + "\""
					+ ",  \"os_version\" : \"" + "android/" + MOBILE_TYPE + "\""
					+ ",  \"device_type\" : \"" + getDeviceType() + "\""
					+ ",\"mac\":\"" + ZTDeviceInfo.getInstance().getAppMac()
					+ "\"}";

			cookieManager.setCookie("auth-service.example",
					"X-Client-Info=" + client);
			cookieManager.setCookie("auth-service.example"
					, "X-GAME-ID=" + IZTLibBase.getUserInfo().get("game_id"));
			cookieManager.setCookie("auth-service.example"
					, "Authentication=" + authenticationCode);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * If any of the base cookie calls throws, the method returns early without setting the X-Logo
	 * cookie.
	 */
	public static void setWebRequestHeader(Context context, android.webkit.CookieManager cookieManager
			, String clientInfo, String gameId,String authenticationCode, String url,String language) {
		try {
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
			cookieManager.setCookie(url, "X-Client-Info="+clientInfo);
			cookieManager.setCookie(url, "X-GAME-ID="+gameId);
			cookieManager.setCookie(url, "Authentication=" + authenticationCode);
			try {
			    // An empty language and the Chinese constant both map to zh-CN; any other value is
			    // sent as is, and a failure in this block falls back to zh-CN.
			    if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
					cookieManager.setCookie(url, "X-Lang=zh-CN");
				}else {
                    cookieManager.setCookie(url, "X-Lang=" + language);
                }
			    if(ZTGiantTools.isOverseas()) {
					cookieManager.setCookie(url, "X-Gp=1");
				}else {
					cookieManager.setCookie(url, "X-Gp=0");
				}
			} catch (Exception e) {
				e.printStackTrace();
				cookieManager.setCookie(url, "X-Lang=zh-CN");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			boolean logoHidden = false;
			// A missing resource throws and is swallowed, leaving no X-Logo cookie; only the exact
			// lowercase "true" sets X-Logo=1.
			String logoHiddenString = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_logo_hidden"));

			if ("true".equals(logoHiddenString)) {
				logoHidden = true;
			}

			if (logoHidden) {
				cookieManager.setCookie(url, "X-Logo=1");
			} else {
				cookieManager.setCookie(url, "X-Logo=0");
			}
		} catch (Throwable e){
        }
	}
	
	@SuppressLint("DefaultLocale")
	// 去除机型名中的特殊字符，非ASCII可见字符转为\\u转义
	private static String getDeviceType(){
		String model = android.os.Build.MODEL ;
    	try {
            if (TextUtils.isEmpty(model)) {
                return "";
            }
            
            String regEx = "[^a-zA-Z0-9_\\u4e00-\\u9fa5\\s][^`~!@#$%^&*()_+-=[]{}\\|;:'\"<,>.?/]]";
            Pattern pt = Pattern.compile(regEx);
    		Matcher mc = pt.matcher(model);
    		
    		model = mc.replaceAll("").trim();
            StringBuilder tmp = new StringBuilder();
            int temp = 0;
            for (int i = 0; i < model.length(); ++i) {
            	temp = model.charAt(i);
                if (temp > 31 && temp < 127) {
                    tmp.append(model.charAt(i));
                } else {
                    tmp.append(String.format("\\u%04x", temp));
                }
            }
            model = tmp.toString();
        } catch(Exception e) {
        	model = "";
        	e.printStackTrace();
        }
    	
    	return model;
	}

	public static String getClientInfo(){
		return ZTDeviceUtil.getClientInfo();
	}

	private static String getDeviceUid() {
		// Fixed fallback, returned when no app context is available or the lookup throws.
		String deviceId = "000000000000000";
		try {
			Context contextApp = IZTLibBase.getInstance().getContext();
			if (contextApp !=null) {
				deviceId = ZTDeviceUtil.getDeviceUdid(contextApp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return deviceId;
	}

	public static Map<String, Object> requestHeader(String token) {
		return requestHeader(GiantInvocation.UI, token);
	}
	
	/**
	 * Same headers as the UI variant, except that the Host entry is replaced with the login host.
	 */
	public static Map<String, Object> requestConvertHeader(String token) {
		Map<String, Object> header = requestHeader(GiantInvocation.UI, token);
		try{
			header.put("Host", ZTConsts.Config.CONFIG_V4_LOGIN_HOST);
		}catch (Exception e){
		}
		return header;
	}
	
	/**
	 * 请求头信息
	 * @param invoke 
	 * 	GiantInvocation.UI：前端UI
     *	GiantInvocation.INTERFACE：后台接口
	 */
	public static Map<String, Object> requestHeader(GiantInvocation invoke,
                                                    String token) {

		Map<String, Object> header = new HashMap<String, Object>();
		header.put("X-Client-Info", getClientInfo());
		header.put("Accept", "application/json");
		// The game id comes from the SDK user info when that is present and non-empty; otherwise
		// it is read from the "game_id" shared preference.
		String gameId = IZTLibBase.getUserInfo() != null && !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("game_id"))
				? IZTLibBase.getUserInfo().get("game_id") : null ;
		if(TextUtils.isEmpty(gameId)){
			Log.e("giant", "getUserinfo null or gameId null from share");
			gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
		}
		Log.d("giant", "gameId = " + gameId);
		header.put("X-GAME-ID", gameId);
		header.put("Host", GiantConsts.Url.GIANT_HOST_EVVENIA_LOGIN);
		// Authentication is added only for a non-null, non-empty token.
		if (token != null && !token.equals("")) {
			header.put("Authentication", token);
		}
		
		// invoke must be non-null because equals is called on it; only INTERFACE adds X-API=1.
		if(invoke.equals(GiantInvocation.INTERFACE)){
			header.put("X-API", "1");
		}
		// X-Gp is 1 when isOverseas() returns true and 0 otherwise.
		if(ZTGiantTools.isOverseas()) {
			header.put("X-Gp", "1");
		}else {
			Log.i("giant", " x-gp is not in the configFile. default x-gp = 0");
			header.put("X-Gp", "0");
		}

		// A failure reading the user agent is ignored, and X-UA is simply left out.
		try{
			String userAgent = ZTDeviceInfo.getInstance().getUa();
			header.put("X-UA", userAgent);
		} catch (Throwable e){
		}

		try {
			String language = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "evvenia_base_Language");
			
			if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
				header.put("X-Lang", "zh-CN");
			}else {
				header.put("X-Lang", language);
			}
		} catch (Exception e) {
			e.printStackTrace();
			header.put("X-Lang", "zh-CN");
		}
		
		return header;
	}
}

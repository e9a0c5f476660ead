package com.quadania.mobileappsdk.common;

import android.support.annotation.Keep;

/**
 * Constants shared by the SDK: server hosts and URLs, request paths, config keys and the keys of
 * the values kept in shared preferences.
 */
@Keep
public class ZTConsts {

    /**
     * Key mixed with the device udid to sign the pay server's list requests.
     */
    public static final String GASDKHTTPKEY = "GASDK_HTTP_KEY_PLACEHOLDER";

    /**
     * Hosts and URLs. They are not final: IZTLibBase.applicationOnCreate puts the "abd-" prefix on
     * the four hosts and rebuilds the three base URLs for overseas builds.
     */
    @Keep
    public static class Config {
        public static final String HTTPS = "https://";

        // 渠道登录
        public static String CONFIG_V4_LOGIN_HOST = "channel.sdk.sdkvendor.example";
        // 下单
        public static String CONFIG_V4_CREATE_ORDER_HOST = "pay.sdk.sdkvendor.example";
        // sdk 接口
        public static String CONFIG_SDK_APIS_HOST = "apis.sdk.sdkvendor.example";
        // 账号（通行证）接口
        public static String CONFIG_SDK_API_GIANT_HOST = "passport-api.sdk.sdkvendor.example";

        /**
         * Built from the hosts when Config is first loaded. A later host change reaches neither
         * these URLs nor CHANNEL_GAME_DESTROY, which is built from this one.
         */
        public static String CONFIG_V4_LOGIN_URL = HTTPS + CONFIG_V4_LOGIN_HOST;
        public static String CONFIG_V4_CREATE_ORDER_URL = HTTPS + CONFIG_V4_CREATE_ORDER_HOST;
        public static String CONFIG_SDK_APIS_URL = HTTPS + CONFIG_SDK_APIS_HOST;

        // Paths on CONFIG_SDK_APIS_URL
        public static String GAME_STARTUP = "/game/startup";
        /**
         * Paths start with "/" and the base URLs end without one, so plain concatenation gives a
         * valid URL.
         */
        public static String GAME_NOTICE = "/game/notice";
        public static String GAME_GIFT = "/game/gift";
        public static String CHATTER_ADD = "/chatter/add";

        // Paths on CONFIG_V4_CREATE_ORDER_URL, formatted with the adapter and the game id
        public static String GET_PAID_LIST = "/service/%s/%s/paid-list";
        /**
         * Example: adapter "x" and game id "12" give "/service/x/12/sku-details".
         */
        public static String GET_SKU_DETAILS = "/service/%s/%s/sku-details";

        // 注销账号（完整地址）
        public static String CHANNEL_GAME_DESTROY = CONFIG_V4_LOGIN_URL + "/game/destroy";

        // Config key: "1" shows the privacy text with the user agreement link as well
        public static final String CONFIG_USER_PRIVACY_SWITCH = "config.user_privacy_switch";
    }

    /**
     * Keys and values kept in shared preferences.
     */
    @Keep
    public static class SharePreferenceParams {
        // Language the SDK shows its own texts in
        public static final String EVVENIA_BASE_LANGUAGE = "evvenia_base_Language";
        // Language the game chose through setLocalLanguage
        public static final String EVVENIA_GAME_LANGUAGE = "evvenia_game_Language";

        public static final String EVVENIA_LANGUAGE_ZH = "zh-CN";

        // Suffixes of the string resource names per language; simplified Chinese has none
        public static final String EVVENIA_LANGUAGE_TW_SUFFIX = "_tw";
        /**
         * Example: in English the name "login_title" is looked up as "login_title_en".
         */
        public static final String EVVENIA_LANGUAGE_EN_SUFFIX = "_en";
        public static final String EVVENIA_LANGUAGE_JP_SUFFIX = "_jp";
        public static final String EVVENIA_LANGUAGE_KR_SUFFIX = "_kr";
    }
}

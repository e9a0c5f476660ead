/*
 * Maps numeric ids to platform tag strings and login type codes, and defines the action and share
 * content ids used across the share SDK. Three numbering schemes meet here: the share platform
 * numbers read by getShareType, the login type codes read by getLoginTagByActionId, and the
 * ACTION_* constants that getTypeByActionId turns into those codes. For example, ACTION_WX_LOGIN
 * (4) yields "3", and code 3 yields "MPlatformWX". Each lookup returns "" for an unlisted input.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.support.annotation.Keep;

@Keep
public final class GAShareType {

    /**
     * 返回指定 type 的 渠道名字
     * @param type type
     * @return 渠道名字
     */
    public static String getShareType(int type) {
        // Numbers 9 and anything outside 1 to 11 stay "", so callers must treat an empty result as
        // an unknown platform. These numbers are not the ACTION_* ids: 4 here means Qzone, while
        // ACTION_WX_LOGIN is 4.
        String value = "";
        switch (type) {
            case 1:
                value = "MPlatformWX";
                break;
            case 2:
                value = "MPlatformWXMoments";
                break;
            case 3:
                value = "MPlatformQQ";
                break;
            case 4:
                value = "MPlatformQzone";
                break;
            case 5:
                value = "MPlatformWB";
                break;
            case 6:
                value = "MPlatformFB";
                break;
            case 7:
                value = "MPlatformDY";
                break;
            case 8:
                value = "MPlatformLINE";
                break;
            case 10:
                value = "MPlatformTT";
                break;
            case 11:
                value = "MPlatformFan";
                break;
        }
        return value;
    }

    //登陆
    public static final int ACTION_USER_INFO = 0;
    //QQ登录
    public static final int ACTION_QQ_LOGIN = 1;
    //QQ分享
    public static final int ACTION_QQ_SHARE = 2;
    //Qzone分享
    public static final int ACTION_QZONE_SHARE = 3;
    //微信登录
    public static final int ACTION_WX_LOGIN = 4;
    //微信分享 -> 会话，好友
    public static final int ACTION_WX_SHARE = 5;
    //微信朋友圈
    public static final int ACTION_WXMOMENTS_SHARE = 6;
    //微信收藏
    public static final int ACTION_WX_FAVORITE = 7;
    //微博 登录+ 分享
    public static final int ACTION_WB_LOGIN = 8;
    public static final int ACTION_WB_SHARE = 9;
    //google 登录+ 分享
    public static final int ACTION_GP_LOGIN = 10;
    //facebook,分享
    public static final int ACTION_FB_LOGIN = 11;
    public static final int ACTION_FB_SHARE = 12;
    //line登录+Line分享
    public static final int ACTION_LINE_LOGIN = 13;
    public static final int ACTION_TWITTER_LOGIN = 14;
    //instagram
    public static final int ACTION_INS_LOGIN = 15;
    //game middleware -> gamm
    public static final int ACTION_GAMM_LOGIN = 16;
    //抖音登录＋分享
    public static final int ACTION_DOUYIN_LOGIN = 17;
    public static final int ACTION_DOUYIN_SHARE = 18;
    //line分享
    public static final int ACTION_LINE_SHARE = 19;
    public static final int ACTION_TWITTER_SHARE = 20;
    //企业微信
    public static final int ACTION_QW_LOGIN = 21;
    //TapTap登录
    public static final int ACTION_TAPTAP_LOGIN = 22;

    //中台登录
    public static final int ACTION_ZTC_LOGIN = 23;

    public static final int ACTION_FANBOOK_SHARE = 24;

    //分享类型
    public static int GAShareTypeText             = 1;
    public static int GAShareTypeImage            = 2;
    public static int GAShareTypeWebPage          = 3;
    public static int GAShareTypeVideo            = 4;
    public static int GAShareTypeUploadShare      = 5;
    public static int GAShareTypeScreenshot       = 6;
    public static int GAShareTypeMiniProgram      = 7;//分享(小程序)

    /**
     * 返回登录 渠道名字
     * @param action
     * @return 渠道名字
     */
    public static String getLoginTagByActionId(int action) {

        // Reads login type codes, such as those returned by getTypeByActionId, not ACTION_* ids;
        // codes without a case, such as 8 or 11, return "".
        String type = "";
        switch (action) {
            //微信
            case 3:
                type = "MPlatformWX";
                break;
            //QQ
            case 4:
                type = "MPlatformQQ";
                break;
            //google
            case 5:
                type = "MPlatformGP";
                break;
            //facebook
            case 6:
                type = "MPlatformFB";
                break;
            //微博
            case 7:
                type = "MPlatformWB";
                break;
            //line
            case 9:
                type = "MPlatformLINE";
                break;
            //Twitter推特
            case 10:
                type = "MPlatformTT";
                break;
            //抖音
            case 12:
                type = "MPlatformDY";
                break;
            //TapTap
            case 20:
                type = "MPlatformTapTap";
                break;
            //企微
            case 17:
                type = "MPlatformWW";
                break;


        }
        return type;
    }

    /**
     * 返回登录 type名字
     * @param action
     * @return type
     */
    public static String getTypeByActionId(int action) {

        // Only ten login actions have a case; ACTION_USER_INFO, ACTION_INS_LOGIN,
        // ACTION_GAMM_LOGIN, ACTION_ZTC_LOGIN and every share action return "". For example,
        // ACTION_LINE_LOGIN (13) returns "9".
        String type = "";
        switch(action) {
            //微信登录
            case ACTION_WX_LOGIN:
                type = "3";
                break;
            //QQ登录
            case ACTION_QQ_LOGIN:
                type = "4";
                break;
            //google 登录+ 分享
            case ACTION_GP_LOGIN:
                type = "6";
                break;
            //facebook,
            case ACTION_FB_LOGIN:
                type = "5";
                break;
            //微博 登录
            case ACTION_WB_LOGIN:
                type = "7";
                break;
            //line登录
            case ACTION_LINE_LOGIN:
                type = "9";
                break;
                //Twitter推特
            case ACTION_TWITTER_LOGIN:
                type = "10";
                break;
                //抖音
            case ACTION_DOUYIN_LOGIN:
                type = "12";
                break;
            //接入TapTap
            case ACTION_TAPTAP_LOGIN:
                type = "20";
                break;
            //企微登录
            case ACTION_QW_LOGIN:
                type = "17";
                break;
        }
        return type;
    }

}

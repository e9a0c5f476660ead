package com.evvenia.gup.sharesdk;

/**
 * Keys read from the share parameter and entry maps; the Fanbook and WeChat mini program values
 * are the literal field names, so changing a string changes the key that gets looked up.
 */
public final class MShareKey {

    /**
     * QQ (入口参数)
     * */
    public static final String QQ_APP_NAME = "QQ_APP_NAME";
    /**
     * QQ (分享参数)
     * */
    public static final String QQ_EXT_INT = "QQ_EXT_INT";

    /**
     * Fanbook (入口参数,分享链接)
     * */
    public static final String FANBOOK_APP_DESC = "desc"; //分享描述
    public static final String FANBOOK_APP_GUILDID = "guildId";//服务器ID
    public static final String FANBOOK_APP_INVITECODE = "inviteCode"; //邀请码

    /**
     * WX 小程序(分享入口参数 - 分享到小程序)
     * */
    public static final String WX_MINI_APP_ID = "userName";//小程序原始ID
    public static final String WX_MINI_APP_PATH = "path";//小程序页面路径
    public static final String WX_MINI_APP_WEBPAGE = "type";//小程序版本类型
}

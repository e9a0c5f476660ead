/*
 * Runs the same WeChat login and share flow as MPlatformWX, changing only the platform name, the
 * share scene (timeline instead of chat) and the share action reported with results.
 */
package com.evvenia.gup.sharesdk.wx;

import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 微信朋友圈: the WeChat platform sharing to the moments.
 */
public class MPlatformWXMoments extends MPlatformWX {

    @Override
    public String getPlatformName() {
        return "MPlatformWXMoments";
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }

    @Override
    protected int getShareAction() {
        return GAShareType.ACTION_WXMOMENTS_SHARE;
    }
}

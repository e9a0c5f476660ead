package com.quadania.mobileappsdk.sdk.permission;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

/**
 * Shows one of the SDK's policy pages, titled with the page's name. The extra
 * ZTBaseWebActivity.WEB_URL names the page; when it is empty, the extra
 * ZTBaseWebActivity.WEB_FUNCTIONTYPE picks it: 1 the user agreement, 2 the privacy policy, 3 the
 * children's privacy policy, any other value the privacy notice shown on first login. The game id
 * and channel id are added to those addresses.
 */
public class GaPrivacyH5Activity extends ZTBaseWebActivity {

    /**
     * Each row is {address string resource, title string resource}. Row 0 is the default
     * (first-login notice); rows 1 to 3 match WEB_FUNCTIONTYPE.
     */
    private static final String[][] PAGES = {
            {"evvenia_base_string_enter_privacy_rule_url", "evvenia_base_string_privacy_title"},
            {"evvenia_base_string_service_rule_url", "evvenia_base_string_privacy_user_policy"},
            {"evvenia_base_string_privacy_rule_url", "evvenia_base_string_privacy_policy"},
            {"evvenia_base_string_privacy_child_url", "evvenia_base_string_kids_policy"},
    };

    private static String[] page(Intent intent) {
        int functionType = intent.getIntExtra(WEB_FUNCTIONTYPE, 0);
        // A missing extra, 0, or any value outside 1 to 3 falls back to row 0.
        return PAGES[functionType >= 1 && functionType <= 3 ? functionType : 0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set only when the base layout provides mTitleView.
        if (mTitleView != null) {
            mTitleView.setText(ResourceUtil.getStringForResName(this, page(getIntent())[1]));
        }
    }

    @Override
    protected String getUrl(Intent intent) {
        // A non-empty WEB_URL is used as given, with no ids appended.
        String url = super.getUrl(intent);
        if (TextUtils.isEmpty(url)) {
            // "?" is appended directly, so the resource address must carry no query of its own.
            url = ResourceUtil.getStringForResName(this, page(intent)[0]) + "?channel_id="
                    + IZTLibBase.getInstance().getPlatform() + "&game_id="
                    + IZTLibBase.getUserInfo().get("game_id");
        }
        return url;
    }
}

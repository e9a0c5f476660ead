package com.quadania.mobileappsdk.sdk.permission;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.webview.GAWebTools;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

/**
 * Shows one of the SDK's policy pages in a WebView, under a bar with a close button and the
 * page's name. The extra ZTBaseWebActivity.WEB_URL names the page; when it is empty, the extra
 * ZTBaseWebActivity.WEB_FUNCTIONTYPE picks it: 1 the user agreement, 2 the privacy policy, 3 the
 * children's privacy policy, any other value the privacy notice shown on first login. The game id
 * and channel id are added to those addresses.
 */
public class GaPrivacyH5Activity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int functionType = getIntent().getIntExtra(ZTBaseWebActivity.WEB_FUNCTIONTYPE, 0);
        String url = getIntent().getStringExtra(ZTBaseWebActivity.WEB_URL);
        String urlName;
        String titleName;
        switch (functionType) {
            case 1:
                urlName = "evvenia_base_string_service_rule_url";
                titleName = "evvenia_base_string_privacy_user_policy";
                break;
            case 2:
                urlName = "evvenia_base_string_privacy_rule_url";
                titleName = "evvenia_base_string_privacy_policy";
                break;
            case 3:
                urlName = "evvenia_base_string_privacy_child_url";
                titleName = "evvenia_base_string_kids_policy";
                break;
            default:
                urlName = "evvenia_base_string_enter_privacy_rule_url";
                titleName = "evvenia_base_string_privacy_title";
                break;
        }
        if (TextUtils.isEmpty(url)) {
            url = ResourceUtil.getStringForResName(this, urlName) + "?channel_id="
                    + IZTLibBase.getInstance().getPlatform() + "&game_id="
                    + IZTLibBase.getUserInfo().get("game_id");
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        int padding = DipUtils.dip2px(10, this);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);

        TextView close = new TextView(this);
        close.setId(ResourceUtil.getId(this, "evvenia_base_privacy_btn"));
        close.setText("\u2715");
        close.setTextSize(18);
        close.setPadding(padding, 0, padding, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(close);

        TextView title = new TextView(this);
        title.setId(ResourceUtil.getId(this, "evvenia_base_id_common_tv_back"));
        title.setText(ResourceUtil.getStringForResName(this, titleName));
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mWebView = new WebView(this);
        GAWebTools.initWebViewSettings(mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                view.loadUrl(link);
                return true;
            }
        });
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}

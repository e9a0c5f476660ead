/*
 * Builds the layered container for a payment WebView. initView stacks three children in one
 * RelativeLayout: the WebView filling it, a small centred progress bar, and a centred retry panel
 * that starts hidden. The getters expose the bar and panel so callers can switch them while pages
 * load; both stay null until initView has run. The class extends View but serves as a builder:
 * callers add the returned root view, not this object.
 */
package com.evvenia.gup.payment.ui.web;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.DipUtils;

public class PayWebView extends View {

    private ProgressBar loadingBar;
    private LinearLayout retryLayout;
    /**
     * Context that initView uses to create every child view and look up resources; only the
     * single-argument constructor assigns it.
     */
    private Context mContext;

    public PayWebView(Context context) {
        super(context);
        mContext = context;
    }

    public PayWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProgressBar getLoadingBar() {
        return loadingBar;
    }

    public LinearLayout getRetryLayout() {
        return retryLayout;
    }

    /**
     * Returns a new root on each call and replaces the stored bar and panel. The WebView is made
     * transparent like the root, so whatever lies behind shows until page content draws.
     */
    public View initView(final WebView webView) {
        RelativeLayout rootView = new RelativeLayout(mContext);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundColor(Color.TRANSPARENT);
        rootView.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //层叠显示加载Progress、
        loadingBar = new ProgressBar(mContext);
        // Sizes are given in dp and converted to pixels for this screen, e.g. 20 dp is 20 px at
        // density 1 and 40 px at density 2.
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(DipUtils.dip2px(20, mContext), DipUtils.dip2px(20, mContext));
        lparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The indeterminate drawable is found by resource name at run time, so that name must
        // exist in the app's drawables.
        int progressDrawable = ResourceUtil.getDrawableId(mContext, "evvenia_pay_drawable_pgload");
        loadingBar.setIndeterminateDrawable(mContext.getResources().getDrawable(progressDrawable));
        rootView.addView(loadingBar, lparams);

        //层叠显示重试布局
        retryLayout = new LinearLayout(mContext);
        retryLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(mContext);

        retryLayout.addView(imageView);
        TextView textView = new TextView(mContext);
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#424243"));

        LinearLayout.LayoutParams lparamsText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparamsText.topMargin = DipUtils.dip2px(18, mContext);
        lparamsText.bottomMargin = DipUtils.dip2px(20, mContext);
        retryLayout.addView(textView, lparamsText);
        Button button = new Button(mContext);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor("#878788"));
        LinearLayout.LayoutParams lparamsButton = new LinearLayout.LayoutParams(DipUtils.dip2px(142, mContext), DipUtils.dip2px(46, mContext));
        lparamsButton.gravity = Gravity.CENTER;
        retryLayout.addView(button, lparamsButton);

        RelativeLayout.LayoutParams lparamsRetry = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparamsRetry.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(retryLayout, lparamsRetry);
        // Hidden with GONE, not INVISIBLE, so it takes no layout space until a caller shows it
        // after a load error.
        retryLayout.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the current page of the same WebView the panel was built around.
                webView.reload();
            }
        });

        textView.setText(ResourceUtil.getStringForResName(mContext, "evvenia_pay_string_btn_neterror"));
        button.setText(ResourceUtil.getStringForResName(mContext, "evvenia_pay_string_btn_retry"));


        return rootView;
    }
}

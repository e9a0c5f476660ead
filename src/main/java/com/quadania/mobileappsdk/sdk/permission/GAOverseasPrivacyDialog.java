/*
 * Shows the overseas privacy consent dialog: a text whose service-terms and privacy-policy phrases
 * are tappable links, plus agree and disagree buttons. onCreateView inflates a landscape or
 * portrait layout, then calls initView, initPrivate and initData in that order. initView binds the
 * views, reads both link phrases and builds an in-dialog WebView, initPrivate turns those phrases
 * into spans, and initData wires the buttons. Tapping a phrase swaps the consent panel for a web
 * panel and loads the matching page, and the back button swaps them back. Agreeing stores a flag
 * in shared preferences, and each answer reaches the registered callback after the dialog closes,
 * while the static GAAntiAddictionApi.isShowing flag is set true when the views are built and
 * false on dismiss.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.sdk.view.GAScreenAdapterLinear;

import java.lang.reflect.Method;

@Keep
public class GAOverseasPrivacyDialog extends GABaseDialogFragment {
	/**
	 * Shared-preferences key that the agree button sets to true; disagreeing writes nothing under
	 * it.
	 */
	public static final String GIANT_USER_AGREE_PRIVACY = "giant_user_agree_privacy";
	public static final String TAG = "GAPrivacyDialog";
	protected Button disAgreePrivacy;// 不同意
	protected Button agreePrivacy;// 同意
	private TextView evvenia_base_id_tv_privacy_content;// 内容
	private String serviceRule;// service 服务协议
	private String privacyRule;// privacy 隐私条款
	private GAScreenAdapterLinear evvenia_base_id_lin_privacy_web;
	private GAScreenAdapterLinear evvenia_base_id_lin_privacy_content;
	private LinearLayout evvenia_base_id_lin_webview_content;
	private WebView mWebView;

	private ImageView evvenia_base_privacy_btn; // 返回按钮
	private TextView evvenia_base_id_common_tv_back;// 标题
	private TextView evvenia_base_id_tv_privacy_title; // 标题

	/**
	 * Set before each new load so that doUpdateVisitedHistory clears the WebView history once the
	 * next page is recorded, leaving no earlier document to go back to; it is reset there after
	 * one use.
	 */
	private boolean isclearHistory = false;

	/**
	 * Exposed to page scripts through the forgetpwJsObject bridge registered in initWebviewData.
	 * Empty input is ignored, and so is any scheme other than http or https, compared without
	 * regard to case; a URL with no scheme gives null and is ignored too. Accepted URLs open
	 * outside the dialog through an ACTION_VIEW intent with the browsable category.
	 */
	@JavascriptInterface
	public void browser_open_url(String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri content_url = Uri.parse(url);
			String scheme = content_url.getScheme();
			if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(content_url);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}


	/**
	 * Receives the user's answer; both buttons call it only after dismiss has run.
	 */
	public interface GAPrivacyResultCallBack {
		void disagree();
        void agree();
    }

    /**
     * Holds one callback; a later call replaces the earlier one, and with none registered the
     * buttons only close the dialog.
     */
    public void registerLoginCallback(GAPrivacyResultCallBack callback) {
        gaPrivacyResultCallBack = callback;
    }


	@Override
	public void dismiss() {
		super.dismiss();
        GAAntiAddictionApi.isShowing = false;
        // 释放webView资源
        try {
            if (mWebView != null) {
                mWebView.loadUrl("about:blank");
                mWebView.clearHistory();
                mWebView.setTag(null);
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.removeAllViews();
                mWebView = null;
            }
        } catch (Exception ex) {

        }
	}

    /**
     * Needs the buttons found by initView. Disagree closes at once and reports, with no debounce.
     * Agree passes through isFastDoubleClick, then closes, stores consent and reports, so the
     * stored flag is written before the callback runs.
     */
    protected void initData() {
        disAgreePrivacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
                if (gaPrivacyResultCallBack != null) {
                    gaPrivacyResultCallBack.disagree();
                }
            }
        });

        agreePrivacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 暴力点击
                if (isFastDoubleClick()) {
                    return;
                }
                dismiss();
                ZTSharedPrefs.putPair(mActivity, GIANT_USER_AGREE_PRIVACY, true);
                if (gaPrivacyResultCallBack != null) {
                    gaPrivacyResultCallBack.agree();
                }
            }
        });
		disAgreePrivacy.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity,"evvenia_base_protocol_reject"));
		agreePrivacy.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity,"evvenia_base_protocol_agree"));
    }

	public void initPrivate() {
		initPrivateTop3();
	}


	/**
	 * serviceRule, privacyRule and the content TextView must already be set by initView. Each span
	 * starts where its phrase is first found: with the template Read Terms and Privacy and the
	 * phrase Terms, indexOf gives 5 and the span covers 5 to 10. A phrase missing from the
	 * template yields -1, so setSpan throws and the catch swallows it. The text is then shown with
	 * the spans set so far; if the first span fails, the second is never tried.
	 */
	public void initPrivateTop3() {
		String string = mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity,"evvenia_base_string_abroadgup_privacy_content"));
		int[] ixs = new int[3];
		ixs[0] = string.indexOf(serviceRule);
		ixs[1] = string.indexOf(privacyRule);

		SpannableStringBuilder style = new SpannableStringBuilder(string);
		try {
			// Span 1 loads the service terms page and replaces the consent panel with the web
			// panel; the second span does the same with page 2, the privacy page.
			style.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View arg0) {
					intentWeb(1);
					evvenia_base_id_lin_privacy_web.setVisibility(View.VISIBLE);
					evvenia_base_id_lin_privacy_content.setVisibility(View.GONE);
				}

				@Override
				public void updateDrawState(TextPaint tp) {
					super.updateDrawState(tp);
					//设置文字颜色
					tp.setUnderlineText(false);
					tp.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity,"evvenia_base_color_abroadgup_textyellow")));
				}

			}, ixs[0], ixs[0] + serviceRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			style.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View arg0) {
					intentWeb(2);
					evvenia_base_id_lin_privacy_web.setVisibility(View.VISIBLE);
					evvenia_base_id_lin_privacy_content.setVisibility(View.GONE);
				}

				@Override
				public void updateDrawState(TextPaint tp) {
					super.updateDrawState(tp);
					//设置文字颜色
					tp.setUnderlineText(false);
					tp.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity,"evvenia_base_color_abroadgup_textyellow")));
				}
			}, ixs[1], ixs[1] + privacyRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		} catch (Throwable e) {
		}
		// LinkMovementMethod is what routes taps to the ClickableSpans; the transparent highlight
		// hides the default tint on a tapped link.
		evvenia_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
		evvenia_base_id_tv_privacy_content.setHighlightColor(this.mActivity.getResources().getColor(android.R.color.transparent));
		evvenia_base_id_tv_privacy_content.setText(style);
	}


    /**
     * Static, so the debounce window is shared by every dialog instance in the process; starting
     * at 0 lets the first click through.
     */
    private static long lastClickTime;

    /**
     * Returns true when less than 800 ms have passed since the last accepted click. Only accepted
     * clicks move lastClickTime, so rapid taps cannot stretch the window. Example: after a click
     * accepted at 1000, a tap at 1500 gives 500 and is rejected, and one at 1900 gives 900 and is
     * accepted. A zero or negative gap, such as a tap in the same millisecond or a clock set back,
     * counts as not fast.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }
    private GAPrivacyResultCallBack gaPrivacyResultCallBack;


    /**
     * Marks the dialog as showing, binds each view by resource name, reads the two link phrases
     * and builds the WebView in code. The WebView is made with the application context, fills the
     * web container, and gets its settings last through initWebviewData.
     */
    protected void initView(View view) {
        GAAntiAddictionApi.isShowing = true;

        disAgreePrivacy = (Button) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_dis_agree"));
        agreePrivacy = (Button) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_agree"));
        evvenia_base_id_tv_privacy_content = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_tv_privacy_content"));
        serviceRule = mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity, "evvenia_base_string_abroadgup_protocol_rule_click"));
        privacyRule = mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity, "evvenia_base_string_abroadgup_privacy_rule_click"));

        evvenia_base_id_lin_privacy_web = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_lin_privacy_web"));
        evvenia_base_id_lin_webview_content = (LinearLayout) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_lin_webview_content"));
        evvenia_base_privacy_btn = (ImageView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_btn"));
        evvenia_base_id_common_tv_back = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_common_tv_back"));
        evvenia_base_id_lin_privacy_content = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_lin_privacy_content"));
        evvenia_base_id_tv_privacy_title = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_tv_privacy_title"));
        evvenia_base_id_tv_privacy_title.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity,"evvenia_base_string_abroadgup_privacy_and_protocol"));

        mWebView = new WebView(mActivity.getApplicationContext());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mWebView.setLayoutParams(params);
        evvenia_base_id_lin_webview_content.addView(mWebView);
        // Going back blanks the page and clears history, and the flag is set so the blank entry is
        // cleared too. The next link therefore starts with an empty history.
        evvenia_base_privacy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isclearHistory = true;
                mWebView.loadUrl("about:blank");
                mWebView.clearHistory();
                evvenia_base_id_lin_privacy_web.setVisibility(View.GONE);
                evvenia_base_id_lin_privacy_content.setVisibility(View.VISIBLE);
            }
        });

        initWebviewData();
    }

    /**
     * Loads page 1 (service terms) or page 2 (privacy) and sets the matching heading; any other
     * value keeps the default address and heading. The address comes from string resources, then
     * transparent, channel_id and game_id query values are appended to it.
     */
    protected void intentWeb(int current) {

        if (1 == current) {
            evvenia_base_id_common_tv_back.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity,"evvenia_base_string_abroadgup_protocol_rule"));
        } else if (2 == current) {
            evvenia_base_id_common_tv_back.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity,"evvenia_base_string_abroadgup_privacy_rule"));
        }
        String url = "https://www.portal.example/plall.html";
        if (1 == current) {
            url = getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_oversea_license_url"));
        } else if (2 == current) {
            url = getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_oversea_privacy_url"));
        } else {
        	if(!TextUtils.isEmpty(url)) {
				TextUtils.isEmpty(url);
			}
        }
		url += "?transparent=transparent";
		url += "&channel_id=" + IZTLibBase.getInstance().getPlatform();
		url += "&game_id=" + IZTLibBase.getUserInfo().get("game_id");
		try {
			// For any stored language other than the Chinese constant, the language code is put
			// before the last dot of the whole assembled string, query included. Example: a URL
			// ending in terms.html?transparent=transparent&channel_id=7&game_id=12 with language
			// en becomes terms.en.html?... with the query kept, but a dot inside a query value
			// would take the insertion instead. With no dot at all, substring(0, -1) throws, the
			// catch prints it and the URL is left unchanged.
			String language = ZTSharedPrefs.getString(mActivity, "evvenia_base_Language");
			// 非中文时在最后一个点前插入语言后缀
			if (!TextUtils.isEmpty(language) && !ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
				int index = url.lastIndexOf(".");
				String start = url.substring(0, index);
				String end = url.substring(index);
				url = start + "." + language + end;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}



        // Set just before loading so that the entries before this page are cleared once its load
        // is recorded.
        isclearHistory = true;
		mWebView.loadUrl(url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background means only the inflated layout's own drawables show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = null;
        if (IZTLibBase.getInstance().isLandscape()) {
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_overseas_privacy"), container, false);
        } else {
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_overseas_privacy_p"), container, false);
        }
        initView(view);
        initPrivate();
        initData();
        initBottomSmallBg(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

	@SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
	private void initWebviewData() {
		WebSettings webSettings = mWebView.getSettings();
		mWebView.setBackgroundColor(0);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultTextEncodingName("utf-8");
		mWebView.addJavascriptInterface(this, "forgetpwJsObject");
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setAllowFileAccess(false);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
		// On API 11 and up, these named interfaces are removed so scripts on the loaded pages
		// cannot reach them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 移除系统注入的JS接口
				mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
				mWebView.removeJavascriptInterface("accessibility");
				mWebView.removeJavascriptInterface("accessibilityTraversal");
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// android 11之前
			try {
				Class<?> clazzWebView = mWebView.getClass();
				Method removeJSInterface = clazzWebView.getDeclaredMethod("removeJavascriptInterface");
				removeJSInterface.invoke("searchBoxJavaBridge_");
			} catch (Exception e) {
			}
		}

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView webView, int errorCode, String s, String s1) {
				super.onReceivedError(webView, errorCode, s, s1);
			}

			@Override
			public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
				super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
				super.onReceivedError(webView, webResourceRequest, webResourceError);
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(getString(ResourceUtil.getStringId(mActivity, "evvenia_base_webview_ssl_error")));
					builder.setPositiveButton(getString(ResourceUtil.getStringId(mActivity, "evvenia_base_webview_alert_continue")),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									handler.proceed();
								}
							});

					builder.setNegativeButton(getString(ResourceUtil.getStringId(mActivity, "evvenia_base_webview_data_cancel")),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									handler.cancel();
								}
							});
					final AlertDialog dialog = builder.create();
					dialog.show();
				} catch (Throwable e) {

				}
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				if (isclearHistory) {
					mWebView.clearHistory();
					isclearHistory = false;
				}
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}
		});
	}
}

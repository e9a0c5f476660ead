/*
 * Shows a privacy-consent dialog and reports the user's answer through GAPrivacyResultCallBack.
 * onCreateView inflates one of two layouts chosen by a config value, then runs initView,
 * initPrivate and initData in that order. initView binds the buttons, texts and optional checkbox
 * and loads the three rule strings that initPrivate searches for to place clickable links.
 * initData wires the buttons: agreeing needs the checkbox ticked (when the layout has one), saves
 * a flag in shared prefs and calls agree(), while disagreeing only dismisses and calls disagree().
 * GAAntiAddictionApi.isShowing is set true in initView and set false again in dismiss.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.utils.ToastUtils;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

@Keep
public class GAPrivacyDialog extends GABaseDialogFragment {

    public static final String TAG = "GAPrivacyDialog";

    /**
     * Key looked up in IZTLibBase.getUserInfo() by onCreateView to choose between the two privacy
     * layouts.
     */
    public static final String KEY_PRIVACY = "config.showfirstprivacy";
    //是否同意用户协议
    public static final String GIANT_USER_AGREE_PRIVACY = "giant_user_agree_privacy";
    // 不同意协议
    protected Button disAgreePrivacy;
    // 同意协议
    protected Button agreePrivacy;

    // 隐私协议
    private TextView evvenia_base_id_tv_privacy_content;

    //底部隐私
    private TextView evvenia_base_id_privacy_check_text;
    /**
     * Optional: it stays null when the inflated layout has no such id. Every use checks for null,
     * and a null box lets the agree button proceed without any tick check.
     */
    private CheckBox privacyCheckBox;

    //防止快速点击
    private static long lastClickTime;

    /**
     * Uses the static lastClickTime, which is shared by every dialog instance. It returns true
     * when less than 800 ms have passed since the last accepted click, and it moves the timestamp
     * only on accepted clicks. Example: accepted at 1000, a tap at 1500 gives 500 and is blocked
     * while lastClickTime stays 1000, then a tap at 1900 gives 900 and is accepted. A difference
     * of zero or less also counts as accepted.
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

    /**
     *  隐私拼接
     */
    private String serviceRule;
    /**
     * serviceRule, privacyRule and childrenRule are read from string resources in initView. The
     * initPrivate* methods then search the dialog texts for them, so they are null until initView
     * has run.
     */
    private String privacyRule;
    private String childrenRule;

    /**
     * Needs initView to have run first, because both button fields are assigned there and are
     * dereferenced without a null check.
     */
    protected void initData() {
        /**
         * 不同意就直接退出
         */
        disAgreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means isShowing is already false when disagree() runs. Nothing
                // is stored on this path, so the saved consent flag is left untouched.
                dismiss();
                if (gaPrivacyResultCallBack != null ) {
                    gaPrivacyResultCallBack.disagree();
                }
            }
        });

        /**
         * 同意
         */
        agreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防止快速点击
                if (isFastDoubleClick()) {
                    return;
                }
                // If the tick check or its toast throws, the Throwable is printed and execution
                // falls through to the agree steps below.
                try {
                    // An unticked box shows a toast and returns, so the dialog stays open and no
                    // callback fires.
                    if (privacyCheckBox != null && !privacyCheckBox.isChecked()) {
                        ToastUtils.showToast(mActivity, ResourceUtil.getStringId(mActivity, "evvenia_base_string_need_private_read"), Toast.LENGTH_SHORT);
                        return;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The flag is saved before agree() is called, so the callback can already read it
                // from ZTSharedPrefs.
                dismiss();
                //同意了就保存
                ZTSharedPrefs.putPair(mActivity, GIANT_USER_AGREE_PRIVACY, true);
                if (gaPrivacyResultCallBack != null) {
                    gaPrivacyResultCallBack.agree();
                }
            }
        });

    }

    /**
     * Holds a single listener. Registering again replaces it, and while it is null the buttons
     * only dismiss the dialog.
     */
    private GAPrivacyResultCallBack gaPrivacyResultCallBack;

    public interface GAPrivacyResultCallBack {
        /**
         * 同意
         */
        void agree();

        /**
         * 不同意
         */
        void disagree();
    }

    /**
     * Must be called before the user taps a button, or that answer reaches no listener.
     */
    public void registerLoginCallback(GAPrivacyResultCallBack gAPrivacyResultCallBack) {
        this.gaPrivacyResultCallBack = gAPrivacyResultCallBack;
    }

    /**
     * Only the exact value "1" selects the three-link texts (user agreement, privacy, children).
     * Any other value, including a missing one, selects the two-link texts.
     */
    public void initPrivate() {
        String userPrivacySwitch = IZTLibBase.getUserInfo().get(ZTConsts.Config.CONFIG_USER_PRIVACY_SWITCH);
        if (!TextUtils.isEmpty(userPrivacySwitch) && "1".equals(userPrivacySwitch)) {
            initPrivateTop3();
            initPrivateBottom3();
        } else {
            initPrivateTop2();
            initPrivateBottom2();
        }
    }

    /**
     * 基础框
     * 弹窗，顶部文字
     */
    public void initPrivateTop2() {
        // Links the first occurrence of privacyRule (functionType 2) and of childrenRule
        // (functionType 3) in the content text. Each span runs from the found index up to index
        // plus length, end exclusive. Example: a 6-character rule found at 10 covers characters 10
        // to 15.
        String privacyRuleWord = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_content"));

        final int[] indexs = new int[2];
        // Both rule strings must occur in this resource text. A missing one gives -1 here, and the
        // setSpan call using it then throws.
        indexs[0] = privacyRuleWord.indexOf(privacyRule);
        indexs[1] = privacyRuleWord.indexOf(childrenRule);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(privacyRuleWord);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //隐私协议
                startIntentBase(mActivity, "", 2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Links are drawn without underline, in the evvenia_base_color_privacy_policy
                // colour.
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, indexs[0], indexs[0] + privacyRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //儿童隐私
                startIntentBase(mActivity, "", 3);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, indexs[1], indexs[1] + childrenRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes taps to the ClickableSpans, and the transparent
        // highlight hides the tint behind a pressed link.
        evvenia_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_tv_privacy_content.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_tv_privacy_content.setText(spannableString);
    }

    /**
     * 基础框
     * 底部，勾选样式，文字
     */
    public void initPrivateBottom2() {
        // Layouts without the bottom text skip the whole setup.
        if(evvenia_base_id_privacy_check_text == null){
            return;
        }

        String privacyRuleWord = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_private_bottom_channel_read"));

        final int[] indexs = new int[2];
        indexs[0] = privacyRuleWord.indexOf(privacyRule);
        indexs[1] = privacyRuleWord.indexOf(childrenRule);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(privacyRuleWord);

        // The first seven characters toggle the checkbox. setSpan throws if the text is shorter
        // than seven characters, and the try then just leaves this span out.
        try {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    //触发checkbox的点击事件
                    if (privacyCheckBox != null) {
                        privacyCheckBox.performClick();
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_permission_protocol_text")));
                }
            }, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The privacy and children links are outside the try, so a rule string missing from this
        // text (index -1) makes setSpan throw.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //隐私协议
                startIntentBase(mActivity, "", 2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, indexs[0], indexs[0] + privacyRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //儿童隐私
                startIntentBase(mActivity, "", 3);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, indexs[1], indexs[1] + childrenRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //TextView点击 点击了非文字部分 触发按钮的点击事件
        evvenia_base_id_privacy_check_text.setOnClickListener(new View.OnClickListener() {
            // Toggles the box only when the TextView reports no selection (start and end both -1),
            // so that a tap LinkMovementMethod resolved onto a link does not also toggle the box.
            @Override
            public void onClick(View view) {
                //文字没选中
                if (privacyCheckBox != null && evvenia_base_id_privacy_check_text.getSelectionStart() == -1
                        && evvenia_base_id_privacy_check_text.getSelectionEnd() == -1) {
                    //触发checkbox的点击事件
                    privacyCheckBox.performClick();
                }
            }
        });
        evvenia_base_id_privacy_check_text.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_privacy_check_text.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_privacy_check_text.setText(spannableString);
    }

    /**
     * 带儿童的框
     * 弹窗，顶部文字
     */
    public void initPrivateTop3() {
        // Same construction as initPrivateTop2, with an extra link on serviceRule that opens
        // functionType 1.
        String privacyRuleWord = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_content_children"));

        final int[] indexs = new int[3];
        // All three rule strings must appear in evvenia_base_string_privacy_content_children. A
        // missing one gives -1 and makes setSpan throw.
        indexs[0] = privacyRuleWord.indexOf(serviceRule);
        indexs[1] = privacyRuleWord.indexOf(privacyRule);
        indexs[2] = privacyRuleWord.indexOf(childrenRule);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(privacyRuleWord);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //用户协议
                startIntentBase(mActivity, "", 1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, indexs[0], indexs[0] + serviceRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //隐私协议
                startIntentBase(mActivity, "", 2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, indexs[1], indexs[1] + privacyRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //儿童隐私
                startIntentBase(mActivity, "", 3);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, indexs[2], indexs[2] + childrenRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        evvenia_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_tv_privacy_content.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_tv_privacy_content.setText(spannableString);
    }


    /**
     * 带有儿童框
     * 底部，勾选样式，文字
     */
    public void initPrivateBottom3() {
        // As in initPrivateBottom2, the bottom text is optional and its absence skips this method.
        if(evvenia_base_id_privacy_check_text == null){
            return;
        }
        String privacyRuleWord = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_private_bottom_read_children"));

        final int[] indexs = new int[3];
        indexs[0] = privacyRuleWord.indexOf(serviceRule);
        indexs[1] = privacyRuleWord.indexOf(privacyRule);
        indexs[2] = privacyRuleWord.indexOf(childrenRule);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(privacyRuleWord);

        // Same seven-character checkbox span as in initPrivateBottom2, with a text shorter than
        // seven characters simply skipping it.
        try {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    //触发checkbox的点击事件
                    if (privacyCheckBox != null) {
                        privacyCheckBox.performClick();
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_permission_protocol_text")));
                }
            }, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable e) {
            e.printStackTrace();
        }


        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //用户协议
                startIntentBase(mActivity, "", 1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, indexs[0], indexs[0] + serviceRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //隐私协议
                startIntentBase(mActivity, "", 2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, indexs[1], indexs[1] + privacyRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //儿童隐私
                startIntentBase(mActivity, "", 3);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "evvenia_base_color_privacy_policy")));
            }
        }, indexs[2], indexs[2] + childrenRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Unlike initPrivateBottom2, no click listener is set on this TextView, so outside the
        // links only the first seven characters toggle the box.
        evvenia_base_id_privacy_check_text.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_privacy_check_text.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_privacy_check_text.setText(spannableString);
    }

    /**
     * Opens GaPrivacyH5Activity, passing the function type and URL as extras under
     * ZTBaseWebActivity's keys. The callers in this class pass an empty URL with type 1 (user
     * agreement), 2 (privacy) or 3 (children), and they pass mActivity as the context.
     */
    public static void startIntentBase(@NonNull Context context, String url, int functionType) {
        Intent starter = new Intent(context, GaPrivacyH5Activity.class);
        starter.putExtra(ZTBaseWebActivity.WEB_FUNCTIONTYPE, functionType);
        starter.putExtra(ZTBaseWebActivity.WEB_URL, url);
        context.startActivity(starter);
    }

    @JavascriptInterface
    public void browser_open_url(final String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Sets isShowing true as soon as the view is built, and dismiss clears it. The three rule
     * strings are loaded here, which is why initPrivate must come after this method.
     */
    protected void initView(View view) {
        GAAntiAddictionApi.isShowing = true;
        disAgreePrivacy = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_dis_agree"));
        agreePrivacy = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_agree"));

        evvenia_base_id_tv_privacy_content = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_tv_privacy_content"));

        serviceRule = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_user_policy"));
        privacyRule = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_policy"));
        childrenRule = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_kids_policy"));

        //隐私底栏
        try {
            // The bottom bar views are optional. Any Throwable from these lookups is printed and
            // leaves the fields unassigned, and later code treats them as null.
            evvenia_base_id_privacy_check_text = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_check_text"));
            privacyCheckBox = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_check_box"));
            // A tap anywhere on the board area goes through privacyCheckBox.performClick, which
            // toggles the box just like a direct tap.
            View privacyViewBoard = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_view_board"));
            if (privacyViewBoard != null) {
                privacyViewBoard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //触发checkbox的点击事件
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the flag that initView set. The agree and disagree handlers both go through this
     * method.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        GAAntiAddictionApi.isShowing = false;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * The three setup calls depend on their order: initView assigns the views and rule strings,
     * initPrivate reads them to build the texts, and initData then wires the buttons.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows around the dialog content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view;
        // A value of "1" for KEY_PRIVACY selects the evvenia_base_layout_privacy layout. Any other
        // value selects the _p variant.
        if (TextUtils.equals(IZTLibBase.getUserInfo().get(KEY_PRIVACY), "1")) {
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_privacy"), container, false);
        } else {
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_privacy_p"), container, false);
        }
        // The inflated root is passed to initView and initBottomSmallBg, which look up their views
        // inside it.
        initView(view);
        initPrivate();
        initData();
        //缩小底部隐私
        initBottomSmallBg(view);
        return view;
    }


}

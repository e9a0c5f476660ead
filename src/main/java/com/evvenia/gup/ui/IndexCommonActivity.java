/*
 * Builds and runs the shared part of the login screens. It turns configured login-type codes into
 * three parallel lists of icon, label and code, places those entries on up to two buttons and
 * three icon slots, and sends a chosen code to the matching login flow. initLoginView must look up
 * the views and one of the two list builders must fill the lists before initBottomViewImage or
 * initBottomViewImageDefault can place anything, because the layout methods read both the view
 * fields and the lists. Third-party login results come back through thirdLoginBase and go to the
 * common success and failure handlers. A privacy checkbox and its clickable policy sentence keep
 * agreePrivacy and a stored user flag matched to the box, and onDestroy drops the lists.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ThirdLoginApi;
import com.evvenia.gup.baseAc.EVVENIABaseActivity;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.view.TipsDialog;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses supply the MVP view and presenter types. The activity itself is the click listener
 * that initLoginView registers on each login button and icon slot it finds.
 */
public abstract class IndexCommonActivity<V extends MvpView, P extends MvpPresenter<V>> extends EVVENIABaseActivity<V, P> implements View.OnClickListener {
    /**
     * Each of the three icon slots is made of a container, an icon and a label. The layout methods
     * put the slot's login-type code on the icon's tag, or "-1" when the slot is the "more" entry.
     */
    protected LinearLayout evvenia_gup_login_type_ll_position1;
    protected ImageView evvenia_gup_login_type_iv_position1;
    protected TextView evvenia_gup_login_type_tv_position1;
    protected LinearLayout evvenia_gup_login_type_ll_position2;
    protected ImageView evvenia_gup_login_type_iv_position2;
    protected TextView evvenia_gup_login_type_tv_position2;
    protected LinearLayout evvenia_gup_login_type_ll_position3;
    protected ImageView evvenia_gup_login_type_iv_position3;
    protected TextView evvenia_gup_login_type_tv_position3;
    /**
     * In initBottomViewImage these two buttons take list entries 0 and 1, each tagged with its
     * login-type code; initBottomViewImageDefault leaves them untouched.
     */
    protected Button evvenia_gup_login_btn;
    protected Button evvenia_gup_login_btn2;
    /**
     * These three lists line up by index: the drawable id, the label text and the login-type code
     * at one position describe one entry. The lists are raw, so the layout code casts drawable
     * entries to Integer and calls toString on the other two.
     */
    protected List drawableIdList;
    protected List stringIdList;
    protected List loginTypeList;
    /**
     * router sets this to false on the guest path before calling checkLoginPermission.
     */
    protected boolean isClickTVLogin = false;
    /**
     * When true, both list builders leave out phone login (code "2"), and router passes the flag
     * on to the account list screen.
     */
    protected boolean hasIndex = false;
    /**
     * Mirrors the privacy checkbox; only the checkbox's change listener in initPrivateView writes
     * it.
     */
    protected boolean agreePrivacy = false;
    protected CheckBox privacyCheckBox;
    protected TextView privacyTextView; // 隐私政策文字
    protected TipsDialog tipsDialog;
    /**
     * Row around the privacy sentence; taps on it are forwarded to the checkbox.
     */
    private View evvenia_gup_id_privacy_view_board;

    /**
     * Maps a login-type code to its flow: "0" guest, "1" account-and-password screen, "2" phone
     * login, "19" a GiantUtil hand-off, "-1" the account list, and any other code goes through the
     * GAShareType tag lookup. A null or empty code does nothing.
     */
    protected void router(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return;
        }
        if ("0".equals(loginType)) {
            // 游客登录
            isClickTVLogin = false;
            // Guest login does not open a screen here; it continues through checkLoginPermission
            // with isClickTVLogin already reset.
            checkLoginPermission();
        } else if ("1".equals(loginType)) {
            // txz 账号登录
            startActivity(new Intent(this, LoginPassportActivity.class));

        } else if ("2".equals(loginType)) {
            // 手机号登录
            try {
                // If the phone info status is non-empty, the one-key login screen opens; if it is
                // empty, the main screen opens. Both intents carry the phone-login flag set to
                // true, and both branches return at once.
                String phone = GAOneKeyLoginManager.getPhoneInfoStatus();
                if (!TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(this, OneKeyLoginActivity.class);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, true);
                    startActivity(intent);
                    return;
                } else {
                    Intent intent = new Intent(this, MainGiantActivity.class);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, true);
                    startActivity(intent);
                    return;
                }
            } catch (Throwable e) {
            }
            // Runs only when something inside the try throws, because both try branches return. It
            // falls back to the main screen with the phone-login flag so that a tap on phone login
            // still opens a screen.
            Intent intent = new Intent(this, MainGiantActivity.class);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, true);
            startActivity(intent);

        } else if ("19".equals(loginType)) {
            //飞书
            GiantUtil.gotoFeiShu(this);

        } else if ("-1".equals(loginType)) {
            // 更多跳转到账户列表
            Intent intent = new Intent(this, GupAccountListActivity.class);
            // Forwards hasIndex under the ISINDEX key, so the account list gets the same flag that
            // decided whether phone login was offered.
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISINDEX, hasIndex);
            startActivity(intent);

        } else {
            // 第三方登录：3 微信，4 QQ，5 Google，6 Facebook，7 微博，9 Twitter，10 Line，12 抖音 等
            if (!TextUtils.isEmpty(GAShareType.getLoginTagByActionId(Integer.valueOf(loginType)))) {
                // Codes for which GAShareType gives an empty or null tag are ignored. For any
                // other code the tag goes to wechatAndQQPermissionLogin. The lookup is done twice
                // with the same code.
                wechatAndQQPermissionLogin(GAShareType.getLoginTagByActionId(Integer.valueOf(loginType)));
            }
        }
    }

    /**
     * Rebuilds all three lists from scratch, one entry per recognised code, keeping the order of
     * resourceConfigList and using the large selector icons. Codes that match no branch are
     * skipped, so the lists can be shorter than the array. For example, config {"0","2","8","5"}
     * with hasIndex true gives codes ["0","5"]: "2" is filtered out and "8" is not recognised.
     */
    protected void initLoginTypeData() {
        drawableIdList = new ArrayList<Integer>();
        stringIdList = new ArrayList<String>();
        loginTypeList = new ArrayList<String>();
        // Each branch adds to all three lists together, which keeps them the same length and
        // aligned by index.
        for (int i = 0; i < resourceConfigList.length; i++) {
            if (resourceConfigList[i].equals("0")) {
                //游客登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_quickplay_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_visitor")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("1".equals(resourceConfigList[i])) {
                //txz登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_giantload_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_txz")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("2".equals(resourceConfigList[i])) {
                // Phone login is added only when hasIndex is false; with hasIndex true the code is
                // dropped from all three lists.
                if (!hasIndex) {
                    //手机登录
                    drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_phoneload_selector"));
                    stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_phone")));
                    loginTypeList.add(resourceConfigList[i]);
                }
            } else if ("3".equals(resourceConfigList[i])) {
                //微信登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_wechat_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_wx")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("4".equals(resourceConfigList[i])) {
                //QQ登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_qq_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_qq")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("5".equals(resourceConfigList[i])) {
                //Google登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_gp_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_google")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("6".equals(resourceConfigList[i])) {
                //Facebook登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_fb_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_facebook")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("7".equals(resourceConfigList[i])) {
                //微博登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_wb_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_weibo")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("9".equals(resourceConfigList[i])) {
                //Twitter登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_twitter_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_twitter")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("10".equals(resourceConfigList[i])) {
                //Line登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_line_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_line")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("12".equals(resourceConfigList[i])) {
                //抖音登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_dy_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_dy")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("19".equals(resourceConfigList[i])) {
                //飞书登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_fsload_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_fs")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("20".equals(resourceConfigList[i])) {
                //Taptap登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_taptap_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_taptap")));
                loginTypeList.add(resourceConfigList[i]);
            }
        }
    }

    /**
     * Uses the same code mapping, order and hasIndex filter as initLoginTypeData, but with the
     * small selector drawables. The labels are the same string resources. It replaces any lists
     * built earlier.
     */
    protected void initLoginTypeSmallData() {
        drawableIdList = new ArrayList<Integer>();
        stringIdList = new ArrayList<String>();
        loginTypeList = new ArrayList<String>();
        Log.i("EVVENIABaseActivity", "initLoginTypeSmallData: ");
        for (int i = 0; i < resourceConfigList.length; i++) {
            if (resourceConfigList[i].equals("0")) {
                //游客登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_quickplay_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_visitor")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("1".equals(resourceConfigList[i])) {
                //txz登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_giantload_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_txz")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("2".equals(resourceConfigList[i])) {
                // As in the large builder, phone login is left out of all three lists when
                // hasIndex is true.
                if (!hasIndex) {
                    //手机登录
                    drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_phoneload_small_selector"));
                    stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_phone")));
                    loginTypeList.add(resourceConfigList[i]);
                }
            } else if ("3".equals(resourceConfigList[i])) {
                //微信登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_wechat_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_wx")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("4".equals(resourceConfigList[i])) {
                //QQ登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_qq_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_qq")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("5".equals(resourceConfigList[i])) {
                //Google登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_gp_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_google")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("6".equals(resourceConfigList[i])) {
                //Facebook登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_fb_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_facebook")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("7".equals(resourceConfigList[i])) {
                //微博登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_wb_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_weibo")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("9".equals(resourceConfigList[i])) {
                //Twitter登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_twitter_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_twitter")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("10".equals(resourceConfigList[i])) {
                //Line登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_line_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_line")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("12".equals(resourceConfigList[i])) {
                //抖音登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_dy_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_dy")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("19".equals(resourceConfigList[i])) {
                //飞书登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_fsload_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_fs")));
                loginTypeList.add(resourceConfigList[i]);
            } else if ("20".equals(resourceConfigList[i])) {
                //Taptap登录
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_gup_image_taptap_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_taptap")));
                loginTypeList.add(resourceConfigList[i]);
            }
        }
        // Logs the finished label list, which shows which configured codes survived the filtering
        // and in what order.
        Log.i("EVVENIABaseActivity", "initLoginTypeSmallData: " + stringIdList.toString());
    }

    /**
     * 前两个登录方式放在两个按钮上，其余依次放在三个图标位置，超过五个时第三个图标显示“更多”
     */
    protected void initBottomViewImage() {
        // Worked case with 7 entries: indices 0 and 1 fill the two buttons, 2 and 3 fill slots 1
        // and 2, and at index 4 slot 3 becomes "more" because size > 5. Indices 5 and 6 match no
        // branch, so they are not shown directly. With exactly 5 entries, slot 3 shows the fifth
        // entry itself.
        int size = drawableIdList.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                //第一个
                if (evvenia_gup_login_btn == null) {
                    // A missing view skips only its own index; the loop goes on and still fills
                    // the later positions.
                    continue;
                }
                // Codes "5" and "20" get their own background drawable on the button and no label
                // text. Every other code shows its label as the button text.
                if ("5".equals(loginTypeList.get(i).toString())) {
                    evvenia_gup_login_btn.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "evvenia_gup_image_btn_google_login_selector")));
                } else if ("20".equals(loginTypeList.get(i).toString())) {
                    evvenia_gup_login_btn.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "evvenia_gup_image_btn_taptap_login_selector")));
                } else {
                    evvenia_gup_login_btn.setText(stringIdList.get(i).toString());
                }
                // The code tag is set whichever branch ran, so the button always carries the code
                // of the entry it shows.
                evvenia_gup_login_btn.setTag(loginTypeList.get(i).toString());
            } else if (i == 1) {
                //第2个
                if (evvenia_gup_login_btn2 == null) {
                    continue;
                }
                if ("5".equals(loginTypeList.get(i).toString())) {
                    evvenia_gup_login_btn2.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "evvenia_gup_image_btn_google_login_selector")));
                } else if ("20".equals(loginTypeList.get(i).toString())) {
                    evvenia_gup_login_btn2.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "evvenia_gup_image_btn_taptap_login_selector")));
                } else {
                    evvenia_gup_login_btn2.setText(stringIdList.get(i).toString());
                }
                evvenia_gup_login_btn2.setTag(loginTypeList.get(i).toString());
            } else if (i == 2) {
                //第3个
                if (evvenia_gup_login_type_iv_position1 == null) {
                    continue;
                }
                // The drawable list holds Integer resource ids, so the cast unboxes the id for
                // setImageResource.
                evvenia_gup_login_type_iv_position1.setImageResource((Integer) drawableIdList.get(i));
                evvenia_gup_login_type_tv_position1.setText(stringIdList.get(i).toString());
                // A slot's container is made visible only when an entry reaches its index. Slots
                // beyond the list size keep whatever visibility the layout gave them.
                evvenia_gup_login_type_ll_position1.setVisibility(View.VISIBLE);
                evvenia_gup_login_type_iv_position1.setTag(loginTypeList.get(i).toString());
            } else if (i == 3) {
                //第4个
                if (evvenia_gup_login_type_iv_position2 == null) {
                    continue;
                }
                evvenia_gup_login_type_iv_position2.setImageResource((Integer) drawableIdList.get(i));
                evvenia_gup_login_type_tv_position2.setText(stringIdList.get(i).toString());
                evvenia_gup_login_type_ll_position2.setVisibility(View.VISIBLE);
                evvenia_gup_login_type_iv_position2.setTag(loginTypeList.get(i).toString());
            } else if (i == 4) {
                //第5个
                if (evvenia_gup_login_type_iv_position3 == null) {
                    continue;
                }
                evvenia_gup_login_type_ll_position3.setVisibility(View.VISIBLE);
                // With more than five entries, slot 3 stops showing entry 4 and becomes the "more"
                // entry. Its tag "-1" is the code that router sends to the account list.
                if (size > 5) {
                    String loginMore = getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_more"));
                    evvenia_gup_login_type_iv_position3.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_more_small_selector"));
                    evvenia_gup_login_type_tv_position3.setText(loginMore);
                    evvenia_gup_login_type_iv_position3.setTag("-1");
                } else {
                    evvenia_gup_login_type_iv_position3.setImageResource((Integer) drawableIdList.get(i));
                    evvenia_gup_login_type_tv_position3.setText(stringIdList.get(i).toString());
                    evvenia_gup_login_type_iv_position3.setTag(loginTypeList.get(i).toString());
                }
            }
        }
    }

    /**
     * Places entries only in the three icon slots and never touches the buttons. sizeMax sets when
     * slot 3 switches to "more". For example, with sizeMax 3: four entries fill slots 1 and 2 with
     * the first two and show "more" in slot 3; three entries fill all three slots directly.
     */
    protected void initBottomViewImageDefault(int sizeMax) {
        int size = drawableIdList.size();
        // A single entry goes into the middle slot 2, not slot 1, and the method returns early.
        // With zero entries the loop never runs and no slot changes.
        if (size == 1) {
            if (evvenia_gup_login_type_iv_position2 == null) {
                return;
            }
            evvenia_gup_login_type_iv_position2.setImageResource((Integer) drawableIdList.get(0));
            evvenia_gup_login_type_tv_position2.setText(stringIdList.get(0).toString());
            evvenia_gup_login_type_ll_position2.setVisibility(View.VISIBLE);
            evvenia_gup_login_type_iv_position2.setTag(loginTypeList.get(0).toString());
            return;
        }
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                //第一个
                if (evvenia_gup_login_type_iv_position1 == null) {
                    continue;
                }
                evvenia_gup_login_type_iv_position1.setImageResource((Integer) drawableIdList.get(i));
                evvenia_gup_login_type_tv_position1.setText(stringIdList.get(i).toString());
                evvenia_gup_login_type_ll_position1.setVisibility(View.VISIBLE);
                evvenia_gup_login_type_iv_position1.setTag(loginTypeList.get(i).toString());
            } else if (i == 1) {
                //第2个
                if (evvenia_gup_login_type_iv_position2 == null) {
                    continue;
                }
                evvenia_gup_login_type_iv_position2.setImageResource((Integer) drawableIdList.get(i));
                evvenia_gup_login_type_tv_position2.setText(stringIdList.get(i).toString());
                evvenia_gup_login_type_ll_position2.setVisibility(View.VISIBLE);
                evvenia_gup_login_type_iv_position2.setTag(loginTypeList.get(i).toString());
            } else if (i == 2) {
                //第3个
                if (evvenia_gup_login_type_iv_position3 == null) {
                    continue;
                }
                evvenia_gup_login_type_ll_position3.setVisibility(View.VISIBLE);
                // Once the list is longer than sizeMax, the third slot shows "more" tagged "-1" in
                // place of entry 2, and later entries are not shown directly.
                if (size > sizeMax) {

                    String loginMore = getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_more"));
                    evvenia_gup_login_type_iv_position3.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_more_small_selector"));
                    evvenia_gup_login_type_tv_position3.setText(loginMore);
                    evvenia_gup_login_type_iv_position3.setTag("-1");
                } else {
                    evvenia_gup_login_type_iv_position3.setImageResource((Integer) drawableIdList.get(i));
                    evvenia_gup_login_type_tv_position3.setText(stringIdList.get(i).toString());
                    evvenia_gup_login_type_iv_position3.setTag(loginTypeList.get(i).toString());
                }
            }
        }
    }

    /**
     * Looks up the buttons and slot views by resource name. Any of them can be null when a layout
     * lacks that id, and the null checks here and in the layout methods allow for that. It must
     * run before the layout methods; otherwise the view fields are null and every index is
     * skipped.
     */
    public void initLoginView() {
        evvenia_gup_login_btn = findCastViewById("evvenia_gup_login_btn");
        evvenia_gup_login_btn2 = findCastViewById("evvenia_gup_login_btn2");

        evvenia_gup_login_type_ll_position1 = findCastViewById("evvenia_gup_login_type_ll_position1");
        evvenia_gup_login_type_ll_position2 = findCastViewById("evvenia_gup_login_type_ll_position2");
        evvenia_gup_login_type_ll_position3 = findCastViewById("evvenia_gup_login_type_ll_position3");

        evvenia_gup_login_type_iv_position1 = findCastViewById("evvenia_gup_login_type_iv_position1");
        evvenia_gup_login_type_iv_position2 = findCastViewById("evvenia_gup_login_type_iv_position2");
        evvenia_gup_login_type_iv_position3 = findCastViewById("evvenia_gup_login_type_iv_position3");

        evvenia_gup_login_type_tv_position1 = findCastViewById("evvenia_gup_login_type_tv_position1");
        evvenia_gup_login_type_tv_position2 = findCastViewById("evvenia_gup_login_type_tv_position2");
        evvenia_gup_login_type_tv_position3 = findCastViewById("evvenia_gup_login_type_tv_position3");

        // The icon and the label of a slot both send taps to this activity. Each label starts as
        // GONE, so until something makes it visible only the icon shows, even though the layout
        // methods set its text.
        if (evvenia_gup_login_type_ll_position1 != null) {
            evvenia_gup_login_type_iv_position1.setOnClickListener(this);
            evvenia_gup_login_type_tv_position1.setOnClickListener(this);
            evvenia_gup_login_type_ll_position1.setGravity(Gravity.CENTER);
            evvenia_gup_login_type_tv_position1.setVisibility(View.GONE);
        }
        if (evvenia_gup_login_type_ll_position2 != null) {
            evvenia_gup_login_type_ll_position2.setGravity(Gravity.CENTER);
            evvenia_gup_login_type_tv_position2.setOnClickListener(this);
            evvenia_gup_login_type_iv_position2.setOnClickListener(this);
            evvenia_gup_login_type_tv_position2.setVisibility(View.GONE);
        }
        if (evvenia_gup_login_type_ll_position3 != null) {
            evvenia_gup_login_type_ll_position3.setGravity(Gravity.CENTER);
            evvenia_gup_login_type_tv_position3.setOnClickListener(this);
            evvenia_gup_login_type_iv_position3.setOnClickListener(this);
            evvenia_gup_login_type_tv_position3.setVisibility(View.GONE);
        }
        // The buttons are optional; a layout without them still gets working icon slots.
        if (evvenia_gup_login_btn != null) {
            evvenia_gup_login_btn.setOnClickListener(this);
        }
        if (evvenia_gup_login_btn2 != null) {
            evvenia_gup_login_btn2.setOnClickListener(this);
        }
    }

    /**
     * Starts a third-party login of the given type. Both onFailure overloads go to
     * onCommonFailure, ignoring the JSON payload; onSuccess goes to onCommonSuccess; verification
     * callbacks do nothing here.
     */
    @Override
    protected void thirdLoginBase(int type, String isOldSignature) {
        ThirdLoginApi.thirdLogin(type, isOldSignature, new ResponseCallback() {
            @Override
            public void onFailure(int returnCode, String msg, JSONObject jsonObj) {
                onCommonFailure(returnCode, msg);
            }

            @Override
            public void onFailure(int returnCode, String msg) {
                onCommonFailure(returnCode, msg);
            }

            @Override
            public void onSuccess(int returnCode, JSONObject jsonObj, String msg) {
                onCommonSuccess(jsonObj, msg);
            }

            @Override
            public void onVerification(int code, JSONObject jsonObj) {

            }
        });
    }

    /**
     * Dismisses the progress dialog first on every path. Code 412 goes to onCheckSupport with no
     * toast and no login-complete call. Any other code shows the message and then reports
     * completion to the SDK with code 1 and an empty AccountBean, except when the current screen
     * is GupMobileSmsActivity.
     */
    public void onCommonFailure(int returnCode, String msg) {
        dismissDialog();
        if (412 == returnCode) {
            onCheckSupport(returnCode, msg);
        } else {
            showToast(msg);
            if (this instanceof GupMobileSmsActivity) {
                //发送验证码界面不走登录失败
                return;
            }
            GiantSdkApi.getInstance().onLoginComplete(GiantInvocation.UI, this, 1, new AccountBean());
        }
    }

    /**
     * Dismisses the dialog before showing the network error, so the error is not covered by the
     * progress dialog.
     */
    public void onCommonNetError(Throwable tr) {
        dismissDialog();
        showNetError(tr);
    }

    /**
     * Passes the response JSON and message to loginAutoOrSwitchData as a UI invocation. toString
     * is called on the object, so the object must not be null.
     */
    public void onCommonSuccess(JSONObject object, String msg) {
        if (!TextUtils.isEmpty(object.toString())) {
            GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, this, object, msg);
        }
    }

    /**
     * 初始化隐私权限勾选控件
     */
    protected void initPrivateView(final String clickPolicyEventId, final String gaSelectEventId) {
        // clickPolicyEventId is recorded on a tap of any of the three policy links, and
        // gaSelectEventId on every checkbox change. The text view and checkbox may each be
        // missing, and every block below checks its own view.
        privacyTextView = findCastViewById("evvenia_gup_id_privacy_check_text");
        privacyCheckBox = findCastViewById("evvenia_gup_id_privacy_check_box");

        if (privacyTextView != null) {
            // 整条点击事件
            evvenia_gup_id_privacy_view_board = findCastViewById("evvenia_gup_id_privacy_view_board");
            // The board and end views call performClick rather than setChecked, so a tap there
            // toggles the box and fires its change listener just like a direct tap.
            if (evvenia_gup_id_privacy_view_board != null) {
                evvenia_gup_id_privacy_view_board.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }
                });
            }

            // 末尾空白区域也监听点击
            View evvenia_gup_id_privacy_view_board_end = findCastViewById("evvenia_gup_id_privacy_view_board_end");
            if (evvenia_gup_id_privacy_view_board_end != null) {
                evvenia_gup_id_privacy_view_board_end.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }
                });
            }
        }

        if (privacyCheckBox != null) {
            privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tracking call sits in its own try, so a JSON or tracking failure cannot
                    // stop the agreePrivacy and stored-flag updates below it.
                    try {
                        JSONObject params = new JSONObject();
                        params.put("ga_select", isChecked ? "1" : "0");
                        ZTBuriedPoint.sdkBuriedPoint(gaSelectEventId, params.toString());
                    } catch (Throwable e) {
                    }
                    agreePrivacy = isChecked;

                    // The stored "gup_privacy_checked" value follows each toggle as "1" or "0",
                    // next to the in-memory agreePrivacy.
                    if (isChecked) {
                        IZTLibBase.getUserInfo().set("gup_privacy_checked", "1");
                    } else {
                        IZTLibBase.getUserInfo().set("gup_privacy_checked", "0");
                    }
                }
            });
        }

        if (privacyTextView != null) {
            String readPoleasy = ResourceUtil.getStringForResName(this, "evvenia_gup_string_please_login_read");
            String userpoleasy = ResourceUtil.getStringForResName(this, "evvenia_base_string_privacy_user_policy");
            String separator = ResourceUtil.getStringForResName(this, "evvenia_gup_string_private_separator");
            String dataprivate = ResourceUtil.getStringForResName(this, "evvenia_base_string_privacy_policy");
            String childrenPolicy = ResourceUtil.getStringForResName(this, "evvenia_base_string_kids_policy");

            // The sentence is built as prefix + user policy + separator + privacy policy +
            // separator + kids policy. indexOf finds the start of each span. For example, with a
            // 10-character prefix, a 6-character user-policy title and a 1-character separator,
            // the user-policy span is 10..16 and the privacy span starts at 17. indexOf returns
            // the first match, so a title that also appears earlier in the sentence would be found
            // there.
            String allString = readPoleasy + userpoleasy + separator + dataprivate + separator+ childrenPolicy;
            int indexOfPoleasy = allString.indexOf(userpoleasy);
            int indexOfPrivate = allString.indexOf(dataprivate);
            int indexOfKidsPolicy = allString.indexOf(childrenPolicy);
            SpannableStringBuilder builder = new SpannableStringBuilder(allString);

            try {
                // 点击前面的文字也切换勾选
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The prefix keeps the content colour and has no underline; only the three
                        // policy titles below use the blue link colour.
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(ResourceUtil.getColorId(IndexCommonActivity.this, "evvenia_gup_color_font_content_67")));
                    }
                }, 0, readPoleasy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // 用户协议
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint(clickPolicyEventId, "");
                    // The number passed here decides which document startIntentBase opens; the
                    // other two links differ only in this argument.
                    GiantUtil.startIntentBase(IndexCommonActivity.this, "", 1);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(ResourceUtil.getColorId(IndexCommonActivity.this, "evvenia_gup_color_font_content_blue_f3")));
                }
            }, indexOfPoleasy, indexOfPoleasy + userpoleasy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 隐私政策
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint(clickPolicyEventId, "");
                    GiantUtil.startIntentBase(IndexCommonActivity.this, "", 2);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(ResourceUtil.getColorId(IndexCommonActivity.this, "evvenia_gup_color_font_content_blue_f3")));
                }
            }, indexOfPrivate, indexOfPrivate + dataprivate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 适龄儿童披露
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint(clickPolicyEventId, "");
                    GiantUtil.startIntentBase(IndexCommonActivity.this, "", 3);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(ResourceUtil.getColorId(IndexCommonActivity.this, "evvenia_gup_color_font_content_blue_f3")));
                }
            }, indexOfKidsPolicy, indexOfKidsPolicy + childrenPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // ClickableSpan onClick only fires when the TextView has LinkMovementMethod. The
            // transparent highlight colour removes the tinted background shown while a link is
            // pressed.
            privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            privacyTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            privacyTextView.setText(builder);
        }
    }

    /**
     * super runs first, then each list is cleared and set to null. After this, a layout method
     * would need a list builder to run again before it could read the lists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (drawableIdList != null) {
            drawableIdList.clear();
            drawableIdList = null;
        }
        if (stringIdList != null) {
            stringIdList.clear();
            stringIdList = null;
        }
        if (loginTypeList != null) {
            loginTypeList.clear();
            loginTypeList = null;
        }
    }
}

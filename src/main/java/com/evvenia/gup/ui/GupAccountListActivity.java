/*
 * Shows alternative login types as icon rows and routes a tap to the chosen type; it also runs
 * guest login through AccountListPresenter and handles the captcha retry. initData sets the title
 * bar, reads the index flag from the intent, runs initConfig and initLoginTypeData, and then
 * builds the rows from drawableIdList and loginTypeList, which must line up by index. Guest login
 * starts in permissionGranted with the saved visitor info. The presenter answers through the
 * onGuest callbacks, and a verification-image answer opens a captcha dialog that repeats the call
 * with the captcha id and code.
 */
package com.evvenia.gup.ui;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.AccountListView;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.presenter.AccountListPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.view.GiantCaptchaDialog;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.evvenia.gup.view.layout.AccountLayoutService;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import org.json.JSONException;
import org.json.JSONObject;

public class GupAccountListActivity extends IndexCommonActivity<AccountListView, AccountListPresenter> implements
        View.OnClickListener, LoginConvertView, AccountListView {
    /**
     * Container that the row views are added to; its child count decides whether it is centred.
     */
    private LinearLayout evvenia_gup_id_accounttype_ll;

    @Override
    protected int setLayout() {
        return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_account_list");
    }

    @NonNull
    @Override
    public AccountListPresenter createPresenter() {
        return new AccountListPresenter();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks on views using this listener go only to checkDoubleClick, keyed by the view id.
        this.checkDoubleClick(id);
    }


    @Override
    protected void initView() {
        // Tracks screen entry with an empty payload; onResume sends the same event id with
        // p_status 1.
        ZTBuriedPoint.sdkBuriedPoint("10004", "");
        evvenia_gup_id_accounttype_ll = (LinearLayout) findCastViewById("evvenia_gup_id_accounttype_ll");
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        GupTitleViewUtils.setViewTitle(this, getResources().getString(ResourceUtil.getStringId(this,
                "evvenia_gup_string_login_chose_title")), true, new GupTitleViewUtils.GupButtonBack() {
            @Override
            public void backSuccess() {
                // Back tracks 11019 and closes the screen, while the close callback only tracks
                // 11042.
                ZTBuriedPoint.sdkBuriedPoint("11019", "");
                GupAccountListActivity.this.finish();
            }
        }, new GupTitleViewUtils.GupCloseCallBack() {
            @Override
            public void success() {
                ZTBuriedPoint.sdkBuriedPoint("11042", "");
            }
        });
        try {
            // A missing extra gives false; any exception from the intent is ignored and hasIndex
            // keeps its prior value.
            hasIndex = getIntent().getBooleanExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISINDEX, false);
        } catch (Exception e) {
        }
        this.initConfig();
        this.initLoginTypeData();

            try {
                // Reads drawableIdList after initConfig and initLoginTypeData have run; rows are
                // built only when it has more than two entries, because the loop never starts
                // below index 2.
                if (drawableIdList.size() > 2){
                    initAccountListView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    private void initAccountListView() {
        View view;
        int checkListSize = DBManager.getInstance(this).queryAll().size();
        // Rows start at index 2, so entries 0 and 1 never become rows.
        int idx = 2;
        // 未配置手机登录且无本地账号时跳过前两项
        if (!AccountLayoutService.checkIsConfigMobile(resourceConfigList) && (AccountLayoutService.checkIsConfigMobile(resourceConfigList) || checkListSize <= 0)) {
            idx += 2;
        }

        for (int i = idx; i < drawableIdList.size(); i++) {
            view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_account_list_item"), null);
            ImageView typeIcon = (ImageView) view.findViewById(ResourceUtil.getId(this, "evvenia_gup_id_accounttype_iv"));
            typeIcon.setImageResource((Integer) drawableIdList.get(i));
            // The tag is the login type at the same index, so loginTypeList must be at least as
            // long as drawableIdList.
            view.setTag(loginTypeList.get(i).toString());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = v.getTag() == null ? "" : v.getTag().toString();
                    //埋点
                    try {
                        JSONObject da = new JSONObject();
                        da.put("ga_type", type);
                        ZTBuriedPoint.sdkBuriedPoint("11018", da.toString());
                    } catch (Throwable ignored) {
                    }

                    // Type "2" finishes this screen before routing; other types route while the
                    // screen stays open.
                    if ("2".equals(type)) {
                        GupAccountListActivity.this.finish();
                    }
                    GupAccountListActivity.this.router(type);
                }
            });

            evvenia_gup_id_accounttype_ll.addView(view);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) evvenia_gup_id_accounttype_ll.getLayoutParams();
        // With fewer than four rows the list is centred, otherwise the layout's own gravity stays.
        // Example: five entries starting at 2 give three rows, so the list is centred. The cast
        // requires the container's parent to be a FrameLayout.
        if (evvenia_gup_id_accounttype_ll.getChildCount() < 4) {
            layoutParams.gravity = Gravity.CENTER;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loginConvertSuccess() {
        this.dismissDialog();
    }

    @Override
    public void loginConvertFailure(int resultCode) {
        this.dismissDialog();
        // Closes the dialog opened by showDialog and shows a server-failure message built from the
        // result code with no detail text.
        this.showToast(ZTException.ServerFail((String) null, resultCode));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JSONObject mObject = new JSONObject();
            mObject.put("p_status", "1");
            ZTBuriedPoint.sdkBuriedPoint("10004", mObject.toString());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void permissionGranted() {
        this.showDialog();
        String loginInfo = ZTSharedPrefs.getString(this, "giant_visitor_login_info");
        // Starts guest login with the stored visitor info and no captcha id or code.
        this.getPresenter().guestLogin(this, loginInfo, (String) null, (String) null);
    }

    @Override
    public void onGuestSuccess(JSONObject msgJson, String info) {
        // Passes the guest result and info to GiantUtil.vistorLoginOK with the UI invocation type;
        // msgJson must be non-null because toString is called on it.
        if (!TextUtils.isEmpty(msgJson.toString())) {
            GiantUtil.vistorLoginOK(GiantInvocation.UI, this, msgJson, info);
        }
    }

    @Override
    public void onGuestFailure(int resultCode, String resultMessage) {
        // Guest failures and network errors reuse the common handlers.
        this.onCommonFailure(resultCode, resultMessage);
    }

    @Override
    public void onGuestNetError(Throwable throwable) {
        this.onCommonNetError(throwable);
    }

    @Override
    public void onGuestVerificationImage(int resultCode, JSONObject resultJSON) {
        this.dismissDialog();
        // The server detail, if present, is shown as a toast before the captcha dialog opens; a
        // detail that cannot be read is only logged.
        if (resultJSON != null && resultJSON.has("detail")) {
            try {
                this.showToast(ZTException.ServerFail(resultJSON.getString("detail"), resultCode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        GiantCaptchaDialog giantCaptchaDialog = new GiantCaptchaDialog(this);
        giantCaptchaDialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String captchaId, String captchaCode) {
                // Retries guest login with freshly read visitor info plus the captcha id and code,
                // showing the dialog again.
                GupAccountListActivity.this.showDialog();
                String loginInfo = ZTSharedPrefs.getString(GupAccountListActivity.this, "giant_visitor_login_info");
                GupAccountListActivity.this.getPresenter().guestLogin(GupAccountListActivity.this, loginInfo, captchaId, captchaCode);
            }
        });
        giantCaptchaDialog.show();
    }

}

/*
 * Shared base for the SDK's full-screen login and account screens. It passes every Activity
 * lifecycle callback to a lazily created Mosby MVP delegate, while subclasses supply the layout,
 * presenter, initView and initData. onCreate fixes the setup order: saved-state restore, full
 * screen, language, orientation, content view, then the subclass init hooks and the bottom
 * background. onSaveInstanceState stores the login button configuration and language that onCreate
 * reads back. The class also holds shared helpers: one reused loading dialog, background bitmaps
 * that onDestroy recycles, an SMS resend countdown, network-error toasts with analytics reporting,
 * and a third-party login callback.
 */
package com.evvenia.gup.baseAc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantCountTimer;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.utils.UIUtils;
import com.evvenia.gup.widget.GiantToast;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegate;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegateCallback;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegateImpl;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.quadania.mobileappsdk.sdk.view.GAPopupUtils;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.RegexUtils;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：主界面基类
 */
public abstract class EVVENIABaseActivity<V extends MvpView, P extends MvpPresenter<V>> extends Activity implements ActivityMvpDelegateCallback<V, P>, MvpView {
    /**
     * Set to this activity in onCreate and passed to getActivityName when the third-party login
     * callback logs a failure.
     */
    protected Activity mContext;
    private LoadingDialog loadingDialog;


    /**
     * 公共常量
     */
    protected static final String TAG = "EVVENIABaseActivity";
    protected static final Integer GIANT_SWITCH_UPDATE_UI = 0x80;
    protected static final int MAX_RESOUECE_LIST = 4;

    /**
     * 输入资源对应的id
     */
    protected static final String GIANT_VISTORS = "0"; //游客登陆
    protected static final String GIANT_NORMAL = "1";//普通登录
    protected static final String GIANT_MOBILE = "2";//手机登陆
    protected static final String GIANT_WECHAT = "3";//微信登陆
    protected static final String GIANT_QQ = "4";//QQ登录
    protected static final String GIANT_GP = "5";//gp登陆
    protected static final String GIANT_LINE = "10";//line登录
    protected static final String GIANT_TWITTER = "9";//twitter 登陆
    protected static final String GIANT_INS = "11";//instagram登录
    protected static final String GIANT_DY = "12";//抖音登录
    protected static final String GIANT_WB = "7";//W B登录
    protected static final String GIANT_FB = "6";//f facebbok 登录
    protected static final String GIANT_FS = "19";//FS登录
    protected static final String GIANT_QW = "17";//qw登陆
    protected static final String GIANT_TAPTAP = "20";//taptap登陆

    /**
     * Static, so one value is shared by every instance; initConfig prefers it over the user info
     * config when it is non-empty.
     */
    public static String configSave = null;//配置文件备份，用于活化
    protected boolean nextPage = false;//用于下一步登陆
    protected boolean retainInstance;  //屏幕变换记录
    protected String[] resourceConfigList; //资源列表
    /**
     * Created lazily by getMvpDelegate; every lifecycle forward goes through that getter rather
     * than this field directly.
     */
    protected ActivityMvpDelegate mvpDelegate; //代理对象
    protected P presenter;           //代理协议
    public GiantCountTimer mGiantCountTimer;
    public Bitmap bottomBitmap;                  //底层背景
    public View evvenia_gup_main_lay_bg;                 //底层view

    public Bitmap topBitmap;                  //顶层背景
    public View evvenia_gup_main_lay_top_bg;                 //顶层view

    public Bitmap btnBitmap;                  //按钮背景

    /**
     * Raw pipe-separated button configuration; saved to and restored from the instance state
     * bundle under CONFIG_UI_BUTTON.
     */
    private String loginButtonNumber;             //存储配置
    private String localLanguage;                //存储语言

    private static final String CONFIG_UI_BUTTON = "config_ui_button";//配置文件备份，用于活化
    private static final String CONFIG_LANGUAGE_SDK = "config_languae_sdk_giant";        //语言环境备份，用于活化


    /**
     * -1 means no click has been recorded yet, so the first call to checkDoubleClick can never
     * report a double click.
     */
    public int firstClickID = -1;
    /**
     * Returns true only when clickID equals the previous click's ID and GiantUtil reports a fast
     * double click; the ID is recorded on every call, so clicking button 3 then button 5 quickly
     * returns false because the IDs differ.
     */
    public boolean checkDoubleClick(int clickID) {
        boolean ret = firstClickID == clickID && GiantUtil.isFastDoubleClick();
        firstClickID = clickID;
        return ret;
    }

    public void initFinishBtn(View view){
        initFinishBtn(view,null);
    }
    public void initFinishBtn(View view , String btn ){
        // When btn is null or empty, the default evvenia_gup_btn_all drawable is used, decoded at
        // 200x80.
        btnBitmap = UIUtils.setViewBackground(getResources(), ResourceUtil.getDrawableId(EVVENIABaseActivity.this, TextUtils.isEmpty(btn )?"evvenia_gup_btn_all":btn), 200, 80);
        view.setBackground(new BitmapDrawable(getResources(), btnBitmap));

    }

    /**
     * 构件底层背景
     */
    public void initBottomBg() {

        // The lookup goes through ResourceUtil by name, so a layout without this view yields null
        // and the background step is skipped.
        evvenia_gup_main_lay_bg = findCastViewById("evvenia_gup_main_lay_bg");
        try {
            if (evvenia_gup_main_lay_bg != null) {

                // A result of 0 means the drawable was not found, in which case no bitmap is
                // decoded and the view keeps its current background.
                int back_evvenia_gup_main_ui_bg = ResourceUtil.getDrawableId(this, "evvenia_base_main_ui_bg");
                if (back_evvenia_gup_main_ui_bg != 0) {
                    bottomBitmap = UIUtils.setViewBackground(getResources(), back_evvenia_gup_main_ui_bg, 480, 480);
                    evvenia_gup_main_lay_bg.setBackground(new BitmapDrawable(getResources(), bottomBitmap));
                }
            }

        } catch (Throwable mError) {

        }

    }

    /**
     * 构件顶层背景
     */
    public void initTopBg() {

        // Unlike initBottomBg, this has neither a zero check on the drawable ID nor a try/catch,
        // so decoding failures propagate to the caller; onCreate does not call it, so subclasses
        // opt in.
        evvenia_gup_main_lay_top_bg = findCastViewById("evvenia_gup_main_lay_top_bg");
        if (evvenia_gup_main_lay_top_bg != null) {
            topBitmap = UIUtils.setViewBackground(getResources(), ResourceUtil.getDrawableId(EVVENIABaseActivity.this, "evvenia_base_main_ui_bg3"), getDimensId("evvenia_gup_width"), getDimensId("evvenia_gup_height"));
            evvenia_gup_main_lay_top_bg.setBackground(new BitmapDrawable(getResources(), topBitmap));
        }
    }


    /**
     * 获取dimen资源id
     *
     * @param zDimen 维度id
     * @return
     */
    private int getDimensId(String zDimen) {
        // Resolves a dimen by name in this app's package; getIdentifier returns 0 when no such
        // resource exists.
        return getResources().getIdentifier(zDimen, "dimen", getPackageName());
    }

    protected abstract void initData();

    protected abstract void initView();

    /**
     * 界面布局
     *
     * @return
     */
    protected abstract int setLayout();


    @Override
    @NonNull
    public abstract P createPresenter();


    /**
     * 初始化配置文件
     */
    public void initConfig() {
        try {
            // The list is built only while it is null, so a list restored in onCreate or from an
            // earlier call is kept and only logged.
            if (resourceConfigList == null || resourceConfigList.length < 0) {
                // Falls back to the user info key config.login_button_list when no static backup
                // is set; an exception here, such as from missing user info, lands in the catch
                // and leaves the list unchanged.
                loginButtonNumber = StringUtils.isEmpty(configSave) ? IZTLibBase.getUserInfo().get("config.login_button_list") : configSave; //配置文件顺序
                if (!TextUtils.isEmpty(loginButtonNumber)) {
                    // Splits on the literal pipe character, so a value of "1|6|3" gives the three
                    // entries "1", "6" and "3".
                    resourceConfigList = RegexUtils.getSplits(loginButtonNumber, "\\|"); //便于下次使用
                } else {
                    Log.e(TAG, "button config null ");
                    // Default order when nothing is configured: visitor, normal and mobile login.
                    resourceConfigList = new String[]{GIANT_VISTORS, GIANT_NORMAL, GIANT_MOBILE};
                }
            } else {
                GiantSDKLog.getInstance().e("resourceConfigList  has exist ");
            }
        } catch (Exception mException) {
            Log.e(TAG, "" + mException.getMessage());
        }
    }

    protected void showDialog() {
        showDialog(null, true);
    }

    protected void showDialog(boolean cancelable) {
        showDialog(null, cancelable);
    }

    /**
     * Runs on the UI thread so it can be called from background callbacks; any failure while
     * building or showing the dialog is swallowed.
     */
    protected void showDialog(final String message, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The dialog is built only once per activity, so the message of later calls is
                    // ignored and the first title stays.
                    if (loadingDialog == null) {

                        //加载LoadingView
                        loadingDialog = new LoadingDialog(EVVENIABaseActivity.this);
                        if (TextUtils.isEmpty(message)) {
                            loadingDialog.setTitle(ResourceUtil.getStringForResName(EVVENIABaseActivity.this, "evvenia_base_webview_data_loading"));
                        } else {
                            loadingDialog.setTitle("" + message);
                        }
                    }
                    // Non-cancelable is applied to the shared dialog and never reset, so after one
                    // call with false, later calls with true still get a dialog that cannot be
                    // dismissed by touch or back.
                    if (!cancelable) {
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCancelable(false);
                    }

                    // Skipped while already showing or while the activity is finishing, which
                    // avoids a second show and a window attach on a dying activity.
                    if (!loadingDialog.isShowing() && !EVVENIABaseActivity.this.isFinishing()) {

                        loadingDialog.show();
                    }

                } catch (Throwable mE2) {
                }

            }
        });

    }

    /**
     * 第3方登陆
     */
    protected void wechatAndQQPermissionLogin(String channal) {

        // The result arrives asynchronously through mMShareSDKCallback, which ends with
        // thirdLoginBase on success.
        MShareSDK mMShareSDKImpl = MShareSDK.getInstance();
        mMShareSDKImpl.doLogin(EVVENIABaseActivity.this, channal, mMShareSDKCallback);
    }

    /**
     * 第3方的回调
     */
    protected MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        // Every branch first tears down the current share platform through mShareSDKDestroy, then
        // reports the outcome.
        @Override
        public void onCancel(int requstCode, String errorMsg) {
            mShareSDKDestroy();
            GiantSDKLog.getInstance().i("EVVENIABaseActivity mMShareSDKCallback onCancel, login failed，activity = " + getActivityName(mContext));
            GiantSDKLog.getInstance().i("activity is displaying,no -1 errorCode sent");
            // Cancellation is reported to the host with code -2 and the platform's message.
            ZTLibGiant.sendGiantMessage(-2, errorMsg);

        }

        @Override
        public void onError(int requstCode, String error) {
            mShareSDKDestroy();
            GiantSDKLog.getInstance().i("EVVENIABaseActivity mMShareSDKCallback onError, login failed，activity = " + getActivityName(mContext));
            GiantSDKLog.getInstance().i("activity is displaying,no -1 errorCode sent");
            // A third-party error is reported with code -3, which keeps it apart from the -2 used
            // for cancellation.
            ZTLibGiant.sendGiantMessage(-3, error);

        }

        @Override
        public void onSuccess(int requstCode, String accountInfo) {
            mShareSDKDestroy();
            // Success is not reported here; it is handed to the thirdLoginBase hook, which does
            // nothing unless a subclass overrides it.
            thirdLoginBase(requstCode, accountInfo);
        }
    };


    /**
     * 第三方登陆回传值处理
     *
     * @param requestCode
     * @param accountInfo
     */
    protected void thirdLoginBase(int requestCode, String accountInfo) {

    }

    /**
     * 获取FindViewById
     *
     * @param id
     * @param <T>
     * @return
     */
    public <T> T findCastViewById(String id) {
        // Unchecked cast: a type mismatch surfaces as a ClassCastException at the caller's
        // assignment, and a missing view gives null.
        return (T) findViewById(ResourceUtil.getId(this, id));
    }

    /**
     * Only dismisses; the dialog instance is kept for reuse by the next showDialog and is released
     * in onDestroy.
     */
    protected void dismissDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch (Throwable mE3) {
                    mE3.printStackTrace();
                }

            }
        });
    }

    /**
     * 检测劫持
     */
    private void checkHijack() {

        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the one currently in front.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = mActivityManager.getRunningTasks(1);
        if (runningTaskInfo != null) {

            String topActivityPackage = runningTaskInfo.get(0).topActivity.getPackageName();

            Log.d(TAG, "onPause ｜ topActivityPackage: " + topActivityPackage);


            // The flag is set only when the front task belongs to this package; nothing in this
            // class clears it.
            if (topActivityPackage.equalsIgnoreCase(this.getPackageName())) {
                /**
                 * 检查前台显示任务
                 */
                isCheckRunning = true;
            }
        }

    }

    private boolean isCheckRunning = false;

    private void checkToast() {

        // Shows the warning toast only after checkHijack has set the flag.
        if (!isCheckRunning) {
            return;
        }
        Context mC = getApplicationContext();
        CharSequence errorInfo = "检测到窗口被劫持";
        int duration = Toast.LENGTH_SHORT;

        Toast mT = Toast.makeText(mC, errorInfo, duration);
        mT.show();
    }


    /**
     * Always returns null, so no custom object is carried across a configuration change through
     * this method.
     */
    public Object getLastCustomNonConfigurationInstance() {
        return null;
    }

    @Override
    public boolean isRetainInstance() {
        return retainInstance;
    }

    /**
     * Lets the delegate react to setContentView; delegate errors are swallowed so a layout change
     * never crashes the screen.
     */
    public void onContentChanged() {
        super.onContentChanged();
        try {
            getMvpDelegate().onContentChanged();
        } catch (Throwable e2) {
        }
    }

    /**
     * Overrides without calling super, so the back key does nothing on these screens unless a
     * subclass handles it.
     */
    public void onBackPressed() {
    }

    @Override
    @NonNull
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
    }

    /**
     * 获取V
     */
    @Override
    @NonNull
    public V getMvpView() {
        // Assumes the concrete subclass implements V; otherwise the cast fails when the delegate
        // uses the view.
        return (V) this;
    }

    @NonNull
    protected ActivityMvpDelegate<V, P> getMvpDelegate() {
        // Lazy creation means the delegate exists from the first lifecycle call in onCreate
        // onward.
        if (mvpDelegate == null) {
            mvpDelegate = new ActivityMvpDelegateImpl(this);
        }

        return mvpDelegate;
    }

    @Override
    public Object onRetainNonMosbyCustomNonConfigurationInstance() {
        return null;
    }

    @Override
    public final Object getNonMosbyLastCustomNonConfigurationInstance() {
        // Final so subclasses cannot bypass the delegate when reading a retained non-Mosby object.
        return getMvpDelegate().getNonMosbyLastCustomNonConfigurationInstance();
    }

    @Override
    public boolean shouldInstanceBeRetained() {
        // Retention happens only when setRetainInstance(true) was called and the activity is being
        // recreated for a configuration change, not when it is finished for good.
        if (retainInstance && isChangingConfigurations()) {
            return true;
        }

        return false;
    }

    @Override
    public void setRetainInstance(boolean retain) {
        this.retainInstance = retain;
    }

    /**
     * 获取Activity名称
     *
     * @param mContext
     * @return
     */
    private String getActivityName(Activity mContext) {
        // Returns the text "Null" instead of failing, because the login callback can fire before
        // mContext is set.
        if (null == mContext) {
            return "Null";
        }

        return mContext.getLocalClassName();
    }


    /**
     * The timer field is replaced by a new timer each call; endTime is in seconds, so 60 gives a
     * 60000 ms countdown, and 0 or a negative value uses the timer's own default length.
     */
    public void sendCaptchaSucc(long endTime, TextView countTime, GiantCountTimer.TimeOverNotify app) {
        mGiantCountTimer = null;
        if (endTime > 0) {
            mGiantCountTimer = new GiantCountTimer(endTime * 1000, countTime, app);
        } else {
            mGiantCountTimer = new GiantCountTimer(countTime, app);
        }

        // The resend texts are set before start so the first tick already uses the localized
        // strings.
        mGiantCountTimer.setEndStrRid(getString(ResourceUtil.getStringId(this, "evvenia_gup_string_sms_resend")));
        mGiantCountTimer.setStartRid(getString(ResourceUtil.getStringId(this, "evvenia_gup_string_sms_after_resend")));
        mGiantCountTimer.start();        //开始计时
    }


    @Override
    protected void onStart() {
        super.onStart();
        try {
            getMvpDelegate().onStart();
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            GiantSDKLog.getInstance().i("onActivityResult---requestCode--" + requestCode + "---" + resultCode);
            // Forwards results to the SDK core so third-party login SDKs can finish their flows; a
            // failure, including a missing instance, is only printed.
            IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            GiantSDKLog.getInstance().i("onNewIntent");
            // Forwards new intents to the SDK core; errors are printed, not thrown.
            IZTLibBase.getInstance().onNewIntentQuadaNia(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCheckSupport(int code, String message) {
        onCheckSupport(code, message, false);
    }

    /**
     * @param code    信息 code
     * @param message 错误信息
     * @param isExit  设备一键检测是否应该退出
     */
    public void onCheckSupport(final int code, String message, final boolean isExit) {
        ZTGiantCommonUtils.ZTLog.d("onCheckSupport", "设备支持检测中.......");

        // An empty message falls back to the localized check-support tip.
        if (TextUtils.isEmpty(message)) {
            message = getString(ResourceUtil.getStringId(this, "evvenia_gup_check_support_tips"));
        }
        ConfirmDialog mConfirmDialog = new ConfirmDialog(this, message);
        mConfirmDialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onClick(View viewId) {
                // Only when isExit is true does the button close this screen and open
                // AccountSwitchActivity in the same package, addressed by class name; with false
                // this callback takes no action.
                if (isExit) {
                    EVVENIABaseActivity.this.finish();
                    Intent main = new Intent();
                    main.setClassName(EVVENIABaseActivity.this.getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                    startActivity(main);

                }
            }
        });
        mConfirmDialog.show();
    }

    /**
     * 通用提示，统一管理
     *
     * @param mExp
     */
    public void showNetError(Throwable mExp) {
        try {
            // Default text used when mExp is null or matches none of the checks below.
            String toastCon = ZTException.RuntimeException;
            if (mExp != null) {
                // Order matters: SocketTimeoutException and UnknownHostException are IOException
                // subclasses and ConnectException is a SocketException subclass, so each must be
                // checked before its parent, or it would get the broader message.
                if (mExp instanceof SocketTimeoutException) {
                    toastCon = ZTException.SocketTimeoutException;
                } else if (mExp instanceof ConnectException) {
                    toastCon = ZTException.ConnectException;
                } else if (mExp instanceof SocketException) {
                    toastCon = ZTException.SocketException;
                } else if (mExp instanceof UnknownHostException) {
                    toastCon = ZTException.UnknownHostException;
                } else if (mExp instanceof IOException) {
                    toastCon = ZTException.IOException;
                } else if (mExp instanceof NullPointerException) {
                    toastCon = ZTException.NullPointerException;

                } else if (mExp instanceof ClassCastException) {
                    toastCon = ZTException.ClassCastException;

                } else if (mExp instanceof IllegalArgumentException) {
                    toastCon = ZTException.IllegalArgumentException;

                } else if (mExp instanceof SecurityException) {
                    toastCon = ZTException.SecurityException;

                } else if (mExp instanceof UnsupportedOperationException) {
                    toastCon = ZTException.UnsupportedOperationException;

                }
            }

            // The toast appears before logging, so the user is informed even if building the
            // analytics payload then fails.
            Toast.makeText(this, toastCon, Toast.LENGTH_SHORT).show();
            Log.e("giant", "base net exception reason ：" + String.valueOf(mExp));
            Log.e("giant", "base net exception presenter ：" + getPresenter());
            Log.e("giant", "base net exception class name ：" + getLocalClassName());
            String gameId = IZTLibBase.getUserInfo().get("game_id");
            JSONObject mLogInfo = new JSONObject();
            mLogInfo.put("base_net_exception", String.valueOf(mExp));
            mLogInfo.put("base_presenter", getPresenter());
            mLogInfo.put("base_class_name", getLocalClassName());
            // Reports the failure as event pt.2001 for the current game_id, with the exception
            // text, presenter and class name as JSON.
            IZTLibBase.getInstance().onGAEvent(gameId, "pt.2001", mLogInfo.toString(), 0, true);
        } catch (Exception mE) {
            mE.printStackTrace();
            // Any failure above, such as a JSON error, ends with the JSONException text shown as a
            // toast.
            showToast(ZTException.JSONException);
        }
    }

    public void showToast(String mMessage) {
        ToastUtils.showToast(getApplicationContext(), mMessage, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Not wrapped in try/catch, unlike the other lifecycle forwards, so delegate errors here
        // propagate.
        getMvpDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change so the system navigation bar is hidden again after dialogs or
        // other windows take focus.
        GAPopupUtils.hideBottomUIMenu(getWindow().getDecorView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            getMvpDelegate().onResume();
        } catch (Throwable e) {
        }

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before anything else so every resource lookup in this activity
        // resolves in the SDK's chosen language.
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            getMvpDelegate().onPause();
        } catch (Throwable e) {

        }
        // The running-task check runs only below Lollipop; from that level on, getRunningTasks
        // only reports the caller's own tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "onPause: safe check  ");
            checkHijack();


        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the button configuration and language saved by onSaveInstanceState, and hands
        // the language to the SDK core before the content view is built.
        if (savedInstanceState != null) {//恢复配置文件
            GiantSDKLog.getInstance().d(" restore  data loginButtonNumber");
            loginButtonNumber = savedInstanceState.getString(CONFIG_UI_BUTTON);
            if (!TextUtils.isEmpty(loginButtonNumber)) { //便于下次使用
                resourceConfigList = RegexUtils.getSplits(loginButtonNumber, "\\|");
            }
            localLanguage = savedInstanceState.getString(CONFIG_LANGUAGE_SDK);
            if (IZTLibBase.getInstance() != null) {
                IZTLibBase.getInstance().setLocalLanguage(localLanguage);
            } else {
                GiantSDKLog.getInstance().e(" restore  language   instance  null ");
            }
        }
        try {
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this);
        } catch (Throwable mT) {
        }
        if (ZTBaseApplication.getInstance() != null) {
            // Registers the activity with the application so it can be tracked with the SDK's
            // other screens.
            ZTBaseApplication.getInstance().addActivity(this);
        } else {
            Log.e("EVVENIA_ERROR", "请检查Application是否配置正确");
        }
        // Overwrites any language restored from the bundle with the stored preference; the
        // restored value was already passed to the SDK core above.
        localLanguage = ZTSharedPrefs.getString(this, "evvenia_base_Language");
        //点击外部不消失
        setFinishOnTouchOutside(false);
        // Must run after super.onCreate and before setContentView, so the presenter exists when
        // initView and initData use it.
        getMvpDelegate().onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (IZTLibBase.getInstance() != null) {
            ActivityUtils.setRequestedOrientation(this, IZTLibBase.getInstance().isLandscape());
        } else {
            // Without an SDK core instance the orientation follows the activity behind, except on
            // API level 26, where it is left unset.
            if (Build.VERSION.SDK_INT != 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            }
        }
        mContext = this;
        int lay = setLayout();
        // A layout ID of 0 skips setContentView, which lets a subclass build its views some other
        // way.
        if (lay != 0) {
            setContentView(lay);
        }
        try {

            // initView runs before initData so views exist when data is bound; any failure in
            // these three steps is logged and does not stop creation.
            initView();
            initData();
            initBottomBg();
        } catch (Throwable mT) {
            Log.e(TAG, "onCreate: init error");
            mT.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        try {
            getMvpDelegate().onStop();
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().onSaveInstanceState(outState);
        // Stored under the same keys that onCreate reads back from the saved state.
        if (outState != null) {//保存配置文件
            GiantSDKLog.getInstance().d("onSaveInstanceState save =" + loginButtonNumber);
            GiantSDKLog.getInstance().d("onSaveInstanceState localLanguae =" + localLanguage);
            outState.putString(CONFIG_UI_BUTTON, loginButtonNumber);
            outState.putString(CONFIG_LANGUAGE_SDK, localLanguage);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        GiantSDKLog.getInstance().d("onRestoreInstanceState finish ");
        // A restored activity finishes right after restore, so screens recreated from saved state
        // are closed instead of shown.
        finish();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            getMvpDelegate().onRestart();
        } catch (Throwable e) {
        }
    }

    /**
     * 检查登陆权限
     */
    protected void checkLoginPermission() {
        // No check is made here; the call goes straight to the permissionGranted hook, which is
        // empty unless overridden.
        permissionGranted();
    }

    /**
     * 权限判断
     */
    protected void permissionGranted() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delegate is destroyed before the resources this class owns are released.
        getMvpDelegate().onDestroy();
        if (loadingDialog != null) {
            // cancel rather than dismiss, and the field is cleared, so no dialog outlives the
            // activity.
            loadingDialog.cancel();
            loadingDialog = null;
        }

        if (bottomBitmap != null) {
            // Each bitmap is recycled and its field set to null, so a second release never touches
            // a recycled bitmap.
            bottomBitmap.recycle();
            bottomBitmap = null;
        }
        if (topBitmap != null) {
            topBitmap.recycle();
            topBitmap = null;
        }
        if (btnBitmap != null) {
            btnBitmap.recycle();
            btnBitmap = null;
        }

        if (mGiantCountTimer != null) {
            // Stops the countdown so it no longer updates a TextView of the destroyed screen.
            mGiantCountTimer.cancelTime();
            mGiantCountTimer = null;
        }
        GiantToast.getInstance().clearToastImg();

    }

    private void mShareSDKDestroy() {
        MShareSDK mShareSDK = MShareSDK.getInstance();
        // Either level may be missing when no third-party login was started, in which case there
        // is nothing to tear down.
        if (mShareSDK == null) {
            return;
        }
        MPlatform mMPlatform = mShareSDK.getmPlatform();
        if (mMPlatform == null) {
            return;
        }
        mMPlatform.onDestroy();
    }

}

/*
 * A floating overlay window that shows a draggable logo and a three-entry menu above other content
 * through the WindowManager. The constructor adds the view to the window hidden, and show() then
 * makes it visible and schedules a delayed message that half-hides the logo against its edge.
 * Touch handling moves the window while dragging, snaps it to the left or right edge on release
 * and re-arms the half-hide timer. Taps that are not drags open or close the menu, and
 * refreshFloatMenu reorders the menu entries so they extend away from whichever edge the logo is
 * docked on. mIsRight and mWmParams are shared by the touch, configuration and timer paths.
 */
package com.evvenia.gup.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.DipUtils;

/**
 * ZTGiant 悬浮球
 */
public class FloatView extends FrameLayout implements View.OnTouchListener {
    /**
     * Message "what" codes for mTimerHandler; HIDE_HALF_SECONDS is the 5000 ms delay before the
     * half-hide message runs.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_HALF_HIDE_LOGO = 101;
    private static final int HIDE_HALF_SECONDS = 5 * 1000;
    private WindowManager.LayoutParams mWmParams;
    private WindowManager mWindowManager;
    private DotImageView mFlFloatLogo;
    private RelativeLayout mLlFloatMenu;
    private int mScreenWidth;
    private int mScreenHeight;
    private Context mContext;
    /**
     * True when the view was last snapped to the right edge; set only on touch release and read by
     * rotation handling, the timer and menu layout.
     */
    private boolean mIsRight;
    /**
     * Finger position relative to the view at ACTION_DOWN, used as the offset between the raw
     * touch point and the window origin while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private boolean mFloatMenuIsHide;
    /**
     * Set once a move passes the drag threshold and cleared on the next ACTION_DOWN, so the click
     * listener can ignore the tap that ends a drag.
     */
    private boolean mDragging;
    private TextView evvenia_gup_id_tv_float_person;
    private TextView evvenia_gup_id_tv_float_forum;
    private TextView evvenia_gup_id_tv_float_exit;
    private FrameLayout evvenia_gup_id_ll_root;
    private LinearLayout evvenia_gup_float_person;
    private LinearLayout evvenia_gup_float_forum;
    private LinearLayout evvenia_gup_float_exit;

    /**
     * Re-reads the screen size after rotation and keeps y unchanged; a left-docked view keeps its
     * x, while a right-docked view gets x equal to the new width, the same value ACTION_UP uses
     * for the right edge, e.g. 2340 after turning to a 2340-pixel-wide landscape screen.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics refreshScreenSize = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(refreshScreenSize);
        mScreenWidth = refreshScreenSize.widthPixels;
        mScreenHeight = refreshScreenSize.heightPixels;
        int x = mWmParams.x;
        int y = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (!mIsRight) {
                    mWmParams.x = x;
                } else {
                    mWmParams.x = mScreenWidth;
                }
                mWmParams.y = y;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (!mIsRight) {
                    mWmParams.x = x;
                } else {
                    mWmParams.x = mScreenWidth;
                }
                mWmParams.y = y;
                break;
        }
        mWindowManager.updateViewLayout(FloatView.this, mWmParams);
    }

    /**
     * If init throws, for example when the overlay window cannot be added, the error is only
     * logged and the constructor still returns, so fields assigned after the failing step stay
     * unset.
     */
    public FloatView(Context context) {
        super(context);
        try {
            init(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("giant", "悬浮框初始化失败，请查看权限是否开启");
        }
    }

    /**
     * Order matters here: the content is inflated and added before the view is attached to the
     * WindowManager, and hide() leaves it attached but GONE until show() is called.
     */
    private void init(Context context) {
        this.mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics screenDisplay = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(screenDisplay);
        mScreenWidth = screenDisplay.widthPixels;
        mScreenHeight = screenDisplay.heightPixels;
        mWmParams = new WindowManager.LayoutParams();
        // 悬浮窗布局
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26 on; older releases use
            // TYPE_SYSTEM_ALERT.
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mWmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window underneath.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Replaces the height just read from DisplayMetrics with the display's getHeight() value
        // before it is used for the starting y.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mWmParams.x = 0;
        // With LEFT|TOP gravity the window starts at the left edge, halfway down the screen, e.g.
        // y = 1200 on a 2400-pixel-high display.
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = LayoutParams.WRAP_CONTENT;
        mWmParams.height = LayoutParams.WRAP_CONTENT;

        View createView = createView(context);
        addView(createView);
        mWindowManager.addView(this, mWmParams);
        hide();
    }


    /**
     * Scales the bitmap to the requested size through a Matrix; createView passes equal sides, so
     * a 150x150 source with a 180-pixel request gets a factor of 1.2 on both axes and becomes
     * 180x180.
     */
    public static Bitmap calculateInSampleSize(Bitmap bitmap, int reqWidth, int reqHeight) {
        int height = bitmap.getHeight();
        int bwidth = bitmap.getWidth();

        Matrix matrix = new Matrix();
        float scaleWidth = (float) reqHeight/height;

        float scaleHeight = (float) reqWidth/bwidth;
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bwidth, height, matrix, true);

        return bitmap;
    }

    /**
     * A Handler built with only a Callback uses the looper of the thread that creates the view, so
     * both message types run on that thread and may touch views directly.
     */
    final Handler mTimerHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs only while mFloatMenuIsHide is true, then clears it, re-applies the window
            // params and menu layout, and closes the menu.
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mFloatMenuIsHide) {
                    mFloatMenuIsHide = false;
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    refreshFloatMenu(mIsRight);
                    mLlFloatMenu.setVisibility(View.GONE);
                }
            } else if (msg.what == HANDLER_TYPE_HALF_HIDE_LOGO) {
                // An open menu cancels the half-hide for this message; returning here skips the
                // status change and the layout refresh.
                if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                    return false;
                }
                evvenia_gup_id_ll_root.setBackgroundResource(ResourceUtil.getColorId(mContext, "evvenia_gup_color_transparent"));
                // 靠边半隐藏：右侧为 2，左侧为 1
                if (mIsRight) {
                    mFlFloatLogo.setStatus(2);
                } else {
                    // The left-side half-hide also requires x to be in the left half, which holds
                    // after ACTION_UP sets x to 0 and at the initial x of 0.
                    if (mWmParams.x < mScreenWidth / 2) {
                        mFlFloatLogo.setStatus(1);
                    }
                }
                refreshFloatMenu(mIsRight);
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);
            }
            return false;
        }
    });

    /**
     * Inflates the layout, binds the menu entries and the logo, and attaches the listeners;
     * IZTLibBase's context supplies the SDK language used for the menu labels.
     */
    private View createView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "evvenia_gup_layout_floatview"), null);
        evvenia_gup_id_tv_float_person = (TextView) inflate.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_tv_float_person"));
        evvenia_gup_id_tv_float_forum = (TextView) inflate.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_tv_float_forum"));
        evvenia_gup_id_tv_float_exit = (TextView) inflate.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_tv_float_exit"));
        evvenia_gup_id_tv_float_person.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_person"));
        evvenia_gup_id_tv_float_forum.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_forum"));
        evvenia_gup_id_tv_float_exit.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_exit"));
        evvenia_gup_id_ll_root = (FrameLayout) inflate.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_ll_root"));
        mFlFloatLogo = (DotImageView) inflate.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_ll_float_view"));
        Log.e("giant","---------"+(int) context.getResources().getDimension(getDimensId("evvenia_gup_dimen_30")));
        // The drawable is decoded and rescaled to 60 dp on each side before it is handed to the
        // logo view.
        mFlFloatLogo.setBitmap(calculateInSampleSize(BitmapFactory.decodeResource(getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_circle_fab")), DipUtils.dip2px(60, context), DipUtils.dip2px(60, context)));

        mLlFloatMenu = (RelativeLayout) inflate.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_ll_menu"));
        evvenia_gup_float_person = (LinearLayout) inflate.findViewById(ResourceUtil.getId(context, "evvenia_gup_float_person"));
        evvenia_gup_float_person.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu entry closes the menu before acting, whether or not the user is logged
                // in.
                mLlFloatMenu.setVisibility(View.GONE);
                if (IZTLibBase.getInstance().isLogined()) {
                    String authCode = "";
                    try {
                        // The auth code is looked up by the uid stored in shared preferences; if
                        // the lookup throws, the error is logged and the web view still opens with
                        // the initial value.
                        String giant_uid = ZTSharedPrefs.getString(getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
                        authCode = DBManager.getInstance(getContext()).queryAuthCode(giant_uid);
                    } catch (Exception e) {
                        e.printStackTrace();
                        GLog.e("giant", "doUserCenter异常 : " + e.toString());
                    }
                    // The cast needs the view's context to be an Activity; any other context type
                    // throws ClassCastException here.
                    GiantUtil.gotoWebviewAc((Activity) getContext(), "", 0, authCode, GiantInvocation.UI);
                } else {
                    Log.i("giant", "请先登录");
                }
                GLog.d("悬浮球-个人");
            }
        });
        evvenia_gup_float_forum = (LinearLayout) inflate.findViewById(ResourceUtil.getId(context, "evvenia_gup_float_forum"));
        evvenia_gup_float_forum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(View.GONE);
                if (IZTLibBase.getInstance().isLogined()) {
                    // A logged-in user triggers funLogin with a null argument; a logged-out user
                    // only gets a log line.
                    IZTLibBase.getInstance().funLogin(null);
                } else {
                    Log.i("giant", "请先登录");
                }
                GLog.d("悬浮球-社区");
            }
        });
        evvenia_gup_float_exit = (LinearLayout) inflate.findViewById(ResourceUtil.getId(context, "evvenia_gup_float_exit"));
        evvenia_gup_float_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(View.GONE);
                // Logged-out users get a toast and an early return, so the log line at the end
                // only runs for logged-in users; mContext must be an Activity for the toast.
                if (!IZTLibBase.getInstance().isLogined()) {
                    ZTGiantCommonUtils.ZTToast.showShort((Activity) mContext, "请先登录");
                    return;
                } else {
                    try {
                        // Any Throwable from actionSwitch is printed and swallowed, so the click
                        // always finishes normally.
                        GiantSdkApi.getInstance().actionSwitch();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    if (ZTGiantTools.isOverseas()) {
                        Log.i(IZTLibBase.TAG, "onClick: floatview");
                    }
                }
                GLog.d("悬浮球-退出");
            }
        });
        // The touch listener and the click listener are on the same inflated root; onTouch returns
        // false so the click still fires after the gesture.
        inflate.setOnTouchListener(this);
        inflate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap that ended a drag leaves mDragging true, so the menu is not toggled by it.
                if (mDragging) {
                    return;
                } else {
                    if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                        mLlFloatMenu.setVisibility(View.GONE);
                    } else {
                        // Labels are reset before each opening so a changed SDK language shows up
                        // the next time the menu appears.
                        evvenia_gup_id_tv_float_person.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_person"));
                        evvenia_gup_id_tv_float_forum.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_forum"));
                        evvenia_gup_id_tv_float_exit.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_exit"));
                        mLlFloatMenu.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Measuring with UNSPECIFIED specs lets the tree take its natural size before it is
        // returned.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        inflate.measure(widthSpec, heightSpec);
        return inflate;
    }

    /**
     * Window position is the raw screen point minus the offset saved at ACTION_DOWN, so the point
     * under the finger stays fixed: raw (500, 800) with a start offset of (20, 30) places the
     * window at (480, 770).
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int RawX = (int) event.getRawX();
        int RawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch restores the opaque background and status 0, undoing a half-hidden
                // state before dragging starts.
                evvenia_gup_id_ll_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_float_shape_bg"));
                mFlFloatLogo.setStatus(0);
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // 刷新
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                // Reset on every press so a plain tap is not treated as a drag left over from
                // earlier.
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mFlFloatLogo.getStatus() != 0) {
                    evvenia_gup_id_ll_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_float_shape_bg"));
                    mFlFloatLogo.setStatus(0);
                }
                float dragThreshold = 3;
                float touchX = event.getX();
                float touchY = event.getY();
                // Movement must exceed 3 px on either axis before the window moves and mDragging
                // is set.
                if (Math.abs(mTouchStartX - touchX) > dragThreshold || Math.abs(mTouchStartY - touchY) > dragThreshold) {
                    mDragging = true;
                    mWmParams.x = (int) (RawX - mTouchStartX);
                    mWmParams.y = (int) (RawY - mTouchStartY);
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    // Dragging also closes an open menu.
                    mLlFloatMenu.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 贴边到最近的一侧
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                // Snapping uses half the width as the split: on a 1080-pixel screen, x = 600 is
                // not below 540, so x becomes 1080 and mIsRight becomes true, while x = 300 gives
                // x = 0 and mIsRight false.
                refreshFloatMenu(mIsRight);
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                mTouchStartX = mTouchStartY = 0;
                // Clearing all queued messages first means only one half-hide is pending, timed 5
                // s from this release.
                mTimerHandler.removeCallbacksAndMessages(null);
                mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_HALF_HIDE_LOGO, HIDE_HALF_SECONDS);
                break;
        }
        // Returning false lets the inflated view's click listener still receive the gesture.
        // mDragging is what keeps a finished drag from also toggling the menu.
        return false;
    }

    /**
     * Aligns the logo to the docked side and chains the menu entries with RelativeLayout rules:
     * exit, forum, person from left to right when docked right, and person, forum, exit when
     * docked left.
     */
    private void refreshFloatMenu(boolean isRight) {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) mContext.getResources().getDimension(getDimensId("evvenia_gup_dimen_60")), mContext.getResources().getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) mContext.getResources().getDimension(getDimensId("evvenia_gup_dimen_20")), mContext.getResources().getDisplayMetrics());
        if (isRight) {
            android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams person_attr = (RelativeLayout.LayoutParams) evvenia_gup_float_person.getLayoutParams();
            person_attr.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getId(mContext, "evvenia_gup_float_forum"));
            // Rules stay in the LayoutParams between calls, so each side removes the rule the
            // other side added; otherwise an entry would keep both ALIGN_PARENT_LEFT and RIGHT_OF.
            person_attr.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            evvenia_gup_float_person.setLayoutParams(person_attr);
            RelativeLayout.LayoutParams forum_attr = (RelativeLayout.LayoutParams) evvenia_gup_float_forum.getLayoutParams();
            // addRule with RIGHT_OF replaces forum's previous anchor, so forum needs no removeRule
            // when the side changes.
            forum_attr.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getId(mContext, "evvenia_gup_float_exit"));
            evvenia_gup_float_forum.setLayoutParams(forum_attr);
            RelativeLayout.LayoutParams exit_attr = (RelativeLayout.LayoutParams) evvenia_gup_float_exit.getLayoutParams();
            exit_attr.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            exit_attr.removeRule(RelativeLayout.RIGHT_OF);
            evvenia_gup_float_exit.setLayoutParams(exit_attr);
        } else {
            android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams person_attr = (RelativeLayout.LayoutParams) evvenia_gup_float_person.getLayoutParams();
            person_attr.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            person_attr.removeRule(RelativeLayout.RIGHT_OF);
            evvenia_gup_float_person.setLayoutParams(person_attr);
            RelativeLayout.LayoutParams forum_attr = (RelativeLayout.LayoutParams) evvenia_gup_float_forum.getLayoutParams();
            forum_attr.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getId(mContext, "evvenia_gup_float_person"));
            evvenia_gup_float_forum.setLayoutParams(forum_attr);
            RelativeLayout.LayoutParams exit_attr = (RelativeLayout.LayoutParams) evvenia_gup_float_exit.getLayoutParams();
            exit_attr.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getId(mContext, "evvenia_gup_float_forum"));
            exit_attr.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            evvenia_gup_float_exit.setLayoutParams(exit_attr);
        }
    }

    /**
     * Pending messages are removed after the view leaves the window so a delayed half-hide cannot
     * call updateViewLayout on a view the WindowManager no longer holds, which would throw.
     */
    public void destroy() {
        hide();
        removeFloatView();

        try {
            // Exceptions while removing messages are ignored.
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
            mTimerHandler.removeMessages(HANDLER_TYPE_HALF_HIDE_LOGO);
        } catch (Exception e) {
        }
    }

    /**
     * 从Window移除悬浮框
     */
    private void removeFloatView() {
        // Removal errors, such as a view that was never added or was already removed, are printed
        // and ignored.
        try {
            mWindowManager.removeView(FloatView.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示悬浮框
     */
    public void show() {
        // Only a hidden view is refreshed and shown; calling show() on a visible view does nothing
        // and schedules no timer.
        if (getVisibility() != View.VISIBLE) {
            evvenia_gup_id_tv_float_person.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_person"));
            evvenia_gup_id_tv_float_forum.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_forum"));
            evvenia_gup_id_tv_float_exit.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_exit"));
            setVisibility(View.VISIBLE);
            // Starts the half-hide timer for the newly shown view without clearing any message
            // already queued.
            mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_HALF_HIDE_LOGO, HIDE_HALF_SECONDS);
        }
    }

    /**
     * 隐藏悬浮框
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    /**
     * Looks up a dimension resource by name in the app's own package; getIdentifier returns 0 when
     * no such name exists.
     */
    private int getDimensId(String name) {
        return mContext.getResources().getIdentifier(name, "dimen", mContext.getPackageName());
    }

}

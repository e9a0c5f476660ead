/*
 * Shows a small permission hint popup near the top of the host activity's window, with text chosen
 * by tag for photo or camera access. One instance per process keeps a single PopupWindow, built on
 * first use and reused after. showToast sets the text, shows the popup and starts a 3-second
 * timer. closeToast marks the popup as closable and hides it, unless a non-forced close comes
 * within 3 seconds of showing, in which case the pending timer hides it. The timer alone never
 * hides the popup, because dismiss closes it only after closeToast has set isCallCloseFun.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.DipUtils;

public class GAPermissionToast {
    private PopupWindow toast;
    private TextView evvenia_base_id_toast_txt;
    private boolean isCallCloseFun = false;
    private static long startShowTime ;

    /**
     * The holder class creates the single instance the first time it is used.
     */
    public static GAPermissionToast getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static GAPermissionToast INSTANCE = new GAPermissionToast();
    }

    /**
     * The popup is inflated with the context of the first call; later calls reuse it and ignore
     * their own context.
     */
    private void initToast(Context context) {
        if (null == toast) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View toastView = inflater.inflate(ResourceUtil.getLayoutId(context, "evvenia_base_permission_toast"), null);
            evvenia_base_id_toast_txt = (TextView) toastView.findViewById(ResourceUtil.getId(context, "evvenia_base_id_toast_txt"));

            toast = new PopupWindow(toastView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            toast.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            toast.setOutsideTouchable(false);
            toast.setFocusable(false);
        }
    }


    public void showToast(Context context, int tag) {
        View parent = IZTLibBase.getInstance().getActivity().getWindow().getDecorView();
        showToast(context, tag, parent);
    }

    /**
     * Passing true closes at once. Passing false within 3 s of the last show only marks the popup
     * closable and leaves the timer to close it. Example: shown at 0 ms, closeToast(false) at 1000
     * ms gives a gap of 1000 and returns, then the timer at 3000 ms hides the popup.
     */
    public void closeToast(boolean flag) {
        isCallCloseFun = true;
        if (!flag) {
            long currentTime = System.currentTimeMillis();
            long timeD = currentTime - startShowTime;
            if (0 < timeD && timeD < 3000) {
                GiantSDKLog.getInstance().d("提示展示3秒");
                return;
            }
        }
        dismiss();
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != toast) {
                dismiss();
            }
        }
    };

    /**
     * Cancels a pending timer before hiding, and hides only if closeToast was called since the
     * last show.
     */
    public void dismiss() {
        try {
            if (null != toast) {
                toast.getContentView().removeCallbacks(mRunnable);
                if (isCallCloseFun) {
                    toast.dismiss();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the handler's queue drops an earlier timer so it cannot fire during this display.
     * Tags other than 1 and 2 leave the text empty. If the popup is already showing, only the text
     * and the timer are refreshed. The y offset is 5dp in pixels minus the parent's on-screen y.
     */
    public void showToast(Context context, int tag, View parent) {
        initToast(context);
        try {
            if (null != toast.getContentView().getHandler()) {
                toast.getContentView().getHandler().removeCallbacksAndMessages(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String str = "";

        if (1 == tag) {
            str = ResourceUtil.getStringForResName(context, "evvenia_base_string_permission_photo_tip");
        } else if (2 == tag) {
            str = ResourceUtil.getStringForResName(context, "evvenia_base_string_permission_camera_tip");
        }

        evvenia_base_id_toast_txt.setText(Html.fromHtml(str));


        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int y = location[1]; //获取到view的y坐标

        Log.i("GAPermissionToast", "showToast: " + y);
        try {
            if (!toast.isShowing()) {
                toast.showAtLocation(parent, Gravity.TOP, 0, DipUtils.dip2px(5, context) - y);
            }

            startShowTime = System.currentTimeMillis();
            isCallCloseFun = false;
            toast.getContentView().postDelayed(mRunnable, 3000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

/*
 * Configures shared title bars in an activity's layout by looking up views by resource name.
 * setViewIndexTitle handles the index header with its logo and back arrow, while the setViewTitle
 * overloads handle the common header with a title text, a back area and optional callbacks. In
 * both, the close button appears only when the close-config string resource reads true. When
 * tapped, it sends message 23 with errcode 0 through IZTLibBase, then calls clearActivity on the
 * application instance. The activity must have set its content view first, because every lookup
 * runs against it.
 */
package com.evvenia.gup.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

public class GupTitleViewUtils {

    /**
     * Compared with the close-config string resource to decide whether the close button appears.
     */
    private static String TRUE = "true";

    /**
     * When showBack is true, the back arrow and its title replace the logo; when false, the logo
     * keeps the visibility the layout gave it. The back arrow finishes the activity even while
     * hidden. eventId is recorded through ZTBuriedPoint when the close button is tapped.
     */
    public static void setViewIndexTitle(final Activity activity, final boolean showBack, final String eventId){
        ImageView img_icon = (ImageView) activity.findViewById(ResourceUtil.getId(activity, "evvenia_gup_id_login_index_logo"));
        ImageView title_back = (ImageView) activity.findViewById(ResourceUtil.getId(activity, "evvenia_gup_id_login_index_back"));//标题返回按钮
        ImageView btn_close = (ImageView) activity.findViewById(ResourceUtil.getId(activity, "evvenia_gup_id_login_common_close"));//右上角关闭按键
        TextView right_title = (TextView) activity.findViewById(ResourceUtil.getId(activity, "evvenia_gup_id_login_index_title_back"));
        if (showBack) {
            img_icon.setVisibility(View.GONE);
            title_back.setVisibility(View.VISIBLE);
            right_title.setVisibility(View.VISIBLE);
        } else {
            title_back.setVisibility(View.GONE);
            right_title.setVisibility(View.GONE);
        }
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        String showClose = activity.getResources().getString(ResourceUtil.getStringId(activity, "evvenia_gup_string_bt_close_config"));
        if (btn_close != null) {
            if (TRUE.equals(showClose)) {
                btn_close.setVisibility(View.VISIBLE);
                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Errors from reporting or messaging are printed and ignored, so
                        // clearActivity below still runs.
                        try {
                            ZTBuriedPoint.sdkBuriedPoint(eventId,"");
                            ZTMessage ztMessage = new ZTMessage();
                            ztMessage.errcode = 0;
                            IZTLibBase.getInstance().sendMessage(23, ztMessage);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        //添加直接退出
                        if (ZTBaseApplication.getInstance() != null){
                            ZTBaseApplication.getInstance().clearActivity();
                        }
                    }
                });
            } else {
                btn_close.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the back area and passes no callbacks, so back finishes the activity and close only
     * sends the message and exits.
     */
    public static void setViewTitle(Activity activity, String title) {
        GupTitleViewUtils.setViewTitle(activity, title, true, null, null);
    }

    /**
     * Passes no callbacks either, so back, when shown, finishes the activity.
     */
    public static void setViewTitle(Activity activity, String title, boolean showBack) {
        GupTitleViewUtils.setViewTitle(activity, title, showBack, null, null);
    }

    /**
     * When hidden, the back image becomes INVISIBLE rather than GONE, so it keeps its space in the
     * layout. The back area gets a listener only when showBack is true. A buttonBack replaces the
     * default finish, which is skipped for an activity that is already finishing.
     */
    public static void setViewTitle(final Activity activity, final String title, final boolean showBack, final GupButtonBack buttonBack, final GupCloseCallBack callBack) {
        // 登录标题布局初始化
        TextView tv_title = (TextView) activity.findViewById(ResourceUtil.getId(activity, "evvenia_gup_id_title_back"));
        LinearLayout title_back = (LinearLayout) activity.findViewById(ResourceUtil.getId(activity, "evvenia_gup_id_lin_back"));//标题返回按钮
        ImageView img_back = (ImageView) activity.findViewById(ResourceUtil.getId(activity, "evvenia_gup_id_image_back"));//标题返回按钮
        ImageView img_close = (ImageView) activity.findViewById(ResourceUtil.getId(activity, "evvenia_gup_id_close_windows"));

        if (showBack) {
            img_back.setVisibility(View.VISIBLE);
        } else {
            img_back.setVisibility(View.INVISIBLE);
        }

        if (title_back != null) {
            if (showBack) {
                title_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (buttonBack != null) {
                            buttonBack.backSuccess();
                        } else {
                            if (activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    }
                });
            }
        }

        if (tv_title != null) {
            tv_title.setText(title);
        }

        String showClose = activity.getResources().getString(ResourceUtil.getStringId(activity, "evvenia_gup_string_bt_close_config"));
        if (img_close != null) {
            if (TRUE.equals(showClose)) {
                img_close.setVisibility(View.VISIBLE);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's callback runs first, ahead of the message and
                        // clearActivity.
                        if (callBack != null) {
                            callBack.success();
                        }
                        try {
                            ZTMessage ztMessage = new ZTMessage();
                            ztMessage.errcode = 0;
                            IZTLibBase.getInstance().sendMessage(23, ztMessage);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        //添加直接退出
                        if (ZTBaseApplication.getInstance() != null){
                            ZTBaseApplication.getInstance().clearActivity();
                        }
                    }
                });
            } else {
                img_close.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Called instead of finishing the activity when the back area is tapped.
     */
    public interface GupButtonBack {
        void backSuccess();
    }

    /**
     * Notified first when the close icon is tapped, before the message is sent and the activities
     * are cleared.
     */
    public interface GupCloseCallBack {
        void success();
    }


}

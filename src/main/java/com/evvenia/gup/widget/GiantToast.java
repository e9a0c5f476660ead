/*
 * Shows a short welcome popup near the top of the current activity, pairing an icon chosen by
 * account type and region with a masked account name and a localized welcome string. A single
 * shared instance, reached through getInstance, builds one PopupWindow on the first show and
 * reuses it and its two views afterwards. Each show recycles the previous icon bitmap, fills the
 * views, displays the popup if it is hidden and posts mRunnable to the popup's content view. After
 * 2000 ms that runnable calls dismiss, which also removes any other pending runs of it.
 */
package com.evvenia.gup.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenia.gup.utils.UIUtils;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.utils.DipUtils;

public class GiantToast {

    private PopupWindow toast;
    private ImageView evvenia_gup_toast_img ;
    private TextView evvenia_gup_toast_txt ;
    private static final int TYPE_GEUST = 0;
    private static final int TYPE_PASSPORT = 1;
    private static final int TYPE_MOBILE = 2;
    /**
     * Bitmap currently shown in the image view; held here and recycled before the next show
     * replaces it.
     */
    private Bitmap toastBitmap ;

    /**
     * Posted by each show with a 2000 ms delay; the first run to fire dismisses the popup, and
     * dismiss removes any other pending posts of it.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(toast != null){
                dismiss();
            }
        }
    };

    public static GiantToast getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created when getInstance first loads this class, so no instance
     * exists before that call.
     */
    private static class SingletonHolder {
        private static GiantToast INSTANCE = new GiantToast();
    }


    private void initToast(Context context){
        // Built only once, so the layout is inflated with the context of the first show; later
        // contexts only resolve icons and strings.
        if(toast == null){
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(ResourceUtil.getLayoutId(context,"evvenia_gup_enter_game_toast"), null);
            evvenia_gup_toast_img = (ImageView) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_toast_img"));
            evvenia_gup_toast_txt = (TextView) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_toast_txt"));

            toast = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The transparent background lets the inflated layout draw its own shape, and
            // setFocusable(false) overrides the true passed to the constructor, so the popup does
            // not take input focus from the activity window.
            toast.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            toast.setOutsideTouchable(false);
            toast.setFocusable(false);
        }
    }

    public void showText(Context context, CharSequence msg, int type) {
        showToast(context, msg, type, false);
    }
    /**
     * The boolean is forwarded as isQr, which changes the welcome string only when
     * ZTGiantTools.isOverseas() is false.
     */
    public void showText(Context context, CharSequence msg, int type, boolean cnmail) {
        showToast(context, msg, type, cnmail);
    }

    private void showToast(Context context, CharSequence msg, int type, boolean isQr) {

        // The old bitmap is recycled and cleared first, so a type with no matching branch below
        // leaves toastBitmap null and the image view empty.
        if(toastBitmap != null){
            toastBitmap.recycle();
            toastBitmap = null;
        }

        initToast(context);

        // The overseas and domestic branches map the type codes to different icon sets, and only
        // the domestic branch handles codes 2, 3, 4, 7, 12, 17 and 19.
        if(ZTGiantTools.isOverseas()){
            if (type == TYPE_PASSPORT){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_abroadgup_image_e_s"), 100, 100);
            }else if(type == TYPE_GEUST){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_abroadgup_image_g_s"), 100, 100);
            }else if (type == 5){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_abroadgup_image_gp_s"), 100, 100);
            }else if (type == 6){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_abroadgup_image_f_s"), 100, 100);
            }else if (type == 9){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_abroadgup_image_t_s"), 100, 100);
            }else if (type == 10){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_abroadgup_image_l_s"), 100, 100);
            }else if (type == 20){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_abroadgup_image_tap_s"), 100, 100);
            }
        }
        else {
            if(type == TYPE_PASSPORT){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_giantsmell_nor"), 100, 100);
            }
            else if(type == TYPE_MOBILE){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_phone_nor"), 100, 100);
            }
            else if(type == TYPE_GEUST){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_uesr_nor"), 100, 100);
            }
            else if (type == 3){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_wechat_icon_nor"), 100, 100);
            }
            else if (type == 4){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_qq_icon_nor"), 100, 100);
            }
            else if (type == 5){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_google_icon_nor"), 100, 100);
            }
            else if (type == 6){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_facebook_icon_nor"), 100, 100);
            }
            else if (type == 7){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_weibo_icon_nor"), 100, 100);
            }
            else if (type == 9){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_twitter_icon_nor"), 100, 100);
            }
            else if (type == 10){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_line_icon_nor"), 100, 100);
            }
            else if (type == 12){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_tik_icon_nor"), 100, 100);
            }
            else if (type == 17){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_qw_icon_nor"), 100, 100);
            }
            else if (type == 19){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_feishu_icon_nor"), 100, 100);
            }
            else if(type == 20){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context,"evvenia_gup_image_taptap_icon_nor"), 100, 100);
            }
        }

        evvenia_gup_toast_img.setImageBitmap(toastBitmap);

        String text = "";

        // The masked name comes first and the welcome string is appended to it; the overseas
        // branch ignores isQr.
        if(ZTGiantTools.isOverseas()){
            text = getFormatString(msg.toString()) +  ResourceUtil.getStringForResName(context, "evvenia_abroadgup_string_weicome");
        }else {
            if(isQr){
                text = getFormatString(msg.toString()) +  ResourceUtil.getStringForResName(context, "evvenia_gup_string_qr_welcome");
            }else {
                text = getFormatString(msg.toString()) +  ResourceUtil.getStringForResName(context, "evvenia_gup_string_weicome");
            }
        }

        evvenia_gup_toast_txt.setText(text);
        try {
            // Showing is skipped when the popup is already visible, so a repeat call only
            // refreshes the image and text in place; the popup is anchored to the decor view at
            // the top, 40 dp down.
            if(!toast.isShowing()){
                toast.showAtLocation(IZTLibBase.getInstance().getActivity().getWindow().getDecorView(),
                        Gravity.TOP, 0, DipUtils.dip2px(40, context));
            }

            toast.getContentView().postDelayed(mRunnable, 2000);
        }catch (Throwable e){
            // Any Throwable raised while showing or posting is printed and not rethrown.
            e.printStackTrace();
        }

    }


    /**
     * Masks names longer than five characters as the first three, four asterisks and the last two:
     * 'abcdefgh' becomes 'abc****gh', and a six-character 'abcdef' becomes the longer 'abc****ef'.
     * Names of five or fewer characters, and empty ones, are returned unchanged.
     */
    private static String getFormatString(String origin){
        if(!TextUtils.isEmpty(origin) && origin.length() > 5){
            return origin.substring(0,3) + "****" + origin.substring(origin.length() - 2);
        }else {
            return origin;
        }
    }


    public void clearToastImg(){

    }

    public void dismiss(){
        try {
            // The pending timer is cancelled first so that a run left from an earlier show cannot
            // close a later one early. When nothing was ever shown, toast is null and nothing
            // happens.
            if(toast != null){
                toast.getContentView().removeCallbacks(mRunnable);
                toast.dismiss();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}

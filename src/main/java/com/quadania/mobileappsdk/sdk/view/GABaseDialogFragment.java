package com.quadania.mobileappsdk.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * Base of the SDK's full-window dialogs (privacy terms, real-name form, anti-addiction page).
 * They have no title, cannot be cancelled with back or an outside touch (each has its own
 * buttons), and are shown and closed without failing when the activity has already saved its
 * state. mActivity is the activity the dialog is attached to.
 */
public class GABaseDialogFragment extends DialogFragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set only when the context is an Activity. onAttach runs before onCreate, so the style
        // lookup there can use it.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, ResourceUtil.getStyleId(mActivity, "evvenia_base_style_fragment_dialog"));
        // On a DialogFragment this blocks both the back key and outside touches.
        setCancelable(false);
    }

    /**
     * Shows the dialog on the given manager under tag.
     */
    public void onFramentShow(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Allows showing after onSaveInstanceState without throwing, though the dialog may be
            // lost if the activity is recreated.
            transaction.commitAllowingStateLoss();
        } catch (Throwable e) {
            // Failures are only logged, so the caller cannot tell that the dialog did not show.
            GiantSDKLog.getInstance().e(tag, "onFramentShow:" + e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss, including closeRealNameView's, goes through the state-loss-tolerant path.
        dismissAllowingStateLoss();
    }

    /**
     * Gives the layout's bottom panel (id evvenia_base_id_main_lay_small_bg), when it has one, the
     * SDK's background picture.
     */
    public void initBottomSmallBg(View view) {
        try {
            View mainLaySmallBg = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_main_lay_small_bg"));
            if (mainLaySmallBg != null) {
                int resId = ResourceUtil.getDrawableId(mActivity, "evvenia_base_main_ui_bg");
                // 0 means the drawable does not exist; the panel then keeps its own background.
                if (resId != 0) {
                    mainLaySmallBg.setBackgroundResource(resId);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}

/*
 * Provides a base dialog fragment that shows itself at most once per tag, inflates and looks up
 * its content view, and sets up its window for full-screen display. getRootView must run before
 * obtainView, because obtainView searches the view that getRootView stores. onActivityCreated
 * caches the dialog window in mDialogWindow and picks the animation style from animaType; the show
 * listener added in onViewCreated later reuses that cached window. onStart adds translucent system
 * bar flags, onStop clears the window animation, and onDestroyView passes the host activity's
 * window to PopupUtils.hide.
 */
package com.quadania.mobileappsdk.athena.popup.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialogFragment extends DialogFragment {

  private static final String TAG = "BaseDialogFragment";
  private View rootView;
  private Window mDialogWindow;
  /**
   * Selects the window animation style in onActivityCreated: 1, 2, 3 and 4 each map to one named
   * style, and any other value leaves the animation as it was; it must be set before the activity
   * is created.
   */
  public int animaType;

  public void athenaShow(FragmentManager manager, String tag) {
    FragmentTransaction ft = manager.beginTransaction();

    // Returns when this instance is already added or another fragment holds the tag, so repeated
    // calls show one dialog; the transaction begun above is then never committed.
    if (isAdded() || manager.findFragmentByTag(tag) != null) return;

    ft.add(this, tag);
    // Allows the add even after the host has saved its state, at the cost of losing it if that
    // state is restored.
    ft.commitAllowingStateLoss();
  }

  /**
   * Inflates without attaching to the container, so the caller can return the view from
   * onCreateView; the view is also kept for obtainView.
   */
  public View getRootView(ViewGroup container, int layoutRes) {
    rootView = LayoutInflater.from(getActivity())
        .inflate(layoutRes, container, false);
    return rootView;
  }

  /**
   * Returns null rather than failing when getRootView has not run yet.
   */
  public View obtainView(int resId) {
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(resId);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The window stays non-focusable until the show listener clears the flag and reapplies
    // PopupUtils.hideBottomUIMenu to the decor view.
    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        PopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
      }
    });
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Log.d(TAG, "onActivityCreated: ");
    try {
      mDialogWindow = this.getDialog().getWindow();
      WindowManager.LayoutParams lp = mDialogWindow.getAttributes();
      // The cutout mode field exists only from API 28, so older versions keep their default mode.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      }
      mDialogWindow.setAttributes(lp);
      PopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
      // When the fragment is not shown as a dialog, PopupUtils.systemVisbleChange is skipped.
      if (getShowsDialog()) {
        PopupUtils.systemVisbleChange(mDialogWindow.getDecorView());
      }
      WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
      // Style ids are resolved by name through PopupUtils.getId.
      if (animaType == 2) {
        params.windowAnimations = PopupUtils.getId(getActivity(), "AthenaFragmentDialogDownUpAnimation", "style");
      } else if (animaType == 1) {
        params.windowAnimations = PopupUtils.getId(getActivity(), "AthenaFragmentDialogAnimation", "style");
      } else if (animaType == 3) {
        params.windowAnimations = PopupUtils.getId(getActivity(), "AthenaFragmentDialogAnimationRight", "style");
      } else if (animaType == 4) {
        params.windowAnimations = PopupUtils.getId(getActivity(), "AthenaFragmentDialogAnimationTop", "style");
      }
    } catch (Exception e) {
      // A failure, such as getDialog returning null when the fragment is not shown as a dialog,
      // skips the rest of the window setup.
      e.printStackTrace();
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Window window = null;
    // getActivity can be null once the fragment is detached, so the host window is fetched only
    // when present.
    if (getActivity() != null) {
      window = getActivity().getWindow();
    }
    if (window != null) PopupUtils.hide(window);
  }

  @Override
  public void onStart() {
    super.onStart();
    Log.d(TAG, "onStart: ");
    try {
      Window window = getDialog().getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    } catch (Throwable e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onStop() {
    super.onStop();
    if (getDialog() != null && getDialog().getWindow() != null) {
      // The style from onActivityCreated is not set again on restart, so a later onStart shows the
      // window without animation.
      getDialog().getWindow().setWindowAnimations(0);
      Log.d(TAG, "onStop: setWindowAnimations");
    }
  }

}

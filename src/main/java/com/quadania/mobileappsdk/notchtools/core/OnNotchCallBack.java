package com.quadania.mobileappsdk.notchtools.core;

/** Receives the cutout (notch) of the screen once the window's insets are known. */
public interface OnNotchCallBack {
    /**
     * ZTNotchTools calls it at once on the calling thread, or later on the UI thread from a posted
     * runnable.
     */
    void onNotchPropertyCallback(NotchProperty notchProperty);
}

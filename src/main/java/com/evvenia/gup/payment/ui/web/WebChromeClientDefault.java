/*
 * Handles JavaScript alerts for a payment WebView by showing them as native dialogs on the given
 * activity. The activity is held only weakly. Progress and title events are passed straight to the
 * base class.
 */
package com.evvenia.gup.payment.ui.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebChromeClientDefault extends WebChromeClient {

    /**
     * A weak reference does not keep the activity from being garbage collected; if it is gone, no
     * dialog is shown.
     */
    private WeakReference<Activity> weakReference;

    public WebChromeClientDefault(Activity activity) {
        this.weakReference = new WeakReference<Activity>(activity);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {


        try {
            if (weakReference.get() != null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(weakReference.get());
                builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        result.confirm();
                    }
                });
                // The listener consumes every key, including back, and the dialog cannot be
                // cancelled, so only OK closes it and confirms the alert.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } catch (Throwable e) {
            // If building or showing the dialog fails, the alert is confirmed at once so the
            // page's script is not left waiting.
            result.confirm();
        }
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}

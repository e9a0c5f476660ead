package com.quadania.mobileappsdk.sdk.view;

import android.widget.EditText;

/**
 * Receives what is typed into a GAGupInputDialog.
 */
public interface InputDialogListener {

    /**
     * Called on every change of the text, with the dialog's own input box and its text.
     */
    void onInput(EditText et, String value);

    /**
     * Called when the player confirms (1, the dialog is closed first) or, in password mode, turns
     * the eye button: 2 when the password is now shown, 3 when it is now hidden.
     */
    void onConfirm(int type);
}

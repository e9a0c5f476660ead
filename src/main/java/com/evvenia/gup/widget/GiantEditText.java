/*
 * An EditText that implements the text-watcher and editor-action callbacks, but its constructors
 * only pass through to EditText, so the callbacks run only if a caller registers the instance as
 * its own listener. The text callbacks change nothing.
 */
package com.evvenia.gup.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quadania.mobileappsdk.log.GiantSDKLog;

public class GiantEditText extends EditText implements  TextWatcher, TextView.OnEditorActionListener{

    public GiantEditText(Context context) {
        super(context);
    }

    public GiantEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiantEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String value = getText().toString();


    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        switch (actionId){
            //点击的是Next键
            case EditorInfo.IME_ACTION_NEXT:
                GiantSDKLog.getInstance().d(" action next");
                break;
            //点击的是DONE键
            case EditorInfo.IME_ACTION_DONE:
                GiantSDKLog.getInstance().d(" action done");
                break;
        }

        // Returning false leaves Next and Done unconsumed, so the editor's default action still
        // follows the log line.
        return false;
    }

}

package com.quadania.mobileappsdk.extend;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Keep;

/**
 * Closes itself at once; onReq and onResp are no-ops, so nothing is handled here.
 */
@Keep
public class ZTWXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }


    public void onReq(Object req) {

    }

    public void onResp(Object resp) {

    }

}

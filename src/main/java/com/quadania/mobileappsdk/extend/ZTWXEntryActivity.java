package com.quadania.mobileappsdk.extend;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * Hands WeChat's reply (its intent) on to the SDK, then closes itself; onReq and onResp are no-ops.
 */
@Keep
public class ZTWXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WeChat's reply goes on to the share platform, as the game's onNewIntent hands it on.
        if (IZTLibBase.getInstance() != null) IZTLibBase.getInstance().onNewIntentQuadaNia(getIntent());
        finish();
    }


    public void onReq(Object req) {

    }

    public void onResp(Object resp) {

    }

}

package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;

/**
 * Basic ZTConvertListener: failure and integer success both send message 1 with errcode -1 to the
 * base, and success with a ZTSDK object does nothing.
 */
public class ZTConvertSimple implements ZTConvertListener {
    @Override
    public void onSuccess(int what, IZTLibBase base) {
        ZTMessage message = new ZTMessage();
        message.errcode = -1;
        // The what value is not used, so success with any code sends the same message as failure.
        base.sendMessage(1, message);
    }

    @Override
    public void onSuccess(ZTSDK obj, IZTLibBase base) {

    }

    @Override
    public void onFailure(Throwable error, String content, IZTLibBase base) {
        ZTMessage message = new ZTMessage();
        message.errcode = -1;
        base.sendMessage(1, message);
    }
}

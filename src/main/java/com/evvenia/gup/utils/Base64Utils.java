package com.evvenia.gup.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

public final class Base64Utils {

    private Base64Utils() {
    }

    /**
     * Decodes Base64 image data (without any "data:image/...;base64," prefix) into a bitmap.
     * Null when the text is empty, is not Base64 or is not an image.
     */
    public static Bitmap base64ToBitmap(final String base64Data) {
        if (TextUtils.isEmpty(base64Data)) {
            return null;
        }
        try {
            // DEFAULT also accepts line breaks, so wrapped data decodes. For bytes that are not an
            // image, decodeByteArray gives null.
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

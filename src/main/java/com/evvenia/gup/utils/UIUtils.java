package com.evvenia.gup.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class UIUtils {

    private UIUtils() {
    }

    /**
     * Decodes a drawable resource for use as a view background, sampled down by powers of two
     * while it stays at least reqWidth x reqHeight pixels, to save memory. Null when the resource
     * is missing or is not a bitmap.
     */
    public static Bitmap setViewBackground(final Resources res, final int resId, final int reqWidth, final int reqHeight) {
        if (res == null || resId == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        // Both are -1 when the first pass could not read the resource; the sample size then stays
        // 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // A non-positive requested size means decoding at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // For a 2000x1000 image and 500x250 requested, the halves are 1000x500. The size grows
            // 1 to 2 to 4, then stops at 8 because 1000/8 < 500. The result is 4, giving 500x250.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}

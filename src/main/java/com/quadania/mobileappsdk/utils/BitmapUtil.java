package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapUtil {

    /**
     * Applies separately to connecting and to each read, so a slow download can take longer than
     * 10 seconds in total.
     */
    private static final int TIMEOUT_MS = 10000;

    private BitmapUtil() {
    }

    /**
     * Decodes the image behind a content or file Uri, sampled down by powers of two until it fits
     * in maxWidth x maxHeight (either orientation). Null when it cannot be read.
     */
    public static Bitmap decodeUri(final Context context, final Uri uri, final int maxWidth, final int maxHeight) {
        if (context == null || uri == null) {
            return null;
        }
        InputStream is = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, with no pixel memory allocated.
            options.inJustDecodeBounds = true;
            is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
            // The bounds pass consumed the stream, so it is opened again for the real decode.
            ImageUtils.closeQuietly(is);
            is = null;

            // Long side is compared with long side and short with short, so a landscape image is
            // not over-shrunk for a portrait box. E.g. 4000x3000 into 1080x1920 gives sample 4
            // (1000x750).
            int longSide = Math.max(options.outWidth, options.outHeight);
            int shortSide = Math.min(options.outWidth, options.outHeight);
            int maxLong = Math.max(maxWidth, maxHeight);
            int maxShort = Math.min(maxWidth, maxHeight);
            int sample = 1;
            // A non-positive limit means no downsampling. It also stops the loop from doubling
            // forever. Failed bounds (-1 sizes) end the loop at sample 1.
            while (maxShort > 0 && (longSide / sample > maxLong || shortSide / sample > maxShort)) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            // Decoders use powers of two for inSampleSize, which is why the loop doubles.
            options.inSampleSize = sample;
            is = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(is, null, options);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            ImageUtils.closeQuietly(is);
        }
    }

    /**
     * Loads an image from an http(s) URL, or from a local file path. Blocks while downloading, so
     * it must not run on the main thread. Null when it cannot be loaded.
     */
    public static Bitmap decodeUrl(final String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        // Anything without an http or https prefix is read as a file path. decodeFile gives null
        // when the file is missing or not an image.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url);
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoInput(true);
            // HttpURLConnection follows same-protocol redirects itself. Any other non-200 result,
            // including an http-to-https redirect, gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            is = conn.getInputStream();
            return BitmapFactory.decodeStream(is);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            ImageUtils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The factor to divide a bitmap's sides by so that it fits in the target box while keeping its
     * aspect ratio: the larger of width and height ratios (e.g. 600x300 into 150x150 gives 4).
     */
    public static double getScale(final int targetWidth, final int targetHeight,
                                  final int bitmapWidth, final int bitmapHeight) {
        if (targetWidth <= 0 || targetHeight <= 0) {
            return 1;
        }
        double widthScale = (double) bitmapWidth / targetWidth;
        double heightScale = (double) bitmapHeight / targetHeight;
        double scale = Math.max(widthScale, heightScale);
        // A zero or negative bitmap size would give 0 or less; 1 means leave the size as it is.
        return scale > 0 ? scale : 1;
    }

    /**
     * Encodes bmp as JPEG at the highest quality (stepping down by 10) whose size is at most
     * maxByteSize bytes, or at quality 10 when none fits. With needRecycle the bitmap is
     * recycled afterwards. Null for a null or recycled bitmap.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final int maxByteSize, final boolean needRecycle) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // At most ten encodes: 100, 90 … 10. The result can still exceed maxByteSize, and a
        // non-positive limit always ends at quality 10.
        while (output.size() > maxByteSize && quality > 10) {
            quality -= 10;
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        // After this the caller must not draw or encode bmp again.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}

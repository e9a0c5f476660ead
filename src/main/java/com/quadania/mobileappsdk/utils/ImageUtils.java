package com.quadania.mobileappsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {

    /** Size that {@link #compressBitmap(String)} brings a file down to: 1 MiB. */
    private static final long MAX_FILE_BYTES = 1024 * 1024;

    private ImageUtils() {
    }

    /** Decodes an image file; null when the file is missing or not an image. */
    public static Bitmap getBitmap(final File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Re-encodes the image file at path as JPEG in place, lowering the quality until it fits in
     * 1 MiB (or the lowest quality is reached). Returns false when the file cannot be decoded or
     * written.
     */
    public static boolean compressBitmap(final String path) {
        if (path == null) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        // The bitmap is recycled as soon as the bytes exist, before the file is rewritten.
        byte[] bytes = compressToBytes(bitmap, MAX_FILE_BYTES);
        bitmap.recycle();
        OutputStream os = null;
        try {
            // Opening the stream truncates the original file, so after this the image exists only
            // in bytes.
            os = new BufferedOutputStream(new FileOutputStream(path));
            os.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * Encodes src as JPEG at the highest quality whose size is at most maxByteSize (down to
     * quality 0) and decodes the result again. The source is left as it is.
     */
    public static Bitmap compressByQuality(final Bitmap src, final long maxByteSize) {
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0 || maxByteSize <= 0) {
            return null;
        }
        byte[] bytes = compressToBytes(src, maxByteSize);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes src to file in the given format (JPEG and WEBP at quality 100), creating the file's
     * directories. With recycle the bitmap is recycled afterwards. False on any failure.
     */
    public static boolean save(final Bitmap src, final File file, final Bitmap.CompressFormat format,
                               final boolean recycle) {
        if (src == null || src.isRecycled() || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream os = null;
        boolean ret = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // The quality 100 is ignored by lossless PNG. compress reports failure by returning
            // false, not by throwing.
            ret = src.compress(format, 100, os);
            // The bitmap is recycled only when no exception occurred.
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(os);
        }
        return ret;
    }

    private static byte[] compressToBytes(final Bitmap src, final long maxByteSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Quality 100 already fits, so it is returned at once.
        if (baos.size() <= maxByteSize) {
            return baos.toByteArray();
        }
        baos.reset();
        src.compress(Bitmap.CompressFormat.JPEG, 0, baos);
        // Even quality 0 is too big (or exactly at the limit), so the quality 0 bytes are returned
        // even if they exceed maxByteSize.
        if (baos.size() >= maxByteSize) {
            return baos.toByteArray();
        }
        // binary search for the highest quality that still fits
        int low = 0;
        int high = 100;
        byte[] best = baos.toByteArray();
        while (low <= high) {
            int mid = (low + high) / 2;
            baos.reset();
            src.compress(Bitmap.CompressFormat.JPEG, mid, baos);
            if (baos.size() <= maxByteSize) {
                best = baos.toByteArray();
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return best;
    }

    /**
     * Package-private so BitmapUtil can share it. Close errors are ignored because the data was
     * already written or read.
     */
    static void closeQuietly(final java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

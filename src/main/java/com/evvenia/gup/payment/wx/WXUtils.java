/*
 * Builds and checks the parts of a WeChat share message before it is sent. buildThumbData turns an
 * image location string into a scaled, compressed thumbnail byte array. checkImageArgs and
 * checkMsgArgs apply size and length limits to image objects and media messages, and return false
 * on the first limit broken. The share-payment flow in this package builds a thumbnail with the
 * defaults here, then runs checkMsgArgs on the finished message before sending it. All methods are
 * static and keep no state.
 */
package com.evvenia.gup.payment.wx;

import android.graphics.Bitmap;

import com.quadania.mobileappsdk.utils.BitmapUtil;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.File;

public class WXUtils {

    private static final String CLASSTAG = "WXUtils";
    private static final String TAG = "WxPPaySdk";

    /**
     * The one-argument buildThumbData passes this to BitmapUtil.bmpToByteArray as the size limit;
     * 32 * 10 * 96 is 30720.
     */
    public static final int THUMB_MAX_SIZE = 32 * 10 * 96;
    private static final int THUMB_RESOLUTION_SIZE = 150;

    /**
     * Uses the defaults: a 150 by 150 box, with the source aspect ratio kept.
     */
    public static byte[] buildThumbData(String bitmap) {
        return buildThumbData(bitmap,THUMB_MAX_SIZE,THUMB_RESOLUTION_SIZE,THUMB_RESOLUTION_SIZE,false);
    }

    /**
     * Every path returns a non-null array, so callers can assign the result straight into a
     * message. An empty array stands for a null string, an image that could not be decoded, or a
     * failed conversion.
     */
    public static byte[] buildThumbData(String bitmap, int maxKByteSize, int thumbWidth,
                                    int thumbHeight, boolean canResetResolution) {
        if (bitmap != null) {

            Bitmap needBitmap = BitmapUtil.decodeUrl(bitmap);

            // A recycled bitmap can no longer be read, so it is treated the same as a failed
            // decode.
            if (needBitmap != null && !needBitmap.isRecycled()) {
                GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":buildThumbData -- build thumb: success");
            }
            else {
                GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":buildThumbData -- build thumb: failed");
                return new byte[0];
            }

            // keep the source aspect ratio unless the given size is to be used as is
            if (!canResetResolution) {
                int thumbBmpWidth = needBitmap.getWidth();
                int thumbBmpHeight = needBitmap.getHeight();
                double scale = BitmapUtil.getScale(thumbWidth, thumbHeight, thumbBmpWidth,
                        thumbBmpHeight);
                // Both sides are divided by the same scale, so the aspect ratio holds; for
                // example, a scale of 4 turns a 600 by 400 source into 150 by 100.
                thumbHeight = (int) (thumbBmpHeight / scale);
                thumbWidth = (int) (thumbBmpWidth / scale);
            }

            Bitmap thumbBmp = Bitmap.createScaledBitmap(needBitmap, thumbWidth, thumbHeight, true);

            // createScaledBitmap can return the source itself when the size already matches, so
            // the source is recycled only when a new bitmap was made; otherwise the thumbnail
            // would be recycled as well.
            if (thumbBmp != needBitmap) {
                needBitmap.recycle();
            }

            byte[] bytes = BitmapUtil.bmpToByteArray(thumbBmp, maxKByteSize, true);
            return bytes != null ? bytes : new byte[0];
        }
        else {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":buildThumbData -- build thumb: null image");
        }
        return new byte[0];
    }

    /**
     * Needs a non-empty imageData or imagePath. Inline data is capped at 10485760 bytes, the path
     * at 10240 characters and the file it names at 10485760 bytes.
     */
    public static boolean checkImageArgs(WXImageObject object) {
        if ((object.imageData == null || object.imageData.length == 0)
                && (object.imagePath == null || object.imagePath.length() == 0)) {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":checkImageArgs -- checkArgs fail, all arguments are null");
            return false;
        }

        if (object.imageData != null && object.imageData.length > 10485760) {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":checkImageArgs -- checkArgs fail, content is too large");
            return false;
        }

        if (object.imagePath != null && object.imagePath.length() > 10240) {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":checkImageArgs -- checkArgs fail, path is invalid");
            return false;
        }

        // A path to a missing file reads as size 0 here, so it passes.
        if (object.imagePath != null && getFileSize(object.imagePath) > 10485760)
        {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":checkImageArgs -- checkArgs fail, content is too large");
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for a null or empty path and for a file that does not exist, so callers cannot
     * tell those cases from an empty file.
     */
    private static int getFileSize(String path) {
        if (path == null || path.length() == 0) {
            return 0;
        }
        File file = new File(path);
        return !file.exists() ? 0 : (int) file.length();
    }

    /**
     * The thumbnail rules depend on message type. Type 8 needs a non-empty thumbnail, and type 36
     * needs a non-null one of at most 131072 bytes. Every other type may have no thumbnail, but at
     * most 65536 bytes of one.
     */
    public static boolean checkMsgArgs(WXMediaMessage msg) {
        // emoji message
        if (msg.getType() == 8){
            if (msg.thumbData == null || msg.thumbData.length == 0) {
                GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":checkMsgArgs -- MShareSDK_WXMsg checkArgs fail, thumbData should not be null when send emoji");
                return false;
            }
        }

        // mini program message
        if (msg.getType() == 36){
            // An empty array passes here, since only null and oversize thumbnails are rejected.
            if (msg.thumbData == null || msg.thumbData.length > 131072) {
                GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":checkMsgArgs -- MShareSDK_WXMsg checkArgs fail, thumbData should not be null or exceed 128kb");
                return false;
            }
        }

        if (msg.getType() != 36 && msg.thumbData != null
                && msg.thumbData.length > 65536) {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":checkMsgArgs -- MShareSDK_WXMsg checkArgs fail, thumbData is invalid");
            return false;
        }

        // The title and description checks fail without writing a log line.
        if (msg.title != null && msg.title.length() > 512) {
            return false;
        }
        if (msg.description != null
                && msg.description.length() > 1024) {
            return false;
        }
        // This check must come before the final line, which calls checkArgs on mediaObject.
        if (msg.mediaObject == null) {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":checkMsgArgs -- MShareSDK_WXMsg checkArgs fail, mediaObject is null");
            return false;
        }
        if (msg.mediaTagName != null && msg.mediaTagName.length() > 64) {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":checkMsgArgs -- MShareSDK_WXMsg checkArgs fail, mediaTagName is too long");
            return false;
        }
        if (msg.messageAction != null && msg.messageAction.length() > 2048) {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":checkMsgArgs -- MShareSDK_WXMsg checkArgs fail, messageAction is too long");
            return false;
        }
        if (msg.messageExt != null && msg.messageExt.length() > 2048) {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":checkMsgArgs -- MShareSDK_WXMsg checkArgs fail, messageExt is too long");
            return false;
        }

        return msg.mediaObject.checkArgs();
    }



}

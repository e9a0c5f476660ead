package com.quadania.mobileappsdk.utils;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters, used for request and payment signatures.
 */
public final class Md5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Util() {
    }

    /** MD5 of the UTF-8 bytes of str; null counts as "". */
    public static String strMD5(final String str) {
        // A null string is hashed as "", so null and "" give the same digest.
        return md5Hex((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
    }

    /** Same digest as {@link #strMD5(String)}; the payment code signs its order string with it. */
    public static String encode(final String str) {
        return strMD5(str);
    }

    /**
     * Turns a value that must not leave the device as is (such as the device model when Google
     * Play data rules apply) into its MD5 digest.
     */
    public static String getConvertStr(final String str) {
        return strMD5(str);
    }

    /**
     * MD5 of the app's signing certificate (the keystore's MD5), or "" when it cannot be read,
     * e.g. before {@link Utils#init}.
     */
    @SuppressWarnings("deprecation")
    public static String getSignMd5Str() {
        Application app = Utils.getApp();
        if (app == null) {
            return "";
        }
        try {
            PackageManager pm = app.getPackageManager();
            Signature[] signatures;
            // From Android P, GET_SIGNATURES is replaced by GET_SIGNING_CERTIFICATES, whose
            // signingInfo may be null and is checked before use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signer is hashed, so an app with several signing certificates gets
            // the digest of whichever is listed first.
            return md5Hex(signatures[0].toByteArray());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Bytes of a hex string, two digits per byte (either case), e.g. "4a0f" gives {0x4a, 0x0f}.
     * Throws NumberFormatException for an odd length or a character that is not a hex digit.
     */
    public static byte[] parseHexStr2Byte(final String hexStr) {
        if (hexStr == null || hexStr.isEmpty()) {
            return new byte[0];
        }
        if (hexStr.length() % 2 != 0) {
            throw new NumberFormatException("odd length hex string");
        }
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(hexStr.charAt(i * 2), 16);
            int low = Character.digit(hexStr.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new NumberFormatException("not a hex digit at " + (i * 2));
            }
            // High digit first, e.g. "4a" gives (4 << 4) | 10 = 0x4a; values above 0x7f become
            // negative bytes, so "ff" gives -1.
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }

    private static String md5Hex(final byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            // MD5 gives 16 bytes, so the result is always 32 characters.
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask is needed because shifting a negative byte brings in ones, e.g. (byte)
                // 0xa5 >> 4 is -6, and -6 & 0x0f is 10, which gives 'a'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Turned into an unchecked exception so that callers do not have to catch it.
            throw new IllegalStateException(e);
        }
    }
}

package com.evvenia.gup.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of account data kept on the device (the account table and the saved user
 * preferences): AES-128/CBC/PKCS5Padding under the SDK's own fixed key and IV, written as Base64
 * without line breaks.
 * <p>
 * The same text always gives the same ciphertext, which the account table relies on to find rows
 * by an encrypted value. Null counts as "". {@link #decrypt(String)} gives "" for an empty or
 * unreadable value, so callers can test the result with TextUtils.isEmpty.
 */
public final class AESUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Each must be 16 bytes: a 128-bit key and one AES block of IV. Changing either makes stored
     * values unreadable, and decrypt then gives "".
     */
    private static final byte[] KEY = "evvGupLocalData1".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "gupAccountStore0".getBytes(StandardCharsets.US_ASCII);

    private AESUtils() {
    }

    public static String encrypt(final String plain) {
        String text = plain == null ? "" : plain;
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps equal texts as equal one-line strings for lookups. For example, a
            // 5-byte text pads to 16 bytes (24 Base64 characters), and a 16-byte text pads to 32
            // bytes (44 characters).
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Unlike decrypt, a failure here throws instead of giving "", so a blank value is
            // never stored in place of the data.
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    public static String decrypt(final String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            // A malformed string makes decode throw IllegalArgumentException, which is caught
            // below like a padding error.
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE);
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(final int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}

package com.quadania.mobileappsdk.datasdk.internal;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of every record the data SDK sends or spools: AES-128/CBC/PKCS5Padding under the
 * collector key, a fresh random 16-byte IV put in front of the cipher text, the whole in Base64
 * (no line breaks). The collector reverses it: Base64-decode, split off the IV, decrypt.
 */
public final class GADCAESUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * The key length decides the AES key size (16 bytes gives AES-128). The collector must hold
     * exactly the same bytes.
     */
    private static final byte[] KEY = "gadc.collect.v31".getBytes(UTF8);
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private GADCAESUtils() {
    }

    public static String encrypt(String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV for every call means equal plain texts give different outputs. The IV
            // must stay in the first 16 bytes, because that is where the collector splits.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(UTF8));
            // Size example: 20 bytes of UTF-8 pad to 32 bytes, plus the 16-byte IV makes 48 bytes,
            // which is 64 Base64 characters.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, a null plain text included, comes out as this unchecked exception.
            throw new IllegalStateException("encrypt error", e);
        }
    }
}

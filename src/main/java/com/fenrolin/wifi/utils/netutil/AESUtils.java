/*
 * Encrypts a string with AES and returns the result as Base64 text.
 */
package com.fenrolin.wifi.utils.netutil;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the request wrapper.
 */
public class AESUtils {
    /**
     * AES/ECB/PKCS5Padding加密，key为16字节(UTF-8)，结果Base64
     */
    public static String encryptData(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are the AES key itself, so they must number 16, 24 or 32, or init
        // throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP leaves out line breaks.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}

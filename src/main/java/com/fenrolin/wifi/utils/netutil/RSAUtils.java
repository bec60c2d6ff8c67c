/*
 * Encrypts a string with the embedded RSA public key, splitting it into chunks small enough for
 * one RSA block each, and returns all cipher blocks joined as one Base64 string.
 */
package com.fenrolin.wifi.utils.netutil;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of request bodies with the app's public key.
 */
public class RSAUtils {
    /**
     * 公钥(X.509, Base64)，1024位
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDdBlfCNByDlyIXSbo/dA/Z+RW5cx1nOEHlBzvI3grQDrmADHrz5CCMqnnOjMWozjCxi1NAETPM3hCv33RmixpmkjTqR9K7sMFYYaPu1aJfvHmX5/RH+PySdtLj2Dg2+zJClG5eH++cHrN0di4ZCXdwtSR+9CehtH+pLNjdH4JqkQIDAQAB";

    /**
     * 公钥加密：RSA/ECB/PKCS1Padding，超长数据按(密钥字节数-11)分段加密后拼接，结果Base64
     */
    public static String encryptByPublicKey(String data) throws Exception {
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
        RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 padding uses 11 bytes of each block: a 1024-bit modulus is 128 bytes, leaving 117
        // for data.
        int maxBlock = (publicKey.getModulus().bitLength() + 7) / 8 - 11;
        byte[] input = data.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // doFinal resets the cipher, so each chunk is its own block: 300 bytes go as 117, 117 and
        // 66 and come out as 384; empty input returns an empty string.
        for (int offset = 0; offset < input.length; offset += maxBlock) {
            out.write(cipher.doFinal(input, offset, Math.min(maxBlock, input.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

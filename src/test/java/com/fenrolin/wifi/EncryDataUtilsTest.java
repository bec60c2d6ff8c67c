/*
 * Decrypts encryData's output with AES/ECB and the key the test holds, then checks its layout: a
 * JSON object whose data field decodes to 128 bytes, fixed flag and action fields, and a seconds
 * timestamp within 5 s of the test's clock, followed by the same timestamp written after the
 * closing brace.
 */
package com.fenrolin.wifi;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrolin.wifi.utils.netutil.EncryDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class EncryDataUtilsTest {

    @Test
    public void encryDataWrapsRsaBodyInAesWithTimeStamp() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String out = EncryDataUtils.encryData("{\"a\":1}", "getList");

        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"));
        String plain = new String(aes.doFinal(Base64.getDecoder().decode(out)), StandardCharsets.UTF_8);
        // Splits the JSON from the trailing text at the last closing brace. For text of the form
        // {...}123, end points just past the brace, so the substring from end is "123".
        int end = plain.lastIndexOf('}') + 1;
        JSONObject entry = JSON.parseObject(plain.substring(0, end));
        // 128 bytes is the length of one block from a 1024-bit RSA key.
        assertEquals(128, Base64.getDecoder().decode(entry.getString("data")).length);
        assertEquals("APP", entry.getString("flag"));
        assertEquals("getList", entry.getString("actionName"));
        String ts = entry.getString("timeStamp");
        // Both sides use seconds, and the 5 s margin absorbs the time the call takes.
        assertTrue(ts, Math.abs(Long.parseLong(ts) - now) <= 5);
        assertEquals(ts, plain.substring(end));
    }
}

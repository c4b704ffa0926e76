/*
 * Encrypts or decrypts strings with AES using a static key. transform works in both directions: it
 * Base64-decodes the input before decrypting and Base64-encodes the output after encrypting.
 * decrypt wraps transform so that any failure returns the input unchanged.
 */
package com.elrefen.skyblock;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    private static String key = "REPLACE_WITH_KEY";

    public static String transform(String str, boolean decrypt) throws Exception {
        // The key bytes come from the string's platform-default encoding, so their count must be a
        // valid AES key length or cipher.init throws.
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

        String output;
        byte[] input = str.getBytes("UTF-8");
        if (decrypt) {
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] out = cipher.doFinal(Base64.decode(input, Base64.DEFAULT));
            output = new String(out);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] out = cipher.doFinal(input);
            output = new String(Base64.encode(out, Base64.DEFAULT));
        }
        return output;
    }

    public static String decrypt(String encrypted) {
        String output = encrypted;
        try {
            output = AesUtil.transform(encrypted, true);
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception, such as bad Base64 or bad padding, the caller gets the original
            // text back, so text that was never encrypted passes through.
            output = encrypted;
        }

        return output;

    }


}

// Stand-in for the native AES library com.mrljdx.security.SecurityUtils (not served here): the
// same calls done in Java. nativeAes = AES/ECB/PKCS5Padding, nativeAesStandard =
// AES/CBC/PKCS5Padding; cipher text as Base64 without line breaks.
package com.mrljdx.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of texts with a 16-byte key; mode 0 encrypts, 1 decrypts.
 */
public class SecurityUtils {

    /**
     * AES/ECB/PKCS5Padding: mode 0 → Base64 cipher text, mode 1 → plain text; null on bad input.
     */
    public static String nativeAes(String text, String key, int mode) {
        try {
            return aes("AES/ECB/PKCS5Padding", text, key, null, mode);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * AES/CBC/PKCS5Padding with the given iv, same conventions as {@link #nativeAes}, but ""
     * on bad input so a reader that parses the result gets a parse error, not a null.
     */
    public static String nativeAesStandard(String data, String key, String iv, int mode) {
        try {
            return aes("AES/CBC/PKCS5Padding", data, key, iv, mode);
        } catch (Exception e) {
            return "";
        }
    }

    private static String aes(String transformation, String text, String key, String iv, int mode)
            throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        int cipherMode = mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        if (iv == null) {
            cipher.init(cipherMode, keySpec);
        } else {
            cipher.init(cipherMode, keySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        }
        if (mode == 0) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        if (mode == 1) {
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        }
        throw new IllegalArgumentException("mode " + mode);
    }
}

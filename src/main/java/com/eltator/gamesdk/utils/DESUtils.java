/*
 * Encrypts and decrypts text with DES in ECB mode with PKCS5 padding, using a key taken from the
 * bytes of a string. The public String methods convert between text and Base64 and pass the work
 * to the private byte-array methods. Those methods build a fresh key and cipher from the key
 * string on every call. generateRandomKey produces key strings made of ASCII letters and digits.
 * Failures are caught and their stack traces printed; the byte methods then return null and
 * decrypt(String, String) returns an empty string.
 */
package com.eltator.gamesdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 用DES加密密钥组DES加密使用户的资料
 */
public class DESUtils {
    private static final String IV = "12345678";

    /**
     * Builds a key of 10 to 49 characters, because nextInt(40) gives 0..39 and 10 is added. Each
     * character is drawn on its own from the 62-character alphabet using SecureRandom.
     */
    public static String generateRandomKey() {
        String source = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        final int SIZE = source.length();

        StringBuilder key = new StringBuilder();
        Random r = new SecureRandom();
        int keyLen = r.nextInt(40) + 10;
        for (int i = 0; i < keyLen; i++) {
            char c = source.charAt(r.nextInt(SIZE));
            key.append(c);
        }
        return key.toString();
    }

    /**
     * 加密字符串
     *
     * @param str 待加密的字符串
     * @param key 秘钥
     */
    public static String encrypt(String str, String key) {
        byte[] src = str.getBytes(StandardCharsets.UTF_8);
        byte[] buf = encrypt(src, key);
        return Base64.encode(buf);
    }

    /**
     * 解密
     *
     * @param str 待解密的字符串
     * @param key 秘钥
     * @return 解密字符串
     */
    public static String decrypt(String str, String key) {
        try {
            byte[] src = Base64.decode(str);
            // Any failure lands in the catch and gives an empty string. This includes a bad Base64
            // input and a null result from the byte-array decrypt, which makes the String
            // constructor throw.
            return new String(decrypt(src, key));
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 加密
     *
     * @param src 待加密数据
     * @param key 秘钥
     * @return 加密后的数据
     */
    private static byte[] encrypt(byte[] src, String key) {
        try {
            byte[] keyBytes = key.getBytes();
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            // DESKeySpec reads only the first 8 bytes of the key, so two generated keys that share
            // their first 8 characters encrypt alike. A key string shorter than 8 bytes makes this
            // constructor throw, which ends in the null return.
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // PKCS5 padding always rounds up to the next multiple of 8 bytes, so 5 input bytes
            // give 8 bytes of output and 8 input bytes give 16.
            return cipher.doFinal(src);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密
     *
     * @param src 待解密数据
     * @param key 秘钥
     * @return 解密后的数据
     */
    private static byte[] decrypt(byte[] src, String key) {
        try {
            byte[] keyBytes = key.getBytes();
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // Decryption needs the same key string and transformation as encryption. A wrong key
            // usually fails the padding check in doFinal, which ends in the null return.
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return cipher.doFinal(src);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}

package com.eltator.gamesdk.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the SDK's built-in public key (RSA/ECB/PKCS1Padding). The device reports'
 * des_data is encrypted with it; the game server decrypts it with the private half.
 */
public class TWRSAUtils {

    /**
     * The built-in public key, X.509 (SubjectPublicKeyInfo) DER in Base64: the public half of a
     * 1024-bit key pair generated for this project with OpenSSL
     * ({@code openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:1024 -out key.pem}, then
     * {@code openssl pkey -in key.pem -pubout -outform DER | base64 -w0}). The private half
     * ({@code openssl pkcs8 -topk8 -nocrypt -in key.pem -outform DER | base64 -w0}) is kept by the
     * game-server stand-in, stubs/server NetRoutes.
     */
    private static final String DEFAULT_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDM7L/lEp6Hrk4fHr6IJM+hrzH7+qtC5QpwGZB4kti367CBPlH3VLBduj2+BYXuv0kLNjHGnrM7tLhj7k07JrBQJ68oaw53TN/jqudiPwewu9/ALuSDZ95XFJPTHk1MFWU6fShZqnKY7j2PfEWX1npdlIXKHO0B5BBf8Hx+8gsMuQIDAQAB";

    /** Largest plain block for a 1024-bit key with PKCS#1 v1.5 padding. */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * The UTF-8 text encrypted with the built-in key, block by block (117 bytes each, the cipher
     * blocks joined), as Base64 without line breaks; null when encryption fails.
     */
    public static String encryptWithDefault(String text) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(DEFAULT_PUBLIC_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
            }
            return Base64.encode(out.toByteArray());
        } catch (Exception e) {
            LogUtil.e("encryptWithDefault: " + e);
            return null;
        }
    }
}

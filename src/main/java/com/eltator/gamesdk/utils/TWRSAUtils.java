package com.eltator.gamesdk.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the SDK's built-in public key (RSA/ECB/PKCS1Padding).
 */
public class TWRSAUtils {

    /** The built-in 1024-bit public key, X.509 (SubjectPublicKeyInfo) DER in Base64. */
    private static final String DEFAULT_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3EmEImyfFuPpNM20riN1YBb2KaxdWqvc02kkvfPFOC1LPFt+VHStMetc7js6XIQ4k5oZKBHIaCme4gWR4SzDyDtfmciinrxZ+WBWHAU8gC5jzPDfZB9svpQfMwNVbxDrzD3v2uUyIYgjaD/0bXAR41+CzHMibipC1lP/mvM6isQIDAQAB";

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

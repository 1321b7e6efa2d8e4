/*
 * Computes lowercase hex digests (MD5, SHA-1 or SHA-256) of the app's first signing certificate.
 * Each public method passes its algorithm name to digest, which reads the signatures and turns any
 * failure into an empty string.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

/**
 * Hex digests of the app's signing certificate ("" when it cannot be read).
 */
public class GetSingInfoUtils {

    public static String signatureMD5(Context context) {
        return digest(context, "MD5");
    }

    public static String signatureSHA1(Context context) {
        return digest(context, "SHA-1");
    }

    public static String signatureSHA256(Context context) {
        return digest(context, "SHA-256");
    }

    private static String digest(Context context, String algorithm) {
        try {
            Signature[] signatures = signatures(context);
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signer is hashed, so any other certificates do not change the result.
            byte[] hash = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte gives two hex digits, high nibble first; masking with 0xf drops the
                // sign bits, so byte 0xA3 gives "a3".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    private static Signature[] signatures(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // From API 28 the signing-certificate info is used. When it is null, or on older APIs, the
        // deprecated signatures field is read instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (info.signingInfo != null) {
                return info.signingInfo.getApkContentsSigners();
            }
        }
        return pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
    }
}

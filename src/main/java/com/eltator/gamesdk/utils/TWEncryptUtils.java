package com.eltator.gamesdk.utils;

import com.eltator.gamesdk.internal.MD5;

/**
 * Digest helpers for request signs.
 */
public class TWEncryptUtils {

    /** Hex MD5 of the text, the SDK's one MD5. */
    public static String md5(String text) {
        return MD5.getMD5String(text);
    }
}

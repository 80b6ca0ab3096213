package com.obraren.sceneadsdk.encode;

import com.blankj.utilcode.util.EncryptUtils;

/**
 * Stand-in for the ad SDK's encoder: a text's MD5 digest in hex (a file name for a URL).
 */
public class EncodeUtils {

    public static String encode(String text) {
        return EncryptUtils.encryptMD5ToString(text);
    }
}

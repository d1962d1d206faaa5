/*
 * Hashes text with MD5 and writes the digest as lowercase hex, two characters per byte, so the
 * result is 32 characters long.
 */
package com.galratro.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密
 */
public class EncryptUtil {

    /**
     * @return 小写十六进制 md5
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns a negative byte such as -1 into 255, which formats as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}

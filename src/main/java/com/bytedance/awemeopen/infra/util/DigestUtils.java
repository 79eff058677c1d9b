package com.bytedance.awemeopen.infra.util;

import java.security.MessageDigest;

/**
 * Message digests as lower-case hex strings.
 */
public class DigestUtils {

    /**
     * The digest of data with the given algorithm (e.g. "MD5", "SHA-256"); null for null data or an
     * unknown algorithm.
     */
    public static String digest(byte[] data, String mdType) {
        if (data == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance(mdType).digest(data);
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

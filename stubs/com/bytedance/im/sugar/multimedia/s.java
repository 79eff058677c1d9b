package com.bytedance.im.sugar.multimedia;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Stand-in for the IM media kit's file hash under the renamed name its callers use (not served by
 * any registry): a(path) is the MD5 of the file's bytes in hex, "" when the file cannot be read.
 */
public class s {
    public static String a(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte value : digest.digest()) {
                hex.append(String.format("%02x", value));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Converts between byte arrays and lowercase hexadecimal text, and computes MD5 digests of files,
 * strings, whole arrays and array slices, each rendered by toHexString as 32 hex characters. The
 * MD5 helpers catch every exception and return null. md5String and md5Bytes also return null for
 * null or empty input, and md5Slice returns null for a bad range, so callers must treat null as
 * failure.
 */
package com.ss.android.videoweb.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Objects;

public class HexMd5Utils {

    static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private HexMd5Utils() {
    }

    public static String toHexString(byte[] bytes) {
        Objects.requireNonNull(bytes, "bytes is null");
        return toHexString(bytes, 0, bytes.length);
    }

    public static String toHexString(byte[] bytes, int offset, int length) {
        Objects.requireNonNull(bytes, "bytes is null");

        // A negative offset, or an offset + length past the end of the array, is rejected before
        // any output is built.
        if (offset < 0 || offset + length > bytes.length) {
            throw new IndexOutOfBoundsException();
        }

        char[] chars = new char[2 * length];
        for (int i = 0, j = 0; i < length; ++i) {
            // Masking with 0xFF undoes sign extension before the high nibble is written first. For
            // example, byte -1 becomes 255 and yields "ff" instead of a negative index.
            int c = ((int) bytes[i + offset]) & 0xFF;
            chars[j++] = HEX_DIGITS[0xF & (c >> 4)];
            chars[j++] = HEX_DIGITS[0xF & c];
        }
        return new String(chars, 0, chars.length);
    }

    public static byte[] fromHexString(String hexBinary) throws IllegalArgumentException {
        // An empty string passes this check and yields an empty array.
        if (hexBinary == null || hexBinary.length() % 2 == 1) {
            throw new IllegalArgumentException(
                    "hexBinary needs to be even-length: " + hexBinary);
        }
        char[] chars = hexBinary.toCharArray();
        int len = chars.length;
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of characters forms one byte, high digit first. For example, "0aff" gives
            // 0x0a, then 15 << 4 + 15 = 255, stored as byte -1.
            out[i / 2] = (byte) ((Character.digit(chars[i], 16) << 4)
                    + Character.digit(chars[i + 1], 16));
        }
        return out;
    }

    public static String md5File(File file) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            if (messagedigest == null) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(file)) {
                // Reads in 8192-byte chunks so the whole file is never held in memory. A missing
                // or unreadable file ends in the catch and returns null, while an empty file still
                // gets a digest.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = fis.read(buffer, 0, buffer.length)) > 0) {
                    messagedigest.update(buffer, 0, len);
                }
            }
            return toHexString(messagedigest.digest());
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static String md5String(String text) {
        try {
            if (text == null || text.length() == 0) {
                return null;
            }
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 encoding, so the digest does not depend on the platform's default
            // charset.
            byte[] buffer = text.getBytes("UTF-8");
            messagedigest.update(buffer);
            return toHexString(messagedigest.digest());
        } catch (Exception e) {
        }
        return null;
    }

    public static String md5Bytes(byte[] content) {
        try {
            if (content == null || content.length == 0) {
                return null;
            }
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(content);
            return toHexString(messagedigest.digest());
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static String md5Slice(byte[] content, int offset, int length) {
        // Checked before hashing, so a bad range or a zero length returns null instead of
        // throwing.
        if (content == null || offset < 0 || length <= 0
                || (offset + length) > content.length) {
            return null;
        }

        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(content, offset, length);
            return toHexString(messagedigest.digest());
        } catch (Exception e) {
            // ignore
        }
        return null;
    }
}

/*
 * Hex encoding and decoding plus MD5 digests of files, strings and byte arrays, each digest
 * returned as 32 lowercase hex characters. The MD5 helpers catch exceptions and return null
 * instead of throwing, while the hex helpers throw on bad arguments.
 */
package com.ss.android.adpreload;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Objects;

final class Md5Utils {

    /**
     * Lowercase digits, so every hex string produced here is lowercase.
     */
    static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String toHex(byte[] bytes) {
        Objects.requireNonNull(bytes, "bytes is null");
        return toHex(bytes, 0, bytes.length);
    }

    /**
     * Writes each byte as two characters, high nibble first. The mask undoes sign extension: byte
     * 0xAB is -85, (-85 >> 4) & 0xF is 10 giving 'a', and -85 & 0xF is 11 giving 'b'.
     */
    public static String toHex(byte[] bytes, int offset, int length) {
        Objects.requireNonNull(bytes, "bytes is null");
        if (offset < 0 || offset + length > bytes.length) {
            throw new IndexOutOfBoundsException();
        }
        int needLength = length * 2;
        char[] buffer = new char[needLength];
        int bufferIndex = 0;
        for (int i = 0; i < length; ++i) {
            byte b = bytes[i + offset];
            buffer[bufferIndex++] = HEX_DIGITS[(b >> 4) & 0xF];
            buffer[bufferIndex++] = HEX_DIGITS[b & 0xF];
        }
        return new String(buffer, 0, needLength);
    }

    /**
     * A null or odd-length string throws. Each pair of characters becomes one byte; for example,
     * "0aff" gives 0x0A and then 15*16+15 = 255, which casts to (byte) -1.
     */
    public static byte[] fromHex(String hex) throws IllegalArgumentException {
        if (hex == null || ((hex.length() % 2) == 1)) {
            throw new IllegalArgumentException("hexBinary needs to be even-length: " + hex);
        } else {
            char[] cs = hex.toCharArray();
            int len = cs.length;
            byte[] bs = new byte[len / 2];

            for (int i = 0; i < len; i += 2) {
                int h = Character.digit(cs[i], 16);
                int l = Character.digit(cs[i + 1], 16);

                bs[i / 2] = (byte) ((h << 4) + l);
            }

            return bs;
        }
    }

    /**
     * Streams the file in 8 KiB chunks and closes it in finally. A missing or unreadable file
     * returns null, while an empty file still yields the digest of zero bytes.
     */
    public static String md5OfFile(File file) {
        MessageDigest messagedigest = null;
        byte[] buffer = new byte[8192];
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            if (messagedigest == null) {
                return null;
            }
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);

                int len;
                while ((len = in.read(buffer, 0, buffer.length)) > 0) {
                    messagedigest.update(buffer, 0, len);
                }
                return toHex(messagedigest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null)
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hashes the UTF-8 bytes. Unlike md5OfFile, null or empty input returns null rather than the
     * digest of nothing.
     */
    public static String md5OfString(String s) {
        try {
            if (s == null || s.length() == 0) {
                return null;
            }
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(s.getBytes("UTF-8"));
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5OfBytes(byte[] bytes) {
        try {
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(bytes);
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null array, a negative offset, a zero or negative length, or a range past the end returns
     * null instead of throwing as toHex does.
     */
    public static String md5OfBytes(byte[] bytes, int offset, int length) {
        if (bytes == null || offset < 0 || length <= 0 || (offset + length) > bytes.length) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(bytes, offset, length);
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

}

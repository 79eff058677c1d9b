/*
 * Computes a message digest of text, bytes or a stream. Text becomes bytes, bytes become a stream,
 * and the stream is read in 4096-byte chunks into MessageDigest.
 */
package com.ss.android.downloadlib.device;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DigestUtils2 {
    public final static String ALGORITHM = "MD5";

    public static byte[] digestText(CharSequence text, String algorithm) throws Exception {
        // getBytes() uses the platform default charset, so the same text can hash differently
        // where that charset differs.
        return digestBytes(text.toString().getBytes(), algorithm);
    }

    public static byte[] digestBytes(byte[] bytes, String algorithm) throws Exception {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        return digestStream(inputStream, algorithm);
    }

    public static byte[] digestStream(InputStream inputStream, String algorithm) throws Exception {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        byte[] data = new byte[4096];
        int read;
        // read returns -1 at end of stream; the > 0 test also ends on a zero-length read.
        while ((read = inputStream.read(data)) > 0) {
            digest.update(data, 0, read);
        }
        return digest.digest();
    }
}

/*
 * Copies, reads and writes byte and character streams with fixed-size buffers. copyStream is the
 * shared copy loop. copyStreamInt narrows its count to an int, and readStreamBytes builds on
 * copyStreamInt to collect a stream into memory. None of these methods closes the input stream it
 * is given.
 */
package com.bytedance.sdk.open.aweme.util;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {


    public static int copyStreamInt(InputStream input, OutputStream output) throws IOException {
        long longCount = copyStream(input, output);
        // The long count cannot fit in an int past about 2 GB, so a larger copy such as 3 GB
        // returns -1 instead of a wrapped negative count.
        if (longCount > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) longCount;
    }

    public static boolean writeStringToFile(String path, String content, String fileName) throws IOException {
        // An empty or null path returns false before any file is created.
        if (TextUtils.isEmpty(path))
            return false;

        File file = new File(path);
        if (!file.exists()) {
            //文件不存在就新建文件
            file.createNewFile();
        }

        // FileWriter opens the file without append, so any existing content is replaced.
        FileWriter outFile = new FileWriter(file);
        BufferedWriter writer = new BufferedWriter(outFile);
        try {
            writer.write(content);
            writer.flush();
        } finally {
            // Closing in finally releases the file even when write throws. The IOException still
            // reaches the caller.
            writer.close();
        }

        return true;
    }

    public static byte[] readStreamBytes(InputStream input)
            throws IOException {
        // The whole stream is buffered in memory, so its size is limited by the heap.
        ByteArrayOutputStream cache = new ByteArrayOutputStream();
        copyStreamInt(input, cache);
        return cache.toByteArray();
    }

    public static long copyStream(InputStream input, OutputStream output)
            throws IOException {

        long count = 0;
        int n = 0;
        // A 4 KB buffer is used, and the running count is a long so that it can pass 2 GB.
        byte[] buffer = new byte[1024 * 4];
        while ((n = input.read(buffer)) > 0) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static String readStreamString(InputStream input) {
        try {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }

            // The bytes are decoded as UTF-8 only after the whole stream is read, so a multi-byte
            // character split across two reads is still decoded correctly.
            return result.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, whether in reading or in decoding, is swallowed and returns an empty
            // string.
            return "";
        }
    }
}

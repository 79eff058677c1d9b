/*
 * Stores and loads cached text, one file per key, under the app's cache directory. It uses Okio
 * streams and the platform default charset on both sides, so a written string reads back
 * unchanged. Failures are printed and returned as an empty string or false rather than thrown.
 */
package com.calvito.bcywebview.utils.baidussp;

import android.content.Context;

import com.calvito.bcywebview.utils.cache.CacheDirectories;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class SSPCache {

    public static String read(Context context, String key) {
        String str = "";
        try {
            // The path is the cache directory string with the key appended directly, so any
            // separator must come from one of the two.
            File file = new File(CacheDirectories.getCacheDir(context) + key);
            if (file.exists()) {
                BufferedSource bufferedSource = Okio.buffer(Okio.source(file));
                try {
                    str = new String(bufferedSource.readByteArray(), Charset.defaultCharset());
                } finally {
                    bufferedSource.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or decode error yields "", which callers treat the same as a missing file.
            str = "";
        }
        return str;
    }

    public static boolean write(Context context, String key, String json) {
        long count = 0;
        try {
            BufferedSource bufferedSource = Okio.buffer(Okio.source(new ByteArrayInputStream(json.getBytes(Charset
                    .defaultCharset()))));
            File fileDir = new File(CacheDirectories.getCacheDir(context));
            File file = new File(CacheDirectories.getCacheDir(context) + key);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedSink bufferedSink = Okio.buffer(Okio.sink(file));
            count = bufferedSink.writeAll(bufferedSource);
            bufferedSink.close();
            bufferedSource.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only when at least one byte was copied, so an empty json creates an empty file yet
        // reports false.
        return count != 0;
    }

}

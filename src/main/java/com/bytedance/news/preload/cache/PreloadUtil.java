/*
 * Static helpers shared by the preload cache: closing resources quietly, converting between okhttp
 * Headers and maps, and turning cached entries into WebView responses. They also build and split
 * the templateId$$$tag$$$host keys, check entry freshness from the FETCH_* headers, write debug
 * output, encode hex and parse media types leniently. Most of the debug output is gated on
 * PreloadManager.debug.
 */
package com.bytedance.news.preload.cache;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.bytedance.news.preload.cache.api.CacheKey2;
import com.bytedance.news.preload.cache.api.ResourceSpec;
import com.bytedance.news.preload.cache.utils.LogHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.MediaType;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public final class PreloadUtil {

    private static final String TAG                = "TTPreload_util";
    private static final int    HASH_SEED          = 17;
    private static final int    HASH_PRIME         = 31;

    // Regular expressions for parsing media type headers.
    private static final String TOKEN_PATTERN         = "([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)";
    /**
     * Together with TOKEN_PATTERN above: a token is one or more header token characters, and this
     * pattern captures the text between double quotes without the quotes.
     */
    private static final String QUOTED_STRING_PATTERN = "\"([^\"]*)\"";
    private static final Pattern MEDIA_TYPE_PATTERN = Pattern.compile(TOKEN_PATTERN + "/" + TOKEN_PATTERN);
    /**
     * Matches one ';' parameter: group 1 is the name, group 2 a bare token value and group 3 a
     * quoted value. The name=value part is optional, so a lone ';' followed by spaces also matches
     * and leaves every group null.
     */
    private static final Pattern PARAMETER_PATTERN  = Pattern.compile(
            ";\\s*(?:" + TOKEN_PATTERN + "=(?:" + TOKEN_PATTERN + "|" + QUOTED_STRING_PATTERN + "))?");

    private PreloadUtil() {
    }

    /**
     * Encodes a byte array as lowercase hex using a shared 64-char buffer.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * The buffer is shared across calls, so toHexString holds its lock while filling it and copies
     * the result into a new String. Callers must pass at most 32 bytes, because each byte uses two
     * chars.
     */
    private static final char[] HEX_BUFFER = new char[64];

    public static String toHexString(byte[] bytes) {
        synchronized (HEX_BUFFER) {
            return encodeHex(bytes, HEX_BUFFER);
        }
    }

    /**
     * Example: byte 0xA5 gives 'a' from the high nibble 10 and '5' from the low nibble 5. The &
     * 0xFF keeps a negative byte from producing an out-of-range index after the shift.
     */
    private static String encodeHex(byte[] hashResult, char[] digits) {
        for (int i = 0; i < hashResult.length; i++) {
            int resultByte = hashResult[i] & 0xFF;
            digits[i * 2] = HEX_DIGITS[resultByte >>> 4];
            digits[i * 2 + 1] = HEX_DIGITS[resultByte & 15];
        }
        return new String(digits, 0, hashResult.length * 2);
    }


    /**
     * Swallows every exception thrown by close, printing only IOExceptions. A null argument is
     * ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
        }
    }


    /**
     * Copies each header name and value into a HashMap. When a name repeats, the later value wins,
     * so a multi-valued header keeps only its last value.
     */
    public static Map<String, String> toMap(Headers headers) {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        for (int i = 0; i < headers.size(); i++) {
            String key = headers.name(i);
            String value = headers.value(i);
            stringStringHashMap.put(key, value);
        }
        return stringStringHashMap;
    }

    /**
     * A null map yields empty Headers; otherwise each entry is added in the map's iteration order.
     */
    public static Headers toHeaders(Map<String, String> headerMap) {
        Headers.Builder builder = new Headers.Builder();
        if (headerMap != null) {
            Set<String> keySet = headerMap.keySet();
            for (String key : keySet) {
                builder.add(key, headerMap.get(key));
            }
        }
        return builder.build();
    }

    public static void logSource(String tag, Source source) {
        BufferedSource bufferedSource = Okio.buffer(source);
        InputStream inputStream = bufferedSource.inputStream();
        logStream(tag, inputStream);
        // to make sure close logsource
        closeQuietly(source);
    }

    /**
     * Reads the stream line by line in the platform default charset, with no debug check here. The
     * reader, the stream and the input are all closed in finally, even when reading fails.
     */
    public static void logStream(String tag, InputStream inputStream) {

        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String len = null;
            while ((len = bufferedReader.readLine()) != null) {
                com.ss.alog.middleware.a_2.c(tag, len);
            }
            bufferedReader.close();
            inputStreamReader.close();

        } catch (FileNotFoundException e) {
            System.out.println("no this file");
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("io exception");
            e.printStackTrace();
        } finally {
            closeQuietly(inputStreamReader);
            closeQuietly(bufferedReader);
            closeQuietly(inputStream);
        }

    }

    /**
     * Closes a non-null entry and reports whether one was there, so a caller can test for presence
     * and release the entry in one call.
     */
    public static boolean closeIfPresent(CacheEntry entry) {
        if (entry != null) {
            closeQuietly(entry);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the buffered body stream directly. In debug mode it instead returns a wrapper that
     * forwards every call and passes the resource key to a_2.c after closing. The caller owns the
     * returned stream and must close it.
     */
    public static InputStream openLoggingStream(final ResourceSpec source) {
        final InputStream inputStream = Okio.buffer(source.getSource()).inputStream();
        if (PreloadManager.debug) {
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    return inputStream.read();
                }

                @Override
                public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
                    return inputStream.read(buffer, byteOffset, byteCount);
                }

                @Override
                public int available() throws IOException {
                    return inputStream.available();
                }

                @Override
                public void close() throws IOException {
                    inputStream.close();
                    com.ss.alog.middleware.a_2.c(TAG, "close = " + source.getKey());
                }

                @Override
                public String toString() {
                    return inputStream.toString();
                }
            };
        } else {
            return inputStream;
        }
    }

    private static String getMimeType(ResourceSpec response) {
        return response.getMimeType();
    }

    private static String getEncoding(ResourceSpec response) {
        return response.getEncoding();
    }

    private static Map<String, String> getHeaders(ResourceSpec response) {
        return response.getHeaders();
    }

    /**
     * A null response is logged here and yields null.
     */
    public static WebResourceResponse toWebResourceResponse(ResourceSpec response) {
        if (response != null) {
            if (PreloadManager.debug) {
                com.ss.alog.middleware.a_2.c(TAG, "缓存返回=" + response.getKey().toString());
            }
        } else {
            if (PreloadManager.debug) {
                com.ss.alog.middleware.a_2.c(TAG, "source data is null when response");
            }
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new WebResourceResponse(getMimeType(response), getEncoding(response), 200, "OK", getHeaders(response), openLoggingStream(response));
        } else {
            return new WebResourceResponse(getMimeType(response), getEncoding(response), openLoggingStream(response));
        }

    }

    /**
     * Returns a UTF-8 byte stream over the string, or null when the string is null or empty.
     * Before KitKat the charset is named by a string, because StandardCharsets arrived in that API
     * level.
     */
    public static InputStream stringToStream(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        InputStream is = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                is = new ByteArrayInputStream(source.getBytes("UTF-8"));
            } else {
                is = new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Returns an open entry that is still fresh, or null. A cache time of -1 never expires;
     * otherwise an entry older than its cache time is removed from storage. Example: for an entry
     * fetched at 1000 with cache time 500 and checked at 1501, 501 > 500, so it is removed.
     * Headers that can't be parsed give null without removing anything.
     */
    public static CacheEntry getValidCache(CacheStorage localStore, CacheKey2 key) {
        if (localStore == null || key == null) {
            return null;
        }
        CacheEntry entry = localStore.getEntry(key);
        if (entry == null) {
            return null;
        }
        Map<String, String> headers = entry.getHeaders();
        try {
            long fetch_time = Long.valueOf(headers.get(CacheRequest.FETCH_TIME));
            long fetch_timestamp = Long.valueOf(headers.get(CacheRequest.FETCH_CACHE_TIME));
            //如果缓存是-1，表示永远不过期
            if (fetch_timestamp == -1) {
                return entry;
            }
            if (System.currentTimeMillis() - fetch_time > fetch_timestamp) {
                localStore.removeEntry(key);
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return entry;
    }

    /**
     * Writes through LogHelper only in debug mode. It raises LogHelper's level to verbose on every
     * call and substitutes placeholders for a null or empty tag or message.
     */
    public static void logDebug(String tag, String msg) {
        if (!(PreloadManager.debug)) {
            return;
        }

        if (tag == null || "".equals(tag)) {
            tag = "defaultTag";
        }

        if (msg == null || "".equals(msg)) {
            msg = "defaultMessage";
        }
        LogHelper.setLogLevel(Log.VERBOSE);
        LogHelper.log(tag, msg);
    }

    /**
     * Example: joinKey("t1", "list", "h") gives "t1$$$list$$$h", and a null part becomes the text
     * "null".
     */
    public static String joinKey(String key, String tag, String host) {
        return String.format("%s" + "$$$" + "%s" + "$$$" + "%s", key, tag, host);
    }

    /**
     * The inverse of joinKey for keys whose parts contain no "$$$"; the dollar signs are escaped
     * because split takes a regex. Returns null for a null or empty key. Trailing empty parts are
     * dropped, so "t1$$$$$$" gives one element.
     */
    public static String[] splitKey(String key) {
        if (key == null || "".equals(key)) {
            return null;
        }
        return key.split("\\$\\$\\$");
    }


    /**
     * Parses a media type header into its mime type and optional charset. Lenient and does not throw.
     *
     * @param mimeTypeCharset 需要解析的媒体类型
     */
    public static MediaType parseMediaType(String mimeTypeCharset) {
        // Example: "Text/HTML; charset=UTF-8" gives type text, subtype html and charset UTF-8, and
        // then MediaType.parse("text/html;charset=UTF-8"). Anything after the type/subtype that
        // doesn't parse as parameters is ignored.
        Matcher typeSubtype = MEDIA_TYPE_PATTERN.matcher(mimeTypeCharset);
        if (!typeSubtype.lookingAt()) {
            return null;
        }

        String type = typeSubtype.group(1).toLowerCase(Locale.US);
        String subtype = typeSubtype.group(2).toLowerCase(Locale.US);
        String charset = null;

        Matcher parameter = PARAMETER_PATTERN.matcher(mimeTypeCharset);
        // Each pass starts where the last parameter ended. The continue below still runs that
        // update, so parameters other than charset are skipped over.
        for (int s = typeSubtype.end(); s < mimeTypeCharset.length(); s = parameter.end()) {
            parameter.region(s, mimeTypeCharset.length());
            if (!parameter.lookingAt()) {
                break; // Stop at the first malformed parameter.
            }

            String name = parameter.group(1);
            if (name == null || !name.equalsIgnoreCase("charset")) {
                continue;
            }
            // Example: charset='utf-8' yields utf-8 once the single quotes are stripped, while a
            // value of just '' keeps its quotes because its length is 2.
            String token = parameter.group(2);
            String charsetParameter;
            if (token != null) {
                // If the token is 'single-quoted' it's invalid! But we're lenient and strip the
                // quotes.
                charsetParameter = (token.startsWith("'") && token.endsWith("'") && token.length() > 2)
                        ? token.substring(1, token.length() - 1)
                        : token;
            } else {
                // Value is "double-quoted". That's valid and our regex group already strips the
                // quotes.
                charsetParameter = parameter.group(3);
            }
            if (charset != null && !charsetParameter.equalsIgnoreCase(charset)) {
                break; // Keep the first charset when a different one follows.
            }
            charset = charsetParameter;
        }

        StringBuilder sb = new StringBuilder(type).append("/").append(subtype);
        // A null or empty charset leaves only type/subtype, for example "text/plain".
        if (!TextUtils.isEmpty(charset)) {
            sb.append(";charset=").append(charset);
        }

        return MediaType.parse(sb.toString());
    }


}

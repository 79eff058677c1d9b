/*
 * Makes a blocking HTTP request and returns the response body as text, or an empty string on any
 * exception or non-200 status. Parameters are URL-encoded into the query string for both GET and
 * POST, and once the connection is opened it is disconnected in finally.
 */
package com.ss.android.adlpwebview.c;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {
    public static String requestText(String url, Map<String, String> params, Map<String, String> headers, boolean isGet) {
        HttpURLConnection conn = null;
        String result = "";
        try {
            StringBuilder sb = new StringBuilder(url);
            // Picks the separator for appended parameters: for example "a?x=1" gets "&". With no
            // params, the URL keeps a trailing "?" or "&".
            if (url.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            if (params != null && !params.isEmpty()) {
                // Each pair ends with "&", so {k=v} on "a" yields "a?k=v&". A null key or value
                // throws inside encode, and the call returns "".
                for (Map.Entry<String,String> entry : params.entrySet()) {
                    // The one-argument encode uses the platform default charset.
                    sb.append(URLEncoder.encode(entry.getKey()));
                    sb.append("=");
                    sb.append(URLEncoder.encode(entry.getValue()));
                    sb.append("&");
                }
            }
            URL nUrl = new URL(sb.toString());
            conn = (HttpURLConnection)nUrl.openConnection();
            // 设置读取网络数据超时时间
            conn.setReadTimeout(1000);
            // 链接超时时间
            conn.setConnectTimeout(1000 * 20);
            // 默认也是GET
            conn.setRequestMethod(isGet ? "GET" : "POST");
            conn.setDoInput(true);
            conn.connect();
            // Any other status, including other 2xx codes, returns the empty string without
            // reading the body.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 获取输入流
                InputStream is = conn.getInputStream();
                // 实现输入流的读取
                ByteArrayOutputStream builder = new ByteArrayOutputStream();
                int len;
                byte[] b = new byte[4096];
                while ((len = is.read(b)) != -1) {
                    builder.write(b, 0, len);
                }
                // Decodes the bytes with the platform default charset.
                result = builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}

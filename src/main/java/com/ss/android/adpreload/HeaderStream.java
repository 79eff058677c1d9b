/*
 * Packs a set of string headers in front of a body stream, and reads them back from a stream in
 * that format. toStream writes a count line, then one Key:Value line per header, each ended by
 * \r\n, and then the body. readHeaders reads that prefix one byte at a time into the same map and
 * keeps the rest as the body stream. Both directions share the map and the stream field, and close
 * closes whichever stream is current.
 */
package com.ss.android.adpreload;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//将Header和输入流包装到一起.
//输入流的格式为
//Header 个数 换行符
//Key:Value 换行符(每个Header)
//最后是正文流
final class HeaderStream implements Closeable {

    private Map<String, String> headers = new HashMap<>();
    private InputStream stream;

    /**
     * Null or empty names and values are dropped silently, so such a header is never written out
     * or read back.
     */
    public void putHeader(String name, String value) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
            return;
        }
        headers.put(name, value);
    }

    public void clear() {
        headers.clear();
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public int size() {
        return headers.size();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getHeader(String key) {
        return headers.get(key);
    }

    public InputStream getStream() {
        return stream;
    }

    /**
     * Returns null when no body stream is set. Example: headers {a=1} produce the prefix
     * "1\r\na:1\r\n" followed by the body bytes; the map's iteration order decides the order of
     * the lines.
     */
    public InputStream toStream() {
        if (stream == null) {
            return null;
        }
        //拼成Key:Value\r\n的格式
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(headers.size()).append("\r\n");
        for(Map.Entry<String,String> entry : headers.entrySet()) {
            stringBuilder.append(entry.getKey()).append(":").append(entry.getValue()).append("\r\n");
        }
        // getBytes encodes with the platform default charset.
        byte[] headerByte = stringBuilder.toString().getBytes();
        ByteArrayInputStream hs = new ByteArrayInputStream(headerByte);
        // SequenceInputStream reads the header bytes to their end and then continues with the
        // body.
        List<InputStream> list = Arrays.asList(hs, stream);
        return new SequenceInputStream(Collections.enumeration(list));
    }

    public void readHeaders(InputStream stream) throws IOException {
        // The buffered wrapper can read body bytes ahead of the header lines, so the wrapper, not
        // the argument, is kept as the body stream at the end.
        InputStream hs = new BufferedInputStream(stream);
        byte[] onByte = new byte[1];
        StringBuffer sb = new StringBuffer("");
        String n;
        String line = sb.toString();
        //先读header个数的那一行
        //XXXX\r\n
        while (!line.endsWith("\r\n")) {
            if (hs.read(onByte) != -1) {
                sb.append(new String(onByte));
                line = sb.toString();
            } else {
                throw new IOException("Unexpected end of stream while reading header count");
            }
        }
        // Keeps the text before the terminator, so "3\r\n" gives "3".
        n = line.substring(0, line.indexOf("\r\n"));
        sb.delete(0, sb.length());
        int number;
        try {
            // A count that is not an integer is printed and the method returns, leaving the map
            // and the stream field as they were.
            number = Integer.parseInt(n);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        //读剩下的K/V对
        //Key:Value\r\n
        line = sb.toString();
        // Reads exactly number lines; a count of zero or less reads none and goes straight to
        // keeping the body.
        while (number > 0) {
            number--;
            while (!line.endsWith("\r\n")) {
                if (hs.read(onByte) != -1) {
                    sb.append(new String(onByte));
                    line = sb.toString();
                } else {
                    throw new IOException("Unexpected end of stream while reading header line");
                }
            }
            line = line.substring(0, line.indexOf("\r\n"));
            sb.delete(0, sb.length());
            // Splits on the first colon only, so "k:a:b" gives key "k" and value "a:b".
            int index = line.indexOf(":");
            String key = line.substring(0, index);
            String value = line.substring(index + 1, line.length());
            headers.put(key, value);
        }
        this.stream = hs;
    }

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }
}

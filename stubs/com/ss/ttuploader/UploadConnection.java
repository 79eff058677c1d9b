package com.ss.ttuploader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/**
 * Part of the stand-in for the vendor uploader SDK (not served by any registry): posts one file's
 * bytes to the upload host and returns the reply body, or throws when the host does not answer 200.
 */
class UploadConnection {

    static String post(String domain, boolean https, int timeoutSeconds, String path, String file,
                       Map<String, String> headers) throws Exception {
        String base = domain.startsWith("http") ? domain : (https ? "https://" : "http://") + domain;
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        int timeout = timeoutSeconds > 0 ? timeoutSeconds * 1000 : 30000;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IllegalStateException("upload failed: " + connection.getResponseCode());
        }
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}

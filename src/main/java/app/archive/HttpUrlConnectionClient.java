/*
 * Runs one HTTP request over HttpURLConnection and returns a two-element array: the status code as
 * a string, then the body bytes or null. The three public entry points all call execute. The first
 * does a GET, the second POSTs a payload, and the third does a GET whose body is streamed into a
 * file. On HTTPS, a socket factory created once per instance is installed, and on older platform
 * levels it is wrapped to adjust the TLS protocol. Each request reports its start, its response or
 * its failure to a fresh RequestStats recorder.
 */
package app.archive;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class HttpUrlConnectionClient extends AbstractDispatchHandler {
    /**
     * Created on the first HTTPS request and reused after that. Its value is tested again under a
     * class-wide lock so that concurrent first requests build it only once.
     */
    private SSLSocketFactory sslSocketFactory = null;

    /**
     * A GET whose body is returned in memory, with no file target.
     */
    @Override // app.archive.AbstractDispatchHandler
    public Object[] buildReadArgs(String url, String uuid, String requestId) {
        return execute(url, null, uuid, requestId, null, false);
    }

    /**
     * Writes payload as the request body, with the method name and output mode set in execute.
     */
    @Override // app.archive.AbstractDispatchHandler
    public Object[] buildWriteArgs(String url, byte[] payload, String uuid, String requestId) {
        return execute(url, payload, uuid, requestId, null, true);
    }

    /**
     * The uuid header is omitted here. On a 200 response the body goes to filePath and the
     * returned body slot is null.
     */
    @Override // app.archive.AbstractDispatchHandler
    public Object[] buildDeleteArgs(String url, String filePath, String requestId) {
        return execute(url, null, null, requestId, filePath, false);
    }

    private Object[] execute(String url, byte[] payload, String uuid, String requestId, String filePath, boolean isPost) {
        RequestStats.RequestRecorder requestRecorder = new RequestStats.RequestRecorder();
        OutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        // Stays -1 if the request fails before a status is read, so callers then receive "-1".
        int i = -1;
        byte[] body = null;
        try {
            try {
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                if ((httpURLConnection instanceof HttpsURLConnection)) {
                    if (this.sslSocketFactory == null) {
                        synchronized (HttpUrlConnectionClient.class) {
                            if (this.sslSocketFactory == null) {
                                // Passing null key and trust managers to init selects the
                                // platform's default managers.
                                SSLContext instance = SSLContext.getInstance(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? (String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]) : (String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]));
                                instance.init(null, null, null);
                                this.sslSocketFactory = instance.getSocketFactory();
                            }
                        }
                    }
                    ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? this.sslSocketFactory : new TlsProtocolSocketFactory(this.sslSocketFactory));
                }
                // Connecting may take up to 10 seconds, and each read may then wait up to 5
                // seconds.
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(5000);
                httpURLConnection.setRequestProperty((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]), (String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]));
                httpURLConnection.setRequestProperty((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]), (String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]));
                httpURLConnection.setRequestProperty((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]), (String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]));
                httpURLConnection.setRequestProperty((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]), (String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]));
                // A blank or whitespace-only uuid is skipped, and so is a blank requestId below,
                // so neither header is ever sent empty.
                if (uuid != null && uuid.trim().length() > 0) {
                    httpURLConnection.setRequestProperty((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]), String.format((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]), uuid));
                }
                if (requestId != null && requestId.trim().length() > 0) {
                    httpURLConnection.setRequestProperty((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]), requestId);
                }
                requestRecorder.onRequestStart(url);
                if (isPost) {
                    httpURLConnection.setRequestMethod((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]));
                    httpURLConnection.setDoOutput(true);
                    outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                    outputStream.write(payload);
                    outputStream.flush();
                }
                // Getting the response code sends the request. For a POST, the payload was already
                // written and flushed above.
                i = httpURLConnection.getResponseCode();
                requestRecorder.onResponse(httpURLConnection.getHeaderField((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0])), i);
                // Only a 200 response reads the body. Any other status returns its code with a
                // null body.
                if (i == 200) {
                    inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                    // Either writes into the given file or collects the body in memory
                    OutputStream fileOutputStream = filePath != null ? new FileOutputStream(filePath) : new ByteArrayOutputStream();
                    byte[] buffer = new byte[256];
                    while (true) {
                        int read = inputStream.read(buffer);
                        // A read of zero or less ends the copy. The 256-byte buffer is refilled
                        // until the stream reports its end.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.flush();
                    // In file mode the bytes are already on disk, so the returned body slot is
                    // null.
                    if (fileOutputStream instanceof ByteArrayOutputStream) {
                        body = ((ByteArrayOutputStream) fileOutputStream).toByteArray();
                    } else {
                        body = null;
                    }
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                String ignored = (String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]);
                // The header is read only if the connection was opened. The status passed here is
                // -1 unless the failure happened after the response code was read.
                requestRecorder.onFailure(httpURLConnection != null ? httpURLConnection.getHeaderField((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0])) : null, i);
                body = null;
            }
        } finally {
            // Streams are closed and the connection is disconnected on every path. A failure while
            // disconnecting is swallowed.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e) {
                    String ignored = (String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]);
                }
            }
        }
        // For example, a successful in-memory GET returns {"200", bytes}, a file download returns
        // {"200", null}, and an early failure returns {"-1", null}.
        return new Object[]{String.valueOf(i), body};
    }
}

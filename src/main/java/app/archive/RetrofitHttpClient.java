/*
 * Runs the same three request kinds as HttpUrlConnectionClient, but through a Retrofit service
 * built per URL, and returns the same array of status string and body or null. Unlike that client,
 * it reads the body whatever the status code is. On any Throwable it reports a failure, releases
 * the streams and cancels the call before returning a null body.
 */
package app.archive;

import com.bytedance.mobsec.matrix.utils.m.TN;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class RetrofitHttpClient extends AbstractDispatchHandler {
    @Override // app.archive.AbstractDispatchHandler
    public Object[] buildReadArgs(String url, String uuid, String requestId) {
        return execute(url, null, uuid, requestId, null, false);
    }

    @Override // app.archive.AbstractDispatchHandler
    public Object[] buildWriteArgs(String url, byte[] payload, String uuid, String requestId) {
        return execute(url, payload, uuid, requestId, null, true);
    }

    @Override // app.archive.AbstractDispatchHandler
    public Object[] buildDeleteArgs(String url, String filePath, String requestId) {
        return execute(url, null, null, requestId, filePath, false);
    }

    /**
     * Matches header names case-insensitively against one fixed name and returns the first match's
     * value. Null entries are skipped, and a null or empty list yields null.
     */
    private String findHeaderValue(List<Header> headers) {
        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                if (header == null || !((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0])).equalsIgnoreCase(header.getName())) {
                    continue;
                }
                return header.getValue();
            }
        }
        return null;
    }

    /**
     * Both the success path and the failure path release the input and output streams and cancel
     * the call before returning.
     */
    private Object[] execute(String url, byte[] payload, String uuid, String requestId, String filePath, boolean isPost) {
        RequestStats.RequestRecorder requestRecorder = new RequestStats.RequestRecorder();
        SsResponse<TypedInput> response = null;
        OutputStream outputStream = null;
        // Still -1 if the call throws before a response arrives. After that it holds the real
        // status, even if reading the body then fails.
        int i = -1;
        Call<TypedInput> call = null;
        InputStream inputStream = null;
        byte[] byteArray;
        try {
            ArrayList<Header> headers = new ArrayList<>();
            // Unlike requestId below, uuid is not checked for blankness before being appended to
            // the header value.
            headers.add(new Header((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]), ((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0])) + uuid));
            headers.add(new Header((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]), (String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0])));
            headers.add(new Header((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]), (String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0])));
            headers.add(new Header((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]), (String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0])));
            if (requestId != null && requestId.trim().length() > 0) {
                headers.add(new Header((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]), requestId));
            }
            // A service is created for each request. isPost chooses p1, which carries the payload
            // as a TypedByteArray, or p2, which carries only the URL and headers.
            TN tn = RetrofitUtils.getSsRetrofit(url).create(TN.class);
            if (isPost) {
                call = tn.p1(url, headers, new TypedByteArray((String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]), payload));
            } else {
                call = tn.p2(url, headers);
            }
            requestRecorder.onRequestStart(url);
            response = call.execute();
            i = response.code();
            requestRecorder.onResponse(findHeaderValue(response.headers()), i);
            // The output target is chosen after the response arrives, so a file at filePath is
            // only opened once the call has succeeded.
            if (filePath != null) {
                outputStream = new FileOutputStream(filePath);
            } else {
                outputStream = new ByteArrayOutputStream();
            }
            // Runs for any status code, so an error response's body is also copied out.
            inputStream = response.body().in();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer, 0, 1024);
                // The buffer holds 1024 bytes, and a read of zero or less ends the copy.
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            byteArray = outputStream instanceof ByteArrayOutputStream ? ((ByteArrayOutputStream) outputStream).toByteArray() : null;
        } catch (Throwable e) {
            try {
                String ignored = (String) ConstantResolver.decode(16777217, 0, 0L, "", new byte[0]);
                requestRecorder.onFailure(response != null ? findHeaderValue(response.headers()) : null, i);
            } finally {
                com.bytedance.frameworks.baselib.network.http.parser.e.a(inputStream);
                com.bytedance.frameworks.baselib.network.http.parser.e.a(outputStream);
                if (call != null) {
                    call.cancel();
                }
            }
            // A failure always returns a null body, but the status may be a real code when the
            // failure came after the response.
            return new Object[]{String.valueOf(i), null};
        }
        com.bytedance.frameworks.baselib.network.http.parser.e.a(inputStream);
        com.bytedance.frameworks.baselib.network.http.parser.e.a(outputStream);
        call.cancel();
        return new Object[]{String.valueOf(i), byteArray};
    }
}

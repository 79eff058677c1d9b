package com.bytedance.ttnet;

import com.bytedance.frameworks.baselib.network.http.BaseRequestContext;
import com.bytedance.frameworks.baselib.network.http.c_2;
import com.bytedance.retrofit2.IRequestInfo;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.client.a_2;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.bytedance.ttnet.http.RequestContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * Stand-in for the TTNet HTTP client (not served by any registry), kept under the renamed name its callers use:
 * sends requests with OkHttp. Every request goes to this machine: a URL whose host is not 127.0.0.1 or localhost
 * is sent to the server named by the system property "ttnet.server" (default http://127.0.0.1:8080), keeping its
 * path and query.
 */
public class d_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static d_2 a(String url) {
        return new d_2();
    }

    public a_2 newSsCall(Request request) {
        return new SsCall(request);
    }

    static String route(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        if ("127.0.0.1".equals(parsed.host()) || "localhost".equals(parsed.host())) {
            return url;
        }
        HttpUrl server = HttpUrl.get(System.getProperty("ttnet.server", "http://127.0.0.1:8080"));
        return parsed.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    private static final class SsCall implements a_2, IRequestInfo {
        private final Request request;
        private final HttpRequestInfo info = new HttpRequestInfo();
        private volatile okhttp3.Call call;

        SsCall(Request request) {
            this.request = request;
        }

        @Override
        public Response a() throws IOException {
            Object extraInfo = request.getExtraInfo();
            info.httpClientType = 1;
            info.reqContext = extraInfo instanceof RequestContext ? (RequestContext) extraInfo : new RequestContext();
            info.downloadFile = request.isResponseStreaming();
            info.requestStart = System.currentTimeMillis();
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(route(request.getUrl()));
            for (Header header : request.getHeaders()) {
                builder.addHeader(header.getName(), header.getValue());
            }
            String method = request.getMethod();
            boolean noBody = "GET".equals(method) || "HEAD".equals(method);
            builder.method(method, noBody ? null : toRequestBody(request.getBody()));
            OkHttpClient client = CLIENT;
            if (extraInfo instanceof BaseRequestContext) {
                BaseRequestContext context = (BaseRequestContext) extraInfo;
                OkHttpClient.Builder clientBuilder = CLIENT.newBuilder();
                if (context.timeout_connect > 0) {
                    clientBuilder.connectTimeout(context.timeout_connect, TimeUnit.MILLISECONDS);
                }
                if (context.timeout_read > 0) {
                    clientBuilder.readTimeout(context.timeout_read, TimeUnit.MILLISECONDS);
                }
                if (context.timeout_write > 0) {
                    clientBuilder.writeTimeout(context.timeout_write, TimeUnit.MILLISECONDS);
                }
                client = clientBuilder.build();
            }
            call = client.newCall(builder.build());
            try {
                okhttp3.Response response = call.execute();
                info.responseBack = System.currentTimeMillis();
                List<Header> headers = new ArrayList<>();
                for (int i = 0; i < response.headers().size(); i++) {
                    headers.add(new Header(response.headers().name(i), response.headers().value(i)));
                }
                TypedInput body = toTypedInput(response.body());
                info.requestEnd = System.currentTimeMillis();
                info.totalTime = info.requestEnd - info.requestStart;
                info.receivedByteCount = body.length();
                info.requestLog = requestLog(response);
                Response result = new Response(request.getUrl(), response.code(), response.message(), headers, body);
                result.setExtraInfo(info);
                c_2.i<HttpRequestInfo> monitor = c_2.getMonitorProcessHook();
                if (monitor != null) {
                    monitor.a(info.totalTime, info.requestStart, request.getUrl(), null, info);
                }
                return result;
            } catch (IOException e) {
                info.requestLog = "{}";
                info.requestEnd = System.currentTimeMillis();
                info.totalTime = info.requestEnd - info.requestStart;
                c_2.i<HttpRequestInfo> monitor = c_2.getMonitorProcessHook();
                if (monitor != null) {
                    monitor.a(info.totalTime, info.requestStart, request.getUrl(), null, info, e);
                }
                throw e;
            }
        }

        /** The request's log as the network library writes it: the answer's code and protocol (1 http/1.1, 4 h2, 9 http/1.0). */
        private static String requestLog(okhttp3.Response response) {
            okhttp3.Protocol protocol = response.protocol();
            int connectionInfo = protocol == okhttp3.Protocol.HTTP_1_1 ? 1 : protocol == okhttp3.Protocol.HTTP_1_0 ? 9
                    : protocol == okhttp3.Protocol.HTTP_2 || protocol == okhttp3.Protocol.H2_PRIOR_KNOWLEDGE ? 4 : 0;
            return "{\"response\":{\"code\":" + response.code() + ",\"connection_info\":" + connectionInfo + "}}";
        }

        private TypedInput toTypedInput(final ResponseBody body) throws IOException {
            final String mimeType = body.contentType() == null ? null : body.contentType().toString();
            if (!request.isResponseStreaming()) {
                return new TypedByteArray(mimeType, body.bytes());
            }
            return new TypedInput() {
                @Override
                public String mimeType() {
                    return mimeType;
                }

                @Override
                public long length() {
                    return body.contentLength();
                }

                @Override
                public InputStream in() {
                    return body.byteStream();
                }
            };
        }

        private static RequestBody toRequestBody(final TypedOutput body) {
            if (body == null) {
                return RequestBody.create(null, new byte[0]);
            }
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.mimeType() == null ? null : MediaType.parse(body.mimeType());
                }

                @Override
                public long contentLength() {
                    return body.length();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    body.writeTo(sink.outputStream());
                }
            };
        }

        @Override
        public void b() {
            okhttp3.Call current = call;
            if (current != null) {
                current.cancel();
            }
        }

        @Override
        public Request c() {
            return request;
        }

        @Override
        public Object d() {
            return info;
        }
    }
}

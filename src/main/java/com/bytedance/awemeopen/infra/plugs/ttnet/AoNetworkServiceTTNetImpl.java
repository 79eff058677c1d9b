/*
 * Implements the network service over TTNet. HTTP requests go through a Retrofit-style service
 * created for each base URL, and stream sockets go through a WsClient loaded by reflection.
 * newCall and enqueue prepare a request the same way: they copy the AoRequest headers into Header
 * objects, replace a null body with an empty one, build a RequestContext from the request's
 * timeouts, and split the URL with UrlUtils.parseUrl, which also fills the query map. newCall
 * blocks and records failures in the AoResponse it returns, while enqueue reports through
 * AoRequestCallback2. Both register a cancel listener on the request that cancels the underlying
 * call.
 */
package com.bytedance.awemeopen.infra.plugs.ttnet;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.awemeopen.infra.util.JsonUtils;
import com.bytedance.awemeopen.servicesapi.network.AoCancelListener;
import com.bytedance.awemeopen.servicesapi.network.AoHostRequest;
import com.bytedance.awemeopen.servicesapi.network.AoNetworkCall;
import com.bytedance.awemeopen.servicesapi.network.AoNetworkService;
import com.bytedance.awemeopen.servicesapi.network.AoRequest;
import com.bytedance.awemeopen.servicesapi.network.AoResponse;
import com.bytedance.awemeopen.servicesapi.network.AoSocket;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.frameworks.baselib.network.http.cronet.websocket.IMessageReceiveListener;
import com.bytedance.frameworks.baselib.network.http.cronet.websocket.IWsClient;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttnet.http.RequestContext;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AoNetworkServiceTTNetImpl implements AoNetworkService {

    public static final String TCP = "tcp";
    public static final String QUIC = "quic";
    private static final String WS_CLIENT_CLASS = "org.chromium.wschannel.WsClient";
    private static final int BUFFER_SIZE = 4096;

    private static final long MAX_INT_VALUE = 2147483647L;

    /**
     * Both signature methods return null, while getUserAgent and getVersion return fixed values.
     */
    @Override
    public Pair<String, String> getSignature(boolean isFeed) {
        return null;
    }

    @Override
    public String getUserAgent() {
        return "ttnet";
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public Pair<String, String> getSignatureWithOptions(boolean isFeed, boolean enableRequestSign) {
        return null;
    }

    /**
     * Runs the request on the calling thread. A null or empty URL returns at once with only a
     * message set. A URL that parseUrl rejects gives code -1. If no service can be created, the
     * response comes back with nothing set.
     */
    @Override
    public AoResponse newCall(AoRequest request) {
        AoResponse iResponse = new AoResponse();

        if (StringUtils.isEmpty(request.getUrl())) {
            iResponse.setMessage("url is null");
            return iResponse;
        }

        // A null body becomes an empty array, so every body-carrying method gets a TypedByteArray.
        byte[] requestBytes = request.getBody();
        if (requestBytes == null) {
            requestBytes = new byte[0];
        }

        RequestContext requestContext = buildRequestContext(request);

        List<Header> headers = new ArrayList<>();
        if (request.getHeaders() != null && !request.getHeaders().isEmpty()) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                headers.add(new Header(entry.getKey(), entry.getValue()));
            }
        }

        String finalUrl = "";
        String baseUrl = "";

        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();

        try {
            // Fills queryParams from the URL and returns the base URL used to create the service
            // and the path passed to each call.
            Pair<String, String> pair = UrlUtils.parseUrl(request.getUrl(), queryParams);
            baseUrl = pair.first;
            finalUrl = pair.second;
        } catch (IOException e) {
            iResponse.setMessage(e.getClass() + ":" + e.getMessage() + "," + -1);
            iResponse.setCode(-1);
            iResponse.setException(e);
            return iResponse;
        }

        BdpNetworkTTNetApi ttNetApi = RetrofitUtils.createSsService(baseUrl, BdpNetworkTTNetApi.class);
        if (ttNetApi != null) {
            Call<TypedInput> ttCall;

            String httpMethod = request.getMethod();
            boolean isLowPriority = request.isLowPriority();
            // Method names are matched case-sensitively. Anything other than GET, PUT, PATCH,
            // DELETE, HEAD and OPTIONS, lowercase names included, is sent as POST with the body.
            // GET and HEAD send no body.
            switch (httpMethod) {
                case "GET":
                    boolean returnStream = request.isReturnStream();

                    ttCall = returnStream ?
                            ttNetApi.getStream(Integer.MAX_VALUE, finalUrl, queryParams, headers, requestContext, isLowPriority) :
                            ttNetApi.getRaw(Integer.MAX_VALUE, finalUrl, queryParams, headers, requestContext, isLowPriority);
                    break;
                case "PUT":
                    ttCall = ttNetApi.put(Integer.MAX_VALUE, finalUrl, queryParams, new TypedByteArray(null, requestBytes), headers, requestContext, isLowPriority);
                    break;
                case "PATCH":
                    ttCall = ttNetApi.patch(Integer.MAX_VALUE, finalUrl, queryParams, new TypedByteArray(null, requestBytes), headers, requestContext, isLowPriority);
                    break;
                case "DELETE":
                    ttCall = ttNetApi.delete(Integer.MAX_VALUE, finalUrl, queryParams, new TypedByteArray(null, requestBytes), headers, requestContext, isLowPriority);
                    break;
                case "HEAD":
                    // Asks the server to apply no content coding to the HEAD response.
                    headers.add(new Header("Accept-Encoding", "identity"));
                    ttCall = ttNetApi.head(Integer.MAX_VALUE, finalUrl, queryParams, headers, requestContext, isLowPriority);
                    break;
                case "OPTIONS":
                    ttCall = ttNetApi.options(Integer.MAX_VALUE, finalUrl, queryParams, new TypedByteArray(null, requestBytes), headers, requestContext, isLowPriority);
                    break;
                default:
                    ttCall = ttNetApi.post(Integer.MAX_VALUE, finalUrl, queryParams, new TypedByteArray(null, requestBytes), headers, requestContext, isLowPriority);
                    break;
            }

            try {
                // The listener holds the call only weakly, so it does not keep the call reachable;
                // once the call has been collected, cancelling does nothing.
                WeakReference<Call> weakReference = new WeakReference<>(ttCall);
                request.setCancelListener(new AoCancelListener() {
                    @Override
                    public void onCancel() {
                        Call tempTTCall = weakReference.get();
                        if (tempTTCall != null) {
                            tempTTCall.cancel();
                        }
                    }
                });
                // Blocks until a response arrives or the call fails or is cancelled; any failure
                // lands in the catch blocks below.
                SsResponse<TypedInput> ttResponse = ttCall.execute();

                Response rawResponse = ttResponse.raw();

                List<Header> headerList = rawResponse.getHeaders();
                if (headerList != null) {
                    for (Header header : headerList) {
                        String _key = header.getName();
                        String _value = header.getValue();
                        // Repeated header names are merged into one comma-joined value, so
                        // Set-Cookie a followed by Set-Cookie b gives "a,b". An existing entry
                        // whose value is null is replaced instead of joined.
                        if (iResponse.getHeaders().containsKey(_key)) {
                            if (iResponse.getHeaders().get(_key) == null) {
                                iResponse.getHeaders().put(_key, _value);
                            } else {
                                iResponse.getHeaders().put(_key, iResponse.getHeaders().get(_key) + "," + _value);
                            }
                        } else {
                            iResponse.getHeaders().put(_key, _value);
                        }
                    }
                }

                iResponse.setCode(ttResponse.code());
                iResponse.setMessage(rawResponse.getReason());

                // Only status 200 reads body(); every other status, 204 and 3xx included, reads
                // errorBody(). The stream is passed on unread and is not closed here.
                if (ttResponse.code() == 200) {
                    if (ttResponse.body() == null) {
                        iResponse.setBody("", 0, null);
                    } else if (ttResponse.body() instanceof TypedInput){
                        TypedInput body = ttResponse.body();
                        iResponse.setBody(body.mimeType(), rawResponse.getBody().length(), body.in());
                        iResponse.setContentLength(rawResponse.getBody().length());
                    }
                } else {
                    TypedInput body = ttResponse.errorBody();
                    if (body == null) {
                        iResponse.setBody("", 0, null);
                    } else if (body instanceof TypedInput) {
                        iResponse.setBody(body.mimeType(), rawResponse.getBody().length(), body.in());
                        iResponse.setContentLength(ttResponse.errorBody().length());
                    }
                }
            } catch (HttpResponseException e) {
                iResponse.setMessage(e.getClass() + ":" + e.getMessage() + "," + e.getStatusCode());
                iResponse.setCode(e.getStatusCode());
                iResponse.setException(e);
            } catch (CronetIOException e) {
                iResponse.setMessage(e.getClass() + ":" + e.getMessage() + "," + e.getStatusCode());
                iResponse.setCode(e.getStatusCode());
                iResponse.setException(e);
            } catch (Exception e) {
                iResponse.setMessage(e.getClass() + ":" + e.getMessage() + "," + -1);
                iResponse.setCode(-1);
                iResponse.setException(e);
            }
        }

        return iResponse;
    }

    /**
     * A bdp_ttnet_request_type header equal to "raw" selects TtNetCall; any other value, or no
     * such header, selects TtNetRequestAdapter.
     */
    @Override
    public AoNetworkCall newWebSocket(AoHostRequest hostRequest) {
        if (TextUtils
                .equals("raw", hostRequest.getHeaders().getFirstValue("bdp_ttnet_request_type"))) {
            return new TtNetCall(hostRequest);
        }
        return new TtNetRequestAdapter(hostRequest);
    }

    /**
     * Builds the client through createWsClient and wraps it in WsClientAdapter. If the WsClient
     * class is missing, cannot be constructed or is not an IWsClient, this returns null instead of
     * throwing.
     */
    @Override
    public AoSocket newStream(final AoSocket.Listener iStreamListener) {
        IWsClient ttNetWebSocket;
        try {
            ttNetWebSocket = createWsClient(new IMessageReceiveListener() {

                // Codes 4, 3 and 2 from the client are not passed on directly. onFeedBackLog later
                // reports the connection with code 4 or 3, using the id and payload saved here.
                private final int firstCode = 4;
                private final int secondCode = 3;
                private final int thirdCode = 2;
                private String connectionId;
                private String connectionPayload;

                @Override
                public void onConnection(int code, String wsChannelId, JSONObject frontierJson) {
                    // With a null listener, every callback here does nothing.
                    if (iStreamListener == null) {
                        return;
                    }
                    String frontierMsg = frontierJson != null ? frontierJson.toString() : "{}";
                    // Saves the channel id and the frontier JSON for onFeedBackLog. Every other
                    // code goes straight to the listener, with "{}" when the JSON is null.
                    if (code == firstCode || code == secondCode || code == thirdCode) {
                        connectionId = wsChannelId;
                        connectionPayload = frontierMsg;
                    } else {
                        iStreamListener.onConnection(code, wsChannelId, frontierMsg);
                    }
                }

                @Override
                public void onMessage(byte[] payload, int type) {
                    if (iStreamListener == null) {
                        return;
                    }
                    iStreamListener.onMessage(payload, mapTransportType(type));
                }

                @Override
                public void onFeedBackLog(String msgLog) {
                    if (iStreamListener == null) {
                        return;
                    }
                    JSONObject jsonObject = JsonUtils.parseJson(msgLog);
                    // A log without ws_state is ignored, and so is any state other than 0, 1 or 3.
                    int state = jsonObject.optInt("ws_state", -1);
                    if (state == -1) {
                        return;
                    }
                    // State 0 reports code 4: the saved payload gains the response header, the
                    // transport protocol (quic when using_quic is true, otherwise tcp) and the
                    // whole log under __MP_ fields. States 1 and 3 report code 3 with ws_error as
                    // the message. Both use the id saved by onConnection, which is still null if
                    // no code 2, 3 or 4 arrived first.
                    if (state == 0) {
                        boolean isQuic = false;
                        if (jsonObject.optBoolean("using_quic")) {
                            isQuic = true;
                        }
                        String transportProtocol = isQuic ? QUIC : TCP;
                        JSONObject payload = JsonUtils.parseJson(connectionPayload);
                        JsonUtils.putString(payload, "__MP_RESP_HEADER",
                            jsonObject.optString("response_header"));
                        JsonUtils.putString(payload, "__MP_TRANSPORT_PROTOCOL", transportProtocol);
                        JsonUtils.putValue(payload, "__MP_LOG", jsonObject);
                        iStreamListener.onConnection(firstCode, connectionId, String.valueOf(payload));
                    } else if (state == 1 || state == 3) {
                        String errorMsg = jsonObject.optString("ws_error");
                        iStreamListener.onConnection(secondCode, connectionId, errorMsg);
                    }
                }
            });
            if (ttNetWebSocket == null) {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
        return new WsClientAdapter(ttNetWebSocket);
    }

    /**
     * Sends the request asynchronously and always as POST, whatever request.getMethod returns,
     * with a body that reports upload progress to callback. Setup failures call onFailure at once
     * with code -1: an empty URL, a URL that parseUrl rejects, or no service.
     */
    @Override
    public void enqueue(AoRequest request, final AoRequestCallback2 callback) {
        if (StringUtils.isEmpty(request.getUrl())) {
            callback.onFailure(null, -1, "url is null");
            return;
        }

        RequestContext requestContext = buildRequestContext(request);
        List<Header> headers = new ArrayList<>();

        if (request.getHeaders() != null && !request.getHeaders().isEmpty()) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                headers.add(new Header(entry.getKey(), entry.getValue()));
            }
        }

        byte[] requestBytes = request.getBody();
        if (requestBytes == null) {
            requestBytes = new byte[0];
        }

        String finalUrl = "";
        String baseUrl = "";

        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();

        try {
            Pair<String, String> pair = UrlUtils.parseUrl(request.getUrl(), queryParams);
            baseUrl = pair.first;
            finalUrl = pair.second;
        } catch (IOException e) {
            callback.onFailure(e, -1, e.getClass() + ":" + e.getMessage() + "," + -1);
            return;
        }

        BdpNetworkTTNetApi ttNetApi = RetrofitUtils.createSsService(baseUrl, BdpNetworkTTNetApi.class);
        if (ttNetApi == null) {
            callback.onFailure(null, -1, "service is null");
            return;
        }
        boolean isLowPriority = request.isLowPriority();

        Call<TypedInput> call =
                ttNetApi.post(
                        Integer.MAX_VALUE,
                        finalUrl,
                        queryParams, new ProgressTypedByteArray(null, requestBytes, callback),
                        headers,
                        requestContext,
                        isLowPriority);
        // Hooks up cancelling the same way as newCall; the call is cancelled only while it is
        // still reachable.
        WeakReference<Call<TypedInput>> weakReference = new WeakReference<>(call);
        request.setCancelListener(new AoCancelListener() {
            @Override
            public void onCancel() {
                Call tempTTCall = weakReference.get();
                if (tempTTCall != null) {
                    tempTTCall.cancel();
                }
            }
        });


        call.enqueue(new Callback<TypedInput>() {
            @Override
            public void onResponse(Call<TypedInput> call, SsResponse<TypedInput> response) {
                // Reads the whole body on the callback's thread, taking the success body for
                // status 200 and the error body otherwise. The stream is closed in finally.
                InputStream inputStream = null;
                try{
                    String responseBody = "";
                    byte[] bytes = new byte[BUFFER_SIZE];
                    int byteCount;

                    List<Header> headerList = response.raw().getHeaders();
                    inputStream = response.code() == 200 ? response.body().in() : response.errorBody().in();
                    // Collect all bytes first so multi-byte characters are not split between chunks
                    ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
                    while ((byteCount = inputStream.read(bytes, 0, BUFFER_SIZE)) > 0) {
                        bodyStream.write(bytes, 0, byteCount);
                    }
                    // new String without a charset decodes with the platform default charset.
                    responseBody = new String(bodyStream.toByteArray());

                    Map<String, String> responseHeader = new LinkedHashMap<>();

                    if (headerList != null) {
                        for (Header header : headerList) {
                            String _key = header.getName();
                            String _value = header.getValue();
                            if (responseHeader.containsKey(_key)) {
                                if (responseHeader.get(_key) == null) {
                                    responseHeader.put(_key, _value);
                                } else {
                                    responseHeader.put(_key, responseHeader.get(_key) + "," + _value);
                                }
                            } else {
                                responseHeader.put(_key, _value);
                            }
                        }
                    }

                    // Headers reach the callback as the map's toString, such as
                    // {Content-Type=text/plain, Set-Cookie=a,b}, in arrival order. A read error or
                    // a missing body ends in onFailure with code -1 instead.
                    callback.onResponse(response.code(), responseBody, responseHeader.toString(), null);
                } catch (Throwable e) {
                    callback.onFailure(e, -1, e.getMessage());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TypedInput> call, Throwable t) {
                // A cancelled call reports a null throwable and the message "abort"; any other
                // failure passes the throwable and its message.
                if (!call.isCanceled()) {
                    callback.onFailure(t, -1, t.getMessage());
                } else {
                    callback.onFailure(null, -1, "abort");
                }
            }
        });
    }

    /**
     * Loads the WsClient class by name and calls its constructor that takes an
     * IMessageReceiveListener. A missing class throws ClassNotFoundException, and constructor
     * errors propagate. An instance that is not an IWsClient gives null.
     */
    private static IWsClient createWsClient(final IMessageReceiveListener socketChannelListener) throws Exception {
        Class wsClientClass = null;
        try {
            wsClientClass = Class.forName(WS_CLIENT_CLASS);
        } catch (Throwable ignore) {
        }
        if (wsClientClass == null) {
            throw new ClassNotFoundException(WS_CLIENT_CLASS + " class not found");
        }
        Constructor<?> constructor = wsClientClass
                .getDeclaredConstructor(IMessageReceiveListener.class);
        Object wsClient = constructor.newInstance(socketChannelListener);
        if (wsClient instanceof IWsClient) {
            return (IWsClient) wsClient;
        } else {
            return null;
        }
    }

    /**
     * Copies the connect, read and write timeouts and the force-handle flag; a null request gives
     * a null context.
     */
    public RequestContext buildRequestContext(AoRequest request) {
        RequestContext context = null;
        if (request != null) {
            context = new RequestContext();

            context.timeout_connect = request.getConnectTimeout();
            context.timeout_read = request.getReadTimeout();
            context.timeout_write = request.getWriteTimeout();
            context.force_handle_response = request.isForceHandleResponse();
        }
        return context;
    }

    /**
     * Keeps 1 and 2 and maps every other value, negatives included, to 0.
     */
    private static int mapTransportType(int value) {
        if (value == 1) {
            return 1;
        } else if (value == 2) {
            return 2;
        }
        return 0;
    }
}

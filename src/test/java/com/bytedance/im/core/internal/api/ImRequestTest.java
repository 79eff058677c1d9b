package com.bytedance.im.core.internal.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.core.client.IClientBridge;
import com.bytedance.im.core.client.IMEnum;
import com.bytedance.im.core.client.IMOptions;
import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.model.ErrorInfo;
import com.bytedance.im.core.proto.GetTicketResponseBody;
import com.bytedance.im.core.proto.GetUploadTokenRequestBody;
import com.bytedance.im.core.proto.GetUploadTokenResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MediaTokenType;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.ResponseBody;
import com.bytedance.im.sugar.multimedia.UploadTokenResult;
import com.bytedance.im.sugar.multimedia.handler.GetUploadTokenHandler;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** IM requests go from the client through the app's network layer to a local server, and the answer reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class ImRequestTest {
    private HttpServer server;
    private final List<Request> received = new ArrayList<>();
    private final List<Integer> invalidTokens = new ArrayList<>();
    private Function<Request, Response> answer;
    private int httpStatus = 200;
    private Object result;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream body = exchange.getRequestBody()) {
                body.transferTo(in);
            }
            Request request = Request.ADAPTER.decode(in.toByteArray());
            received.add(request);
            byte[] out = Response.ADAPTER.encode(answer.apply(request));
            exchange.sendResponseHeaders(httpStatus, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        IMOptions options = new IMOptions();
        options.host = "http://127.0.0.1:" + server.getAddress().getPort();
        ClientManager.getInstance().init(RuntimeEnvironment.getApplication(), options, new AppBridge());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The app's bridge: the encoded request goes out through BCYNetworkUtils, as a byte body. */
    private class AppBridge implements IClientBridge {
        public long getUid() { return 42L; }
        public String getToken() { return "tok"; }
        public String getDeviceId() { return "dev"; }
        public Map<String, String> getExtraHeaders() { return null; }
        public void onTokenInvalid(int statusCode) { invalidTokens.add(statusCode); }

        public void send(String url, String contentType, byte[] data, final SendCallback callback) {
            try {
                BCYNetworkUtils.enqueuePostByteArray(url, data, Collections.singletonMap("Accept", contentType),
                        Collections.<String, String>emptyMap(), new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, SsResponse<String> response) {
                                if (response.isSuccessful()) {
                                    callback.onResponse(response.code(), ((TypedByteArray) response.raw().getBody()).getBytes());
                                } else {
                                    callback.onFailure(new RuntimeException(response.body()), response.code());
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                callback.onFailure(new RuntimeException(t), 0);
                            }
                        });
            } catch (Exception e) {
                callback.onFailure(e, 0);
            }
        }
    }

    private <T> ResultCallback<T> keep() {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T value) { result = value; }

            @Override
            public void onFailure(ErrorInfo error) { result = error; }
        };
    }

    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 250 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer reached the caller", result);
    }

    @Test
    public void uploadTokenRequestReachesTheServerAndItsTokenComesBack() throws Exception {
        answer = request -> new Response.Builder().sequenceId(request.sequence_id).cmd(request.cmd).statusCode(0)
                .body(new ResponseBody.Builder().putExtension(2003, GetUploadTokenResponseBody.ADAPTER,
                        new GetUploadTokenResponseBody.Builder().setToken("upload-token").buildBody()).build())
                .build();

        new GetUploadTokenHandler(this.<UploadTokenResult>keep()).requestUploadToken(0, MediaTokenType.VSDK);
        awaitResult();

        Request sent = received.get(0);
        assertEquals(IMCMD.GET_MEDIA_UPLOAD_TOKEN.getValue(), (int) sent.cmd);
        assertEquals("tok", sent.token);
        assertEquals(MediaTokenType.VSDK, ((GetUploadTokenRequestBody) sent.body.getExtension(2003)).token_type);
        assertEquals("upload-token", ((UploadTokenResult) result).getBody().token);
    }

    @Test
    public void invalidTokenGoesToTheBridgeAndFailsTheRequest() throws Exception {
        answer = request -> new Response.Builder().sequenceId(request.sequence_id).cmd(request.cmd)
                .statusCode(IMEnum.StatusCode.INVALID_TOKEN).errorDesc("bad token").build();

        new TicketFetcher(this.<String>keep()).requestTicket(0, 7L, 0L);
        awaitResult();

        assertEquals(7L, (long) received.get(0).body.get_ticket_body.conversation_short_id);
        assertEquals(Collections.singletonList(IMEnum.StatusCode.INVALID_TOKEN), invalidTokens);
        assertEquals(IMEnum.StatusCode.INVALID_TOKEN, ((ErrorInfo) result).getStatusCode());
        assertEquals("bad token", ((ErrorInfo) result).getErrorMessage());
    }

    @Test
    public void answerWithoutATicketFailsAndAServerErrorFailsAsNetworkError() throws Exception {
        answer = request -> new Response.Builder().sequenceId(request.sequence_id).cmd(request.cmd).statusCode(0).build();
        new TicketFetcher(this.<String>keep()).requestTicket(0, 7L, 0L);
        awaitResult();
        assertEquals(IMEnum.StatusCode.OK, ((ErrorInfo) result).getStatusCode());

        result = null;
        httpStatus = 500;
        answer = request -> new Response.Builder().body(new ResponseBody.Builder()
                .getTicketBody(new GetTicketResponseBody.Builder().ticket("t").build()).build()).build();
        new TicketFetcher(this.<String>keep()).requestTicket(0, 7L, 0L);
        awaitResult();
        assertEquals(IMEnum.StatusCode.NETWORK_ERROR, ((ErrorInfo) result).getStatusCode());
        assertEquals(Collections.emptyList(), invalidTokens);
    }
}

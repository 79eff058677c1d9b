/*
 * Tests that IM requests leave the client through the app's network layer, reach a local HTTP
 * server and come back to the caller. The server is bound to loopback on a free port. It decodes
 * each posted body as a Request, records it in received, and replies with the Response that the
 * current answer function builds, using httpStatus as the HTTP code. setUp points ClientManager at
 * that server and installs AppBridge, which posts through BCYNetworkUtils and hands back raw bytes
 * or a failure; tearDown puts the manager's earlier options and bridge back. Each test sets
 * answer, calls one handler, waits for result or for a recorded request, then checks both.
 */
package com.bytedance.im.core.internal.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.core.client.IClientBridge;
import com.bytedance.im.core.client.IMEnum;
import com.bytedance.im.core.client.IMOptions;
import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.metrics.ClientMetricsReporter;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ErrorInfo;
import com.bytedance.im.core.model.MetricData;
import com.bytedance.im.core.model.UnmarkResult;
import com.bytedance.im.core.proto.BatchUnmarkMessageRequestBody;
import com.bytedance.im.core.proto.BatchUpdateConversationParticipantRequestBody;
import com.bytedance.im.core.proto.BatchUpdateConversationParticipantResponseBody;
import com.bytedance.im.core.proto.MessageDirection;
import com.bytedance.im.core.proto.Participant;
import com.bytedance.im.core.proto.PreviewOperationStatus;
import com.bytedance.im.core.proto.PreviewerMessagesInConversationRequestBody;
import com.bytedance.im.core.proto.PreviewerMessagesInConversationResponseBody;
import com.bytedance.im.core.preview.PreviewMessagesTask;
import com.bytedance.im.core.proto.UpdateConversationParticipantResult;
import com.bytedance.im.core.proto.BatchUnmarkMessageResponseBody;
import com.bytedance.im.core.proto.CheckMessagePerUserRequestBody;
import com.bytedance.im.core.proto.CheckMessagesPerUserResponseBody;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.MessageExtUpdater;
import com.bytedance.im.core.proto.ClientACKRequestBody;
import com.bytedance.im.core.proto.ClientBatchACKRequestBody;
import com.bytedance.im.core.proto.ClientMetricType;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MsgReportType;
import com.bytedance.im.core.proto.NewMessageNotify;
import com.bytedance.im.core.proto.InboxMessagesPerUserResponseBody;
import com.bytedance.im.core.proto.ParticipantReadIndex;
import com.bytedance.im.core.proto.ReportClientMetricsRequestBody;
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
import com.garnomex.app.LocalServer;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** IM requests go from the client through the app's network layer to a local server, and the answer reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class ImRequestTest {
    /**
     * A new server per test, stopped in tearDown.
     */
    private HttpServer server;
    /**
     * Appended on the server's handler thread; tests read it after polling or after awaitResult.
     */
    private final List<Request> received = new ArrayList<>();
    /**
     * Status codes the client passed to onTokenInvalid, in call order; it must stay empty when no
     * token problem occurred.
     */
    private final List<Integer> invalidTokens = new ArrayList<>();
    /**
     * Applied by the handler to every incoming request, so each test sets it before sending.
     */
    private Function<Request, Response> answer;
    /**
     * HTTP status for every reply; set to 500 to send the bridge down its failure path.
     */
    private int httpStatus = 200;
    /**
     * Holds whatever keep() last received, a success value or an ErrorInfo. Tests reset it to null
     * before a second request so the next wait looks for the new answer.
     */
    private Object result;
    /**
     * Read before init replaces them, so tearDown can restore the process-wide client manager.
     */
    private IMOptions optionsBefore;
    private IClientBridge bridgeBefore;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default. Only
        // loopback is bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so whatever path the client adds to the host reaches
        // this handler.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream body = exchange.getRequestBody()) {
                // The whole body is read first, because decoding needs the complete encoded
                // Request.
                body.transferTo(in);
            }
            Request request = Request.ADAPTER.decode(in.toByteArray());
            received.add(request);
            byte[] out = Response.ADAPTER.encode(answer.apply(request));
            // The exact byte count is sent as the content length before the body is written.
            exchange.sendResponseHeaders(httpStatus, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        IMOptions options = new IMOptions();
        // The client's host is built from the port actually bound, which is only known after
        // create.
        options.host = "http://127.0.0.1:" + server.getAddress().getPort();
        optionsBefore = ClientManager.getInstance().getOptions();
        bridgeBefore = ClientManager.getInstance().getBridge();
        // From here on every client request goes through AppBridge to this server.
        ClientManager.getInstance().init(RuntimeEnvironment.getApplication(), options, new AppBridge());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // the client manager lives on in the process: the next test finds it as this one did
        ReflectionHelpers.setField(ClientManager.getInstance(), "options", optionsBefore);
        ReflectionHelpers.setField(ClientManager.getInstance(), "bridge", bridgeBefore);
    }

    /** The app's bridge: the encoded request goes out through BCYNetworkUtils, as a byte body. */
    private class AppBridge implements IClientBridge {
        /**
         * A fixed identity: the token "tok" is checked in the sent request, and uid 42 shows up
         * among a conversation's members.
         */
        public long getUid() { return 42L; }
        public String getToken() { return "tok"; }
        public String getDeviceId() { return "dev"; }
        public Map<String, String> getExtraHeaders() { return null; }
        /**
         * Records each call instead of signing out, so tests can assert how often and with what
         * code it ran.
         */
        public void onTokenInvalid(int statusCode) { invalidTokens.add(statusCode); }

        public void send(String url, String contentType, byte[] data, final SendCallback callback) {
            try {
                // The content type is sent as the Accept header, with no query parameters.
                BCYNetworkUtils.enqueuePostByteArray(url, data, Collections.singletonMap("Accept", contentType),
                        Collections.<String, String>emptyMap(), new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, SsResponse<String> response) {
                                if (response.isSuccessful()) {
                                    // For a 2xx reply the bytes come from the raw TypedByteArray
                                    // body, not the String-converted body, so the encoded Response
                                    // reaches the client unchanged.
                                    callback.onResponse(response.code(), ((TypedByteArray) response.raw().getBody()).getBytes());
                                } else {
                                    // For any other status the error body text is wrapped and the
                                    // HTTP code passed on; a 500 therefore arrives as a failure
                                    // with code 500 rather than as a decoded Response.
                                    callback.onFailure(new RuntimeException(response.body()), response.code());
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // A transport failure carries no HTTP code, so 0 is passed.
                                callback.onFailure(new RuntimeException(t), 0);
                            }
                        });
            } catch (Exception e) {
                // An exception thrown while enqueueing is reported the same way as a transport
                // failure, with code 0.
                callback.onFailure(e, 0);
            }
        }
    }

    private <T> ResultCallback<T> keep() {
        // Both outcomes land in the one result field; the type parameter lets each test match its
        // handler's callback type.
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T value) { result = value; }

            @Override
            public void onFailure(ErrorInfo error) { result = error; }
        };
    }

    private void awaitResult() throws InterruptedException {
        // Waits until some answer is stored; if the wait ends without one, the assertion fails
        // with a readable message.
        LocalServer.await(() -> result != null);
        assertNotNull("no answer reached the caller", result);
    }

    @Test
    public void uploadTokenRequestReachesTheServerAndItsTokenComesBack() throws Exception {
        // The reply echoes the request's sequence id and cmd so the client can match it to the
        // request, and carries the token body under extension 2003.
        answer = request -> new Response.Builder().sequenceId(request.sequence_id).cmd(request.cmd).statusCode(0)
                .body(new ResponseBody.Builder().putExtension(2003, GetUploadTokenResponseBody.ADAPTER,
                        new GetUploadTokenResponseBody.Builder().setToken("upload-token").buildBody()).build())
                .build();

        new GetUploadTokenHandler(this.<UploadTokenResult>keep()).requestUploadToken(0, MediaTokenType.VSDK);
        awaitResult();

        Request sent = received.get(0);
        // The handler must send the upload-token command with the bridge's token and, under
        // extension 2003, the token type it was given.
        assertEquals(IMCMD.GET_MEDIA_UPLOAD_TOKEN.getValue(), (int) sent.cmd);
        assertEquals("tok", sent.token);
        assertEquals(MediaTokenType.VSDK, ((GetUploadTokenRequestBody) sent.body.getExtension(2003)).token_type);
        assertEquals("upload-token", ((UploadTokenResult) result).getBody().token);
    }

    @Test
    public void invalidTokenGoesToTheBridgeAndFailsTheRequest() throws Exception {
        // A reply with no body and INVALID_TOKEN status, to check both the bridge notice and the
        // error given to the caller.
        answer = request -> new Response.Builder().sequenceId(request.sequence_id).cmd(request.cmd)
                .statusCode(IMEnum.StatusCode.INVALID_TOKEN).errorDesc("bad token").build();

        new TicketFetcher(this.<String>keep()).requestTicket(0, 7L, 0L);
        awaitResult();

        // The second argument of requestTicket, 7, is sent as the conversation short id of the
        // ticket body.
        assertEquals(7L, (long) received.get(0).body.get_ticket_body.conversation_short_id);
        // The bridge is told exactly once, with the status from the reply.
        assertEquals(Collections.singletonList(IMEnum.StatusCode.INVALID_TOKEN), invalidTokens);
        assertEquals(IMEnum.StatusCode.INVALID_TOKEN, ((ErrorInfo) result).getStatusCode());
        assertEquals("bad token", ((ErrorInfo) result).getErrorMessage());
    }

    @Test
    public void answerWithoutATicketFailsAndAServerErrorFailsAsNetworkError() throws Exception {
        // Status OK but no ticket body: the request still fails, and its ErrorInfo keeps the OK
        // status.
        answer = request -> new Response.Builder().sequenceId(request.sequence_id).cmd(request.cmd).statusCode(0).build();
        new TicketFetcher(this.<String>keep()).requestTicket(0, 7L, 0L);
        awaitResult();
        assertEquals(IMEnum.StatusCode.OK, ((ErrorInfo) result).getStatusCode());

        result = null;
        // With HTTP 500 the bridge reports a failure before any body is decoded, so a valid ticket
        // in the reply does not matter.
        httpStatus = 500;
        // This reply has no sequence id or cmd; it only has to be valid to encode, since the
        // client never decodes it.
        answer = request -> new Response.Builder().body(new ResponseBody.Builder()
                .getTicketBody(new GetTicketResponseBody.Builder().ticket("t").build()).build()).build();
        new TicketFetcher(this.<String>keep()).requestTicket(0, 7L, 0L);
        awaitResult();
        assertEquals(IMEnum.StatusCode.NETWORK_ERROR, ((ErrorInfo) result).getStatusCode());
        // A network error is not a token problem, so the bridge is not told.
        assertEquals(Collections.emptyList(), invalidTokens);
    }

    /** The answer to a request: status OK, and this body under the request's command number. */
    private <T> Function<Request, Response> answerBody(com.squareup.wire.ProtoAdapter<T> adapter, T body) {
        // The body is stored under the request's own command number, the same tag tests use with
        // getExtension to read request bodies.
        return request -> new Response.Builder().sequenceId(request.sequence_id).cmd(request.cmd).statusCode(0)
                .body(new ResponseBody.Builder().putExtension(request.cmd, adapter, body).build()).build();
    }

    @Test
    public void checkMessagesMarksTheInboxesWithNothingMore() throws Exception {
        // Inbox 0 reports more messages and inbox 1 reports none.
        answer = answerBody(CheckMessagesPerUserResponseBody.ADAPTER, new CheckMessagesPerUserResponseBody.Builder().messages(Arrays.asList(
                new InboxMessagesPerUserResponseBody.Builder().inbox_type(0).has_more(true).build(),
                new InboxMessagesPerUserResponseBody.Builder().inbox_type(1).has_more(false).build())).build());
        int[] inboxes = {0, 1};

        new CheckMessagesHandler(this.<int[]>keep()).sendCheckRequest(inboxes);
        awaitResult();

        // The request carries one entry per inbox, and the entry for inbox 1 starts from cursor 0.
        CheckMessagePerUserRequestBody sent = (CheckMessagePerUserRequestBody) received.get(0).body.getExtension(IMCMD.CHECK_MESSAGES_BY_USER.getValue());
        assertEquals(1, (int) sent.messages.get(1).inbox_type);
        assertEquals(0L, (long) sent.messages.get(1).cursor);
        // Inboxes with more to fetch keep their number and those with nothing more become -1: {0,
        // 1} with has_more true, false gives {0, -1}.
        assertArrayEquals(new int[]{0, -1}, (int[]) result);
        // The caller's array is left as it was, so the handler changes a copy.
        assertArrayEquals(new int[]{0, 1}, inboxes);
    }

    @Test
    public void unmarkSendsTheIdsOfTheSignedInUserAndReturnsTheServersCheck() throws Exception {
        answer = answerBody(BatchUnmarkMessageResponseBody.ADAPTER, new BatchUnmarkMessageResponseBody.Builder()
                .server_message_id(Arrays.asList(11L, 12L)).check_code(0L).check_message("ok").status(1).build());

        // The last argument, 9, is sent as report_id; the ids go out in the given order.
        new BatchUnmarkMessageHandler(this.<UnmarkResult>keep()).sendBatchUnmark("c1", 5L, 1, Arrays.asList(11L, 12L), null, 9L);
        awaitResult();

        BatchUnmarkMessageRequestBody sent = (BatchUnmarkMessageRequestBody) received.get(0).body.getExtension(IMCMD.BATCH_UNMARK_MESSAGE.getValue());
        assertEquals("c1", sent.conversation_id);
        assertEquals(Arrays.asList(11L, 12L), sent.server_message_ids);
        assertEquals(9L, (long) sent.report_id);
        UnmarkResult unmarked = (UnmarkResult) result;
        // The result copies the server's id list, check message and status.
        assertEquals(Arrays.asList(11L, 12L), unmarked.serverMessageIds);
        assertEquals("ok", unmarked.checkMessage);
        assertEquals(1, (int) unmarked.status);
    }

    @Test
    public void readIndexOfAConversationOnlyThisDeviceKnowsFailsWithoutARequest() throws Exception {
        // The conversation with short id 7 exists only locally, and its callback has already run,
        // since result is read straight away.
        ConversationManager.getInstance().getOrCreateConversation(0, 7L, null, this.<Conversation>keep());
        String conversationId = ((Conversation) result).getConversationId();
        // Cleared so awaitResult waits for the fetch's own answer.
        result = null;

        new ParticipantsReadIndexFetcher(this.<List<ParticipantReadIndex>>keep()).fetchParticipantsReadIndex(conversationId);
        awaitResult();

        // The fetch fails with status -1017, and no request reached the server.
        assertEquals(-1017, ((ErrorInfo) result).getStatusCode());
        assertTrue(received.isEmpty());
    }

    @Test
    public void metricsGoOutInOneRequestWithoutTheEmptyEntries() throws Exception {
        // An empty OK reply; reportMetrics takes no callback, so the test polls received instead.
        answer = request -> new Response.Builder().sequenceId(request.sequence_id).cmd(request.cmd).statusCode(0).build();
        MetricData timer = new MetricData();
        timer.type = ClientMetricType.TIMER;
        timer.key = "im_pull_cost";
        timer.value = 120L;
        timer.tags = Collections.singletonMap("inbox", "0");

        // The null entry in the list checks that empty entries are dropped before sending.
        new ClientMetricsReporter().reportMetrics(0, Arrays.asList(timer, null));
        // Polls up to 250 times every 20 ms, about five seconds, stopping at the first recorded
        // request.
        for (int i = 0; i < 250 && received.isEmpty(); i++) {
            Thread.sleep(20);
        }

        assertEquals(IMCMD.REPORT_CLIENT_METRICS.getValue(), (int) received.get(0).cmd);
        ReportClientMetricsRequestBody sent = (ReportClientMetricsRequestBody) received.get(0).body.getExtension(IMCMD.REPORT_CLIENT_METRICS.getValue());
        // Only the timer metric is sent; the null entry does not appear.
        assertEquals(1, sent.metrics.size());
        assertEquals(ClientMetricType.TIMER, sent.metrics.get(0).type);
        assertEquals("im_pull_cost", sent.metrics.get(0).key);
        assertEquals(120L, (long) sent.metrics.get(0).value);
        assertEquals("0", sent.metrics.get(0).tags.get("inbox"));
    }

    private void awaitRequest() throws InterruptedException {
        // The same wait as in the metrics test, for calls that give no callback: up to 250 checks
        // 20 ms apart.
        for (int i = 0; i < 250 && received.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue("no request reached the server", !received.isEmpty());
    }

    @Test
    public void aNewMessageNoticeIsAcknowledgedWithItsMessageOnItsInbox() throws Exception {
        answer = request -> new Response.Builder().sequenceId(request.sequence_id).cmd(request.cmd).statusCode(0).build();
        // A new-message notice on inbox 3 carrying server message 77, built the way the server
        // would push it.
        Response.Builder notice = new Response.Builder().cmd(IMCMD.NEW_MSG_NOTIFY.getValue()).inboxType(3)
                .body(new ResponseBody.Builder().putExtension(IMCMD.NEW_MSG_NOTIFY.getValue(), NewMessageNotify.ADAPTER,
                        new NewMessageNotify.Builder().message(new MessageBody.Builder().server_message_id(77L).build()).build()).build());
        // logId and startTimeStamp are set as public builder fields, then copied into the ack.
        notice.logId = 123L;
        notice.startTimeStamp = 1000L;

        new ClientAckHandler().sendClientAck(notice.build());
        awaitRequest();

        // The ack goes out as its own command on the notice's inbox, 3.
        assertEquals(IMCMD.CLIENT_ACK.getValue(), (int) received.get(0).cmd);
        assertEquals(3, (int) received.get(0).inbox_type);
        ClientACKRequestBody ack = (ClientACKRequestBody) received.get(0).body.getExtension(IMCMD.CLIENT_ACK.getValue());
        // The ack names the command it acknowledges, the new-message notice, and that notice's
        // message id.
        assertEquals(IMCMD.NEW_MSG_NOTIFY.getValue(), (int) ack.cmd);
        assertEquals(77L, (long) ack.server_message_id);
        // The numeric log id 123 is sent as the string "123".
        assertEquals("123", ack.log_id);
        assertEquals(1000L, (long) ack.start_time_stamp);
        // A single ack uses the NOT_USE report type; the batch path passes its own type.
        assertEquals(MsgReportType.NOT_USE, ack.msg_report_type);
        // The network type is always filled in here, whatever the device state.
        assertNotNull(ack.network_type);
    }

    @Test
    public void batchAckSendsOnlySampledMessagesAndMarksThemForAShowAck() throws Exception {
        // An empty body is enough here; the test checks the request and the local flag, not a
        // result.
        answer = request -> new Response.Builder().sequenceId(request.sequence_id).cmd(request.cmd).statusCode(0)
                .body(new ResponseBody.Builder().build()).build();
        ConversationManager.getInstance().getOrCreateConversation(0, 8L, null, this.<Conversation>keep());
        Conversation conversation = (Conversation) result;
        Message sampled = new Message.Builder().setConversation(conversation).setMsgType(7).setContent("hi").build();
        // Only this message carries the sampling flag in its ext map; the plain one has none.
        sampled.getExt().put("s:is_ack_sampling", "true");
        Message plain = new Message.Builder().setConversation(conversation).setMsgType(7).setContent("yo").build();
        MessageExtUpdater.sendMessage(sampled, null);
        MessageExtUpdater.sendMessage(plain, null);

        // Both messages are passed, but only the one marked for sampling should reach the server.
        new ClientBatchAckHandler().sendBatchAckByUser(Arrays.asList(sampled, plain), 500, 1000L, "55", 0, MsgReportType.MSG_RECEIVE_BY_USER);
        awaitRequest();
        // The show flag may be written after the request is recorded, so it is waited for on its
        // own.
        LocalServer.await(() -> sampled.getLocalExtValue("s:is_ack_sampling_show") != null);

        ClientBatchACKRequestBody batch = (ClientBatchACKRequestBody) received.get(0).body.getExtension(IMCMD.CLIENT_BATCH_ACK.getValue());
        // Exactly one ack: the plain message is left out.
        assertEquals(1, batch.client_acks.size());
        assertEquals(sampled.getMsgId(), (long) batch.client_acks.get(0).server_message_id);
        assertEquals(MsgReportType.MSG_RECEIVE_BY_USER, batch.client_acks.get(0).msg_report_type);
        // The sampled message is flagged for a later show ack; the plain one gets no flag.
        assertEquals("true", sampled.getLocalExtValue("s:is_ack_sampling_show"));
        assertEquals(null, plain.getLocalExtValue("s:is_ack_sampling_show"));
    }

    @Test
    public void participantUpdateSendsTheUsersAndTheConversationGainsThoseTheServerAccepted() throws Exception {
        // The server accepts only user 21 of the two sent.
        answer = answerBody(BatchUpdateConversationParticipantResponseBody.ADAPTER, new BatchUpdateConversationParticipantResponseBody.Builder()
                .success_participants(Collections.singletonList(new UpdateConversationParticipantResult.Builder()
                        .participant(new Participant.Builder().user_id(21L).build()).build())).build());
        ConversationManager.getInstance().getOrCreateConversation(0, 9L, null, this.<Conversation>keep());
        Conversation conversation = (Conversation) result;
        // Cleared so awaitResult waits for the update's answer, not the conversation.
        result = null;

        new BatchUpdateParticipantHandler(this.<BatchUpdateConversationParticipantResponseBody>keep())
                .sendUpdateParticipants(conversation.getConversationId(), Arrays.asList(21L, 22L), 1, Collections.singletonMap("from", "test"));
        awaitResult();
        // The member list may change after the callback runs, so the test waits for user 21 to
        // appear.
        LocalServer.await(() -> conversation.getMemberIds().contains(21L));

        BatchUpdateConversationParticipantRequestBody sent = (BatchUpdateConversationParticipantRequestBody) received.get(0).body
                .getExtension(IMCMD.BATCH_UPDATE_CONVERSATION_PARTICIPANT.getValue());
        assertEquals(conversation.getConversationId(), sent.conversation_id);
        // Both requested users are sent, with the extra map passed as biz_ext.
        assertEquals(Arrays.asList(21L, 22L), sent.participants);
        assertEquals("test", sent.biz_ext.get("from"));
        assertEquals(1, ((BatchUpdateConversationParticipantResponseBody) result).success_participants.size());
        // Members are 42, the bridge's uid, then 9, the value given to getOrCreateConversation,
        // then 21, the user the server accepted; 22 was refused and is missing.
        assertEquals(Arrays.asList(42L, 9L, 21L), conversation.getMemberIds());
    }

    @Test
    public void previewPageComesBackOnlyWhenTheServerCouldGiveIt() throws Exception {
        // A succeeded status with one message, id 31.
        answer = answerBody(PreviewerMessagesInConversationResponseBody.ADAPTER, new PreviewerMessagesInConversationResponseBody.Builder()
                .status(PreviewOperationStatus.PREVIEW_OP_SUCCEED.getValue())
                .messages(Collections.singletonList(new MessageBody.Builder().server_message_id(31L).build())).build());

        // Arguments 100 and 20 are sent as the first message order index and the page size.
        new PreviewMessagesTask(this.<PreviewerMessagesInConversationResponseBody>keep())
                .requestMessages("c2", 6L, 1, MessageDirection.OLDER, 100L, 20, 0);
        awaitResult();

        PreviewerMessagesInConversationRequestBody sent = (PreviewerMessagesInConversationRequestBody) received.get(0).body
                .getExtension(IMCMD.PREVIEWER_GET_MESSAGES_BY_CONVERSATION.getValue());
        assertEquals("c2", sent.conversation_id);
        assertEquals(100L, (long) sent.first_message_order_index);
        assertEquals(MessageDirection.OLDER, sent.direction);
        assertEquals(20, (int) sent.limit);
        // On success the caller gets the response body itself, with the server's messages.
        assertEquals(31L, (long) ((PreviewerMessagesInConversationResponseBody) result).messages.get(0).server_message_id);

        result = null;
        // The same reply shape with status 1 instead of the succeeded value.
        answer = answerBody(PreviewerMessagesInConversationResponseBody.ADAPTER,
                new PreviewerMessagesInConversationResponseBody.Builder().status(1).build());
        new PreviewMessagesTask(this.<PreviewerMessagesInConversationResponseBody>keep())
                .requestMessages("c2", 6L, 1, MessageDirection.NEWER, 100L, 20, 0);
        awaitResult();
        // Any status other than succeeded reaches the caller as an ErrorInfo, even though the
        // reply itself was OK.
        assertTrue(result instanceof ErrorInfo);
    }
}

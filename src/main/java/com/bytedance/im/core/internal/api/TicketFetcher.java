/*
 * Requests an app ticket for a one-to-one conversation and returns the ticket string through the
 * result callback, reporting a request metric on both outcomes.
 */
package com.bytedance.im.core.internal.api;

import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.metric.RequestMetric;
import com.bytedance.im.core.proto.ConversationType;
import com.bytedance.im.core.proto.GetTicketRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.TicketType;

public class TicketFetcher extends BaseRequest2<String> {
    public TicketFetcher() {
        super(IMCMD.GET_TICKET.getValue());
    }

    public TicketFetcher(ResultCallback<String> resultCallback) {
        super(IMCMD.GET_TICKET.getValue(), resultCallback);
    }

    @Override
    protected void onResponse(ErrorFactory result, Runnable finisher) {
        // The request fails unless the result succeeded and checkResponse finds the ticket body;
        // the error is delivered before the failed metric is reported.
        if (!result.isSuccess() || !checkResponse(result)) {
            notifyError(result);
            RequestMetric.create(result, false).report();
        } else {
            notifyResult(result.getResponse().body.get_ticket_body.ticket);
            RequestMetric.create(result, true).report();
        }
    }

    @Override
    protected boolean checkResponse(ErrorFactory result) {
        // Checks each level down to get_ticket_body; the ticket string itself is passed to
        // notifyResult without a check.
        return result != null
                && result.getResponse() != null
                && result.getResponse().body != null
                && result.getResponse().body.get_ticket_body != null;
    }


    void requestTicket(int inboxType,
                       long conversationShortId,
                       long minIndex) {
        // The conversation type is fixed to one-to-one and the ticket type to app, so only the
        // short id and min index come from the caller.
        GetTicketRequestBody requestBody = new GetTicketRequestBody.Builder()
                .conversationShortId(conversationShortId)
                .conversationType(ConversationType.ONE_TO_ONE_CHAT)
                .ticketType(TicketType.TICKET_TYPE_APP)
                .minIndex(minIndex)
                .build();
        // An empty params array is sent because onResponse reads only the response.
        sendWithType(inboxType, new RequestBody.Builder().getTicketBody(requestBody).build(), null, new Object[0]);
    }
}

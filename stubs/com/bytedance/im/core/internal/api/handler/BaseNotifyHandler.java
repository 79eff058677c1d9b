// Stand-in for the IM SDK's notify handler base (not served by any registry): a response the server pushes for
// the handler's command goes to its dispatchNotify, with the inbox it came on.
package com.bytedance.im.core.internal.api.handler;

import com.bytedance.im.core.model.MessageContext;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.ResponseBody;

public abstract class BaseNotifyHandler {
    private final int cmd;

    protected BaseNotifyHandler(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    /** Dispatches a pushed response of this handler's command; false for any other response. */
    public boolean handle(Response response, MessageContext context) {
        if (response == null || response.cmd == null || response.cmd != cmd || response.body == null) {
            return false;
        }
        dispatchNotify(response.inbox_type == null ? 0 : response.inbox_type, response.body,
                context == null ? new MessageContext() : context);
        return true;
    }

    protected abstract void dispatchNotify(int type, ResponseBody response, MessageContext traceStruct);
}

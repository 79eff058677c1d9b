// Stand-in for the vendor web-socket push channel (not served by any registry): the listener that
// receives connection events and incoming messages.
package com.bytedance.common.wschannel.app;

import com.bytedance.common.wschannel.event.a_2;
import com.bytedance.common.wschannel.model.WsChannelMsg;

import org.json.JSONObject;

public interface e {
    void a(a_2 event, JSONObject extra);

    void a(WsChannelMsg msg);
}

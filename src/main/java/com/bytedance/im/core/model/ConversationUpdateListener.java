/*
 * Callback that receives two string-keyed maps, one holding long values and one holding booleans.
 */
package com.bytedance.im.core.model;

import java.util.Map;

public interface ConversationUpdateListener {
    void onUpdate(Map<String, Long> inboxUpdateMap, Map<String, Boolean> existMap);
}

package com.calvito.bcywebview.biz.message;

import android.text.TextUtils;

import com.calvito.bcywebview.biz.message.type.impl.SkippedMessageType;

/**
 * The older message lists' type registry: a message's type names the kind its row shows, and a message without a
 * type resolves to SkippedMessageType, which the lists drop.
 */
public class MessageTypeResolver {

    public static Object resolve(String type) {
        return TextUtils.isEmpty(type) ? new SkippedMessageType() : type;
    }
}

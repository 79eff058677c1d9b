package com.bytedance.im.core.proto;

/**
 * Stand-in for the IM SDK's message types (not served by any registry): the two kinds the app
 * sends besides its own share card, text and image. The numbers are this stand-in's own; no IM
 * server reads them here.
 */
public enum MessageType {
    MESSAGE_TYPE_TEXT(1),
    MESSAGE_TYPE_IMAGE(2);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

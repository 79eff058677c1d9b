/*
 * Holds a single string constant that names the message channel.
 */
package com.garnomex.commonbiz.service.message;

public final class MessageKeys {

    public static final String MESSAGE_CHANNEL = "message";
}

/*
 * Holds two fixed type strings, TYPE_USER and TYPE_MESSAGE.
 */
package com.garnomex.commonbiz.service.user.constants;

public final class UserMessageTypes {
    public static final String TYPE_USER = "user";
    public static final String TYPE_MESSAGE = "message";
}

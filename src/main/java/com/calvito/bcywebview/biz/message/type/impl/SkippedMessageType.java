package com.calvito.bcywebview.biz.message.type.impl;

/**
 * The kind of a message that the older message lists do not show: one that came without a type.
 */
public class SkippedMessageType {
}

package com.bytedance.im.core.model;

/**
 * Stand-in for the IM SDK's message property change (not served by any registry); the app's message
 * listener takes it and reads nothing from it.
 */
public class ModifyMsgPropertyMsg {
}

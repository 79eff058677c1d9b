package com.bytedance.im.core.model;

/**
 * Stand-in for the IM SDK's send-status update info (not served by any registry); the app's message
 * listener takes it and reads nothing from it.
 */
public class bd {
}

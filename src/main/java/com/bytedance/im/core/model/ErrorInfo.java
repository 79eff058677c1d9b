package com.bytedance.im.core.model;

/**
 * Why an IM request failed.
 */
public class ErrorInfo {
}

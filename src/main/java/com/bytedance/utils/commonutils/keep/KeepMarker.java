package com.bytedance.utils.commonutils.keep;

/**
 * Marks classes whose names must survive shrinking.
 */
public interface KeepMarker {
}

/*
 * Stand-in for the vendor keep-rule marker (not served by any registry): marks a class that
 * shrinkers must keep, such as a model read by reflection.
 */
package com.bytedance.utils.commonutils.keep;

public interface KeepMarker {
}

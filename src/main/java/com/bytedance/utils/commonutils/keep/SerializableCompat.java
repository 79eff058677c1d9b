/*
 * Deprecated marker interface that joins KeepMarker with java.io.Serializable and declares no
 * methods.
 */
package com.bytedance.utils.commonutils.keep;

import java.io.Serializable;

@Deprecated
public interface SerializableCompat extends KeepMarker, Serializable {
}

/*
 * Turns a request into a string; RequestKeyBuilder implements it to produce request keys.
 */
package com.bytedance.bytewebview.jsb;

import com.bytedance.bytewebview.request.Request2;

public interface RequestFormatter<T extends Request2> {
    String format(T request);
}

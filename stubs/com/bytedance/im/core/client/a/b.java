package com.bytedance.im.core.client.a;

import com.bytedance.im.core.model.z;

/**
 * Stand-in for the IM SDK's result callback under the renamed name its callers use (not served by
 * any registry): a(result) on success, a(error) on failure.
 */
public interface b<T> {
    void a(T result);

    void a(z error);
}

package com.bytedance.im.sugar.multimedia;

/**
 * Stand-in for the IM media kit's upload listener under the renamed name its callers use (not
 * served by any registry): a(progress) while a file uploads, a(result, save) when it is uploaded,
 * b(result, save) when its url is ready, a(failure, save) when it failed, b(failure, save) when it
 * was cancelled.
 */
public interface h {
    void a(l progress);

    void a(e failure, boolean saveDb);

    void b(e failure, boolean saveDb);

    void b(l result, boolean saveDb);

    void a(l result, boolean saveDb);
}

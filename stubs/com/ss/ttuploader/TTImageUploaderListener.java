package com.ss.ttuploader;

/**
 * Stand-in for the vendor uploader SDK's image listener (not served by any registry). Types:
 * 1 progress (info = percent), 3 one file done, 4 one file failed, 0 all done, 2 stopped on a
 * failure.
 */
public interface TTImageUploaderListener {
    void onNotify(int type, long info, TTImageInfo imageInfo);
}

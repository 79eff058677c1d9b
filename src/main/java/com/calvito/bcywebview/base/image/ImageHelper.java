package com.calvito.bcywebview.base.image;

/**
 * What an older screen's presenter tells the screen of its work: done (with what came back) or failed (with the
 * message to show).
 */
public interface ImageHelper {
    void onSuccess(Object result);

    void onFailure(String message);
}

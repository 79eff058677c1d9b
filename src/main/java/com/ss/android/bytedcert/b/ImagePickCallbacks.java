/*
 * Pairs a callback that hands over a pick code and result receiver with one that delivers picked
 * images.
 */
package com.ss.android.bytedcert.b;

/**
 * 图片选择回调
 */
public interface ImagePickCallbacks {

    interface ResultCallback {

        void onResult(int pickCode, PickResultCallback callback);

    }

    interface PickResultCallback {

        void onPicked(String[] images, int type, String side);

    }
}

/*
 * Captures the fragment's root view as a bitmap, saves it to a file off the main thread and hands
 * the saved path to listeners. One second after the view is created, startImageSave runs
 * saveImageAsync with setImagePath as its listener, and setImagePath caches the path. requestImage
 * either answers at once from that cache or parks its listener until the save finishes. Subclasses
 * supply the layout and must set data before the capture runs, because a null data field stops the
 * save.
 */
package com.calvito.bcywebview.biz.main.mineinfo.stat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.utils.image.ImageUtils;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public abstract class BaseImageFragment<D> extends Fragment {
    public static ChangeQuickRedirect patchRedirect;
    protected View rootView;
    protected D data;
    private String imagePath;
    private ImageReadyListener pendingListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    public abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The capture runs 1000 ms after view creation. If data is still null or the fragment is
        // detached by then, no image is saved and no listener is ever told.
        view.postDelayed(() -> startImageSave(), 1000);
    }

    private void setImagePath(String filePath) {
        this.imagePath = filePath;
    }

    private void startImageSave() {
        saveImageAsync(this::setImagePath);
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public void requestImage(ImageReadyListener listener) {
        // Only one listener is parked, so a second call before the save finishes replaces the
        // first.
        if (TextUtils.isEmpty(imagePath)) {
            this.pendingListener = listener;
        } else {
            listener.onImageReady(imagePath);
        }
    }

    public void saveImageAsync(ImageReadyListener listener) {
        Context context = getContext();
        if (data == null || context == null) {
            return;
        }

        Bitmap bitmap = ImageUtils.captureView(rootView);
        if (bitmap == null) {
            return;
        }

        // The file is written on the io scheduler and the path comes back on the main thread. A
        // failed save goes to ignoreError, so no listener hears about it.
        Observable.create((ObservableOnSubscribe<String>) emitter -> saveBitmapToFile(context, bitmap, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(path -> notifyImageReady(listener, path), BaseImageFragment::ignoreError);
    }

    private void saveBitmapToFile(Context context, Bitmap bitmap, ObservableEmitter emitter) throws Exception {
        // The file name depends only on the hash of data.
        String path = ImageUtils.saveBitmap(context, bitmap, String.valueOf(data.hashCode()));
        if (!TextUtils.isEmpty(path)) {
            emitter.onNext(path);
        } else {
            emitter.onError(new Throwable("save bitmap failed"));
        }
    }

    private static void ignoreError(Throwable it) throws Exception {

    }

    /**
     * The direct listener runs first. From startImageSave that listener is setImagePath, so the
     * path is cached before the parked listener fires and later requestImage calls answer at once.
     */
    private void notifyImageReady(ImageReadyListener listener, String path) throws Exception {
        if (listener != null) {
            listener.onImageReady(path);
        }
        if (pendingListener != null) {
            pendingListener.onImageReady(path);
        }
    }

    public <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    public interface ImageReadyListener {
        /**
         * 保存成功
         *
         * @param imagePath 截取图片保存的路径
         */
        void onImageReady(String imagePath);
    }
}

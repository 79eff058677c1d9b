package com.calvito.bcywebview.biz.picshow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garnomex.imageloader.XImageLoader;

/**
 * One page of the older picture pager: the picture at the argument "path" (a URL or a local path), fitted to the
 * screen. showImage puts another picture (an original once it is loaded) in its place.
 */
public class PictureFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SimpleDraweeView picture = new SimpleDraweeView(inflater.getContext());
        picture.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        XImageLoader.getInstance().displayImage(getArguments().getString("path"), picture);
        return picture;
    }

    /** Shows the picture at path instead, the original when isBig; the page's path argument becomes it. */
    public void showImage(String path, boolean isBig) {
        getArguments().putString("path", path);
        getArguments().putBoolean("is_big", isBig);
        if (getView() != null) {
            XImageLoader.getInstance().displayImage(path, (SimpleDraweeView) getView());
        }
    }
}

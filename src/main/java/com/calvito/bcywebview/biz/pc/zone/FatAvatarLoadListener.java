package com.calvito.bcywebview.biz.pc.zone;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calvito.bcywebview.R;
import com.garnomex.imageloader.XImageBitmapListener;

/** The large avatar came in (or did not): it shows (or the default does), and the progress goes. */
class FatAvatarLoadListener implements XImageBitmapListener {
    private final ImageView view;
    private final ProgressBar progress;

    FatAvatarLoadListener(NewPersonActivity owner, ImageView view, ProgressBar progress) {
        this.view = view;
        this.progress = progress;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onFailed() {
        view.setImageResource(R.drawable.user_pic_big);
        progress.setVisibility(View.GONE);
    }
}

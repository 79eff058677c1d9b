package com.calvito.bcywebview.biz.pc.zone;

import android.graphics.Bitmap;

import com.garnomex.imageloader.XImageBitmapListener;

/** The profile's avatar came in: it shows, and is kept for the large view. */
class AvatarLoadListener implements XImageBitmapListener {
    private final NewPersonActivity owner;

    AvatarLoadListener(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        owner.avatarBitmap = bitmap;
        owner.headImg.setImageBitmap(bitmap);
    }

    @Override
    public void onFailed() {
    }
}

package com.calvito.bcywebview.biz.write;

import android.content.Intent;
import android.view.View;

import com.garnomex.commonbiz.photo.PhotosSelectActivity;

import java.util.ArrayList;

/** Opens the app's photo picker with the photos already chosen; it answers with "photos" (request 1). */
class AddImageClickListener implements View.OnClickListener {
    private final WriteActivity activity;

    AddImageClickListener(WriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, PhotosSelectActivity.class);
        intent.putExtra("photos", new ArrayList<>(activity.photoList));
        activity.startActivityForResult(intent, 1);
    }
}

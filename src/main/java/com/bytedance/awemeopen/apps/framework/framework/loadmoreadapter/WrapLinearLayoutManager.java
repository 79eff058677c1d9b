package com.bytedance.awemeopen.apps.framework.framework.loadmoreadapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The vertical linear layout of the load-more lists. */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }
}

/*
 * Context wrapper that remembers a fragment so that activities it starts return their results to
 * that fragment.
 */
package com.ss.android.bytedcert.ui.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FragmentContextWrapper extends ContextWrapper {
    private Fragment fragment;

    public FragmentContextWrapper(Context base, Fragment fragment) {
        super(base);
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Without a fragment it falls back to startActivity, and the request code and any result are
     * lost.
     */
    public void startForResult(Intent intent, int code) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, code);
        } else {
            startActivity(intent);
        }
    }
}

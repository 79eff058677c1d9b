package com.ss.android.videoweb.sdk.base;

import androidx.fragment.app.Fragment;

/**
 * A video landing page: its host asks it first on back, and tells it when the page is closing.
 */
public abstract class BaseVideoFragment extends Fragment {
    /**
     * True when the page took the back key.
     */
    public abstract boolean onBackPressed();

    public void setFinishing(boolean isFinishing) {
    }
}

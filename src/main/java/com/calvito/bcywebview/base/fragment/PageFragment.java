package com.calvito.bcywebview.base.fragment;

import androidx.fragment.app.Fragment;

/**
 * A page of an older tabbed screen that its host can load again from the start.
 */
public abstract class PageFragment extends Fragment {
    public abstract void refresh();
}

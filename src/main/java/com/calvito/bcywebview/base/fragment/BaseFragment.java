package com.calvito.bcywebview.base.fragment;

import androidx.fragment.app.Fragment;

/**
 * A page of an older screen whose header scrolls away before the page does: the page tells whether it can still
 * scroll in a direction (-1 up, 1 down).
 */
public abstract class BaseFragment extends Fragment {

    public abstract boolean canScrollVertically(int direction);
}

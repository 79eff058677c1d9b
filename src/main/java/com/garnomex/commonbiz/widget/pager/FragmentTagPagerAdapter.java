package com.garnomex.commonbiz.widget.pager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A fragment pager adapter whose page tags can be worked out beforehand, so a screen can find the
 * pages the fragment manager restored before it builds new ones.
 */
public abstract class FragmentTagPagerAdapter extends FragmentPagerAdapter {

    public FragmentTagPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /** The tag the adapter gives the page with this item id in the pager with this view id. */
    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}

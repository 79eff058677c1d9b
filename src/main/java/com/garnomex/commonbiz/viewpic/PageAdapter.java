package com.garnomex.commonbiz.viewpic;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/** The gallery's pager adapter: one fragment a picture, made when its page is shown, dropped when it leaves. */
public abstract class PageAdapter extends FragmentStatePagerAdapter {
    public PageAdapter(FragmentManager fm) {
        super(fm);
    }
}

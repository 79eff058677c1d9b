package com.calvito.bcywebview.biz.pc.zone;

import androidx.viewpager.widget.ViewPager;

/** A page turned by a swipe: its tab is selected as a tap on it would. */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final NewPersonActivity owner;

    PageChangeListener(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        owner.selectTab(position);
    }
}

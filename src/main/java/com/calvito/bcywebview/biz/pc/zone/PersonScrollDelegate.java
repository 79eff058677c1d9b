package com.calvito.bcywebview.biz.pc.zone;

import androidx.fragment.app.FragmentPagerAdapter;

import com.calvito.bcywebview.base.fragment.BaseFragment;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

/** Whether the page now shown can still scroll: the header comes back only once it cannot scroll up. */
class PersonScrollDelegate implements CanScrollVerticallyDelegate {
    private final NewPersonActivity owner;

    PersonScrollDelegate(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) owner.viewPager.getAdapter();
        return adapter != null && ((BaseFragment) adapter.getItem(owner.viewPager.getCurrentItem()))
                .canScrollVertically(direction);
    }
}

package com.calvito.bcywebview.biz.circles.base;

import com.calvito.bcywebview.base.fragment.BaseFragment;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

/** The older circle pages' header folds only once the shown tab's list can scroll no further. */
class ScrollDelegate implements CanScrollVerticallyDelegate {
    private final BaseActivity activity;

    ScrollDelegate(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        int index = activity.viewPager.getCurrentItem();
        return index < activity.fragments.size()
                && ((BaseFragment) activity.fragments.get(index)).canScrollVertically(direction);
    }
}

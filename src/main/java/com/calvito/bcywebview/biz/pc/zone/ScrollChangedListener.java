package com.calvito.bcywebview.biz.pc.zone;

import android.view.View;

import ru.noties.scrollable.OnScrollChangedListener;

/**
 * The header's scroll: pulling to refresh only with the header all shown; once it is scrolled away the bar shows
 * the name (and the follow button while not following), and hides them again as it comes back.
 */
class ScrollChangedListener implements OnScrollChangedListener {
    private final NewPersonActivity owner;

    ScrollChangedListener(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChanged(int y, int oldY, int maxY) {
        owner.setPullEnabled(y == 0);
        boolean folded = maxY > 0 && y >= maxY;
        owner.isTopVisible = !folded;
        owner.isLoaded = !folded;
        owner.titleTv.setVisibility(folded ? View.VISIBLE : View.GONE);
        owner.leftBlock.setVisibility(folded ? View.VISIBLE : View.GONE);
        owner.focusBtn.setVisibility(folded && owner.isFollowed ? View.VISIBLE : View.GONE);
    }
}

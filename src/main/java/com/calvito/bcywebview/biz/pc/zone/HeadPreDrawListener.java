package com.calvito.bcywebview.biz.pc.zone;

import android.view.ViewTreeObserver;

/** Once the header is laid out, the profile scrolls it away by its height before the pages scroll. */
class HeadPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final NewPersonActivity owner;
    private final ViewTreeObserver observer;

    HeadPreDrawListener(NewPersonActivity owner, ViewTreeObserver observer) {
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        if (owner.headLayout.getHeight() == 0) {
            return true;
        }
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            owner.headLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        owner.scrollableLayout.setMaxScrollY(owner.headLayout.getHeight());
        return true;
    }
}

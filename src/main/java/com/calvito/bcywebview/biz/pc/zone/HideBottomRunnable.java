package com.calvito.bcywebview.biz.pc.zone;

/** The bottom bar's hide animation ended: it counts as hidden. */
class HideBottomRunnable implements Runnable {
    private final NewPersonActivity owner;

    HideBottomRunnable(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.isBottomHidden = true;
    }
}

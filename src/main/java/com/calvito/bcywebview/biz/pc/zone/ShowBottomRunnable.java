package com.calvito.bcywebview.biz.pc.zone;

/** The bottom bar's show animation ended: it counts as shown. */
class ShowBottomRunnable implements Runnable {
    private final NewPersonActivity owner;

    ShowBottomRunnable(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.isBottomHidden = false;
    }
}

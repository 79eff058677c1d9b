package com.calvito.bcywebview.biz.detail.noveldetail;

/**
 * Once the summary is laid out: a summary that fits its three lines needs no expand button.
 */
public class SummaryPostRunnable implements Runnable {
    private final NovelIndexActivity activity;

    public SummaryPostRunnable(NovelIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.summaryText.getLineCount() <= 3) {
            activity.loadMoreImage.setVisibility(android.view.View.GONE);
        }
    }
}

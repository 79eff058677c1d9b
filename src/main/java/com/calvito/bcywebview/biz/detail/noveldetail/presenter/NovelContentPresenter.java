/*
 * Wires the chapter view's two buttons to the activity once, when built; no state is kept, so each
 * tap simply asks the activity for the neighbouring chapter.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.presenter;

import android.view.View;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail.NovelDetailActivity;

/** The chapter's own buttons: the series' previous and next chapters. */
public class NovelContentPresenter {
    public NovelContentPresenter(final NovelDetailActivity activity, View view) {
        view.findViewById(R.id.novel_content_prev).setOnClickListener(v -> activity.openPrevChapter());
        view.findViewById(R.id.novel_content_next).setOnClickListener(v -> activity.openNextChapter());
    }
}

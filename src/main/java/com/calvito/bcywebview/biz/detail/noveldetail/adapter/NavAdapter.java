/*
 * Drives the series block and the locked state of the chapter screen. The constructor finds all
 * views once and routes taps to activity actions. setData fills the series block from the
 * chapter's series data, and setState shows the locked layout for a status. setState reads the
 * chapter stored by the last setData, so calling setData first lets a locked chapter show its
 * reason.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.noveldetail.NoveldetailActivity;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.Novel;
import de.greenrobot.daoexample.model.NovelSet;

/**
 * The chapter's series and its state. The series: cover, title, subscribers, chapters, finished or not, the
 * subscribe buttons, the chapter's place with the previous and next chapter and the contents. The state: a chapter
 * that may not be read (4050) says so; one's own locked chapter shows why, with edit and delete.
 */
public class NavAdapter {
    private final View indexArea;
    private final ImageView indexImg;
    private final TextView indexTitleTv;
    private final TextView subscribersTv;
    private final TextView chaptersTv;
    private final TextView endStatusTv;
    private final View bookTv;
    private final View hasBookTv;
    private final View pageToolBar;
    private final TextView pageNumTv;
    private final View lockedLayout;
    private final View readerShow;
    private final View fixContainer;
    private final TextView lockedReasonTv;
    private final View deleteImg;
    private final NoveldetailActivity activity;
    /**
     * Kept from the last setData for setState; it is null before the first call or after a null
     * chapter.
     */
    private Novel novel;

    public NavAdapter(final NoveldetailActivity activity, View container) {
        this.activity = activity;
        indexArea = container.findViewById(R.id.index_area);
        indexImg = container.findViewById(R.id.index_img);
        indexTitleTv = container.findViewById(R.id.index_title);
        subscribersTv = container.findViewById(R.id.index_content_book);
        chaptersTv = container.findViewById(R.id.index_content_chapter);
        endStatusTv = container.findViewById(R.id.index_end_status);
        bookTv = container.findViewById(R.id.detail_book_tv);
        hasBookTv = container.findViewById(R.id.detail_hasbook_tv);
        pageToolBar = container.findViewById(R.id.page_tool_bar);
        pageNumTv = container.findViewById(R.id.novel_page_num);
        lockedLayout = container.findViewById(R.id.ll_detail_locked);
        readerShow = container.findViewById(R.id.reader_show);
        fixContainer = container.findViewById(R.id.fix_container);
        lockedReasonTv = container.findViewById(R.id.locked_reason);
        deleteImg = container.findViewById(R.id.delete_contral);
        // The subscribe button asks to collect and the subscribed label asks to uncollect; setData
        // shows only one of the two.
        bookTv.setOnClickListener(v -> activity.toggleCollect(true));
        hasBookTv.setOnClickListener(v -> activity.toggleCollect(false));
        container.findViewById(R.id.rl_precharpter).setOnClickListener(v -> activity.goPrev());
        container.findViewById(R.id.rl_nextcharpter).setOnClickListener(v -> activity.goNext());
        // The page number, series title, cover and index area all open the contents through one
        // shared listener.
        View.OnClickListener openIndex = v -> activity.openIndex();
        pageNumTv.setOnClickListener(openIndex);
        indexTitleTv.setOnClickListener(openIndex);
        indexImg.setOnClickListener(openIndex);
        container.findViewById(R.id.detail_index_click).setOnClickListener(openIndex);
        // These belong to the locked layout: edit opens the editor, and both post_update_btn and
        // the delete image ask for delete confirmation.
        container.findViewById(R.id.update_btn).setOnClickListener(v -> activity.editNovel());
        container.findViewById(R.id.post_update_btn).setOnClickListener(v -> activity.confirmDelete());
        deleteImg.setOnClickListener(v -> activity.confirmDelete());
    }

    public void setData(Novel novel) {
        this.novel = novel;
        NovelSet set = novel == null ? null : novel.getSet_data();
        // A null chapter, or a chapter with no series, hides both the series block and the page
        // bar and skips the rest.
        indexArea.setVisibility(set == null ? View.GONE : View.VISIBLE);
        pageToolBar.setVisibility(set == null ? View.GONE : View.VISIBLE);
        if (set == null) {
            return;
        }
        XImageLoader.getInstance().displayImage(set.getCover(), indexImg);
        indexTitleTv.setText(Html.fromHtml(set.getTitle() == null ? "" : set.getTitle()));
        // The two spaces and bar separate this count from the chapter count beside it; for
        // example, 12 shows as "12  |".
        subscribersTv.setText(set.getSubscribe_num() + "  |");
        chaptersTv.setText(String.valueOf(set.getCount()));
        endStatusTv.setText(activity.getString(set.isSet_end() ? R.string.series_done : R.string.series_ing));
        bookTv.setVisibility(set.isSubscribed() ? View.GONE : View.VISIBLE);
        hasBookTv.setVisibility(set.isSubscribed() ? View.VISIBLE : View.GONE);
        // The place reads as position over total; for example, post_pos 3 in a series of 10 gives
        // "3/10".
        pageNumTv.setText(set.getPost_pos() + "/" + set.getCount());
    }

    /** 4050: may not be read; any other state shown here is one's own locked chapter (the one last set). */
    public void setState(int status) {
        // Nothing in this class hides the locked layout again, so it stays up once setState has
        // run.
        lockedLayout.setVisibility(View.VISIBLE);
        // Status 4050 shows only the reader notice; any other status shows the fix area and the
        // delete button instead.
        boolean unreadable = status == 4050;
        readerShow.setVisibility(unreadable ? View.VISIBLE : View.GONE);
        fixContainer.setVisibility(unreadable ? View.GONE : View.VISIBLE);
        deleteImg.setVisibility(unreadable ? View.GONE : View.VISIBLE);
        // The reason comes from the stored chapter's lock; with no chapter or no lock, the
        // previous reason text stays.
        if (!unreadable && novel != null && novel.getLock() != null) {
            lockedReasonTv.setText(novel.getLock().getReason());
        }
    }
}

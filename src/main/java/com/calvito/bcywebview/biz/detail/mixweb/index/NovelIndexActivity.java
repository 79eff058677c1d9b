/*
 * Shows a serialized novel's detail page: a header with title, counts, author, intro, tags and a
 * latest-update line, a list of chapters, and buttons to start, continue, subscribe or edit. On
 * each onResume it fetches the set through BcyItemSetApi, using the id from the launching intent.
 * bindNovelData then fills the header from the returned Novel, refills the shared chapter list and
 * asks the novel history store for the last-read chapter. That read position comes from the
 * history record or, when it is missing or not positive, from a bookmark in shared preferences.
 * The position decides both the continue button's label and which chapter it opens. Button clicks
 * all go to one onClick that branches on view id; the set's owner gets edit and delete entries in
 * the share menu, while other users subscribe or unsubscribe through BookNovelHelper.
 */
package com.calvito.bcywebview.biz.detail.mixweb.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.api.BcyItemSetApi;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.biz.post.article.ArticlePostActivity;
import com.calvito.bcywebview.biz.post.article.articleset.EditArtiicleSetActivity;
import com.calvito.bcywebview.biz.share.content.builder.NovelShareContentBuilder;
import com.calvito.bcywebview.biz.menu.PostMenuBuilder;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.dialog.CommonDialog;
import com.garnomex.commonbiz.history.HistoryRecorders;
import com.garnomex.commonbiz.history.base.HistoryRecordError;
import com.garnomex.commonbiz.history.base.HistoryStore.HistoryCallback;
import com.garnomex.commonbiz.history.novel.NovelHistoryRecord;
import com.garnomex.commonbiz.model.Novel;
import com.garnomex.commonbiz.model.NovelSet;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.detail.ServiceLocatorKey;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.menu.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.text.ExpandedTextView;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.article.common.monitor.log.LogMonitor;
import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The activity is its own View.OnClickListener, so initAction registers this for every button and
 * the id switch in onClick decides what each one does.
 */
public class NovelIndexActivity extends com.garnomex.commonbiz.widget.activity.BaseActivity implements View.OnClickListener {
    /**
     * Read by the PatchProxy guard at the top of each method below; the anonymous classes declare
     * their own static field of the same name for their own guards.
     */
    public static ChangeQuickRedirect quickRedirect;

    private ListView listView;
    protected String itemSetId;
    private LayoutInflater inflater;

    private TextView wordCountView, likeCountView, bookCountView, writerView, continueButton, startButton, bookButton, hasBookButton, actionBarTitle, chapterCountView, updateTitleView, updateTimeView;
    private TextView titleView;
    private ImageView shareButton;
    private LinearLayout introArea;

    private ExpandedTextView summaryView;
    private RelativeLayout updateLine;

    /**
     * Starts as an empty Novel so code that reads it before the first response, such as tracking,
     * has an object to call. The first successful load replaces it.
     */
    private Novel novel = new Novel();
    private ChapterAdapter chapterAdapter;
    /**
     * The same list object is handed to ChapterAdapter, which is why bindNovelData clears and
     * refills it in place and then notifies the adapter instead of assigning a new list.
     */
    private List<NovelSet> chapterSets = new ArrayList();
    private TagView tagView;
    private View progressBar;
    private LoadingHelper progressHelper;
    /**
     * Set after the first successful load, so the go_serial_detail event is logged once per
     * activity instance even though onResume reloads the data each time.
     */
    private boolean hasLoadedOnce;
    /**
     * One-based chapter number of the last read chapter. It is set only when updateContinueButton
     * finds a positive position, and the continue click subtracts one to get a list index.
     */
    private int currentChapterIndex = 0;
    /**
     * True while a subscribe or unsubscribe request is in flight; toggleBook ignores further taps
     * until a callback clears it.
     */
    private boolean isBooking = false;
    /**
     * Taken from the intent only to be attached to tracked events in handleTrackEvent.
     */
    private String itemId;
    private View dividerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy reports support for this method, the call is handed to accessDispatch
        // and the body below is skipped. Every method in this class, including those of the
        // anonymous listeners, starts with the same guard.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 1631, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 1631, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The tree's base does its pre-create and pre-content work (inflater factory, status bar)
        // in its own onCreate, so the older onPreCreate/onPreSetContent hooks have no counterpart.
        // The order matters. initArgs sets the inflater used by initUi. initUi must run before
        // initAction, which attaches listeners to those views. initProgressbar must run before the
        // first initData in onResume, whose callbacks use progressHelper.
        setContentView(R.layout.activity_novel_index);
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        initAction();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1632, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1632, new Class[0], Void.TYPE);
            return;
        }
        // The set id sent as item_set_id by initData; it is read once here and not changed
        // afterwards.
        itemSetId = getIntent().getStringExtra("valueone");
        inflater = LayoutInflater.from(this);
        itemId = getIntent().getStringExtra("valuethree");
    }



    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1633, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1633, new Class[0], Void.TYPE);
            return;
        }
        listView = (ListView) findViewById(R.id.listView);
        bookButton = (TextView) findViewById(R.id.index_book);
        startButton = (TextView) findViewById(R.id.index_start);
        continueButton = (TextView) findViewById(R.id.index_continue);
        hasBookButton = (TextView) findViewById(R.id.index_has_book);


        // The header is inflated with no parent, so its views are found on the header itself, not
        // the activity, before it is added to the list.
        View header = inflater.inflate(R.layout.activity_novel_index_header, null);
        actionBarTitle = (TextView) header.findViewById(R.id.base_action_bar_title);
        actionBarTitle.setText(this.getString(R.string.series_detail));
        titleView = (TextView) header.findViewById(R.id.index_title);
        bookCountView = (TextView) header.findViewById(R.id.index_content_book);
        likeCountView = (TextView) header.findViewById(R.id.index_content_zan);
        wordCountView = (TextView) header.findViewById(R.id.index_content_word);

        writerView = (TextView) header.findViewById(R.id.index_writer);
        summaryView = (ExpandedTextView) header.findViewById(R.id.index_summary);
        tagView = (TagView) header.findViewById(R.id.index_label_area);
        chapterCountView = (TextView) header.findViewById(R.id.chapter_count);
        updateTitleView = (TextView) header.findViewById(R.id.index_update_tilte);
        updateLine = (RelativeLayout) header.findViewById(R.id.update_line);
        updateTimeView = (TextView) header.findViewById(R.id.index_update_time);
        // Places an arrow drawable at the end side of the update time, marking the update line as
        // something that can be tapped.
        updateTimeView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, WidgetUtil.getDrawable(R.drawable.d_ic_sys_arrow, R.color.D_Gray), null);
        introArea = (LinearLayout) header.findViewById(R.id.intro_area);


        shareButton = (ImageView) header.findViewById(R.id.set_share);

        updateDividerHeight();
        // The header is added before any adapter is set, since bindNovelData sets the adapter only
        // after data arrives. From here on, list positions are offset by one, which the item click
        // handler undoes.
        listView.addHeaderView(header);
        View footer = new View(this);
        // A blank 52dp footer leaves empty space below the last chapter row. It also takes the
        // position after the last chapter, which the item click bounds check excludes.
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(52,this)));
        listView.addFooterView(footer);
    }

    /**
     * Sizes dividerView to the status bar height when such a view is set; with a null dividerView
     * it does nothing.
     */
    private void updateDividerHeight() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1634, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1634, new Class[0], Void.TYPE);
            return;
        }
        if (dividerView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.getStatusBarHeight((Context) this));
            dividerView.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1635, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1635, new Class[0], Void.TYPE);
            return;
        }
        // Row clicks open the matching chapter. Header and footer positions fall outside the
        // chapter range and are ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (PatchProxy.isSupport(new Object[]{adapterView, view, new Integer(i), new Long(l)}, this, quickRedirect, false, 1654, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{adapterView, view, new Integer(i), new Long(l)}, this, quickRedirect, false, 1654, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
                    return;
                }
                // the list header takes position 0
                int index = i - 1;
                // With 3 chapters, the header at position 0 gives index -1 and the footer at
                // position 4 gives index 3; both fail this check, so only positions 1 to 3 open a
                // chapter.
                if (index >= 0 && index < chapterSets.size()) {
                    openChapter(chapterSets.get(index));
                }
            }
        });
        continueButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        bookButton.setOnClickListener(this);
        hasBookButton.setOnClickListener(this);
        updateLine.setOnClickListener(this);
        writerView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The home button is looked up on the activity layout, not on the header that holds the
        // title.
        findViewById(R.id.base_action_bar_home).setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1636, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1636, new Class[0], Void.TYPE);
            return;
        }

        // Fetches the set using the current session token and itemSetId. The callback runs later,
        // so views and progressHelper must already exist, which onCreate ensures before onResume.
        BCYCaller.call(BCYCaller.getService(BcyItemSetApi.class).getItemSetDetail(SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                        .addParams("item_set_id", itemSetId)),
                new BCYDataCallback<Novel>() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onDataResult(Novel data) {
                        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1657, new Class[]{Novel.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1657, new Class[]{Novel.class}, Void.TYPE);
                            return;
                        }
                        // The response replaces the whole novel object, and each view is then
                        // re-bound from it.
                        novel = data;
                        bindNovelData();
                        if (!hasLoadedOnce) {
                            EventLogger.log(NovelIndexActivity.this, Event.create("go_serial_detail"));
                        }
                        hasLoadedOnce = true;
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 1658, new Class[]{BCYNetError.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 1658, new Class[]{BCYNetError.class}, Void.TYPE);
                            return;
                        }
                        // After the base error handling, the loading helper shows its error state,
                        // whose retry listener calls initData again, and the server message is
                        // shown as a toast.
                        super.onDataError(error);
                        progressHelper.showError();
                        MyToast.show(error.message);
                    }
                });
    }


    /**
     * The owner sees a "more" icon because the same button opens a menu with edit and delete;
     * other users see a plain share icon.
     */
    private void updateShareIcon() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1637, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1637, new Class[0], Void.TYPE);
            return;
        }
        if (SessionManager.getInstance().isSelf(novel.getUid())) {
            shareButton.setImageResource(R.drawable.d_ic_nav_more);
        } else {
            shareButton.setImageResource(R.drawable.d_ic_nav_share);
        }
    }

    /**
     * Binds every header field, button state and the chapter list from novel, then loads read
     * history and shows the content. It runs again on each successful reload, so each branch sets
     * visibility explicitly.
     */
    private void bindNovelData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1638, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1638, new Class[0], Void.TYPE);
            return;
        }
        updateShareIcon();
        if (!TextUtils.isEmpty(novel.getTitle())) {
            titleView.setText(Html.fromHtml(novel.getTitle()));
        }
        // Like and word counts arrive as strings and are parsed and formatted only when non-empty;
        // when empty, the views keep whatever text they had.
        bookCountView.setText(String.valueOf(novel.getSubscribe_num()));
        if (!TextUtils.isEmpty(novel.getLike_count())) {
            likeCountView.setText(TextUtils2.formatCount(TextUtils2.parseIntOrDefault(novel.getLike_count())));
        }
        if (!TextUtils.isEmpty(novel.getSet_word_count())) {
            wordCountView.setText(TextUtils2.formatCount(TextUtils2.parseIntOrDefault(novel.getSet_word_count())));
        }

        writerView.setText(String.format(this.getString(R.string.writer_container), novel.getUname()));


        // The update line is hidden when the formatted modification time contains the
        // R.string.mouth_before text. Otherwise it shows the title of the last entry in set_posts,
        // or is hidden when there are no posts.
        String updateTime = StringUtils.formatTime(novel.getMtime());
        if (updateTime.contains(getString(R.string.mouth_before))) {
            updateLine.setVisibility(View.GONE);
        } else if (!novel.getSet_posts().isEmpty()) {
            updateTitleView.setText(Html.fromHtml(novel.getSet_posts().get(novel.getSet_posts().size() - 1).getTitle()));
            updateTimeView.setText(updateTime);
        } else {
            updateLine.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(novel.getIntro())) {
            introArea.setVisibility(View.VISIBLE);
            // The intro is shown collapsed with a 3 passed alongside the expand label. Tapping the
            // expand control raises the limit to 200 lines.
            summaryView.setText(new SpannableString(Html.fromHtml(novel.getIntro())), new View.OnClickListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 1659, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 1659, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    summaryView.setMaxLines(200);
                }
            }, R.string.open_more_no_format, 3);
        } else {
            introArea.setVisibility(View.GONE);
        }
        // Tags stay hidden when the tag list is null, or when it is empty and there is no work
        // name. A work name alone is enough to show the area.
        if (novel.getTags() != null) {
            if (novel.getTags().isEmpty() && TextUtils.isEmpty(novel.getWork())) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
            }
        } else {
            tagView.setVisibility(View.GONE);
        }
        // The work name, when present, goes first as a tag carrying both work and tag_name. Plain
        // tags follow with only tag_name set, which is how the click handler tells them apart.
        List<TagDetail> taglist = new ArrayList<>();

        if (!TextUtils.isEmpty(novel.getWork())) {
            TagDetail tagDetail = new TagDetail();
            tagDetail.setWork(novel.getWork());
            tagDetail.setTag_name(novel.getWork());
            taglist.add(tagDetail);
        }
        if (novel.getTags() != null && !novel.getTags().isEmpty()) {
            for (String item : novel.getTags()) {
                TagDetail tagDetail = new TagDetail();
                tagDetail.setTag_name(item);
                taglist.add(tagDetail);
            }
        }

        tagView.setTlist(taglist);
        tagView.setTagViewClick(new TagView.OnTagClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(TagDetail tagDetail) {
                if (PatchProxy.isSupport(new Object[]{tagDetail}, this, quickRedirect, false, 1660, new Class[]{TagDetail.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{tagDetail}, this, quickRedirect, false, 1660, new Class[]{TagDetail.class}, Void.TYPE);
                    return;
                }
                // Only plain tags, whose work is empty, open a circle tag page; clicking the work
                // tag does nothing here. Navigation is skipped when ICircleService is not
                // available.
                if (TextUtils.isEmpty(tagDetail.getWork())) {
                    ICircleService navigation = CMC.getService(ICircleService.class);
                    if (navigation != null) {
                        navigation.goCircleTag(NovelIndexActivity.this, "", tagDetail.getTag_name());
                    }
                }
            }
        });

        // A reader who is not the owner sees either the subscribe or the subscribed button,
        // following isSubscribed. The owner always sees the subscribe button relabelled with
        // writing_series, which onClick routes to openEditPost.
        if (!SessionManager.getInstance().isSelf(novel.getUid())) {
            if (novel.isSubscribed()) {
                bookButton.setVisibility(View.GONE);
                hasBookButton.setVisibility(View.VISIBLE);
            } else {
                bookButton.setVisibility(View.VISIBLE);
                hasBookButton.setVisibility(View.GONE);
            }
        } else {
            bookButton.setVisibility(View.VISIBLE);
            hasBookButton.setVisibility(View.GONE);
            bookButton.setText(this.getString(R.string.writing_series));

        }

        // With 12 posts the header shows the chapter_index_container text filled with "12"; with
        // none it falls back to the series_chapter_index text.
        if (!novel.getSet_posts().isEmpty()) {
            chapterCountView.setText(String.format(this.getString(R.string.chapter_index_container), String.valueOf(novel.getSet_posts().size())));
        } else {
            chapterCountView.setText(this.getString(R.string.series_chapter_index));
        }

        // The list is refilled before loadReadHistory, so the continue button computes its
        // position against the current chapters.
        chapterSets.clear();
        chapterSets.addAll(novel.getSet_posts());
        if (chapterAdapter == null) {
            chapterAdapter = new ChapterAdapter(chapterSets, this);
            listView.setAdapter(chapterAdapter);
        } else {
            chapterAdapter.notifyDataSetChanged();
        }

        // History lookup is asynchronous, so the start and continue buttons may update after
        // showContent below.
        loadReadHistory();

        progressHelper.showContent();
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1639, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1639, new Class[0], Void.TYPE);
            return;
        }

        // The progress view comes from the activity layout, and LoadingHelper switches it between
        // loading, error and content states.
        progressBar = findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(progressBar);
        progressHelper.setRetryListener(new LoadingHelper.RetryListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onRetry(int resId) {
                if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, this, quickRedirect, false, 1661, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, quickRedirect, false, 1661, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Retry shows the loading state again and repeats the same fetch as onResume.
                progressHelper.showLoading();
                initData();
            }
        });
        // Loading stays visible until bindNovelData calls showContent or onDataError calls
        // showError.
        progressHelper.showLoading();
    }


    private void loadReadHistory() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1640, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1640, new Class[0], Void.TYPE);
            return;
        }
        // Queries the novel recorder with this set id and a fixed "uid_unknown" user, passing the
        // record in through update; the callback reports the stored episode.
        HistoryRecorders.getNovelRecorder().update(new NovelHistoryRecord(novel.getItem_set_id(), "uid_unknown"), new HistoryCallback<NovelHistoryRecord>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onSuccess(NovelHistoryRecord recordItem) {
                if (PatchProxy.isSupport(new Object[]{recordItem}, this, quickRedirect, false, 1662, new Class[]{NovelHistoryRecord.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recordItem}, this, quickRedirect, false, 1662, new Class[]{NovelHistoryRecord.class}, Void.TYPE);
                    return;
                }
                // The stored episode is passed as a one-based chapter number.
                updateContinueButton(recordItem.getEpisode());
            }

            @Override
            public void onError(@NotNull HistoryRecordError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 1663, new Class[]{HistoryRecordError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 1663, new Class[]{HistoryRecordError.class}, Void.TYPE);
                    return;
                }
                // A history error passes -1, which makes updateContinueButton fall back to the
                // preference bookmark.
                updateContinueButton(-1);
            }
        });

    }

    private void updateContinueButton(int readPosition) {
        if (PatchProxy.isSupport(new Object[]{new Integer(readPosition)}, this, quickRedirect, false, 1641, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(readPosition)}, this, quickRedirect, false, 1641, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Zero or a negative value means no usable history, so the preference bookmark is tried
        // instead; it may also return -1.
        if (readPosition <= 0) {
            readPosition = this.readBookmark();
        }
        // A positive position, e.g. 4, hides the start button, labels continue with 4 and stores 4
        // in currentChapterIndex. Otherwise only the start button shows.
        if (readPosition > 0) {
            startButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
            continueButton.setText(this.getString(R.string.series_continue, readPosition));
            currentChapterIndex = readPosition;
        } else {
            startButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the chapter from the stored bookmark only when its set id matches this novel;
     * otherwise, or when the chapter part is not a number, it returns -1.
     */
    private int readBookmark() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1642, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1642, new Class[0], Integer.TYPE));
        }
        // stored as "<item_set_id>#<chapter>"
        String markString = SPHelper.getString(this, "bookSetmark", novel.getUid(), "0#0");
        // With the default "0#0", markInfo is ["0", "0"], so it matches only a set whose id is
        // "0", and the result 0 is then treated as no position by updateContinueButton.
        String[] markInfo = markString.split("#");
        // A stored value of "88#6" for set id "88" returns 6; the same value for set "90" returns
        // -1.
        if (markInfo[0].equals(novel.getItem_set_id())) {
            Logger.d("novel", "read bookmark from pref: " + markString);
            LogMonitor.record("read bookmark from pref: " + markString);
            try {
                return Integer.parseInt(markInfo[1]);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Sends a subscribe (true) or unsubscribe (false) request for this set. The buttons swap only
     * after the server reports success.
     */
    private void toggleBook(final boolean subscribe) {
        if (PatchProxy.isSupport(new Object[]{new Byte(subscribe ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1643, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(subscribe ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1643, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // A second tap while a request is pending is dropped, so two requests for the same set
        // never overlap from this screen.
        if (isBooking) {
            return;
        }
        isBooking = true;
        // Both callbacks reset isBooking; on error the buttons keep their current state.
        BookNovelHelper.doBook(subscribe, novel.getItem_set_id(), new BookNovelHelper.NovelBookSuccess() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onSuccess() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1664, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1664, new Class[0], Void.TYPE);
                    return;
                }
                // The flag is cleared before the UI update, so the new button can be tapped right
                // away.
                isBooking = false;
                if (subscribe) {
                    EventLogger.log(NovelIndexActivity.this, Event.create("follow_serial"));
                    MyToast.show(NovelIndexActivity.this, NovelIndexActivity.this.getString(R.string.book_succ));
                    bookButton.setVisibility(View.GONE);
                    hasBookButton.setVisibility(View.VISIBLE);
                } else {
                    MyToast.show(NovelIndexActivity.this, NovelIndexActivity.this.getString(R.string.debook_succ));
                    bookButton.setVisibility(View.VISIBLE);
                    hasBookButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1665, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1665, new Class[0], Void.TYPE);
                    return;
                }
                isBooking = false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 1644, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 1644, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Dispatches on the clicked view's id; each id maps to exactly one branch, and an unknown
        // id does nothing.
        int id = v.getId();
        if (id == R.id.index_start) {
            if (!chapterSets.isEmpty()) {
                openChapter(chapterSets.get(0));
            } else {
                MyToast.show(this, this.getString(R.string.series_not_start));
            }
        } else if (id == R.id.index_continue) {
            if (!chapterSets.isEmpty()) {
                // currentChapterIndex is one-based. With index 7 and 5 chapters, position 6 is
                // clamped to 4, the last chapter. With index 0 the position becomes -1 and the
                // click is ignored.
                int position = currentChapterIndex - 1;
                if (position > chapterSets.size() - 1) {
                    position = chapterSets.size() - 1;
                }
                if (position < 0) {
                    return;
                }
                openChapter(chapterSets.get(position));
            } else {
                MyToast.show(this, this.getString(R.string.series_not_start));
            }
        } else if (id == R.id.index_book) {
            // The same button subscribes for readers but opens the article editor for the owner,
            // matching the label set in bindNovelData.
            if (!SessionManager.getInstance().isSelf(novel.getUid())) {
                toggleBook(true);
            } else {
                openEditPost();
            }
        } else if (id == R.id.index_has_book) {
            toggleBook(false);
        } else if (id == R.id.base_action_bar_home) {
            finish();
        } else if (id == R.id.update_line) {
            // The update line opens the last chapter, the same entry whose title it shows.
            if (!chapterSets.isEmpty()) {
                openChapter(chapterSets.get(chapterSets.size() - 1));
            }
        } else if (id == R.id.index_writer) {
            // Opens the author's profile only when IUserService is available.
            if (CMC.getService(IUserService.class) != null) {
                CMC.getService(IUserService.class).goPerson(this, novel.getUid());
            }
        } else if (id == R.id.set_share) {
            showShareDialog();
        }
    }

    private void openEditPost() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1645, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1645, new Class[0], Void.TYPE);
            return;
        }
        // Tags are copied into a String array for the intent extra; when the novel has no tag
        // list, the extra is left out.
        String[] tags = null;
        if (novel.getTags() != null) {
            tags = new String[novel.getTags().size()];
            for (int i = 0; i < novel.getTags().size(); i++) {
                tags[i] = novel.getTags().get(i);
            }
        }

        Intent intent = new Intent(this, ArticlePostActivity.class);
        if (tags != null) {
            intent.putExtra("tags", tags);
        }

        // The PostItem carries the work, the chapter count as a string, the title and the set id,
        // so the editor can target this set.
        PostItem item = new PostItem();
        item.setWork(novel.getWork());
        item.setChapterCount(String.valueOf(novel.getCount()));
        item.setTitle(novel.getTitle());
        item.setItem_set_id(novel.getItem_set_id());
        intent.putExtra("postitem", item);

        startActivity(intent);
    }

    public void showDeleteDialog() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1646, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1646, new Class[0], Void.TYPE);
            return;
        }
        // Deletion happens only after the user confirms; cancelling just closes the dialog.
        new CommonDialog.AlertDialogBuilder(this)
                .setMessage(getString(R.string.confrim_to_delete))
                .setConfirmText(getString(R.string.mydialog_delete))
                .setCancelText(getString(R.string.mydialog_cancel))
                .setConfirmListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 1666, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 1666, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        deleteNovelSet();
                    }
                })
                .create()
                .show();
    }


    public void deleteNovelSet() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1647, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1647, new Class[0], Void.TYPE);
            return;
        }

        // Deletes the set on the server with the session token; on success this activity finishes,
        // since the set no longer exists.
        BCYCaller.call(BCYCaller.getService(BcyItemSetApi.class).deleteItemSet(SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                        .addParams("item_set_id", novel.getItem_set_id())),
                new BCYDataCallback<Void>() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onDataResult(Void data) {
                        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1667, new Class[]{Void.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1667, new Class[]{Void.class}, Void.TYPE);
                            return;
                        }
                        finish();
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 1668, new Class[]{BCYNetError.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 1668, new Class[]{BCYNetError.class}, Void.TYPE);
                            return;
                        }
                        // On failure the server message is shown and the page stays open.
                        MyToast.show(error.message);
                    }
                });
    }


    private void showShareDialog() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1648, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1648, new Class[0], Void.TYPE);
            return;
        }
        // Handles share platform taps and the non-share menu items from one listener passed to the
        // share menu.
        SharePlatformClickHandler listener = new SharePlatformClickHandler() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public boolean onPlatformClick(@NonNull SharePlatforms.Plat channel) {
                if (PatchProxy.isSupport(new Object[]{channel}, this, quickRedirect, false, 1655, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{channel}, this, quickRedirect, false, 1655, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE));
                }
                // Without a novel nothing is shared, and false is returned.
                if (novel == null) {
                    return false;
                }
                // Content is built for the chosen channel. The fallback is built from the WEIBO
                // variant of the content and is used by ShareAssist when sharing to that channel
                // cannot go ahead directly.
                IShareParam content = NovelShareContentBuilder.build(novel, channel);
                ShareAssist.with(NovelIndexActivity.this)
                        .with(content)
                        .fallback(ShareFallbackBuilder.build(NovelIndexActivity.this, channel, NovelShareContentBuilder.build(novel, SharePlatforms.WEIBO)))
                        .platform(channel).share();
                return true;
            }

            @Override
            public boolean onUnhandledItemClick(@NonNull MenuItem2 menuItem) {
                if (PatchProxy.isSupport(new Object[]{menuItem}, this, quickRedirect, false, 1656, new Class[]{MenuItem2.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{menuItem}, this, quickRedirect, false, 1656, new Class[]{MenuItem2.class}, Boolean.TYPE));
                }
                // Item id 102 opens EditArtiicleSetActivity with this set id as "valuetwo"; 103
                // opens the delete confirmation. Other ids are left to the base handler.
                switch (menuItem.getId()) {
                    case 102:
                        Intent intent = new Intent(NovelIndexActivity.this, EditArtiicleSetActivity.class);
                        intent.putExtra("valuetwo", novel.getItem_set_id());
                        NovelIndexActivity.this.startActivity(intent);
                        break;
                    case 103:
                        showDeleteDialog();
                        break;
                }
                // The base handler's result is returned even for the two items handled above.
                return super.onUnhandledItemClick(menuItem);
            }
        };
        PostMenuBuilder menuLoader = PostMenuBuilder.create(this, false);

        // Delete and edit entries are added only for the owner, so readers see share platforms
        // alone.
        if (SessionManager.getInstance().isSelf(novel.getUid())) {
            menuLoader.addItem(PostMenuBuilder.DELETE_ITEM)
                    .addItem(PostMenuBuilder.EDIT_ITEM);
        }
        // The menu combines the click listener, the default share platform items and the post
        // items built above, then shows them from this activity.
        ShareMenuBuilder.create(this)
                .addItem(listener)
                .addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build())
                .addItems(menuLoader.build()).show(this);
    }


    private void openChapter(NovelSet item) {


        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, 1649, new Class[]{NovelSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, 1649, new Class[]{NovelSet.class}, Void.TYPE);
            return;
        }
        // Opens the chapter's own detail screen by its type and item id through the service from
        // CMC, with the request code 5432.
        CMC.getService(ServiceLocatorKey.class)
                .goDetailFromActivity(this, 5432, item.getType(), item.getItem_id(), "", null);
    }


    /**
     * No cleanup beyond the base class; pending callbacks are not cancelled here.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1650, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1650, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1651, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1651, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // initData runs on every resume, not only the first, so returning from a chapter, the
        // editor or the set editor reloads the counts, the chapter list and the read position.
        initData();
    }

    @Override
    public void handleTrackEvent(Event param) {
        if (PatchProxy.isSupport(new Object[]{param}, this, quickRedirect, false, 1652, new Class[]{Event.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{param}, this, quickRedirect, false, 1652, new Class[]{Event.class}, Void.TYPE);
            return;
        }
        super.handleTrackEvent(param);
        // Set fields are added only when novel is present. Before the first load these come from
        // the empty initial Novel.
        if (novel != null) {
            param.addParams("set_id", novel.getItem_set_id());
            param.addParams("set_name", novel.getTitle());
            param.addParams("author_id", novel.getUid());
        }
        // item_id comes from the intent's "valuethree" extra and is added even when that extra was
        // absent.
        param.addParams("item_id", itemId);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1653, new Class[0], PageInfo.class)) {
            return ((PageInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1653, new Class[0], PageInfo.class));
        }
        // The page info is created once with "serial_detail" and cached in the inherited field for
        // later calls.
        if (this.currentPageInfo == null) {
            currentPageInfo = PageInfo.create("serial_detail");
        }
        return currentPageInfo;
    }

}

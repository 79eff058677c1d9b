/*
 * Shows one comment as a list header and pages through its replies beneath it, with a bottom bar
 * for writing a new reply. onCreate reads the launch extras into fields and builds the header,
 * footer and bar, then refreshData sends two requests. loadDetail fetches the head comment and, on
 * success, binds it and creates the adapter; loadPage fetches reply pages into the shared comments
 * list, guarded by page, isLoading and hasNoMore. New replies come back from EditActivity through
 * onActivityResult, and deletions and likes arrive through BaseObserver and EventBus. On back, the
 * head comment with up to three replies and the net reply change is posted on the bus and set as
 * the result.
 */
package com.calvito.bcywebview.biz.detail.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.biz.detail.EditActivity;
import com.calvito.bcywebview.utils.http.StatusCodeUtils;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.comment.adapter.CommentAdapter;
import com.garnomex.biz.item.comment.utils.CommentRequestHelper;
import com.garnomex.commonbiz.comment.BaseViewComment;
import com.garnomex.commonbiz.comment.ItemComment;
import com.garnomex.commonbiz.comment.PositionedComment;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.service.comic.service.IComicService;
import com.garnomex.commonbiz.service.detail.CommentErrorCallback;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.model.NamedFlag;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView;
import com.garnomex.commonbiz.widget.utilbar.CommentBar;
import com.garnomex.commonbiz.widget.utilbar.CommentHintType;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class DetailCommentActivity extends BaseActivity implements View.OnClickListener,
        BaseWatcher {

    /**
     * Robust redirection hook: each method that opens with PatchProxy.isSupport passes its
     * arguments and numeric id here. If the field routes that id elsewhere, accessDispatch runs
     * instead and the method returns early. While the field is null, every method runs its own
     * body.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Extra keys shared by launch, launchForResult and readIntentExtras; KEY_ADD_COMMENT_COUNT is
     * only written, into the result intent built in onBackPressed.
     */
    public static final String KEY_ITEM_ID = "item_id";
    public static final String KEY_UID = "uid";
    public static final String KEY_TYPE = "type";
    public static final String KEY_COMMENT_ID = "comment_id";
    public static final String KEY_COMMENT_AUTHOR_ID = "comment_author_id";
    public static final String KEY_FROM_PUSH = "from_push";
    public static final String KEY_POSITION = "position";
    public static final String KEY_ADD_COMMENT_COUNT = "add_comment_count";

    /**
     * 评论作者的uid
     */
    private String commentAuthorId;
    /**
     * 评论的id
     */
    private String commentId;
    /**
     * detail的item_id
     */
    private String itemId;
    /**
     * detail的type
     */
    private String itemType;
    /**
     * detail的uid
     */
    private String postAuthorUid;
    /**
     * detail的author的uid
     */
    private String uid;

    /**
     * Head comment as parsed by parseDetail; it stays null until a status-1 response arrives, so
     * initAdapter, openEditor, onBackPressed, onLikeEvent and trackImpression all check it first.
     */
    private DetailComment detailComment;



    private TextView titleView;

    /**
     * Built in readIntentExtras from itemId, so it exists before refreshData sends loadSingleReply
     * and loadCommentList through it.
     */
    private CommentRequestHelper commentApi;

    /**
     * listView is the inner list of refreshListView; it holds the header from the start, but gets
     * an adapter only after the head comment loads.
     */
    private SmartRefreshListView refreshListView;
    private ListView listView;
    private CommentAdapter adapter;

    /**
     * The same list instance is handed to CommentAdapter, so every change is made in place
     * (cleared, appended, inserted at 0, removed from) and followed by notifyDataSetChanged.
     */
    private List<DetailComment> comments = new ArrayList<>();

    /**
     * Paging state: page is the 1-based page last requested, isLoading blocks overlapping requests
     * in loadPage, and hasNoMore stops loadNextPage after an empty page; pull-to-refresh and retry
     * reset all three.
     */
    private int page = 1;
    private boolean isLoading = false;
    private boolean hasNoMore = false;

    /**
     * Starts in the loading state from initProgressBar and switches to content only inside
     * parseDetail; every failure path puts it in an error state.
     */
    private LoadingHelper statusView;

    private CommentBar commentBar;

    /**
     * fromPush makes initTitleBar wire a text button that opens the item; isDeleted is set by
     * event 126 and makes onBackPressed mark the returned comment as deleted.
     */
    private boolean fromPush = false;
    private boolean isDeleted = false;

    /**
     * 在父comment列表中的下标
     */
    private int position;

    /**
     * 新添加的评论数量
     */
    private int addCommentCount;

    /**
     * Time of the latest onResume; trackStayTime subtracts it from the time at onPause.
     */
    private long resumeTimeMillis;

    /**
     * commentViewHolder renders the head comment in the list header, and commentContainer is the
     * header view whose visibility drives that comment's impression. impressionTracker is also
     * passed to the adapter, so header and rows share one tracker that is resumed and paused with
     * the screen.
     */
    private BaseViewComment commentViewHolder;
    private ImpressionView commentContainer;
    private ImpressionManager impressionTracker = new SimpleImpressionManager();

    /**
     * Starts this screen with request code 202; once the head comment has loaded, the caller gets
     * back the updated comment, its position and the added-reply count from onBackPressed.
     */
    public static void launchForResult(Activity activity, String commentId,
                                       String commentAuthorId, boolean fromPush,
                                       int position, String itemId, String type, String uid) {
        if (PatchProxy.isSupport(new Object[]{activity, commentId, commentAuthorId, new Byte(fromPush ? (byte) 1 : (byte) 0), new Integer(position), itemId, type, uid}, null, quickRedirect, true, 1507, new Class[]{Activity.class, String.class, String.class, boolean.class, int.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, commentId, commentAuthorId, new Byte(fromPush ? (byte) 1 : (byte) 0), new Integer(position), itemId, type, uid}, null, quickRedirect, true, 1507, new Class[]{Activity.class, String.class, String.class, boolean.class, int.class, String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, DetailCommentActivity.class);
        intent.putExtra(KEY_COMMENT_ID, commentId);
        intent.putExtra(KEY_COMMENT_AUTHOR_ID, commentAuthorId);
        intent.putExtra(KEY_FROM_PUSH, fromPush);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_ITEM_ID, itemId);
        intent.putExtra(KEY_UID, uid);

        activity.startActivityForResult(intent, 202);
    }

    /**
     * Same extras as launchForResult but no request code, so the result set in onBackPressed
     * reaches no caller; the ItemComment posted on the event bus there still carries the changes.
     */
    public static void launch(Context context, String commentId,
                                       String commentAuthorId, boolean fromPush,
                                       int position, String itemId, String type, String uid) {
        if (PatchProxy.isSupport(new Object[]{context, commentId, commentAuthorId, new Byte(fromPush ? (byte) 1 : (byte) 0), new Integer(position), itemId, type, uid}, null, quickRedirect, true, 1508, new Class[]{Context.class, String.class, String.class, boolean.class, int.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, commentId, commentAuthorId, new Byte(fromPush ? (byte) 1 : (byte) 0), new Integer(position), itemId, type, uid}, null, quickRedirect, true, 1508, new Class[]{Context.class, String.class, String.class, boolean.class, int.class, String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, DetailCommentActivity.class);
        intent.putExtra(KEY_COMMENT_ID, commentId);
        intent.putExtra(KEY_COMMENT_AUTHOR_ID, commentAuthorId);
        intent.putExtra(KEY_FROM_PUSH, fromPush);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_ITEM_ID, itemId);
        intent.putExtra(KEY_UID, uid);
        context.startActivity(intent);
    }

    /**
     * Order matters: readIntentExtras must come first because initTitleBar reads fromPush and
     * commentApi needs itemId, and initProgressBar must run before refreshData because the request
     * callbacks use statusView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 1509, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 1509, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_comment_replies_layout);
        readIntentExtras();
        initTitleBar();
        initListAndBar();
        initProgressBar();
        initListeners();
        refreshData();
        // Registration happens after the first requests are sent and is undone in onDestroy.
        EventBus.getDefault().register(this);

    }

    /**
     * String extras that are absent come back null, and a missing position defaults to 0.
     */
    public void readIntentExtras() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1510, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1510, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        commentId = intent.getStringExtra(KEY_COMMENT_ID);
        commentAuthorId = intent.getStringExtra(KEY_COMMENT_AUTHOR_ID);
        fromPush = intent.getBooleanExtra(KEY_FROM_PUSH, false);
        position = intent.getIntExtra(KEY_POSITION, 0);
        itemId = intent.getStringExtra(KEY_ITEM_ID);
        itemType = intent.getStringExtra(KEY_TYPE);
        uid = intent.getStringExtra(KEY_UID);

        commentApi = new CommentRequestHelper(this, itemId);
    }

    public void initProgressBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1511, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1511, new Class[0], Void.TYPE);
            return;
        }
        View baseProgressBar = findViewById(R.id.common_progress);
        statusView = new LoadingHelper(baseProgressBar);
        // Retry reruns refreshData, so both the head comment and reply page 1 are fetched again,
        // but only when no page request is in flight.
        statusView.setRetryListener(new LoadingHelper.RetryListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onRetry(int i) {
                if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, quickRedirect, false, 1543, new Class[]{int.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, quickRedirect, false, 1543, new Class[]{int.class}, Void.TYPE);
                    return;
                }
                if (!isLoading) {
                    statusView.showLoading();

                    // Resets paging so the retried reply list starts over at page 1 with hasNoMore
                    // cleared.
                    isLoading = false;
                    hasNoMore = false;
                    page = 1;

                    refreshData();
                }
            }
        });
        // The overlay stays in loading until parseDetail shows content or a failure path shows an
        // error.
        statusView.showLoading();
    }

    /**
     * The home text view is given a label and click listener only when fromPush is set, so onClick
     * only sees its id in that case; the home icon always goes back.
     */
    @Override
    public void initTitleBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1512, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1512, new Class[0], Void.TYPE);
            return;
        }
        titleView = findViewById(R.id.base_action_bar_title);
        if (fromPush) {
            TextView homeText = findViewById(R.id.base_action_bar_home_text);
            homeText.setText(getString(R.string.goto_detail));
            homeText.setOnClickListener(this);
        }
        View baseActionBarHome = findViewById(R.id.base_action_bar_home);
        baseActionBarHome.setOnClickListener(this);
    }

    /**
     * The head comment lives in a ListView header, so it scrolls with the replies. An empty footer
     * and the reply bar are set up in the same pass.
     */
    public void initListAndBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1513, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1513, new Class[0], Void.TYPE);
            return;
        }
        refreshListView = findViewById(R.id.refresh_lv);
        listView = refreshListView.getRefreshableView();
        // Inflated with listView as parent but not attached, so the view gets list-row layout
        // params before addHeaderView adds it.
        View headView = LayoutInflater.from(this).inflate(R.layout.comment_detail_item, listView, false);
        commentContainer = headView.findViewById(R.id.comment_container);
        commentViewHolder = new BaseViewComment(headView, this);

        // Only this header copy of the comment row shows iv_shark and paints comments_container
        // with D_CustomGray; reply rows come from the adapter.
        headView.findViewById(R.id.iv_shark).setVisibility(View.VISIBLE);
        headView.findViewById(R.id.comments_container).setBackgroundColor(getResources().getColor(R.color.D_CustomGray));
        listView.addHeaderView(headView);

        // An empty footer row 60dp tall adds space after the last reply.
        View footView = new View(this);
        footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(60, this)));
        listView.addFooterView(footView);

        commentBar = findViewById(R.id.comment_bar);
        // The bar uses the REPLY hint type; its actions are passed to onBottomAction.
        commentBar.setData(CommentHintType.REPLY);

        commentBar.setActionListener(what -> onBottomAction(what));
    }

    /**
     * Returns Unit because the bar's listener is a Kotlin function type; any action other than
     * bottom_action_go_comment_and_edit is ignored.
     */
    final Unit onBottomAction(String what) {
        if ("bottom_action_go_comment_and_edit".equals(what)) {
            openEditor();
        }
        return Unit.INSTANCE;
    }

    public void initListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1514, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1514, new Class[0], Void.TYPE);
            return;
        }
        // Reaching the last visible item asks for the next page, and pull-down reloads from page
        // 1.
        refreshListView.setOnLastItemVisibleListener(() -> loadNextPage());
        refreshListView.setOnRefreshListener(refreshlayout -> onRefresh(refreshlayout));
    }

    /**
     * page is advanced before the request and onPageLoadFailed steps it back. For example, with
     * page 2 loaded, a failed page 3 returns page to 2, so the next scroll asks for 3 again.
     */
    final void loadNextPage() {
        if (!isLoading && !hasNoMore) {
            page++;
            loadPage();
        }
    }

    /**
     * Pull-to-refresh reloads only the replies; unlike retry, it does not go through refreshData,
     * so the head comment is not fetched again.
     */
    final void onRefresh(RefreshLayout refreshlayout) {
        isLoading = false;
        hasNoMore = false;
        page = 1;
        loadPage();
    }


    /**
     * If the reply page is parsed before the head comment, appendComments only fills comments.
     * initAdapter later wraps that same filled list, so those rows still appear.
     */
    public void refreshData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1515, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1515, new Class[0], Void.TYPE);
            return;
        }
        loadPage();
        loadDetail();
    }

    /**
     * Every response body is routed by its status field, while JSON errors and network errors end
     * in onLoadFailed.
     */
    private void loadDetail() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1516, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1516, new Class[0], Void.TYPE);
            return;
        }
        commentApi.loadSingleReply(commentId, new CommentErrorCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onErrorMessage(String response) {
                if (PatchProxy.isSupport(new Object[]{response}, this, quickRedirect, false, 1544, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{response}, this, quickRedirect, false, 1544, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                try {
                    Gson gson = new Gson();
                    JSONObject res = new JSONObject(response);
                    // A missing or non-integer status throws and is caught below, giving the
                    // generic error state.
                    int status = res.getInt("status");
                    switch (status) {
                        //如果评论被删除
                        case 130:
                            showCommentDeleted();
                            break;
                        //详情被删除
                        case 141:
                            showDetailDeleted();
                            break;
                        //评论不可见
                        case 540001:
                            showCommentRemoved();
                            break;
                        // Status 1 is the only code whose data is parsed; any code not listed
                        // shows the generic error.
                        case 1:
                            parseDetail(gson, res);
                            break;
                        default:
                            onLoadFailed();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onLoadFailed();
                }
            }

            @Override
            public void onNetError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1545, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1545, new Class[0], Void.TYPE);
                    return;
                }
                onLoadFailed();
            }
        });
    }

    /**
     * Binding runs in a fixed order. The helper fills derived fields, the owner ids go to the view
     * holder before bind, then the title count and adapter are set and the overlay shows content.
     * The impression hook comes last.
     */
    private void parseDetail(Gson gson, JSONObject res) throws Exception {
        if (PatchProxy.isSupport(new Object[]{gson, res}, this, quickRedirect, false, 1517, new Class[]{Gson.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gson, res}, this, quickRedirect, false, 1517, new Class[]{Gson.class, JSONObject.class}, Void.TYPE);
            return;
        }
        detailComment = gson.fromJson(res.getString("data"), DetailComment.class);
        // When replies are disabled, only the overlay is switched to content. The header is not
        // bound, the title is not set and no adapter is made, so reply pages never reach the
        // screen and openEditor does nothing.
        if (detailComment.itemReplyDisable) {
            statusView.showContent();
            return;
        }
        CommentRequestHelper.parseComment(detailComment);

        postAuthorUid = detailComment.getPost().getUid();

        commentViewHolder.setOwnerIds(postAuthorUid, detailComment.getUid());
        // The head comment is bound with position -1, the value that case 126 in onEventHappen
        // looks for.
        commentViewHolder.bind(new BaseViewComment.CommentItem(-1, detailComment, true, itemType, itemId, uid, false, false), this);
        // For example, a comments_count of 12 is put into reply_count_format for the title.
        titleView.setText(String.format(getString(R.string.reply_count_format), detailComment.getComments_count()));
        initAdapter();
        statusView.showContent();
        // Each visibility change that the tracker reports for commentContainer goes to
        // trackImpression.
        impressionTracker.bindEventImpression(detailComment.commentImpressionItem, commentContainer, (OnVisibilityChangedListener) isVisibleForUser -> trackImpression(isVisibleForUser));

    }

    /**
     * Logs only changes to visible, and only after the head comment has loaded.
     */
    final void trackImpression(boolean isVisibleForUser) {
        if (!isVisibleForUser || detailComment == null) {
            return;
        }
        EventLogger.log(this, Event.create("comment_impression")
                .addParams("impression_type", "comment")
                .addParams("comment_author_id", detailComment.getUid())
                .addParams("comment_id", detailComment.getId()));
    }


    /**
     * Puts the deleted-comment message on the overlay; the title and list are left as they are.
     */
    private void showCommentDeleted() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1518, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1518, new Class[0], Void.TYPE);
            return;
        }
        statusView.showErrorMessage(getString(R.string.comment_has_been_delete));
    }

    /**
     * 显示detail被删除
     */
    private void showDetailDeleted() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1519, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1519, new Class[0], Void.TYPE);
            return;
        }
        statusView.showErrorMessage(getString(R.string.detail_has_been_delete));
    }


    /**
     * 显示评论不可见
     */
    private void showCommentRemoved() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1520, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1520, new Class[0], Void.TYPE);
            return;
        }
        statusView.showErrorMessage(getString(R.string.comment_has_been_delete));
    }

    /**
     * Creates the adapter at most once, and only after the head comment exists, because it needs
     * that comment's id and author uid; later calls do nothing.
     */
    private void initAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1521, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1521, new Class[0], Void.TYPE);
            return;
        }
        if (adapter == null) {
            if (detailComment != null) {
                adapter = new CommentAdapter(this, comments, itemType, itemId, uid,
                        detailComment.getId(), postAuthorUid, detailComment.getUid(), this, impressionTracker);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * The isLoading flag set here is cleared only by onLoadFinished or onLoadFailed, and every
     * path of the callback below reaches one of them.
     */
    private synchronized void loadPage() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1522, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1522, new Class[0], Void.TYPE);
            return;
        }

        if (isLoading) {
            return;
        }
        isLoading = true;
        // The page value is read again in appendComments when the response arrives, to decide
        // between replacing and appending.
        commentApi.loadCommentList(commentId, page, new CommentErrorCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onErrorMessage(String response) {
                if (PatchProxy.isSupport(new Object[]{response}, this, quickRedirect, false, 1546, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{response}, this, quickRedirect, false, 1546, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                // dealStatusCode decides whether the body is usable; a false result is handled
                // like a failed page.
                if (StatusCodeUtils.dealStatusCode(response, DetailCommentActivity.this)) {
                    try {
                        Gson gson = new Gson();
                        JSONObject res = new JSONObject(response);
                        // A missing or malformed data field throws and ends in onPageLoadFailed.
                        List<DetailComment> newComments = gson.fromJson(res.getString("data"),
                                new TypeToken<List<DetailComment>>() {
                                }.getType());

                        // 当改评论下没有评论时
                        if (newComments.isEmpty()) {
                            // For example, after page 3 comes back empty, page stays 3 and
                            // hasNoMore stops loadNextPage until a refresh or retry clears it.
                            hasNoMore = true;
                        }

                        // Only the first element is checked. If it is null or has replies
                        // disabled, the whole page is dropped but still ends as finished.
                        if (!newComments.isEmpty()) {
                            if (newComments.get(0) != null) {
                                // 当评论所属的详情无法回复时不添加
                                if (!newComments.get(0).itemReplyDisable) {
                                    appendComments(newComments);
                                }

                            }
                        }
                        // Also reached for empty and dropped pages; it stops the refresh animation
                        // and clears isLoading.
                        onLoadFinished();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onPageLoadFailed();
                    }
                } else {
                    onPageLoadFailed();
                }
            }

            @Override
            public void onNetError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1547, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1547, new Class[0], Void.TYPE);
                    return;
                }
                onPageLoadFailed();
            }
        });
    }

    /**
     * Leaves statusView alone, so a reply page alone never hides the loading overlay; that happens
     * in parseDetail.
     */
    private void onLoadFinished() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1523, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1523, new Class[0], Void.TYPE);
            return;
        }
        refreshListView.finishRefresh();
        isLoading = false;
    }

    /**
     * Shared by the head-comment and reply-page paths. A failed reply page therefore also shows
     * the full-screen error and zeroes the title count.
     */
    private void onLoadFailed() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1524, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1524, new Class[0], Void.TYPE);
            return;
        }
        //加载失败时标题评论数显示为0
        titleView.setText(String.format(getString(R.string.reply_count_format), 0));
        statusView.showError();
        refreshListView.finishRefresh();
        isLoading = false;
    }

    /**
     * Steps page back only when it is above 1. For example, a failed page 4 leaves page 3, while a
     * failed first page stays at 1.
     */
    private void onPageLoadFailed() {
        if (page > 1) {
            page--;
        }
        onLoadFailed();
    }

    /**
     * The helper parses the new rows first. Page 1 then replaces the list and later pages add to
     * its end; the adapter is notified only if it already exists.
     */
    private void appendComments(List<DetailComment> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, quickRedirect, false, 1525, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, quickRedirect, false, 1525, new Class[]{List.class}, Void.TYPE);
            return;
        }
        CommentRequestHelper.parseCommentList(list);
        if (page == 1) {
            comments.clear();
        }
        comments.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the two title bar views: the home icon goes back, which builds the result in
     * onBackPressed, and the home text opens the item according to itemType.
     */
    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 1526, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 1526, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int i = view.getId();
        if (R.id.base_action_bar_home == i) {
            onBackPressed();
        } else if (R.id.base_action_bar_home_text == i) {
            // comic_chapter opens the reader, comic_work opens the comic detail, and any other
            // type goes to the item detail; if the service lookup returns null, the tap does
            // nothing.
            if (StringUtils2.isEqual(itemType, "comic_chapter")) {
                IComicService comicService = CMC.getService(IComicService.class);
                if (comicService != null) {
                    comicService.startReader(DetailCommentActivity.this, itemId, null);
                }
            } else if (StringUtils2.isEqual(itemType, "comic_work")) {
                IComicService comicService = CMC.getService(IComicService.class);
                if (comicService != null) {
                    comicService.startComicDetail(DetailCommentActivity.this, itemId, 0);
                }

            } else {
                IItemService itemService = CMC.getService(IItemService.class);
                if (itemService != null) {
                    itemService.goDetail(DetailCommentActivity.this, itemType, itemId, "other", null, false);
                }
            }
        }
    }


    /**
     * The result and the ItemComment event are built only when the head comment has loaded;
     * otherwise the screen closes with no result set.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1527, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1527, new Class[0], Void.TYPE);
            return;
        }
        if (detailComment != null && comments != null) {
            Intent intent = new Intent();

            //拼返回最后3个comment
            List<DetailComment> showComments;
            // With more than three replies, the last three are taken from the end backwards, so
            // replies r0 to r4 give [r4, r3, r2]. With three or fewer, the whole list is copied in
            // its own order.
            if (comments.size() > 3) {
                showComments = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    showComments.add(comments.get(comments.size() - i - 1));
                }
            } else {
                showComments = new ArrayList<>(comments.subList(0, comments.size()));
            }

            // This replaces the loaded comment's own replies list, and the changed object is both
            // posted and returned.
            detailComment.setComments(showComments);
            if (isDeleted) {
                detailComment.setIs_delete(true);
            }
            EventBus.getDefault().post(new ItemComment(itemId, detailComment));
            // valueone carries the comment and valuetwo its position from the launch extras.
            // addCommentCount is the net change, and it goes below zero after more deletions than
            // additions.
            intent.putExtra("valueone", detailComment);
            intent.putExtra("valuetwo", position);

            intent.putExtra(KEY_ADD_COMMENT_COUNT, addCommentCount);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * 打开编辑器
     */
    private void openEditor() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1528, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1528, new Class[0], Void.TYPE);
            return;
        }
        // Nothing opens until the head comment has loaded and the item allows replies.
        if (detailComment != null) {
            if (!detailComment.itemReplyDisable) {
                // The editor gets the head comment's id, author and text with comment_pos -1, plus
                // the item type, ids and author uid. Request code 200 is what onActivityResult
                // checks.
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("comment_type", 2);
                intent.putExtra("uname", detailComment.getUname());
                intent.putExtra("content", detailComment.getContent());
                intent.putExtra("show_charge", false);
                intent.putExtra("comment_id", detailComment.getId());
                intent.putExtra("comment_author_id", detailComment.getUid());
                intent.putExtra("comment_pos", -1);
                intent.putExtra("type", itemType);
                intent.putExtra("uid", uid);
                intent.putExtra("item_id", itemId);
                intent.putExtra("param_item_author_uid", postAuthorUid);
                intent.putExtra("param_relation", detailComment.relation);

                startActivityForResult(intent, 200);
                overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 1529, new Class[]{int.class, int.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 1529, new Class[]{int.class, int.class, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with result code 1999 and non-null data is handled; every other result
        // only reaches super.
        if (requestCode == 200) {
            if (resultCode == 1999) {
                if (data != null) {
                    onReplyAdded(data);
                }
            }
        }
    }

    /**
     * 回复成功
     */
    private void onReplyAdded(Intent data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1530, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1530, new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        // The new reply comes back as a Serializable under valueone and goes through the same
        // parse helper as loaded pages.
        DetailComment newReplyComment = (DetailComment) data.getSerializableExtra("valueone");
        CommentRequestHelper.parseComment(newReplyComment);
        // When the adapter does not exist yet, because the head comment has not loaded or replies
        // are disabled, the reply is not shown and no count changes.
        if (comments != null && adapter != null) {
            // New replies go to the top and the list jumps to position 0. For example, a
            // comments_count of 7 becomes 8 in the title, and addCommentCount rises by one.
            comments.add(0, newReplyComment);
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
            // 更新本条item跟标题的评论数
            detailComment.setComments_count(detailComment.getComments_count() + 1);
            titleView.setText(String.format(getString(R.string.reply_count_format), detailComment.getComments_count()));
            addCommentCount++;
        }
    }

    /**
     * Called from every onResume, so coming back from the editor logs it again.
     */
    private void trackEnterReply() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1531, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1531, new Class[0], Void.TYPE);
            return;
        }
        EventLogger.log(this, Event.create("enter_comment_reply")
                .addParams("item_id", itemId)
                .addParams("author_id", uid)
                .addParams("item_type", itemType)
                .addParams("comment_id", commentId)
                .addParams("comment_author_id", commentAuthorId));
    }

    /**
     * stay_time covers one resume-to-pause span. For example, resuming at 10000 ms and pausing at
     * 25000 ms logs 15000.
     */
    private void trackStayTime() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1532, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1532, new Class[0], Void.TYPE);
            return;
        }
        EventLogger.log(this, Event.create("comment_section_impression_staytime")
                .addParams("author_id", uid)
                .addParams("item_id", itemId)
                .addParams("stay_time", System.currentTimeMillis() - resumeTimeMillis)
                .addParams("comment_id", commentId)
                .addParams("comment_author_id", commentAuthorId));
    }

    /**
     * The BaseObserver watcher is registered only between onResume and onPause, and the stay-time
     * clock starts here.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1533, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1533, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        BaseObserver.getInstance().addWatcher(DetailCommentActivity.class, this);
        trackEnterReply();
        resumeTimeMillis = System.currentTimeMillis();
        impressionTracker.resumeImpressions();

    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1534, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1534, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        BaseObserver.getInstance().removeWatcher(DetailCommentActivity.class);
        trackStayTime();
        impressionTracker.pauseImpressions();

    }

    /**
     * Balances the register in onCreate; the EventBus subscribers stay active while paused, unlike
     * the BaseObserver watcher.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles two codes. Code 126 with position -1 puts the screen into the deleted state, and
     * code 180 removes a reply and lowers the counts; other codes are ignored.
     */
    @Override
    public void onEventHappen(int eventCode, final String tag, Object data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(eventCode), tag, data}, this, quickRedirect, false, 1535, new Class[]{int.class, String.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(eventCode), tag, data}, this, quickRedirect, false, 1535, new Class[]{int.class, String.class, Object.class}, Void.TYPE);
            return;
        }
        switch (eventCode) {
            case 126:
                PositionedComment dic = (PositionedComment) data;
                // Only position -1, the value the header was bound with, changes the screen; other
                // positions are ignored here.
                if (dic.getPosition() == -1) {
                    titleView.setText(String.format(getString(R.string.reply_count_format), 0));
                    statusView.showLoading();
                    statusView.showErrorMessage(getString(R.string.comment_has_been_delete));

                    isDeleted = true;
                }
                break;
            case 180:
                if (data instanceof DetailComment) {
                    // The reply is removed by equals(). The count still drops by one even when data
                    // is not a DetailComment.
                    comments.remove(data);
                }
                adapter.notifyDataSetChanged();
                addCommentCount--;
                // 更新本条item跟标题的评论数
                int count = detailComment.getComments_count() - 1;
                if (count < 0) {
                    count = 0;
                }
                detailComment.setComments_count(count);
                titleView.setText(String.format(getString(R.string.reply_count_format), count));

                break;
            default:
                break;
        }
    }

    /** The header row (the tree's comment row) posts its deletion on the event bus; it is handled as event 126. */
    @Subscribe
    public void onCommentDeleted(PositionedComment event) {
        // Passes a null tag, which case 126 never reads.
        onEventHappen(126, null, event);
    }

    /**
     * Applies only when the event's value is the head comment id and its name is this item id.
     * enabled adds one like and any other event removes one, then the header's like state is
     * redrawn; reply rows are not touched here.
     */
    @Subscribe
    public void onLikeEvent(NamedFlag event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect, false, 1536, new Class[]{NamedFlag.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect, false, 1536, new Class[]{NamedFlag.class}, Void.TYPE);
            return;
        }
        if (detailComment != null && StringUtils2.isEqual(event.value, detailComment.getId()) && StringUtils2.isEqual(event.name, itemId)) {
            if (event.enabled) {
                detailComment.setUser_liked(true);
                detailComment.setLike_count(detailComment.getLike_count() + 1);
                commentViewHolder.refreshLikeState();
            } else {
                detailComment.setUser_liked(false);
                detailComment.setLike_count(detailComment.getLike_count() - 1);
                commentViewHolder.refreshLikeState();
            }

        }
    }

    /**
     * Answers the BaseWatcher query with Activity.isFinishing.
     */
    @Override
    public boolean isFinish() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1537, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1537, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return isFinishing();
    }

    /**
     * The page name reported for this screen is comment_reply.
     */
    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1538, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1538, new Class[0], PageInfo.class);
        }
        // currentPageInfo is created once, on first use, and reused after that.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("comment_reply");
        }
        return currentPageInfo;
    }
}

/*
 * Shows one comment at the top of a list of its replies, loads both through CommentRequestHelper,
 * and lets the user post a reply through a separate editor screen. onCreate reads the intent
 * extras, builds the header, footer and comment bar, wires paging and pull-to-refresh, then starts
 * both network loads. The reply list is attached only after the head comment parses, because
 * initAdapter needs its id and author. The fields page, loading, noMoreComments and requestSeq
 * gate paging, and responses with an outdated sequence number are dropped. On back, the head
 * comment with up to three replies, a deleted flag and the net added-reply count is posted on
 * EventBus and returned as the result, while deletions and like changes arrive through the watcher
 * callback and EventBus subscribers.
 */
package com.garnomex.biz.item.comment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.utils.http.StatusCodeUtils;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.comment.adapter.CommentAdapter;
import com.garnomex.biz.item.comment.utils.CommentRequestHelper;
import com.garnomex.commonbiz.comment.BaseViewComment;
import com.garnomex.commonbiz.comment.PositionedComment;
import com.garnomex.commonbiz.comment.ItemComment;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.EditCommentParam;
import com.garnomex.commonbiz.service.model.NamedFlag;
import com.garnomex.commonbiz.service.comic.service.IComicService;
import com.garnomex.commonbiz.service.detail.CommentErrorCallback;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.text.StringUtil;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView;
import com.garnomex.commonbiz.widget.utilbar.CommentBar;
import com.garnomex.commonbiz.widget.utilbar.CommentHintType;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.d;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 这个界面展示一条评论的回复
 */
public class DetailCommentActivity extends BaseActivity implements View.OnClickListener, BaseWatcher {

    /**
     * Extra keys shared by the launch helpers and initArgs; createIntent sets only comment id,
     * item id, type and the push flag, so initArgs reads the rest as null, or 0 for position.
     */
    public static final String EXTRA_COMMENT_ID = "comment_id";
    public static final String EXTRA_COMMENT_AUTHOR_ID = "comment_author_id";
    public static final String EXTRA_FROM_PUSH = "from_push";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ITEM_ID = "item_id";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_ADD_COMMENT_COUNT = "add_comment_count";


    /**
     * 1-based page of replies to request next; refresh and retry reset it to 1, and a page 1
     * response replaces the list instead of appending.
     */
    private int page = 1;
    /**
     * Replies handed to the adapter; only mutated in place and never reassigned, each change
     * followed by notifyDataSetChanged when an adapter exists.
     */
    private List<DetailComment> comments = new ArrayList<>();
    /**
     * Head comment parsed from the detail response; null until that succeeds, so several handlers
     * check it before use.
     */
    private DetailComment comment;
    private String commentId;
    private String commentAuthorId;
    private String postAuthorUid;
    private TextView titleView;
    private CommentAdapter adapter;
    private String itemType;
    private String itemId;
    private String userUid;
    /**
     * True while a reply-page request is in flight and blocks loadComments, loadNextPage and
     * onRetry; cleared by finishRefresh and showLoadError, and forced false by onRefresh.
     */
    private boolean loading = false;
    /**
     * Set when a page returns empty; stops loadNextPage until a refresh or retry clears it.
     */
    private boolean noMoreComments = false;
    private boolean fromPush = false;
    private CommentRequestHelper dataManager;
    private int position;
    private BaseViewComment commentView;
    /**
     * Net replies changed on this screen: +1 per reply from the editor, -1 per deletion event;
     * returned under EXTRA_ADD_COMMENT_COUNT.
     */
    private int addCommentCount;
    /**
     * Set when the head comment is deleted; onBackPressed then marks the returned comment as
     * deleted.
     */
    private boolean commentDeleted = false;
    /**
     * Incremented for each reply request; callbacks compare their captured value and ignore
     * themselves if a newer request started. Example: page 2 goes out with seq 3, a refresh sends
     * seq 4, and the late seq 3 response is dropped.
     */
    private int requestSeq = 0;

    private BcyProgress progress;
    private ListView listView;
    private SmartRefreshListView refreshListView;
    private CommentBar commentBar;
    private long impressionStartTime;

    /**
     * One manager shared by the header binding and the CommentAdapter; paused and resumed with the
     * activity.
     */
    private ImpressionManager impressionManager = new SimpleImpressionManager();
    private ImpressionView commentImpressionView;

    /**
     * @param activity  上级界面
     * @param commentId 要查看的评论的id
     * @param isFromPush 是否从push点击进入
     * @param position   点进来的评论在上级界面的位置
     * @param itemId     帖子的id
     * @param type       帖子的类型
     * @param uid        帖子作者的uid
     */
    public static void startForResult(Activity activity, String commentId, String commentAuthorId, boolean isFromPush, int position, String itemId, String type, String uid) {
        // Launches with request code 202, so the result set in onBackPressed reaches the calling
        // activity.
        Intent intent = new Intent(activity, DetailCommentActivity.class);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_COMMENT_AUTHOR_ID, commentAuthorId);
        intent.putExtra(EXTRA_FROM_PUSH, isFromPush);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_UID, uid);
        activity.startActivityForResult(intent, 202);
    }

    public static void start(Context context, String commentId, String commentAuthorId, boolean isFromPush, int position, String itemId, String type, String uid) {
        Intent intent = new Intent(context, DetailCommentActivity.class);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_COMMENT_AUTHOR_ID, commentAuthorId);
        intent.putExtra(EXTRA_FROM_PUSH, isFromPush);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    /**
     * Returns the intent unlaunched; author id, position and uid are absent, so logging and the
     * returned position use initArgs defaults.
     */
    public static Intent createIntent(Context context, String commentId, String itemId, String type, boolean fromPush) {
        Intent intent = new Intent(context, DetailCommentActivity.class);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_FROM_PUSH, fromPush);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initArgs must run first because initActionbar reads fromPush and initData
        // uses the helper built from itemId, and views must exist before initData since its
        // callbacks write to progress, titleView and the list.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.detail_comment_replies_layout);
        initArgs();
        initActionbar();
        initUi();
        initProgressbar();
        initAction();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void initArgs() {
        Intent intent = getIntent();

        commentId = intent.getStringExtra(EXTRA_COMMENT_ID);
        commentAuthorId = intent.getStringExtra(EXTRA_COMMENT_AUTHOR_ID);
        fromPush = intent.getBooleanExtra(EXTRA_FROM_PUSH, false);
        position = intent.getIntExtra(EXTRA_POSITION, 0);
        itemId = intent.getStringExtra(EXTRA_ITEM_ID);
        itemType = intent.getStringExtra(EXTRA_TYPE);
        userUid = intent.getStringExtra(EXTRA_UID);
        // One helper bound to the item id serves both the head-comment and the reply-list
        // requests.
        dataManager = new CommentRequestHelper(this, itemId);
    }

    @Override
    public void initProgressbar() {
        progress = findViewById(R.id.common_progress);
        progress.setOnRetryListener(v -> DetailCommentActivity.this.onRetry(v));
        progress.setState(ProgressState.ING);
    }

    /**
     * Ignored while a request is loading; otherwise restarts from page 1 and reloads both the head
     * comment and the replies.
     */
    private void onRetry(View view) {
        if (!loading) {
            progress.setState(ProgressState.ING);
            noMoreComments = false;
            page = 1;
            initData();
        }
    }


    @Override
    public void initActionbar() {
        titleView = findViewById(R.id.base_action_bar_title);
        // Only push entries turn the home text into a link to the item, which onClick handles.
        if (fromPush) {
            TextView homeText = (TextView) findViewById(R.id.base_action_bar_home_text);
            homeText.setText(getString(R.string.goto_detail));
            homeText.setOnClickListener(this);
        }

        findViewById(R.id.base_action_bar_home).setOnClickListener(this);
    }


    @Override
    public void initUi() {

        refreshListView = findViewById(R.id.refresh_lv);

        listView = refreshListView.getRefreshableView();

        LayoutInflater inflater = LayoutInflater.from(this);


        // Header for the head comment, inflated against listView without attaching so list layout
        // params apply.
        View headerView = inflater.inflate(com.garnomex.commbizwidget.R.layout.widget_comment_detail_item, listView, false);
        commentImpressionView = headerView.findViewById(R.id.comment_container);
        commentView = new BaseViewComment(headerView, this);
        headerView.findViewById(R.id.iv_shark).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.comments_container).setBackgroundColor(getResources().getColor(R.color.D_CustomGray));

        listView.addHeaderView(headerView);

        // Blank footer of 60dp, converted to pixels, adds space after the last reply.
        View footer = new View(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(60, this));
        footer.setLayoutParams(layoutParams);
        listView.addFooterView(footer);

        commentBar = findViewById(R.id.comment_bar);
        commentBar.setData(CommentHintType.REPLY);
        // Only the go-comment action opens the editor; the lambda returns Unit because the
        // listener is a Kotlin function type.
        commentBar.setActionListener(action -> {
            if ("bottom_action_go_comment_and_edit".equals(action)) {
                goEditComment();
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void initAction() {

        // Reaching the last visible item asks for the next page.
        refreshListView.setOnLastItemVisibleListener(() -> loadNextPage());

        refreshListView.setOnRefreshListener((d) refreshLayout -> DetailCommentActivity.this.onRefresh(refreshLayout));
    }

    /**
     * page is incremented only when a request will actually start, so blocked calls leave it
     * unchanged.
     */
    private void loadNextPage() {
        if (!loading && !noMoreComments) {
            page++;
            loadComments();
        }
    }

    /**
     * Clears loading even with a request in flight so the refresh is not blocked; the older
     * response is then dropped by the requestSeq check. The head comment is not reloaded here.
     */
    private void onRefresh(j refreshLayout) {
        loading = false;
        noMoreComments = false;
        page = 1;
        loadComments();
    }

    /**
     * Both requests complete independently, so replies may arrive before the adapter exists; they
     * wait in comments until initAdapter attaches them.
     */
    @Override
    public void initData() {
        loadComments();
        loadDetail();
    }


    private void loadDetail() {
        // onErrorMessage receives the raw response text, and success is detected from its status
        // field below.
        dataManager.loadSingleReply(commentId, new CommentErrorCallback() {
            @Override
            public void onErrorMessage(String response) {
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // Status 1 parses the head comment, 130 and 540001 show the comment-deleted
                    // message, 141 shows the item-deleted message, and any other status or parse
                    // failure shows the generic load error.
                    switch (status) {
                        case 1:
                            handleDetailResponse(gson, jsonObject);
                            break;
                        case 130:
                            showCommentDeleted();
                            break;
                        case 141:
                            showDetailDeleted();
                            break;
                        case 540001:
                            showCommentGone();
                            break;
                        default:
                            showLoadError();
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadError();
                }
            }

            @Override
            public void onNetError(BCYNetError error) {
                showLoadError();
            }
        });
    }

    /**
     * With replies disabled the progress view is hidden and nothing is bound or attached, so no
     * replies show and goEditComment does nothing. Otherwise the comment is parsed, bound as the
     * header, counted in the title and its adapter created.
     */
    private void handleDetailResponse(Gson gson, JSONObject jsonObject) throws Exception {
        comment = gson.fromJson(jsonObject.getString("data"), DetailComment.class);

        if (comment.itemReplyDisable) {
            progress.setState(ProgressState.DONE);
            return;
        }

        CommentRequestHelper.parseComment(comment);

        // Post author uid comes from the response, separate from userUid taken from the intent;
        // both reach the adapter.
        postAuthorUid = comment.getPost().getUid();

        commentView.setOwnerIds(postAuthorUid, comment.getUid());
        // Bound at position -1, which onCommentDeleted uses to recognise deletion of the head
        // comment.
        commentView.bind(new BaseViewComment.CommentItem(-1, comment, true, itemType, itemId, userUid, false, false),this);

        titleView.setText(String.format(getString(R.string.reply_count_format), comment.getComments_count()));
        initAdapter();
        progress.setState(ProgressState.DONE);

        impressionManager.bindEventImpression(comment.commentImpressionItem, commentImpressionView, (OnVisibilityChangedListener) visible -> logImpression(visible));

    }

    /**
     * Logs only when the header becomes visible and the head comment is loaded.
     */
    private void logImpression(boolean visible) {
        if (visible && comment != null) {
            EventLogger.log(this, Event.create("comment_impression").addParams("impression_type", "comment").addParams("comment_author_id", comment.getUid()).addParams("comment_id", comment.getId()));
        }
    }

    private void showCommentDeleted() {
        progress.setFailMessage(getString(R.string.comment_has_been_delete));
        progress.setState(ProgressState.FAIL);
    }

    private void showDetailDeleted() {
        progress.setFailMessage(getString(R.string.detail_has_been_delete));
        progress.setState(ProgressState.FAIL);
    }

    /**
     * Same message as showCommentDeleted, reached through a different status.
     */
    private void showCommentGone() {
        progress.setFailMessage(getString(R.string.comment_has_been_delete));
        progress.setState(ProgressState.FAIL);
    }

    /**
     * Guarded so a retry that reloads the head comment reuses the existing adapter; needs comment
     * for its id and uid.
     */
    private void initAdapter() {
        if (adapter == null && comment != null) {
            adapter = new CommentAdapter(this, comments, itemType, itemId, userUid, comment.getId(), postAuthorUid, comment.getUid(), this, impressionManager);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 加载评论列表
     */
    private synchronized void loadComments() {
        // loading is checked before requestSeq is bumped, so a rejected call never invalidates the
        // in-flight response.
        if (loading) return;
        loading = true;
        final int seq = ++requestSeq;

        dataManager.loadCommentList(commentId, page, new CommentErrorCallback() {
            @Override
            public void onErrorMessage(String response) {
                if (seq != requestSeq) return;
                // dealStatusCode decides whether the response is usable; false goes straight to
                // the load error.
                if (StatusCodeUtils.dealStatusCode(response, DetailCommentActivity.this)) {
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(response);

                        List<DetailComment> comments = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<DetailComment>>() {
                        }.getType());
                        // An empty page marks the end; e.g. page 3 empty sets noMoreComments while
                        // page stays 3.
                        if (comments.isEmpty()) {
                            noMoreComments = true;
                        }

                        // A page whose first entry has replies disabled is discarded whole; the
                        // emptiness check also keeps get(0) off an empty list.
                        if (!comments.isEmpty() && comments.get(0) != null && !comments.get(0).itemReplyDisable) {
                            appendComments(comments);
                        }
                        // Clears loading after every parsed response, even one that appended
                        // nothing.
                        finishRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLoadError();
                    }
                } else {
                    showLoadError();
                }
            }

            @Override
            public void onNetError(BCYNetError error) {
                if (seq != requestSeq) return;
                showLoadError();
            }
        });

    }

    private void finishRefresh() {
        refreshListView.finishRefresh();
        loading = false;
    }

    /**
     * Shared by both loads, so a failed reply page also shows the failure state and a zero count
     * in the title.
     */
    private void showLoadError() {
        titleView.setText(String.format(getString(R.string.reply_count_format), 0));
        progress.resetFailText();
        progress.setState(ProgressState.FAIL);
        refreshListView.finishRefresh();
        loading = false;
    }

    /**
     * Page 1 replaces the list and later pages append; e.g. after a refresh, 10 old replies are
     * cleared before the new 10 are added.
     */
    private void appendComments(List<DetailComment> comments) {
        CommentRequestHelper.parseCommentList(comments);
        if (page == 1) {
            this.comments.clear();
        }
        this.comments.addAll(comments);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.base_action_bar_home) {
            onBackPressed();
            //从push转下来
        } else if (viewId == R.id.base_action_bar_home_text) {
            // Comic chapters open the reader and comic works their detail screen, each only when
            // comics are available, else a toast; other types go through the item service if
            // present.
            if (StringUtil.isEqual(itemType, "comic_chapter")) {
                if (CMC.getService(IComicService.class).isComicAvailable()) {
                    CMC.getService(IComicService.class).startReader(this, itemId, null);
                } else {
                    MyToast.show(App.context().getString(R.string.comic_not_available));
                }
            } else if (StringUtil.isEqual(itemType, "comic_work")) {
                if (CMC.getService(IComicService.class).isComicAvailable()) {
                    CMC.getService(IComicService.class).startComicDetail(this, itemId, 0);
                } else {
                    MyToast.show(App.context().getString(R.string.comic_not_available));
                }
            } else {
                IItemService itemService = CMC.getService(IItemService.class);
                if (itemService != null) {
                    itemService.goDetail(this, itemType, itemId, "other", null, false);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A result is set only once the head comment has loaded.
        if (comment != null && comments != null) {
            Intent intent = new Intent();
            List<DetailComment> list;
            // Keeps the last three replies in reverse order; with 5 replies the list is indexes 4,
            // 3, 2. Three or fewer are copied unchanged.
            if (comments.size() > 3) {
                list = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    list.add(comments.get(comments.size() - i - 1));
                }
            } else {
                list = new ArrayList<>(comments.subList(0, comments.size()));
            }
            comment.setComments(list);

            if (commentDeleted) {
                comment.setIs_delete(true);
            }
            // The same comment is posted on EventBus and returned as the result, with the position
            // echoed from the intent.
            EventBus.getDefault().post(new ItemComment(itemId, comment));
            intent.putExtra("valueone", comment);
            intent.putExtra("valuetwo", position);
            intent.putExtra(EXTRA_ADD_COMMENT_COUNT, addCommentCount);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }


    /**
     * 点击底部编辑评论
     */
    private void goEditComment() {
        // No-op until the head comment loads and only when replies are allowed.
        if (comment == null || comment.itemReplyDisable) {
            return;
        }

        EditCommentParam param = new EditCommentParam();
        // Type 2 and position -1 go to the editor, opened with request code 200, which
        // onActivityResult matches.
        param.setCommentType(2);
        param.setUserName(comment.getUname());//回复的用户名
        param.setCommentId(comment.getId());//回复的评论id
        param.setCommentAuthorId(comment.getUid());//回复的评论作者id
        param.setCommentPositon(-1);
        param.setItemType(itemType);//帖子的type
        param.setItemUid(userUid);
        param.setItemId(itemId);//帖子id
        param.setItemUid(postAuthorUid);//帖子作者id
        param.setRelation(comment.relation);

        CMC.getService(IItemService.class).goCommentEditActivity(this, param, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only editor results with code 1999 and data are handled.
        if (requestCode == 200 && resultCode == 1999 && data != null) {
            handleEditResult(data);
        }
    }

    private void handleEditResult(Intent data) {
        // This local shadows the head comment field; this.comment below refers to the head
        // comment.
        DetailComment comment = (DetailComment) data.getSerializableExtra("valueone");
        CommentRequestHelper.parseComment(comment);

        // Without an adapter the head comment never loaded, so the parsed reply is dropped.
        if (comments == null || adapter == null) {
            return;
        }

        // New reply goes first and the list scrolls to the top; the title count and
        // addCommentCount each rise by one.
        comments.add(0, comment);
        adapter.notifyDataSetChanged();
        listView.setSelection(0);

        this.comment.setComments_count(this.comment.getComments_count() + 1);

        titleView.setText(String.format(getString(R.string.reply_count_format), this.comment.getComments_count()));
        addCommentCount++;
    }

    private void logEnterReply() {
        EventLogger.log(this, Event.create("enter_comment_reply").addParams("item_id", itemId).addParams("author_id", userUid).addParams("item_type", itemType).addParams("comment_id", commentId).addParams("comment_author_id", commentAuthorId));
    }


    private void logStayTime() {
        // Stay time is now minus impressionStartTime from onResume, so each pause logs one
        // interval; resume at 10000 ms and pause at 25000 ms logs 15000.
        EventLogger.log(this, Event.create("comment_section_impression_staytime").addParams("author_id", userUid).addParams("item_id", itemId).addParams("stay_time", System.currentTimeMillis() - impressionStartTime).addParams("comment_id", commentId).addParams("comment_author_id", commentAuthorId));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Watcher registered only between onResume and onPause.
        BaseObserver.getInstance().addWatcher(DetailCommentActivity.class, this);

        // Logged on every resume, including returns from the editor.
        logEnterReply();

        impressionStartTime = System.currentTimeMillis();
        impressionManager.resumeImpressions();
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseObserver.getInstance().removeWatcher(DetailCommentActivity.class);

        logStayTime();
        impressionManager.pauseImpressions();
    }

    @Override
    public void onEventHappen(int eventType, String customStr, Object customData) {
        // 180: 评论被删除
        if (eventType == 180) {
            if (customData instanceof DetailComment) {
                comments.remove(customData);
            }
            adapter.notifyDataSetChanged();
            addCommentCount--;
            int count = comment.getComments_count() - 1;
            count = count < 0 ? 0 : count;
            comment.setComments_count(count);
            titleView.setText(String.format(getString(R.string.reply_count_format), count));
        }
    }

    @Subscribe
    public void onLikeChanged(NamedFlag event) {
        // Matches on comment id in value and item id in name; enabled adds a like, otherwise one
        // is removed, then the header redraws.
        if (comment != null && StringUtil.isEqual(event.value, comment.getId()) && StringUtil.isEqual(event.name, itemId)) {
            if (event.enabled) {
                comment.setUser_liked(true);
                comment.setLike_count(comment.getLike_count() + 1);
                commentView.refreshLikeState();
            } else {
                comment.setUser_liked(false);
                comment.setLike_count(comment.getLike_count() - 1);
                commentView.refreshLikeState();
            }
        }
    }

    @Subscribe
    public void onCommentDeleted(PositionedComment event) {
        // Position -1 is the head comment as bound in handleDetailResponse; shows the deleted
        // state and flags it for the result.
        if (event.getPosition() == -1) {
            titleView.setText(String.format(getString(R.string.reply_count_format), 0));
            progress.setFailMessage(getString(R.string.comment_has_been_delete));
            progress.setState(ProgressState.FAIL);
            commentDeleted = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isFinish() {
        return isFinishing();
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // Created on first call and cached in the inherited field.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("comment_reply");
        }
        return currentPageInfo;
    }

}

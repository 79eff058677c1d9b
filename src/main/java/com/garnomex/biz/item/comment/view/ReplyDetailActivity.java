/*
 * Shows one comment with its replies, loaded page by page, in a single RecyclerView. The comment
 * goes into a header adapter and the replies into a second adapter, joined by a ConcatAdapter.
 * Launch helpers pack ids into intent extras, which onCreate reads back before it builds the UI
 * and starts both requests. The shared page, loading and noMoreData fields gate fetchReplies so
 * that only one reply request runs at a time. Replies posted or deleted elsewhere arrive through
 * onActivityResult and BaseObserver and are merged through updateDiff. onBackPressed hands the
 * updated comment, its first three replies and the net reply change back to the caller.
 */
package com.garnomex.biz.item.comment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.utils.http.StatusCodeUtils;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.comment.adapter.CommentDetailAdapter;
import com.garnomex.biz.item.comment.adapter.CommentSimpleAdapter;
import com.garnomex.biz.item.comment.utils.CommentRequestHelper;
import com.garnomex.biz.item.detail.utils.ItemDetailTracker;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.comment.BaseViewComment;
import com.garnomex.commonbiz.comment.ItemComment;
import com.garnomex.commonbiz.comment.PositionedComment;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.EditCommentParam;
import com.garnomex.commonbiz.service.comic.service.IComicService;
import com.garnomex.commonbiz.service.detail.CommentErrorCallback;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.concat.ConcatAdapter;
import com.garnomex.commonbiz.widget.smartrefresh.header.LoadingHeader;
import com.garnomex.commonbiz.widget.smartrefresh.footer.LoadFooter;
import com.garnomex.commonbiz.widget.utilbar.CommentBar;
import com.garnomex.commonbiz.widget.utilbar.CommentHintType;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.b;
import com.scwang.smartrefresh.layout.f.d;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for its action bar buttons and a BaseWatcher,
 * registered with BaseObserver only between onResume and onPause.
 */
public class ReplyDetailActivity extends BaseActivity implements View.OnClickListener, BaseWatcher {
    /**
     * Passed to every PatchProxy.proxy call. When the proxy result reports isSupported, the method
     * returns at once, returning proxy.result where it has a return value, and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Extra keys shared by the launch helpers and initArgs; EXTRA_ADD_COMMENT_COUNT is only
     * written into the result intent in onBackPressed.
     */
    public static final String EXTRA_ITEM_ID = "item_id";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_COMMENT_ID = "comment_id";
    public static final String EXTRA_COMMENT_AUTHOR_ID = "comment_author_id";
    public static final String EXTRA_FROM_PUSH = "from_push";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_ADD_COMMENT_COUNT = "add_comment_count";

    /**
     * Status value in the single-comment response that routes to handleCommentData; it is also the
     * status finishLoading reports to the tracker after a successful reply page.
     */
    public static final int STATUS_SUCCESS = 1;

    private CommentBar commentBar;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;
    private ConstraintLayout emptyView;

    /**
     * headerAdapter renders the parent comment and replyAdapter the replies; replyAdapter and
     * concatAdapter stay null until setupAdapters runs after the comment has loaded.
     */
    private CommentDetailAdapter headerAdapter;
    private CommentSimpleAdapter replyAdapter;
    private ConcatAdapter concatAdapter;

    private String commentId;
    private String commentAuthorId;
    private String itemId;
    private String uid;
    private String itemType;
    /**
     * Uid of the post's author, taken from comment.getPost() in handleCommentData; used as the
     * reply adapter's group id and in the edit parameters.
     */
    private String postAuthorUid;

    /**
     * Parent comment; null until the single-comment response parses, so most readers check it for
     * null first.
     */
    private DetailComment comment;
    private boolean fromPush;
    /**
     * Position supplied by the launcher (0 when absent), echoed back as "valuetwo" so the caller
     * can locate the comment it opened.
     */
    private int position;
    /**
     * Net change in reply count during this visit: +1 per reply posted through the editor, -1 per
     * delete event. For example, posting two and deleting one leaves 1.
     */
    private int addCommentCount;

    public static final int FLAG_CLEAR = 0;
    /**
     * Pages are numbered from 1; a response for FIRST_PAGE replaces the accumulated replies and
     * decides whether the empty view shows.
     */
    public static final int FIRST_PAGE = 1;
    private int page = FIRST_PAGE;
    /**
     * True from the moment fetchReplies starts a request until finishLoading or showLoadError
     * clears it; loadMore, refreshData and onRetry all skip while it is set.
     */
    private boolean loading;
    /**
     * Set when a page comes back empty, which stops loadMore; refreshData and onRetry reset it.
     */
    private boolean noMoreData;
    private CommentRequestHelper dataLoader;
    private BcyProgress progressView;
    /**
     * Accumulated replies across all loaded pages; updateDiff copies its contents into the
     * adapter's own list. The field is initialised here and never reassigned.
     */
    private List<DetailComment> comments = new ArrayList<>();
    /**
     * Set when the parent comment is reported deleted, so onBackPressed can mark the returned
     * comment as deleted.
     */
    private boolean commentDeleted;
    /**
     * Shared by both adapters and paused or resumed together with the activity.
     */
    private ImpressionManager impressionManager = new SimpleImpressionManager();
    /**
     * Set in every onResume and subtracted from the clock in logStayTime on pause.
     */
    private long stayStartTime;

    /**
     * Starts the screen with request code 202; the caller receives the intent that onBackPressed
     * builds once the comment has loaded.
     */
    public static void startForResult(Activity activity, String commentId, String commentAuthorId, boolean fromPush, int position, String itemId, String itemType, String uid) {
        if (PatchProxy.proxy(new Object[]{activity, commentId, commentAuthorId, new Byte(fromPush ? (byte) 1 : (byte) 0), new Integer(position), itemId, itemType, uid}, null, patchRedirect, true, 6098).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, ReplyDetailActivity.class);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_COMMENT_AUTHOR_ID, commentAuthorId);
        intent.putExtra(EXTRA_FROM_PUSH, fromPush);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TYPE, itemType);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_UID, uid);
        activity.startActivityForResult(intent, 202);
    }

    /**
     * Same extras as startForResult, but started without a request code, so no result comes back
     * to the caller.
     */
    public static void start(Context context, String commentId, String commentAuthorId, boolean fromPush, int position, String itemId, String itemType, String uid) {
        if (PatchProxy.proxy(new Object[]{context, commentId, commentAuthorId, new Byte(fromPush ? (byte) 1 : (byte) 0), new Integer(position), itemId, itemType, uid}, null, patchRedirect, true, 6052).isSupported) {
            return;
        }
        Intent intent = new Intent(context, ReplyDetailActivity.class);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_COMMENT_AUTHOR_ID, commentAuthorId);
        intent.putExtra(EXTRA_FROM_PUSH, fromPush);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TYPE, itemType);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    /**
     * Builds an intent without author id, position or uid, so initArgs reads null for those
     * strings and 0 for position.
     */
    public static Intent buildIntent(Context context, String commentId, String itemId, String type, boolean fromPush) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, commentId, itemId, type, new Byte(fromPush ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 6075);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        Intent intent = new Intent(context, ReplyDetailActivity.class);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_FROM_PUSH, fromPush);
        return intent;
    }


    /**
     * The init calls depend on this order: initArgs sets fromPush and itemId before initActionbar
     * and the data loader use them. initUi finds refreshLayout before initAction attaches
     * listeners to it. initProgressbar finds progressView before initData's callbacks can update
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 6049).isSupported) {
            return;
        }
        // The onTrace calls with true and false bracket the body of onCreate.
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.ReplyDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_layout);
        initArgs();
        initActionbar();
        initUi();
        initProgressbar();
        initAction();
        initData();
        // Registration is needed for the @Subscribe method onCommentDeleted and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.ReplyDetailActivity", "onCreate", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Missing extras come back as null strings, false and 0. dataLoader is built last because it
     * needs itemId.
     */
    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6061).isSupported) {
            return;
        }
        Intent intent = getIntent();
        commentId = intent.getStringExtra(EXTRA_COMMENT_ID);
        commentAuthorId = intent.getStringExtra(EXTRA_COMMENT_AUTHOR_ID);
        fromPush = intent.getBooleanExtra(EXTRA_FROM_PUSH, false);
        position = intent.getIntExtra(EXTRA_POSITION, 0);
        itemId = intent.getStringExtra(EXTRA_ITEM_ID);
        itemType = intent.getStringExtra(EXTRA_TYPE);
        uid = intent.getStringExtra(EXTRA_UID);

        dataLoader = new CommentRequestHelper(this, itemId);
    }

    /**
     * The progress view starts in the ING state and stays there until a response moves it to DONE
     * or FAIL; its retry button calls onRetry.
     */
    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6086).isSupported) {
            return;
        }
        progressView = findViewById(R.id.common_progress);
        progressView.setOnRetryListener(this::onRetry);
        progressView.setState(ProgressState.ING);
    }

    /**
     * Does nothing while a reply request is pending. Otherwise it resets paging to the first page
     * and reruns initData, which also requests the parent comment again.
     */
    private void onRetry(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 6069).isSupported) {
            return;
        }
        if (!loading) {
            progressView.setState(ProgressState.ING);
            noMoreData = false;
            page = FIRST_PAGE;
            initData();
        }
    }

    /**
     * The home text button only gets a label and a click listener when opened from a push; the
     * home button always does, and onClick sends it back.
     */
    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6083).isSupported) {
            return;
        }
        titleView = findViewById(R.id.base_action_bar_title);
        if (fromPush) {
            TextView button = findViewById(R.id.base_action_bar_home_text);
            button.setText(getString(R.string.goto_detail));
            button.setOnClickListener(this);
        }
        findViewById(R.id.base_action_bar_home).setOnClickListener(this);
    }

    /**
     * Only the header adapter is created here; the reply adapter, layout manager and RecyclerView
     * adapter are set up later in setupAdapters, once the parent comment is known.
     */
    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6064).isSupported) {
            return;
        }
        emptyView = findViewById(R.id.empty_comment_reply_view);
        refreshLayout = findViewById(R.id.refresh_lv);

        refreshLayout.a((g) new LoadingHeader(this));
        refreshLayout.a((f) new LoadFooter(this));

        recyclerView = findViewById(R.id.reply_comment_recyclerView);
        headerAdapter = new CommentDetailAdapter(this, impressionManager);
        headerAdapter.setNextHandler(this);

        commentBar = findViewById(R.id.comment_bar);
        commentBar.setData(CommentHintType.REPLY);
        // A logged-out user is sent to the login page with source "comment" for any action. A
        // logged-in user only reaches the editor through the go-comment-and-edit action. Unit is
        // returned because the listener is a Kotlin function type.
        commentBar.setActionListener(action -> {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{action}, this, patchRedirect, false, 6092);
            if (result.isSupported) {
                return (Unit) result.result;
            }
            if (SessionManager.getInstance().isLogin()) {
                if ("bottom_action_go_comment_and_edit".equals(action)) {
                    goEditComment();
                }
            } else {
                //登陆
                CMC.getService(IAccountService.class).goLoginPage(this, "comment");
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Passes onLoadMore and onRefresh to the refresh layout; both only forward to loadMore and
     * refreshData.
     */
    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6066).isSupported) {
            return;
        }
        refreshLayout.a((b) this::onLoadMore);
        refreshLayout.a((d) this::onRefresh);
    }

    private void onLoadMore(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, patchRedirect, false, 6078).isSupported) {
            return;
        }
        loadMore();
    }

    private void onRefresh(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, patchRedirect, false, 6100).isSupported) {
            return;
        }
        refreshData();
    }

    /**
     * Advances page before fetching, so the request asks for the next page; for example, page 1
     * becomes 2. The check on loading keeps a second scroll from skipping a page while one is in
     * flight.
     */
    private void loadMore() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6080).isSupported) {
            return;
        }
        if (!loading && !noMoreData) {
            page++;
            fetchReplies();
        }
    }

    /**
     * Resets paging so that the first-page response clears the accumulated replies in
     * appendComments instead of appending to them.
     */
    private void refreshData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6071).isSupported) {
            return;
        }
        // A pull-to-refresh is ignored while a previous page request is still pending. That
        // request's completion ends the refresh animation.
        if (loading) {
            return;
        }
        noMoreData = false;
        page = FIRST_PAGE;
        fetchReplies();
    }

    /**
     * Starts both requests independently, so a reply page can finish before the parent comment. In
     * that case updateDiff returns early for lack of an adapter, but comments keeps the replies
     * and setupAdapters shows them through refreshReplyList.
     */
    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6095).isSupported) {
            return;
        }
        fetchComment();
        fetchReplies();
    }

    /**
     * The callback receives the raw JSON response body in onErrorMessage, and its status field
     * decides between showing the comment and one of the failure states.
     */
    private void fetchComment() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6051).isSupported) {
            return;
        }
        dataLoader.loadSingleReply(commentId, new CommentErrorCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onErrorMessage(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, patchRedirect, false, 6040).isSupported) {
                    return;
                }
                Gson gson = new Gson();
                JSONObject jsonObject = null;
                int status = 0;
                // If the body is not valid JSON, status stays 0 and the switch below takes its
                // default branch.
                try {
                    jsonObject = new JSONObject(errorMsg);
                    status = jsonObject.getInt("status");
                } catch (JSONException | JsonSyntaxException e) {
                    e.printStackTrace();
                    showLoadError(-1, 1);
                }
                // Only STATUS_SUCCESS shows the comment; the three known codes set a specific
                // failure message, and anything else reports a generic failure with sub-status 1.
                switch (status) {
                    // comment deleted
                    case 130:
                        showCommentDeleted();
                        break;
                    // item deleted
                    case 141:
                        showDetailDeleted();
                        break;
                    // comment removed
                    case 540001:
                        showCommentRemoved();
                        break;
                    case STATUS_SUCCESS:
                        handleCommentData(gson, jsonObject);
                        break;
                    default:
                        showLoadError(-1, 1);
                        break;
                }
            }

            @Override
            public void onNetError(BCYNetError netError) {
                if (PatchProxy.proxy(new Object[]{netError}, this, patchRedirect, false, 6041).isSupported) {
                    return;
                }
                // A null error is ignored, so the progress view keeps its current state.
                if (netError != null) {
                    showLoadError(netError.status, 1);
                }
            }
        });
    }

    /**
     * Parses the "data" field into the parent comment, then builds the header, the title count and
     * the adapters. The title is filled from reply_count_format with the comment's reply count,
     * for example 12.
     */
    private void handleCommentData(Gson gson, JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{gson, jsonObject}, this, patchRedirect, false, 6060).isSupported) {
            return;
        }
        try {
            comment = gson.fromJson(jsonObject.getString("data"), DetailComment.class);
        } catch (JSONException | JsonSyntaxException e) {
            showLoadError(-1, 1);
        }
        // A failed parse or a JSON null data field leaves nothing to show, so the UI setup below
        // is skipped.
        if (comment == null) {
            return;
        }
        // With replies disabled, only the progress view finishes; no header parameters, title or
        // adapters are set, and goEditComment also refuses to open the editor.
        if (comment.itemReplyDisable) {
            progressView.setState(ProgressState.DONE);
        } else {
            // parseComment runs before postAuthorUid is read and before the header is bound, so
            // both see the processed comment.
            CommentRequestHelper.parseComment(comment);
            postAuthorUid = comment.getPost().getUid();

            // Position -1 marks this item as the parent comment, the same value onCommentDeleted
            // checks for.
            BaseViewComment.CommentItem item = new BaseViewComment.CommentItem(-1,
                    comment, true, itemType, itemId, uid, false, false);

            headerAdapter.setCommentParams(item);
            headerAdapter.notifyDataSetChanged();

            titleView.setText(String.format(getString(R.string.reply_count_format), comment.getComments_count()));

            setupAdapters();
            progressView.setState(ProgressState.DONE);
        }
    }

    /**
     * subStatusError is 1 for parent-comment failures and 0 for reply-list failures at every call
     * site. It resets the title to 0 replies and clears loading so that retry, refresh or
     * load-more can start a new request, then reports both codes to the tracker.
     */
    private void showLoadError(int status, int subStatusError) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), new Integer(subStatusError)}, this, patchRedirect, false, 6081).isSupported) {
            return;
        }
        titleView.setText(String.format(getString(R.string.reply_count_format), 0));
        progressView.resetFailText();
        progressView.setState(ProgressState.FAIL);
        refreshLayout.k();
        loading = false;
        ItemDetailTracker.reportReplyDetail(status, subStatusError);
    }

    /**
     * Unlike showLoadError, this and the next two methods only change the progress view's message
     * and state; they leave loading, the title and the tracker untouched.
     */
    private void showCommentDeleted() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6072).isSupported) {
            return;
        }
        progressView.setFailMessage(getString(R.string.comment_has_been_delete));
        progressView.setState(ProgressState.FAIL);
    }

    private void showDetailDeleted() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6063).isSupported) {
            return;
        }
        progressView.setFailMessage(getString(R.string.detail_has_been_delete));
        progressView.setState(ProgressState.FAIL);
    }

    private void showCommentRemoved() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6059).isSupported) {
            return;
        }
        progressView.setFailMessage(getString(R.string.comment_has_been_delete));
        progressView.setState(ProgressState.FAIL);
    }


    /**
     * Runs at most once successfully: later calls return while replyAdapter exists. Header then
     * reply adapter order in the ConcatAdapter keeps the parent comment at the top of the list.
     */
    private void setupAdapters() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6057).isSupported) {
            return;
        }
        if (replyAdapter != null || comment == null) {
            return;
        }

        replyAdapter = new CommentSimpleAdapter(this, impressionManager);
        replyAdapter.setNextHandler(this);

        // Binding needs comment and postAuthorUid, which handleCommentData sets before calling
        // here.
        bindReplyAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        concatAdapter = new ConcatAdapter(headerAdapter, replyAdapter);
        recyclerView.setAdapter(concatAdapter);
        // Pushes any replies that arrived before the adapter existed.
        refreshReplyList();
    }

    /**
     * Gives each reply row its context: viewer uid, item id and type, the parent comment's author
     * as source, the post author as group and the parent comment id as parent.
     */
    private void bindReplyAdapter() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6050).isSupported) {
            return;
        }
        replyAdapter.setUserId(uid);
        replyAdapter.setItemId(itemId);
        replyAdapter.setSourceId(comment.getUid());
        replyAdapter.setItemType(itemType);
        replyAdapter.setGroupId(postAuthorUid);
        replyAdapter.setParentId(comment.getId());

    }


    /**
     * loading is set before the asynchronous call, so a second call returns until the response is
     * handled. The callback reads page when the response arrives; it cannot have changed in
     * between, because every caller that changes page skips while loading is set.
     */
    private synchronized void fetchReplies() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6079).isSupported) {
            return;
        }
        if (loading) {
            return;
        }

        loading = true;
        dataLoader.loadCommentList(commentId, page, new CommentErrorCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onErrorMessage(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, patchRedirect, false, 6042).isSupported) {
                    return;
                }
                // When dealStatusCode returns false, the page counts as failed with sub-status 0
                // and nothing is parsed.
                if (!StatusCodeUtils.dealStatusCode(errorMsg, ReplyDetailActivity.this)) {
                    showLoadError(-1, 0);
                    return;
                }
                List<DetailComment> commentList = null;
                try {
                    JSONObject jsonObject = new JSONObject(errorMsg);
                    Gson gson = new Gson();

                    // The anonymous TypeToken subclass keeps the generic List<DetailComment> type
                    // available to Gson at runtime.
                    commentList = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<DetailComment>>() {
                    }.getType());

                } catch (JSONException | JsonSyntaxException e) {
                    e.printStackTrace();
                    showLoadError(-1, 0);
                }

                // Null here means parsing failed or "data" was JSON null.
                if (commentList == null) {
                    showLoadError(-1, 0);
                    return;
                }

                // An empty page stops further load-more calls until a refresh or retry resets
                // noMoreData.
                if (commentList.isEmpty()) {
                    noMoreData = true;
                    refreshLayout.d();

                }
                // The empty view is decided only by the first page; an empty page 3, for example,
                // leaves the earlier replies visible.
                if (page == FIRST_PAGE) {
                    setEmptyVisible(commentList.isEmpty());
                }

                // A single flag on the first reply decides for the whole page whether it is
                // appended.
                if (!commentList.isEmpty() && commentList.get(0) != null && !commentList.get(0).itemReplyDisable) {
                    appendComments(commentList);
                }

                // Reached for empty pages too, so loading is cleared in both cases.
                finishLoading();
            }

            @Override
            public void onNetError(BCYNetError netError) {
                if (PatchProxy.proxy(new Object[]{netError}, this, patchRedirect, false, 6043).isSupported) {
                    return;
                }
                if (netError != null) {
                    showLoadError(netError.status, 0);
                }
            }
        });
    }

    /**
     * Clearing loading here is what lets the next loadMore or refresh go through; success is
     * reported with a null sub-status.
     */
    private void finishLoading() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6073).isSupported) {
            return;
        }
        refreshLayout.k();
        loading = false;
        ItemDetailTracker.reportReplyDetail(STATUS_SUCCESS, null);
    }

    /**
     * The first page replaces the accumulated list and later pages append to it. For example, two
     * pages of 10 give 20 replies, and a refresh brings it back to the 10 of page 1.
     */
    private void appendComments(List<DetailComment> commentList) {
        if (PatchProxy.proxy(new Object[]{commentList}, this, patchRedirect, false, 6056).isSupported) {
            return;
        }
        refreshLayout.l();
        CommentRequestHelper.parseCommentList(commentList);

        if (page == FIRST_PAGE) {
            comments.clear();
        }
        comments.addAll(commentList);
        updateDiff(comments);
    }

    /**
     * Only used once the reply adapter exists; an empty list needs no update because the new
     * adapter shows nothing yet.
     */
    private void refreshReplyList() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6065).isSupported) {
            return;
        }
        if (!comments.isEmpty()) {
            updateDiff(comments);
        }
    }

    /**
     * Diffs the adapter's current replies against newComments and dispatches the resulting
     * inserts, removals and moves. It returns without effect while the adapter is not yet built;
     * callers still keep their changes in comments.
     */
    public void updateDiff(List<DetailComment> newComments) {
        if (PatchProxy.proxy(new Object[]{newComments}, this, patchRedirect, false, 6091).isSupported) {
            return;
        }
        CommentSimpleAdapter adapter = replyAdapter;
        if (adapter == null) {
            return;
        }
        // oldComments is the adapter's own list object, read synchronously by calculateDiff; it
        // must not change until the diff has been computed.
        List oldComments = adapter.getComments();
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public int getOldListSize() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6046);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                return oldComments.size();
            }

            @Override
            public int getNewListSize() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6044);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                return newComments.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(oldItemPosition), new Integer(newItemPosition)}, this, patchRedirect, false, 6045);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                DetailComment oldComment = (DetailComment) oldComments.get(oldItemPosition);
                DetailComment newComment = newComments.get(newItemPosition);

                return oldComment.getId().equals(newComment.getId());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(oldItemPosition), new Integer(newItemPosition)}, this, patchRedirect, false, 6047);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                DetailComment oldComment = (DetailComment) oldComments.get(oldItemPosition);
                DetailComment newComment = newComments.get(newItemPosition);

                // Contents count as equal whenever ids match, so replies that stay in the list get
                // no change notification, only position updates.
                return oldComment.getId().equals(newComment.getId());
            }
        });

        // Refills the adapter's list in place after the diff has been computed; clearing it
        // earlier would make the old list look empty to DiffUtil.
        replyAdapter.getComments().clear();
        replyAdapter.getComments().addAll(newComments);
        diff.dispatchUpdatesTo(replyAdapter);
    }

    /**
     * The home button goes through onBackPressed, so the result intent is still set. The home text
     * button, only wired when opened from a push, opens the item: a comic chapter in the reader, a
     * comic work in its detail page, anything else in the generic detail page.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 6093).isSupported) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_action_bar_home) {
            onBackPressed();
        } else if (id == R.id.base_action_bar_home_text) {
            if (TextUtils2.isNonEmptyEqual(itemType, "comic_chapter")) {
                if (CMC.getService(IComicService.class).isComicAvailable()) {
                    CMC.getService(IComicService.class).startReader(this, itemId, null);
                } else {
                    // Both comic branches show the same toast when the comic service reports it is
                    // not available.
                    MyToast.show(App.context().getString(R.string.comic_not_available));
                }
            } else if (TextUtils2.isNonEmptyEqual(itemType, "comic_work")) {
                if (CMC.getService(IComicService.class).isComicAvailable()) {
                    CMC.getService(IComicService.class).startComicDetail(this, itemId, 0);
                } else {
                    MyToast.show(App.context().getString(R.string.comic_not_available));
                }
            } else {
                // If no item service is registered, the click does nothing.
                IItemService service = CMC.getService(IItemService.class);
                if (service != null)
                    service.goDetail(this, itemType, itemId, "other", null, false);
            }
        }
    }

    /**
     * Sends results only once the parent comment has loaded. It attaches at most the first three
     * replies: 5 replies give the first 3, and 2 give both. The update is posted on EventBus as
     * well as set as the activity result, so both the caller and subscribers see it.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6089).isSupported) {
            return;
        }
        if (comment != null && comments != null) {
            Intent intent = new Intent();
            List<DetailComment> topThreeComments = null;
            if (comments.size() > 3) {
                topThreeComments = new ArrayList<>();
                for (int i = 0; i < 3; i++)
                    topThreeComments.add(comments.get(i));
            } else {
                // A new ArrayList copies the sublist, so the comment does not share the activity's
                // list.
                topThreeComments = new ArrayList<>(comments.subList(0, comments.size()));
            }
            comment.setComments(topThreeComments);
            // Set by onCommentDeleted when the parent comment is removed while this screen is
            // open.
            if (commentDeleted) {
                comment.setIs_delete(true);
            }
            EventBus.getDefault().post(new ItemComment(itemId, comment));
            intent.putExtra("valueone", comment);
            intent.putExtra("valuetwo", position);
            intent.putExtra(EXTRA_ADD_COMMENT_COUNT, addCommentCount);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * Opens the editor as a reply to the parent comment with request code 200, which is the code
     * onActivityResult checks. It does nothing before the comment has loaded or when replies are
     * disabled.
     */
    private void goEditComment() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6097).isSupported) {
            return;
        }
        if (comment != null && !comment.itemReplyDisable) {
            EditCommentParam editCommentParam = new EditCommentParam();
            editCommentParam.setCommentType(2);
            editCommentParam.setUserName(comment.getUname());
            editCommentParam.setCommentId(comment.getId());
            editCommentParam.setCommentAuthorId(comment.getUid());
            editCommentParam.setCommentPositon(-1);
            editCommentParam.setItemType(itemType);
            editCommentParam.setItemUid(uid);
            editCommentParam.setItemId(itemId);
            editCommentParam.setItemUid(postAuthorUid);
            editCommentParam.setRelation(comment.relation);
            CMC.getService(IItemService.class).goCommentEditActivity(this, editCommentParam, 200);
        }
    }

    /**
     * Only request 200 with result code 1999 and non-null data is handled. The new reply goes to
     * the top of the list, the list scrolls there, and both the parent's count and addCommentCount
     * go up by one; for example, 12 replies become 13 in the title.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 6090).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // a new reply was posted from the comment editor
        if (requestCode == 200 && resultCode == 1999) {
            if (data != null) {
                if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 6085).isSupported) {
                    return;
                }
                // This local comment is the new reply and shadows the field, so the parent is
                // reached as this.comment below.
                DetailComment comment = (DetailComment) data.getSerializableExtra("valueone");
                CommentRequestHelper.parseComment(comment);
                if (this.comments != null) {
                    this.comments.add(0, comment);
                    setEmptyVisible(false);
                    updateDiff(comments);
                    recyclerView.smoothScrollToPosition(0);
                    this.comment.setComments_count(this.comment.getComments_count() + 1);
                    titleView.setText(String.format(getString(R.string.reply_count_format), this.comment.getComments_count()));
                    addCommentCount++;
                }
            }
        }
    }

    /**
     * Logged on every onResume, so coming back from the editor or login page logs the entry again.
     */
    private void logEnterEvent2() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6070).isSupported) {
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
     * stay_time is the time in milliseconds since the last onResume; a resume at 1000 and a pause
     * at 6000 give 5000.
     */
    private void logStayTime() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6077).isSupported) {
            return;
        }
        EventLogger.log(this, Event.create("comment_section_impression_staytime")
                .addParams("author_id", uid)
                .addParams("item_id", itemId)
                .addParams("stay_time", System.currentTimeMillis() - stayStartTime)
                .addParams("comment_id", commentId)
                .addParams("comment_author_id", commentAuthorId));
    }

    /**
     * The watcher is added here and removed in onPause, so onEventHappen only sees events while
     * the screen is in the foreground.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6074).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.ReplyDetailActivity", "onResume", true);
        super.onResume();
        BaseObserver.getInstance().addWatcher(ReplyDetailActivity.class, this);
        logEnterEvent2();
        stayStartTime = System.currentTimeMillis();
        impressionManager.resumeImpressions();
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.ReplyDetailActivity", "onResume", false);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6076).isSupported) {
            return;
        }
        super.onPause();
        BaseObserver.getInstance().removeWatcher(ReplyDetailActivity.class);
        logStayTime();
        impressionManager.pauseImpressions();
    }

    /**
     * Removes the deleted reply if the event carries a DetailComment, then refreshes the list and
     * empty view. The count and addCommentCount go down even when nothing matched. The parent's
     * count is clamped at zero: 1 becomes 0, and 0 stays 0 rather than -1.
     */
    @Override
    public void onEventHappen(int type, String cls, Object object) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), cls, object}, this, patchRedirect, false, 6094).isSupported) {
            return;
        }
        // a reply was deleted
        if (type == 180) {
            if (object instanceof DetailComment) {
                comments.remove(object);
            }
            updateDiff(comments);
            setEmptyVisible(comments.isEmpty());
            addCommentCount--;

            int count = comment.getComments_count() - 1;
            count = count < 0 ? 0 : count;

            comment.setComments_count(count);
            titleView.setText(String.format(getString(R.string.reply_count_format), count));
        }
    }


    /**
     * true shows the empty view; false sets it to GONE, so it takes no layout space.
     */
    private void setEmptyVisible(Boolean visible) {
        if (PatchProxy.proxy(new Object[]{visible}, this, patchRedirect, false, 6087).isSupported) {
            return;
        }
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only position -1, the parent comment, is handled here; deletions at any other position are
     * ignored. The screen switches to the deleted state and commentDeleted is set for the
     * back-press result.
     */
    @Subscribe
    public void onCommentDeleted(PositionedComment positionedComment) {
        if (PatchProxy.proxy(new Object[]{positionedComment}, this, patchRedirect, false, 6058).isSupported) {
            return;
        }
        if (positionedComment.getPosition() == -1) {
            titleView.setText(String.format(getString(R.string.reply_count_format), 0));
            progressView.setFailMessage(getString(R.string.comment_has_been_delete));
            progressView.setState(ProgressState.FAIL);
            commentDeleted = true;
        }
    }

    /**
     * Tells BaseObserver whether this watcher's activity is finishing.
     */
    @Override
    public boolean isFinish() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6053);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return isFinishing();
    }

    /**
     * Creates the "comment_reply" page info on first use and caches it in the inherited
     * currentPageInfo field.
     */
    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6068);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("comment_reply");
        }
        return currentPageInfo;
    }

    /**
     * Only adds trace markers around the base onStart.
     */
    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6082).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.ReplyDetailActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.ReplyDetailActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6099).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.ReplyDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

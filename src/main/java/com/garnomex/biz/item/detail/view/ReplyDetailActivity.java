/*
 * Shows the paged list of replies for one Complex item, lets the user re-sort, page, add and edit
 * replies, and returns a trimmed reply list to the screen that opened it. start() puts the item,
 * its reply count and a return limit into the intent; onCreate reads them in initArgs, builds the
 * views, then initData fires the first loadReplies. loadReplies, its callback and CommentAdapter
 * all share pageIndex, sortType and the replies list, so each change to that list is followed by
 * an adapter notify and a topBar count update. Results from the editor screens arrive in
 * onActivityResult and change both replies and the item's reply count, and onBackPressed hands
 * back the first paramCommentCount replies with the final count. Most methods first ask the patch
 * proxy whether to skip their body and return early when it reports the call as supported.
 */
package com.garnomex.biz.item.detail.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.item.R;
import com.garnomex.biz.item.event.EventCenter;
import com.garnomex.biz.item.event.EventData;
import com.garnomex.biz.item.event.EventObserver;
import com.garnomex.biz.item.detail.view.holder.CommentSortHolder2;
import com.garnomex.biz.item.detail.view.holder.CommentItemHolder;
import com.garnomex.biz.item.network.ItemApi;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.comment.BaseViewComment;
import com.garnomex.commonbiz.widget.utilbar.ItemTypePair;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.EditCommentParam;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.commonbiz.widget.utilbar.CommentBar;
import com.garnomex.commonbiz.widget.utilbar.CommentHintType;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.entity.LogComment;
import com.garnomex.lib.base.track.entity.LogGask;
import com.garnomex.lib.base.track.entity.LogItem;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.helios.sdk.utils.ActivityLifecycleTracker;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Observes EventCenter events while resumed and EventBus posts between onCreate and onDestroy, and
 * keeps the loaded replies in the same list the adapter renders.
 */
public class ReplyDetailActivity extends BaseActivity implements EventObserver {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Keys of the result intent built in onBackPressed, read by the caller after request 203
     * finishes.
     */
    public static final String EXTRA_REPLY_LIST = "reply_list";
    public static final String EXTRA_REPLY_COUNT = "reply_count";
    private static final String EXTRA_COMPLEX = "complex";
    private static final String KEY_REPLY_COUNT = "reply_count";
    private static final String EXTRA_PARAM_COMMENT_COUNT = "param_comment_count";

    private View actionBarView;
    private Complex complex;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page is applied, and
     * page 1 means the list is cleared before new results are added.
     */
    private int pageIndex = 1;
    /**
     * Starts as "hot" and is replaced by the sort string carried in a comment_refresh_event.
     */
    private String sortType = "hot";
    /**
     * Shared by loadReplies, the result handlers and CommentAdapter, so positions in it are
     * adapter positions.
     */
    private List<DetailComment> replies = new ArrayList<>();
    private CommentAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshRecycleView refreshView;
    private BcyProgress progressView;
    private CommentBar commentBar;
    private CommentSortHolder2 topBar;
    private ActionBarHelper actionBar;
    /**
     * Set on each resume and read in onPause to compute how long the page stayed visible.
     */
    private long resumeTimeMillis;
    /**
     * Upper bound on how many replies onBackPressed returns; it is 0 when the extra is absent,
     * which returns an empty list.
     */
    private int paramCommentCount;

    public static void start(Activity activity, int replyCount, Complex complex, int paramCommentCount) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(replyCount), complex, new Integer(paramCommentCount)}, null, changeQuickRedirect, true, 7384).isSupported) {
            return;
        }

        Intent intent = new Intent(activity, ReplyDetailActivity.class);
        intent.putExtra(KEY_REPLY_COUNT, replyCount);
        intent.putExtra(EXTRA_COMPLEX, complex);
        intent.putExtra(EXTRA_PARAM_COMMENT_COUNT, paramCommentCount);

        // Opened for a result with request code 203, so the caller gets the trimmed list and count
        // set in onBackPressed.
        activity.startActivityForResult(intent, 203);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lifecycle tracker is called before the patch check, so it runs even when the rest of
        // onCreate is skipped.
        ActivityLifecycleTracker.onActivityCreate(this, savedInstanceState);
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7365).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.ReplyDetailActivity", "onCreate", true);

        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods, which all look up views with
        // findViewById.
        setContentView(R.layout.activity_reply_detail);

        // Order matters: initUi reads complex from initArgs, loadReplies returns at once unless
        // initUi has created the adapter, and initAction needs the refresh view and comment bar
        // found in initUi.
        initArgs();
        initProgressbar();
        initUi();
        initData();
        initAction();
        initActionbar();
        reportPageEnter();

        // Registration lets onCommentEvent receive ItemTypePair posts; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.ReplyDetailActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityLifecycleTracker.onActivityResume(this);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7388).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.ReplyDetailActivity", "onResume", true);

        super.onResume();
        // Added here and removed in onPause, so comment_refresh_event is handled only while the
        // page is in the foreground.
        EventCenter.INSTANCE.addObserver(this);

        // For example, resuming at 10,000 ms and pausing at 25,000 ms makes reportStayTime log a
        // stay_time of 15,000.
        resumeTimeMillis = System.currentTimeMillis();
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.ReplyDetailActivity", "onResume", false);
    }

    @Override
    public void onPause() {
        ActivityLifecycleTracker.onActivityPause(this);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7389).isSupported) {
            return;
        }

        super.onPause();
        EventCenter.INSTANCE.removeObserver(this);

        // Logged on every pause, so one visit that is paused and resumed twice yields two
        // stay-time events.
        reportStayTime();
    }

    @Override
    public void onDestroy() {
        ActivityLifecycleTracker.onActivityDestroy(this);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7374).isSupported) {
            return;
        }

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 7375).isSupported) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Request 201 is the one used by onBottomAction to open the comment editor; result 1999
        // with data carries the new reply under "valueone".
        if (requestCode == 201 && resultCode == 1999) {
            if (data == null) {
                // do nothing
            } else if (complex != null) {
                // The count is raised before the adapter check, so it stays in step with the
                // server count even when the list cannot be updated.
                complex.setReply_count(complex.getReply_count() + 1);
                DetailComment newReply = (DetailComment) data.getSerializableExtra("valueone");

                if (adapter != null) {
                    // Inserted at the front and followed by a scroll to position 0, so the new
                    // reply is the first thing seen.
                    this.replies.add(0, newReply);
                    adapter.notifyDataSetChanged();
                    topBar.setCommentCount(complex.getReply_count());
                }
                recyclerView.scrollToPosition(0);
            }
        } else if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // do nothing
            } else {
                // Request 202 returns an edited or deleted reply plus its position; see
                // handleReplyEdited.
                handleReplyEdited(data);
            }
        } else if (requestCode == 200 && resultCode == 1999) {
            if (data == null) {
                // do nothing
            } else if (complex != null) {
                // Request 200 returns a sub-reply and the position of its parent reply; see
                // handleReplyAdded.
                handleReplyAdded(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7373).isSupported) {
            return;
        }

        Intent intent = new Intent();
        List<DetailComment> subListDetail = replies;
        // With 30 replies loaded and paramCommentCount 5, only the first 5 are returned; with 3
        // loaded, all 3 are.
        if (subListDetail.size() > paramCommentCount) {
            subListDetail = subListDetail.subList(0, paramCommentCount);
        }
        // subList returns a view that is not Serializable, so it is copied into a new ArrayList
        // before being put in the intent.
        intent.putExtra(EXTRA_REPLY_LIST, new ArrayList<>(subListDetail));
        intent.putExtra(EXTRA_REPLY_COUNT, complex.getReply_count());
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7376).isSupported) {
            return;
        }

        Intent intent = getIntent();
        complex = (Complex) intent.getSerializableExtra(EXTRA_COMPLEX);
        // Missing extra defaults to 0, which makes onBackPressed return an empty list.
        paramCommentCount = intent.getIntExtra(EXTRA_PARAM_COMMENT_COUNT, 0);
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7370).isSupported) {
            return;
        }

        progressView = findViewById(R.id.common_progress);
        // Retry puts the progress view back to loading and reloads; pageIndex is unchanged because
        // a failed load never advances it.
        progressView.setOnRetryListener(this::onRetry);
        progressView.setState(ProgressState.ING);
    }

    private void onRetry(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7383).isSupported) {
            return;
        }

        progressView.setState(ProgressState.ING);
        initData();
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7378).isSupported) {
            return;
        }

        commentBar = findViewById(R.id.comment_bar);
        actionBarView = findViewById(R.id.base_action_bar);
        refreshView = findViewById(R.id.recyclerview);
        // The list itself lives inside the refresh view, which supplies the refresh callback set
        // in initAction.
        recyclerView = refreshView.recycleView;
        SafeLinearLayoutManager manager = new SafeLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Creating the adapter here is what lets loadReplies run, since it returns while adapter
        // is null.
        adapter = new CommentAdapter(this, new SimpleImpressionManager());
        recyclerView.setAdapter(adapter);
        topBar = new CommentSortHolder2(findViewById(R.id.comment_top_bar), this);
        // The hint shows the current reply count and is skipped when no item was passed in.
        if (complex != null) {
            commentBar.updateHintText(CommentHintType.COMMENT, complex.getReply_count());
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7381).isSupported) {
            return;
        }

        // Also called by onRetry, so a retry requests whatever page pageIndex currently holds.
        loadReplies();
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7379).isSupported) {
            return;
        }

        // The listener calls loadReplies with pageIndex as it stands, so after a successful first
        // page it fetches page 2 and appends it.
        refreshView.a((com.scwang.smartrefresh.layout.f.b) this::onRefresh);

        commentBar.setActionListener(this::onBottomAction);
    }

    private void onRefresh(com.scwang.smartrefresh.layout.a.j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, changeQuickRedirect, false, 7386).isSupported) {
            return;
        }

        loadReplies();
    }

    /**
     * Returns Unit because it is used as a Kotlin function listener by the comment bar; it always
     * returns Unit.INSTANCE after running its body.
     */
    private Unit onBottomAction(String action) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 7380);
        if (result.isSupported) {
            return (Unit) result.result;
        }

        // Only this action is handled; any other action string does nothing.
        if ("bottom_action_go_comment_and_edit".equals(action)) {
            // Both a login and an item are required to open the editor; a logged-in user with a
            // null complex is sent to the login page.
            if (SessionManager.getInstance().isLogin() && complex != null) {
                EditCommentParam param = new EditCommentParam();
                param.setItemType(complex.getType());
                param.setItemUid(complex.getUid());
                param.setItemId(complex.getItem_id());
                // Duration is set only for items that carry video info.
                if (complex.getVideo_info() != null) {
                    param.setVideoDuration(complex.getVideo_info().getDuration());
                }
                // Request code 201 matches the branch in onActivityResult that prepends the new
                // reply.
                CMC.getService(IItemService.class).goCommentEditActivity(this, param, 201);
            } else {
                IAccountService accountService = CMC.getService(IAccountService.class);
                accountService.goLoginPage(this, "comment");
            }
        }

        return Unit.INSTANCE;
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7367).isSupported) {
            return;
        }

        actionBar = new ActionBarHelper(this, actionBarView);
        actionBar.setTitle((CharSequence) getString(R.string.all_comment));
    }

    @Override
    public void onEvent(EventData event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7391).isSupported) {
            return;
        }

        // Only comment_refresh_event is handled; any other key is ignored.
        switch (event.getKey()) {
            case "comment_refresh_event": {
                // Resetting to 1 makes applyReplies clear the list and scroll to the top when the
                // new sort's first page arrives.
                pageIndex = 1;
                // The first event argument must be a String; any other type makes this cast throw.
                String sort = (String) event.getArgs()[0];
                sortType = sort;
                PageInfo currentPageInfo = getCurrentPageInfo();
                if (currentPageInfo != null) {
                    currentPageInfo.setBranchPage(!StringUtils.isEqual(sort, "") ? "new" : "hot");
                }
                loadReplies();
                break;
            }
        }
    }

    @Subscribe
    public void onCommentEvent(ItemTypePair event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7371).isSupported) {
            return;
        }

        // An EventBus post of an ItemTypePair is handled exactly like a tap on the comment bar,
        // with its type as the action.
        onBottomAction(event.getType());
    }

    private void handleReplyAdded(Intent data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 7369).isSupported) {
            return;
        }

        complex.setReply_count(complex.getReply_count() + 1);
        DetailComment newComment = (DetailComment) data.getSerializableExtra("valueone");
        // The parent position defaults to -1 when the extra is absent, which skips the parent
        // update.
        int parentPos = data.getIntExtra("valuetwo", -1);
        if (adapter != null) {
            if (parentPos != -1) {
                // Positions outside the loaded list are ignored, but the item's reply count has
                // already been raised and the top bar still updates.
                if (parentPos >= 0 && parentPos < replies.size()) {
                    DetailComment par = replies.get(parentPos);
                    // The parent's count is raised and the new sub-reply goes first in its
                    // comments list, which is created when it is still null.
                    par.setComments_count(par.getComments_count() + 1);
                    List<DetailComment> comments = par.getComments();
                    if (comments == null) {
                        comments = new ArrayList<>();
                        par.setComments(comments);
                    }
                    comments.add(0, newComment);
                }
            }
            topBar.setCommentCount(complex.getReply_count());
            adapter.notifyItemChanged(parentPos);
        }
    }

    private void loadReplies() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7387).isSupported) {
            return;
        }

        // Guards against calls before initUi, such as a retry or event arriving before the adapter
        // exists.
        if (adapter == null) {
            return;
        }

        ItemApi service = BCYCaller.getService(ItemApi.class);
        if (service == null) {
            return;
        }

        // Both callback methods read pageIndex when the response arrives, so they act on the page
        // that was requested unless pageIndex changed meanwhile.
        BCYDataCallback<List<DetailComment>> callback = new BCYDataCallback<List<DetailComment>>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(List<DetailComment> result) {
                applyReplies(result);
            }

            @Override
            public void onDataError(BCYNetError bcyError) {
                if (PatchProxy.proxy(new Object[]{bcyError}, this, patchRedirect, false, 7360).isSupported) {
                    return;
                }

                // A failing first page shows the fail state with its retry button; a failing later
                // page only calls u(false) on the refresh view.
                if (pageIndex == 1) {
                    progressView.setState(ProgressState.FAIL);
                    refreshView.k();
                } else {
                    refreshView.u(false);
                }
            }

            public void applyReplies(List<DetailComment> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 7359).isSupported) {
                    return;
                }

                // An empty or null page calls k() and leaves pageIndex unchanged, so the next load
                // asks for the same page again.
                if (result == null || result.isEmpty()) {
                    refreshView.k();
                } else {
                    if (pageIndex == 1) {
                        replies.clear();
                    }
                    // Taken after any clear, so it is the adapter position where the new rows
                    // begin.
                    int start = replies.size();

                    replies.addAll(result);

                    if (pageIndex == 1) {
                        adapter.notifyDataSetChanged();
                        topBar.setCommentCount(complex.getReply_count());
                        recyclerView.scrollToPosition(0);
                        progressView.setState(ProgressState.DONE);
                    } else {
                        // For example, with 20 replies loaded and 20 more returned, rows 20 to 39
                        // are announced as inserted and pageIndex goes from 2 to 3.
                        adapter.notifyItemRangeInserted(start, result.size());
                        topBar.setCommentCount(complex.getReply_count());
                    }
                    refreshView.j();
                    // Incremented only here, after a page is applied.
                    pageIndex++;
                }
            }
        };

        // The request carries the session token, item id, current page and sort, so loads after a
        // sort change use the new sortType.
        BCYCaller.call(service.getItemReply(SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", complex.getItem_id())
                .addParams("", pageIndex)
                .addParams("sort", sortType)), callback);
    }

    /**
     * 根据评论详情页实际情况修改 replies 列表
     */
    private void handleReplyEdited(Intent data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 7368).isSupported) {
            return;
        }

        DetailComment editedComment = (DetailComment) data.getSerializableExtra("valueone");
        // The reply's position in replies defaults to -1, and any negative position makes the
        // method do nothing.
        int parentPos = data.getIntExtra("valuetwo", -1);
        if (editedComment == null) {
            return;
        }

        if (parentPos >= 0) {
            // A reply flagged as deleted is removed together with its sub-replies by removeReply.
            if (editedComment.isIs_delete()) {
                removeReply(parentPos);
            } else if (complex != null) {
                // The count change is taken from "add_comment_count" and defaults to 0; for
                // example 2 added sub-replies raise a count of 40 to 42, even if the position is
                // beyond the list.
                int addComCount = data.getIntExtra("add_comment_count", 0);
                complex.setReply_count(complex.getReply_count() + addComCount);
                // The whole reply is replaced at its position only when that position is still in
                // the loaded list.
                if (parentPos < replies.size()) {
                    replies.set(parentPos, editedComment);
                    adapter.notifyDataSetChanged();
                    topBar.setCommentCount(complex.getReply_count());
                }
            }
        }
    }

    private void removeReply(int parentPos) {
        if (PatchProxy.proxy(new Object[]{new Integer(parentPos)}, this, changeQuickRedirect, false, 7377).isSupported) {
            return;
        }

        if (replies == null || replies.isEmpty()) {
            return;
        }

        // Out-of-range positions return before touching the list or the count.
        if (parentPos >= replies.size() || parentPos < 0) {
            return;
        }

        // The removed reply counts once plus its sub-replies: a reply with 3 sub-replies lowers a
        // reply count of 50 to 46.
        int comment_count = replies.remove(parentPos).getComments_count() + 1;
        complex.setReply_count(complex.getReply_count() - comment_count);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            topBar.setCommentCount(complex.getReply_count());
        }
    }

    private void reportStayTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7390).isSupported) {
            return;
        }

        // Uses the time set in onResume, so the value covers only the latest visible stretch.
        long stayTime = System.currentTimeMillis() - resumeTimeMillis;
        Event event = Event.create("comment_section_impression_staytime")
                .addParams("stay_time", stayTime)
                .addParams("author_id", complex.getUid());
        // Group ids are added only when the item has a group.
        if (complex.getGroup() != null) {
            event.addParams("group_ask_id", complex.getGroup().getGid());
            event.addParams("gask_author_id", complex.getGroup().getUid());
        }
        EventLogger.log(this, event);
    }

    private void reportPageEnter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7372).isSupported) {
            return;
        }

        Event event = Event.create("go_comment_list");
        EventLogger.log(this, event);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7382);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }

        // Created once with branch "hot" and reused; onEvent later changes its branch.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("comment_list");
            currentPageInfo.setBranchPage("hot");
        }
        // Item params are added again on every call whenever an item is present.
        if (complex != null) {
            currentPageInfo.addParams("item_id", complex.getItem_id());
            currentPageInfo.addParams("item_type", complex.getType());
            currentPageInfo.addParams("author_id", complex.getProfile().getUid());
        }
        return currentPageInfo;
    }

    @Override
    public void onStart() {
        ActivityLifecycleTracker.onActivityStart(this);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7366).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.ReplyDetailActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.ReplyDetailActivity", "onStart", false);
    }

    @Override
    public void onStop() {
        ActivityLifecycleTracker.onActivityStop(this);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is passed to the proxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7385).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.ReplyDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Renders the activity's replies list directly, one CommentItemHolder per reply, and forwards
     * track events to the activity.
     */
    private class CommentAdapter extends TrackAdapter {
        public static ChangeQuickRedirect patchRedirect;
        private ImpressionManager impressionManager;
        private AsyncLayoutInflater layoutInflater;

        public CommentAdapter(ITrackHandler nextHandler, ImpressionManager impressionManager) {
            setNextHandler(nextHandler);
            this.impressionManager = impressionManager;
            // The async inflater is shared by all holders created by this adapter.
            layoutInflater = new AsyncLayoutInflater(ReplyDetailActivity.this);
        }

        @Override
        public void handleTrackEvent(Event event) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{viewGroup, new Integer(viewType)}, this, patchRedirect, false, 7363);
            if (result.isSupported) {
                return (RecyclerView.ViewHolder) result.result;
            }

            // The container view is inflated at once; the async inflater is handed to the holder
            // with the activity and this adapter.
            LayoutInflater inflater = LayoutInflater.from(ReplyDetailActivity.this);
            return new CommentItemHolder(
                    inflater.inflate(R.layout.comment_item_container, viewGroup, false),
                    layoutInflater, ReplyDetailActivity.this, this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int i) {
            if (PatchProxy.proxy(new Object[]{baseHolder, new Integer(i)}, this, patchRedirect, false, 7361).isSupported) {
                return;
            }

            // Binds only positions inside the list, so a stale position after a removal is
            // skipped.
            if (replies.size() > i) {
                CommentItemHolder holder = (CommentItemHolder) baseHolder;
                // Each row gets its position, the reply, and the item's type, id and author id.
                holder.bind(new BaseViewComment.CommentItem(i, replies.get(i), true,
                        complex.getType(), complex.getItem_id(),
                        complex.getUid(), false, false), impressionManager, null);
            }
        }

        @Override
        public int getItemCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7364);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }

            // The count is read live from replies, which is why each change to that list is
            // followed by a notify call.
            return replies.size();
        }

        private void reportImpression(CommentItemHolder baseHolder) {
            if (PatchProxy.proxy(new Object[]{baseHolder}, this, patchRedirect, false, 7362).isSupported) {
                return;
            }

            // Comment and item ids are logged for the reply shown by the holder, and a set id is
            // added when the item belongs to a set.
            LogComment logComment = LogComment.create().setCommentID(baseHolder.getComment().getId())
                    .setCommentAuthorID(baseHolder.getComment().getUid());

            // log item
            LogItem logItem = LogItem.create().setItemID(complex.getItem_id())
                    .setItemAuthorID(complex.getUid())
                    .setItemType(complex.getType());
            if (complex.getSet_data() != null) {
                logItem.setSetID(complex.getSet_data().getItem_set_id());
            }

            // log gask
            LogGask logGask = null;
            // The group log object stays null when the item has no group, and is passed to the
            // event as is.
            if (complex.getGroup() != null) {
                logGask = LogGask.create().setGaskID(complex.getGroup().getGid())
                        .setGaskAuthorID(complex.getGroup().getUid());
            }

            // report
            Event event = Event.create("comment_impression")
                    .addLogObj(logComment)
                    .addLogObj(logItem)
                    .addLogObj(logGask);
            EventLogger.log(this, event);
        }
    }
}

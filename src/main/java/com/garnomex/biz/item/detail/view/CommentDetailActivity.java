/*
 * Shows a paged list of comments for one item, fetched from ItemApi through BCYCaller and held in
 * the comments list that the inner adapter reads directly. The item's Complex carries the total
 * reply count, and each change to the list also adjusts that count and pushes it to the top bar.
 * The list is changed by four sources: load-more paging, a sort change from EventCenter, a removal
 * from EventBus, and results from screens opened for a result. onCreate must run initArgs before
 * initUi and initData, because those read complex and loadComments returns early while adapter is
 * null. On back, the first commentLimit comments and the reply count go back to the caller.
 */
package com.garnomex.biz.item.detail.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.item.R;
import com.garnomex.biz.item.detail.view.holder.CommentItemHolder;
import com.garnomex.biz.item.detail.view.holder.CommentSortHolder2;
import com.garnomex.biz.item.event.EventCenter;
import com.garnomex.biz.item.event.EventData;
import com.garnomex.biz.item.event.EventObserver;
import com.garnomex.biz.item.network.ItemApi;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.comment.BaseViewComment;
import com.garnomex.commonbiz.comment.PositionedComment;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.EditCommentParam;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.text.TextUtils2;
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
import com.bytedance.article.common.impression.ImpressionManager;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.b;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

/**
 * Implements EventObserver so that EventCenter can deliver the sort-change event to onEvent.
 */
public class CommentDetailActivity extends BaseActivity implements EventObserver {
    /**
     * Result extras written by onBackPressed for the activity that called launch.
     */
    public static final String REPLY_LIST_EXTRA = "reply_list";
    public static final String REPLY_COUNT_EXTRA = "reply_count";
    private static final String KEY_REPLY_COUNT = "reply_count";
    private static final String COMPLEX_KEY = "complex";
    private static final String COMMENT_COUNT_KEY = "param_comment_count";
    /**
     * Set in onResume and read by reportStayTime, so each stay period starts at the last resume.
     */
    private long resumeTime;

    private SmartRefreshRecycleView refreshView;
    private RecyclerView recyclerView;
    private CommentSortHolder2 topBarHolder;
    private ActionBar actionBarHelper;
    private View actionBarView;

    private BcyProgress progress;

    private CommentAdapter adapter;

    /**
     * Caps how many comments onBackPressed returns, read from COMMENT_COUNT_KEY with a default of
     * 0, which returns an empty list.
     */
    private int commentLimit;
    private Complex complex;
    /**
     * The next page to request. A value of 1 means the response replaces the list, it rises only
     * after a non-empty page, and the sort-change event resets it.
     */
    private int pageNumber = 1;

    /**
     * Sent as the "sort" parameter; starts as "hot" and is replaced by the string carried in a
     * comment_refresh_event.
     */
    private String sortOrder = "hot";
    /**
     * Backing list shared with CommentAdapter, whose item count is this list's size, so each
     * change here is followed by a notify call.
     */
    private List<DetailComment> comments = new ArrayList<>();
    private CommentBar commentBar;

    /**
     * Starts the screen for a result with request code 203; the caller gets the reply list and
     * count that onBackPressed sets. Complex must be Serializable, because initArgs reads it back
     * with getSerializableExtra.
     */
    public static void launch(Activity activity, int replyCount, @NonNull Complex complex, int commentCount) {
        Intent intent = new Intent(activity, CommentDetailActivity.class);
        intent.putExtra(KEY_REPLY_COUNT, replyCount);
        intent.putExtra(COMPLEX_KEY, complex);
        intent.putExtra(COMMENT_COUNT_KEY, commentCount);
        activity.startActivityForResult(intent, 203);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_detail);
        // Arguments come first because initUi and loadComments dereference complex, and initUi
        // creates the adapter before initData so the first load is not skipped.
        initArgs();
        initProgressbar();
        initUi();
        initData();
        initAction();
        initActionbar();
        reportPageView();
        // Registration is needed for onCommentEvent to receive PositionedComment posts; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes onEvent to EventCenter so a sort change reloads the list.
        EventCenter.INSTANCE.addObserver(this);
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventCenter.INSTANCE.addObserver(this);
        // Logs the time since the last onResume each time the screen leaves the foreground.
        reportStayTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the comment editor opened by handleBottomAction with code 201: the new
        // DetailComment under "valueone" goes to the top of the list and the reply count rises by
        // one.
        if (requestCode == 201 && resultCode == 1999) {
            if (data == null) {
                return;
            }
            if (complex != null) {
                complex.setReply_count(complex.getReply_count() + 1);
                DetailComment leftComment = (DetailComment) data.getSerializableExtra("valueone");
                if (adapter != null) {
                    // The comment is put at index 0 and the view scrolls to position 0, so the new
                    // comment shows first and is visible.
                    comments.add(0, leftComment);
                    adapter.notifyDataSetChanged();
                    topBarHolder.setCommentCount(complex.getReply_count());
                }
                recyclerView.scrollToPosition(0);
            }
        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // Result for code 202 carries an edited or deleted comment and its position;
            // updateComment applies it.
            updateComment(data);

        } else if (requestCode == 200 && resultCode == 1999) {
            if (data == null) {
                return;
            }
            if (complex != null) {
                // Result for code 200 carries a reply to an existing comment; handleNewComment
                // attaches it to that comment.
                handleNewComment(data);
            }

        }

    }

    @Override
    public void onBackPressed() {

        Intent data = new Intent();

        // For example, with commentLimit 3 and 10 loaded comments, the first 3 are returned.
        // subList is only a view, so it is copied into an ArrayList to be put as a Serializable
        // extra.
        List<DetailComment> list = comments;
        if (comments.size() > commentLimit) {
            list = comments.subList(0, commentLimit);
        }
        ArrayList arrayList = new ArrayList(list);
        data.putExtra(REPLY_LIST_EXTRA, arrayList);

        // complex is dereferenced without a check here, so it must have been set by initArgs.
        data.putExtra(REPLY_COUNT_EXTRA, complex.getReply_count());
        setResult(Activity.RESULT_OK, data);

        super.onBackPressed();
    }

    @Override
    public void initArgs() {
        Intent args = getIntent();
        // complex is null if the extra is missing, which is why most callers check it before use.
        complex = (Complex) args.getSerializableExtra(COMPLEX_KEY);
        commentLimit = args.getIntExtra(COMMENT_COUNT_KEY, 0);
    }

    @Override
    public void initProgressbar() {

        progress = findViewById(R.id.common_progress);
        // Retry shows the loading state again and reloads the page at the current pageNumber,
        // which stays 1 after a failed first load.
        progress.setOnRetryListener(this::onRetryClick);
        progress.setState(ProgressState.ING);
    }

    private void onRetryClick(View view) {
        progress.setState(ProgressState.ING);
        initData();

    }

    @Override
    public void initUi() {
        commentBar = findViewById(R.id.comment_bar);
        actionBarView = findViewById(R.id.base_action_bar);
        refreshView = findViewById(R.id.recyclerview);
        // Layout and adapter go on the inner RecyclerView that the refresh wrapper exposes, not on
        // the wrapper itself.
        recyclerView = refreshView.recycleView;

        LinearLayoutManager layoutManager = new SafeLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Passing the activity as the next track handler chains the adapter's tracking to this
        // page.
        adapter = new CommentAdapter(this, new SimpleImpressionManager());
        recyclerView.setAdapter(adapter);
        topBarHolder = new CommentSortHolder2(findViewById(R.id.comment_top_bar), this);
        if (complex != null) {
            commentBar.updateHintText(CommentHintType.COMMENT, complex.getReply_count());
        }
    }


    @Override
    public void initData() {
        loadComments();
    }

    @Override
    public void initAction() {

        // Each load-more gesture fetches the page at pageNumber and appends it.
        refreshView.setOnLoadMoreListener((b) this::onRefresh);
        commentBar.setActionListener(this::handleBottomAction);
    }

    private void onRefresh(j refreshLayout) {
        loadComments();

    }

    /**
     * Returns Unit because the listener is a Kotlin function type. Only
     * "bottom_action_go_comment_and_edit" is handled. A logged-in user with a loaded item opens
     * the editor with request code 201, whose result onActivityResult handles; otherwise,
     * including when complex is null, the login page opens.
     */
    private Unit handleBottomAction(String action) {
        if ("bottom_action_go_comment_and_edit".equals(action)) {
            if (SessionManager.getInstance().isLogin()  && complex != null) {
                EditCommentParam param = new EditCommentParam();
                param.setItemType(complex.getType());
                param.setItemUid(complex.getUid());
                param.setItemId(complex.getItem_id());
                if (complex.getVideo_info() != null) {
                    param.setVideoDuration(complex.getVideo_info().getDuration());
                }
                CMC.getService(IItemService.class)
                        .goCommentEditActivity(this, param,
                                201);
            } else {
                CMC.getService(IAccountService.class)
                        .goLoginPage(this, "comment");
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public void initActionbar() {
        actionBarHelper = new ActionBar(this, actionBarView);
        actionBarHelper.setTitle((CharSequence) getString(R.string.all_comment));

    }

    @Override
    public void onEvent(EventData data) {
        // Only comment_refresh_event is handled. Its first argument is the new sort order, and
        // resetting pageNumber to 1 makes the next response replace the list.
        switch (data.getKey()) {
            case "comment_refresh_event":
                pageNumber = 1;
                sortOrder = (String) data.getArgs()[0];
                PageInfo pageInfo = getCurrentPageInfo();
                if (pageInfo != null) {
                    pageInfo.setBranchPage(!TextUtils2.isNonEmptyEqual(sortOrder, "").booleanValue() ? "new" : "hot");
                }
                loadComments();
                break;
            default:
        }
    }

    @Subscribe
    public void onCommentEvent(PositionedComment comment) {
        removeComment(comment.getPosition());
    }

    /**
     * Always adds one to the total reply count. When "valuetwo" is a valid index, the reply is
     * also put at the front of that comment's nested list: for example, a comment at index 2 with
     * comments_count 4 goes to 5 and shows the new reply first.
     */
    private void handleNewComment(Intent data) {
        complex.setReply_count(complex.getReply_count() + 1);

        DetailComment leftComment = (DetailComment) data.getSerializableExtra("valueone");
        int index = data.getIntExtra("valuetwo", -1);
        if (adapter != null) {
            if (index != -1 && (index >= 0 && index < comments.size())) {
                DetailComment currentComment = comments.get(index);
                int count = currentComment.getComments_count();
                currentComment.setComments_count(count + 1);
                // This local list is the nested replies of one comment and hides the field of the
                // same name inside this method.
                List<DetailComment> comments = currentComment.getComments();
                // Comments that have no replies yet may hold a null list, so one is created and
                // set on the comment before adding.
                if (comments == null) {
                    comments = new ArrayList<>();
                    currentComment.setComments(comments);
                }
                comments.add(0, leftComment);
            }
            // The top bar gets the new total even when the index was out of range and no nested
            // list changed.
            topBarHolder.setCommentCount(complex.getReply_count());
            adapter.notifyItemChanged(index);
        }
    }


    /**
     * Requests one page with the session token, the item id, pageNumber and sortOrder. It returns
     * with no request if the adapter is not yet created or the API service is unavailable.
     */
    private void loadComments() {
        if (adapter == null) {
            return;
        }
        ItemApi api = BCYCaller.getService(ItemApi.class);
        if (api == null) {
            return;
        }
        BCYCaller.call(api.getItemReply(SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                        .addParams("item_id", complex.getItem_id())
                        .addParams("", pageNumber)
                        .addParams("sort", sortOrder)),
                new BCYDataCallback() {
                    @Override
                    public void onDataResult(Object result) {
                        handleComments((List<DetailComment>) result);
                    }

                    public void handleComments(List<DetailComment> result) {
                        // A null or empty page is taken as the end of the list, so load-more is
                        // closed and pageNumber does not advance.
                        if (result == null || result.isEmpty()) {
                            refreshView.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // On the first page the old list is cleared before startPosition is read,
                        // so startPosition is 0 there and the size before appending on later
                        // pages.
                        if (pageNumber == 1) {
                            comments.clear();
                        }
                        int startPosition = comments.size();
                        comments.addAll(result);
                        // Only the first page does a full refresh, scrolls to the top and hides
                        // the loading view; later pages only notify an inserted range.
                        if (pageNumber == 1) {
                            adapter.notifyDataSetChanged();
                            topBarHolder.setCommentCount(complex.getReply_count());
                            recyclerView.scrollToPosition(0);
                            progress.setState(ProgressState.DONE);
                        } else {
                            adapter.notifyItemRangeInserted(startPosition + 1, result.size());
                            topBarHolder.setCommentCount(complex.getReply_count());

                        }
                        refreshView.finishLoadMore();
                        // The page counter moves only after a non-empty page is applied, so after
                        // the first page the next request asks for page 2.
                        pageNumber++;
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        // A first-page failure shows the retry state and closes load-more. A later
                        // failure marks that load as failed and leaves pageNumber unchanged, so
                        // the next load-more asks for the same page again.
                        if (pageNumber == 1) {
                            progress.setState(ProgressState.FAIL);
                            refreshView.finishLoadMoreWithNoMoreData();

                        } else {
                            refreshView.finishLoadMore(false);

                        }
                    }
                });
    }

    /**
     * The edited comment comes under "valueone" and its position under "valuetwo". A missing
     * comment or a negative position changes nothing.
     */
    private void updateComment(Intent data) {
        DetailComment newComment = (DetailComment) data.getSerializableExtra("valueone");
        int commentIndex = data.getIntExtra("valuetwo", -1);
        if (newComment == null) {
            return;
        }
        if (commentIndex >= 0) {
            // remove comment
            if (newComment.isIs_delete()) {
                // A comment flagged as deleted is removed instead of replaced, which also lowers
                // the reply count in removeComment.
                removeComment(commentIndex);
                return;
            }
            if (complex != null) {
                // The editor reports how many replies it added, with a default of 0, and that
                // number is added to the total even when the position is past the end of the list.
                int addCommentCount = data.getIntExtra("add_comment_count", 0);
                complex.setReply_count(complex.getReply_count() + addCommentCount);
                if (commentIndex < comments.size()) {
                    comments.set(commentIndex, newComment);
                    adapter.notifyDataSetChanged();
                    topBarHolder.setCommentCount(complex.getReply_count());
                }
            }
        }
    }

    /**
     * Positions outside the list, for example a stale event position after earlier removals, are
     * ignored.
     */
    private void removeComment(int index) {
        if (comments == null || comments.isEmpty() || index >= comments.size() || index < 0) {
            return;
        }

        int itemCommentSize = comments.get(index).getComments_count();
        comments.remove(index);
        // A removed comment takes its replies with it: a comment with comments_count 3 lowers
        // reply_count by 4.
        complex.setReply_count(complex.getReply_count() - itemCommentSize - 1);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            topBarHolder.setCommentCount(complex.getReply_count());
        }

    }

    private void reportStayTime() {
        // Milliseconds since the last onResume, sent with the item author's id.
        long stayTime = System.currentTimeMillis() - resumeTime;
        Event event = Event.create("comment_section_impression_staytime")
                .addParams("stay_time", stayTime)
                .addParams("author_id", complex.getUid())
                ;
        // Group ids are added only when the item belongs to a group.
        if(complex.getGroup() != null){
            event.addParams("group_ask_id",complex.getGroup().getGid())
                    .addParams("gask_author_id",complex.getGroup().getUid());
        }
        EventLogger.log(this, event);
    }

    private void reportPageView() {
        // Logged once per creation from onCreate.
        Event event = Event.create("go_comment_list");
        EventLogger.log(this, event);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // The PageInfo is created once with branch "hot", and the item parameters are added again
        // on every call while complex is set. getProfile must not be null here.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("comment_list");
            currentPageInfo.setBranchPage("hot");
        }
        if (complex != null) {
            currentPageInfo.addParams("item_id", complex.getItem_id());
            currentPageInfo.addParams("item_type", complex.getType());
            currentPageInfo.addParams("author_id", complex.getProfile().getUid());
        }
        return currentPageInfo;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Reads the activity's comments and complex directly, so it must only be bound after initArgs
     * has run. All rows use one view type.
     */
    private class CommentAdapter extends TrackAdapter {
        private ImpressionManager impressionManager;
        private AsyncLayoutInflater layoutInflater;

        CommentAdapter(ITrackHandler next, ImpressionManager impressionManager) {
            super();
            setNextHandler(next);
            this.impressionManager = impressionManager;
            // One async inflater is shared by all holders, while each row container is inflated
            // synchronously in onCreateViewHolder.
            layoutInflater = new AsyncLayoutInflater(CommentDetailActivity.this);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(CommentDetailActivity.this);
            View itemView = inflater.inflate(R.layout.comment_item_container, parent, false);
            return new CommentItemHolder(itemView,layoutInflater, CommentDetailActivity.this,this);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binding is skipped for a position past the end of the list, which can happen while a
            // notify call is still pending.
            if (comments.size() > position) {
                ((CommentItemHolder) holder).bind(new BaseViewComment.CommentItem(position, comments.get(position),
                        true,
                        complex.getType(),
                        complex.getItem_id(),
                        complex.getUid(),
                        false,
                        false), impressionManager,null);
            }

        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public void handleTrackEvent(@NotNull Event event) {

        }

        private void logCommentImpression(CommentItemHolder holder) {
            LogComment comment = LogComment.create().setCommentID(holder.getComment().getId()).setCommentAuthorID(holder.getComment().getUid());
            LogItem item = LogItem.create().setItemID(complex.getItem_id()).setItemAuthorID(complex.getUid()).setItemType(complex.getType());
            if (complex.getSet_data() != null) {
                item.setSetID(complex.getSet_data().getItem_set_id());
            }

            LogGask gask = complex.getGroup() != null ? LogGask.create().setGaskID(complex.getGroup().getGid()).setGaskAuthorID(complex.getGroup().getUid()) : null;

            EventLogger.log(this, Event.create("comment_impression").addLogObj(comment).addLogObj(item).addLogObj(gask));
        }
    }

}

/*
 * Shows one novel chapter and its comments. It POSTs the chapter's wp_id/rp_id, routes the reply
 * by its result code, then fills the header, content, title and bottom-bar presenters from the
 * parsed Novel. After that it pages in comments. Chapter switches, a posted comment and returns
 * from the profile or share screens reuse the same Novel, DetailType and paging fields, so the
 * next page-1 comment result either merges into or replaces the list. The order of calls in
 * onCreate matters: the theme comes before the layout, detailType before the adapter, and the
 * loader before the first request.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.helper.detail.DetailTypeHelper;
import com.calvito.bcywebview.base.helper.detail.RecommendHelper;
import com.calvito.bcywebview.biz.main.community.action.follow.FollowRequestHelper;
import com.calvito.bcywebview.base.view.dialog.ChargeResultDialog;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.circles.base.CircleWorkActivity;
import com.calvito.bcywebview.biz.detail.EditActivity;
import com.calvito.bcywebview.biz.detail.action.TimelineActionLoader;
import com.calvito.bcywebview.biz.detail.charge.ChargeSelectActivity;
import com.calvito.bcywebview.biz.detail.comment.CommentListHelper;
import com.calvito.bcywebview.biz.detail.comment.DetailCommentAdapter;
import com.calvito.bcywebview.biz.detail.noveldetail.NovelIndexActivity;
import com.calvito.bcywebview.biz.detail.noveldetail.NovelSeriesHelper;
import com.calvito.bcywebview.biz.detail.noveldetail.presenter.BottomBarPresenter;
import com.calvito.bcywebview.biz.detail.noveldetail.presenter.LockedPresenter;
import com.calvito.bcywebview.biz.detail.noveldetail.presenter.NeedFansPresenter;
import com.calvito.bcywebview.biz.detail.noveldetail.presenter.NovelContentPresenter;
import com.calvito.bcywebview.biz.detail.noveldetail.presenter.TitleBarPresenter;
import com.calvito.bcywebview.biz.login.LoginActivity;
import com.calvito.bcywebview.biz.pc.zone.NewPersonActivity;
import com.calvito.bcywebview.biz.post.write.EditArticleActivity;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpActionHelper;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.PostActionHelper;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.garnomex.lib.base.sp.SPHelper;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.google.gson.Gson;

import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.TagDetail;
import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.Novel;
import de.greenrobot.daoexample.model.Role;
import de.greenrobot.daoexample.model.Timeline;
import de.greenrobot.daoexample.model.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小说详情页面
 */
public class NovelDetailActivity extends BaseActivity {

    /**
     * onActivityResult reloads the whole detail for this request code whatever the result code is,
     * so a follow done on the profile screen can unlock a needs-fans chapter.
     */
    public static final int REQUEST_PERSON = 110;
    /**
     * Only result code 1999 for this request counts as a posted comment; it bumps the reply count
     * and reloads page 1.
     */
    public static final int REQUEST_EDIT_COMMENT = 111;
    /**
     * Result code from ShareActivity that restarts this screen for the same detailType; 2001
     * finishes it instead.
     */
    private static int shareResultRepost = 1000;
    private static int shareRequestCode = 2000;
    protected DetailType detailType;
    /**
     * Shared by reference with the adapter and the comment menu helper, so it is changed in place
     * and followed by notifyDataSetChanged rather than replaced.
     */
    List<DetailComment> comments = new ArrayList<DetailComment>();
    /**
     * One-based comment page. When it is 1, onCommentsLoaded prepends and de-duplicates; for any
     * other value it appends.
     */
    int pageIndex = 1;
    ListView contentList;
    /**
     * Stays null until a code 1 or 4010 response is parsed; most action methods dereference it
     * without a check.
     */
    Novel novel;
    LoadingHelper progressLoader;
    DetailCommentAdapter commentAdapter;

    NovelContentPresenter novelContentPresenter;

    InfoHeaderPresenter infoHeaderPresenter;

    ContentHeaderPresenter contentHeaderPresenter;
    BottomBarPresenter bottomBarPresenter;
    TitleBarPresenter titleBarPresenter;
    NeedFansPresenter needFansPresenter;
    LockedPresenter lockedPresenter;

    /**
     * 小说内容
     */
    private View novelContentView;
    private View detailHeadView;
    private View titleBar;
    private View bottomBar;
    /**
     * Only ever set to true, in openShare, when the logged-in user's uid matches the author's; it
     * drives the delete button on the share screen.
     */
    private boolean isOwner;
    /**
     * Raised on a chapter switch so the next page-1 result wipes the previous chapter's comments
     * instead of merging them; it is lowered as soon as it is used.
     */
    private boolean clearOnRefresh;
    /**
     * This flag and a sourceTag of "fromComment" each ask for one scroll to the comments after the
     * next load; both are cleared once that scroll happens.
     */
    private boolean fromPushSource;
    private String sourceTag = "";

    private RequestQueue volleyQueue;

    /**
     * Raised by loadComments and lowered at the end of onCommentsLoaded.
     */
    boolean loadingComments;
    /**
     * Set only for type-10 loads, from the last comment's is_end or true on an empty page; cleared
     * on a chapter switch.
     */
    boolean reachedEnd;
    /**
     * Raised before each bar animation starts; each animation gets its own listener bound to this
     * activity.
     */
    boolean titleAnimating;
    boolean bottomAnimating;
    /**
     * In-flight guards: while one is true, another series-subscribe or like tap is ignored, so
     * repeated taps send no duplicate requests.
     */
    boolean seriesRequestInFlight;
    boolean dingRequestInFlight;
    boolean unusedFlagT = true;
    boolean unusedFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView, or the inflated layout would not pick up
        // the day/night style.
        applyTheme();
        setContentView(R.layout.newnoveldetail_layout);

        // initData must come first because initViews passes detailType to the comment adapter.
        initData();
        initViews();
        initProgress();

        bindScrollListener();
        // Runs last because its listeners use the presenters and progressLoader created above.
        loadNovelDetail();
    }

    /**
     * 初始化列表、头部视图和各个Presenter
     */
    protected void initViews() {


        // Two header views are added before the adapter: the info header first, then the novel
        // content. List position 2 is therefore the first comment row, which scrollToContentTop
        // relies on.
        contentList = (ListView) findViewById(R.id.listview_novel_detail);

        titleBar = findViewById(R.id.rl_title_top);
        bottomBar = findViewById(R.id.rl_bottom);

        needFansPresenter = new NeedFansPresenter(this,
                findViewById(R.id.ll_needfans));
        lockedPresenter = new LockedPresenter(this, findViewById(R.id.ll_detail_locked));

        detailHeadView = LayoutInflater.from(this).inflate(R.layout.detail_head, contentList, false);
        contentList.addHeaderView(detailHeadView);

        novelContentView = LayoutInflater.from(this).inflate(R.layout.novel_detail_content, contentList, false);
        contentList.addHeaderView(novelContentView);

        // The adapter takes the comments list and detailType itself, not copies of them.
        commentAdapter = new DetailCommentAdapter(this, comments, detailType);
        commentAdapter.attachListView(contentList);
        contentList.setAdapter(commentAdapter);
        contentList.setFastScrollEnabled(false);

        // Content, info, bottom-bar and title presenters stay empty until refreshViews hands them
        // a Novel.
        contentHeaderPresenter = new ContentHeaderPresenter(this, novelContentView);
        infoHeaderPresenter = new InfoHeaderPresenter(this, detailHeadView);

        bottomBarPresenter = new BottomBarPresenter(this, bottomBar);
        titleBarPresenter = new TitleBarPresenter(this, titleBar);
        novelContentPresenter = new NovelContentPresenter(this, novelContentView);

    }

    protected void bindScrollListener() {
        // The listener receives the activity so it can call the show/hide bar methods as the list
        // scrolls.
        contentList.setOnScrollListener(new ListScrollListener(this));
    }


    /**
     * 隐藏Title Bar的动画
     */
    protected void hideTitleBar() {
        // Animates translationY to 60dp (converted to pixels) over 200 ms; showTitleBar animates
        // it back to 0.
        titleAnimating = true;
        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(titleBar, "translationY",
                UIUtils.dip2px(60, this));
        titleAnim.addListener(new HideTitleAnimListener(this));
        titleAnim.setDuration(200).start();
    }

    /**
     * 显示Title Bar的动画
     */
    protected void showTitleBar() {
        titleAnimating = true;
        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(titleBar, "translationY", 0);
        titleAnim.addListener(new ShowTitleAnimListener(this));
        titleAnim.setDuration(200).start();
    }

    void showBottomBar() {
        // Same 200 ms pattern as the title bar, returning the bottom bar's translationY to 0.
        bottomAnimating = true;
        ObjectAnimator title = ObjectAnimator.ofFloat(bottomBar, "translationY", 0);
        title.addListener(new ShowBottomAnimListener(this));
        title.setDuration(200).start();
    }

    /**
     * 隐藏Bottom Bar的动画
     */
    final void hideBottomBar() {
        // The bottom bar is moved by 66dp rather than the title bar's 60dp.
        bottomAnimating = true;
        ObjectAnimator bottom = ObjectAnimator.ofFloat(bottomBar, "translationY",
                UIUtils.dip2px(66, this));
        bottom.addListener(new HideBottomAnimListener(this));
        bottom.setDuration(200).start();
    }

    @Override
    protected void initData() {
        volleyQueue = RequestQueueProvider.getQueue(this);
        Intent startData = getIntent();
        // The type gets timeline type 306 before the intent's values are read into it.
        detailType = new DetailType();
        detailType.setTimelineType(306);
        DetailTypeHelper.readFromIntent(detailType, startData);

        // The tag is only replaced when the extra is non-empty, so it otherwise stays "".
        if (!TextUtils.isEmpty(startData.getStringExtra("valueone"))) {
            sourceTag = startData.getStringExtra("valueone");
        }
        fromPushSource = startData.getBooleanExtra("pushSource", false);
    }

    protected void initProgress() {
        View loadingBar = findViewById(R.id.base_progressbar);
        progressLoader = new LoadingHelper(loadingBar);
        // The retry listener lets the error state shown by dismissLoading re-run the request.
        progressLoader.setRetryListener(new ProgressRetryListener(this));

        progressLoader.showLoading();
    }

    protected void loadNovelDetail() {
        // 请求参数：token（已登录时）、wp_id、rp_id
        List<HttpParam> httpParams = new ArrayList<HttpParam>();
        // A token is sent only when logged in, so anonymous users can still request the detail.
        if (UserManager.isLogin(this)) {
            httpParams.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        }
        httpParams.add(new HttpParam("wp_id", detailType.getWp_id()));
        httpParams.add(new HttpParam("rp_id", detailType.getRp_id()));

        HashMap<String, String> paramsMap = HttpUtils.toParamMap(httpParams);

        String url = "https://api.app-host.example/api/" + ApiEndpoints2.getNovelDetailPath();
        NovelDetailErrorListener errorResponse = new NovelDetailErrorListener(this);
        NovelDetailSuccessListener successResponse = new NovelDetailSuccessListener(this);
        // The ApiRequest wraps both listeners and is passed to the HttpRequest; only the
        // HttpRequest goes on the queue, as a POST carrying the same parameter map.
        ApiRequest currentRequest =
                new ApiRequest(successResponse, errorResponse, url, this, paramsMap);
        HttpRequest httpRequest =
                new HttpRequest(Request.Method.POST, url, paramsMap, successResponse, currentRequest);
        volleyQueue.add(httpRequest);
    }

    final void dismissLoading() {
        // Moves the loader into its error state, from which its retry listener can reload.
        progressLoader.showError();
    }

    /**
     * Code 1 parses and binds the chapter, then loads comments. 120 and 140 show "not exist", 4000
     * shows the body as a message, 4010 parses the novel and shows the needs-fans panel, and 4050
     * shows the locked panel without parsing. Any other code falls to the retryable error state. A
     * JSONException from the 4010 branch propagates to the caller.
     */
    void dispatchResponse(int code, String response) throws JSONException {
        switch (code) {
            case 1:
                parseNovel(response);
                bindNovelData(response);
                break;
            case 120:
            case 140:
                // 判断内容是否存在
                showContentNotExist();
                break;
            case 4000:
                // 错误信息
                showError(response);
                break;
            case 4010:
                // 未关注用户
                parseNovel(response);
                handleNeedFans(response);
                break;
            case 4050:
                // 加密作品
                showLockedState(4050);
                break;
            default:
                dismissLoading();
                break;
        }
    }

    /**
     * 该小说被锁，显示受限提示
     */
    private void showLockedState(int i) {
        // 无权查看
        bottomBar.setVisibility(View.GONE);
        contentList.setVisibility(View.GONE);

        // On the 4050 path no novel is parsed, so this passes whatever novel is already held,
        // possibly null.
        lockedPresenter.bindNovel(novel);
        lockedPresenter.setLockCode(i);
        progressLoader.hideLoading();
    }

    private void showError(String response) {
        progressLoader.showErrorMessage(response);
    }

    private void handleNeedFans(String response) throws JSONException {
        // The response's "data" field is read as the text for the toast; getString throws if it is
        // missing.
        JSONObject needFansJson = new JSONObject(response);
        // 弹窗说明
        MyToast.show(this, needFansJson.getString("data"));

        // The needs-fans panel replaces the content, so the list and bottom bar are hidden just as
        // in the locked state.
        needFansPresenter.bind(needFansJson);

        bottomBar.setVisibility(View.GONE);
        contentList.setVisibility(View.GONE);

        progressLoader.hideLoading();
    }

    private void showContentNotExist() {
        progressLoader.showErrorMessage(getString(R.string.content_not_exist));
    }

    /**
     * Comments load only for an unlocked chapter; a locked one returns early after showing the
     * locked panel.
     */
    private void bindNovelData(String response) {
        // 填充页面
        // 1. 判断是否是加密作品
        if (novel.getLock() == null) {
            buildRelaTags();
            refreshViews();
        } else {
            showLockedState(1);
            return;
        }
        loadComments();
    }

    /**
     * Puts the work circle first when wid is non-empty, then appends the post tags. For example, a
     * wid plus two tags gives three entries with the circle at index 0; with no wid and null tags
     * the list is empty.
     */
    private void buildRelaTags() {
        List<TagDetail> allTags = new ArrayList<TagDetail>();
        TagDetail circle = new TagDetail();

        if (!TextUtils.isEmpty(novel.getWid())) {
            circle.setType("work");
            circle.setName(novel.getPost_core().getName());
            circle.setIntro(novel.getPost_core().getIntro());
            circle.setWid(novel.getWid());
            circle.setCover(novel.getPost_core().getCover());
            allTags.add(circle);
        }
        if (novel.getPost_tags() != null) {
            allTags.addAll(novel.getPost_tags());
        }
        novel.setRela_circle(allTags);
    }

    private void scrollToContentTop() {
        // Position 2 skips both header views, and the 36dp offset leaves room above the first
        // comment.
        contentList.setSelectionFromTop(2, UIUtils.dip2px(36, this));
    }

    private void refreshViews() {
        // The adapter gets the author uid before the presenters bind, so author comments can be
        // told apart.
        commentAdapter.setAuthorUid(novel.getUid());
        bottomBar.setVisibility(View.VISIBLE);
        contentList.setVisibility(View.VISIBLE);

        contentHeaderPresenter.bindNovel(novel);
        bottomBarPresenter.bindNovel(novel);
        titleBarPresenter.bindNovel(novel);
        infoHeaderPresenter.bindNovel(novel);
    }

    private void parseNovel(String response) {
        // The whole response body is mapped onto Novel with a fresh Gson; malformed JSON throws a
        // Gson JsonSyntaxException.
        novel = new Gson().fromJson(response, Novel.class);
    }

    /**
     * 评论内容加载
     */
    public void loadComments() {
        loadingComments = true;
        // Type 10 is the load type that also updates reachedEnd in onCommentsLoaded.
        loadCommentPage(10);
    }


    /**
     * 加载评论。
     *
     * @param type 加载类型，为 10 时更新是否已到末页
     */
    public void loadCommentPage(int type) {
        // A new callback and helper are created per request; the type travels through the callback
        // back into onCommentsLoaded.
        CommentPageCallback loadFinish = new CommentPageCallback(this, type);
        CommentListHelper commentLoader = new CommentListHelper(this, loadFinish);
        commentLoader.loadComments(detailType, pageIndex, type);
    }

    /**
     * @param dataList 一次获取的评论数据
     */
    void onCommentsLoaded(List<DetailComment> dataList, int type) {
        // Page 1 example: the list holds [A, B] and the page returns [B, C]. Entries equal to
        // existing ones (by DetailComment.equals) are dropped, leaving [C], which is inserted at
        // the front to give [C, A, B]. With clearOnRefresh set, the list is emptied first, giving
        // [B, C].
        int size = dataList.size();

        if (type == 10) {
            // 是否到达最后一页由最后一条评论的 is_end 标记
            if (0 < size) {
                reachedEnd = dataList.get(size - 1).is_end();
            } else {
                reachedEnd = true;
            }
        }

        if (pageIndex == 1) {
            if (clearOnRefresh) {
                clearOnRefresh = false;
                comments.clear();
            }
            dataList.removeAll(comments);
            comments.addAll(0, dataList);
        } else {
            comments.addAll(dataList);
        }

        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }

        // One-shot scroll for pushes or a just-posted comment; clearing both values keeps later
        // loads from jumping again.
        if (fromPushSource || "fromComment".equals(sourceTag)) {
            sourceTag = "";
            fromPushSource = false;
            scrollToContentTop();
        }

        loadingComments = false;
        progressLoader.hideLoading();
    }

    /**
     * 打开wp 圈子
     */
    public void openCircleWork() {
        IntentUtils.start(this, CircleWorkActivity.class, novel.getWork(), novel.getWid());
    }

    /**
     * 跳转到设定集
     */
    public void openNovelIndex() {
        // The index screen opens only when the set has a non-empty id; otherwise the tap does
        // nothing.
        if (!TextUtils.isEmpty(novel.getSet_data().getItem_set_id())) {
            IntentUtils
                    .start(this, NovelIndexActivity.class, novel.getSet_data().getItem_set_id());
        }
    }

    /**
     * 关注/订阅 设定集
     * 传入isDoFollow参数，控制订阅或退订
     */
    public void toggleSeriesSubscribe(boolean isDoFollow) {
        // The guard is raised before the request and passed along with the follow direction to the
        // callback.
        if (!seriesRequestInFlight) {
            seriesRequestInFlight = true;
            NovelSeriesHelper.setSubscribed(this, isDoFollow, novel.getSet_data().getItem_set_id(),
                    new FollowCallback(this, isDoFollow));
        }
    }

    public void openPrevChapter() {
        // A chapter is followed only if its item id is non-null, non-empty and not "0". Paging,
        // end state and the comment list are reset and the list is scrolled to the top before
        // rp_id changes, so the reload starts clean.
        if (novel.getSet_data().getSet_post_prev() != null
                && !TextUtils.isEmpty(novel.getSet_data().getSet_post_prev().getItem_id())
                && !novel.getSet_data().getSet_post_prev().getItem_id().equals("0")) {
            progressLoader.showLoading();
            pageIndex = 1;
            reachedEnd = false;
            clearOnRefresh = true;
            contentList.setSelection(0);
            detailType.setRp_id(novel.getSet_data().getSet_post_prev().getItem_id());
            loadNovelDetail();
        }

    }

    public void openNextChapter() {
        // Mirrors openPrevChapter using the next-chapter link.
        if (novel.getSet_data().getSet_post_next() != null
                && !TextUtils.isEmpty(novel.getSet_data().getSet_post_next().getItem_id())
                && !novel.getSet_data().getSet_post_next().getItem_id().equals("0")) {
            progressLoader.showLoading();
            pageIndex = 1;
            reachedEnd = false;
            clearOnRefresh = true;
            contentList.setSelection(0);
            detailType.setRp_id(novel.getSet_data().getSet_post_next().getItem_id());
            loadNovelDetail();
        }
    }


    public void openCharge() {
        Intent intent = new Intent(this, ChargeSelectActivity.class);
        // Request code 113 pairs with result 2135 in onActivityResult, which records the purchase.
        intent.putExtra("post_id", novel.getRp_id());
        intent.putExtra("uid", novel.getUid());
        intent.putExtra("type", "novel");
        intent.putExtra("content", novel.getPayment().getIntro());
        startActivityForResult(intent, 113);
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    public void openAuthorProfile() {
        // Each link in the chain is checked, so a tap before the profile has loaded does nothing.
        if (novel != null && novel.getProfile() != null &&
                !TextUtils.isEmpty(novel.getProfile().getUid())) {
            Intent intent = new Intent(this, NewPersonActivity.class);
            intent.putExtra("valueone", novel.getProfile().getUid());

            startActivityForResult(intent, REQUEST_PERSON);
        }
    }

    /**
     * 用户关注或者取消关注
     * @param isDoFollow 传入关注或取消关注标识
     */
    public void toggleFollowAuthor(boolean isDoFollow) {
        FollowAuthorCallback commitCallback = new FollowAuthorCallback(this, isDoFollow);

        // The action string is "dofollow" or "unfollow" depending on the flag, and the callback
        // receives the same flag.
        FollowRequestHelper.request(this, isDoFollow ? "dofollow" : "unfollow", novel.getProfile().getUid(),
                commitCallback, null);
    }


    public void confirmDelete() {
        DeleteConfirmListener doDelete = new DeleteConfirmListener(this);

        DeleteCancelListener cancel = new DeleteCancelListener(this);

        // Deletion runs only through the positive button's listener; cancel goes to its own
        // listener.
        AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setMessage(getString(R.string.confrim_to_delete))
                .setPositiveButton(getString(R.string.mydialog_delete), doDelete)
                .setNegativeButton(getString(R.string.mydialog_cancel), cancel).create().show();
    }

    public void deleteNovel() {
        DeleteSuccessListener success = new DeleteSuccessListener(this);
        DeleteErrorListener error = new DeleteErrorListener(this);

        // This uses the queue fetched from RequestQueueProvider at call time, not the stored
        // volleyQueue field.
        HttpActionHelper.deleteTimeline(this, RequestQueueProvider.getQueue(this), success, error,
                buildTimeline());
    }

    private Timeline buildTimeline() {
        // post_id is filled with the rp_id, and the type is 306, matching the default set in
        // initData.
        Timeline nTimeline = new Timeline();
        nTimeline.setWp_id(novel.getWp_id());
        nTimeline.setRp_id(novel.getRp_id());
        nTimeline.setPost_id(novel.getRp_id());
        nTimeline.setTimelineType(306);
        return nTimeline;
    }

    public void openEditor() {
        Intent intent = new Intent();

        // The editor gets a fresh DetailType built from the novel, not the screen's own
        // detailType.
        DetailType nType = new DetailType();
        nType.setTimelineType(306);
        nType.setWp_id(novel.getWp_id());
        nType.setRp_id(novel.getRp_id());
        intent.putExtra("edit_data", nType);
        intent.setClass(this, EditArticleActivity.class);
        startActivity(intent);
    }

    public void openTimelineDialog() {
        TimelineCallback dialogFinish = new TimelineCallback(this);

        // The shared Timeline from buildTimeline feeds the action dialog, and the callback routes
        // its result back to this activity.
        TimelineActionLoader currentDialog = new TimelineActionLoader(this, dialogFinish);
        currentDialog.load(buildTimeline());
    }

    /**
     * 点赞
     */
    public void toggleDing() {
        if (!dingRequestInFlight) {
            dingRequestInFlight = true;
            DingSuccessListener success = new DingSuccessListener(this);
            DingErrorListener error = new DingErrorListener(this);

            // have_ding picks the call: like when it is not set, cancel-like when it is. Both use
            // the screen's queue and detailType.
            if (!novel.isHave_ding()) {
                PostActionHelper.like(this, volleyQueue, success, error, detailType);
            } else {
                PostActionHelper.cancelLike(this, volleyQueue, success, error, detailType);
            }
        }
    }

    /**
     * 打开评论
     *
     * @param userName 需要回复某用户时的用户名。为空则评论作品而非回复。
     */
    public void openCommentEditor(String userName, String commentContent) {
        // Without a novel the editor starts with no extras. For a reply, "uName" is put again,
        // which overwrites the author name put by fillCommentIntent, and comment_type 2 is added.
        Intent intent = new Intent(this, EditActivity.class);
        if (novel != null) {
            fillCommentIntent(intent);
            if (!TextUtils.isEmpty(userName)) {
                intent.putExtra("uName", userName);
                intent.putExtra("comment_type", 2);
                intent.putExtra("content", commentContent);
            }
        }
        startActivityForResult(intent, REQUEST_EDIT_COMMENT);
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    private void fillCommentIntent(Intent intent) {
        if (novel != null) {
            intent.putExtra("commentNum", novel.getReply_count());
            intent.putExtra("uName", novel.getProfile().getUname());
            intent.putExtra("uid", novel.getUid());
            DetailTypeHelper.writeToIntent(intent, detailType);
        }
    }

    /**
     * 打开分享
     */
    public void openShare() {
        // Ownership is worked out here, just before sharing, because the share screen offers
        // delete only to the author.
        if (UserManager.isLogin(this) && StringUtils.isEqual(
                novel.getUid(), UserManager.getCurrentUser(this).getUid())) {
            isOwner = true;
        }

        Timeline nTimeline = new Timeline();
        nTimeline.setContentAddress(novel.getCover());
        nTimeline.setTitle(novel.getTitle());
        nTimeline.setOUName(novel.getProfile().getUname());
        nTimeline.setTimelineType(306);
        nTimeline.setRp_id(detailType.getRp_id());
        nTimeline.setWp_id(detailType.getWp_id());
        nTimeline.setUid(novel.getUid());
        nTimeline.setTags(novel.getPost_tags());
        nTimeline.setWork(novel.getWork());

        ArrayList<String> roleNames = new ArrayList<String>();
        // Character role names are copied into a plain string list; getProperties() and its
        // character list are dereferenced without a check.
        for (Role r : novel.getProperties().getCharacter()) {
            roleNames.add(r.getRole_name());
        }
        nTimeline.setOriginalRoleNames(roleNames);

        Intent intent = new Intent();
        intent.setClass(this, ShareActivity.class);
        intent.putExtra("showDelBtn", isOwner);
        intent.putExtra("timeline", nTimeline);
        startActivityForResult(intent, shareRequestCode);
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    /**
     * 推荐、取消推荐
     */
    public void toggleRecommend() {
        // Logged-out users are sent to login and no request is made. Otherwise the current
        // have_tuijian value is passed so the helper can recommend or withdraw.
        if (!UserManager.isLogin(this)) {
            IntentUtils.startActivity(this, LoginActivity.class);
        } else {
            RecommendHelper.recommend(this, volleyQueue, detailType,
                    novel.getHave_tuijian(), new RecommendCallback(this));
        }
    }

    /**
     * At most three top users are kept. With three or more, the third entry's uid and avatar are
     * overwritten; otherwise the buyer is appended. The buyer count is a string: empty becomes
     * "1", "41" becomes "42", and a non-numeric value makes parseInt throw.
     */
    private void addTopUser(UserDetail user) {
        List<UserDetail> userList = novel.getPayment().getTop_users();
        if (userList.size() >= 3) {
            userList.get(2).setUid(user.getUid());
            userList.get(2).setAvatar(user.getAvatar());
        } else {
            userList.add(user);
        }
        int newUserCount = TextUtils.isEmpty(novel.getPayment().getUser_count()) ? 1
                : Integer.parseInt(novel.getPayment().getUser_count()) + 1;    // 更新购买总人数
        novel.getPayment().setUser_count(String.valueOf(newUserCount));


        contentHeaderPresenter.refreshPayUsers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PERSON) {
            // The needs-fans panel is hidden and the detail reloaded on return from the author
            // profile, whatever the result code.
            needFansPresenter.hide();
            progressLoader.showLoading();
            loadNovelDetail();
        } else if (requestCode == REQUEST_EDIT_COMMENT && resultCode == 1999) {

            pageIndex = 1;
            sourceTag = "fromComment";
            progressLoader.showLoading();
            // The count is kept as a string, so "5" becomes "6"; the bottom bar is rebound to show
            // it before the comments reload, and sourceTag makes that load scroll to the comments.
            novel.setReply_count("" + (Integer.valueOf(novel.getReply_count()) + 1));

            bottomBarPresenter.bindNovel(novel);
            loadComments();

        } else if (requestCode == shareRequestCode) {

            // 2001 closes this screen; shareResultRepost relaunches it for the same chapter.
            if (resultCode == 2001) {

                finish();

            } else if (resultCode == shareResultRepost) {

                restartSelf();
            }
        } else if (requestCode == 113 && resultCode == 2135) {

            // The charge screen returns the buyer as a Serializable "userdetail"; "under_700"
            // defaults to true if it is absent.
            UserDetail userDetail = (UserDetail) data.getSerializableExtra("userdetail");
            addTopUser(userDetail);
            boolean under700 = data.getBooleanExtra("under_700", true);
            ChargeResultDialog currentDialog = new ChargeResultDialog(this, R.style.Dialog);
            currentDialog.setUnder700(under700);
            currentDialog.setOnConfirmListener(new ChargeDialogListener(this));
            currentDialog.show();
        }
    }

    private void restartSelf() {
        // FLAG_ACTIVITY_CLEAR_TOP with the current detailType brings up this screen for the same
        // chapter.
        Intent self = new Intent(getContext(), NovelDetailActivity.class);
        self.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        DetailTypeHelper.writeToIntent(self, detailType);
        startActivity(self);
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    /**
     * 展示评论操作菜单
     */
    public void showCommentMenu(final int pos) {
        // The helper receives the live comments list and detailType, and show() gets the author
        // uid alongside the tapped position.
        CommentMenuHelper contextMenu =
                new CommentMenuHelper(this, detailType, comments);

        CommentMenuListener clickDelegate = new CommentMenuListener(this);

        contextMenu.setListener(clickDelegate).show(pos, novel.getUid());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        try {
            // The view's text is copied to the clipboard while the menu is being built, not when
            // the item is chosen; a non-TextView fails the cast and the exception is only logged.
            menu.add(0, v.getId(), 0, getString(R.string.copy_paste));

            TextView tView = (TextView) v;
            ClipboardManager mClipboardManager =
                    (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData mClip = ClipData.newPlainText("shareText", tView.getText().toString());
            mClipboardManager.setPrimaryClip(mClip);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the content header presenter is released; the null check covers onCreate having
        // failed before initViews.
        if (contentHeaderPresenter != null) {
            contentHeaderPresenter.release();
        }
    }

    private void applyTheme() {
        // 根据设置选择日间或夜间主题
        boolean light = SPHelper.getBoolean(this,
                "closelight", "novel_light", true);
        if (light) {
            setTheme(R.style.AppTheme);
        } else {
            setTheme(R.style.AppThemeDark);
        }
    }

}

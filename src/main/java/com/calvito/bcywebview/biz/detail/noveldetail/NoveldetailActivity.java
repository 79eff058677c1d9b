/*
 * Shows one novel chapter and the actions on it. onCreate reads the post ids from the launching
 * Intent into detailType, then POSTs a detail request. handleResult routes the response by status:
 * it binds the parsed Novel into a set of view adapters, shows a lock or navigation state, or
 * shows a message through the loading view. Listener classes in this package call back through the
 * static entry points and the package-private flags. Most public actions dereference novel without
 * a check, so they assume a load has already succeeded, and goPrev/goNext reuse the same request
 * by rewriting detailType's rp_id.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.NovelApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.ProgressbarHelper;
import com.calvito.bcywebview.base.helper.detail.DetailTypeHelper;
import com.calvito.bcywebview.base.helper.detail.RecommendHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.ChargeSuccessDialog;
import com.calvito.bcywebview.base.view.scrollview.ScrollViewObserver;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.circles.base.CircleWorkActivity;
import com.calvito.bcywebview.biz.detail.charge.ChargeSelectActivity;
import com.calvito.bcywebview.biz.detail.comment.CommentListHelper;
import com.calvito.bcywebview.biz.detail.helper.DetailHelper;
import com.calvito.bcywebview.biz.detail.comment.DetailCommentActivity;
import com.calvito.bcywebview.biz.detail.noveldetail.adapter.BottomAdapter;
import com.calvito.bcywebview.biz.detail.noveldetail.adapter.CommentAdapter;
import com.calvito.bcywebview.biz.detail.noveldetail.adapter.CommentListAdapter;
import com.calvito.bcywebview.biz.detail.noveldetail.adapter.FooterAdapter;
import com.calvito.bcywebview.biz.detail.noveldetail.adapter.HeaderAdapter;
import com.calvito.bcywebview.biz.detail.noveldetail.adapter.InfoAdapter;
import com.calvito.bcywebview.biz.detail.noveldetail.adapter.NavAdapter;
import com.calvito.bcywebview.biz.detail.noveldetail.adapter.PayAdapter;
import com.calvito.bcywebview.biz.detail.noveldetail.adapter.RoleAdapter;
import com.calvito.bcywebview.biz.detail.noveldetail.adapter.TagsAdapter;
import com.calvito.bcywebview.biz.detail.noveldetail.adapter.TopAdapter;
import com.calvito.bcywebview.biz.detail.noveldetail.adapter.UserAdapter;
import com.calvito.bcywebview.biz.detail.report.ReportHelper;
import com.calvito.bcywebview.biz.login.LoginActivity;
import com.calvito.bcywebview.biz.pc.zone.NewPersonActivity;
import com.calvito.bcywebview.biz.post.write.EditArticleActivity;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.HttpActionHelper;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.PostActionHelper;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.google.gson.Gson;

import com.garnomex.commonbiz.model.DetailComment;
import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.Novel;
import de.greenrobot.daoexample.model.Role;
import de.greenrobot.daoexample.model.Timeline;
import de.greenrobot.daoexample.model.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NoveldetailActivity extends BaseActivity {
    /**
     * Result code checked only for REQUEST_SHARE returns; when it matches, the returned Intent
     * must carry a "tags" extra.
     */
    private static int RESULT_EDIT_TAGS = 1000;
    private static int REQUEST_SHARE = 2000;
    /**
     * onActivityResult reloads the whole novel for both of these codes, but only the comment list
     * for REQUEST_DETAIL_COMMENT.
     */
    public final static int REQUEST_NEW_PERSON = 110;
    public final static int REQUEST_COMMENT_EDIT = 111;
    private final static int REQUEST_DETAIL_COMMENT = 112;
    /**
     * Holds wp_id and rp_id for every detail request; goPrev and goNext overwrite rp_id so the
     * next loadNovel fetches another chapter.
     */
    protected DetailType detailType;
    private View progressBar;
    ScrollViewObserver scrollView;
    private View topBar, bottomBar;
    private TopAdapter topAdapter;
    CommentAdapter commentAdapter;
    NavAdapter navAdapter;
    private TagsAdapter tagsAdapter;
    private PayAdapter payAdapter;
    private CommentListAdapter commentListAdapter;
    InfoAdapter infoAdapter;
    private UserAdapter userAdapter;
    private BottomAdapter bottomAdapter;
    FooterAdapter footerAdapter;
    private RoleAdapter roleAdapter;
    private RequestQueue requestQueue;
    HeaderAdapter headerAdapter;

    private boolean fromPush = false;
    /**
     * The last parsed response, replaced on each status 1 or 4010 result; null until the first one
     * arrives.
     */
    Novel novel;
    /**
     * Set in initListeners from 136 dp converted to pixels for this screen.
     */
    int scrollOffset;
    /**
     * Bar-state flags read and written by the scroll and animation listener classes; topAnimating
     * is set before each top-bar animation starts.
     */
    boolean bottomVisible = false;
    boolean topVisible = true;
    boolean topAnimating = false;
    boolean bottomHidden = false;
    boolean topHidden = false;
    ProgressbarHelper loadingView;
    /**
     * While true, toggleDing sends nothing, so at most one like or unlike request is in flight;
     * the ding listeners must clear it.
     */
    boolean dingRunning;
    private View contentView;
    private boolean showDelete = false;
    /**
     * Taken from the "valueone" extra; the value "fromComment" makes showComments scroll to the
     * comment section. clearCommentFlag empties it so the scroll is not repeated.
     */
    private String fromSource = "";
    private String valueTwo = "";
    /**
     * Item id of the last chapter reached through goPrev or goNext.
     */
    private String currentRpId = "";
    /**
     * Same guard as dingRunning, for collect requests.
     */
    boolean collectRunning = false;

    // Entry points for the listener classes of this package
    static void dispatchResult(NoveldetailActivity activity, int status, String json) throws JSONException {
        // Lets listener classes reach the private handleResult; a JSONException thrown there
        // propagates to the caller.
        activity.handleResult(status, json);
    }

    /**
     * The list arrives untyped and is passed on to showComments as a list of DetailComment without
     * a check.
     */
    static void deliverComments(NoveldetailActivity activity, List comments) {
        activity.showComments(comments);
    }

    static void revealBottomBar(NoveldetailActivity activity) {
        activity.showBottomBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData sets requestQueue and detailType, which loadNovel needs, and
        // initListeners uses scrollView, which initViews finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_detail);
        initData();
        initViews();
        initLoading();
        initListeners();
        loadNovel();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getQueue(this);

        Intent intent = getIntent();
        detailType = new DetailType();
        // The timeline type is fixed at 306 before the intent extras are read; the same constant
        // is used again in openShare, buildTimeline and editNovel.
        detailType.setTimelineType(306);
        DetailTypeHelper.readFromIntent(detailType, intent);
        // Missing or empty extras keep the "" defaults, so fromSource and valueTwo are never null.
        if (!TextUtils.isEmpty(intent.getStringExtra("valueone"))) {
            fromSource = intent.getStringExtra("valueone");
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("valuetwo"))) {
            valueTwo = intent.getStringExtra("valuetwo");
        }
        // When true, the first unlocked successful load opens the comment screen instead of
        // loading comments inline.
        fromPush = intent.getBooleanExtra("pushSource", false);
    }

    protected void initLoading() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingView = new ProgressbarHelper(progressBar);
        loadingView.setReloadListener(new ReloadListener(this));
        // Stays in the loading state until a result handler calls onSuccess, onFailed or
        // showMessage.
        loadingView.onLoading();
    }

    protected void initViews() {
        View container = findViewById(R.id.novel_container);
        scrollView = (ScrollViewObserver) findViewById(R.id.scrollview);
        bottomBar = findViewById(R.id.rl_bottom);
        topBar = findViewById(R.id.rl_title_top);
        contentView = findViewById(R.id.rl_content);
        // Every adapter gets this activity and the same container view; all must exist before
        // bindNovel or showComments runs.
        headerAdapter = new HeaderAdapter(this, container);
        tagsAdapter = new TagsAdapter(this, container);
        topAdapter = new TopAdapter(this, container);
        infoAdapter = new InfoAdapter(this, container);
        roleAdapter = new RoleAdapter(this, container);
        payAdapter = new PayAdapter(this, container);
        userAdapter = new UserAdapter(this, container);
        commentAdapter = new CommentAdapter(this, container);
        commentListAdapter = new CommentListAdapter(this, container);
        bottomAdapter = new BottomAdapter(this, container);
        footerAdapter = new FooterAdapter(this,container);
        navAdapter = new NavAdapter(this,container);
    }

    protected void initListeners() {
        scrollOffset = UIUtils.dip2px(136, this);
        // Both listeners hold this activity and work through its package-private fields.
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        scrollView
                .setOnScrollListener(new ScrollChangeListener(this));
    }

    protected void hideTopBar() {
        topAnimating = true;
        // ObjectAnimator with a single value animates from the current translationY, so the bar
        // slides 60 dp below its layout position.
        ObjectAnimator hide = ObjectAnimator.ofFloat(topBar,
                "translationY", new float[]{UIUtils.dip2px(60, this)});
        hide.addListener(new TopBarHideAnimListener(this));
        hide.setDuration(200).start();
    }

    protected void showTopBar() {
        topAnimating = true;
        ObjectAnimator hide = ObjectAnimator.ofFloat(topBar,
                "translationY", new float[]{0});
        hide.addListener(new TopBarShowAnimListener(this));
        hide.setDuration(200).start();

    }

    private void showBottomBar() {
        bottomVisible = true;
        ObjectAnimator show = ObjectAnimator.ofFloat(bottomBar,
                "translationY", new float[]{0});
        show.addListener(new BottomBarShowAnimListener(this));
        show.setDuration(200).start();

    }

    final void hideBottomBar() {
        bottomVisible = true;
        ObjectAnimator hide = ObjectAnimator.ofFloat(bottomBar,
                "translationY", new float[]{UIUtils.dip2px(66, this)});
        hide.addListener(new BottomBarHideAnimListener(this));
        hide.setDuration(200).start();

    }

    protected void loadNovel() {
        List params = new ArrayList<>();
        // The token is sent only for a logged-in user; wp_id and rp_id are always sent and come
        // from detailType, so the request follows any rp_id change.
        if (UserManager.isLogin(this)) {
            params.add(new BasicNameValuePair("token", UserManager.getCurrentUser(this).getToken()));
        }
        params.add(new BasicNameValuePair("wp_id", detailType.getWp_id()));
        params.add(new BasicNameValuePair("rp_id", detailType.getRp_id()));
        HashMap<String, String> hashMap = HttpUtils.toParamMap(params);
        // The endpoint path comes from NovelApi.detail() appended to the fixed API base.
        final String url = "https://api.comicclub.example/api/" + NovelApi.detail();
        NovelResponseListener listener = new NovelResponseListener(this);

        NovelErrorListener error = new NovelErrorListener(this);
        // The same response listener goes into both the ApiRequest wrapper and the HttpRequest;
        // the error listener is given only to the wrapper.
        ApiRequest listenerRequest = new ApiRequest(error,
                listener, url, this, hashMap);
        HttpRequest requestTg = new HttpRequest(Request.Method.POST,
                url, hashMap, listener, listenerRequest);
        requestQueue.add(requestTg);
    }

    private void loadComments() {
        // Results arrive asynchronously through CommentsLoadedListener, which holds this activity.
        CommentsLoadedListener onLoadCommentList = new CommentsLoadedListener(this);
        CommentListHelper listRequest = new CommentListHelper(this, onLoadCommentList);
        // Asks with the fixed arguments 1 and 4 for the current detailType.
        listRequest.loadComments(detailType, 1, 4);
    }

    private void showComments(List<DetailComment> comments) {
        // The adapter gets the novel together with the comments, so novel should already be set
        // when comments arrive.
        commentListAdapter.setComments(comments, novel);
        // Scrolling happens only after the comments are set, so the comment section already holds
        // the new rows.
        scrollToComment();
        loadingView.onSuccess();
    }

    private void handleResult(int status, String json) throws JSONException {
        // Status routing: 1 parses and then shows the chapter or its lock; 120 and 140 show the
        // not-exist text; 4000 shows the raw body as the message; 4010 parses and shows the "data"
        // field with content hidden; 4050 shows the navigation state; anything else shows the
        // failed state.
        switch (status) {
            case 1:
                parseNovel(json);
                handleSuccess(json);
                break;
            case 120:
            case 140:
                showNotExist();
                break;
            case 4000:
                showErrorMessage(json);
                break;
            case 4010:
                parseNovel(json);
                handleDetailJson(json);
                break;
            case 4050:
                showRelatedState(status);
                break;
            default:
                showEmpty();
                break;
        }
    }

    private void handleSuccess(String json) {
        // A non-null lock hides the content and shows state 1; comments are not loaded and the
        // adapters are not bound.
        if (novel.getLock() != null) {
            showRelatedState(1);
        } else {
            if (fromPush) {
                // The comment list is then loaded only when that screen returns under
                // REQUEST_DETAIL_COMMENT.
                openDetailComment();
            } else {
                loadComments();
            }
            // Comment loading is asynchronous, so the chapter is bound here before the comments
            // arrive.
            bindNovel();
        }
    }

    private void parseNovel(String json) {
        Gson gson = new Gson();
        // Each call builds a new Novel, so edits made to the previous object, such as added payers
        // or tags, are discarded on reload.
        novel = gson.fromJson(json, Novel.class);
    }


    private void bindNovel() {
        // Visibility is restored first, because a lock, 4010 or 4050 result on an earlier load may
        // have hidden the content and bottom bar.
        showContent();
        headerAdapter.setData(novel);
        tagsAdapter.setData(novel);
        topAdapter.setData(novel);
        infoAdapter.setData(novel);
        roleAdapter.setData(novel);
        payAdapter.setData(novel);
        userAdapter.setData(novel);
        commentAdapter.setData(novel);
        bottomAdapter.setData(novel);
        loadingView.onSuccess();
    }

    private void scrollToComment() {
        // The literal comes first in equals, so the comparison cannot throw even for a null
        // fromSource.
        if (("fromComment").equals(fromSource)) {
            // Posting defers the scroll until the current work on this thread has finished, rather
            // than running it while the adapters are still being filled.
            new Handler().post(
                    new ScrollToCommentTask(this));
        }
    }

    final void showEmpty() {
        loadingView.onFailed();
    }

    private void showNotExist() {
        loadingView.showMessage(getString(R.string.content_not_exist));
    }

    private void showErrorMessage(String json) {
        loadingView.showMessage(json);
    }

    private void handleDetailJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // getString throws JSONException when "data" is missing, and the exception leaves through
        // handleResult before any view changes.
        String content = jsonObject.getString("data");
        MyToast.show(this, content);
        footerAdapter.setJsonData(jsonObject);
        headerAdapter.setJsonData(jsonObject);
        // The chapter body and bottom bar stay hidden; only the toast, header and footer reflect
        // this response.
        hideContent();
        loadingView.onSuccess();
    }

    private void hideContent() {
        contentView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    private void showRelatedState(int status) {
        // hideContent hides the bottom bar again; navAdapter gets whatever novel holds, which for
        // status 4050 comes from an earlier load or is null.
        bottomBar.setVisibility(View.GONE);
        hideContent();
        navAdapter.setData(novel);
        navAdapter.setState(status);
        loadingView.onSuccess();
    }

    private void openDetailComment() {
        // Cleared first so the redirect to the comment screen happens only once, even if the
        // chapter is reloaded later.
        fromPush = false;
        Intent intent = new Intent(this, DetailCommentActivity.class);
        fillCommentExtras(intent);
        startActivityForResult(intent, REQUEST_DETAIL_COMMENT);
    }

    private void fillCommentExtras(Intent intent) {
        // Without a loaded novel the Intent gets no extras; with one, getProfile() must not be
        // null.
        if (novel != null) {
            intent.putExtra("commentNum", novel.getReply_count());
            intent.putExtra("uName", novel.getProfile().getUname());
            intent.putExtra("uid", novel.getUid());
            DetailTypeHelper.writeToIntent(intent, detailType);
        }
    }

    public void openCommentEditor(String name, String content, boolean toEdit) {
        // Clears fromSource so the full reload this screen triggers on return does not scroll to
        // comments again.
        clearCommentFlag();
        Intent intent = new Intent(this, DetailCommentActivity.class);
        if (novel != null) {
            fillCommentExtras(intent);
            intent.putExtra("toEdit", toEdit);
            // A non-empty name turns the screen into a reply: the author's uName is replaced by
            // that name, and comment_type 2 and the quoted content are added.
            if (!TextUtils.isEmpty(name)) {
                intent.putExtra("uName", name);
                intent.putExtra("comment_type", 2);
                intent.putExtra("content", content);
            }
        }
        // Started even when novel is null, in which case the Intent has no extras.
        startActivityForResult(intent, REQUEST_COMMENT_EDIT);
    }

    public void openCharge() {
        Intent intent = new Intent(this, ChargeSelectActivity.class);
        intent.putExtra("post_id", novel.getRp_id());
        intent.putExtra("uid", novel.getUid());
        intent.putExtra("type", "novel");
        intent.putExtra("content", novel.getPayment().getIntro());
        // Request code 113; a result code of 2135 from this screen is handled in onActivityResult
        // by adding the payer.
        startActivityForResult(intent, 113);
        overridePendingTransition(R.anim.umeng_socialize_fade_in,
                R.anim.umeng_socialize_fade_out);
    }

    public void toggleDing() {
        if (!dingRunning) {
            dingRunning = true;
            DingSuccessListener listener = new DingSuccessListener(this);
            DingErrorListener errorListener = new DingErrorListener(this);
            // Like or unlike is chosen from the current have_ding state, so the request always
            // flips it.
            if (!novel.isHave_ding()) {
                PostActionHelper.like(this, requestQueue, listener, errorListener, this.detailType);
            } else {
                PostActionHelper.cancelLike(this, requestQueue, listener, errorListener, this.detailType);
            }
        }
    }

    public void openShare() {
        // showDelete is only ever set to true here, so once the logged-in user has been found to
        // be the author it stays true for later shares.
        if (UserManager.isLogin(this) && StringUtils.isEqual(novel.getUid(), UserManager.getCurrentUser(this).getUid())) {
            showDelete = true;
        }
        Timeline timeline = new Timeline();
        timeline.setContentAddress(novel.getCover());
        timeline.setTitle(novel.getTitle());
        timeline.setOUName(novel.getProfile().getUname());
        timeline.setTimelineType(306);
        timeline.setRp_id(detailType.getRp_id());
        timeline.setWp_id(detailType.getWp_id());
        timeline.setUid(novel.getUid());
        timeline.setTags(novel.getPost_tags());
        timeline.setWork(novel.getWork());
        ArrayList<String> roles = new ArrayList<>();
        // Copies each character's role name; getProperties() and its character list are assumed
        // non-null.
        for (Role characterInfo : novel.getProperties().getCharacter()) {
            roles.add(characterInfo.getRole_name());
        }
        timeline.setOriginalRoleNames(roles);

        Intent intent = new Intent();
        intent.setClass(this, ShareActivity.class);
        intent.putExtra("showDelBtn", showDelete);
        intent.putExtra("timeline", timeline);
        // ShareActivity may answer 2001, which closes this screen, or RESULT_EDIT_TAGS with new
        // tags.
        startActivityForResult(intent, REQUEST_SHARE);
        overridePendingTransition(R.anim.umeng_socialize_fade_in,
                R.anim.umeng_socialize_fade_out);
    }

    public void toggleRecommend() {
        if (!UserManager.isLogin(this)) {
            ActivityNavigator.start(this, LoginActivity.class);
        } else {
            // Sends the current have_tuijian state, so the helper can decide which way to toggle
            // it.
            RecommendHelper.recommend(this, requestQueue, detailType, novel.getHave_tuijian(), new RecommendCallback(this));
        }
    }

    public void goPrev() {
        // Moves only when a previous item exists, its id is non-empty and it is not "0". For
        // example, id "57" sets rp_id to "57" and reloads, while "0" does nothing.
        if (novel.getSet_data().getSet_post_prev() != null
                && !TextUtils.isEmpty(novel.getSet_data().getSet_post_prev().getItem_id()) &&
                !novel.getSet_data().getSet_post_prev().getItem_id().equals("0")) {
            currentRpId = novel.getSet_data().getSet_post_prev().getItem_id();
            loadingView.onLoading();
            // Scrolls to the top and shows the loading state before the request, so the old
            // chapter is covered while the new one loads.
            scrollView.scrollTo(0, 0);
            detailType.setRp_id(currentRpId);
            loadNovel();
        }
    }

    public void goNext() {
        // Same rule as goPrev, applied to the next item.
        if (novel.getSet_data().getSet_post_next() != null
                && !TextUtils.isEmpty(novel.getSet_data().getSet_post_next().getItem_id()) &&
                !novel.getSet_data().getSet_post_next().getItem_id().equals("0")) {
            currentRpId = novel.getSet_data().getSet_post_next().getItem_id();
            loadingView.onLoading();
            scrollView.scrollTo(0, 0);
            detailType.setRp_id(currentRpId);
            loadNovel();
        }
    }

    public void openIndex() {
        // Opens the index only when the set id is non-empty.
        if (!TextUtils.isEmpty(novel.getSet_data().getItem_set_id())) {
            ActivityNavigator.start(this, NovelIndexActivity.class, novel.getSet_data().getItem_set_id());
        }
    }

    public void openAuthorProfile() {
        // Unlike the other actions, this one checks novel and its profile, so it does nothing
        // before a load.
        if (novel != null && novel.getProfile() != null && !TextUtils.isEmpty(novel.getProfile().getUid())) {
            Intent intent = new Intent(this, NewPersonActivity.class);
            intent.putExtra("valueone", novel.getProfile().getUid());
            startActivityForResult(intent, REQUEST_NEW_PERSON);
        }
    }

    public void openCircle() {
        ActivityNavigator.start(this, CircleWorkActivity.class, novel.getWork(), novel.getWid());
    }

    public void toggleCollect(final boolean collect) {
        if (!collectRunning) {
            collectRunning = true;
            // Sends the set id, not the chapter id; CollectCallback must clear collectRunning.
            NovelCollectHelper.collect(this, collect, novel.getSet_data().getItem_set_id(), new CollectCallback(this, collect));
        }
    }

    public void toggleFollow(final boolean follow) {
        FollowCallback callback = new FollowCallback(this, follow);
        // Sends the "dofollow" action with the author's uid; one FollowCallback object serves as
        // both the success and the error listener.
        new DetailHelper(this, null, null, detailType).requestFollow("dofollow", novel.getProfile().getUid(), callback,
                callback);
    }

    final void clearCommentFlag() {
        fromSource = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both returns reset the footer and reload the whole chapter, which in turn reloads the
        // comments on success.
        if (requestCode == REQUEST_NEW_PERSON || requestCode == REQUEST_COMMENT_EDIT) {
            footerAdapter.reset();
            loadingView.onLoading();
            loadNovel();
        } else if (requestCode == REQUEST_DETAIL_COMMENT) {
            loadComments();
        } else if (requestCode == REQUEST_SHARE) {
            // 2001 closes this screen; this branch ignores every other result code except
            // RESULT_EDIT_TAGS.
            if (resultCode == 2001) {
                finish();
            } else if (resultCode == RESULT_EDIT_TAGS) {
                // Assumes data is non-null; the tags are stored in the model first and then pushed
                // to both adapters that show them.
                novel.setPost_tags((List) data.getSerializableExtra("tags"));
                roleAdapter.setTags(novel.getPost_tags());
                tagsAdapter.setTags(novel.getPost_tags());
            }
        } else if (requestCode == 113 && resultCode == 2135) {
            UserDetail user = (UserDetail) data.getSerializableExtra("userdetail");
            addPaymentUser(user);
            ChargeSuccessDialog dialog = new ChargeSuccessDialog(this,
                    R.style.Dialog);
            dialog.setListener(new ChargeDialogListener(this));
            dialog.show();
        }
    }

    private void addPaymentUser(UserDetail user) {
        List<UserDetail> users = novel.getPayment().getTop_users();
        // The shown list is capped at three: [A,B,C] keeps its size and C takes the new payer's
        // uid and avatar, while [A] becomes [A, payer].
        if (users.size() >= 3) {
            users.get(2).setUid(user.getUid());
            users.get(2).setAvatar(user.getAvatar());
        } else {
            users.add(user);
        }
        // The payer count is stored as a string. For example, "12" becomes "13" and empty becomes "1".
        int count = TextUtils.isEmpty(novel.getPayment().getUser_count()) ? 1
                : Integer.parseInt(novel.getPayment().getUser_count()) + 1;
        novel.getPayment().setUser_count(String.valueOf(count));
        // The payer list and count are changed in the model and then redrawn; a later reload
        // replaces them with server data.
        bottomAdapter.refreshPayment();
    }

    public void confirmDelete() {
        DeleteConfirmListener deleteConfirm =new DeleteConfirmListener(this);
        DeleteCancelListener cancelClickListener =new DeleteCancelListener(this);
        // The dialog's buttons hand this activity to the listener classes, which decide what
        // happens next.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.confrim_to_delete))
                .setPositiveButton(getString(R.string.mydialog_delete), deleteConfirm)
                .setNegativeButton(getString(R.string.mydialog_cancel), cancelClickListener
                ).create().show();
    }

    public void deleteNovel() {
        DeleteSuccessListener successListener =new DeleteSuccessListener(this);
        DeleteErrorListener failListener =new DeleteErrorListener(this);
        // Uses a queue fetched from the provider and a Timeline built from the loaded novel's ids.
        HttpActionHelper.deleteTimeline(this, RequestQueueProvider.getQueue(this), successListener, failListener,
                buildTimeline());
    }

    private Timeline buildTimeline() {
        // Shared by deleteNovel and reportNovel, so both send the same ids and type.
        Timeline timeline = new Timeline();
        timeline.setWp_id(novel.getWp_id());
        timeline.setRp_id(novel.getRp_id());
        // the tree's delete takes the chapter (its rp_id) as the post id
        timeline.setPost_id(novel.getRp_id());
        timeline.setTimelineType(306);
        return timeline;
    }

    public void editNovel() {
        Intent intent = new Intent();
        // A new DetailType is filled instead of passing detailType, so the edit screen gets only
        // the type and the two ids. It is started without a result, so nothing reloads on return.
        DetailType type = new DetailType();
        type.setTimelineType(306);
        type.setWp_id(novel.getWp_id());
        type.setRp_id(novel.getRp_id());
        intent.putExtra("edit_data", type);
        intent.setClass(this, EditArticleActivity.class);
        startActivity(intent);
    }

    public void reportNovel() {
        ReportCallback reportNovelListener =new ReportCallback(this);
        ReportHelper reportRequest = new ReportHelper(this,
                reportNovelListener);
        // ReportCallback receives the outcome with this activity.
        reportRequest.report(buildTimeline());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        try {
            // The text is copied to the clipboard while the menu is being built, not when the item
            // is chosen; a view that is not a TextView throws on the cast and the exception is
            // only printed.
            menu.add(0, v.getId(), 0, getString(R.string.copy_paste));
            TextView txt = (TextView) v;
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("shareText",
                    txt.getText().toString());
            cmb.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover an onDestroy that runs before initViews created the adapters.
        if(topAdapter!=null){
            topAdapter.release();
        }
        if (tagsAdapter!=null){
            tagsAdapter.release();
        }
    }
}

/*
 * Shows one group's detail screen: a header with the group's info, followed by three separately
 * paged thread lists sorted by update, by creation and by "ding". All three lists come from the
 * same API path and differ only in an optional "type" parameter. Each list has its own page
 * counter, has-more flag and backing ArrayList, and one shared ThreadListAdapter is pointed at
 * whichever list matches sortMode. A single loading flag keeps refresh from starting a second
 * page-1 request. Team info loads in parallel with the threads; parseTeamInfo stores the result in
 * team, and bindTeamInfo then fills the header's title, intro, buttons, tags and images.
 */
package com.calvito.bcywebview.biz.groupdetail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Patterns;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.action.DetailActionHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.parser.ThreadJsonParser;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.groupdetail.info.TeamInfoActivity;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.calvito.bcywebview.biz.web.WebActivity;
import com.calvito.bcywebview.biz.write.WriteActivity;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpActionHelper;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.http.ThreadListErrorListener;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.garnomex.biz.item.event.EventCenter;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.text.UrlSpanReplacer;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.utils.UIUtils;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.ForumThread;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.TagDetail;
import de.greenrobot.daoexample.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every clickable header and bottom view registers this activity as its listener, so all clicks go
 * through onClick, which dispatches on the view id.
 */
public class NewTeamDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh wrapper; listView is the list inside it, and the inflated header is added to
     * that list.
     */
    PullToRefreshListView refreshList;
    private ListView listView;
    private RequestQueue requestQueue;
    private XImageLoader imageLoader;
    /**
     * There is one response listener per sort order, and each load method passes the matching
     * listener into its request.
     */
    private Response.Listener<String> allThreadsListener;
    private Response.Listener<String> dingThreadsListener;
    private Response.Listener<String> createThreadsListener;

    /**
     * Passed to every ApiRequest as its error listener; each load method also declares a local
     * ThreadListErrorListener with the same name, which shadows this field inside that method.
     */
    private Response.ErrorListener errorListener;
    LoadingHelper progressHelper;
    private View progressBar;
    private ThreadListAdapter threadAdapter;
    private TextView markButton;
    TextView introText;
    private TextView markNumText;
    TextView moreIntroText;
    String extraThree;
    private TextView recommendButton;
    private LinearLayout imagesLayout;
    private View addTagView;
    private TextView updateTab;
    private View updateIndicator;
    private TextView dingTab;
    private View dingIndicator;
    private TextView createTab;
    private View createIndicator;

    private String source;

    View lockedView;

    /**
     * These values select the list, page counter and has-more flag that refresh, loadMore and the
     * show methods act on. onCreate replaces the default of 0.
     */
    private final static int SORT_BY_UPDATE = 0;
    private final static int SORT_BY_CREATE = 1;
    private final static int SORT_BY_DING = 2;
    private int sortMode = 0;

    /**
     * Sent to WriteActivity as "valueone". REQUEST_CODE is the only request code that
     * onActivityResult handles.
     */
    public static final int WRITE_REQUEST_TYPE = 10011;
    private static final int REQUEST_CODE = 200;

    /**
     * refresh sets these back to true, and loadMore checks them before requesting the next page.
     */
    private boolean hasMoreAll = true;
    private boolean hasMoreDing = true;
    private boolean hasMoreCreate = true;
    boolean tagsShown = true;
    private View tagTitleLeftView;
    LinearLayout moreTagLayout;
    /**
     * Ensures showTags adds its pre-draw listener to moreTagLayout at most once across repeated
     * binds.
     */
    private boolean tagsScrollListened = false;
    /**
     * true：正在加载更多 false：加载完成，已经显示出来了
     */
    boolean loading = false;

    /**
     * Page counters start at 1. loadMore raises one before sending a request, and a failed
     * response lowers it again, but never below 1.
     */
    private int pageAll = 1;
    private int pageDing = 1;
    private int pageCreate = 1;
    View infoTopButton;
    private TextView titleText;
    Team team;
    /**
     * Compared against "true"; while it is null (before info arrives) the user is treated as not a
     * member. A response without "is_member" keeps the previous value.
     */
    String isMember;
    private String extraTwo = "";
    protected String teamId = "";

    /**
     * Keeping the lists separate lets a tab switch show cached threads without another request.
     */
    private List<ForumThread> threadsAll = new ArrayList<ForumThread>();
    private List<ForumThread> threadsDing = new ArrayList<ForumThread>();
    private List<ForumThread> threadsCreate = new ArrayList<ForumThread>();
    /**
     * The work name comes first when present, then the tag names, so index 0 is the work tag only
     * when the work is non-empty.
     */
    List<String> tagNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before the loads because it sets requestQueue, teamId and the
        // listeners. initViews must come before initListeners because it assigns refreshList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newteamdetail);
        initData();
        initProgress();
        initExtras();
        initViews();
        initListeners();

        // "0" opens sorted by creation time, anything else sorted by ding
        if ("0".equals(source)) {
            sortMode = SORT_BY_CREATE;
            updateSortTabs(SORT_BY_CREATE);
            loadCreateThreads();
        } else {
            sortMode = SORT_BY_DING;
            updateSortTabs(SORT_BY_DING);
            loadDingThreads();
        }

        // Runs right after the first thread request is queued, so the two requests are in flight
        // together.
        loadTeamInfo();
    }

    @Override
    protected void initData() {
        // getStringExtra returns null for a missing key, so an absent extra replaces the ""
        // defaults of teamId and extraTwo with null.
        Intent intent = getIntent();
        requestQueue = RequestQueueProvider.get(this);
        imageLoader = XImageLoader.getInstance();

        teamId = intent.getStringExtra("valueone");
        extraTwo = intent.getStringExtra("valuetwo");
        extraThree = intent.getStringExtra("valuethree");
        source = intent.getStringExtra("valuefour");

        allThreadsListener = new UpdateThreadsListener(this);
        dingThreadsListener = new DingThreadsListener(this);
        createThreadsListener = new CreateThreadsListener(this);

        errorListener = new ThreadsErrorListener(this);
    }

    /**
     * The loading overlay stays up until showDingThreads or showCreateThreads hides it on their
     * first reply.
     */
    protected void initProgress() {
        progressBar = this.findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(progressBar);
        progressHelper.setRetryListener(new ProgressRetryListener(this));
        progressHelper.showLoading();
    }

    /**
     * Empty here. It is protected, so a subclass can override it; it runs between initProgress and
     * initViews.
     */
    protected void initExtras() {
    }

    protected void initViews() {
        refreshList = (PullToRefreshListView) this.findViewById(R.id.refresh_lv);
        listView = refreshList.getRefreshableView();
        markNumText = (TextView) this.findViewById(R.id.tv_mark_num);
        shareButton = (ImageView) this.findViewById(R.id.iv_go_team_share);
        lockedView = this.findViewById(R.id.locked_view);
        lockedView.findViewById(R.id.tv_post_lock_link).setOnClickListener(
                this);
        shareButton.setOnClickListener(this);
        // The header is added through addHeaderView before any setAdapter call in the show or sort
        // methods, which older Android versions require.
        View header = View
                .inflate(this, R.layout.newteamdetail_header, null);
        markButton = (TextView) header.findViewById(R.id.tv_mark);
        introText = (TextView) header.findViewById(R.id.tv_group_intro);
        updateTab = (TextView) header.findViewById(R.id.tv_sort_by_update);
        dingTab = (TextView) header.findViewById(R.id.tv_sort_by_ding);
        createTab = (TextView) header.findViewById(R.id.tv_sort_by_create);

        titleText = (TextView) header.findViewById(R.id.tv_group_title);

        updateIndicator = header.findViewById(R.id.update_indicator);
        dingIndicator = header.findViewById(R.id.ding_indicator);
        createIndicator = header.findViewById(R.id.create_indicator);

        moreTagLayout = (LinearLayout) header.findViewById(R.id.ll_more_tag);
        imagesLayout = (LinearLayout) header.findViewById(R.id.ll_images);
        tagTitleLeftView = header.findViewById(R.id.rl_group_tag_title);
        tagTitleLeftView.setOnClickListener(this);
        header.findViewById(R.id.rl_go_more).setOnClickListener(this);
        recommendButton = (TextView) header.findViewById(R.id.tv_recommend);
        recommendButton.setOnClickListener(this);
        addTagView = header.findViewById(R.id.tv_add_tag);

        updateTab.setOnClickListener(this);
        dingTab.setOnClickListener(this);
        createTab.setOnClickListener(this);
        listView.addHeaderView(header);

        View bottomView = this.findViewById(R.id.rl_bottom);
        bottomView.setOnClickListener(this);
        infoTopButton = this.findViewById(R.id.iv_go_team_info_top);
        infoTopButton.setOnClickListener(this);

        View backButton = this.findViewById(R.id.back);
        backButton.setOnClickListener(this);

        markButton.setOnClickListener(this);
        introText.setOnClickListener(this);

        moreIntroText = (TextView) header
                .findViewById(R.id.tv_moreintro);
        moreIntroText.setOnClickListener(this);

        // A long press on the intro or the title opens the context menu, which copies that view's
        // text. onDestroy unregisters both views.
        this.registerForContextMenu(introText);
        this.registerForContextMenu(titleText);
    }

    protected void initListeners() {

        refreshList.setOnRefreshListener(new RefreshListener(this));

        refreshList
                .setOnLastItemVisibleListener(new LastItemVisibleListener(this));
    }

    /**
     * Only the active sort is reset to page 1. The reset is skipped when loading is already true,
     * but collapsing the intro and reloading team info happen either way. Example: on the update
     * tab with pageAll 3, refresh sets pageAll to 1, and the reply then clears threadsAll before
     * adding the new threads.
     */
    final void refresh() {
        switch (sortMode) {
        case SORT_BY_UPDATE:
            if (!loading) {
                pageAll = 1;
                loading = true;
                hasMoreAll = true;
                loadAllThreads();
            }
            break;

        case SORT_BY_CREATE:
            if (!loading) {
                pageCreate = 1;
                loading = true;
                hasMoreCreate = true;
                loadCreateThreads();
            }
            break;

        case SORT_BY_DING:
            if (!loading) {
                pageDing = 1;
                loading = true;
                hasMoreDing = true;
                loadDingThreads();
            }
            break;
        }
        introText.setMaxLines(2);
        loadTeamInfo();
    }

    /**
     * Example: with pageDing 2 and hasMoreDing true, this requests p=3. If that reply fails,
     * handleDingResponse moves pageDing back to 2, so the next call asks for page 3 again. When
     * there are no more pages, only the loading flag is cleared.
     */
    final void loadMore() {
        switch (sortMode) {
        case SORT_BY_UPDATE:
            if (hasMoreAll) {
                pageAll++;
                loadAllThreads();
            } else {
                loading = false;
            }
            break;

        case SORT_BY_CREATE:
            if (hasMoreCreate) {
                loading = true;
                pageCreate++;
                loadCreateThreads();
            } else {
                loading = false;
            }
            break;

        case SORT_BY_DING:
            if (hasMoreDing) {
                loading = true;
                pageDing++;
                loadDingThreads();
            } else {
                loading = false;
            }
            break;
        }
    }

    /**
     * Builds the POST parameters p, gid and token, with no "type", and queues an HttpRequest that
     * wraps the ApiRequest together with a ThreadListErrorListener holding the queue, the
     * listener, that ApiRequest and "uid".
     */
    private void loadAllThreads() {
        // Setting the flag here marks loading for every caller, including sortByUpdate and
        // loadMore's update branch, which do not set it themselves.
        loading = true;
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("p", "" + pageAll));
        params.add(new HttpParam("gid", teamId));
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        HashMap<String, String> param = HttpUtils.toParamMap(params);
        // The ding and create loads use the same base URL and path; only the "type" parameter
        // differs.
        String url = "https://api.community.example/api/" + ApiEndpoints.getPath();
        ApiRequest originRequest = new ApiRequest(errorListener,
                allThreadsListener, url, this, param);
        // This local shadows the errorListener field: the field goes into the ApiRequest and this
        // local goes into the HttpRequest.
        ThreadListErrorListener errorListener = new ThreadListErrorListener(
                this, requestQueue, allThreadsListener, originRequest,
                "uid");
        HttpRequest request = new HttpRequest(Request.Method.POST, url, param,
                errorListener, originRequest);
        requestQueue.add(request);
    }

    /**
     * Same request as loadAllThreads plus type=ding, but it leaves loading unchanged. refresh and
     * loadMore set the flag before calling it; onCreate and sortByDing do not.
     */
    final void loadDingThreads() {
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("p", "" + pageDing));
        params.add(new HttpParam("gid", teamId));
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        params.add(new HttpParam("type", "ding"));
        HashMap<String, String> param = HttpUtils.toParamMap(params);
        String url = "https://api.community.example/api/" + ApiEndpoints.getPath();
        ApiRequest originRequest = new ApiRequest(errorListener,
                dingThreadsListener, url, this, param);
        ThreadListErrorListener errorListener = new ThreadListErrorListener(
                this, requestQueue, dingThreadsListener, originRequest,
                "uid");
        HttpRequest request = new HttpRequest(Request.Method.POST, url, param,
                errorListener, originRequest);
        requestQueue.add(request);
    }

    private void loadCreateThreads() {
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("p", "" + pageCreate));
        params.add(new HttpParam("gid", teamId));
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        params.add(new HttpParam("type", "create"));
        HashMap<String, String> param = HttpUtils.toParamMap(params);
        String url = "https://api.community.example/api/" + ApiEndpoints.getPath();
        ApiRequest originRequest = new ApiRequest(errorListener,
                createThreadsListener, url, this, param);
        ThreadListErrorListener errorListener = new ThreadListErrorListener(
                this, requestQueue, createThreadsListener, originRequest,
                "uid");
        HttpRequest request = new HttpRequest(Request.Method.POST, url, param,
                errorListener, originRequest);
        requestQueue.add(request);
    }

    /**
     * The reply must pass ResponseChecker.check and contain a "data" array. On success,
     * showCreateThreads appends the threads and clears loading. If the check fails or any
     * exception is thrown, loading is cleared and pageCreate steps back one (floored at 1).
     * Example: with pageCreate 4, a failure leaves it at 3.
     */
    final void handleCreateResponse(String response) {
        if (ResponseChecker.check(response, this)) {
            try {
                JSONObject data = new JSONObject(response);
                JSONArray array = data.getJSONArray("data");
                List<ForumThread> threads = ThreadJsonParser
                        .parseThreads(array);
                showCreateThreads(threads);
            } catch (Exception e) {
                loading = false;
                if (pageCreate > 1) pageCreate--;
            }
        } else {
            loading = false;
            if (pageCreate > 1) pageCreate--;
        }
    }

    /**
     * Follows the same steps as handleCreateResponse, using pageDing and showDingThreads.
     */
    final void handleDingResponse(String response) {
        if (ResponseChecker.check(response, this)) {
            try {
                JSONObject data = new JSONObject(response);
                JSONArray array = data.getJSONArray("data");
                List<ForumThread> threads = ThreadJsonParser
                        .parseThreads(array);
                showDingThreads(threads);
            } catch (Exception e) {
                loading = false;
                if (pageDing > 1) pageDing--;
            }
        } else {
            loading = false;
            if (pageDing > 1) pageDing--;
        }
    }

    /**
     * Follows the same steps as handleCreateResponse, using pageAll and showAllThreads.
     */
    final void handleAllResponse(String response) {
        if (ResponseChecker.check(response, this)) {
            try {
                JSONObject data = new JSONObject(response);
                JSONArray array = data.getJSONArray("data");
                List<ForumThread> threads = ThreadJsonParser
                        .parseThreads(array);
                showAllThreads(threads);
            } catch (Exception e) {
                loading = false;
                if (pageAll > 1) pageAll--;
            }
        } else {
            loading = false;
            if (pageAll > 1) pageAll--;
        }
    }

    /**
     * Fills threadsAll. An existing shared adapter is pointed at it only while sortMode is
     * SORT_BY_UPDATE. The first reply of any sort creates the adapter.
     */
    private void showAllThreads(List<ForumThread> threads) {
        // Page 1 replaces the list contents; later pages append. Unlike the ding and create
        // versions, this method does not hide the loading overlay.
        if (pageAll == 1) {
            threadsAll.clear();
        }
        threadsAll.addAll(threads);
        if (threadAdapter == null) {
            threadAdapter = new ThreadListAdapter(this, threadsAll);
            listView.setAdapter(threadAdapter);
            threadAdapter.setListView(listView);
        } else if (sortMode == SORT_BY_UPDATE) {
            threadAdapter.setData(threadsAll);
            threadAdapter.notifyDataSetChanged();
        }
        loading = false;
    }

    /**
     * The adapter is pointed at threadsDing only while the ding tab is active, so a reply that
     * arrives late from another tab never replaces the visible list. The first thread reply of any
     * sort hides the loading overlay.
     */
    private void showDingThreads(List<ForumThread> threads) {
        if (pageDing == 1) {
            threadsDing.clear();
        }
        threadsDing.addAll(threads);
        if (threadAdapter == null) {
            threadAdapter = new ThreadListAdapter(this, threadsDing);
            listView.setAdapter(threadAdapter);
            threadAdapter.setListView(listView);
        } else if (sortMode == SORT_BY_DING) {
            threadAdapter.setData(threadsDing);
            threadAdapter.notifyDataSetChanged();
        }
        if (!progressHelper.isContentShown()) {
            progressHelper.hideLoading();
        }
        loading = false;
    }

    /**
     * Mirrors showDingThreads for the creation-sorted list and pageCreate.
     */
    private void showCreateThreads(List<ForumThread> threads) {
        if (pageCreate == 1) {
            threadsCreate.clear();
        }
        threadsCreate.addAll(threads);
        if (threadAdapter == null) {
            threadAdapter = new ThreadListAdapter(this, threadsCreate);
            listView.setAdapter(threadAdapter);
            threadAdapter.setListView(listView);
        } else if (sortMode == SORT_BY_CREATE) {
            threadAdapter.setData(threadsCreate);
            threadAdapter.notifyDataSetChanged();
        }
        if (!progressHelper.isContentShown()) {
            progressHelper.hideLoading();
        }
        loading = false;
    }

    /**
     * Each call creates a fresh response and error listener pair and requests the info for the
     * current teamId.
     */
    public void loadTeamInfo() {
        TeamInfoResponseListener listener = new TeamInfoResponseListener(this);
        TeamInfoErrorListener errorListener = new TeamInfoErrorListener(this);
        HttpActionHelper.loadTeamInfo(this, requestQueue, listener,
                errorListener, teamId);
    }

    /**
     * Expects data.group (parsed into Team by Gson from its string form), optional is_member and
     * is_creator, and data.admin.name. A null or empty response does nothing. Any exception, such
     * as a missing admin, is swallowed silently; by then team may already hold the new object
     * while the header stays unbound.
     */
    public void parseTeamInfo(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                json = json.getJSONObject("data");
                team = new Gson().fromJson(json.getString("group"), Team.class);
                if (json.has("is_member")) {
                    isMember = json.getString("is_member");
                }
                if (json.has("is_creator")) {
                    // The JSON boolean is stored on the Team as the string "true" or "false".
                    team.setIsCreator(String.valueOf(json
                            .getBoolean("is_creator")));
                }
                String admin = json.getJSONObject("admin").getString("name");
                team.setAdmin(admin);
                bindTeamInfo();
                // Dispatched only after a full bind, with the event key "113" and the group id.
                EventCenter.dispatch("113", team.getGid());
            } catch (Exception e) {
            }
        }
    }

    ImageView shareButton;

    private void bindTeamInfo() {
        // The title is HTML-decoded before display.
        titleText.setText(Html.fromHtml(team.getName()));
        if (!TextUtils.isEmpty(team.getIntro())) {
            ((View) introText.getParent()).setVisibility(View.VISIBLE);
            introText.setMovementMethod(LinkMovementMethod.getInstance());

            // Converts the HTML to plain text first, then adds spans: at-user highlights, then
            // web-URL links. Linkify prefixes "bcyapp_" to any match that does not already start
            // with it, and UrlSpanReplacer then processes the URL spans in the view.
            // LinkMovementMethod makes those spans clickable.
            String intro = Html.fromHtml(team.getIntro()).toString();
            SpannableString text = TextUtils2.highlightAtUsers(intro,
                    team.getAt_users(), this, null);
            Linkify.addLinks(text, Patterns.WEB_URL,
                    "bcyapp_",
                    Linkify.sUrlMatchFilter, null);
            introText.setText(text);
            UrlSpanReplacer.replaceUrlSpansInView(this, introText);
        } else {
            ((View) introText.getParent()).setVisibility(View.GONE);
        }
        updateMarkButton();
        // The post count is concatenated directly with a localized suffix string.
        markNumText.setText(team.getPost_num() + getString(R.string.post_nums));
        // Collapses the intro to two lines. The pre-draw listener is registered only on API 16
        // (Jelly Bean) and above.
        introText.setMaxLines(2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            introText.getViewTreeObserver().addOnPreDrawListener(
                    new WorkErrorListener(this));
        }
        updateRecommendButton();
        showTags();
        showMultiImages();
    }

    final void updateMarkButton() {
        // Any value other than "true", including null, shows the red add-mark style.
        if (StringUtils.isEqual(isMember, "true")) {
            markButton.setBackgroundResource(R.drawable.shape_gray_edge);
            markButton.setText(getString(R.string.cancle_focus));
        } else {
            markButton.setBackgroundResource(R.drawable.shape_red_edge);
            markButton.setText(getString(R.string.add_mark));
        }
    }

    final void updateRecommendButton() {
        // have_tuijian "true" selects the gray already-recommended style. The second setTextColor
        // replaces the first, so grey_ten_level is the color shown.
        if (StringUtils.isEqual(team.getHave_tuijian(), "true")) {
            recommendButton.setText(getString(R.string.all_recommended));
            recommendButton
                    .setTextColor(getResources().getColor(R.color.my_like_name));
            recommendButton.setBackgroundResource(R.drawable.shape_gray_edge);
            recommendButton.setTextColor(getResources().getColor(
                    R.color.grey_ten_level));
        } else {
            recommendButton.setText(getString(R.string.all_recommend));
            recommendButton.setBackgroundResource(R.drawable.shape_red_edge);
            recommendButton.setTextColor(getResources().getColor(R.color.pink));
        }
    }

    /**
     * All origin URLs are collected first so that each click listener receives the full list plus
     * its own index. removeAllViews stops a rebind after refresh from duplicating images. A null
     * or empty list hides the row.
     */
    private void showMultiImages() {
        List<Multi> images = team.getMulti();
        if (images != null && images.size() != 0) {
            List<String> uris = new ArrayList<String>();
            for (int i = 0; i < images.size(); i++) {
                uris.add(images.get(i).getOrigin());
            }
            imagesLayout.setVisibility(View.VISIBLE);
            imagesLayout.removeAllViews();
            for (int i = 0; i < images.size(); i++) {
                View view = View.inflate(this, R.layout.team_image, null);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                CommonImageOptions options = new CommonImageOptions();
                // URLs containing ".gif" may animate; any other URL is forced to a static image.
                if (!images.get(i).getOrigin().contains(".gif")) {
                    options.setForceStaticImage(true);
                } else {
                    options.setForceStaticImage(false);
                }
                imageLoader.displayImage(images.get(i).getOrigin(), image, options);
                image.setOnClickListener(new StatisticsStateRetryListener(this, uris, i));
                imagesLayout.addView(view);
            }
        } else {
            imagesLayout.setVisibility(View.GONE);
        }

    }

    private void showTags() {
        tagNames.clear();
        if (!TextUtils.isEmpty(team.getWork())) {
            tagNames.add(team.getWork());
        }

        List<TagDetail> tags = team.getTags();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                tagNames.add(tags.get(i).getTag_name());
            }
        }

        // With no tags, the add-tag prompt is shown. Otherwise it is INVISIBLE, which keeps its
        // layout space.
        if (tagNames.size() == 0) {
            addTagView.setVisibility(View.VISIBLE);
        } else {
            addTagView.setVisibility(View.INVISIBLE);
        }
        // Each tag is 24dp tall with an 8dp right margin. rightViewWidth is the screen width minus
        // 67dp.
        int TagMarginRight = UIUtils.dip2px(8, this);
        int TagHeight = UIUtils.dip2px(24, this);

        // 显示所有tag
        moreTagLayout.removeAllViews();
        for (int i = 0; i < tagNames.size(); i++) {
            View view = View.inflate(this, R.layout.team_title_tagtext, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_tag_name);
            ImageView worksTag = (ImageView) view
                    .findViewById(R.id.iv_topic_work);
            // The work tag gets the purple style and its own click listener. The other tags get a
            // listener holding their index in tagNames, which counts the work entry. Example: with
            // work "X" and tags a and b, tagNames is [X, a, b] and a gets index 1.
            if (i == 0 && !TextUtils.isEmpty(team.getWork())) {
                worksTag.setVisibility(View.VISIBLE);
                textView.setTextColor(getResources().getColor(
                        R.color.tag_purple));
                view.setBackgroundResource(R.drawable.shape_tuijian_bg_purple);
                view.setOnClickListener(new StatisticsResponseListener(this));
            } else {
                textView.setTextColor(getResources().getColor(R.color.tag_blue));
                view.setBackgroundResource(R.drawable.shape_tuijian_bg_blue);
                view.setOnClickListener(new StatisticsErrorListener(this, i));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, TagHeight);
            params.setMargins(0, 0, TagMarginRight, 0);
            view.setLayoutParams(params);
            textView.setText(tagNames.get(i));
            moreTagLayout.addView(view);
        }

        int rightViewWidth = UIUtils.getScreenWidth(this)
                - UIUtils.dip2px(58 + 9, this);

        tagsShown = true;

        // The pre-draw listener is added only when there is more than one tag, and only on the
        // first bind that has them.
        if (!tagsScrollListened && tagNames.size() > 1) {
            moreTagLayout.getViewTreeObserver().addOnPreDrawListener(
                    new CountsResponseListener(this, TagMarginRight, rightViewWidth));
            tagsScrollListened = true;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_bottom:
            // Opens the post editor with this group's id. A RESULT_OK return is handled in
            // onActivityResult.
            Intent topicIntent = new Intent(this, WriteActivity.class);
            topicIntent.putExtra("valueone", WRITE_REQUEST_TYPE);
            topicIntent.putExtra("valuetwo", teamId);
            startActivityForResult(topicIntent, REQUEST_CODE);
            break;
        case R.id.back:
            finish();
            break;
        case R.id.iv_go_team_info_top:
            Intent intent = new Intent();
            intent.putExtra("valueone", teamId);
            // team may still be null if info has not arrived yet. Only the recommend and share
            // actions check for that.
            intent.putExtra("valuetwo", team);
            intent.setClass(NewTeamDetailActivity.this,
                    TeamInfoActivity.class);
            startActivityForResult(intent, 201);
            break;
        case R.id.iv_go_team_share:
            shareTeam();
            break;
        case R.id.tv_recommend:
            if (team != null) {
                DetailActionHelper.toggleRecommend(this, requestQueue,
                        team.getGid(), team.getHave_tuijian(),
                        new RecommendResponseListener(this));
            }
            break;
        case R.id.tv_post_lock_link:
            WebActivity.start(this, getString(R.string.lock_link));
            break;
        case R.id.tv_mark:
            toggleMark();
            break;
        case R.id.rl_group_tag_title:
        case R.id.rl_go_more:
            Intent tag = new Intent(NewTeamDetailActivity.this,
                    GroupTagInfoActivity.class);
            tag.putExtra("valuetwo", team);
            tag.putExtra("valueone", teamId);
            startActivity(tag);
            break;
        case R.id.tv_moreintro:
            // Expands the intro and hides the "more" link. refresh and bindTeamInfo collapse the
            // intro to two lines again.
            introText.setMaxLines(100);
            moreIntroText.setVisibility(View.GONE);
            break;
        case R.id.tv_sort_by_ding:
            sortByDing();
            break;
        case R.id.tv_sort_by_update:
            sortByUpdate();
            break;
        case R.id.tv_sort_by_create:
            sortByCreate();
            break;
        }
    }

    /**
     * Switches the tab and reuses threadsDing if it already holds threads. Otherwise it requests
     * the page that pageDing currently holds, without resetting it.
     */
    private void sortByDing() {
        sortMode = SORT_BY_DING;
        updateSortTabs(SORT_BY_DING);
        if (threadsDing != null && threadsDing.size() > 0) {
            if (threadAdapter == null) {
                threadAdapter = new ThreadListAdapter(this, threadsDing);
                listView.setAdapter(threadAdapter);
                threadAdapter.setListView(listView);
            } else {
                threadAdapter.setData(threadsDing);
                threadAdapter.notifyDataSetChanged();
            }
        } else {
            loadDingThreads();
        }
    }

    /**
     * Works like sortByDing, using threadsCreate and pageCreate.
     */
    private void sortByCreate() {
        sortMode = SORT_BY_CREATE;
        updateSortTabs(SORT_BY_CREATE);
        if (threadsCreate != null && threadsCreate.size() > 0) {
            if (threadAdapter == null) {
                threadAdapter = new ThreadListAdapter(this, threadsCreate);
                listView.setAdapter(threadAdapter);
                threadAdapter.setListView(listView);
            } else {
                threadAdapter.setData(threadsCreate);
                threadAdapter.notifyDataSetChanged();
            }
        } else {
            loadCreateThreads();
        }
    }

    /**
     * Works like sortByDing, using threadsAll; loadAllThreads also sets loading.
     */
    private void sortByUpdate() {
        sortMode = SORT_BY_UPDATE;
        updateSortTabs(SORT_BY_UPDATE);
        if (threadsAll != null && threadsAll.size() > 0) {
            if (threadAdapter == null) {
                threadAdapter = new ThreadListAdapter(this, threadsAll);
                listView.setAdapter(threadAdapter);
                threadAdapter.setListView(listView);
            } else {
                threadAdapter.setData(threadsAll);
                threadAdapter.notifyDataSetChanged();
            }
        } else {
            loadAllThreads();
        }
    }

    /**
     * The share text is formatted from the post count, member count and gid, the title from the
     * name, and the link from the gid. Returns early until team info has arrived.
     */
    private void shareTeam() {
        // team info has not been loaded yet
        if (team == null) {
            return;
        }
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("showblock", false);
        intent.putExtra("showDelBtn", false);
        intent.putExtra("showWarnBtn", false);
        intent.putExtra("showCopyLink", true);
        intent.putExtra("showShare", true);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put(
                "content",
                String.format(getString(R.string.share_talk), team.getPost_num(),
                        team.getMember_num(), team.getGid()));
        map.put("title", String.format(getString(R.string.share_talk_title),team.getName()));
        map.put("url", "http://community.example/group/list/" + team.getGid());

        intent.putExtra("map", map);
        startActivityForResult(intent, 2000);
        // Plays the fade animations in place of the default transition into ShareActivity.
        overridePendingTransition(R.anim.umeng_socialize_fade_in,
                R.anim.umeng_socialize_fade_out);
    }

    /**
     * Chooses add or remove from the current isMember value and does not change isMember itself.
     */
    private void toggleMark() {
        MarkResponseListener listener = new MarkResponseListener(this);
        MarkErrorListener errorListener = new MarkErrorListener(this);
        if (!StringUtils.isEqual(isMember, "true")) {
            HttpActionHelper.addMark(this, requestQueue, listener,
                    errorListener, teamId);
        } else {
            HttpActionHelper.removeMark(this, requestQueue, listener,
                    errorListener, teamId);
        }
    }

    /**
     * The parameter shadows the sortMode field. Exactly one tab is selected with its indicator
     * visible; the other indicators are INVISIBLE so the layout does not shift.
     */
    private void updateSortTabs(int sortMode) {
        switch (sortMode) {
        case SORT_BY_UPDATE:
            updateTab.setSelected(true);
            createTab.setSelected(false);
            dingTab.setSelected(false);
            updateIndicator.setVisibility(View.VISIBLE);
            createIndicator.setVisibility(View.INVISIBLE);
            dingIndicator.setVisibility(View.INVISIBLE);
            break;
        case SORT_BY_CREATE:
            updateTab.setSelected(false);
            createTab.setSelected(true);
            dingTab.setSelected(false);
            updateIndicator.setVisibility(View.INVISIBLE);
            createIndicator.setVisibility(View.VISIBLE);
            dingIndicator.setVisibility(View.INVISIBLE);
            break;
        case SORT_BY_DING:
            updateTab.setSelected(false);
            createTab.setSelected(false);
            dingTab.setSelected(true);
            updateIndicator.setVisibility(View.INVISIBLE);
            createIndicator.setVisibility(View.INVISIBLE);
            dingIndicator.setVisibility(View.VISIBLE);
            break;
        }
    }

    /***
     * 点击完发帖后的界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful post, switches to the creation-sorted tab and shows the
        // pull-to-refresh state. sortByCreate requests threads itself only if its list is empty.
        switch (requestCode) {
        case REQUEST_CODE:
            if (resultCode == RESULT_OK) {
                sortByCreate();
                refreshList.setRefreshing(true);
            }
            break;
        }
    };

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Adds one copy item using the view's id, and copies the text to the clipboard as soon as
        // the menu is built, not when the item is chosen. The cast assumes only the two TextViews
        // are registered; any exception is printed and ignored.
        try {
            menu.add(0, v.getId(), 0, getString(R.string.copy_paste));
            TextView mTextView = (TextView) v;
            ClipboardManager copy = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("shareText", mTextView.getText().toString());
            copy.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registerForContextMenu calls made in initViews.
        this.unregisterForContextMenu(introText);
        this.unregisterForContextMenu(titleText);
    }
}

/*
 * Shows a group question's detail page: a header built from the question info and a paged list of
 * answers, with sorting, pull-to-refresh, sharing, editing, deleting, reporting and posting. The
 * detail and the answer list come from separate requests on one Volley queue. A detail response
 * binds the header, indicator, filter and action bar holders and hides the loading view. Answer
 * responses fill the shared answers list page by page. The fields page, loading, noMoreData and
 * answersGeneration are shared by the scroll, refresh and sort handlers. Lifecycle hooks log page
 * stay time and per-answer impression and stay-time events.
 */
package com.calvito.bcywebview.biz.groupdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPaths;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.GoGaskDetail;
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionObject;
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionTimeObject;
import com.calvito.bcywebview.base.applog.logobject.stay.GaskStayTimeObject;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.ConfirmDialog;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshRecycleView;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.calvito.bcywebview.biz.share.ShareContentBuilder;
import com.calvito.bcywebview.biz.share.ShareDialog;
import com.calvito.bcywebview.biz.share.helper.ShareHelper;
import com.garnomex.biz.item.comment.utils.CommentRequestHelper;
import com.calvito.bcywebview.biz.groupdetail.adapter.GaskAnswerAdapter;
import com.calvito.bcywebview.biz.groupdetail.adapter.GaskAnswerModel;
import com.calvito.bcywebview.biz.groupdetail.listener.OnSortChangedListener;
import com.calvito.bcywebview.biz.groupdetail.holder.ActionBarHolder;
import com.calvito.bcywebview.biz.groupdetail.holder.BottomBarHolder;
import com.calvito.bcywebview.biz.groupdetail.holder.FilterHeaderHolder;
import com.calvito.bcywebview.biz.groupdetail.holder.FloatIndicatorHolder;
import com.calvito.bcywebview.biz.groupdetail.holder.TeamHeaderHolder;
import com.calvito.bcywebview.biz.post.note.PostNoteActivity;
import com.calvito.bcywebview.biz.report.ReportActivity;
import com.calvito.bcywebview.utils.http.ApiClient;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.share.ShareContentUtils;
import com.calvito.bcywebview.utils.share.ShareParamsBuilder;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.garnomex.commonbiz.model.FeedGAnswerDetail;
import de.greenrobot.daoexample.model.QuestionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GaskDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sort values passed to the filter and float holders; only SORT_BY_LIKE changes the answer
     * request, by adding type=ding, while SORT_BY_TIME sends no type parameter.
     */
    public static final String SORT_BY_TIME = "0";
    public static final String SORT_BY_LIKE = "1";
    /**
     * Request codes for startActivityForResult; only REQUEST_TEAM_SETTING is acted on in
     * onActivityResult.
     */
    public static final int REQUEST_POST_NOTE = 1123;
    public static final int REQUEST_TEAM_SETTING = 1124;
    protected String groupId;
    private String sortType;
    private RequestQueue requestQueue;

    private PullToRefreshRecycleView refreshView;
    private RecyclerView recyclerView;
    /**
     * Set only when the first page comes back empty; onBottom then stops paging, and reload clears
     * it.
     */
    private boolean noMoreData;
    /**
     * True while an answer-list request is in flight; requestAnswers does nothing while it is set,
     * and every response path of the current request clears it.
     */
    private boolean loading;
    /**
     * One-based page of the answer list; onBottom raises it before requesting, and
     * handleAnswersFailure lowers it again (never below 1) so a failed page is retried on the next
     * bottom hit.
     */
    private int page = 1;
    /**
     * Raised by reload; answer responses from an earlier generation are ignored.
     */
    private int answersGeneration;
    private TeamHeaderHolder teamHeaderHolder;
    private FilterHeaderHolder filterHeaderHolder;
    private FloatIndicatorHolder floatIndicatorHolder;
    private GaskAnswerAdapter adapter;

    private LayoutInflater inflater;

    /**
     * Shown when the detail request returns status 4050.
     */
    private View lockedView;
    private ActionBarHolder actionBarHolder;
    private BottomBarHolder bottomBarHolder;
    private LoadingHelper loadingController;
    private View progressBar;


    private GaskAnswerModel answerModel;
    /**
     * The same list object is handed to GaskAnswerModel in initViews; showAnswers changes it and
     * then notifies the adapter.
     */
    private List<FeedGAnswerDetail> answers = new ArrayList<>();
    /**
     * Null until the first successful detail response, so every user of it checks for null first.
     */
    private QuestionInfo questionInfo;
    private String sourcePage;
    /**
     * Optional item id from the intent; the logging code writes "be_null" when it is empty or
     * null.
     */
    private String itemId;

    private long pageStartTime;//页面起始时间

    /**
     * The empty body skips the base method, so nothing is written to outState; the annotation
     * silences the lint warning about the missing super call.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gquestion_detail);
        // The order matters: initViews needs the inflater, groupId and sourcePage from
        // initIntentData, bindListeners needs the holders and adapter from initViews, and loadData
        // comes last so responses find every view in place.
        initIntentData();
        initActionBar();
        initLoadingState();
        initViews();
        bindListeners();
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start of the stay span reported in onPause. It is reset here and in onResume, so each
        // pause reports only the span since the last resume.
        pageStartTime = System.currentTimeMillis();
    }

    /**
     * Stay-time events are sent here, so a page left before the detail has loaded logs only
     * impression stay times and no gask_staytime event.
     */
    @Override
    protected void onPause() {
        super.onPause();

        //曝光停留
        logImpressionStayTime();
        //页面停留
        if (questionInfo != null) {
            long stayTime = System.currentTimeMillis() - pageStartTime;
            GaskStayTimeObject timeObject = new GaskStayTimeObject();
            timeObject.setStay_time(stayTime);
            timeObject.setAuthor_id(questionInfo.getGroup().getUid());
            timeObject.setGask_ask_id(questionInfo.getGroup().getGid());
            // An empty or missing item id is logged as "be_null" instead of null.
            timeObject.setItem_id(!TextUtils.isEmpty(itemId) ? itemId : "be_null");
            timeObject.setSource_page(sourcePage);

            AppLogger.logEvent("gask_staytime", timeObject);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        pageStartTime = System.currentTimeMillis();
        logImpressions();
    }

    /**
     * Called from onResume. It stamps each visible answer with a start time and logs an impression
     * for it. logImpressionStayTime later subtracts that stamp, so the two must run in this order.
     */
    public void logImpressions() {
        if (adapter != null) {
            for (int i = 0; i < adapter.getVisibleItems().size(); i++) {
                int key = adapter.getVisibleItems().keyAt(i);
                // Keys outside the answer list size are skipped; the key is checked against the
                // model's answers here but against the adapter's items in logImpressionStayTime.
                if (key >= 0 && key < answerModel.getAnswers().size()) {
                    FeedGAnswerDetail data = adapter.getVisibleItems().get(key);
                    data.setStart_time(System.currentTimeMillis());
                    ImpressionObject object = new ImpressionObject("gask_detail", sourcePage, "ganswer", data.getItem_id(), data.getUid());
                    object.setGroup_ask_id(groupId);
                    object.setImpression_type("item");

                    AppLogger.logEvent("impression", object);
                }
            }
        }
    }

    /**
     * Logs one impression_staytime event per visible answer, with the time since its start_time.
     * It runs on pause and before each sort change, and sort change clears the visible map right
     * after.
     */
    public void logImpressionStayTime() {
        if (adapter != null) {
            for (int i = 0; i < adapter.getVisibleItems().size(); i++) {
                int key = adapter.getVisibleItems().keyAt(i);
                if (key >= 0 && key < adapter.getItems().size()) {
                    FeedGAnswerDetail data = adapter.getItems().get(key);
                    // Example: an answer stamped at 10,000 ms and logged at 13,500 ms reports a
                    // stay of 3,500 ms.
                    long stayTime = System.currentTimeMillis() - data.getStart_time();
                    ImpressionTimeObject object = new ImpressionTimeObject("gask_detail", sourcePage, "ganswer", data.getItem_id(), data.getUid(), stayTime);
                    object.setGroup_ask_id(groupId);
                    object.setImpression_type("item");

                    AppLogger.logEvent("impression_staytime", object);
                }
            }
        }
    }

    /**
     * Reads the launch extras and sets defaults: sort falls back to SORT_BY_LIKE and source page
     * to "other", while the group id and item id stay null when absent.
     */
    protected void initIntentData() {
        Intent intent = getIntent();
        requestQueue = RequestQueueHolder.getQueue(this);
        // The group id goes into every request made by this page.
        groupId = intent.getStringExtra("valueone");
        sortType = intent.getStringExtra("valuetwo");
        if (android.text.TextUtils.isEmpty(sortType)) {
            sortType = SORT_BY_LIKE;
        }

        inflater = LayoutInflater.from(this);

        sourcePage = intent.getStringExtra("valuethree");
        if (TextUtils.isEmpty(sourcePage)) {
            sourcePage = "other";
        }

        itemId = intent.getStringExtra("valuefour");
    }

    protected void initActionBar() {
        actionBarHolder = new ActionBarHolder(findViewById(R.id.base_action_bar));
        actionBarHolder.getLeftButton().setOnClickListener(this);
        actionBarHolder.getRightButton().setOnClickListener(this);
    }

    /**
     * Shows the loading view at once; it stays up until handleDetailResponse hides it or a failure
     * switches it to the error view.
     */
    protected void initLoadingState() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingController = new LoadingHelper(progressBar);
        // A retry calls loadData, which requests the detail and the answers for the current page
        // value, not page 1.
        loadingController.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int retryNum) {
                loadingController.showLoading();
                loadData();
            }
        });
        loadingController.showLoading();
    }

    /**
     * Builds the list: the team and filter headers are inflated with no parent and handed to the
     * adapter, which places them in the list.
     */
    protected void initViews() {
        lockedView = findViewById(R.id.locked_view);

        floatIndicatorHolder = new FloatIndicatorHolder(findViewById(R.id.rl_group_indicator_float));
        filterHeaderHolder = new FilterHeaderHolder(inflater.inflate(R.layout.gquestion_header_filter, null));
        bottomBarHolder = new BottomBarHolder(findViewById(R.id.rl_bottom));

        refreshView = (PullToRefreshRecycleView) findViewById(R.id.refresh_lv);
        recyclerView = refreshView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        teamHeaderHolder = new TeamHeaderHolder(inflater.inflate(R.layout.newteamdetail_header, null));
        // questionInfo is still null here; handleDetailResponse passes it to the model later
        // through setQuestionInfo.
        answerModel = new GaskAnswerModel(answers, questionInfo, this, sourcePage);
        adapter = new GaskAnswerAdapter(this, teamHeaderHolder, filterHeaderHolder, answerModel, sourcePage, groupId);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requests the detail and one answer page; it is used at start, on retry and on each bottom
     * hit, so paging also reloads the detail.
     */
    protected void loadData() {
        requestDetail();
        requestAnswers(false);
    }

    /**
     * Wires pull-to-refresh, both sort selectors and the list scroll listener, which drives paging
     * and the action bar and float indicator changes.
     */
    protected void bindListeners() {
        bottomBarHolder.getPostView().setOnClickListener(this);
        bottomBarHolder.getShareView().setOnClickListener(this);

        // Pull-to-refresh reloads the detail and restarts the answer list at page 1 without
        // scrolling.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestDetail();
                refreshData();
            }
        });
        // The filter header and the float indicator both choose the sort; each handler updates the
        // other holder so both show the same choice.
        filterHeaderHolder.bindSort(sortType, new OnSortChangedListener() {
            @Override
            public void onSortChanged(String type) {
                // Choosing the current sort again does nothing; otherwise stay times are logged
                // before the visible map is cleared, so the old answers' spans are reported once.
                if (!StringUtils.isEqual(sortType, type)) {
                    logImpressionStayTime();
                    adapter.getVisibleItems().clear();
                    sortType = type;
                    floatIndicatorHolder.setSortType(sortType);
                    // reload(true) fetches page 1 in the new order and scrolls to position 1 once
                    // it arrives.
                    reload(true);
                }
            }
        });
        floatIndicatorHolder.bindSort(sortType, new OnSortChangedListener() {
            @Override
            public void onSortChanged(String type) {
                if (!StringUtils.isEqual(sortType, type)) {
                    logImpressionStayTime();
                    adapter.getVisibleItems().clear();
                    sortType = type;
                    filterHeaderHolder.setSortType(sortType);
                    reload(true);
                }
            }
        });
        // Scroll handling covers three things: paging at the bottom, action bar fading near the
        // top and the floating sort indicator.
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            @Override
            public void onBottom() {
                // The loading check keeps one page request at a time, and noMoreData stops paging
                // after an empty first page.
                if (!loading && !noMoreData) {
                    page++;
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recycleView, int dx, int dy) {
                super.onScrolled(recycleView, dx, dy);

                // 找到第一个item
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                View firstView = layoutManager.findViewByPosition(firstVisibleItem);
                if (firstView != null) {
                    // Distance scrolled past the top of the first visible view, taken from its
                    // negative top offset.
                    int scrollY = Math.abs(firstView.getTop());
                    if (firstVisibleItem == 0) {
                        float alpha;
                        // The division is on ints before the multiply: scrollY 250 gives 62 and
                        // alpha 0.62, scrollY 3 gives 0 and alpha 0.0, and alpha reaches 1.0 from
                        // 400 upward.
                        alpha = (float) (scrollY / 4 * 0.01);
                        // At scrollY 0 the bars are left as they are; onTop restores the
                        // transparent bar.
                        if (scrollY > 0) {
                            actionBarHolder.getTransparentBar().setVisibility(View.GONE);
                            actionBarHolder.getSolidBar().setVisibility(View.VISIBLE);
                            actionBarHolder.getSolidBar().setAlpha(alpha);
                        }
                    } else if (firstVisibleItem == 1) {
                        actionBarHolder.getTransparentBar().setVisibility(View.GONE);
                        actionBarHolder.getSolidBar().setVisibility(View.VISIBLE);
                    }

                    // The indicator appears when position 2 or later is first and hides only back
                    // at position 0, so it keeps its state while position 1 is first.
                    if (floatIndicatorHolder.getView().getVisibility() == View.GONE && firstVisibleItem >= 2) {
                        floatIndicatorHolder.getView().setVisibility(View.VISIBLE);
                    } else if (floatIndicatorHolder.getView().getVisibility() == View.VISIBLE && firstVisibleItem == 0) {
                        floatIndicatorHolder.getView().setVisibility(View.GONE);
                    }
                }
            }

            // Back at the top, the transparent bar replaces the solid one.
            @Override
            public void onTop() {
                actionBarHolder.getTransparentBar().setVisibility(View.VISIBLE);
                actionBarHolder.getSolidBar().setVisibility(View.GONE);
            }
        });
    }

    private void refreshData() {
        reload(false);
    }

    /**
     * Starts the answer list again from page 1. Clearing loading lets the new request go out even
     * while an older one is still in flight.
     */
    private void reload(boolean smoothScroll) {
        // Raising the generation makes any in-flight answer response drop itself. For example, a
        // page 3 request made at generation 1 that returns after a sort change to generation 2 is
        // ignored and does not mix into the new list.
        answersGeneration++;
        loading = false;
        noMoreData = false;
        page = 1;
        requestAnswers(smoothScroll);
    }

    /**
     * Undoes the page step made by onBottom, then releases the loading flag and ends the refresh
     * spinner; page 1 stays 1.
     */
    private void handleAnswersFailure() {
        if (page > 1) {
            page--;
        }
        loading = false;
        refreshView.onRefreshComplete();
    }

    /**
     * Posts one answer page request unless one is already running. Both listeners first check the
     * generation taken at send time, so stale responses leave page, loading and the list
     * untouched.
     */
    private void requestAnswers(final boolean smoothScroll) {
        if (!loading) {
            loading = true;
            final int generation = answersGeneration;
            List<HttpParam> params = new ArrayList<>();
            params.add(new HttpParam("p", String.valueOf(page)));
            params.add(new HttpParam("gid", groupId));
            params.add(new HttpParam("session_key", UserManager.getCurrentUser(this).getToken()));

            // Only the like sort adds a type parameter; the time sort sends none.
            if (StringUtils.isEqual(sortType, SORT_BY_LIKE)) {
                params.add(new HttpParam("type", "ding"));
            }

            HashMap<String, String> paramsMap = HttpUtils.toParamMap(params);
            // The endpoint is a fixed base joined with ApiPaths.gaskAnswerList(); the parameters
            // travel in the POST body map.
            String url = "https://api.service.example/api/" + ApiPaths.gaskAnswerList();

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (generation != answersGeneration) {
                        return;
                    }
                    handleAnswersFailure();
                }
            };
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (generation != answersGeneration) {
                        return;
                    }
                    try {
                        // A response the checker rejects, a missing data field, bad JSON or any
                        // exception in formatting or display all take the same failure path.
                        if (ResponseChecker.isSuccess(response, GaskDetailActivity.this)) {
                            JSONObject json = new JSONObject(response);
                            List<FeedGAnswerDetail> answers = new Gson().fromJson(json.getString("data"),
                                    new TypeToken<List<FeedGAnswerDetail>>() {
                                    }.getType());
                            // Reply contents of each answer are formatted before display.
                            for (int i = 0; i < answers.size(); i++) {
                                CommentRequestHelper.formatReplyContents(answers.get(i).getReply_data());
                            }
                            showAnswers(answers, smoothScroll);
                        } else {
                            handleAnswersFailure();
                        }
                    } catch (Exception e) {
                        handleAnswersFailure();
                    }
                }
            };

            // The first ApiRequest carries the error listener and is given to the POST request
            // that is queued; only the second one is added to the queue.
            ApiRequest circleRequest = new ApiRequest(errorListener, listener, url, this, paramsMap);
            ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url, paramsMap, listener, circleRequest);
            requestQueue.add(apiRequest);
        }
    }

    /**
     * Page 1 replaces the list and redraws everything; later pages are appended as an inserted
     * range. Only this success path clears loading, apart from reload and handleAnswersFailure.
     */
    private void showAnswers(List<FeedGAnswerDetail> list, boolean smoothScroll) {
        if (adapter != null) {
            if (page == 1) {
                answers.clear();
                // An empty first page sets noMoreData; empty later pages leave it as it is.
                if (list.isEmpty()) {
                    noMoreData = true;
                }
            }
            // The insert position is the item count before addAll. Example: 12 items before and 10
            // new answers gives an insert of 10 at position 12.
            int position = adapter.getItemCount();
            answers.addAll(list);
            if (page == 1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeInserted(position, list.size());
            }
            loading = false;
            refreshView.onRefreshComplete();

            // Used after a sort change to jump to position 1, just past the first list item.
            if (smoothScroll) {
                recyclerView.scrollToPosition(1);
            }
        }
    }

    /**
     * Fetches the question detail. Success goes to handleDetailResponse. A rejected response with
     * status 4050 shows the locked view, any other status shows the error view, and network
     * failures and parse errors show the error view too. Nothing guards against overlapping detail
     * requests.
     */
    private void requestDetail() {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (ResponseChecker.isSuccess(response, GaskDetailActivity.this)) {
                        handleDetailResponse(response);
                    } else {
                        switch (new JSONObject(response).getInt("status")) {
                            // Status 4050 shows lockedView and leaves the loading view as it is.
                            case 4050:
                                lockedView.setVisibility(View.VISIBLE);
                                break;
                            default:
                                loadingController.showError();
                                break;
                        }
                    }
                } catch (Exception e) {
                    loadingController.showError();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingController.showError();
            }
        };
        ApiClient.requestGaskDetail(this, requestQueue, listener, errorListener, groupId);
    }

    /**
     * Parses the question, tags it with the source page, logs go_gask_detail and binds every
     * holder. This runs on each successful detail response, including those from refresh, paging
     * and the return from settings.
     */
    private void handleDetailResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Any failure here, such as a missing data field or a null group, falls to the catch
            // and shows the error view instead of binding.
            questionInfo = new Gson().fromJson(json.getString("data"), QuestionInfo.class);
            questionInfo.setSource(sourcePage);

            GoGaskDetail timeObject = new GoGaskDetail();
            timeObject.setSource_page(sourcePage);
            timeObject.setAuthor_id(questionInfo.getGroup().getUid());
            timeObject.setGroup_ask_id(questionInfo.getGroup().getGid());
            timeObject.setItem_id(TextUtils.isEmpty(itemId) ? "be_null" : itemId);

            AppLogger.logEvent("go_gask_detail", timeObject);

            // Each holder receives this activity as its click listener, so their clicks arrive in
            // onClick.
            teamHeaderHolder.bind(questionInfo, this);
            floatIndicatorHolder.bind(questionInfo, this);
            filterHeaderHolder.bind(questionInfo, this);
            actionBarHolder.bind(questionInfo, this);

            bottomBarHolder.setOnShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
            bottomBarHolder.setOnPostClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postNote();
                }
            });

            // The answer model gets the question only now, since it was built before any detail
            // had loaded.
            answerModel.setQuestionInfo(questionInfo);
            // The loading view is hidden only after all binding has succeeded.
            loadingController.hideLoading();
        } catch (Exception e) {
            loadingController.showError();
        }
    }

    /**
     * Does nothing until the detail with its group has loaded. It builds the share data from the
     * question, wraps it in a ShareHelper whose overrides handle edit, delete and report, and
     * shows a dialog whose entries depend on whether the current user owns the group.
     */
    private void showShareDialog() {
        if (questionInfo != null && questionInfo.getGroup() != null) {
            ShareContentBuilder builder = new ShareContentBuilder(GaskDetailActivity.this);

            // The share link is the group_detail_path format filled with the group id; the map takes the link, the
            // picture, the text and the title in that order.
            Map<String, String> params = ShareParamsBuilder.build(String.format(getString(R.string.group_detail_path), questionInfo.getGroup().getGid()), ShareContentUtils.getImageUrl(questionInfo, GaskDetailActivity.this), ShareContentUtils.getDescription(questionInfo, GaskDetailActivity.this), ShareContentUtils.getTitle(questionInfo, GaskDetailActivity.this));
            ShareHelper shareHelper = new ShareHelper(params, builder, new ShareHelper.Callback() {

                @Override
                public void onStateChanged(boolean success) {
                    // Called on every state change, whether it succeeded or not.
                    onShareFinished();
                }

                @Override
                public void onShared(String platform) {
                    onShareSucceeded();

                    ShareObject shareObject = new ShareObject(sourcePage, "gask_detail", "gask", "be_null", questionInfo.getGroup().getUid(), platform);
                    shareObject.setShare_type("gask");
                    shareObject.setGroup_ask_id(questionInfo.getGroup().getGid());

                    AppLogger.logEvent("share", shareObject);
                }

            }) {
                @Override
                public void onEdit() {
                    // Opens team settings with the current image, name and intro; the result
                    // triggers a detail reload in onActivityResult.
                    if (questionInfo != null && questionInfo.getGroup() != null) {
                        Intent intent = new Intent(GaskDetailActivity.this, TeamSettingActivity.class);
                        intent.putExtra("valueone", questionInfo.getGroup().getImg_src());
                        intent.putExtra("valuetwo", questionInfo.getGroup().getName());
                        intent.putExtra("valuethree", questionInfo.getGroup().getIntro());
                        intent.putExtra("gid", groupId);
                        startActivityForResult(intent, REQUEST_TEAM_SETTING);
                    }
                }

                @Override
                public void onDelete() {
                    confirmDelete();
                }

                @Override
                public void onReport() {
                    reportGask();
                }
            };

            ShareDialog.Builder shareDialogBuilder = new ShareDialog.Builder(this, shareHelper);

            ShareDialog dialog;
            // the group owner gets edit and delete entries, everyone else gets report
            if (StringUtils.isEqual(UserManager.getCurrentUser(this).getUid(), questionInfo.getGroup().getUid())) {
                dialog = shareDialogBuilder.showShare(true).showEdit(true).showDelete(true).build();
            } else {
                dialog = shareDialogBuilder.showReport(true).showShare(true).build();
            }
            dialog.show();
        }
    }

    /** Hooks of the older base for a share's outcome, for pages built on this one; this page does nothing more. */
    protected void onShareSucceeded() {
    }

    /**
     * Empty hook called from the share callback's onStateChanged.
     */
    protected void onShareFinished() {
    }

    private void reportGask() {
        if (questionInfo != null) {
            Intent intent = new Intent(this, ReportActivity.class);
            // The report screen gets the integer 2 under "valueone" and the group id under
            // "valuethree", and the source page is always sent as "other".
            intent.putExtra("valueone", 2);
            intent.putExtra("valuethree", groupId);
            intent.putExtra("itemtype", "gask");
            intent.putExtra("authorid", questionInfo.getGroup().getUid());
            intent.putExtra("sourcepage", "other");
            startActivity(intent);
        }
    }

    /**
     * Asks for confirmation; only the confirm button goes on to deleteGask.
     */
    private void confirmDelete() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(getString(R.string.confrim_to_delete)).setConfirmText(getString(R.string.mydialog_delete))
                .setCancelText(getString(R.string.mydialog_cancel))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteGask();
                    }
                }).create().show();
    }

    /**
     * On a successful delete the page closes; a rejected response or a network error leaves the
     * page open with no message.
     */
    private void deleteGask() {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (ResponseChecker.isSuccess(response, GaskDetailActivity.this)) {
                    finish();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        ApiClient.deleteGask(this, requestQueue, listener, errorListener, groupId);
    }


    /**
     * Opens the post editor for this group; the group name is empty while the detail has not
     * loaded.
     */
    private void postNote() {
        startActivityForResult(PostNoteActivity.newQuestionPostIntent(this, groupId, questionInfo != null && questionInfo.getGroup() != null ? questionInfo.getGroup().getName() : ""), REQUEST_POST_NOTE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the team settings result is handled, and the detail is reloaded whatever the
        // resultCode; a post note result causes no refresh.
        if (requestCode == REQUEST_TEAM_SETTING) {
            requestDetail();
        }
    }

    /**
     * Clicks come from the action bar buttons, the bottom bar views and the holders bound in
     * handleDetailResponse; views with other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_go_team_info_top:
                showShareDialog();
                break;
            case R.id.rl_bottom:
                postNote();
                break;
        }
    }
}

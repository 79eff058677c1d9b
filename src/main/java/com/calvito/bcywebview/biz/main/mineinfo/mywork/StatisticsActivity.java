/*
 * Shows one user's statistics for a work type chosen by an int code in the launching intent, and
 * offers to share them. initData reads the code and id, initViews looks up a header and six
 * identical stat rows, and loadData sends a counts POST to an endpoint chosen by the code.
 * bindStatistics expects the statistics field to be filled. It then fills the header and each row,
 * hiding any row whose item is absent. The share button first requests share data through a second
 * endpoint, then opens the share screen once imagePath holds a value.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints2;
import com.calvito.bcywebview.api.ApiUrls;
import com.calvito.bcywebview.api.StatisticsUrls;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.app.BaseApplication;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.Statistics;
import de.greenrobot.daoexample.model.StatisticsItem;
import com.garnomex.commonbiz.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatisticsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Must be non-null before bindStatistics or share runs. Both dereference it without a check,
     * and share also dereferences its user.
     */
    Statistics statistics;
    LoadingHelper loadingHelper;
    /**
     * Decides what the share button does: a null or empty value triggers the share request, and
     * any other value goes straight to share.
     */
    String imagePath;
    private ImageView headerView;
    private TextView nameView;
    private TextView joinDateView;
    private View workView;
    private View likeView;
    private View commentView;
    private View browserView;
    private View fansView;
    private View wordsView;

    private TextView workNumView;
    private TextView workPercentView;
    private TextView likeNumView;
    private TextView likePercentView;
    private TextView commentNumView;
    private TextView commentPercentView;
    private TextView browserNumView;
    private TextView browserPercentView;
    private TextView fansNumView;
    private TextView fansPercentView;
    private TextView wordsNumView;
    private TextView wordsPercentView;

    /**
     * Type code from the intent: 0 selects the drawer strings and dp_id, 1 the writer strings and
     * wp_id, 2 the coser strings and cp_id. It drives the title, both endpoints and the id
     * parameter name.
     */
    private int statisticsType;
    private String id;
    private RequestQueue requestQueue;
    private XImageLoader imageLoader;
    /**
     * Starts at the drawer counts path, so a code outside 0 to 2 still yields a URL. requestCounts
     * overwrites it for the three known codes.
     */
    private String statisticsUrl = StatisticsUrls.getDrawerStatisticsPath();
    View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must come first because the action bar title and the requests depend on
        // statisticsType, and initViews must precede loadData so the row views exist when results
        // are bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_layout);
        initData();
        initActionBar();
        initProgress();
        initViews();
        initListeners();
        loadData();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        imageLoader = XImageLoader.getInstance();
        Intent intent = getIntent();
        // A missing "valueone" extra gives 0, which is treated as the drawer type. A missing
        // "valuetwo" leaves id null, and it is sent as it is.
        statisticsType = intent.getIntExtra("valueone", 0);
        id = intent.getStringExtra("valuetwo");
    }

    protected void initProgress() {
        View view = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(view);
        // The retry listener is built around this activity, and showLoading holds until the loaded
        // statistics are bound.
        loadingHelper.setRetryListener(new StatisticsStateRetryListener(this));
        loadingHelper.showLoading();
    }

    protected void initActionBar() {
        View view = findViewById(R.id.base_action_bar);
        ActionBarHelper help = new ActionBarHelper(this, view, false);
        // A code outside 0 to 2 matches no case and leaves the title unset.
        switch (statisticsType) {
            case 0:
                help.setTitle((CharSequence) getString(R.string.statistics_drawer));
                break;
            case 1:
                help.setTitle((CharSequence) getString(R.string.statistics_writer));
                break;
            case 2:
                help.setTitle((CharSequence) getString(R.string.statistics_coser));
                break;
        }
    }

    protected void initViews() {
        progressView = findViewById(R.id.pb_share);
        headerView = (ImageView) findViewById(R.id.civ_statistics_header);
        nameView = (TextView) findViewById(R.id.tv_statistics_name);
        joinDateView = (TextView) findViewById(R.id.tv_statistics_joindate);
        workView = findViewById(R.id.view_worknum);
        likeView = findViewById(R.id.view_likenum);
        commentView = findViewById(R.id.view_commentnum);
        browserView = findViewById(R.id.view_browsernum);
        fansView = findViewById(R.id.view_fansnum);
        wordsView = findViewById(R.id.view_wordsnum);
        // The six rows reuse one block layout with shared child ids. setRow and the bind*Views
        // methods therefore search inside each row view, not the whole window.
        setRow(workView, R.drawable.work_num, getString(R.string.statistics_work_num));
        setRow(likeView, R.drawable.like_num, getString(R.string.statistics_like_num));
        setRow(commentView, R.drawable.comment_num, getString(R.string.statistics_comment_num));
        setRow(browserView, R.drawable.viewpage_num, getString(R.string.statistics_browser_num));
        setRow(fansView, R.drawable.fans_num, getString(R.string.statistics_fans_num));
        setRow(wordsView, R.drawable.words_num, getString(R.string.statistics_words_num));
        bindWorkViews();
        bindLikeViews();
        bindCommentViews();
        bindBrowserViews();
        bindFansViews();
        bindWordsViews();
    }

    private void bindWordsViews() {
        wordsNumView = (TextView) wordsView.findViewById(R.id
                .tv_statistics_block_type_num);
        wordsPercentView = (TextView) wordsView.findViewById(R.id
                .tv_statistics_block_type_percent);
    }

    private void bindFansViews() {
        fansNumView = (TextView) fansView.findViewById(R.id.tv_statistics_block_type_num);
        fansPercentView = (TextView) fansView.findViewById(R.id.tv_statistics_block_type_percent);
    }

    private void bindBrowserViews() {
        browserNumView = (TextView) browserView.findViewById(R.id
                .tv_statistics_block_type_num);
        browserPercentView = (TextView) browserView.findViewById(R.id
                .tv_statistics_block_type_percent);
    }

    private void bindCommentViews() {
        commentNumView = (TextView) commentView.findViewById(R.id
                .tv_statistics_block_type_num);
        commentPercentView = (TextView) commentView.findViewById(R.id
                .tv_statistics_block_type_percent);
    }

    private void bindLikeViews() {
        likeNumView = (TextView) likeView.findViewById(R.id.tv_statistics_block_type_num);
        likePercentView = (TextView) likeView.findViewById(R.id
                .tv_statistics_block_type_percent);
    }

    private void bindWorkViews() {
        workNumView = (TextView) workView.findViewById(R.id
                .tv_statistics_block_type_num);
        workPercentView = (TextView) workView.findViewById(R.id
                .tv_statistics_block_type_percent);
    }

    /**
     * Gives a row its icon and label, which never change. The count and rank text are set later by
     * the bind*Count methods.
     */
    private void setRow(View v, int drawable, String type) {
        ImageView iconView = (ImageView) v.findViewById(R.id.iv_statistics_block_icon);
        TextView typeView = (TextView) v.findViewById(R.id.tv_statistics_block_type);
        iconView.setImageResource(drawable);
        typeView.setText(type);
    }

    protected void initListeners() {
        findViewById(R.id.tv_show_statistics).setOnClickListener(this);
    }

    protected void loadData() {
        requestCounts();
    }

    /**
     * Builds the share request with the same token and id parameter as requestCounts, but against
     * the share endpoints. The local statisticsUrl shadows the field, so the stored counts path is
     * untouched. For an unknown code, the drawer share path is used with only the token.
     */
    private void requestStatistics() {
        List<HttpParam> par = new ArrayList<>();
        par.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        String statisticsUrl = StatisticsUrls.getDrawerSharePath();
        switch (statisticsType) {
            case 0:
                statisticsUrl = StatisticsUrls.getDrawerSharePath();
                par.add(new HttpParam("dp_id", id));
                break;
            case 1:
                statisticsUrl = ApiEndpoints2.getWriterSharePath();
                par.add(new HttpParam("wp_id", id));
                break;
            case 2:
                statisticsUrl = ApiUrls.getCoserSharePath();
                par.add(new HttpParam("cp_id", id));
                break;
        }
        String url = "https://api.community.example/api/" + statisticsUrl;
        HashMap<String, String> map = HttpUtils.toParamMap(par);
        StatisticsResponseListener listener = new StatisticsResponseListener(this);
        StatisticsErrorListener error = new StatisticsErrorListener(this);
        ApiRequest req = new ApiRequest(error, listener, url, this, map);
        HttpRequest request = new HttpRequest(Request.Method.POST, url, map, listener, req);
        requestQueue.add(request);
    }

    /**
     * Picks the counts endpoint and id parameter for the type code and stores the path in the
     * statisticsUrl field. With code 1, for example, it posts token and wp_id to the writer
     * statistics path.
     */
    private void requestCounts() {
        List<HttpParam> par = new ArrayList<>();
        par.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        switch (statisticsType) {
            case 0:
                statisticsUrl = StatisticsUrls.getDrawerStatisticsPath();
                par.add(new HttpParam("dp_id", id));
                break;
            case 1:
                statisticsUrl = ApiEndpoints2.getWriterStatisticsPath();
                par.add(new HttpParam("wp_id", id));
                break;
            case 2:
                statisticsUrl = ApiUrls.getCoserStatisticsPath();
                par.add(new HttpParam("cp_id", id));
                break;
        }
        String url = "https://api.community.example/api/" + statisticsUrl;
        HashMap<String, String> map = HttpUtils.toParamMap(par);
        CountsResponseListener listener = new CountsResponseListener(this);
        CountsErrorListener error = new CountsErrorListener(this);
        ApiRequest req = new ApiRequest(error, listener, url, this, map);
        HttpRequest request = new HttpRequest(Request.Method.POST, url, map, listener, req);
        requestQueue.add(request);
    }

    /**
     * The header is filled first, then the six rows in layout order. Each step reads its own part
     * of statistics, so a missing part affects only its own view.
     */
    final void bindStatistics() {
        bindUser();
        bindPostCount();
        bindDingCount();
        bindReplyCount();
        bindViewCount();
        bindFanCount();
        bindWordCount();
    }

    private void bindWordCount() {
        // All six row binders follow this pattern: count and rank text when the item exists.
        // Otherwise the row is set INVISIBLE rather than GONE, so the grid keeps its spacing.
        StatisticsItem item = statistics.getWord_count();
        if (item != null) {
            wordsNumView.setText(item.getCount());
            wordsPercentView.setText(item.getRank());
            wordsView.setVisibility(View.VISIBLE);
        } else {
            wordsView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindFanCount() {
        StatisticsItem item = statistics.getFan();
        if (item != null) {
            fansNumView.setText(item.getCount());
            fansPercentView.setText(item.getRank());
            fansView.setVisibility(View.VISIBLE);
        } else {
            fansView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindViewCount() {
        StatisticsItem item = statistics.getView_count();
        if (item != null) {
            browserNumView.setText(item.getCount());
            browserPercentView.setText(item.getRank());
            browserView.setVisibility(View.VISIBLE);
        } else {
            browserView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindReplyCount() {
        StatisticsItem item = statistics.getReply();
        if (item != null) {
            commentNumView.setText(item.getCount());
            commentPercentView.setText(item.getRank());
            commentView.setVisibility(View.VISIBLE);
        } else {
            commentView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindDingCount() {
        StatisticsItem item = statistics.getDing();
        if (item != null) {
            likeNumView.setText(item.getCount());
            likePercentView.setText(item.getRank());
            likeView.setVisibility(View.VISIBLE);
        } else {
            likeView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindPostCount() {
        StatisticsItem item = statistics.getPost();
        if (item != null) {
            workNumView.setText(item.getCount());
            workPercentView.setText(item.getRank());
            workView.setVisibility(View.VISIBLE);
        } else {
            workView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null user leaves the header as the layout defines it. The name is passed through
     * Html.fromHtml, so markup or entities in it are rendered rather than shown as raw text.
     */
    private void bindUser() {
        User user = statistics.getUser();
        if (user != null) {
            imageLoader.displayImage(user.getAvatar(), headerView, BaseApplication.imageOptions);
            nameView.setText(Html.fromHtml(user.getUname()));
            // The join_bcy_date resource is used as a format string, with the join-days value
            // filled into its placeholder.
            joinDateView.setText(String.format(getString(R.string.join_bcy_date), user.getJoin_days()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_statistics:
                // TextUtils.isEmpty treats both null and "" as empty. In that case the progress
                // view appears and the share data is requested. Any other value opens the share
                // screen directly.
                if (TextUtils.isEmpty(imagePath)) {
                    progressView.setVisibility(View.VISIBLE);
                    requestStatistics();
                } else {
                    share();
                }
                break;
        }
    }

    final void share() {
        // The user's uid fills both the content text and the profile URL, and the uname fills the
        // title. The map is put into the intent as a Serializable HashMap.
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", String.format(getString(R.string.share_statistics), statistics.getUser().getUid()));
        map.put("title", String.format(getString(R.string.share_statis_name), statistics.getUser().getUname()));
        map.put("url", "http://community.example/u/" + statistics.getUser().getUid());
        map.put("imagePath", imagePath);
        Intent i = new Intent();
        i.setClass(this, ShareActivity.class);
        // Asks the share screen to hide its warn button and its copy-link option.
        i.putExtra("showWarnBtn", false);
        i.putExtra("showCopyLink", false);
        i.putExtra("map", map);
        startActivity(i);
        // Replaces the default activity transition with the fade-in and fade-out animations from
        // the app's resources.
        this.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }
}

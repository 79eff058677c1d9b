/*
 * Shows a paged feed for one filtered entry inside a circle, with pull-to-refresh and load-more
 * when the list reaches the bottom. requestData asks AnswerParser for the current page. showFeeds
 * strips the circle and tag labels from each feed, appends only the items filterNew returns,
 * advances page and clears loading. The loading flag keeps requests from overlapping, and
 * requestSerial lets only the newest request's callback act. onResume and onPause log impressions
 * and stay time for the positions the adapter recorded.
 */
package com.calvito.bcywebview.biz.circles.filtrate;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionObject;
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionTimeObject;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshRecycleView;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.calvito.bcywebview.biz.circles.filtrate.adapter.TagFeedAdapter;
import com.calvito.bcywebview.biz.main.home.feed.adapter.FeedAdapter;
import com.calvito.bcywebview.biz.main.home.feed.data.AnswerParser;
import com.calvito.bcywebview.biz.main.home.feed.data.FeedLoadCallback;
import com.calvito.bcywebview.utils.string.StringUtils;

import de.greenrobot.daoexample.model.Feed;
import com.garnomex.commonbiz.model.TagDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleFiltrateDetailActivity extends BaseActivity {

    private ImageView homeButton;
    private PullToRefreshRecycleView refreshView;
    private RecyclerView recyclerView;
    private FeedAdapter feedAdapter;
    private List<Feed> feeds = new ArrayList<>();
    private View progressBar;
    private LoadingHelper loadingHelper;
    private TextView titleView;
    private TextView warnView;
    private AnswerParser feedLoader;
    private TagFeedAdapter tagAdapter;

    /**
     * page is the next page to request. It starts at 1, and showFeeds advances it after each
     * response.
     */
    private int page;
    private boolean loading;
    /**
     * Once an empty page arrives, this is set and stops further bottom-of-list loads until a
     * refresh resets it.
     */
    private boolean noMoreData;
    private String circleName;
    private String tagName;
    private String circleId;
    private int itemId;
    /**
     * Each requestData call increments this. A callback whose captured serial no longer matches
     * returns without touching the list.
     */
    private int requestSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_filtrate_detail);
        // initData must precede requestData because it creates feedLoader and sets page to 1.
        initData();
        initLoading();
        initViews();
        bindListeners();
        requestData();
    }

    protected void bindListeners() {
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Clearing loading lets the refresh start at once even while a load is in flight.
                // The new serial then silences the old request. For example, if page 3 is still
                // loading, a pull sends page 1 and the page-3 callback returns early.
                page = 1;
                loading = false;
                noMoreData = false;
                requestData();
            }
        });
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            @Override
            public void onBottom() {
                if (feedAdapter != null) {
                    // Reaching the bottom after the end only re-shows the end footer and sends no
                    // request.
                    if (noMoreData) {
                        feedAdapter.showFooterEnd();
                    }
                    if (!loading && !noMoreData) {
                        if (feedAdapter != null) {
                            feedAdapter.showFooterLoading();
                        }
                        requestData();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        feedLoader = new AnswerParser(this);
        circleName = getIntent().getStringExtra("circleName");
        tagName = getIntent().getStringExtra("tagName");
        circleId = getIntent().getStringExtra("circleId");
        try {
            // A non-numeric extra, or a missing one (parseInt(null) also throws
            // NumberFormatException), leaves itemId at 0, so the tag name is used instead.
            itemId = Integer.parseInt(getIntent().getStringExtra("id"));
        } catch (NumberFormatException e) {
            itemId = 0;
        }
        page = 1;
    }

    protected void initViews() {
        refreshView = (PullToRefreshRecycleView) findViewById(R.id.prv_circle_filtrate_detail);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedAdapter = new FeedAdapter(this, feeds, 1, "FROM_FILTER");
        // tagAdapter wraps feedAdapter and is the list's adapter, so change notifications go
        // through tagAdapter.
        tagAdapter = new TagFeedAdapter(this, feedAdapter, "hashtag", circleId, circleName);
        recyclerView.setAdapter(tagAdapter);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(circleName);
        warnView = (TextView) findViewById(R.id.tv_album_warn);
        warnView.setText(tagName);
        homeButton = (ImageView) findViewById(R.id.base_action_bar_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initLoading() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressBar);
        loadingHelper.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int type) {
                loadingHelper.showLoading();
                requestData();
            }
        });
        loadingHelper.showLoading();
    }

    @Override
    protected void requestData() {
        // Calls made while a request is in flight are ignored.
        if (!loading) {
            loading = true;
            final int serial = ++requestSerial;
            int id = 0;
            ArrayList<String> digTypeList = new ArrayList<>();
            digTypeList.add(circleName);
            // ids 1..3 are passed as id, otherwise the tag name is added
            if (itemId < 4 && itemId > 0) {
                id = itemId;
            } else {
                digTypeList.add(tagName);
            }

            FeedLoadCallback feedLoadCallback = new FeedLoadCallback() {
                @Override
                public void onSuccess(JSONArray response, JSONObject jsonObject, int total) {
                    if (serial != requestSerial) {
                        return;
                    }
                    List<Feed> feedPart = feedLoader.parseFeeds(response.toString());
                    showFeeds(feedPart);
                }

                @Override
                public void onError(String message, int code) {
                    if (serial != requestSerial) {
                        return;
                    }
                    onLoadFailed();
                }
            };
            feedLoader.requestFeeds(feedLoadCallback, digTypeList, page, id);

        }
    }

    private void showFeeds(List<Feed> feedPart) {
        // The adapter null check keeps a response from touching the list before initViews has run.
        if (feedAdapter == null || tagAdapter == null) {
            return;
        }
        //remove filtered tags
        removeFilteredTags(feedPart);
        feedAdapter.hideFooterLoading();
        // A first-page response replaces the current list, which is how pull-to-refresh reloads
        // everything.
        if (page == 1) {
            feeds.clear();
        }
        if (feedPart.isEmpty()) {
            noMoreData = true;
            feedAdapter.showFooterEnd();
        }
        // The insert position is taken before any items are appended, so notifyItemRangeInserted
        // starts where the new items begin.
        int position = tagAdapter.getItemCount() - 1;
        // Only the items filterNew returns are appended and counted in the insert notification.
        List<Feed> res = feedLoader.filterNew(feedPart, feeds);
        feeds.addAll(res);

        if (page == 1) {
            tagAdapter.notifyDataSetChanged();
        } else {
            tagAdapter.notifyItemRangeInserted(position, res.size());
        }

        if (page == 1) {
            // An empty first page switches the loading view to its empty state instead of hiding
            // it.
            if (noMoreData) {
                loadingHelper.onEmpty();
            } else {
                loadingHelper.hideLoading();
            }
        } else {
            loadingHelper.hideLoading();
        }
        // page advances even after an empty page, but noMoreData blocks further loads until a
        // refresh.
        page++;
        loading = false;
        refreshView.onRefreshComplete();
    }

    private void removeFilteredTags(List<Feed> feedPart) {
        // Removes labels the screen already shows. For example, with circleName "A" and tagName
        // "B", post tags [A, B, C] become [C], and a work named "A" or "B" is blanked.
        if (!feedPart.isEmpty()) {
            for (Feed feed : feedPart) {
                if(feed.getItem_detail() == null) {
                    continue;
                }
                List<TagDetail> postTags = new ArrayList<>();
                if(StringUtils.isEqual(feed.getItem_detail().getWork(), circleName) ||
                        StringUtils.isEqual(feed.getItem_detail().getWork(), tagName)) {
                    feed.getItem_detail().setWork("");
                }
                for(TagDetail tagDetail : feed.getItem_detail().getPost_tags()) {
                    if(!StringUtils.isEqual(tagDetail.getTag_name(), circleName) &&
                            !StringUtils.isEqual(tagDetail.getTag_name(), tagName)) {
                        postTags.add(tagDetail);
                    }
                }
                feed.getItem_detail().setPost_tags(postTags);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-logs the recorded impressions and resets their start times.
        reportImpressions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        reportStayTime();
    }

    /**
     * Only impression keys that fall inside the feed list and have item details are reported.
     */
    public void reportImpressions() {
        if (feedAdapter != null) {
            for (int i = 0; i < feedAdapter.getImpressions().size(); i++) {
                int key = feedAdapter.getImpressions().keyAt(i);
                if (key < 0 || key >= feedAdapter.getFeeds().size()) {
                    continue;
                }
                Feed feed = feedAdapter.getFeeds().get(key);
                if (feed.getItem_detail() == null) {
                    continue;
                }
                ImpressionObject impressionObject = new ImpressionObject("filter", "other", feed.getItem_detail().getType(), feed.getItem_detail().getItem_id(), feed.getItem_detail().getUid());
                impressionObject.setCard_type("list");
                // The start time stamped here is what reportStayTime measures from, so stay time
                // covers the span from resume to pause.
                feed.setStart_time(System.currentTimeMillis());
                if (feed.getItem_detail().getGroup() != null) {
                    impressionObject.setGroup_ask_id(feed.getItem_detail().getGroup().getGid());
                }
                // circleId is already a String, so String.valueOf only turns a null id into
                // "null".
                impressionObject.setHashtag_id(String.valueOf(circleId));
                impressionObject.setHashtag_name(circleName);
                impressionObject.setImpression_type("item");
                AppLogger.onEvent("impression", impressionObject);
            }
        }
    }

    public void reportStayTime() {
        if (feedAdapter != null) {
            for (int i = 0; i < feedAdapter.getImpressions().size(); i++) {
                int key = feedAdapter.getImpressions().keyAt(i);
                if (key < 0 || key >= feedAdapter.getFeeds().size()) {
                    continue;
                }
                Feed feedPar = feedAdapter.getFeeds().get(key);
                // Feeds that never got a start time are skipped. The reported duration is the
                // current time minus that start time.
                if (feedPar.getStart_time() != 0) {
                    ImpressionTimeObject impressionObject = new ImpressionTimeObject("filter", "other", feedPar.getItem_detail().getType(), feedPar.getItem_detail().getItem_id(), feedPar.getItem_detail().getUid(), System.currentTimeMillis() - feedPar.getStart_time());
                    impressionObject.setCard_type("list");
                    if (feedPar.getItem_detail().getGroup() != null) {
                        impressionObject.setGroup_ask_id(feedPar.getItem_detail().getGroup().getGid());
                    }
                    impressionObject.setHashtag_id(String.valueOf(circleId));
                    impressionObject.setHashtag_name(circleName);
                    impressionObject.setImpression_type("item");
                    AppLogger.onEvent("impression_staytime", impressionObject);
                }
            }
        }
    }

    private void onLoadFailed() {
        // A failure at any page shows the error state and clears loading, so a retry or a new
        // bottom scroll can request again.
        refreshView.onRefreshComplete();
        loadingHelper.showError();
        loading = false;
    }

}

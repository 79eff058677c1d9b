/*
 * Shows one kind of message list (reminders, comments or series updates), chosen by the integer
 * extra "valueone", with pull to refresh and load-more paging. The type picks the empty-state
 * texts, the title and the endpoint that fetchCurrentPage hands to requestMessages. Responses are
 * parsed from the "data" array into Message items, and items whose type resolves to
 * SkippedMessageType are dropped before they are shown. The page, loading and noMore fields are
 * shared by the listeners and callbacks. Page 1 replaces the list and clears the matching unread
 * flag in MessageStatus, an empty page 1 shows the empty state, and a failure rolls the page back
 * and shows the error view.
 */
package com.calvito.bcywebview.biz.message.messagedetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiUrls2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadMoreHelper;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.message.MessageTypeResolver;
import com.calvito.bcywebview.biz.message.status.MessageStatus;
import com.calvito.bcywebview.biz.message.type.impl.SkippedMessageType;
import com.calvito.bcywebview.utils.http.ApiClient;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {

    /**
     * Values of the "valueone" extra; each selects an endpoint, a title, empty-state texts and an
     * unread flag.
     */
    public static final int TYPE_REMIND = 12;
    public static final int TYPE_COMMENT = 13;
    public static final int TYPE_SERIES = 14;
    private ActionBarHelper actionBarHelper;
    private LoadMoreHelper emptyStateHelper;
    private View progressBar;
    private View actionBar;
    private ListView listView;
    private PullToRefreshListView refreshListView;
    private int type = TYPE_REMIND;
    private boolean loading = false;
    private boolean noMore = false;
    private int page = 1;
    private MessageDetailAdapter adapter;
    private List<Message> messages = new ArrayList<Message>();
    private TextView descOne;
    private TextView descTwo;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.activity_messagedetail, null);
        setContentView(rootView);
        initArgs();
        initProgressBar();
        initActionBar();
        findViews();
        setListeners();
        loadData();

    }

    @Override
    protected void initArgs() {
        // Without the extra the screen falls back to comments, not to the field's initial reminder
        // type.
        type = this.getIntent().getIntExtra("valueone", TYPE_COMMENT);
    }

    protected void initProgressBar() {
        progressBar = findViewById(R.id.base_progressbar);
        emptyStateHelper = new LoadMoreHelper(rootView);
        descOne = (TextView) findViewById(R.id.tv_desc_one);
        descTwo = (TextView) findViewById(R.id.tv_desc_two);
        // Any other type value gets the reminder texts here but no title in initActionBar and no
        // request in fetchCurrentPage.
        switch (type) {
            case TYPE_REMIND:
                descOne.setText(getString(R.string.notify_notyet));
                descTwo.setText(getString(R.string.friend_join_in));
                break;
            case TYPE_COMMENT:
                descOne.setText(getString(R.string.message_notyet));
                descTwo.setText(getString(R.string.quick_replay_friend));
                break;
            case TYPE_SERIES:
                descOne.setText(getString(R.string.series_emptydesc));
                descTwo.setVisibility(View.INVISIBLE);
                break;
            default:
                descOne.setText(getString(R.string.notify_notyet));
                descTwo.setText(getString(R.string.friend_join_in));
                break;
        }

        // A retry reloads the current page, which a failed load-more has already rolled back.
        emptyStateHelper.setOnRetryListener(new LoadMoreHelper.RetryListener() {
            @Override
            public void onRetry(int times) {
                emptyStateHelper.showLoading();
                loadData();
            }
        });
        emptyStateHelper.showLoading();
    }

    protected void initActionBar() {
        actionBar = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBar);

        switch (type) {
            case MessageDetailActivity.TYPE_REMIND:
                actionBarHelper.setTitle(getResources().getString(R.string.remind));
                break;
            case MessageDetailActivity.TYPE_COMMENT:
                actionBarHelper.setTitle(getResources().getString(R.string.comment));
                break;
            case MessageDetailActivity.TYPE_SERIES:
                actionBarHelper.setTitle(getResources().getString(R.string.order_serialize));
                break;
        }
    }

    protected void findViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.message_message_list);
        listView = refreshListView.getRefreshableView();
    }

    protected void setListeners() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing loading first lets the refresh pass the guard in requestMessages even
                // while an older request is still pending.
                loading = false;
                noMore = false;
                page = 1;

                fetchCurrentPage();
            }
        });

        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Page is raised only when no request is pending and the server has not yet
                // returned an empty page.
                if (!loading && !noMore) {
                    page++;
                    fetchCurrentPage();
                }
            }

        });
        listView.setAdapter(adapter);

    }

    protected void loadData() {
        fetchCurrentPage();
    }

    private void fetchCurrentPage() {
        // An unknown type sends no request, so the loading view stays as it is.
        switch (type) {
            case TYPE_REMIND:
                String url1 = ApiUrls2.getRemindUrl();
                requestMessages(url1);
                break;
            case TYPE_COMMENT:
                String url2 = ApiUrls2.getCommentUrl();
                requestMessages(url2);
                break;
            case TYPE_SERIES:
                String url3 = ApiUrls2.getSeriesUrl();
                requestMessages(url3);
                break;
            default:
                break;
        }
    }

    public void requestMessages(String url) {
        // Drops a duplicate call while a request is in flight; each path that ends a request
        // clears the flag.
        if (loading)
            return;
        loading = true;

        Response.Listener<String> listener = new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                try {
                    if (ResponseChecker.isSuccess(response, MessageDetailActivity.this)) {
                        JSONObject jsonObject = new JSONObject(response);
                        String data = jsonObject.getString("data");

                        Gson gson = new Gson();
                        List<Message> lists = gson.fromJson(data, new TypeToken<List<Message>>() {
                        }.getType());

                        showMessages(lists);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFailed();
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onRequestFailed();
            }
        };
        ApiClient.requestPage(this, RequestQueueHolder.getRequestQueue(this), listener, errorListener,
                page, url);
    }

    private void showMessages(List<Message> messages) {
        // Cleared before the emptiness check, so a refresh that returns nothing also empties the
        // rows already shown.
        if (page == 1)
            this.messages.clear();

        // An empty first page means there are no messages at all. An empty later page only marks
        // the end, and the code below still runs so the refresh spinner stops and loading is
        // cleared.
        if (messages.isEmpty()) {
            if (page == 1) {
                showEmptyState();
                return;
            } else {
                noMore = true;
            }
        }

        // Filtering happens after the emptiness check. A page made up only of skipped types
        // therefore adds nothing but does not set noMore, and the next scroll asks for the
        // following page.
        removeUnsupportedMessages(messages);

        this.messages.addAll(messages);
        if (adapter == null) {
            adapter = new MessageDetailAdapter(this, this.messages);
            refreshListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        onLoadSuccess();
    }

    /**
     * Example: loading page 4 fails, page returns to 3, and the next last-item event asks for page
     * 4 again. Page 1 is never lowered.
     */
    public void onRequestFailed() {
        refreshListView.onRefreshComplete();
        emptyStateHelper.showError();
        loading = false;
        if (page > 1)
            page--;
    }

    public void onLoadSuccess() {
        refreshListView.onRefreshComplete();
        emptyStateHelper.showContent();
        loading = false;

        // Unread flags are cleared only after the newest page has loaded, not when older pages are
        // appended.
        if (page == 1) {
            switch (type) {
                case TYPE_REMIND:
                    if (MessageStatus.hasNewRemind)
                        MessageStatus.hasNewRemind = false;
                    break;
                case TYPE_COMMENT:
                    if (MessageStatus.hasNewComment)
                        MessageStatus.hasNewComment = false;
                    break;
                case TYPE_SERIES:
                    if (MessageStatus.hasNewSerialize)
                        MessageStatus.hasNewSerialize = false;
                    break;
                default:
                    break;
            }
        }
    }

    public void showEmptyState() {
        loading = false;
        refreshListView.onRefreshComplete();
        switch (type) {
            case TYPE_REMIND:
                emptyStateHelper.showEmpty();
                break;
            case TYPE_COMMENT:
                emptyStateHelper.showEmpty();
                break;
            default:
                emptyStateHelper.showEmpty();
        }
    }

    /**
     * Collects the matches first and removes them afterwards, so no elements are removed while the
     * index loop is still walking the list. The caller's list is changed in place.
     */
    private void removeUnsupportedMessages(List<Message> messages) {
        List<Message> unsupportedMessages = new ArrayList<Message>();
        for (int i = 0; i < messages.size(); i++) {
            if (MessageTypeResolver.resolve(messages.get(i).getType()) instanceof SkippedMessageType) {
                unsupportedMessages.add(messages.get(i));
            }
        }
        messages.removeAll(unsupportedMessages);
    }
}

/*
 * Shows a searchable grid of the filter entries (content types, groups, tags and works) for one
 * circle, whose name and id arrive as intent extras. onCreate reads the extras, starts the network
 * fetch, then builds the views; the fetch result is screened by filterValidItems and becomes the
 * full list in items. Each keystroke in the search box narrows that list through KeywordFilterTask
 * into filteredItems. Pressing the keyboard's search action opens the first filtered entry, either
 * a group talk or the detail screen, after registering a tracking handler that describes the
 * entry.
 */
package com.garnomex.biz.circle.filter;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.bcywebview.biz.base.decoration.SpaceItemDecoration;
import com.garnomex.biz.publish.component.callback.SimpleTextWatcher;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.model.CircleItem;
import com.garnomex.commonbiz.service.discuss.IDiscussService;
import com.garnomex.commonbiz.text.StringUtil;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogFilter;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;

import java.util.ArrayList;
import java.util.List;

public class CircleFiltrateActivity extends BaseActivity implements TextView.OnEditorActionListener {

    public static final int TYPE_NOTE = 1;
    public static final int TYPE_ARTICLE = 2;

    /**
     * The search box; its text is also what stale keyword results are checked against.
     */
    private EditText searchEdit;
    private RecyclerView itemList;
    private CircleFiltrateAdapter adapter;
    /**
     * The full validated list from the server; it starts empty and showFilteredItems replaces it
     * with a new list.
     */
    private List<CircleItem> items;
    private List<CircleItem> filteredItems;// results of the current keyword search
    /**
     * Read from the "type" extra, 0 when absent, and only passed on to the adapter.
     */
    private int filterType;
    private TextView cancelView;
    private TextView emptyView;
    private BcyProgress progressView;
    private String circleName;
    private String circleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.garnomex.biz.circle.filter.CircleFiltrateActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_filtrate);
        // initArgs must come before initUi because the adapter is built from items and circleName.
        // initData only starts the fetch; its callbacks use progressView, adapter and emptyView,
        // which are assigned by initUi and initProgressbar, so the results must arrive after those
        // run.
        initArgs();
        initData();
        initUi();
        initProgressbar();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.circle.filter.CircleFiltrateActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        items = new ArrayList<>();
        filteredItems = new ArrayList<>();
        filterType = getIntent().getIntExtra("type", 0);
        circleName = getIntent().getStringExtra("circleName");
        circleId = getIntent().getStringExtra("circleId");
    }

    @Override
    public void initUi() {
        searchEdit = (EditText) findViewById(R.id.et_circle_search);
        searchEdit.clearFocus();
        itemList = (RecyclerView) findViewById(R.id.rv_circle_filtrate_list);
        // The adapter starts with the still-empty items list; later data is handed over through
        // setItems.
        adapter = new CircleFiltrateAdapter(items, this, circleName, circleId, getFiltrateTitle(), filterType);
        // Three columns per row.
        GridLayoutManager layoutManager = new SafeGridLayoutManager(this, 3);
        // the first item spans the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        // 8 dp spacing, converted to pixels for this screen's density.
        itemList.addItemDecoration(new SpaceItemDecoration(UIUtils.dip2px(8, this)));
        itemList.setLayoutManager(layoutManager);
        itemList.setAdapter(adapter);
        cancelView = ((TextView) findViewById(R.id.discover_search_cancel_tv));
        emptyView = ((TextView) findViewById(R.id.tv_circle_error));
    }

    @Override
    public void initAction() {
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                filterByKeyword(editable.toString());
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Requests the circle's filter list; success or failure ends the loading state shown by
        // progressView.
        CircleFetcher.loadCircleFilterList(circleId, circleName, "tag", new BCYDataCallback() {
            @Override
            public void onDataResult(Object result) {
                handleItems((List<CircleItem>) result);
            }
            @Override
            public void onDataError(BCYNetError error) {
                // Only data errors have their message shown as a toast; the loading view switches
                // to FAIL for every error.
                if (error instanceof BCYDataError) {
                    MyToast.show(CircleFiltrateActivity.this, error.message);
                }
                progressView.setState(ProgressState.FAIL);
            }

            // A null result counts as a failure, so the retry control is shown instead of an empty
            // grid.
            public void handleItems(List<CircleItem> items) {
                if (items == null) {
                    progressView.setState(ProgressState.FAIL);
                    return;
                }
                showFilteredItems(items);
            }
        });
    }

    @Override
    public void initProgressbar() {
        progressView = (BcyProgress) findViewById(R.id.common_progress);
        // Retrying goes back through onRetryClicked.
        progressView.setOnRetryListener(new CircleFiltrateRetryListener(this));
        progressView.setState(ProgressState.ING);
    }

    /**
     * Returns the progress view to loading and repeats the whole fetch; the new result replaces
     * items.
     */
    final void onRetryClicked(View retryButton) {
        progressView.setState(ProgressState.ING);
        initData();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(searchEdit.getText())) {
                // filteredItems is reset on each keystroke and filled only when the matching
                // result comes back, so searching before then does nothing.
                if (filteredItems.size() <= 0) {
                    return true;
                }
                final CircleItem firstItem = filteredItems.get(0);
                if (firstItem == null) {
                    return true;
                }
                if (StringUtil.isEqual(firstItem.getType(), "group")) {
                    // The tracking handler is registered before navigation so the opened screen's
                    // events carry the filter description.
                    TrackHandlerWrapper trackHandlerWrapper = new TrackHandlerWrapper() {
                        @Override
                        public void handleTrackEvent(Event event) {
                            event.addLogObj(LogFilter.create()
                                    .setFilterType("item_type")
                                    .setFilterItemType("gask"));
                        }
                    };
                    EntranceManager.getInstance().setEntrance(null, trackHandlerWrapper);
                    CMC.getService(IDiscussService.class).goGroupTalk(this, circleName, circleId, firstItem
                            .getName());
                } else {
                    TrackHandlerWrapper trackHandlerWrapper = new TrackHandlerWrapper() {
                        @Override
                        public void handleTrackEvent(Event event) {
                            String filterType;
                            // Ids "1", "2" and "3" are content types and log as filter type
                            // item_type; any other id logs as a tag. For example, id "2" logs
                            // item_type, article and no tag name, while id "57" named "cos" logs
                            // tag, no item type and tag name "cos".
                            if ("1".equals(firstItem.getId()) || "2".equals(firstItem.getId()) || "3".equals(firstItem.getId())) {
                                filterType = "item_type";
                            } else {
                                filterType = "tag";
                            }
                            String filterItemType = null;
                            if ("1".equals(firstItem.getId())) {
                                filterItemType = "note";
                            } else if ("2".equals(firstItem.getId())) {
                                filterItemType = "article";
                            } else if ("3".equals(firstItem.getId())) {
                                filterItemType = "video";
                            }
                            String filterTagName = null;
                            if ("1".equals(firstItem.getId()) || "2".equals(firstItem.getId()) || "3".equals(firstItem.getId())) {
                                filterTagName = null;
                            } else {
                                filterTagName = firstItem.getName();
                            }
                            event.addLogObj(LogFilter.create()
                                    .setFilterType(filterType)
                                    .setFilterItemType(filterItemType)
                                    .setFilterTagName(filterTagName));
                        }
                    };
                    EntranceManager.getInstance().setEntrance(null, trackHandlerWrapper);

                    // Every non-group entry, content type or tag alike, opens the same detail
                    // screen with its name and id.
                    Intent intent = new Intent(this, CircleFiltrateDetailActivity.class);
                    intent.putExtra("circleName", circleName);
                    intent.putExtra("tagName", firstItem.getName());
                    intent.putExtra("id", firstItem.getId());
                    this.startActivity(intent);
                }
            }
        }
        return true;
    }

    private String getFiltrateTitle() {
        // Reads the circle name from the intent again instead of the field, and formats it into
        // the filtrate_in string to give the adapter's header title.
        String circleName = getIntent().getStringExtra("circleName");
        return String.format(this.getString(R.string.filtrate_in), circleName);
    }

    /**
     * Called after every text change. An empty keyword shows the full list again, or the no-items
     * message when there is none; any other keyword is matched against the full list, never
     * against the previous result.
     */
    private void filterByKeyword(String keyword) {
        // Cleared at once so an older result cannot be opened while the new one is pending.
        filteredItems = new ArrayList<>();
        if (keyword.isEmpty()) {
            if (items.size() == 0) {
                emptyView.setText(getString(R.string.circle_no_item));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
        } else {
            KeywordFilterTask task = new KeywordFilterTask(items, keyword, new SearchResultListener() {
                @Override
                public void onSearchResult(List<CircleItem> filteredItems) {
                    // Drops a result whose keyword no longer matches the box, so results that
                    // arrive late for earlier keystrokes cannot overwrite newer ones.
                    if (!keyword.equals(searchEdit.getText().toString())) {
                        return;
                    }
                    // The result is copied into a new list that both the adapter and the search
                    // action then share.
                    CircleFiltrateActivity.this.filteredItems = new ArrayList<>(filteredItems);
                    adapter.setItems(CircleFiltrateActivity.this.filteredItems);
                    adapter.notifyDataSetChanged();
                    if (filteredItems.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(getString(R.string.well_find_noting));
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * Callback through which KeywordFilterTask hands back the entries matching a keyword.
     */
    interface  SearchResultListener {
        void onSearchResult(List<CircleItem> filteredItems);
    }

    private void showFilteredItems(List<CircleItem> items) {
        // Only screened entries become the full list used by later keyword searches.
        List<CircleItem> filteredItems = filterValidItems(items);
        this.items = filteredItems;
        if (filteredItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.circle_no_item));
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setItems(filteredItems);
        adapter.notifyDataSetChanged();
        // Marks loading done even when the list is empty; the empty message then shows in place of
        // the grid.
        progressView.setState(ProgressState.DONE);
    }

    /**
     * Keeps entries by type: "ptype" only when its numeric id is 1, 2 or 3, plus every "group",
     * "tag" and "work" entry; any other type is dropped. For example, ptype ids "3" and "4" give
     * one kept entry, the one with id "3". Input order is preserved.
     */
    private List<CircleItem> filterValidItems(List<CircleItem> items) {
        List<CircleItem> result = new ArrayList<>();
        for (CircleItem item : items) {
            String type = item.getType();
            if (StringUtil.isEqual(type, "ptype")) {
                int id = Integer.valueOf(item.getId());
                // Ids outside 1 to 3, including 0 and negatives, are left out.
                if (id < 4 && id > 0) {
                    result.add(item);
                }
            } else if (StringUtil.isEqual(type, "group")) {
                result.add(item);
            } else if (StringUtil.isEqual(type, "tag") || StringUtil.isEqual(type, "work")) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // The page info is created once as "hashtag_search", but the source page's parameters are
        // merged in again on every call.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("hashtag_search");
        }
        if (getSourcePageInfo() != null) {
            currentPageInfo.addParams(getSourcePageInfo().getParams());
        }
        return currentPageInfo;
    }

    @Override
    public void onResume() {
        // Trace markers surround the superclass call so its duration is measured.
        ActivityAgent.onTrace("com.garnomex.biz.circle.filter.CircleFiltrateActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.circle.filter.CircleFiltrateActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.garnomex.biz.circle.filter.CircleFiltrateActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

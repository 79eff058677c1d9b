/*
 * Reads circleName, tagName and id from its intent, titles the screen "circle · tag", and lists
 * the works that FeedRepository.searchItems returns. The search runs once from onCreate. Its
 * callback fills the feeds list that the inline adapter reads, refreshes the adapter, and shows or
 * hides the shared empty/error text. Each row shows a work's plain text, and a tap hands the
 * work's id and type to the item service's detail page.
 */
package com.garnomex.biz.circle.filter;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository;
import com.garnomex.biz.circle.R;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One filter entry of a circle: the circle's works of a content type (entries "1" to "3": note, article, video,
 * the search's content types) or under a tag or work as well, each row a work's text; a tap opens the work.
 */
public class CircleFiltrateDetailActivity extends BaseActivity {
    /**
     * The adapter's only data. onFeeds appends to it and nothing clears it, so it holds the one
     * search's usable results.
     */
    private final List<Feed> feeds = new ArrayList<>();
    private TextView emptyView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_filtrate_detail);
        String circleName = getIntent().getStringExtra("circleName");
        String tagName = getIntent().getStringExtra("tagName");
        String id = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.tv_title)).setText(circleName + " · " + tagName);
        emptyView = findViewById(R.id.tv_circle_error);
        RecyclerView list = findViewById(R.id.rv_circle_filtrate_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // Converts 12dp to pixels for the row padding, so it scales with density.
                int padding = UIUtils.dip2px(12, parent.getContext());
                view.setPadding(padding, padding, padding, padding);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // getItem_detail is not null here, because onFeeds drops feeds without one.
                Feed.FeedDetail detail = feeds.get(position).getItem_detail();
                ((TextView) holder.itemView).setText(detail.getPlain());
                holder.itemView.setOnClickListener(v -> CMC.getService(IItemService.class)
                        .goDetail(v.getContext(), detail.getItem_id(), detail.getType(), null, null, false));
            }

            @Override
            public int getItemCount() {
                return feeds.size();
            }
        };
        list.setAdapter(adapter);

        // Only the ids "1", "2" and "3" mean a content-type search; any other id, null included,
        // means a tag search. The constant-first equals keeps a null id from throwing.
        boolean contentType = "1".equals(id) || "2".equals(id) || "3".equals(id);
        // A content-type search filters by the circle's name alone, and a tag search by circle and
        // tag name. For example, id "2" gives [circleName] with type 2, and id "abc" gives
        // [circleName, tagName] with type 0.
        ArrayList<String> tags = new ArrayList<>(contentType ? Arrays.asList(circleName) : Arrays.asList(circleName, tagName));
        // parseInt is reached only for the three numeric ids, so it cannot throw here. The search
        // asks for page 1.
        FeedRepository.searchItems(tags, null, 1, contentType ? Integer.parseInt(id) : 0, null, null, new FeedRepository.FeedCallback() {
            @Override
            public void onFeeds(List<Feed> result) {
                // Skips feeds without item detail, so every row the adapter binds has one.
                for (Feed feed : result) {
                    if (feed.getItem_detail() != null) {
                        feeds.add(feed);
                    }
                }
                adapter.notifyDataSetChanged();
                // On success the shared view carries the no-item text and is visible only when no
                // usable feed came back.
                emptyView.setText(R.string.circle_no_item);
                emptyView.setVisibility(feeds.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
            }

            @Override
            public void onError(String error, int status) {
                // The error text goes into the same view, which is made visible whatever the list
                // holds.
                emptyView.setText(error);
                emptyView.setVisibility(android.view.View.VISIBLE);
            }
        });
    }
}

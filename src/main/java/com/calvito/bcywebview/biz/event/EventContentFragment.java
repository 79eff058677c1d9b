/*
 * Shows an event's feed as a two-column staggered grid built in code, loading pages of posts
 * ordered by hotness with one POST per page. Scrolling passes each vertical delta to the fold
 * listener and, at the bottom, asks for the next page unless a load is running or an empty page
 * has come. The feeds list is the one the adapter draws, so each page is merged into it and the
 * adapter notified. Paging rests on three fields, page, loading and reachedEnd, which the scroll
 * listener and both request callbacks share.
 */
package com.calvito.bcywebview.biz.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calvito.bcywebview.api.EventApi;
import com.calvito.bcywebview.base.view.foldview.FoldLayout;
import com.calvito.bcywebview.biz.main.mainpage.feed.adapter.FeedAdapter;
import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.biz.event.detail.decoration.FeedItemDecoration;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.lib.base.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The event's posts (its "event_id" argument), hottest first, a page at a time in the two-column feed the event
 * page shows them in (event/getFeedList); its scrolls go to the host's fold listener.
 */
public class EventContentFragment extends Fragment implements FoldLayout.FoldablePage {
    private FoldLayout.OnFoldChangedListener foldListener;
    private RecyclerView list;
    private final List<Feed> feeds = new ArrayList<>();
    private FeedAdapter adapter;
    private int page = 1;
    private boolean loading;
    private boolean reachedEnd;

    @Override
    public void setOnFoldChangedListener(FoldLayout.OnFoldChangedListener listener) {
        foldListener = listener;
    }

    @Override
    public void scrollFoldTo(int folded) {
        // Only a full unfold (0) is acted on, by jumping back to the first item; other fold
        // amounts are ignored here.
        if (list != null && folded == 0) {
            list.scrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(requireContext());
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.addItemDecoration(new FeedItemDecoration(UIUtils.dip2px(12, requireContext())));
        adapter = new FeedAdapter(requireContext(), feeds, 2, "from_event", (ITrackHandler) requireActivity());
        list.setAdapter(adapter);
        list.addOnScrollListener(new OnResultScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (foldListener != null) {
                    foldListener.onFoldChanged(dy);
                }
            }

            @Override
            public void onBottom() {
                if (!loading && !reachedEnd) {
                    // The page is raised before the request, and both callbacks lower it again on
                    // failure so the same page is asked next time.
                    page++;
                    loadFeeds();
                }
            }
        });
        loadFeeds();
        return list;
    }

    private void loadFeeds() {
        loading = true;
        String url = "https://api.service.example/api/" + EventApi.getFeedList();
        Map<String, String> params = new HashMap<>();
        params.put("p", String.valueOf(page));
        params.put("event_id", getArguments() == null ? null : getArguments().getString("event_id"));
        params.put("order", "hot");
        Response.Listener<String> listener = response -> {
            loading = false;
            // A detached fragment or refused answer undoes the page bump, never going below page
            // 1; loading is cleared first so a later scroll to the bottom can try again.
            if (!isAdded() || !ResponseChecker.isSuccess(response, getContext())) {
                if (page > 1) {
                    page--;
                }
                return;
            }
            try {
                List<Feed> pageFeeds = new Gson().fromJson(new JSONObject(response).getString("data"),
                        new TypeToken<List<Feed>>() {
                        }.getType());
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    feeds.clear();
                }
                // An empty page marks the end, so onBottom stops asking; a page whose items are
                // all filtered out does not, since the check is on the raw page.
                reachedEnd = pageFeeds.isEmpty();
                // filterBasicFeeds is given the items already shown along with the new page, and
                // only what it returns is appended.
                feeds.addAll(new FeedRepository().filterBasicFeeds(pageFeeds, feeds));
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        // A network error also clears loading and undoes the page bump, but leaves reachedEnd as
        // it was.
        RequestQueueProvider.get(requireContext()).add(new ApiRequest(Request.Method.POST, url, params, listener,
                error -> {
                    loading = false;
                    if (page > 1) {
                        page--;
                    }
                }));
    }
}

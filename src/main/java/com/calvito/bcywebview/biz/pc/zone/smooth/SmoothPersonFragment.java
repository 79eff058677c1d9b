/*
 * Shows one list of feed titles in a RecyclerView padded down by the header height, and reports
 * its scrolling to a FoldHost so the header can fold. The host, header height and answer count can
 * be set before or after the view exists: each setter stores its value and applies it if the view
 * is there, and onCreateView applies what was stored. Data comes from one request per load call,
 * made at view creation and again from onPostChanged.
 */
package com.calvito.bcywebview.biz.pc.zone.smooth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.garnomex.biz.user.detail.model.ContentType;
import com.garnomex.biz.user.net.UserRequests;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the older profile (SmoothPersonActivity): the user's posts ("origin") or the works the user liked
 * ("tuijian"), one row each, from the tree's user post and like lists. The list starts below the profile's header
 * and its scroll folds the header (FoldHost); when the first page is in it tells the profile (COMPELATE).
 */
public class SmoothPersonFragment extends Fragment {

    /** The profile that folds its header as a page scrolls. */
    public interface FoldHost {
        void onHeaderScroll(int dy);

        void onHeaderReset();
    }

    /**
     * May stay null; scrolling then moves no header.
     */
    private FoldHost host;
    private RecyclerView list;
    private TextView answerCountView;
    private String answerCountText;
    /**
     * Kept so onCreateView can apply a height that was set before the view was built.
     */
    private int headerHeight;
    /**
     * Backs the adapter and is replaced wholesale on each load answer.
     */
    private final List<Feed> feeds = new ArrayList<>();

    public void setHost(FoldHost host) {
        this.host = host;
    }

    /** The user's answer count, as the profile's ask button shows it. */
    public void setAnswerCountText(String text) {
        answerCountText = text;
        showAnswerCount();
    }

    /** The header's height: the list starts below it. */
    public void setScrollRange(int folded, int nearFolded, int farFolded, int headerHeight) {
        // Stored even when there is no view yet, so onCreateView can apply the padding later.
        this.headerHeight = headerHeight;
        if (list != null) {
            list.setPadding(0, headerHeight, 0, 0);
        }
    }

    /** A post was changed elsewhere: the page loads again. */
    public void onPostChanged(String postId) {
        load();
    }

    /** Another page is shown: this one follows the header's fold. */
    public void syncFold(int offset) {
        // Scrolls only forward, by the shortfall. With offset 300 and the list at 120 it scrolls
        // by 180; a list already past 300 stays where it is.
        if (list != null && list.computeVerticalScrollOffset() < offset) {
            list.scrollBy(0, offset - list.computeVerticalScrollOffset());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smooth_person, container, false);
        answerCountView = view.findViewById(R.id.answer_count);
        list = view.findViewById(R.id.person_list);
        // Because rows are not clipped at the padding, they scroll up through the header area
        // instead of vanishing at the padding edge.
        list.setClipToPadding(false);
        list.setPadding(0, headerHeight, 0, 0);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_person_text, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Feed.FeedDetail detail = feeds.get(position).getItem_detail();
                String text = detail == null ? "" : TextUtils.isEmpty(detail.getTitle()) ? detail.getPlain() : detail.getTitle();
                ((TextView) holder.itemView).setText(text);
            }

            @Override
            public int getItemCount() {
                return feeds.size();
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A page with no host, or one that is not resumed, does not move the header.
                if (host == null || !isResumed()) {
                    return;
                }
                host.onHeaderScroll(dy);
                // At the list's top, where it can no longer scroll up, the host is also told to
                // reset the header after the delta just sent.
                if (!recyclerView.canScrollVertically(-1)) {
                    host.onHeaderReset();
                }
            }
        });
        showAnswerCount();
        load();
        return view;
    }

    private void showAnswerCount() {
        // Only the "origin" page shows the count, and only once both the view and the text exist;
        // an empty text never hides a count already shown.
        if (answerCountView != null && !TextUtils.isEmpty(answerCountText) && "origin".equals(filter())) {
            answerCountView.setText(getString(R.string.hang_up_unit, answerCountText));
            answerCountView.setVisibility(View.VISIBLE);
        }
    }

    private String filter() {
        return getArguments() == null ? null : getArguments().getString("filter");
    }

    private void load() {
        String uid = getArguments() == null ? null : getArguments().getString("uid");
        BCYDataCallback<List<Feed>> callback = new BCYDataCallback<List<Feed>>() {
            @Override
            public void onDataResult(List<Feed> data) {
                feeds.clear();
                // A null answer leaves the list empty.
                if (data != null) {
                    feeds.addAll(data);
                }
                // A load started before onCreateView, for example from onPostChanged, only fills
                // feeds; the adapter picks them up once it is created.
                if (list != null) {
                    list.getAdapter().notifyDataSetChanged();
                }
                // Fires on success and on failure, and on every reload, including those from
                // onPostChanged.
                BaseObserver.getInstance().notifyWatchers(BaseObserver.COMPELATE);
            }

            @Override
            public void onDataError(BCYNetError error) {
                BaseObserver.getInstance().notifyWatchers(BaseObserver.COMPELATE);
            }
        };
        // A missing or empty uid becomes 0; a non-numeric one throws NumberFormatException.
        Long id = TextUtils.isEmpty(uid) ? 0L : Long.valueOf(uid);
        // Any filter but "tuijian", including none, loads the user's post list.
        if ("tuijian".equals(filter())) {
            UserRequests.getUserLikeList2(id, "", ContentType.TIMELINE, callback);
        } else {
            UserRequests.getUserPostList2(id, "", ContentType.TIMELINE, ContentType.WORK, callback);
        }
    }
}

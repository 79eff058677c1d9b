package com.bytedance.awemeopen.apps.framework.framework.loadmoreadapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.awemeopen.apps.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with a load-more footer after the data rows. Subclasses give the data rows
 * (the "basic" items); the footer shows loading, failed (tap to retry) or no more, and asks the
 * listener for the next page when it comes into view while more is available.
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_FOOTER = Integer.MIN_VALUE;

    public static final int STATE_HAS_MORE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_NO_MORE = 3;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    protected List<T> mItems = new ArrayList<>();

    private LoadMoreListener loadMoreListener;

    /** The footer shows once its list turns it on (a first page, enableLoadMore), not over an empty list. */
    private boolean loadMoreVisible = false;

    private int footerState = STATE_HAS_MORE;

    private TextView footerView;

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public List<T> getData() {
        return mItems;
    }

    public int dataCount() {
        return getBasicItemCount();
    }

    /** Shares the list: later changes of it show after a notify. */
    public void setList(List<T> list) {
        mItems = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * Shows the list in place of the rows, shared like setList's: the comment list hands an empty
     * list to clear the rows, then its manager's display list, which it later changes in place
     * and diffs against a copy (replies opened under a comment).
     */
    public void appendList(List<T> list) {
        if (list == null) {
            return;
        }
        mItems = list;
        notifyDataSetChanged();
    }

    public boolean isLoadMoreVisible() {
        return loadMoreVisible;
    }

    public void setLoadMoreVisible(boolean visible) {
        loadMoreVisible = visible;
    }

    public void enableLoadMore() {
        footerState = STATE_HAS_MORE;
        if (!loadMoreVisible) {
            loadMoreVisible = true;
            notifyItemInserted(getBasicItemCount());
        } else {
            updateFooter();
        }
    }

    public void disableLoadMore() {
        if (loadMoreVisible) {
            loadMoreVisible = false;
            notifyItemRemoved(getBasicItemCount());
        }
    }

    public void showLoadingMore() {
        setFooterState(STATE_LOADING);
    }

    public void hideLoadingMore() {
        setFooterState(STATE_HAS_MORE);
    }

    public void showLoadMoreFailed() {
        setFooterState(STATE_FAILED);
    }

    public void showNoMore() {
        setFooterState(STATE_NO_MORE);
    }

    public void showHasMore() {
        setFooterState(STATE_HAS_MORE);
    }

    public int getFooterState() {
        return footerState;
    }

    private void setFooterState(int state) {
        footerState = state;
        updateFooter();
    }

    public int getBasicItemCount() {
        return mItems.size();
    }

    public int getBasicItemViewType(int position) {
        return 0;
    }

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int type);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    /** Height of the footer row. */
    public int getSpacingHeight(View parent) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getSpacingHeight(parent)));
        view.setOnClickListener(v -> {
            if (footerState == STATE_FAILED) {
                requestLoadMore();
            }
        });
        footerView = view;
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        footerView = (TextView) holder.itemView;
        updateFooter();
        if (footerState == STATE_HAS_MORE) {
            requestLoadMore();
        }
    }

    private void requestLoadMore() {
        if (loadMoreListener != null) {
            footerState = STATE_LOADING;
            updateFooter();
            loadMoreListener.onLoadMore();
        }
    }

    private void updateFooter() {
        if (footerView == null) {
            return;
        }
        switch (footerState) {
            case STATE_LOADING:
                footerView.setText(R.string.aos_load_status_loading);
                break;
            case STATE_FAILED:
                footerView.setText(R.string.aos_load_more_error_toast);
                break;
            case STATE_NO_MORE:
                footerView.setText(R.string.aos_load_status_no_more);
                break;
            default:
                footerView.setText(R.string.aos_pull_up_load_more);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount() + (loadMoreVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (loadMoreVisible && position == getBasicItemCount()) {
            return TYPE_FOOTER;
        }
        return getBasicItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent);
        }
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            onBindFooterViewHolder(holder);
        } else {
            onBindBasicItemView(holder, position);
        }
    }
}

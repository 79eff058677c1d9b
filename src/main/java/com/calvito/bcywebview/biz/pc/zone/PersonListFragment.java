/*
 * Builds a plain ListView of text rows backed by the titles list and fills it from one network
 * request started in onCreateView. The request uses the "uid" argument and picks the like list
 * when the "filter" argument is "tuijian", the post list otherwise. Each answer, good or failed,
 * broadcasts COMPELATE so the profile stops waiting; only a good one sets loaded.
 */
package com.calvito.bcywebview.biz.pc.zone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.fragment.BaseFragment;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.garnomex.biz.user.detail.model.ContentType;
import com.garnomex.biz.user.net.UserRequests;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;

import java.util.ArrayList;
import java.util.List;

/**
 * A list page of the older profile: the user's own posts ("origin") or the works the user liked ("tuijian"), one
 * row each, from the tree's user post and like lists; when they are in it tells the profile (COMPELATE).
 */
public class PersonListFragment extends BaseFragment {
    public boolean loaded;
    public boolean selected;
    private ListView listView;
    /**
     * Backs the adapter directly, so any change to it must be followed by notifyDataSetChanged.
     */
    private final List<String> titles = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_person_text, titles));
        // Because loading starts here, every recreation of the view asks the server again.
        load();
        return listView;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return listView != null && listView.canScrollVertically(direction);
    }

    private void load() {
        Bundle args = getArguments();
        String uid = args == null ? null : args.getString("uid");
        BCYDataCallback<List<Feed>> callback = new BCYDataCallback<List<Feed>>() {
            @Override
            public void onDataResult(List<Feed> data) {
                titles.clear();
                // A null answer is treated as empty and leaves the list blank.
                for (Feed feed : data == null ? new ArrayList<Feed>() : data) {
                    Feed.FeedDetail detail = feed.getItem_detail();
                    // Row text is the title, or the plain text when the title is empty; a feed
                    // without detail gives an empty row. For example, title "" and plain "hello"
                    // shows "hello".
                    titles.add(detail == null ? "" : TextUtils.isEmpty(detail.getTitle()) ? detail.getPlain() : detail.getTitle());
                }
                ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
                loaded = true;
                BaseObserver.getInstance().notifyWatchers(BaseObserver.COMPELATE);
            }

            @Override
            public void onDataError(BCYNetError error) {
                BaseObserver.getInstance().notifyWatchers(BaseObserver.COMPELATE);
            }
        };
        // A missing or empty uid asks for id 0; a non-numeric uid throws NumberFormatException
        // here.
        Long id = TextUtils.isEmpty(uid) ? 0L : Long.valueOf(uid);
        if (args != null && "tuijian".equals(args.getString("filter"))) {
            UserRequests.getUserLikeList2(id, "", ContentType.TIMELINE, callback);
        } else {
            UserRequests.getUserPostList2(id, "", ContentType.TIMELINE, ContentType.WORK, callback);
        }
    }
}

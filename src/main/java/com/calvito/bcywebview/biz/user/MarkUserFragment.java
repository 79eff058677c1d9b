package com.calvito.bcywebview.biz.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.biz.user.R;
import com.garnomex.biz.user.follow.following.FollowingPageHolder;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.lib.list.SimpleImpressionManager;

/**
 * The users that the user given under ARG_USER_ID follows, as the tree's following page lists them
 * (FollowingPageHolder): paged, with the privacy hint for one's own list.
 */
public class MarkUserFragment extends BaseFragment {
    public static final String ARG_USER_ID = "user_id";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_layout_follow_page, container, false);
        new FollowingPageHolder(view, getArguments().getString(ARG_USER_ID), getNextHandler(), new SimpleImpressionManager());
        return view;
    }
}

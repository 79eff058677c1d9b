package com.calvito.bcywebview.biz.detail.complex.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.biz.main.community.action.follow.FollowRequestHelper;
import com.garnomex.commonbiz.model.Profile;

import de.greenrobot.daoexample.model.Complex;
import de.greenrobot.daoexample.model.DetailType;

/**
 * The older detail screen's title bar: the author's name and, while the user does not follow the author, the
 * follow button; a follow that the server takes is the page's follow event (103).
 */
public class TitleBarHelper {
    public final View followButton;
    private final TextView nameView;

    public TitleBarHelper(View titleView) {
        nameView = titleView.findViewById(R.id.tv_name);
        followButton = titleView.findViewById(R.id.follow_btn);
    }

    public void bind(Complex complex, final Context context, DetailType detailParam) {
        final Profile profile = complex.getProfile();
        if (profile == null) {
            followButton.setVisibility(View.GONE);
            return;
        }
        nameView.setText(profile.getUname());
        followButton.setVisibility("havefollow".equals(profile.getFollowstate()) || "eachfollow".equals(profile.getFollowstate())
                ? View.GONE : View.VISIBLE);
        followButton.setOnClickListener(v -> FollowRequestHelper.request(context, "dofollow", profile.getUid(),
                response -> BaseObserver.getInstance().notifyWatchers(BaseObserver.FOLLOW_EVENT), null));
    }
}

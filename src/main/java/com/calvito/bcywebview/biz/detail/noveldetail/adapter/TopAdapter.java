/*
 * Binds the title bar from a Novel: the profile's avatar through XImageLoader with the avatar
 * display options, the user name, and the title into tv_time_top. Back finishes the activity,
 * while the avatar and the name both open the author profile.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.noveldetail.NoveldetailActivity;
import com.calvito.bcywebview.utils.universalimageloader.options.DisplayOptions;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.Novel;

/** The title bar: back, the author's avatar and name (a tap opens the author) and the chapter's title. */
public class TopAdapter {
    private final View backView;
    private final ImageView avatarImg;
    private final TextView nameTv;
    private final TextView titleTv;

    public TopAdapter(final NoveldetailActivity activity, View container) {
        backView = container.findViewById(R.id.iv_back_top);
        avatarImg = container.findViewById(R.id.civ_header_top);
        nameTv = container.findViewById(R.id.tv_name_top);
        titleTv = container.findViewById(R.id.tv_time_top);
        backView.setOnClickListener(v -> activity.finish());
        // Two views share one action, so release has to clear both of them.
        avatarImg.setOnClickListener(v -> activity.openAuthorProfile());
        nameTv.setOnClickListener(v -> activity.openAuthorProfile());
    }

    public void setData(Novel novel) {
        // setData reads getProfile() twice without a check, so it needs a Novel whose profile is
        // set.
        XImageLoader.getInstance().displayImage(novel.getProfile().getAvatar(), avatarImg, DisplayOptions.avatarOptions);
        nameTv.setText(novel.getProfile().getUname());
        titleTv.setText(novel.getTitle());
    }

    /** The screen is going: the bar lets go of it. */
    public void release() {
        backView.setOnClickListener(null);
        avatarImg.setOnClickListener(null);
        nameTv.setOnClickListener(null);
    }
}

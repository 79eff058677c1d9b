/*
 * Looks up the feed area's views once from its container. The button, note and count are handed to
 * the caller to fill, while setTopUsers rebuilds the avatar row from scratch on each call.
 */
package com.calvito.bcywebview.biz.detail.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.universalimageloader.options.DisplayOptions;
import com.garnomex.commonbiz.widget.image.CircleImageView;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.UserDetail;

import java.util.List;

/**
 * The feed area of an older detail screen (inside its charge container): the feed button, the author's note, the
 * count of feeders and the avatars of the top three.
 */
public class ChargeHolder {
    public final ImageView chargeBtn;
    public final TextView introTv;
    public final TextView countTv;
    private final LinearLayout usersLayout;

    public ChargeHolder(View container) {
        chargeBtn = container.findViewById(R.id.charge_btn);
        introTv = container.findViewById(R.id.charge_intro);
        countTv = container.findViewById(R.id.charge_count);
        usersLayout = container.findViewById(R.id.charge_users);
    }

    public void setTopUsers(List<UserDetail> users) {
        // Clearing first means a repeated call replaces the avatars instead of adding more to
        // them.
        usersLayout.removeAllViews();
        // This is 32dp in pixels: at density 2.0, each avatar is 64 by 64 pixels.
        int size = (int) (usersLayout.getResources().getDisplayMetrics().density * 32);
        // At most three avatars are added, in list order; a shorter list adds fewer, and an empty
        // list leaves the row empty.
        for (int i = 0; i < users.size() && i < 3; i++) {
            CircleImageView avatar = new CircleImageView(usersLayout.getContext());
            usersLayout.addView(avatar, new LinearLayout.LayoutParams(size, size));
            // Loading is handed to the image loader, which fills each avatar view once its image
            // arrives.
            XImageLoader.getInstance().displayImage(users.get(i).getAvatar(), avatar, DisplayOptions.avatarOptions);
        }
    }
}

package com.calvito.bcywebview.biz.apprecommend;

import android.view.View;
import android.widget.ImageView;

import de.greenrobot.daoexample.model.MineInfo;

import java.util.Map;

/**
 * A tap on a recommended user's avatar or tick: the user turns followed or not, the tick shows it, the state goes
 * into its row's map that the step sends, and the row's follow-all button is brought up to date.
 */
class FollowToggleListener implements View.OnClickListener {
    private final ImageView tick;
    private final MineInfo info;
    private final Map<String, String> followMap;
    private final Runnable updateButton;

    FollowToggleListener(ImageView tick, MineInfo info, Map<String, String> followMap, Runnable updateButton) {
        this.tick = tick;
        this.info = info;
        this.followMap = followMap;
        this.updateButton = updateButton;
    }

    @Override
    public void onClick(View v) {
        String state = "unfollow".equals(info.getFollowstate()) ? "follow" : "unfollow";
        info.setFollowstate(state);
        followMap.put(info.getUid(), state);
        tick.setVisibility("follow".equals(state) ? View.VISIBLE : View.INVISIBLE);
        updateButton.run();
    }
}

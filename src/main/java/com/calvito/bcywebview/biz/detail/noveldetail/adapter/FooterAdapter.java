package com.calvito.bcywebview.biz.detail.noveldetail.adapter;

import android.view.View;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.noveldetail.NoveldetailActivity;

import org.json.JSONObject;

/** The followers-only notice: shown for such an answer; its follow button follows the author and asks again. */
public class FooterAdapter {
    private final View needFansLayout;

    public FooterAdapter(final NoveldetailActivity activity, View container) {
        needFansLayout = container.findViewById(R.id.ll_needfans);
        container.findViewById(R.id.tv_setfans).setOnClickListener(v -> activity.toggleFollow(true));
    }

    public void setJsonData(JSONObject json) {
        needFansLayout.setVisibility(View.VISIBLE);
    }

    public void reset() {
        needFansLayout.setVisibility(View.GONE);
    }
}

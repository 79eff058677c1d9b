package com.calvito.bcywebview.biz.detail.noveldetail.presenter;

import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail.NovelDetailActivity;

import org.json.JSONObject;

/** The writer lets only followers read: the answer's message, and the way to the writer's page to follow. */
public class NeedFansPresenter {
    private final View view;
    private final TextView text;

    public NeedFansPresenter(final NovelDetailActivity activity, View view) {
        this.view = view;
        text = view.findViewById(R.id.novel_needfans_text);
        view.findViewById(R.id.novel_needfans_button).setOnClickListener(v -> activity.openAuthorProfile());
    }

    public void bind(JSONObject answer) {
        text.setText(answer.optString("data"));
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}

/*
 * Builds its view in code, a create row over a single-choice list, and starts fetching the user's
 * sets as soon as it is built. The sets and the adapter's titles are appended in the same order,
 * so one position indexes both. The id given to the builder decides which row starts checked and
 * whether a tap reports a pick or an unpick.
 */
package com.calvito.bcywebview.biz.post.article.articleset.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.api.BcyItemSetApi;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.SeriesItem;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The article editor's set picker: lists the user's sets (itemset/myItemSet) under a "create" row. Tapping a set
 * picks it, tapping the picked set again unpicks it; the list answer holds no count or tags, so they go over empty.
 */
public class ArticleSetDialog extends Dialog {
    private final List<SeriesItem> sets = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final ArticleSetListener selectListener;
    private final String selectedId;

    private ArticleSetDialog(Builder builder) {
        super(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView create = new TextView(builder.context);
        create.setText(R.string.create_series);
        create.setPadding(32, 32, 32, 32);
        create.setOnClickListener(builder.createClickListener);
        root.addView(create);
        ListView list = new ListView(builder.context);
        // The adapter starts empty; rows arrive only when the set list answers.
        adapter = new ArrayAdapter<>(builder.context, android.R.layout.simple_list_item_single_choice);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onSetClick(position));
        root.addView(list);
        setContentView(root);
        selectListener = builder.selectListener;
        selectedId = builder.selectedId;
        // The request goes out when build() runs, before the dialog is shown, and rows may appear
        // while it is already open.
        load(list);
    }

    private void load(ListView list) {
        SimpleParamsRequest params = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(BCYCaller.getService(BcyItemSetApi.class).myItemSet(params), new BCYDataCallback<List<SeriesItem>>() {
            @Override
            public void onDataResult(List<SeriesItem> data) {
                // A null answer leaves only the create row.
                if (data == null) {
                    return;
                }
                sets.addAll(data);
                for (int i = 0; i < data.size(); i++) {
                    adapter.add(data.get(i).getTitle());
                    // A set with a null id never matches, so a null selectedId leaves no row
                    // checked. With selectedId "7" and sets "3" and "7", row 1 starts checked.
                    if (data.get(i).getWns_id() != null && data.get(i).getWns_id().equals(selectedId)) {
                        list.setItemChecked(i, true);
                    }
                }
            }
        });
    }

    private void onSetClick(int position) {
        SeriesItem set = sets.get(position);
        // The tap is an unpick only for the set whose id is selectedId. With selectedId "7",
        // tapping "7" reports false and tapping "3" reports true; a set with a null id always
        // reports true.
        boolean picked = !(set.getWns_id() != null && set.getWns_id().equals(selectedId));
        // Without a select listener a tap only moves the check mark.
        if (selectListener != null) {
            selectListener.onSelected(set.getWns_id(), set.getTitle(), "", new ArrayList<>(), picked);
        }
    }

    /**
     * Every setter is optional; without a selected id no row starts checked and every tap reports
     * a pick.
     */
    public static class Builder {
        private final Context context;
        private View.OnClickListener createClickListener;
        private ArticleSetListener selectListener;
        private String selectedId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCreateClickListener(View.OnClickListener listener) {
            this.createClickListener = listener;
            return this;
        }

        public Builder setSelectListener(ArticleSetListener listener) {
            this.selectListener = listener;
            return this;
        }

        public Builder setSelectedId(String id) {
            this.selectedId = id;
            return this;
        }

        public ArticleSetDialog build() {
            return new ArticleSetDialog(this);
        }
    }
}

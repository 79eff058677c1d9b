package com.garnomex.biz.search.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.garnomex.biz.search.api.SearchRealNameData;
import com.garnomex.lib.net.BCYDataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The older search screen's suggestion list: the screen hands it the typed text as its "query" argument; it asks
 * the suggestions for that text and lists them, and a tapped suggestion is searched on the screen's first tab.
 */
public class SearchSuggestFragment extends SearchAutoFragment {

    public SearchSuggestFragment() {
        setListener((keyword, position, type, source) -> {
            if (getActivity() instanceof SearchActivity) {
                ((SearchActivity) getActivity()).doSearch(keyword, position, source, 0, false);
            }
        });
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        String query = args == null ? null : args.getString("query");
        if (TextUtils.isEmpty(query)) {
            updateData(query, null, false);
            return;
        }
        SearchRequests.autoComplete2(query, new BCYDataCallback<List<SearchRealNameData>>() {
            @Override
            public void onDataResult(List<SearchRealNameData> data) {
                // An answer to an earlier text than the one shown now is dropped.
                if (getArguments() == null || !query.equals(getArguments().getString("query"))) {
                    return;
                }
                List<String> names = new ArrayList<>();
                if (data != null) {
                    for (SearchRealNameData item : data) {
                        names.add(item.getRealName());
                    }
                }
                updateData(query, names, false);
            }
        });
    }
}

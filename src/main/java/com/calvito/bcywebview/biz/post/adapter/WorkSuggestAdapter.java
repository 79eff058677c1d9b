package com.calvito.bcywebview.biz.post.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The work names offered under a work field as it is typed, from the names the server suggested for the text typed
 * so far; the field's own filter narrows them as typing goes on.
 */
public class WorkSuggestAdapter extends ArrayAdapter<String> {
    public WorkSuggestAdapter(List<String> titles, Context context, String typed) {
        super(context, android.R.layout.simple_dropdown_item_1line, titles);
    }
}

package com.calvito.bcywebview.biz.groupdetail;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * The works the server suggested for what was typed, one a line in the drop-down: the server already matched them
 * to the typed text, so the filter keeps every one.
 */
public class SuggestionAdapter extends ArrayAdapter<String> {
    private final List<String> suggestions;

    public SuggestionAdapter(List<String> suggestions, Context context, String typed) {
        super(context, android.R.layout.simple_dropdown_item_1line, suggestions);
        this.suggestions = suggestions;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}

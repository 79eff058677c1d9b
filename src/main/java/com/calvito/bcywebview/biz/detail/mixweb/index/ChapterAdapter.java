/*
 * Adapts a caller-owned list of series chapters to single-line rows, reading the list directly
 * whenever the ListView asks; row ids are positions.
 */
package com.calvito.bcywebview.biz.detail.mixweb.index;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnomex.commonbiz.model.NovelSet;

import java.util.List;

/**
 * The series page's chapters, one title a row, in the order the series gives them.
 */
public class ChapterAdapter extends BaseAdapter {
    private final List<NovelSet> chapters;
    private final LayoutInflater inflater;

    public ChapterAdapter(List<NovelSet> chapters, Context context) {
        this.chapters = chapters;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of the built-in one-line layout is a TextView, which is why both a recycled
        // view and a newly inflated one can be cast directly.
        TextView row = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        String title = chapters.get(position).getTitle();
        // Titles are read as HTML, so tags and entities in them show as formatting rather than raw
        // text; a null title shows an empty row.
        row.setText(title == null ? "" : Html.fromHtml(title));
        return row;
    }
}

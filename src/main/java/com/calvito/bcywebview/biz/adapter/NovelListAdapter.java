/*
 * Backs a ListView with the novel list it is given, held as the same list object rather than a
 * copy, so the list shows whatever that list holds when the view asks. Each row shows the title,
 * the writer's name and the tag names joined into one line.
 */
package com.calvito.bcywebview.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.model.TagDetail;

import de.greenrobot.daoexample.model.Novel;

import java.util.List;

/**
 * A list of novels: each row the title, the writer and the novel's tags (its work first where the screen put it).
 */
public class NovelListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Novel> novels;

    public NovelListAdapter(Context context, List<Novel> novels) {
        this.context = context;
        this.novels = novels;
    }

    @Override
    public int getCount() {
        return novels.size();
    }

    @Override
    public Novel getItem(int position) {
        return novels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in place, and a new one is inflated only when the ListView has
        // none to give back.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_novel_list, parent, false);
        Novel novel = getItem(position);
        ((TextView) row.findViewById(R.id.novel_title)).setText(novel.getTitle());
        ((TextView) row.findViewById(R.id.novel_author)).setText(novel.getUname());
        // The separator is added only once text exists, so tags "A", "B", "C" read "A · B · C"
        // with none at either end, and a novel with no tags gets empty text.
        StringBuilder tags = new StringBuilder();
        for (TagDetail tag : novel.getPost_tags()) {
            tags.append(tags.length() > 0 ? " · " : "").append(tag.getTag_name());
        }
        ((TextView) row.findViewById(R.id.novel_tags)).setText(tags);
        return row;
    }
}

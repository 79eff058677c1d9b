/*
 * Reuses WorkFragment's loading but shows novels in a single-column list; the overrides swap the
 * adapter and the parsed row type, so the parent's card list stays empty.
 */
package com.calvito.bcywebview.biz.main.discover.fragment;

import android.widget.BaseAdapter;

import com.calvito.bcywebview.biz.adapter.NovelListAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Novel;

import java.util.ArrayList;
import java.util.List;

/**
 * The novel channel's newest works ("valueone" 31), one novel a row.
 */
public class WorkNovelFragment extends WorkFragment {
    private final List<Novel> novels = new ArrayList<>();

    @Override
    BaseAdapter createAdapter() {
        // One column makes the grid read as a list of novels.
        grid.setNumColumns(1);
        return new NovelListAdapter(getContext(), novels);
    }

    @Override
    void show(String data, boolean first) {
        List<Novel> page = new Gson().fromJson(data, new TypeToken<List<Novel>>() {
        }.getType());
        if (first) {
            // As in the parent, the clear comes before the parse check, so an unreadable first
            // page empties the list.
            novels.clear();
        }
        if (page != null) {
            novels.addAll(page);
        }
    }
}

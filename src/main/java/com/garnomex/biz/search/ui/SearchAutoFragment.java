/*
 * Fragment that lists autocomplete suggestions through SearchAutoAdapter and turns taps into
 * SearchItemClickListener calls. onCreateView inflates the layout, then initUi finds the ListView,
 * then initAction attaches the click handler, which needs that ListView. updateData refills the
 * shared items list and creates the adapter on the first non-empty data, so it must run after
 * onCreateView. A tap on one of the two trailing extra rows reports the keyword with type user or
 * group. Any other tap reports the suggestion text and its position.
 */
package com.garnomex.biz.search.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.widget.fragment.ContentFragment;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

/**
 * Des: 显示联想词的Fragment
 */

public class SearchAutoFragment extends ContentFragment {
    public static ChangeQuickRedirect redirect;

    private ListView listView;

    private SearchItemClickListener listener;

    /**
     * Owned here and handed to the adapter by reference, so changes made to it show up after
     * notifyDataSetChanged.
     */
    private List<String> items = new ArrayList<>();

    private SearchAutoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, redirect, false, 12004);
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = inflater.inflate(R.layout.search_auto_list,null);
        initUi(view);
        initAction();
        return view;
    }

    @Override
    public void initUi(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, redirect, false, 12001).isSupported) {
            return;
        }
        listView = (ListView) view.findViewById(R.id.search_auto_lv);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 12002).isSupported) {
            return;
        }
        listView.setOnItemClickListener((adapterView, view, i, l) -> onItemClick2(adapterView, view, i, l));
    }

    private void onItemClick2(AdapterView adapterView, View view, int i, long l) {
        if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(i), new Long(l)}, this, redirect, false, 12003).isSupported) {
            return;
        }

        // Taps are ignored until a listener is set and updateData has created the adapter.
        if (listener != null && adapter != null) {
            if(adapter.isShowExtraItems()){
                // Example: three suggestions with the extra rows give a count of 5. Position 3
                // sends type user and position 4 sends group, both with position 0 and source
                // input_keywords.
                if(i == adapter.getCount()-2){ //user
                    listener.onItemClick(adapter.getKeyword(), 0, "user", "input_keywords");
                } else if(i == adapter.getCount()-1){  //group
                    listener.onItemClick(adapter.getKeyword(), 0, "group", "input_keywords");
                } else { //item
                    listener.onItemClick(items.get(i), i,null, "correlate");
                }
            } else {
                // Without the extra rows, every position maps straight to a suggestion and is
                // reported with source correlate.
                listener.onItemClick(items.get(i), i,null, "correlate");
            }
        }
    }

    public void setListener(SearchItemClickListener listener) {
        this.listener = listener;
    }

    public void updateData(String keyword, List<String> items,boolean showExtraItems) {
        if (PatchProxy.proxy(new Object[]{keyword, items, new Byte(showExtraItems ? (byte) 1 : (byte) 0)}, this, redirect, false, 12005).isSupported) {
            return;
        }
        // Skips the update when the host activity is gone or finishing.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        this.items.clear();
        // Null or empty input only clears the list and redraws; the keyword and extra-row flag
        // held by an existing adapter stay as they were.
        if(items == null || items.isEmpty()){
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        } else {
            this.items.addAll(items);
            if(adapter == null) {
                // The constructor already takes the keyword, and updateKeyword also sets
                // showExtraItems before the adapter is attached.
                adapter = new SearchAutoAdapter(this.items, getActivity(), keyword);
                adapter.updateKeyword(keyword,showExtraItems);
                listView.setAdapter(adapter);
            } else {
                adapter.updateKeyword(keyword,showExtraItems);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Receives the text to search, its row position, a type of user, group or null, and a source
     * label.
     */
    public interface SearchItemClickListener {
        void onItemClick(String keyword, int position, String type, String source);
    }

}

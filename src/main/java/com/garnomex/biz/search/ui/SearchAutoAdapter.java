/*
 * Adapter for the autocomplete list. It shows one row per suggestion, with the typed keyword
 * highlighted through an HTML format string. When showExtraItems is set, it adds two more rows
 * built from the user and topic format strings. It reads the list it was given directly, so the
 * owner changes that list and then calls notifyDataSetChanged. updateKeyword changes the keyword
 * and the extra-row flag without redrawing anything.
 */
package com.garnomex.biz.search.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.biz.search.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

/**
 * 显示智能联想词的adapter，
 * 需要时在末尾附加搜索用户和搜索圈子两项
 */
public class SearchAutoAdapter extends BaseAdapter {

    public static ChangeQuickRedirect redirect;

    private boolean showExtraItems = true;

    /**
     * This is the caller's list itself, not a copy; SearchAutoFragment clears and refills it in
     * place.
     */
    private List<String> items;
    private LayoutInflater inflater;
    private Context context;

    private String keyword;

    public SearchAutoAdapter(List<String> items, Context mContext, String keyword) {
        this.items = items;
        this.context = mContext;
        inflater = LayoutInflater.from(mContext);
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 11999);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Example: three suggestions with the extra rows on give 5 rows, and rows 3 and 4 are the
        // two extra entries.
        return this.items.size() + (showExtraItems ? 2 : 0);
    }

    @Override
    public Object getItem(int arg0) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(arg0)}, this, redirect, false, 11998);
        if (result.isSupported) {
            return result.result;
        }
        // Positions past the suggestions, including the two extra rows, return a new placeholder
        // Object rather than a string.
        if (0 > arg0 || arg0 >= this.items.size()) {
            return new Object();
        } else {
            return items.get(arg0);
        }
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(pos), view, parent}, this, redirect, false, 12000);
        if (result.isSupported) {
            return (View) result.result;
        }
        ViewHolder viewHolder;
        // A recycled view carries its ViewHolder in its tag, so findViewById runs only when a row
        // is first inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.search_auto_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        String title;
        final int size = items.size();
        if (pos < size) {
            title = items.get(pos);
            // The icons are set in each branch because a recycled row may have shown an extra
            // entry before.
            viewHolder.magnifyingIcon.setVisibility(View.GONE);
            viewHolder.arrowIcon.setVisibility(View.GONE);
            // The keyword is formatted into the pink_format string, and every literal occurrence
            // of it in the title is replaced by that text. A title that contains the keyword twice
            // therefore gets two highlighted spans once Html.fromHtml parses it.
            String highLightLabel = String.format(context.getString(R.string.pink_format), keyword);
            // replace treats keyword and the label as literal text. If it throws, the title is
            // then shown without highlighting.
            try {
                title = title.replace(keyword, highLightLabel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(pos == size){
            title = String.format(context.getString(R.string.search_user_pink_format), keyword);
            viewHolder.magnifyingIcon.setVisibility(View.VISIBLE);
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
        } else if(pos == size+1){
            title = String.format(context.getString(R.string.search_topic_pink_format), keyword);
            viewHolder.magnifyingIcon.setVisibility(View.VISIBLE);
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
        } else {
            title = "";
        }

        // An empty title clears the text instead of going through Html.fromHtml.
        if(!TextUtils.isEmpty(title)) {
            viewHolder.titleView.setText(Html.fromHtml(title));
        }else{
            viewHolder.titleView.setText("");
        }
        return view;
    }

    /**
     * Caches the title and the two icon views of a search_auto_item row.
     */
    private class ViewHolder {
        private TextView titleView;
        private ImageView magnifyingIcon;
        private ImageView arrowIcon;

        public ViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.search_auto_title);
            magnifyingIcon = (ImageView) convertView.findViewById(R.id.search_auto_magnifying);
            arrowIcon = (ImageView) convertView.findViewById(R.id.search_auto_gonext);
        }
    }

    /**
     * Only stores the values; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void updateKeyword(String keyword,boolean showExtraItems){
        this.keyword = keyword;
        this.showExtraItems = showExtraItems;
    }

    public boolean isShowExtraItems() {
        return showExtraItems;
    }

    public String getKeyword() {
        return keyword;
    }
}

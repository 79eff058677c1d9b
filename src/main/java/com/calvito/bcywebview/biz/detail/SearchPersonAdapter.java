/*
 * Shows the matched names below one title row: position 0 is a TextView holding the
 * local_search_result string, and any position n shows items[n - 1]. The list is held by
 * reference, so the activity's changes to it appear after notifyDataSetChanged.
 */
package com.calvito.bcywebview.biz.detail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonAdapter extends BaseAdapter {

    public static ChangeQuickRedirect quickRedirect;

    /**
     * The empty list is replaced by the constructor's argument, which the caller keeps and
     * changes.
     */
    private List<String> items = new ArrayList<>();
    private Context context;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public SearchPersonAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 526);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // One extra row for the title at position 0
        return items.size() == 0 ? 0 : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 525);
        if (proxyResult.isSupported) {
            return (Object) proxyResult.result;
        }
        // Position 0 is the title and has no item; every other position shifts down by one.
        return position == 0 ? null : items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, quickRedirect, false, 527);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View view = null;
        // With two view types, ListView passes as convertView only a view of this position's type,
        // so this reuse never receives the title TextView.
        if (getItemViewType(position) == TYPE_ITEM) {
            view = convertView;
            if (view == null) {
                view = View.inflate(context, R.layout.search_person_item, null);
            }
            // The cast requires the root view of search_person_item to be a TextView.
            TextView tv = (TextView) view;
            tv.setText(items.get(position - 1));
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(44, context)));
        } else {
            // The title row is built anew on every call rather than reused from convertView.
            TextView tv = new TextView(context);
            tv.setText(context.getString(R.string.local_search_result));
            tv.setTextColor(context.getResources().getColor(R.color.D_Gray));
            tv.setPadding(UIUtils.dip2px(16, context), 0, 0, 0);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            view = tv;
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(26, context)));
            view.setBackgroundColor(context.getResources().getColor(R.color.background));
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // View types must lie from 0 to getViewTypeCount() - 1; the values 0 and 1 fit the count
        // of 2.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

}

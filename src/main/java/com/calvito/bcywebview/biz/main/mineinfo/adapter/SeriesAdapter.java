/*
 * Feeds a ListView with series rows, one per SeriesItem, each showing a title, an optional user
 * name and an optional HTML intro. getView reuses recycled row views by keeping a SeriesViewHolder
 * in each view's tag, so the three TextView lookups happen once per inflated row. The list from
 * the constructor or setItems is held by reference, and getCount and getItem read it on every
 * call.
 */
package com.calvito.bcywebview.biz.main.mineinfo.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.SeriesItem;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class SeriesAdapter extends BaseAdapter {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;
    private List<SeriesItem> items;
    private boolean hideUname;

    public SeriesAdapter(Context cxt, List<SeriesItem> items, boolean hideUname) {
        this.context = cxt;
        this.items = items;
        this.hideUname = hideUname;
    }

    /**
     * Only swaps the list reference; the list view shows the new items after the caller invokes
     * notifyDataSetChanged.
     */
    public void setItems(List<SeriesItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1614);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(arg0)}, this, changeQuickRedirect, false, 1613);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position), convertView, arg2}, this, changeQuickRedirect, false, 1615);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        SeriesViewHolder holder;
        SeriesItem item = items.get(position);
        View view;
        // A new row is inflated without a parent and tagged with its holder. A recycled row gets
        // its holder back from the tag, which works because every row this adapter creates is
        // tagged.
        if (convertView == null) {
            view = View.inflate(context, R.layout.workseriesitem, null);
            holder = new SeriesViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SeriesViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.titleView.setText(item.getTitle());
        } else {
            // The title is set even when empty, so a recycled row does not keep the previous
            // item's title.
            holder.titleView.setText("");
        }
        // The hideUname flag, fixed at construction, hides the name on every row whatever the item
        // holds.
        if (hideUname || TextUtils.isEmpty(item.getUname())) {
            holder.unameView.setVisibility(View.GONE);
        } else {
            holder.unameView.setText(item.getUname());
            holder.unameView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(item.getIntro())) {
            holder.introView.setVisibility(View.VISIBLE);
            // The intro is parsed as HTML, so tags in it are rendered rather than shown as text.
            holder.introView.setText(Html.fromHtml(item.getIntro()));
        } else {
            holder.introView.setVisibility(View.GONE);
        }
        return view;
    }

    private class SeriesViewHolder {
        TextView introView;
        TextView titleView;
        TextView unameView;

        public SeriesViewHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.tv_set_title);
            this.introView = (TextView) view.findViewById(R.id.tv_set_sub_title);
            this.unameView = (TextView) view.findViewById(R.id.tv_set_status);
        }
    }
}

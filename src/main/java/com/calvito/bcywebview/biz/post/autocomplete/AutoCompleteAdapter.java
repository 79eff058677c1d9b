/*
 * Supplies rows for a filterable list of string suggestions. getCount, getItem and getView treat
 * an empty list as a single placeholder row that quotes the keyword between not-found and
 * related-content strings; otherwise there is one row per suggestion. The inner filter does not
 * narrow anything: performFiltering hands back the current items, and publishResults stores them
 * and calls notifyDataSetChanged so the widget refreshes. Rows are inflated once and reused
 * through a ViewHolder kept in the view's tag.
 */
package com.calvito.bcywebview.biz.post.autocomplete;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    /**
     * Passed to each PatchProxy.proxy call below. When the proxy reports a call as supported, its
     * result is returned in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Replaced as a whole by the constructor and by publishResults. Its size decides between the
     * placeholder row and real rows in getCount, getItem and getView.
     */
    private List<String> items = new ArrayList<>();
    private AutoCompleteFilter filter;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Appears only in the placeholder row, wrapped in double quotes, so the keyword abc shows as
     * "abc".
     */
    private String keyword;

    public AutoCompleteAdapter(List<String> items, Context context, String keyword) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.keyword = keyword;
        this.filter = new AutoCompleteFilter();
    }

    @Override
    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1845);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // An empty list still shows one "not found" row
        if (this.items.size() == 0) {
            return 1;
        }
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 1843);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Matches the one placeholder row from getCount: position 0 yields an empty string instead
        // of reaching items.get.
        if (this.items.size() == 0) {
            return "";
        }
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list is replaced.
        return (long) position;
    }

    @Override
    public Filter getFilter() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1844);
        if (proxyResult.isSupported) {
            return (Filter) proxyResult.result;
        }
        // A null field yields a new filter on each call, and that filter is not stored.
        if (this.filter == null) {
            return new AutoCompleteFilter();
        }
        return this.filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 1846);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Only new rows inflate and attach a holder. Recycled rows carry their holder in the tag,
        // so findViewById runs once per row view.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.autocomplate_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches reset visibility, text and color, because a recycled view may have last
        // shown the other state.
        if (this.items.size() == 0) {
            holder.frontView.setVisibility(View.VISIBLE);
            holder.backView.setVisibility(View.VISIBLE);
            holder.completeView.setText("\"" + this.keyword + "\"");
            holder.frontView.setText(this.context.getString(R.string.not_found));
            holder.backView.setText(this.context.getString(R.string.relation_content));
            // The placeholder uses D_P50; real rows switch back to D_HardGray below.
            holder.completeView.setTextColor(this.context.getResources().getColorStateList(R.color.D_P50));
        } else {
            holder.frontView.setVisibility(View.GONE);
            holder.backView.setVisibility(View.GONE);
            holder.completeView.setText(this.items.get(position));
            holder.completeView.setTextColor(this.context.getResources().getColorStateList(R.color.D_HardGray));
        }
        return convertView;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread.
     */
    private class AutoCompleteFilter extends Filter {
        public static ChangeQuickRedirect changeQuickRedirect;

        private AutoCompleteFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{prefix}, this, changeQuickRedirect, false, 1841);
            if (proxyResult.isSupported) {
                return (FilterResults) proxyResult.result;
            }
            // The prefix is ignored. values is the adapter's own list object and count is its
            // size, so filtering never removes a suggestion.
            FilterResults result = new FilterResults();
            result.values = AutoCompleteAdapter.this.items;
            result.count = AutoCompleteAdapter.this.items.size();
            return result;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            if (PatchProxy.proxy(new Object[]{constraint, results}, this, changeQuickRedirect, false, 1842).isSupported) {
                return;
            }
            // Stores whatever performFiltering produced; when its own body ran, that is the same
            // list, so the net effect is a refresh through notifyDataSetChanged.
            AutoCompleteAdapter.this.items = (List) results.values;
            AutoCompleteAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's child views, looked up by id when the row is first inflated.
     */
    private class ViewHolder {
        TextView backView;
        LinearLayout backgroundView;
        TextView completeView;
        TextView frontView;

        public ViewHolder(View root) {
            this.completeView = (TextView) root.findViewById(R.id.auto_complate);
            this.frontView = (TextView) root.findViewById(R.id.auto_front);
            this.backView = (TextView) root.findViewById(R.id.auto_back);
            this.backgroundView = (LinearLayout) root.findViewById(R.id.auto_background);
        }
    }
}

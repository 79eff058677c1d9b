/*
 * RecyclerView adapter that shows CircleSearchTips, each row holding a circle name and a detail
 * line. The detail line is an event label when the tip's type is "event"; otherwise it is a tag
 * label formatted around the follow-count text. Row clicks pass the tip and the clicked view to
 * the listener set through setClickListener, if one is set.
 */
package com.calvito.bcywebview.biz.post.tags;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.base.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipsViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ItemClickListener clickListener;
    private Context mContext;
    /**
     * Kept by reference as passed in. A null list counts as empty in getItemCount and is skipped
     * in onBindViewHolder.
     */
    private List<CircleSearchTips> tipsList;

    public interface ItemClickListener {
        void itemClick(CircleSearchTips circleSearchTips, View view);
    }

    public TipsAdapter(List<CircleSearchTips> tipsList, Context mContext) {
        this.tipsList = tipsList;
        this.mContext = mContext;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public TipsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 1867);
        if (proxyResult.isSupported) {
            return (TipsViewHolder) proxyResult.result;
        }
        // Inflated against the parent with attachToRoot false, so the row gets RecyclerView layout
        // params while RecyclerView itself attaches the view.
        return new TipsViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.search_tips_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TipsViewHolder holder, int position) {
        // With a null list or an out-of-range position, the row keeps whatever it was last bound
        // to.
        if (!PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1865).isSupported && this.tipsList != null && position >= 0 && position < this.tipsList.size()) {
            CircleSearchTips tips = this.tipsList.get(position);
            holder.circleNameView.setText(tips.getCircleName());
            holder.detailView.setText(getDetail(tips));
            // The listener field is read at click time, so a listener set after binding still
            // receives clicks.
            holder.itemView.setOnClickListener(view -> {
                if (!PatchProxy.proxy(new Object[]{tips, view}, this, changeQuickRedirect, false, 1864).isSupported && this.clickListener != null) {
                    this.clickListener.itemClick(tips, view);
                }
            });
        }
    }

    private String getDetail(CircleSearchTips tips) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tips}, this, changeQuickRedirect, false, 1863);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (this.mContext == null) {
            return "";
        } else {
            if ("event".equals(tips.getType())) {
                return this.mContext.getString(R.string.search_tip_type_event);
            }
            // The tag string is a format pattern, and its placeholder receives
            // getFollowCountText().
            return String.format(this.mContext.getString(R.string.search_tip_type_tag), new Object[]{tips.getFollowCountText()});
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1866);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        if (this.tipsList != null) {
            return this.tipsList.size();
        }
        return 0;
    }

    /**
     * Holds the two text views, looked up once per inflated row.
     */
    class TipsViewHolder extends RecyclerView.ViewHolder {
        private TextView circleNameView;
        private TextView detailView;

        TipsViewHolder(View view) {
            super(view);
            this.circleNameView = (TextView) view.findViewById(R.id.circle_name_tv);
            this.detailView = (TextView) view.findViewById(R.id.circle_detail_tv);
        }
    }
}

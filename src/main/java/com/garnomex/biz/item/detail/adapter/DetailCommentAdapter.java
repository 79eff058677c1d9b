/*
 * Supplies a RecyclerView with a comment section of three fixed rows, one row per comment and a
 * footer, for comments.size() + 4 rows in all. Only the first row inflates a layout and binds the
 * Complex; every other row is an empty View in a PlaceholderHolder. Updates that carry payloads
 * toggle avatar expansion on a ChargeDetailHolder instead of doing a full bind. The adapter also
 * holds the next tracking handler, an optional ImpressionManager and a stay-time event report.
 */
package com.garnomex.biz.item.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.view.holder.ChargeDetailHolder;
import com.garnomex.biz.item.detail.view.holder.DetailTimeViewHolder;
import com.garnomex.biz.item.detail.view.holder.PlaceholderHolder;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.list.LibList;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class DetailCommentAdapter extends TrackAdapter<RecyclerView.ViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * KIND_HEADER and KIND_SORT are the positions of the second and third fixed rows. KIND_FOOTER
     * is the number of rows ahead of the first comment, so the footer sits at comments.size() +
     * KIND_FOOTER.
     */
    private static final int KIND_HEADER = 1;
    private static final int KIND_SORT = 2;
    private static final int KIND_FOOTER = 3;
    /**
     * View type ids come from LibList.newVT() when the class loads; the code only compares them
     * with ==.
     */
    private static final int TYPE_CHARGE = LibList.newVT();
    private static final int TYPE_HOT_TITLE = LibList.newVT();
    private static final int TYPE_SORT_BAR = LibList.newVT();
    private static final int TYPE_COMMENT = LibList.newVT();
    private static final int TYPE_FOOTER = LibList.newVT();
    private Context context;
    private LayoutInflater inflater;
    private List<DetailComment> comments;
    private AsyncLayoutInflater asyncInflater;
    private Complex complex;
    private String sortType, sourcePage;
    private long stayStartTime;
    private int detailType;
    private int lastPosition;
    private ImpressionManager impressionManager;

    /**
     * Keeps the caller's list itself, not a copy, so it must be non-null before the first layout
     * pass; sortType starts as "hot".
     */
    public DetailCommentAdapter(Context context, Complex complex, List<DetailComment> comments, String sourcePage, int detailType, ITrackHandler handler) {
        super();
        this.sourcePage = sourcePage;
        this.context = context;
        this.complex = complex;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
        sortType = "hot";
        this.detailType = detailType;
        asyncInflater = new AsyncLayoutInflater(context);
        setNextHandler(handler);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 6131);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // Only this type inflates a layout. Hot title, sort bar, footer, comment and any unknown
        // type each get a bare View that shows nothing.
        if (viewType == TYPE_CHARGE) {
            View v = inflater.inflate(R.layout.adolescent_charge_detail_item, parent, false);
            return new DetailTimeViewHolder(v);
        } else if (viewType == TYPE_HOT_TITLE) {
            return new PlaceholderHolder(new View(context));
        } else if (viewType == TYPE_SORT_BAR) {
            return new PlaceholderHolder(new View(context));
        } else if (viewType == TYPE_FOOTER) {
            return new PlaceholderHolder(new View(context));
        } else if (viewType == TYPE_COMMENT) {
            return new PlaceholderHolder(new View(context));
        } else {
            View view = new View(context);
            return new PlaceholderHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), payloads}, this, changeQuickRedirect, false, 6132).isSupported) {
            return;
        }

        // Only the first payload is read. Unrecognized payloads on a ChargeDetailHolder do
        // nothing, while other holders fall back to a full bind.
        if (payloads.isEmpty()) {
            // full rebind
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof ChargeDetailHolder) {
                if ("payload_avatar_group_add".equals(payloads.get(0))) {
                    ((ChargeDetailHolder) holder).setAvatarsExpanded(true);
                } else if ("payload_avatar_group_remove".equals(payloads.get(0))) {
                    ((ChargeDetailHolder) holder).setAvatarsExpanded(false);
                }
            } else {
                onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 6129).isSupported) {
            return;
        }
        // Only the first row binds data; the cast matches the holder that onCreateViewHolder
        // builds for that type.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_CHARGE) {
            ((DetailTimeViewHolder) holder).bindTime(complex);
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6134);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Three fixed rows plus the footer. With 5 comments this gives 9 rows, with comments at
        // positions 3 to 7 and the footer at 8; an empty list still gives 4.
        return comments.size() + KIND_FOOTER + 1;

    }

    @Override
    public int getItemViewType(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 6130);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Fixed positions are tested first. With an empty list, comments.size() + KIND_FOOTER is
        // 3, so position 3 becomes the footer; every position after 2 and before the footer is a
        // comment.
        if (index == 0) {
            return TYPE_CHARGE;
        } else if (index == KIND_HEADER) {
            return TYPE_HOT_TITLE;
        } else if (index == KIND_SORT) {
            return TYPE_SORT_BAR;
        } else if (index == comments.size() + KIND_FOOTER) {
            return TYPE_FOOTER;
        }
        return TYPE_COMMENT;
    }

    public interface OnAvatarGroupChangedListener {
        void onAvatarGroupChanged(boolean isExpanded);
    }

    /**
     * Measures milliseconds since stayStartTime and adds the group fields only when the Complex
     * has a group. It then restarts the clock, so the next report covers only the time after this
     * one.
     */
    private void reportStayTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6137).isSupported) {
            return;
        }
        long stayTime = System.currentTimeMillis() - stayStartTime;
        Event event = Event.create("comment_section_impression_staytime")
                .addParams("stay_time", stayTime)
                .addParams("author_id", complex.getUid());
        if (complex.getGroup() != null) {
            event.addParams("group_ask_id", complex.getGroup().getGid());
            event.addParams("gask_author_id", complex.getGroup().getUid());
        }
        EventLogger.log(this, event);
        stayStartTime = System.currentTimeMillis();
    }

    /**
     * 0 is the position of the first fixed row, the one typed TYPE_CHARGE.
     */
    public int getKindNone() {
        return 0;
    }

    public int getKindHeader() {
        return KIND_HEADER;
    }

    /**
     * Same formula as getItemCount, fixed rows and footer included; getCommentCount gives the
     * comments alone.
     */
    public int getTotalItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6133);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return comments.size() + KIND_FOOTER + 1;
    }

    @Override
    public void handleTrackEvent(Event event) {
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public int getKindSort() {
        return KIND_SORT;
    }

    public int getKindFooter() {
        return KIND_FOOTER;
    }

    /**
     * A null manager is stored without binding; a non-null one is bound to this adapter on each
     * call.
     */
    public void bindImpressionManager(ImpressionManager impressionManager) {
        if (PatchProxy.proxy(new Object[]{impressionManager}, this, changeQuickRedirect, false, 6135).isSupported) {
            return;
        }
        this.impressionManager = impressionManager;
        if (this.impressionManager != null) {
            this.impressionManager.bindAdapter(this);
        }
    }

    /**
     * Swaps the list reference and redraws every row. The new list must be non-null, since
     * getItemCount reads its size.
     */
    public void setComments(List<DetailComment> comment) {
        if (PatchProxy.proxy(new Object[]{comment}, this, changeQuickRedirect, false, 6136).isSupported) {
            return;
        }
        this.comments = comment;
        notifyDataSetChanged();
    }

    public int getCommentCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6138);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return comments.size();
    }

    public List<DetailComment> getComments() {
        return comments;
    }
}

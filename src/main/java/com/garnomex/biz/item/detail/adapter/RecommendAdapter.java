/*
 * Feeds a RecyclerView of recommendations on a detail page, with an optional tag item at position
 * 0 ahead of the content items and, for some list sizes, further tag items after them.
 * getItemViewType picks a view type per position, onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder maps the position back to a list index and gives the holder a visibility
 * listener. That listener routes to dispatchVisibilityChange, which logs an impression when an
 * item appears and a stay-time event when it leaves. The two events share the start time stored on
 * the Complex item. Only holders bound after setImpressionManager are registered with the
 * impression manager.
 */
package com.garnomex.biz.item.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionObject;
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionTimeObject;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.view.holder.WorkRecommendHolder;
import com.garnomex.biz.item.detail.view.holder.TagRecommendHolder;
import com.garnomex.biz.item.detail.view.holder.RecommendItemHolder;
import com.garnomex.biz.item.detail.view.holder.DailyCoverHolder;
import com.garnomex.biz.item.detail.view.holder.VideoItemHolder;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.VideoInfo;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.article.common.impression.SimpleImpressionItem;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class RecommendAdapter extends TrackAdapter {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * View type codes returned by getItemViewType; 0 is also what it returns for any position past
     * the content items when tags exist.
     */
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_NOTE = 1;
    private static final int TYPE_ARTICLE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_GANSWER = 4;
    private List<Complex> complexes;
    private List<TagDetail> tagDetails;
    private Context context;
    /**
     * 1 when any tags exist and 0 otherwise, because the tag item then takes position 0 and every
     * content index is the adapter position minus this offset.
     */
    private int tagOffset;
    private ImpressionManager impressionManager;

    public RecommendAdapter(List<Complex> complexes, List<TagDetail> tagDetails, Context context, ITrackHandler iTrackHandler) {
        this.complexes = complexes;
        this.tagDetails = tagDetails;
        this.context = context;
        this.tagOffset = CollectionUtils.nullOrEmpty(tagDetails) ? 0 : 1;
        // Tracking events raised through this adapter are passed on to the given handler.
        setNextHandler(iTrackHandler);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When the proxy call reports isSupported, its result is returned in place of running the
        // method body; the same guard opens every method below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 6277);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Unknown view types fall back to the video layout, in line with getItemViewType returning
        // TYPE_VIDEO for any content type other than note, article and ganswer.
        switch (viewType) {
            case TYPE_CIRCLE:
                return new TagRecommendHolder(inflater.inflate(R.layout.detail_recommend_circle, parent, false));
            case TYPE_NOTE:
                return new DailyCoverHolder(inflater.inflate(R.layout.detail_recommend_daily_item, parent, false));
            case TYPE_ARTICLE:
                return new WorkRecommendHolder(inflater.inflate(R.layout.detail_recommend_write_item, parent, false));
            case TYPE_VIDEO:
                return new VideoItemHolder(inflater.inflate(R.layout.detail_recommend_video_item, parent, false));
            case TYPE_GANSWER:
                // This layout comes from the item module's resource class rather than the imported
                // base R.
                return new RecommendItemHolder(inflater.inflate(com.garnomex.biz.item.R.layout.detail_recommend_ganswer_item, parent, false));
            default:
                return new VideoItemHolder(inflater.inflate(R.layout.detail_recommend_video_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 6275).isSupported) {
            return;
        }
        // Holders report visibility through this listener, so both impression events are driven by
        // the holder, not by the adapter.
        final ItemVisibilityListener listener = (visible, position1) -> dispatchVisibilityChange(visible, position1);
        // Tracking holders get this adapter as their next handler, so their events pass up through
        // it to the handler set in the constructor.
        if (holder instanceof ITrackHandler) {
            ((ITrackHandler) holder).setNextHandler(this);
        }
        switch (getItemViewType(position)) {
            case TYPE_CIRCLE:
                // Position 0 maps to the first tag; later tag positions sit after the content, so
                // with 3 complexes and 2 tags position 4 gives 4 - 3 = tag index 1.
                int tmpPosition = position == 0 ? 0 : position - complexes.size();
                ((TagRecommendHolder) holder).bind(tagDetails.get(tmpPosition), context, listener);
                break;
            case TYPE_NOTE:
                ((DailyCoverHolder) holder).bindData(complexes.get(position - tagOffset), context, listener);
                break;
            case TYPE_ARTICLE:
                ((WorkRecommendHolder) holder).bind(complexes.get(position - tagOffset), context, listener);
                break;
            case TYPE_VIDEO:
                ((VideoItemHolder) holder).bindData(complexes.get(position - tagOffset), context, listener);
                break;
            case TYPE_GANSWER:
                ((RecommendItemHolder) holder).bindData(complexes.get(position - tagOffset), context, listener);
                break;

        }
        // Registration happens only when a manager was set and both the item view and the holder
        // implement the impression interfaces.
        if (impressionManager != null && holder.itemView instanceof ImpressionView && holder instanceof OnVisibilityChangedListener) {
            impressionManager.bindEventImpression(new SimpleImpressionItem(),
                    (ImpressionView) holder.itemView, (OnVisibilityChangedListener) holder);
        }
    }

    private void dispatchVisibilityChange(boolean visible, int position) {
        // The boolean is passed to the proxy boxed as a byte of 1 or 0.
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0), new Integer(position)}, this, patchRedirect, false, 6281).isSupported) {
            return;
        }
        if (visible) {
            reportImpression(position);
        } else {
            reportImpressionStayTime(position);
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6278);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Throws if tagDetails is null, even though the constructor's offset check accepts null.
        return complexes.size() + tagDetails.size();
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 6276);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Without tags, each position indexes complexes directly and the item's type string
        // selects the layout.
        if (CollectionUtils.nullOrEmpty(tagDetails)) {
            if (TextUtils2.isNonEmptyEqual(complexes.get(position).getType(), "note")) {
                return TYPE_NOTE;
            } else if (TextUtils2.isNonEmptyEqual(complexes.get(position).getType(), "article")) {
                return TYPE_ARTICLE;
            } else if (TextUtils2.isNonEmptyEqual(complexes.get(position).getType(), "ganswer")) {
                return TYPE_GANSWER;
            }
            return TYPE_VIDEO;
        }
        // with tags present, the first position holds the tag item
        if (position == 0) {
            return TYPE_CIRCLE;
        }
        // With tags, positions 1 to complexes.size() are content, shifted back by one for the tag
        // at position 0.
        if (position > 0 && position <= complexes.size()) {
            if (TextUtils2.isNonEmptyEqual(complexes.get(position - 1).getType(), "note")) {
                return TYPE_NOTE;
            } else if (TextUtils2.isNonEmptyEqual(complexes.get(position - 1).getType(), "article")) {
                return TYPE_ARTICLE;
            } else if (TextUtils2.isNonEmptyEqual(complexes.get(position - 1).getType(), "ganswer")) {
                return TYPE_GANSWER;
            }
            return TYPE_VIDEO;
        }
        // Positions past the content fall through to TYPE_CIRCLE and are bound as tag items.
        return 0;
    }

    public void setImpressionManager(ImpressionManager manager) {
        if (PatchProxy.proxy(new Object[]{manager}, this, patchRedirect, false, 6279).isSupported) {
            return;
        }
        impressionManager = manager;
        if (impressionManager != null) {
            // Binding the adapter to the manager lets it follow this adapter's data.
            impressionManager.bindAdapter(this);
        }
    }

    private void reportImpression(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 6280).isSupported) {
            return;
        }
        // The leading tag item is removed from the position, so with tags present position 3
        // becomes content index 2, and tag positions fall outside the range and are not logged.
        position = position - (tagDetails.isEmpty() ? 0 : 1);
        if (position < 0 || position >= complexes.size()) {
            return;
        }
        Complex data = complexes.get(position);
        String type = data.getType();
        ImpressionObject object = new ImpressionObject("detail", null, type, data.getItem_id(), data.getUid());
        // The start time stored here is what reportImpressionStayTime later subtracts from the
        // current time.
        data.setStart_time(System.currentTimeMillis());
        if (data.getGroup() != null) {
            object.setGroup_ask_id(data.getGroup().getGid());
        }
        // Only video items record whether their danmaku is shown, and a missing VideoInfo counts
        // as not shown.
        if ("video".equals(type)) {
            VideoInfo videoInfo = data.getVideo_info();
            object.setShow_danmaku(videoInfo != null && videoInfo.isDanmakuShow());
        }
        Event event = Event.create("impression").addParams(AppLogger.convertToJson(object));
        event.addParams("position", "detail_recommend");
        // The item's request id is attached so the event can be tied to the recommendation request
        // that produced it.
        event.addLogObj(LogPb.create().setRequestId(data.getRequestID()));
        EventLogger.log(this, event);
    }

    private void reportImpressionStayTime(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 6274).isSupported) {
            return;
        }
        position = position - (tagDetails.isEmpty() ? 0 : 1);
        if (position < 0 || position >= complexes.size()) {
            return;
        }
        Complex data = complexes.get(position);
        // If no impression was logged first, the stay time is measured from whatever start time
        // the Complex already holds.
        long stayTime = System.currentTimeMillis() - data.getStart_time();
        String type = data.getType();
        ImpressionTimeObject object = new ImpressionTimeObject("detail", null, type, data.getItem_id(), data.getUid(), stayTime);
        if (data.getGroup() != null) {
            object.setGroup_ask_id(data.getGroup().getGid());
        }
        if ("video".equals(type)) {
            VideoInfo videoInfo = data.getVideo_info();
            object.setShow_danmaku(videoInfo != null && videoInfo.isDanmakuShow());
        }
        Event event = Event.create("impression_staytime").addParams(AppLogger.convertToJson(object));
        event.addParams("position", "detail_recommend");
        event.addLogObj(LogPb.create().setRequestId(data.getRequestID()));
        EventLogger.log(this, event);
    }

    @Override
    public void handleTrackEvent(Event event) {

    }

    public interface ItemVisibilityListener {
        void onVisibilityChanged(boolean visible, int position);
    }
}

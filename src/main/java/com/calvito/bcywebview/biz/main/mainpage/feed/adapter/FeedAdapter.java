/*
 * Backs a RecyclerView feed of Feed items laid out in two or three columns. For each item it picks
 * a view type from the item's detail type and the column count, inflates the matching holder
 * layout, then binds the item into that holder. getItemViewType is the only source of the type,
 * and newViewHolder and onBindViewHolder switch on the same constants, so each holder cast during
 * binding depends on those two switches staying paired. Most methods first call PatchProxy.proxy;
 * when its result reports isSupported, they return that result and skip their own body.
 */
package com.calvito.bcywebview.biz.main.mainpage.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedConstants;
import com.calvito.bcywebview.biz.main.mainpage.viewtype.FeedViewTypes;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.feedcore.col2.holder.AnswerHolder;
import com.garnomex.commonbiz.feedcore.col2.holder.ArticleHolder;
import com.garnomex.commonbiz.feedcore.col2.holder.NoteHolder;
import com.garnomex.commonbiz.feedcore.col2.holder.VideoHolder;
import com.garnomex.commonbiz.feedcore.card.video.AnswerViewHolder;
import com.garnomex.commonbiz.feedcore.card.video.ArticleViewHolder;
import com.garnomex.commonbiz.feedcore.card.video.NoteViewHolder;
import com.garnomex.commonbiz.feedcore.card.video.VideoCoverHolder;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.ViewTrackUtils;
import com.garnomex.lib.list.ListViewHolder;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

@Deprecated
public class FeedAdapter extends TrackAdapter<RecyclerView.ViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The caller's list is kept by reference, not copied. Changes made through getFeeds or by the
     * caller therefore show up here, but size and bindings follow them only after the usual
     * RecyclerView notify calls.
     */
    private List<Feed> feeds;
    private LayoutInflater inflater;
    private String source;
    /**
     * Set by the constructor. Only 2 and 3 lead to content holders; any other value sends every
     * item to TYPE_DEFAULT and so to an empty Space holder.
     */
    private int columnCount = 1;
    private Context context;

    @Override
    public void handleTrackEvent(Event event) {

    }

    public FeedAdapter(Context context, List<Feed> feeds, int column, String source, ITrackHandler trackHandler) {
        this.feeds = feeds;
        this.source = source;
        this.columnCount = column;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Registers trackHandler through TrackAdapter.setNextHandler; this class's own
        // handleTrackEvent has an empty body.
        this.setNextHandler(trackHandler);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 661);
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }
        return newViewHolder(parent, viewType);
    }

    /**
     * Maps each view type to a holder class and its layout, inflated with attachToRoot false so
     * RecyclerView attaches the view itself. Two-column answers reuse the two-column article
     * layout with AnswerHolder. Unknown types, TYPE_DEFAULT included, get a Space holder, so no
     * position is ever left without a holder.
     */
    private RecyclerView.ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 658);
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }
        switch (viewType) {
            case FeedViewTypes.TYPE_COL2_NOTE:
                return new NoteHolder(inflater.inflate(R.layout.feedcore_col2_note_layout, parent, false));
            case FeedViewTypes.TYPE_COL2_ARTICLE:
                return new ArticleHolder(inflater.inflate(R.layout.feedcore_col2_article_layout, parent, false));
            case FeedViewTypes.TYPE_COL2_VIDEO:
                return new VideoHolder(inflater.inflate(R.layout.feedcore_col2_video_layout, parent, false));
            case FeedViewTypes.TYPE_COL3_NOTE:
                return new NoteViewHolder(inflater.inflate(R.layout.feedcore_col3_note_layout, parent, false));
            case FeedViewTypes.TYPE_COL3_ARTICLE:
                return new ArticleViewHolder(inflater.inflate(R.layout.feedcore_col3_article_layout, parent, false));
            case FeedViewTypes.TYPE_COL3_VIDEO:
                return new VideoCoverHolder(inflater.inflate(R.layout.feedcore_col3_video_layout, parent, false));
            case FeedViewTypes.TYPE_COL2_GANSWER:
                return new AnswerHolder(inflater.inflate(R.layout.feedcore_col2_article_layout, parent, false));
            case FeedViewTypes.TYPE_COL3_ANSWER:
                return new AnswerViewHolder(inflater.inflate(R.layout.feedcore_col3_answer_layout, parent, false));
            default:
                return EmptyViewHolder2.createEmpty(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 659).isSupported) {
            return;
        }
        // Positions outside the list bind nothing and leave the holder and its content description
        // untouched.
        if (position >= feeds.size() || position < 0) {
            return;
        }
        Feed feed = feeds.get(position);
        // The type is recomputed here rather than read from the holder. Each cast below holds only
        // because newViewHolder built the holder from this same value, so a new type must be added
        // to both switches and to getItemViewType.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case FeedViewTypes.TYPE_COL2_NOTE:
                ((NoteHolder) holder).refresh(feed);
                break;
            case FeedViewTypes.TYPE_COL2_ARTICLE:
                ((ArticleHolder) holder).refresh(feed);
                break;
            case FeedViewTypes.TYPE_COL2_VIDEO:
                ((VideoHolder) holder).refresh(feed);
                break;
            // Three-column holders are filled through setDataWithoutRisk, while two-column ones
            // use refresh.
            case FeedViewTypes.TYPE_COL3_NOTE:
                ((NoteViewHolder) holder).setDataWithoutRisk(feed);
                break;
            case FeedViewTypes.TYPE_COL3_ARTICLE:
                ((ArticleViewHolder) holder).setDataWithoutRisk(feed);
                break;
            case FeedViewTypes.TYPE_COL3_VIDEO:
                ((VideoCoverHolder) holder).setDataWithoutRisk(feed);
                break;
            case FeedViewTypes.TYPE_COL2_GANSWER:
                ((AnswerHolder) holder).refresh(feed);
                break;
            case FeedViewTypes.TYPE_COL3_ANSWER:
                ((AnswerViewHolder) holder).setDataWithoutRisk(feed);
                break;
            // TYPE_DEFAULT lands here, because the Space holder has nothing to bind.
            default:
                break;
        }
        // Runs for any view type, even the empty Space holder, as long as the item has a detail.
        // Items without one keep whatever content description the recycled view already had.
        if (feed != null && feed.getItem_detail() != null) {
            ViewTrackUtils.setContentDescriptionParts(holder.itemView,
                    "feed",
                    feed.getTl_type(),
                    feed.getItem_detail().getType());
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 662);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return feeds.size();
    }

    @Override
    public int getItemViewType(int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 660);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Out-of-range indices map to TYPE_DEFAULT instead of throwing, matching the guard in
        // onBindViewHolder.
        if (i >= feeds.size() || i < 0) {
            return FeedViewTypes.TYPE_DEFAULT;
        }
        Feed feed = feeds.get(i);
        // A feed with no detail falls through to TYPE_DEFAULT and so to an empty Space.
        Feed.FeedDetail detail = feed.getItem_detail();
        if (detail != null) {
            // Example: with columnCount 2 and detail type "video" this returns TYPE_COL2_VIDEO
            // (63), which newViewHolder builds as a VideoHolder. A type such as "gask" matches
            // none of the three checks and becomes TYPE_COL2_NOTE (61).
            if (columnCount == 2) {
                                if (TextUtils2.isNonEmptyEqual(detail.getType(), FeedConstants.TYPE_VIDEO)) {
                    return FeedViewTypes.TYPE_COL2_VIDEO;
                } else if (TextUtils2.isNonEmptyEqual(detail.getType(), FeedConstants.TYPE_ARTICLE)) {
                    return FeedViewTypes.TYPE_COL2_ARTICLE;
                } else if (TextUtils2.isNonEmptyEqual(detail.getType(), FeedConstants.TYPE_GANSWER)) {
                    return FeedViewTypes.TYPE_COL2_GANSWER;
                 } else {
                    return FeedViewTypes.TYPE_COL2_NOTE;
                }
            } else if (columnCount == 3) {
                 // The three-column branch checks the same three types in a different order. Since
                 // the strings differ, the order does not change the result, and anything else
                 // again becomes a note.
                 if (TextUtils2.isNonEmptyEqual(detail.getType(), FeedConstants.TYPE_ARTICLE)) {
                    return FeedViewTypes.TYPE_COL3_ARTICLE;
                } else if (TextUtils2.isNonEmptyEqual(detail.getType(), FeedConstants.TYPE_GANSWER)) {
                    return FeedViewTypes.TYPE_COL3_ANSWER;
                } else if (TextUtils2.isNonEmptyEqual(detail.getType(), FeedConstants.TYPE_VIDEO)) {
                    return FeedViewTypes.TYPE_COL3_VIDEO;
                } else {
                    return FeedViewTypes.TYPE_COL3_NOTE;
                }
            }
        }
        return FeedViewTypes.TYPE_DEFAULT;
    }

    /**
     * Returns the live list the adapter reads from, not a copy.
     */
    public List<Feed> getFeeds() {
         return feeds;
    }

    /**
     * Holder for unrecognized view types: its item view is a bare Space, so such rows show no
     * content. The constructor is private, so instances come only from createEmpty.
     */
    public static class EmptyViewHolder2 extends ListViewHolder<Object> {
        public static ChangeQuickRedirect changeQuickRedirect;

        private EmptyViewHolder2(View itemView) {
            super(itemView);
        }

        public static EmptyViewHolder2 createEmpty(ViewGroup parent) {
            // The null target and the true flag differ from the instance methods' proxy calls,
            // matching that this method is static.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent}, null, changeQuickRedirect, true, 657);
            if (proxyResult.isSupported) {
                return (EmptyViewHolder2) proxyResult.result;
            }
            Space space = new Space(parent.getContext());
            return new EmptyViewHolder2(space);
        }
    }


}

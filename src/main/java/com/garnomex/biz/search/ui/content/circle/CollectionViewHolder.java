/*
 * Renders a search-result row that holds one or more content collections, with one card per
 * collection, and wires click navigation and impression logging to each card. bindFeed is the
 * entry point. It clears both containers, then picks a layout: a single large card in a fixed
 * container when the feed has exactly one collection, or a horizontal row of smaller cards
 * otherwise. It records the feed so that a rebind of the same instance is skipped. Each card is
 * filled by createCollectionView, which takes its text from buildSubtitle and up to two preview
 * tiles from createDetailView, while clicks set a tracking entrance before opening the collection
 * detail screen.
 */
package com.garnomex.biz.search.ui.content.circle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnomex.biz.search.R;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.ListViewHolder;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.article.common.impression.SimpleImpressionItem;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class CollectionViewHolder extends ListViewHolder {
    /**
     * Sub-rank given to bindItemClick for the single-card layout; in the multi layout the card's
     * index is passed instead.
     */
    private static final int TYPE_SINGLE = 0;
    private static final int TYPE_MULTI = 1;

    /**
     * Horizontal container for the multi-card layout; it is hidden when the feed has only one
     * collection.
     */
    private LinearLayout scrollList;
    /**
     * Container for the single card and, in single mode, the click target itself, so its listener
     * is cleared on every rebuild.
     */
    private LinearLayout collectionList;
    private ImpressionManager impressionManager;

    /**
     * This flag stops a rebind of the same feed from appending duplicate cards. When a different
     * feed with collections is bound, the containers are cleared and filled again.
     */
    private boolean hasBound = false;
    /**
     * Last feed that produced cards, compared by identity, so an equal but distinct Feed object
     * still triggers a rebuild.
     */
    private Feed boundFeed;
    /**
     * Read by createDetailView while cards are inflated, so bindFeed must set it before it calls
     * createCollectionView.
     */
    private boolean singleMode;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Inflates the row with attachToRoot false and hands the caller's impression manager to the
     * holder. As in every method here, a supported PatchProxy result ends the call early, and any
     * result value it carries is returned as is.
     */
    public static CollectionViewHolder create(LayoutInflater inflater, ViewGroup parent, ImpressionManager impressionManager){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{
                inflater, parent, impressionManager}, null, changeQuickRedirect, true, 12191);
        if (proxyResult.isSupported) {
            return (CollectionViewHolder) proxyResult.result;
        }
        View view = inflater.inflate(R.layout.search_layout_collection_list, parent, false);
        return new CollectionViewHolder(view, impressionManager);
    }

    public CollectionViewHolder(View itemView, ImpressionManager impressionManager) {
        super(itemView);
        scrollList = itemView.findViewById(R.id.search_collection_scroll_list);
        collectionList = itemView.findViewById(R.id.search_collection_list);
        this.impressionManager = impressionManager;
    }


    @Override
    public void bindData(Object data) {
        bindFeed((Feed) data);
    }

    /**
     * Cards are built on the first bind of each feed with at least one collection. A feed with
     * none leaves hasBound false, so a later feed can still fill the holder.
     */
    public void bindFeed(Feed feed) {
        if (PatchProxy.proxy(new Object[]{feed}, this, changeQuickRedirect, false, 12185).isSupported) {
            return;
        }
        // The base class receives the feed whether or not the cards are rebuilt.
        super.bindData(feed);
        // Rebuilds only for a feed that has collections and differs from the one last bound; a
        // rebind of the same instance keeps the existing cards and listeners.
        if(hasCollections(feed) && (!hasBound || boundFeed != feed)){
            // Clears the views and the container's click listener so that cards or a single-mode
            // click target from an earlier feed do not carry over into the new layout.
            this.collectionList.removeAllViews();
            this.collectionList.setOnClickListener(null);
            scrollList.removeAllViews();
            scrollList.setVisibility(View.VISIBLE);
            // This local shadows the field of the same name, so the container is reached through
            // this.collectionList.
            List<Feed.Collection> collectionList = feed.getCollectionListDetail().getCollectionList();
            if(collectionList.size() == 1){//只有一个合集
                singleMode = true;
                View view = createCollectionView(collectionList.get(0), R.layout.search_layout_collection_single, true);
                this.collectionList.addView(view);
                scrollList.setVisibility(View.GONE);
                // The whole container receives the click, with rank taken from the adapter
                // position at bind time and sub_rank 0.
                bindItemClick(this.collectionList, collectionList.get(0), getAdapterPosition(), TYPE_SINGLE);
                // The cast requires the single layout's root view to implement ImpressionView;
                // each visibility report goes to the list-level impression logger.
                impressionManager.bindEventImpression(new SimpleImpressionItem(), (ImpressionView) view, (OnVisibilityChangedListener) (boolean isImpressed) ->
                        logListImpression(collectionList, feed, isImpressed));
            } else {//多个合集
                singleMode = false;
                for(int i=0; i<collectionList.size(); i++){
                    Feed.Collection collection = collectionList.get(i);
                    View view = createCollectionView(collection, R.layout.search_layout_collection_multi, false);
                    // Each card gets its own click with sub_rank equal to its index, so the third
                    // card sends sub_rank 2.
                    bindItemClick(view, collection, getAdapterPosition(), i);
                    scrollList.addView(view);
                    // Effectively final copy of the loop index so the lambda can capture it.
                    final int itemIndex = i;
                    impressionManager.bindEventImpression(new SimpleImpressionItem(), (ImpressionView) view, (OnVisibilityChangedListener) (boolean isImpressed) ->
                            logCollectionImpression(collection, itemIndex, feed, isImpressed));
                }
            }
            hasBound = true;
            boundFeed = feed;
        }
    }

    /**
     * Logs only when the view became impressed and always reports the first collection with
     * sub_rank 0. rank is read when the log is written, so it reflects the adapter position at
     * that moment, not at bind.
     */
    private void logListImpression(List<Feed.Collection> collectionList, Feed feed, boolean isImpressed) {
        if (PatchProxy.proxy(new Object[]{collectionList, feed, new Byte(isImpressed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12183).isSupported) {
            return;
        }
        if(isImpressed){
            EventLogger.log(this, Event.create("serial_impression")
                    .addParams("set_id", collectionList.get(0).getId())
                    .addParams("set_name", collectionList.get(0).getTitle())
                    .addParams("rank", getAdapterPosition())
                    .addParams("sub_rank", 0)
                    .addLogObj(LogPb.create().setRequestId(feed.getRequestID())));
        }
    }


    /**
     * Same event as logListImpression, but for one card of the multi layout, with sub_rank set to
     * that card's index.
     */
    private void logCollectionImpression(Feed.Collection collection, final int itemIndex, Feed feed, boolean isImpressed) {
        if (PatchProxy.proxy(new Object[]{collection, new Integer(itemIndex), feed, new Byte(isImpressed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12184).isSupported) {
            return;
        }
        if(isImpressed){
            EventLogger.log(this, Event.create("serial_impression")
                    .addParams("set_id", collection.getId())
                    .addParams("set_name", collection.getTitle())
                    .addParams("rank", getAdapterPosition())
                    .addParams("sub_rank", itemIndex)
                    .addLogObj(LogPb.create().setRequestId(feed.getRequestID())));
        }
    }

    /**
     * rank, subRank and collection are captured in the listener, so their values are fixed at bind
     * time even if the row later moves.
     */
    private void bindItemClick(View view, Feed.Collection collection, int rank, int subRank) {
        if (PatchProxy.proxy(new Object[]{view, collection, new Integer(rank), new Integer(subRank)}, this, changeQuickRedirect, false, 12193).isSupported) {
            return;
        }
        view.setOnClickListener((View v) -> CollectionViewHolder.this.onItemClick(rank, subRank, collection, v));
    }

    /**
     * Registers an entrance handler that stamps rank and sub_rank onto each event it handles, then
     * opens the detail screen.
     */
    private void onItemClick(int rank, int subRank, Feed.Collection collection, View v) {
        if (PatchProxy.proxy(new Object[]{new Integer(rank), new Integer(subRank), collection, v}, this, changeQuickRedirect, false, 12186).isSupported) {
            return;
        }
        EntranceManager.getInstance().setEntrance(new TrackHandlerWrapper() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleTrackEvent(Event event) {
                if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 12182).isSupported) {
                    return;
                }
                event.addParams("rank", rank)
                        .addParams("sub_rank", subRank);
            }
        });
        // Passes the collection id and the author uid; the uid is an empty string when reading it
        // from the collection's user fails.
        CMC.getService(ICollectionService.class).startDetail(getContext(), collection.getId(), getAuthorUid(collection), "");
    }

    /**
     * Null-safe along the whole chain from feed to detail to list, and an empty list counts as
     * having no collections; it is static so callers can test a feed before binding.
     */
    public static boolean hasCollections(Feed feed) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{feed}, null, changeQuickRedirect, true, 12187);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if(feed == null || feed.getCollectionListDetail() == null ||
                feed.getCollectionListDetail().getCollectionList() == null || feed.getCollectionListDetail().getCollectionList().size() < 1){
            return false;
        } else {
            return true;
        }
    }

    /**
     * Inflated with a null parent, so the layout_ attributes of the XML root are not applied. The
     * first two non-null items fill the left and right slots; items past the second are not shown,
     * and a null first item leaves both slots empty.
     */
    private View createCollectionView(Feed.Collection collection, int resId, boolean single){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{collection, new Integer(resId), new Byte(single ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12189);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View view = LayoutInflater.from(getContext()).inflate(resId, null, false);
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(collection.getTitle());

        TextView tvDetail = view.findViewById(R.id.detail);
        tvDetail.setText(buildSubtitle(collection, single));
        List<Feed.FeedDetail> items = collection.getItems();
        if(items != null && items.size() > 0 && items.get(0) != null){
            RelativeLayout contentView = view.findViewById(R.id.leftContent);
            contentView.addView(createDetailView(items.get(0)));
            if(items.size() > 1 && items.get(1) != null){
                RelativeLayout rightContentView = view.findViewById(R.id.rightContent);
                rightContentView.addView(createDetailView(items.get(1)));
            }
        }
        return view;
    }


    /**
     * Chooses the tile by item type: note, article and video each get their own view, and any
     * other value, including null, falls through to the answer view. singleMode picks the tile
     * variant, so it must already match the layout being built.
     */
    private View createDetailView(Feed.FeedDetail detail) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{detail}, this, changeQuickRedirect, false, 12192);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        String type = detail.getType();
        if("note".equals(type)){
            return CollectionDetailFactory.createNoteView(getContext(), detail, singleMode);
        } else if("article".equals(type)) {
            return CollectionDetailFactory.createArticleView(getContext(), detail, singleMode);
        } else if("video".equals(type)){
            return CollectionDetailFactory.createVideoView(getContext(), detail, singleMode);
        } else {
            return CollectionDetailFactory.createAnswerView(getContext(), detail, singleMode);
        }
    }

    /**
     * Formats the author name and item count into the localized string. Names are cut to 15
     * characters for the single card and 7 for multi cards, with ... appended; a 10-character name
     * on a multi card keeps its first 7 characters. A null article count is written back to the
     * collection as 0. Any exception, such as a missing user, yields an empty subtitle.
     */
    private String buildSubtitle(Feed.Collection collection, boolean single){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{collection, new Byte(single ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12190);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String subtitle = "";
        try {
            if(collection.getArticle_num() == null){
                collection.setArticle_num(0L);
            }
            String uname = collection.getUser().getUname();
            int ellipsisMaxLength = single ? 15 : 7;
            if(uname != null && uname.length() > ellipsisMaxLength){
                uname =  uname.substring(0, ellipsisMaxLength)+"...";
            }
            subtitle = String.format(App.context().getString(R.string.search_result_collection_from), uname, String.valueOf(collection.getArticle_num()));
        } catch (Exception e) {

        }
        return  subtitle;
    }

    /**
     * Returns an empty string when reading the uid throws, for example when the collection has no
     * user.
     */
    private String getAuthorUid(Feed.Collection collection) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{collection}, this, changeQuickRedirect, false, 12188);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String uid = "";
        try {
            uid = collection.getUser().getUid();
        } catch (Exception e) {

        }
        return uid;
    }
}

/*
 * Shows hashtag search results as circle or event cards in a RecyclerView list that has only one
 * view type. The fragment passes in its results list and an impression manager. onBindViewHolder
 * fills a HashtagViewHolder and gives it a fresh click listener. On a tap, that listener stores
 * the rank, sets the holder as the tracking entrance, and opens either an event page or a circle
 * tag page. Each holder handles follow and unfollow through the circle service and logs impression
 * and stay-time events when its visibility changes. It adds rank, request id and the item's log
 * params to every event it handles, and points to the adapter as its next track handler.
 */
package com.garnomex.biz.search.ui.hashtag;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.search.R;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.infocard.CircleInfoCard;
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.formatter.NumberFormatter;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.impression.ImpressionViewHolder;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.article.common.impression.SimpleImpressionItem;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

import org.json.JSONObject;

/**
 * Keeps a reference to the caller's list rather than a copy, so whoever owns the list must notify
 * the adapter after changing it.
 */
public class HashtagResultAdapter extends TrackAdapter<RecyclerView.ViewHolder> {

    /**
     * Static redirect checked through PatchProxy at the top of most methods; when the proxy
     * reports the call as supported, the method returns the proxied result and skips its own body.
     */
    public static ChangeQuickRedirect quickRedirect;
    private List<CollectionItem> items;
    /**
     * Taken from the first parent seen in onCreateViewHolder and used by openCircle to start
     * pages; it stays null until a holder has been created.
     */
    private Context context;
    private ImpressionManager impressionManager;
    /**
     * Holds only the listener from the latest bind; each holder keeps the listener it was given in
     * its own bind call, so a tap never goes through this field.
     */
    private OnItemClickListener itemClickListener;


    /**
     * Returned for every position by getItemViewType, so every row is built as a
     * HashtagViewHolder.
     */
    public static final int VIEW_TYPE_CIRCLE = 103;

    /**
     * A null items list gives a count of zero; a null impressionManager turns off impression
     * logging in the holders.
     */
    public HashtagResultAdapter(List<CollectionItem> items, ImpressionManager impressionManager) {
        this.items = items;
        this.impressionManager = impressionManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewGroup, type}, this, quickRedirect, false, 12055);
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }
        // Keeps the first context only, since all rows of one RecyclerView share it.
        if (context == null) {
            context = viewGroup.getContext();
        }
        // The adapter itself is passed as the holder's next track handler.
        return HashtagViewHolder.create(viewGroup.getContext(), viewGroup, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, position}, this, quickRedirect, false, 12054).isSupported) {
            return;
        }
        // Skips positions that no longer exist, such as after the list was cleared or shrunk.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }

        // Made again on every bind, so a tap writes rank and entrance to the tapped row's own holder.
        itemClickListener = position1 -> HashtagResultAdapter.this.bindHolder(holder, position1);

        if (holder instanceof HashtagViewHolder) {
            // The item's request id is copied into the holder so that events tracked for this row
            // carry the id of the search that returned the item.
            CollectionItem collectionItem = items.get(position);
            ((HashtagViewHolder) holder).requestId = collectionItem.getRequestID();
            ((HashtagViewHolder) holder).bind(position, collectionItem, itemClickListener, impressionManager);
        }
    }

    /**
     * Runs on a tap. It writes the tapped position into rank again, then registers the holder as
     * the tracking entrance before the target page opens.
     */
    private void bindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, position}, this, quickRedirect, false, 12056).isSupported) {
            return;
        }
        if (holder instanceof HashtagViewHolder) {
            ((HashtagViewHolder) holder).rank = position;
        }
        if (holder instanceof ITrackHandler) {
            EntranceManager.getInstance().setEntrance((ITrackHandler) holder);
        }

        openCircle(position);
    }


    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12057);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }


    private void openCircle(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, quickRedirect, false, 12058).isSupported) {
            return;
        }
        List<CollectionItem> localItems = items;
        // Rejects positions outside the list, for example a tap reporting rank 5 after the list
        // shrank to 3 items.
        if (position < 0 || position >= localItems.size()) {
            return;
        }

        CollectionItem item = localItems.get(position);
        ICircleService service = CMC.getService(ICircleService.class);
        // Without the circle service nothing opens, not even an event row.
        if (service == null) {
            return;
        }
        // Items whose type is "event" open the event detail by event id; every other item opens
        // the circle tag page by item id and name.
        if (TextUtils2.isNonEmptyEqual(item.getItemType(), "event")) {
            //活动，去活动页
            CMC.getService(IEventService.class).goEventDetail(context, item.getEventId());
        } else {
            service.goCircleTag(context, item.getItemId(), item.getItemName());
        }

    }


    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_CIRCLE;
    }

    @Override
    public void handleTrackEvent(Event event) {
        //item 不需要 trackevent
    }

    /**
     * Holder for one card row. It is its own ITrackHandler, so events it logs get rank, request id
     * and log params added in handleTrackEvent.
     */
    private static class HashtagViewHolder extends ImpressionViewHolder implements ITrackHandler {

        private CircleInfoCard infoCard;
        /**
         * Next link in the track handler chain; create sets it to the adapter.
         */
        private ITrackHandler trackHandler;
        private CollectionItem item;
        /**
         * Set by onBindViewHolder before bind and put into the LogPb of every handled event.
         */
        private String requestId;
        /**
         * Position at bind time, written again on a tap; reported as "rank".
         */
        private int rank;

        /**
         * Separate static redirect used by the holder's methods, including the static ones where
         * the proxy gets no instance.
         */
        public static ChangeQuickRedirect holderQuickRedirect;


        static HashtagViewHolder create(Context context, ViewGroup parent, ITrackHandler trackHandler) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, parent, trackHandler}, null, holderQuickRedirect, true, 12052);
            if (proxyResult.isSupported) {
                return (HashtagViewHolder) proxyResult.result;
            }

            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // still passed so that the layout params from the XML apply.
            View itemView = LayoutInflater.from(context).inflate(R.layout.search_circle_layout_hot_circle_item, parent, false);
            HashtagViewHolder holder = new HashtagViewHolder(itemView);
            holder.trackHandler = trackHandler;
            return holder;
        }

        HashtagViewHolder(View itemView) {
            super(itemView);
            infoCard = itemView.findViewById(R.id.search_circle_info_card);
        }

        /**
         * Must fully rebind because holders are reused. It replaces the text, cover, button state,
         * button listener, row click listener and impression binding left by the previous item.
         */
        void bind(int rank, CollectionItem item, OnItemClickListener onItemClickListener, ImpressionManager impressionManager) {
            if (PatchProxy.proxy(new Object[]{rank, item, onItemClickListener, impressionManager}, this, holderQuickRedirect, false, 12048).isSupported) {
                return;
            }
            this.item = item;
            infoCard.setName(item.getItemName());
            infoCard.setCover(item.getCover());

            this.rank = rank;
            // Circle rows show follow count, nickname and post count and a follow state; event
            // rows show a fixed event string and pass null as the button state.
            if (!TextUtils.equals(item.getItemType(), "event")) {
                // An empty nickname falls back to a default string resource.
                String nickname = TextUtils.isEmpty(item.getNickname()) ? App.context().getString(R.string.default_circle_nickname) : item.getNickname();
                infoCard.setInfo(App.context().getString(R.string.search_circle_desc_fmt, NumberFormatter.formatWithTenThousand(item.getFollowCount()), nickname, NumberFormatter.formatWithTenThousand(item.getPostCount())));

                infoCard.setBtnSelected(item.getFollowStatus());
            } else {
                infoCard.setBtnSelected(null);
                infoCard.setInfo(App.context().getString(R.string.search_circle_result_event));
            }

            // Fetched once per bind and captured by both button callbacks.
            ICircleService finalService = CMC.getService(ICircleService.class);
            infoCard.setActionBtnListener(new CircleInfoCard.ActionListener() {
                @Override
                public void onSelect() {
                    if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12046).isSupported) {
                        return;
                    }
                    //去关注
                    finalService.followCircle(HashtagViewHolder.this, item.getItemId(), item.getItemName(), item.getItemType(), new ICircleService.CircleFollowCallback() {
                        @Override
                        public void onFollowSuccess(String message) {
                            if (PatchProxy.proxy(new Object[]{message}, this, quickRedirect, false, 12043).isSupported) {
                                return;
                            }
                            MyToast.show(App.context(), App.context().getString(R.string.focus_succ));
                            infoCard.setBtnSelected(true);
                            // Both the card and the item are updated, so a later rebind of this
                            // item shows the followed state without a new request.
                            item.setFollowStatus(true);
                        }

                        @Override
                        public void onFollowFailure(String errorMessage) {
                            if (PatchProxy.proxy(new Object[]{errorMessage}, this, quickRedirect, false, 12042).isSupported) {
                                return;
                            }
                            // An empty error message shows no toast.
                            if (!TextUtils.isEmpty(errorMessage)) {
                                MyToast.show(errorMessage);
                            }
                        }
                    });
                }

                @Override
                public void onDeselect() {
                    if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12047).isSupported) {
                        return;
                    }
                    //取消关注
                    finalService.unFollowCircle(HashtagViewHolder.this, item.getItemId(), item.getItemName(), item.getItemType(), new ICircleService.CircleFollowCallback() {
                        @Override
                        public void onFollowSuccess(String message) {
                            if (PatchProxy.proxy(new Object[]{message}, this, quickRedirect, false, 12045).isSupported) {
                                return;
                            }
                            MyToast.show(App.context(), App.context().getString(R.string.cancle_focus_succ));
                            infoCard.setBtnSelected(false);
                            // Kept in step with the card for the same reason as after a follow.
                            item.setFollowStatus(false);
                        }

                        @Override
                        public void onFollowFailure(String errorMessage) {
                            if (PatchProxy.proxy(new Object[]{errorMessage}, this, quickRedirect, false, 12044).isSupported) {
                                return;
                            }
                            if (!TextUtils.isEmpty(errorMessage)) {
                                MyToast.show(errorMessage);
                            }
                        }
                    });
                }
            });
            // The lambda captures this bind's rank; onItemClicked hands it to the listener, which
            // in the adapter writes it back into rank before opening the page.
            itemView.setOnClickListener(view -> onItemClicked(onItemClickListener, rank, view));
            bindImpression(item, impressionManager);
        }

        private static void onItemClicked(OnItemClickListener clickListener, int rank, View view) {
            if (PatchProxy.proxy(new Object[]{clickListener, rank, view}, null, holderQuickRedirect, true, 12049).isSupported) {
                return;
            }
            // A null listener makes a tap do nothing.
            if (clickListener != null) {
                clickListener.onItemClick(rank);
            }
        }

        private void bindImpression(CollectionItem hashtagItem, ImpressionManager impressionManager) {
            if (PatchProxy.proxy(new Object[]{hashtagItem, impressionManager}, this, holderQuickRedirect, false, 12050).isSupported) {
                return;
            }
            // A null manager skips impression tracking for this row.
            if (impressionManager == null) {
                return;
            }
            // itemView is cast to ImpressionView, so the row layout's root must implement it; each
            // visibility change calls trackImpression.
            impressionManager.bindEventImpression(new SimpleImpressionItem(), (ImpressionView) itemView, (OnVisibilityChangedListener) visible -> HashtagViewHolder.this.trackImpression(hashtagItem, visible));
        }

        private void trackImpression(CollectionItem item, boolean visible) {
            if (PatchProxy.proxy(new Object[]{item, Byte.valueOf(visible ? (byte) 1 : (byte) 0)}, this, holderQuickRedirect, false, 12053).isSupported) {
                return;
            }
            Event event;
            // Showing logs an impression and stamps the load time on the item, so the stamp
            // survives holder reuse. Hiding logs the time since that stamp: shown at 10000 ms and
            // hidden at 13500 ms gives stay_time 3500.
            if (visible) {
                event = Event.create("hashtag_impression").addParams("hashtag_id", item.getItemId()).addParams("hashtag_name", item.getItemName());
                item.setLoadTime(System.currentTimeMillis());
            } else {
                event = Event.create("hashtag_list_staytime").addParams("hashtag_id", item.getItemId()).addParams("hashtag_name", item.getItemName()).addParams("stay_time", System.currentTimeMillis() - item.getLoadTime());
            }
            // This holder is passed as the handler, so handleTrackEvent adds rank, request id and
            // log params.
            EventLogger.log(this, event);
        }

        @Override
        public void handleTrackEvent(Event event) {
            if (PatchProxy.proxy(new Object[]{event}, this, holderQuickRedirect, false, 12051).isSupported) {
                return;
            }
            // rank is the last value set by bind or by a tap.
            event.addParams("rank", rank).addLogObj(LogPb.create().setRequestId(requestId));

            try {
                // logParam is parsed as a JSON object and its keys are added to the event; if it
                // fails to parse, it is dropped and the event keeps rank and request id.
                if (!TextUtils.isEmpty(item.getLogParam())) {
                    event.addParams(new JSONObject(item.getLogParam()));
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void setNextHandler(ITrackHandler nextHandler) {
            // Replaces the adapter that create set.
            this.trackHandler = nextHandler;
        }

        @Override
        public ITrackHandler getNextHandler() {
            return trackHandler;
        }
    }

    /**
     * Receives the rank captured at bind time, not a freshly looked-up adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int rank);
    }
}

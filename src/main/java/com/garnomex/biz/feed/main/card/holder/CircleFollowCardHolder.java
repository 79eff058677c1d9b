/*
 * Renders a feed card that lists circles from a Feed's circle list detail, plus an optional footer
 * link. bindData first checks the shared FeedCirclePos singleton state. It then rebuilds one
 * inflated item view per usable circle and wires each view to impression logging through a
 * per-holder SimpleImpressionManager and to a click that opens the circle page. Clicks and
 * impressions both report the feed's request ID. Each data-dependent early exit calls hideCard,
 * which only collapses the card container; the card shows again only when a later bind finds
 * circles.
 */
package com.garnomex.biz.feed.main.card.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnomex.biz.feed.R;
import com.garnomex.biz.feed.action.FeedCirclePos;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.list.ListViewHolder;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.article.common.impression.SimpleImpressionItem;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class CircleFollowCardHolder extends ListViewHolder<Feed> {
    /**
     * When PatchProxy reports a call as supported through this redirect, each method here returns
     * right away instead of running its own body; create returns the proxied result instead.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Created once in the constructor and reused across binds; it tracks the visibility of each
     * inflated circle item view.
     */
    private SimpleImpressionManager impressionManager;
    private LinearLayout circleContainer;
    private View footLinkView;
    private ViewGroup cardContainer;

    @Override
    public void bindData(Feed data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 5478).isSupported) {
            return;
        }
        super.bindData(data);

        // State 1 hides the card and leaves the shared state as it is; any other value falls
        // through and is overwritten below.
        if (FeedCirclePos.INSTANCE.getState() == 1) {
            hideCard();
            return;
        }

        // Runs before the null checks, so even a bind with no circle data sets the state to 2 and
        // disables the guide.
        FeedCirclePos.INSTANCE.setState(2);
        FeedCirclePos.INSTANCE.disableGuide();

        if (data == null || data.getCircleListDetail() == null) {
            hideCard();
            return;
        }

        final Feed.CircleListDetail detail = data.getCircleListDetail();
        final String footLink = detail.getUrl();
        final List<CircleStatus> circleList = detail.getCircles();
        // An empty or null circle list hides the card, just as a missing detail does.
        if (circleList == null || circleList.size() <= 0) {
            hideCard();
            return;
        }
        // Shown again explicitly because a recycled holder may have been hidden by an earlier
        // bind.
        cardContainer.setVisibility(View.VISIBLE);
        // Clears the item views from the previous bind so circles don't pile up when the holder is
        // reused.
        circleContainer.removeAllViews();
        for (CircleStatus item : circleList) {
            // Entries with no name or cover are dropped; if every entry is dropped, the card stays
            // visible with no items.
            if (item == null || TextUtils.isEmpty(item.getName()) || TextUtils.isEmpty(item.getCover())) {
                continue;
            }
            // Inflated with no parent; circleContainer.addView attaches it at the end of this
            // iteration.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.biz_feed_circle_follow_item, null, false);
            TextView nameView = view.findViewById(R.id.title);
            BcyImageView avatarView = view.findViewById(R.id.cover);
            TextView replyAvatar = view.findViewById(R.id.badge);
            nameView.setText(item.getName());
            XImageLoader.getInstance().displayImage(item.getCover(), avatarView);
            // The badge view is hidden for every circle item.
            replyAvatar.setVisibility(View.GONE);
            // Impression tracking applies only when the item layout's root implements
            // ImpressionView; otherwise the item still gets its click listener.
            if (view instanceof ImpressionView) {
                impressionManager.bindEventImpression(new SimpleImpressionItem(), (ImpressionView) view, (OnVisibilityChangedListener) isVisibility -> onCircleVisible(item, data, isVisibility));
            }
            // The lambda captures this iteration's item, so each view opens its own circle.
            view.setOnClickListener(v -> openHashtagPage(item, data, v));
            circleContainer.addView(view);
        }
        if (!TextUtils.isEmpty(footLink)) {
            // The entrance is set at bind time, not on click, using the position value from the
            // detail's log params.
            EntranceManager.getInstance().setEntrance(detail.getLogParams().get("position"));
            footLinkView.setOnClickListener(view -> openDeeplink(footLink, view));
        } else {
            // Clearing the listener keeps a reused holder from opening the previous feed's link.
            footLinkView.setOnClickListener(null);
        }

    }

    private void onCircleVisible(CircleStatus data, Feed feed, boolean isVisibility) {
        if (PatchProxy.proxy(new Object[]{data, feed, new Byte(isVisibility ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5477).isSupported) {
            return;
        }
        // Only becoming visible logs an impression; becoming hidden does nothing.
        if (isVisibility) {
            logHashtagImpression(data, feed.getRequestID());
        }
    }

    /**
     * 进入圈子页面
     */
    private void openHashtagPage(CircleStatus data, Feed feed, View v) {
        if (PatchProxy.proxy(new Object[]{data, feed, v}, this, patchRedirect, false, 5482).isSupported) {
            return;
        }
        // Opens the circle with the source recommend_hashtag; the handler adds hashtag and page
        // parameters, tagged with this feed's request ID, to each event passed to it.
        FeedManager.getInstance().getSecondaryStyle().openCircle(context, "recommend_hashtag", new TrackHandlerWrapper(this) {
            @Override
            public void handleTrackEvent(Event event) {
                if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 5475).isSupported) {
                    return;
                }
                event.addParams("current_page", "hashtag")
                        .addParams("hashtag_id", data.getId())
                        .addParams("hashtag_name", data.getName())
                        .addLogObj(LogPb.create().setRequestId(feed.getRequestID()))
                        .addParams("scene_name", "home")
                        .addParams("source_page", "home");
            }
        }, data.getId(), data.getName(), data.getType());
    }

    private void openDeeplink(String footLink, View view) {
        if (PatchProxy.proxy(new Object[]{footLink, view}, this, patchRedirect, false, 5476).isSupported) {
            return;
        }
        DeepLinkDispatcher2.openDeepLink(getContext(), Uri.parse(footLink), false);
    }


    /**
     * Sends one hashtag_impression event with current_page set to home, carrying the circle's name
     * and id, and the request ID in a LogPb object.
     */
    private void logHashtagImpression(CircleStatus data, String requestId) {
        if (PatchProxy.proxy(new Object[]{data, requestId}, this, patchRedirect, false, 5479).isSupported) {
            return;
        }
        LogPb logPb = LogPb.create().setRequestId(requestId);
        Event event = Event.create("hashtag_impression")
                .addParams("current_page", "home")
                .addParams("hashtag_name", data.getName())
                .addParams("hashtag_id", data.getId())
                .addParams("scene_name", "home")
                .addLogObj(logPb);
        EventLogger.log(this, event);
    }

    public static CircleFollowCardHolder create(LayoutInflater inflater, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, parent}, null, patchRedirect, true, 5480);
        if (result.isSupported) {
            return (CircleFollowCardHolder) result.result;
        }
        // attachToRoot is false, so the view comes back unattached to parent.
        return new CircleFollowCardHolder(inflater.inflate(R.layout.biz_feed_circle_follow_card, parent, false));
    }

    /**
     * Looks up the three views once; bindData assumes all three exist in the inflated layout.
     */
    public CircleFollowCardHolder(View itemView) {
        super(itemView);
        circleContainer = itemView.findViewById(R.id.my_info_story_circle_item);
        footLinkView = itemView.findViewById(R.id.my_info_story_footlink);
        cardContainer = itemView.findViewById(R.id.card_container);
        if (impressionManager == null) {
            impressionManager = new SimpleImpressionManager();
        }
    }

    private void hideCard() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5481).isSupported) {
            return;
        }
        // Only the inner card container collapses; the holder's item view keeps its own
        // visibility.
        cardContainer.setVisibility(View.GONE);
    }
}

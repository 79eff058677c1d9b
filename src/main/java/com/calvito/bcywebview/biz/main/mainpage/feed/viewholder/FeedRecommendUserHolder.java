/*
 * Shows a feed card of recommended users in a list. The static create method inflates the card
 * layout and builds the holder, whose constructor finds the RecommendUserLayout and registers the
 * holder with it through setNextHandler. bindFeed gives the layout a fresh list of the feed's
 * recommended users plus one trailing entry. onVisibilityChanged keeps the layout's displaying
 * flag in step with whether the card is viewable.
 */
package com.calvito.bcywebview.biz.main.mainpage.feed.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.widget.viewgroup.RecommendUserLayout;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.list.ListViewHolder;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class FeedRecommendUserHolder extends ListViewHolder<Feed> {

    public static ChangeQuickRedirect changeQuickRedirect;

    private RecommendUserLayout recommendUserLayout;

    private FeedRecommendUserHolder(View view) {
        super(view);
        recommendUserLayout = (RecommendUserLayout) view.findViewById(R.id.feed_recommend_user_layout);
        recommendUserLayout.setNextHandler(this);
    }

    public void bindFeed(final Feed data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 697).isSupported) {
            return;
        }
        super.bindData(data);
        final List userList = data.getUser_recommend();
        // A new list is built on each bind, so the extra entry is never appended to the feed's own
        // list. The feed must carry a non-null recommendation list, since addAll throws on null.
        // Three users give the layout four entries.
        recommendUserLayout.replaceItems(new ArrayList() {
            {
                addAll(userList);
                add("");    // 展位item
            }
        });
        recommendUserLayout.setUid("");
    }

    @Override
    public void onVisibilityChanged(boolean isViewable, boolean isTotalViewable) {
        if (PatchProxy.proxy(new Object[]{isViewable ? (byte) 1 : (byte) 0, isTotalViewable ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 696).isSupported) {
            return;
        }
        super.onVisibilityChanged(isViewable, isTotalViewable);
        // Only the partial-visibility flag reaches the layout; isTotalViewable goes to the
        // superclass alone.
        recommendUserLayout.setDisplaying(isViewable);
    }

    public static FeedRecommendUserHolder create(LayoutInflater inflater, ViewGroup parent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, parent}, null, changeQuickRedirect, true, 695);
        if (proxy.isSupported) {
            return (FeedRecommendUserHolder) proxy.result;
        }
        return new FeedRecommendUserHolder(inflater.inflate(R.layout.card_feed_recommend_user, parent, false));
    }

    @Override
    public void handleTrackEvent(Event trackNode) {

    }
}

/*
 * Binds a feed card that shows a rank brief: a name, an optional title and an avatar, with a tap
 * that opens a web page. bindData copies the Feed's rankBrief into the rankBrief field. The click
 * handler reads that field when tapped, so a tap uses the most recently bound brief. openHybridUrl
 * builds the page address by prefixing the brief's url with a hybrid CDN base from settings,
 * falling back to a string resource, and hands it to the IWebService from CMC.
 */
package com.garnomex.biz.feed.main.card.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.garnomex.biz.feed.R;
import com.garnomex.commonbiz.model.ChannelStarRankBrief;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.ListViewHolder;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class StarRankCardHolder extends ListViewHolder<Feed> {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Replaced on every bind and read later by the click handler.
     */
    private ChannelStarRankBrief rankBrief;
    private RelativeLayout containerView;
    private BcyImageView avatarView;
    private TextView nameView;
    private TextView titleView;

    @Override
    public void bindData(Feed data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 5473).isSupported) {
            return;
        }
        super.bindData(data);
        // Built from data.rankBrief on each bind; data must be non-null here.
        rankBrief = new ChannelStarRankBrief(data.rankBrief);
        nameView.setText(rankBrief.name);
        // An empty title collapses the title view, and a non-empty one shows it again, since a
        // reused holder may have hidden it.
        if (StringUtils.isEmpty(rankBrief.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(rankBrief.title);
        }

        XImageLoader.getInstance().displayImage(rankBrief.avatar, avatarView);

        // Reassigned on every bind; the listener holds no brief of its own and reads rankBrief at
        // click time.
        containerView.setOnClickListener(view -> onContainerClick(view));
    }

    private void onContainerClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 5472).isSupported) {
            return;
        }
        openHybridUrl(rankBrief.url);
    }

    private void openHybridUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 5474).isSupported) {
            return;
        }
        // Nothing opens when there is no context or when the brief has no url.
        if (getContext() != null && !StringUtils.isEmpty(url)) {
            SettingsInterface setting = BcySettings.get(SettingsInterface.class);
            String hybridPhpUrl = setting.getHybridCdnUrl();
            if (StringUtils.isEmpty(hybridPhpUrl)) {
                // An empty setting falls back to the bundled string resource as the base.
                hybridPhpUrl = getContext().getString(R.string.hybrid_cdn_reserve_url);
            }
            IWebService webService = CMC.getService(IWebService.class);
            // Plain concatenation with no separator: a base of B and a url of /x gives B/x, so the
            // joined address has a slash only where one of the two parts supplies it.
            webService.startWebView(getContext(), hybridPhpUrl + url);
        }
    }

    public static StarRankCardHolder create(LayoutInflater inflater, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, parent}, null, patchRedirect, true, 5471);
        if (result.isSupported) {
            return (StarRankCardHolder) result.result;
        }
        return new StarRankCardHolder(inflater.inflate(R.layout.biz_feed_star_rank_card, parent, false));
    }

    public StarRankCardHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.star_avatar);
        nameView = itemView.findViewById(R.id.star_name);
        titleView = itemView.findViewById(R.id.star_title);
        containerView = itemView.findViewById(R.id.star_container);
    }
}

/*
 * Runs the home screen's tab strip and view pager over one ordered list of segment tabs, which the
 * pager adapter, the tab views and the selection code all index by position. The constructor
 * builds the list from the channel service, and refreshChannels rebuilds it when a FeedMarker
 * event reports a newer channel version, reusing segments that match. Page changes go through
 * selectSegment, which hides the other child fragments, shows the chosen one and sends deselect
 * and then select callbacks tagged with selectSource. Each method first offers its arguments to
 * PatchProxy and returns the proxy's result instead whenever that result reports isSupported.
 */
package com.garnomex.biz.stage.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.base.applog.logobject.tab.SegmentObject;
import com.calvito.bcywebview.base.view.tab.BCYViewPager;
import com.garnomex.biz.base.R;
import com.garnomex.biz.stage.main.home.segment.ChannelSegment;
import com.garnomex.biz.stage.main.home.segment.DiscoverSegment;
import com.garnomex.biz.stage.main.home.segment.EssenceSegment;
import com.garnomex.biz.stage.main.home.segment.FeedChannelSegment;
import com.garnomex.biz.stage.main.home.segment.FollowSegment;
import com.garnomex.biz.stage.main.home.segment.GroupSegment;
import com.garnomex.biz.stage.main.home.segment.HomeChannelSegment;
import com.garnomex.biz.stage.main.home.segment.VideoSegment;
import com.garnomex.biz.stage.main.home.segment.tab.BaseSegment;
import com.garnomex.biz.stage.main.home.segment.tab.ChannelTabItem;
import com.garnomex.biz.stage.main.home.segment.tab.SegmentTab;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Channel;
import com.garnomex.commonbiz.service.feed.event.FeedMarker;
import com.garnomex.commonbiz.service.feed.event.FeedRecord;
import com.garnomex.commonbiz.service.feed.service.IChannelService;
import com.garnomex.commonbiz.text.StringUtil;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.commonbiz.widget.fragment.ContentFragment;
import com.garnomex.design.widget.BcyTabLayout;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.VisibilityAware;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.article.common.impression.SimpleImpressionItem;
import com.bytedance.common.utility.Logger;
import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home tab that pages through segments: follow at index 0, discover at index 1, then one segment
 * per channel. It listens on the EventBus between onViewCreated and onDestroyView.
 */
public class HomeTabFragment extends ContentFragment {
    /**
     * Patch redirect passed to every PatchProxy.proxy call in the outer class; it starts as null,
     * and each method runs its own body unless the proxy result reports isSupported.
     */
    public static ChangeQuickRedirect quickRedirect = null;

    public static final int TAB_FOLLOW = 0;
    public static final int TAB_DISCOVER = 1;
    private static final String TAG = "a";
    private static final int DEFAULT_TAB_INDEX = 1;
    private BcyTabLayout tabLayout;
    private View manageChannelView;
    private View newChannelNoticeView;
    private BCYViewPager viewPager;
    /**
     * Version of the channel list the current segments were built from; refreshChannels rebuilds
     * only for a strictly larger value, and setupTabs shows the manage-channel button only when it
     * is above zero.
     */
    private long channelVersion;
    private HomePagerAdapter pagerAdapter;
    /**
     * A segment's position in this list is its pager page and tab index; refreshChannels replaces
     * the whole list, and the adapter reads it live, so the adapter must be notified after each
     * replacement.
     */
    private List<SegmentTab> segments = new ArrayList<>();
    /**
     * Page opened first; the constructor sets it to 0 or 1, and parseArguments may replace it with
     * the index of a channel named in the arguments.
     */
    private int defaultIndex = 1;
    /**
     * Stays -1 until initUi or setUserVisibleHint assigns it; after that it holds the position
     * last passed to selectSegment or set as the default.
     */
    private int currentIndex = -1;
    /**
     * Label passed to onSelectChanged; a tab click sets "click", and selectSegment resets it to
     * "scrolling" after use, so a later swipe is not reported as a click.
     */
    private String selectSource = "default";
    /**
     * Reports tab-title impressions; it is paused from construction until onVisibilityChanged
     * reports the page visible.
     */
    private SimpleImpressionManager impressionManager;

    /**
     * Pager adapter that reads the outer segments list on every call, so its page count and
     * contents change as soon as the list is replaced.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 12588);
            return proxy.isSupported ? (Fragment) proxy.result : HomeTabFragment.this.segments.get(position).getFragment();
        }

        @Override
        public int getCount() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12590);
            return proxy.isSupported ? ((Integer) proxy.result).intValue() : HomeTabFragment.this.segments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 12591);
            return proxy.isSupported ? (CharSequence) proxy.result : HomeTabFragment.this.segments.get(position).getTitle();
        }

        @Override
        public long getItemId(int position) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 12589);
            // The id comes from the SegmentTab's hashCode, not its position, so a segment reused
            // by refreshChannels keeps the same id after it moves, and FragmentPagerAdapter can
            // find its fragment again.
            return proxy.isSupported ? ((Long) proxy.result).longValue() : HomeTabFragment.this.segments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 12592);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
            // After notifyDataSetChanged, a fragment still in segments reports its new index; a
            // removed fragment, or any object that is not a fragment, gets -2
            // (PagerAdapter.POSITION_NONE), and the pager drops that page.
            if (object instanceof Fragment) {
                int index = HomeTabFragment.this.indexOfFragment((Fragment) object);
                if (index >= 0) {
                    return index;
                }
                return -2;
            }
            return -2;
        }
    }

    /**
     * Segments are built here, before the fragment is attached, so getContext() in initSegments
     * returns null there and App.context() is used instead.
     */
    public HomeTabFragment() {
        ChannelTabItem.initResources();
        this.impressionManager = new SimpleImpressionManager();
        // Impressions stay paused so tab titles don't log anything before the page is visible.
        this.impressionManager.pauseImpressions();
        initSegments();
        // Start on the follow tab when the user last stayed there and the experiment allows it
        this.defaultIndex = !(TextUtils.equals(KV.defaultKV().getString("last_stay_channel"), "follow") && ExperimentFlags.getCanDefaultChannelFollow(true).intValue() == 1) ? 1 : 0;
    }

    /**
     * Returns the first index whose segment title or SegmentObject page equals name, or whose
     * segment id equals channelId; one match is enough. For example, a call with channelId 42
     * where the third segment has id 42 returns 2, and with no match it returns fallback, which
     * switchToChannel sets to -1 so the page stays.
     */
    private int findSegmentIndex(String name, long channelId, int fallback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name, new Long(channelId), new Integer(fallback)}, this, quickRedirect, false, 12603);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (this.segments != null) {
            int size = this.segments.size();
            for (int index = 0; index < size; index++) {
                SegmentTab segment = this.segments.get(index);
                if (TextUtils.equals(name, segment.getTitle()) || TextUtils.equals(name, segment.getSegmentObject().page) || channelId == segment.getSegmentId()) {
                    return index;
                }
            }
        }
        return fallback;
    }

    /**
     * Maps channel.type to a segment class for types 1, 2, 3, 6, 7 and 8; any other type returns
     * null, and both callers skip null, so that channel gets no tab.
     */
    private SegmentTab createSegment(Context context, Channel channel) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, channel}, this, quickRedirect, false, 12597);
        if (proxy.isSupported) {
            return (SegmentTab) proxy.result;
        }
        BaseSegment segment = null;
        if (channel.type == 2) {
            segment = new FeedChannelSegment(context, channel, this);
        } else if (channel.type == 3) {
            segment = new VideoSegment(context, channel, this);
        } else if (channel.type == 1) {
            segment = new ChannelSegment(context, channel, this);
        } else if (channel.type == 6) {
            segment = new GroupSegment(context, channel, this);
        } else if (channel.type == 7) {
            segment = new EssenceSegment(context, channel, this);
        } else if (channel.type == 8) {
            segment = new HomeChannelSegment(context, channel, this);
        }
        return segment;
    }

    /**
     * Expects a valid position, because segments.get throws otherwise. Every other child is marked
     * INVISIBLE before the chosen one is made VISIBLE, and old segments get onSelectChanged(false)
     * before the new one gets onSelectChanged(true), so both sides see the same selectSource.
     */
    private void selectSegment(int position, boolean force) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Byte(force ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 12610).isSupported) {
            return;
        }
        int index = 0;
        while (index < this.segments.size()) {
            SegmentTab segment = this.segments.get(index);
            if (index != position) {
                segment.getFragment().setVisibility(VisibilityAware.INVISIBLE);
            }
            index++;
        }
        this.segments.get(position).getFragment().setPageInstanceId(getPageInstanceId());
        this.segments.get(position).getFragment().setVisibility(VisibilityAware.VISIBLE);
        updateVisibleChildFragments();
        unselectOthers(position);
        // With force false, a segment that is already selected is not notified again.
        selectSegmentAt(position, force);
        this.currentIndex = position;
        this.selectSource = "scrolling";
    }

    /**
     * Follow and discover are added without conditions, so the list always has at least two
     * entries and refreshChannels can carry over indexes 0 and 1. Channel segments follow in the
     * service's order. Without the service, channelVersion stays 0, and setupTabs then keeps the
     * manage-channel button hidden.
     */
    private void initSegments() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12619).isSupported) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            context = App.context();
        }
        this.segments.add(new FollowSegment(context, this));
        this.segments.add(new DiscoverSegment(context, this));
        IChannelService channelService = CMC.getService(IChannelService.class);
        List<Channel> channelList = channelService != null ? channelService.getChannelList() : null;
        if (channelService != null) {
            // Records the version the list was built from, so a FeedMarker event without a newer
            // version changes nothing.
            this.channelVersion = channelService.getChannelVersion();
        }
        if (channelList != null && !channelList.isEmpty()) {
            for (Channel channel : channelList) {
                SegmentTab segment = createSegment(context, channel);
                if (segment != null) {
                    this.segments.add(segment);
                }
            }
        }
    }

    /**
     * Only segments other than position that currently report isSelected get the deselect
     * callback, so segments that are already off are not notified twice.
     */
    private void unselectOthers(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 12611).isSupported) {
            return;
        }
        for (int index = 0; index < this.segments.size(); index++) {
            SegmentTab segment = this.segments.get(index);
            if (index != position && segment.isSelected()) {
                segment.onSelectChanged(false, this.selectSource);
            }
        }
    }

    /**
     * Rebuilds only when the service version is strictly greater, for example stored 5 and
     * reported 6. Runs only from the EventBus handler, which is registered after onCreateView, so
     * pagerAdapter and tabLayout already exist.
     */
    private void refreshChannels() {
        IChannelService channelService;
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12609).isSupported || (channelService = CMC.getService(IChannelService.class)) == null) {
            return;
        }
        long newVersion = channelService.getChannelVersion();
        if (newVersion <= this.channelVersion) {
            return;
        }
        List<Channel> channelList = channelService.getChannelList();
        // The new version is stored before the null check, so a null list at that version is not
        // fetched again until the version rises once more.
        this.channelVersion = newVersion;
        if (channelList == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            context = App.context();
        }
        List<SegmentTab> newSegments = new ArrayList<>();
        // The follow and discover segments keep indexes 0 and 1. Each listed channel then reuses
        // the existing segment with the same title and id, which keeps its fragment and item id,
        // or gets a new one. Segments for channels no longer listed are dropped.
        newSegments.add(this.segments.get(0));
        newSegments.add(this.segments.get(1));
        for (Channel channel : channelList) {
            SegmentTab existing = findExistingSegment(channel);
            if (existing != null) {
                newSegments.add(existing);
            } else {
                SegmentTab created = createSegment(context, channel);
                if (created != null) {
                    newSegments.add(created);
                }
            }
        }
        // The list must be replaced before notifyDataSetChanged, because the adapter reads it
        // live; setupTabs then rebuilds a tab view for each new position.
        this.segments = newSegments;
        this.pagerAdapter.notifyDataSetChanged();
        setupTabs();
    }

    /**
     * Ignores out-of-range positions, including -1. It skips an already selected segment unless
     * force is set, which setUserVisibleHint uses to signal the current segment again when the
     * page comes back.
     */
    private void selectSegmentAt(int position, boolean force) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Byte(force ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 12605).isSupported) {
            return;
        }
        if (position < 0 || position >= this.segments.size()) {
            return;
        }
        SegmentTab segment = this.segments.get(position);
        if (segment.isSelected() && !force) {
            return;
        }
        segment.onSelectChanged(true, this.selectSource);
    }

    /**
     * Logs channel_title_impression only when the title becomes visible and the segment has both a
     * channel id and a channel name; the lambda in setupTabs supplies one SegmentObject per tab.
     */
    private static void logChannelImpression(SegmentObject segmentObject, boolean visible) {
        if (PatchProxy.proxy(new Object[]{segmentObject, new Byte(visible ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 12600).isSupported) {
            return;
        }
        if (visible && segmentObject.channelId != null && segmentObject.channelName != null) {
            EventLogger.log(Event.create("channel_title_impression").addParams("channel_id", segmentObject.channelId).addParams("channel_name", segmentObject.channelName));
        }
    }

    /**
     * A segment counts as existing only when both its title equals channel.name and its id equals
     * channel.id, so a channel whose name changes gets a new segment; a null channel returns null.
     */
    private SegmentTab findExistingSegment(Channel channel) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{channel}, this, quickRedirect, false, 12599);
        if (proxy.isSupported) {
            return (SegmentTab) proxy.result;
        }
        if (channel == null) {
            return null;
        }
        for (SegmentTab segment : this.segments) {
            if (StringUtil.isEqual(segment.getTitle(), channel.name) && segment.getSegmentId() == channel.id) {
                return segment;
            }
        }
        return null;
    }

    /**
     * Called from setArguments. The constructor has already built the segments, so a
     * DEFAULT_CHANNEL name or a DEFAULT_CHANNEL_ID (default -1) can be resolved to an index now;
     * with no match, the constructor's default index is kept.
     */
    private void parseArguments() {
        Bundle arguments;
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12614).isSupported || (arguments = getArguments()) == null) {
            return;
        }
        this.defaultIndex = findSegmentIndex(arguments.getString("DEFAULT_CHANNEL", null), arguments.getLong("DEFAULT_CHANNEL_ID", -1L), this.defaultIndex);
    }

    /**
     * Runs from initUi and again after each channel refresh, rebuilding the custom tab view,
     * indicator color and impression binding for every index.
     */
    private void setupTabs() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12608).isSupported) {
            return;
        }
        for (int index = 0; index < this.segments.size(); index++) {
            SegmentTab segment = this.segments.get(index);
            View createView = segment.createView(this.tabLayout.getLineHolder());
            // A view can have only one parent, so a tab view that is still attached elsewhere is
            // detached before the tab layout adopts it.
            UIUtils.detachFromParent(createView);
            this.tabLayout.setCustomTabItem(index, createView);
            this.tabLayout.setIndicatorColorByTab(index, segment.getSortOrder());
            // A final copy for each iteration lets each impression lambda log its own segment's
            // object.
            final SegmentObject segmentObject = this.segments.get(index).getSegmentObject();
            if (createView instanceof ImpressionView) {
                this.impressionManager.bindEventImpression(new SimpleImpressionItem(), (ImpressionView) createView,
                        (OnVisibilityChangedListener) visible -> logChannelImpression(segmentObject, visible));
            }
        }
        this.tabLayout.setupWithViewPager(this.viewPager, 0);
        this.tabLayout.setOnTabClicked(position -> onTabClicked(position));
        // Shown only when a channel version is known and the user is logged in; this method never
        // hides it again.
        if (this.manageChannelView != null && this.channelVersion > 0 && SessionManager.getInstance().isLogin()) {
            this.manageChannelView.setVisibility(View.VISIBLE);
        }
        if (this.newChannelNoticeView != null && CMC.getService(IChannelService.class).showNewChannelNotice()) {
            this.newChannelNoticeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches by reference, not equals, and returns -1 for null or for a fragment not in segments;
     * getItemPosition turns -1 into POSITION_NONE.
     */
    private int indexOfFragment(Fragment fragment) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fragment}, this, quickRedirect, false, 12594);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (fragment == null) {
            return -1;
        }
        for (int index = 0; index < this.segments.size(); index++) {
            if (this.segments.get(index).getFragment() == fragment) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12613);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        PageInfo currentPageInfo = super.getCurrentPageInfo();
        if (currentPageInfo != null) {
            currentPageInfo.addParams("tab_name", "home");
        }
        return currentPageInfo;
    }

    @Override
    public void initUi(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 12618).isSupported) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), UIUtils.getStatusBarHeight(getContext()), view.getPaddingRight(), view.getPaddingBottom());
        this.tabLayout = (BcyTabLayout) view.findViewById(R.id.tablayout);
        this.viewPager = (BCYViewPager) view.findViewById(R.id.pager);
        this.viewPager.setAutoHandlePageVisibility(false);
        this.pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.manageChannelView = view.findViewById(R.id.v_manage_channel);
        this.newChannelNoticeView = view.findViewById(R.id.v_new_channel_notice);
        this.manageChannelView.setOnClickListener(clickedView -> onManageChannelClick(clickedView));
        // setupTabs needs tabLayout, viewPager and an attached adapter, so it comes after those
        // three are set.
        setupTabs();
        this.currentIndex = this.defaultIndex;
        // The page-change listener is added only after this call, so opening the default page does
        // not run selectSegment; the default segment is selected when setUserVisibleHint(true)
        // arrives.
        this.viewPager.setCurrentItem(this.defaultIndex);
        updateVisibleChildFragments();
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 12587).isSupported) {
                    return;
                }
                Logger.d(TAG, "onPageSelected -> segmentSelected(" + position);
                HomeTabFragment.this.selectSegment(position, false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!PatchProxy.proxy(new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)}, this, changeQuickRedirect, false, 12586).isSupported) {
                    // Scale the two neighbouring tab titles while the pager is between pages
                    if (position >= 0 && position + 1 < HomeTabFragment.this.segments.size() && positionOffset > 0.0f && positionOffset < 1.0f) {
                        // For example, at position 2 with offset 0.25, segment 2 is scaled to 0.75
                        // and segment 3 to 0.25.
                        HomeTabFragment.this.segments.get(position).setTextScale(1.0f - positionOffset);
                        HomeTabFragment.this.segments.get(position + 1).setTextScale(positionOffset);
                        return;
                    }
                    // When the pager has settled, the segment at position gets full scale and
                    // every other segment gets 0.
                    if (positionOffset == 0.0f) {
                        for (int index = 0; index < HomeTabFragment.this.segments.size(); index++) {
                            SegmentTab segment = HomeTabFragment.this.segments.get(index);
                            segment.setTextScale(position == index ? 1.0f : 0.0f);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Opens the service's channel-management screen from the hosting activity and hides the
     * new-channel notice; later channel edits come back through FeedMarker events.
     */
    private void onManageChannelClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 12601).isSupported) {
            return;
        }
        CMC.getService(IChannelService.class).goManageChannel(getActivity());
        this.newChannelNoticeView.setVisibility(View.GONE);
    }

    /**
     * Only records "click" as the source for the onPageSelected that follows; selectSegment resets
     * it to "scrolling" afterwards.
     */
    private boolean onTabClicked(int position) {
        this.selectSource = "click";
        return true;
    }

    @Override
    public boolean isEnterEventAutoSend() {
        return false;
    }

    /**
     * Runs on the main thread. refreshChannels compares versions first, so a repeated event
     * without a newer version leaves the tabs unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelListUpdated(FeedMarker feedMarker) {
        if (PatchProxy.proxy(new Object[]{feedMarker}, this, quickRedirect, false, 12616).isSupported) {
            return;
        }
        Logger.d(TAG, "onChannelListUpdated");
        refreshChannels();
    }

    /**
     * Jumps to the segment matching the record's title or feedId; with no match, the current page
     * stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelSelectedUpdate(FeedRecord feedRecord) {
        if (PatchProxy.proxy(new Object[]{feedRecord}, this, quickRedirect, false, 12596).isSupported) {
            return;
        }
        Logger.d(TAG, "ChannelSelectedUpdateEvent");
        switchToChannel(feedRecord.title, feedRecord.feedId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 12617).isSupported) {
            return;
        }
        Logger.d(TAG, "onHiddenChanged " + hidden);
    }

    /**
     * The bounds check skips the call while currentIndex is -1 or beyond a list that has shrunk;
     * exceptions from the child are printed, not passed up.
     */
    @Override
    public void onPageShown() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12604).isSupported) {
            return;
        }
        try {
            if (this.currentIndex >= 0 && this.currentIndex < this.segments.size()) {
                BaseFragment fragment = this.segments.get(this.currentIndex).getFragment();
                if (fragment instanceof ContentFragment) {
                    ((ContentFragment) fragment).onPageShown();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Registered here and unregistered in onDestroyView, so events, which touch the pager and tab
     * views, arrive only while the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{view, bundle}, this, quickRedirect, false, 12612).isSupported) {
            return;
        }
        super.onViewCreated(view, bundle);
        EventBus.getDefault().register(this);
    }

    /**
     * Expects currentIndex to be a valid index. The visible segment's fragment handles back first,
     * and this fragment's own handling runs only if the child does not consume it.
     */
    @Override
    public boolean onBackPressed() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12602);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        BaseFragment fragment = this.segments.get(this.currentIndex).getFragment();
        if (fragment != null && fragment.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Every segment's fragment receives every result, so each child must check requestCode itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, quickRedirect, false, 12606).isSupported) {
            return;
        }
        for (SegmentTab segment : this.segments) {
            segment.getFragment().onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Unregistered before super tears down the view, so no channel event reaches the pager after
     * this point.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12607).isSupported) {
            return;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Parsed right after storing the bundle, so defaultIndex is settled before onCreateView reads
     * it in initUi.
     */
    @Override
    public void setArguments(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, quickRedirect, false, 12595).isSupported) {
            return;
        }
        super.setArguments(bundle);
        parseArguments();
    }

    /**
     * This can arrive before initUi, so currentIndex falls back to defaultIndex. When the fragment
     * becomes visible, the current segment is selected with force, so it gets
     * onSelectChanged(true) again even if it is already selected.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 12621).isSupported) {
            return;
        }
        Logger.d(TAG, "setUserVisibleHint " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (this.currentIndex == -1) {
            this.currentIndex = this.defaultIndex;
        }
        if (isVisibleToUser) {
            selectSegment(this.currentIndex, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, quickRedirect, false, 12598);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // The init hooks run in order: arguments, then UI, then data, then actions.
        View view = layoutInflater.inflate(R.layout.home_tab_layout_v3, viewGroup, false);
        initArgs();
        initUi(view);
        initData();
        initAction();
        return view;
    }

    @Override
    public String stayEventKey() {
        return "stay_tab";
    }

    /**
     * Impression logging for the tab titles follows this page's visibility: it resumes when the
     * page is shown and pauses when it is hidden.
     */
    @Override
    public void onVisibilityChanged(boolean visible, boolean fromParent) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0), new Byte(fromParent ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 12622).isSupported) {
            return;
        }
        super.onVisibilityChanged(visible, fromParent);
        if (visible) {
            this.impressionManager.resumeImpressions();
        } else {
            this.impressionManager.pauseImpressions();
        }
    }

    /**
     * Does nothing before initUi sets viewPager or while segments is empty. A found index moves
     * the pager, and the page listener then runs selectSegment if the page actually changes.
     */
    private void switchToChannel(String name, long channelId) {
        if (PatchProxy.proxy(new Object[]{name, new Long(channelId)}, this, quickRedirect, false, 12620).isSupported || this.viewPager == null || CollectionUtils.nullOrEmpty(this.segments)) {
            return;
        }
        int index = findSegmentIndex(name, channelId, -1);
        if (index >= 0) {
            this.viewPager.setCurrentItem(index);
            updateVisibleChildFragments();
        }
    }
}

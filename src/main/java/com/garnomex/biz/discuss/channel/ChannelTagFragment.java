/*
 * Shows a discuss channel page made of a row of tags above an embedded TeamListFragment.
 * onCreateView inflates the layout once, caches it in rootView and runs the init steps in order.
 * Later calls only detach and return the cached view. initData requests tag names with the user's
 * session key, and the success callback fills tagNames, hands them to tagView and re-runs
 * setupHotFragment. Tapping a tag opens GroupTalkActivity with a Bundle describing that tag, and
 * the page tracking info depends on isHomeMode, which is read from the new-user structure setting.
 */
package com.garnomex.biz.discuss.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.garnomex.biz.base.R;
import com.garnomex.biz.discuss.talk.GroupTalkActivity;
import com.garnomex.biz.discuss.talk.GroupTalkListFragment;
import com.garnomex.biz.discuss.team.TeamListFragment;
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Channel;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.commonbiz.widget.fragment.ContentFragment;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.VisibilityAware;
import com.garnomex.lib.base.track.entity.LogFilter;
import com.garnomex.lib.base.track.scene.IScene;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ethanhua.skeleton.d;
import com.ethanhua.skeleton.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Methods that do work first pass their arguments to PatchProxy.proxy with changeQuickRedirect;
 * when the result reports isSupported they return that result, or nothing, and skip their own
 * body.
 */
public class ChannelTagFragment extends ContentFragment implements IScene {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cached inflated view; when it is non-null the init sequence has already run, so that
     * sequence runs at most once per fragment instance.
     */
    private View rootView;
    /**
     * Child list fragment, created lazily in setupHotFragment and reused by every later replace
     * transaction.
     */
    private TeamListFragment hotFragment;

    private TagView tagView;

    /**
     * Backing list for tagView; each successful tag load clears and refills this same list instead
     * of replacing it.
     */
    private ArrayList<String> tagNames = new ArrayList<>();

    private h skeletonScreen; // 骨架图

    /**
     * Set from outside through setChannel and may stay null; it is only read when
     * getCurrentPageInfo first builds the page info.
     */
    private Channel channel;
    /**
     * True when the new-user structure value equals 1; set in initArgs and read by
     * setupHotFragment and getCurrentPageInfo.
     */
    private boolean isHomeMode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 4664);
        if (proxy.isSupported) return (View) proxy.result;

        // A cached view may still be attached to the container of an earlier view creation, and an
        // Android view can have only one parent, so it is detached first.
        if (rootView != null) {
            UIUtils.detachFromParent(rootView);
        } else {
            rootView = inflater.inflate(R.layout.channel_team_layout, container, false);
            // Order matters: initArgs sets isHomeMode before setupHotFragment reads it, and initUi
            // finds tagView before initData uses it.
            initArgs();
            initUi(rootView);
            initData();
            initAction();
            setupHotFragment();
        }
        return rootView;
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4660).isSupported) return;
        super.initArgs();
        isHomeMode = (NewUserStructureHolder.INSTANCE.getNewUserStructure() == 1);
    }

    @Override
    public void initUi(@NonNull View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 4657).isSupported) return;
        tagView = rootView.findViewById(R.id.tag_area);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4659).isSupported) return;

        // This builder chain runs before the tag request starts, so skeletonScreen is already set
        // when either callback below reaches it.
        skeletonScreen = d.a(tagView)
                .a(true)
                .d(20)
                .c(1000)
                .b(R.color.D_LightGray)
                .a(R.layout.gask_list_tag_loading)
                .a();

        // The current session token is sent as session_key, and the response is a plain list of
        // tag names.
        BCYCaller.call(BCYCaller.createService(GroupV2Api.class).indexTags(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken())),
                new BCYDataCallback<List<String>>() {
                    @Override
                    public void onDataResult(List<String> result) {
                        onTagsLoaded(result);
                    }

                    void onTagsLoaded(List<String> tags) {
                        if (PatchProxy.proxy(new Object[]{tags}, this, changeQuickRedirect, false, 4651).isSupported)
                            return;
                        // Refilling in place keeps the same list object. A second load replaces
                        // the earlier tags rather than adding to them.
                        tagNames.clear();
                        tagNames.addAll(tags);
                        refreshTags();
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 4652).isSupported)
                            return;
                        // After the inherited error handling, this makes the same
                        // skeletonScreen.b() call that refreshTags makes on success, so the call
                        // happens on both outcomes.
                        super.onDataError(error);
                        if (skeletonScreen != null) skeletonScreen.b();
                    }

                });
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @Override
    public void refreshContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4658).isSupported) return;
        // Delegates to the child list. Nothing happens before hotFragment exists, and any
        // exception is printed and swallowed.
        try {
            if (hotFragment != null) {
                hotFragment.refreshContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshTags() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4655).isSupported) return;
        // Re-runs the replace transaction with the already created hotFragment, then binds the
        // tags and the tap handler.
        setupHotFragment();
        tagView.setTagList(tagNames);
        tagView.setTagViewClick(detail -> onTagClicked(detail));
        if (skeletonScreen != null) {
            skeletonScreen.b();
        }
    }

    private void onTagClicked(TagDetail tagDetail) {
        if (PatchProxy.proxy(new Object[]{tagDetail}, this, changeQuickRedirect, false, 4654).isSupported)
            return;
        FragmentActivity activity = getActivity();
        // The tap can arrive after the fragment is detached or while the activity is closing; in
        // that case no activity is started.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Every track event routed through this handler gets a log filter with filter type
        // item_type and item type gask.
        TrackHandlerWrapper mTrackHandler = new TrackHandlerWrapper(this) {
            @Override
            public void handleTrackEvent(Event event) {
                if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4653).isSupported) return;
                event.addLogObj(LogFilter.create().setFilterType("item_type").setFilterItemType("gask"));
            }
        };

        // circle_name and circle_id come from the tapped tag, while tag_name holds the localized
        // question string, not the tag's own name.
        Bundle data = new Bundle();
        data.putString("type", "tag");
        data.putString("circle_name", tagDetail.getTag_name());
        data.putString("circle_id", tagDetail.getTag_id());
        data.putString("tag_name", App.context().getString(R.string.question));

        // The entrance handler is registered before startActivity, so it is in place when the new
        // screen starts.
        EntranceManager.getInstance().setEntrance(null, mTrackHandler);
        startActivity(GroupTalkActivity.createIntent(activity, GroupTalkListFragment.class, data));
    }

    private void setupHotFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4656).isSupported) return;
        try {
            if (hotFragment == null) {
                hotFragment = new TeamListFragment();
                hotFragment.setNextHandler(this);
            }
            // Unlike commit, commitAllowingStateLoss does not throw once the host state has been
            // saved; any other failure in this block is swallowed.
            getChildFragmentManager().beginTransaction().replace(R.id.hot_container, hotFragment).commitAllowingStateLoss();
            hotFragment.setUserVisibleHint(true);
            hotFragment.setVisibility(VisibilityAware.VISIBLE);
            // Only in home mode is the child told that its current page is home.
            if (isHomeMode) {
                hotFragment.setCurrentPage("home");
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean hasParentVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0), new Byte(hasParentVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4661).isSupported) return;
        super.onVisibilityChanged(isVisible, hasParentVisible);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4662);
        if (proxy.isSupported) return (PageInfo) proxy.result;

        // Built once and cached in the inherited currentPageInfo, so a channel set after the first
        // call does not change is_new. Example: in home mode with channel.flagNew() true, this
        // gives page home, is_new 1 and branch page discuss. Outside home mode with no channel, it
        // gives page discuss and is_new 0.
        if (currentPageInfo == null) {
            if (isHomeMode) {
                currentPageInfo = PageInfo.create("home").addParams("is_new", channel != null && channel.flagNew() ? 1 : 0);
                currentPageInfo.setBranchPage("discuss");
            } else {
                currentPageInfo = PageInfo.create("discuss").addParams("is_new", channel != null && channel.flagNew() ? 1 : 0);
            }
        }
        return currentPageInfo;
    }

    @Override
    public boolean isEnterEventAutoSend() {
        return false;
    }

    /**
     * Stay time is reported under stay_segment here, while TeamIndexFragment uses stay_tab.
     */
    @Override
    public String stayEventKey() {
        return "stay_segment";
    }

    /**
     * Writes nothing to the bundle and does not call the super implementation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public String sceneName() {
        return "discuss";
    }

    @Override
    public String subSceneName() {
        return null;
    }
}

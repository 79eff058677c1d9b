/*
 * Binds the header of an item detail list: the author bar, the login and fans-only prompts, the
 * reject notice, and a recommended-users panel that the author bar can expand. bind stores the
 * item and context, picks which prompts show from the item's status, and fills the author bar; on
 * the first bind it also joins the host's lifecycle, so pause and resume toggle the panel's
 * display and destroy removes the observer and the EventBus registration. EventBus follow and
 * unfollow events are matched against the author's uid and re-sent through EventCenter. A follow
 * can also trigger a lazy load of recommended users, which is cached in recommendUsers for later
 * expand toggles.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.event.EventCenter;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.Profile;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.user.followstate.FollowStateMapper;
import com.garnomex.commonbiz.service.user.request.FollowRequest;
import com.garnomex.commonbiz.service.user.request.UnfollowRequest;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.garnomex.commonbiz.widget.viewgroup.DetailAuthorBar;
import com.garnomex.commonbiz.widget.viewgroup.RecommendUserLayout;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.recycleview.TrackViewHolder;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The author bar and the recommend layout pass their track events on to this holder through
 * setNextHandler.
 */
public class HeaderHolder extends TrackViewHolder implements View.OnClickListener, LifecycleObserver {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Set to true only on follows started from the fans-only button; onUserFollowEvent reads it
     * back from the request extras.
     */
    private static final String KEY_FOLLOW_USER_FOR_ONLY_FANS_CAN_BROWSE_IN_NOTE = "key_follow_user_for_only_fans_can_browse_in_note";

    /**
     * Null until the first bind, which uses that null to add the lifecycle observer only once; it
     * is never reset to null afterwards.
     */
    private Context context;
    private DetailAuthorBar authorBar;
    private Complex complex;
    private View rejectContainer;
    private TextView setFansButton;
    private LinearLayout needFansLayout;
    private TextView loginButton;
    private LinearLayout needLoginLayout;
    private RecommendUserLayout recommendUserLayout;
    /**
     * Copied from the item on bind; onUserFollowEvent auto-expands recommendations only when it is
     * 3 or 1.
     */
    private int autoExpandLevel;
    /**
     * Cache of the last recommendation response. While it is empty or null, an expand request
     * fetches from the network instead of opening the panel at once.
     */
    private List<RecommendUser> recommendUsers = new ArrayList<>();

    /**
     * Looks up the child views once and registers for EventBus right away, before any bind;
     * onDestroy is the only place that unregisters.
     */
    public HeaderHolder(View view, ITrackHandler iTrackHandler) {
        super(view, iTrackHandler);
        authorBar = view.findViewById(R.id.author_bar);
        setFansButton = view.findViewById(R.id.tv_setfans);
        needFansLayout = view.findViewById(R.id.ll_needfans);
        loginButton = view.findViewById(R.id.tv_login);
        needLoginLayout = view.findViewById(R.id.ll_needlogin);
        rejectContainer = view.findViewById(R.id.item_reject_container);
        recommendUserLayout = view.findViewById(R.id.note_recommend_user_layout);
        recommendUserLayout.setNextHandler(this);
        authorBar.setNextHandler(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Pausing the host marks the recommendation panel as not displayed and resuming marks it
     * displayed again; neither fires until bind has added this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // As in most methods here, if PatchProxy reports the call as supported, the body is
        // skipped.
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7534).isSupported) {
            return;
        }
        recommendUserLayout.setDisplaying(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7529).isSupported) {
            return;
        }
        recommendUserLayout.setDisplaying(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7533).isSupported) {
            return;
        }
        // Only a context that is a LifecycleOwner was registered in bind, so the same check guards
        // removal.
        Context context = this.context;
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().removeObserver(this);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Can be called again on rebind: the fields are overwritten, but the observer is added only
     * the first time. Example: status 4000 hides the author bar and the fans prompt and shows only
     * the login button; any other status hides the login prompt and fills the author bar from the
     * profile.
     */
    public void bind(final Complex complex, final Context context) {
        if (PatchProxy.proxy(new Object[]{complex, context}, this, quickRedirect, false, 7528).isSupported) {
            return;
        }
        if (this.context == null && context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        this.context = context;
        this.complex = complex;
        if (complex.getStatus() == 4000) {
            authorBar.setVisibility(View.GONE);
            needFansLayout.setVisibility(View.GONE);
            needLoginLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(this);
        } else {
            IUserService userService = CMC.getService(IUserService.class);
            //青少年模式下，取消用户的作者栏显示
            if (userService.isAdolescentMode()) {
                authorBar.setVisibility(View.GONE);
            } else {
                authorBar.setVisibility(View.VISIBLE);
            }
            needLoginLayout.setVisibility(View.GONE);
            needFansLayout.setVisibility(View.GONE);
            // Without a profile there is nothing to show in the author bar, so the method stops
            // once the visibilities are set; the fans button listener, the reject notice and the
            // author bar listener keep whatever an earlier bind gave them.
            if (this.complex == null || this.complex.getProfile() == null) return;
            autoExpandLevel = this.complex.getAuto_expand_user_rec();
            setFansButton.setOnClickListener(this);
            // The reject notice shows only when the audit check fails for the item's visible level
            // and the item's uid is the logged-in user's.
            boolean isRejected = !CMC.getService(IItemService.class).isItemAuditApproved(this.complex.getVisibleLevel());
            rejectContainer.setVisibility(isRejected && SessionManager.getInstance().isSelf(this.complex.getUid()) ? View.VISIBLE : View.GONE);
            fillAuthorBar(this.complex, context);
            setAuthorBarListener(context);
        }
    }

    /**
     * Only status 1 items push follow state here, which matches fillAuthorBar, where status 1 is
     * the only case that reads followstate from the profile.
     */
    public void refreshFocusStatus() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7532).isSupported) {
            return;
        }
        if (this.complex != null && this.complex.getStatus() == 1 && this.complex.getProfile() != null) {
            authorBar.setFocusStatus(this.complex.getProfile().getFollowstate());
        }
    }


    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 7530).isSupported) {
            return;
        }
        // Routes by view id to the fans-only follow, to retry, or to login.
        int id = view.getId();
        if (id == R.id.tv_setfans) {
            // Tags the follow's track event with position follower_only_guide, then passes it on
            // to this holder.
            TrackHandlerWrapper trackHandlerWrapper = new TrackHandlerWrapper() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleTrackEvent(Event event) {
                    if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7522).isSupported) {
                        return;
                    }
                    event.addParams("position", "follower_only_guide");
                }
            };
            trackHandlerWrapper.setNextHandler(this);

            // This flag travels with the follow request and comes back in FollowRequest extras,
            // where onUserFollowEvent uses it to track follow_event_refresh for follows made from
            // this button.
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_FOLLOW_USER_FOR_ONLY_FANS_CAN_BROWSE_IN_NOTE, true);
            // The uid comes from the profile of the item stored by the last bind.
            CMC.getService(IUserService.class).followUser(complex.getProfile().getUid(), trackHandlerWrapper, bundle);
        } else if (id == R.id.update_btn) {
            retryLoad();
        } else if (id == R.id.tv_login) {
            // Reached from the login button that bind wires up for status 4000.
            CMC.getService(IAccountService.class).goLoginPage(context, null);
        }
    }

    /**
     * Installs a new listener on each bind. It reads recommendUsers and the layouts through this
     * holder, so it sees the current cache rather than a copy.
     */
    private void setAuthorBarListener(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 7537).isSupported) {
            return;
        }
        authorBar.setOnAuthorBarClickListener(new DetailAuthorBar.OnAuthorBarClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAuthorBarClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7523).isSupported) {
                    return;
                }
                // The author bar tap is not handled here; it is broadcast as go_person to any
                // EventCenter listener.
                EventCenter.dispatch("go_person");
            }

            @Override
            public void onExpandToggled(boolean expanded) {
                if (PatchProxy.proxy(new Object[]{new Byte(expanded ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7524).isSupported) {
                    return;
                }
                // When expanded is true the panel collapses; otherwise it expands, fetching first
                // if nothing is cached. Example: a first tap with an empty cache shows the
                // progress bar and calls loadRecommendUsers(false), so the panel opens with source
                // manual once data arrives.
                if (expanded) {
                    recommendUserLayout.collapseWithSource("manual");
                    authorBar.setRecommendUsersExpanded(false);
                } else {
                    if (CollectionUtils.nullOrEmpty(recommendUsers)) {
                        authorBar.setProgressbarVisibility(View.VISIBLE);
                        loadRecommendUsers(false);
                    } else {
                        recommendUserLayout.expandWithSource("manual");
                        authorBar.setRecommendUsersExpanded(true);
                    }
                }
            }

        });
    }

    private void retryLoad() {
    }

    @Subscribe
    public void onUserFollowEvent(FollowRequest event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 7538).isSupported) {
            return;
        }
        // Ignores follows of anyone other than this item's author. The complex and profile checks
        // also cover events that arrive before the first bind, since registration happens in the
        // constructor.
        if (complex != null && complex.getProfile() != null && TextUtils.equals(event.getUserId(), complex.getProfile().getUid())) {
            if (event.getExtraInfo() != null) {
                if (event.getExtraInfo().getBoolean(DetailAuthorBar.EXPAND_RECOMMEND_USER_KEY)) {
                    // Auto-expansion needs both the request's expand flag and a level of 3 or 1.
                    // With a cache it opens at once with source auto; otherwise it loads with
                    // willExpand true, so the layout gets source auto when the data arrives.
                    if (autoExpandLevel == 3 || autoExpandLevel == 1) {

                        if (CollectionUtils.nullOrEmpty(recommendUsers)) {
                            authorBar.setProgressbarVisibility(View.VISIBLE);
                            loadRecommendUsers(true);
                        } else {
                            recommendUserLayout.expandWithSource("auto");
                            authorBar.setRecommendUsersExpanded(true);
                        }
                    }
                }
                if (event.getExtraInfo().getBoolean(KEY_FOLLOW_USER_FOR_ONLY_FANS_CAN_BROWSE_IN_NOTE)) {
                    EventCenter.dispatch("follow_event_refresh");
                }
            }
            // Sent for every matching follow, whether or not extras were present.
            EventCenter.dispatch("follow_event", FollowStateMapper.INSTANCE.toFollowStateText(event.getFollowState()));
        }
    }

    @Subscribe
    public void onFollowEvent(UnfollowRequest event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 7531).isSupported) {
            return;
        }
        // Uses the same author match as onUserFollowEvent, but only re-sends the unfollow state;
        // it never collapses the recommendation panel.
        if (complex != null && complex.getProfile() != null && TextUtils.equals(event.getUserId(), complex.getProfile().getUid())) {
            EventCenter.dispatch("follow_event", FollowStateMapper.INSTANCE.toUnfollowStateText(event.getUnfollowState()));
        }
    }

    private void fillAuthorBar(Complex rp, Context context) {
        if (PatchProxy.proxy(new Object[]{rp, context}, this, quickRedirect, false, 7535).isSupported) {
            return;
        }
        // A fresh AuthorInfo is bound even when status is neither 1 nor 4010, so in that case the
        // author bar gets one with only default fields.
        DetailAuthorBar.AuthorInfo data = new DetailAuthorBar.AuthorInfo();
        Profile profile = rp.getProfile();
        // Status 4010 shows the fans-only prompt and forces the follow status to stranger;
        // followType and the view count are set only for status 1.
        if (rp.getStatus() == 1 || rp.getStatus() == 4010) {
            if (rp.getStatus() == 1) {
                // 2 when the item belongs to the logged-in user, 1 otherwise
                data.followType = StringUtils.isEqual(rp.getUid(), SessionManager.getInstance().getUserSession().getUid()) ? 2
                        : 1;
                data.followStatus = profile.getFollowstate();
                // Null or non-numeric text, or a number outside int range, throws
                // NumberFormatException and leaves the view count at 0.
                try {
                    int viewCountInt = Integer.parseInt(rp.getView_count());
                    data.viewCount = viewCountInt;
                } catch (NumberFormatException e) {
                    data.viewCount = 0;
                }
            }
            if (rp.getStatus() == 4010) {
                needFansLayout.setVisibility(View.VISIBLE);
                data.followStatus = "stranger";
            }
            data.avatarUrl = profile.getAvatar();
            data.vip = profile.isValue_user();
            data.rights = profile.getRights();
            data.title = profile.getUname();
            // Example: 120 fans and the intro Hi give the detail_fans_count text for 120 followed
            // by " · Hi"; with no fans count the subtitle is just the intro.
            if (TextUtils.isEmpty(profile.getFans_num())) {
                data.subtitle = profile.getSelf_intro();
            } else {
                data.subtitle = context.getString(R.string.detail_fans_count, profile.getFans_num());
                if (!TextUtils.isEmpty(profile.getSelf_intro())) {
                    data.subtitle = data.subtitle + " · " + profile.getSelf_intro();
                }
            }
            data.userId = profile.getUid();
            // Only the first user tag is shown; with no tags, tagName is cleared.
            if (profile.getUtags() != null && !profile.getUtags().isEmpty()) {
                data.tagName = profile.getUtags().get(0).getUt_name();
            } else {
                data.tagName = null;
            }
        }
        authorBar.bind(data);
    }

    /**
     * willExpand only chooses the source label, auto or manual, that the layout receives; both
     * paths expand the panel when users arrive.
     */
    private void loadRecommendUsers(boolean willExpand) {
        if (PatchProxy.proxy(new Object[]{new Byte(willExpand ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 7536).isSupported) {
            return;
        }
        long uid = complex.getUidLong();
        // A zero uid is not sent; the user sees the no-more toast and the progress bar is hidden.
        if (uid == 0L) {
            MyToast.show(context, context.getString(R.string.no_more_recommend_user));
            authorBar.setProgressbarVisibility(View.GONE);

            com.bytedance.article.common.monitor.stack.b.a("getRecommendUsers uid empty, item id : " + this.complex.getItem_id());
            return;
        }
        BCYUserApi userApi = BCYCaller.getService(BCYUserApi.class);
        // If BCYCaller returns no service, no request is made and neither callback runs.
        if (userApi != null) {
            BCYCaller.call(userApi.getRecommendUserList(
                    SimpleParamsRequest.create()
                            .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                            .addParams("type", 3)
                            .addParams("uid", uid)
                            .addParams("source", "item")
            ), new BCYDataCallback<List<RecommendUser>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDataResult(List<RecommendUser> recommendUsers) {
                    if (PatchProxy.proxy(new Object[]{recommendUsers}, this, changeQuickRedirect, false, 7525).isSupported) {
                        return;
                    }
                    // The response replaces the cache before the emptiness check, so an empty
                    // result leaves the cache empty and the next expand fetches again.
                    HeaderHolder.this.recommendUsers = recommendUsers;
                    authorBar.setProgressbarVisibility(View.GONE);
                    if (CollectionUtils.notEmpty(HeaderHolder.this.recommendUsers)) {
                        recommendUserLayout.addRecommendUsers(recommendUsers, true, complex.getUid(), willExpand ? "auto" : "manual");
                        authorBar.setRecommendUsersExpanded(true);
                    } else {
                        MyToast.show(context, context.getString(R.string.no_more_recommend_user));
                    }
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 7526).isSupported) {
                        return;
                    }
                    // An error shows the same toast as an empty result and leaves the cache as it
                    // was, so the next expand tries the request again.
                    MyToast.show(context, context.getString(R.string.no_more_recommend_user));
                    authorBar.setProgressbarVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void handleTrackEvent(Event event) {

    }
}

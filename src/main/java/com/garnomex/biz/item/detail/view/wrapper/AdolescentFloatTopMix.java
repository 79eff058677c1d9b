/*
 * Drives the detail header below the top images: the author bar, a collapsible recommended-user
 * list, the title and the tag row. The constructor looks up the child views and wires callbacks
 * for the author bar and the recommend layout. When the context is a LifecycleOwner, it also joins
 * that lifecycle, and it registers on the default EventBus. bindData stores the model that follow
 * events, tag clicks and recommendation loads read later, so those do little or fail before it
 * runs. Expanding the list shows the cached recommendUsers or fetches them in loadRecommendUsers.
 * Tracking events flow from the author bar and recommend layout into this object, which keeps the
 * caller's handler as the next link.
 */
package com.garnomex.biz.item.detail.view.wrapper;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.base.observer.EventDispatcher;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.event.EventCenter;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.Profile;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.commonbiz.service.user.followstate.FollowStateMapper;
import com.garnomex.commonbiz.service.user.request.FollowRequest;
import com.garnomex.commonbiz.service.user.request.UnfollowRequest;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.commonbiz.widget.viewgroup.DetailAuthorBar;
import com.garnomex.commonbiz.widget.viewgroup.RecommendUserLayout;
import com.garnomex.commonbiz.widget.viewgroup.UserActionListener;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.article.common.monitor.stack.ErrorLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 负责管理除了顶部图片之外的区域布局和设置如下功能（和图片区域布局无关）：
 *
 * 1.关注
 * 2.推荐用户
 * 3.标签
 */
public class AdolescentFloatTopMix implements LifecycleObserver, ITrackHandler {
    /**
     * Read by every PatchProxy guard in this class and its callbacks; when a guard's result
     * reports isSupported, the method skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView titleView;
    private TagView tagView;
    private DetailAuthorBar authorBar;
    private View rootView;
    private Context context;
    private Complex complex;
    /**
     * Copied from the model in bindData; only the values 1 and 3 let a follow of the author
     * auto-expand the recommend list in onFollowEvent.
     */
    private int autoExpandUserRec;
    private RecommendUserLayout recommendUserLayout;
    /**
     * Cache of fetched recommendations, empty at start; each successful fetch replaces it, and a
     * null or empty cache makes the next expand fetch again.
     */
    private List<RecommendUser> recommendUsers = new ArrayList<>();
    private String source;
    /**
     * Link in the tracking chain, set from the constructor's trackHandler and returned by
     * getNextHandler.
     */
    private ITrackHandler nextHandler;

    /**
     * rootView must contain author_bar, float_title, float_tags and article_recommend_user_layout;
     * the author bar and recommend layout are used right away, so a missing one fails during
     * construction.
     */
    public AdolescentFloatTopMix(Context context, View rootView, ITrackHandler trackHandler, final ExpandChangedListener listener) {
        this.rootView = rootView;
        this.context = context;
        // With any other context the annotated lifecycle methods do not run by themselves, so the
        // EventBus registration made below is only undone by calling onDestroy directly.
        if (context instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) context).getLifecycle();
            lifecycle.addObserver(this);
        }
        this.authorBar = rootView.findViewById(R.id.author_bar);
        this.titleView = rootView.findViewById(R.id.float_title);
        this.tagView = rootView.findViewById(R.id.float_tags);
        this.recommendUserLayout = rootView.findViewById(R.id.article_recommend_user_layout);
        this.recommendUserLayout.setNextHandler(this);
        // Both layout actions do the same two things: tell the caller's listener the header size
        // changed, and broadcast "recommend_user_expand" with code 3 through EventDispatcher.
        this.recommendUserLayout.setExpandListener(new UserActionListener() {
            @Override
            public void onPrimaryAction() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8442).isSupported) {
                    return;
                }
                listener.onExpandChanged();
                EventDispatcher.getInstance().notifyListeners("recommend_user_expand", 3, null);
            }

            @Override
            public void onSecondaryAction() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8441).isSupported) {
                    return;
                }
                listener.onExpandChanged();
                EventDispatcher.getInstance().notifyListeners("recommend_user_expand", 3, null);
            }
        });
        this.authorBar.setNextHandler(this);
        this.authorBar.setOnAuthorBarClickListener(new DetailAuthorBar.OnAuthorBarClickListener() {
            @Override
            public void onExpandToggled(boolean isExpanded) {
                if (PatchProxy.proxy(new Object[]{new Byte(isExpanded ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8444).isSupported) {
                    return;
                }
                // isExpanded true means the list is open now, so the toggle collapses it;
                // otherwise it expands from the cache or fetches with autoTrigger false, which
                // labels the result "manual".
                if (isExpanded) {
                    recommendUserLayout.collapseWithSource("manual");
                    authorBar.setRecommendUsersExpanded(false);
                } else {
                    if (CollectionUtils.nullOrEmpty(recommendUsers)) {
                        // The spinner shown here is hidden by loadRecommendUsers when the uid is 0
                        // or the request returns.
                        authorBar.setProgressbarVisibility(View.VISIBLE);
                        loadRecommendUsers(false);
                    } else {
                        recommendUserLayout.expandWithSource("manual");
                        authorBar.setRecommendUsersExpanded(true);
                    }
                }
            }

            @Override
            public void onAuthorBarClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8443).isSupported) {
                    return;
                }
                // Clicking the author is only forwarded as a "go_person" event; opening the
                // profile is left to whoever handles it.
                EventCenter.dispatch("go_person");
            }
        });
        // Stored after the child views already point their tracking at this object, so their
        // events continue up to the caller's handler.
        setNextHandler(trackHandler);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8458).isSupported) {
            return;
        }
        // Passes the page's pause and resume state on to the recommend layout.
        recommendUserLayout.setDisplaying(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8453).isSupported) {
            return;
        }
        recommendUserLayout.setDisplaying(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8457).isSupported) {
            return;
        }
        // Undoes both registrations from the constructor: the lifecycle observer and the EventBus
        // subscriber.
        if (context instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) context).getLifecycle();
            lifecycle.removeObserver(this);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFollowEvent(FollowRequest followRequest) {
        // Ignored until bindData has stored a model with a profile, and for follows of anyone but
        // the shown author. Auto-expansion also needs EXPAND_RECOMMEND_USER_KEY true in the extra
        // info and autoExpandUserRec of 1 or 3. For example, with the flag set and
        // autoExpandUserRec 2, nothing expands, but the follow text is still dispatched.
        if (!PatchProxy.proxy(new Object[]{followRequest}, this, changeQuickRedirect, false, 8452).isSupported && complex != null && complex.getProfile() != null) {
            if (TextUtils.equals(followRequest.getUserId(), complex.getProfile().getUid())) {
                if (followRequest.getExtraInfo() != null && followRequest.getExtraInfo().getBoolean(DetailAuthorBar.EXPAND_RECOMMEND_USER_KEY)) {
                    if (autoExpandUserRec == 3 || autoExpandUserRec == 1) {
                        if (CollectionUtils.nullOrEmpty(recommendUsers)) {
                            authorBar.setProgressbarVisibility(View.VISIBLE);
                            loadRecommendUsers(true);
                        } else {
                            recommendUserLayout.expandWithSource("auto");
                            authorBar.setRecommendUsersExpanded(true);
                        }
                    }
                }
                // Runs for every follow of the shown author, whether or not the list expanded.
                String followStateText = FollowStateMapper.INSTANCE.toFollowStateText(followRequest.getFollowState());
                EventCenter.dispatch("follow_event", followStateText);
            }
        }
    }

    @Subscribe
    public void onFollowStateEvent(UnfollowRequest unfollowState) {
        // Same guards as onFollowEvent; an unfollow only reports its state text and never touches
        // the recommend list.
        if (!PatchProxy.proxy(new Object[]{unfollowState}, this, changeQuickRedirect, false, 8454).isSupported && complex != null && complex.getProfile() != null) {
            if (TextUtils.equals(unfollowState.getUserId(), complex.getProfile().getUid())) {
                String followStateText = FollowStateMapper.INSTANCE.toUnfollowStateText(unfollowState.getUnfollowState());
                EventCenter.dispatch("follow_event", followStateText);
            }
        }
    }

    /**
     * Implemented by the caller to react when the recommend layout expands or collapses through
     * its own actions.
     */
    public interface ExpandChangedListener {
        void onExpandChanged();
    }

    /**
     * The model and its profile must be non-null, since both are dereferenced without checks. The
     * method stores the model for the later handlers, fills an AuthorInfo for the author bar, then
     * renders the tags and the title.
     */
    public void bindData(Complex model, String source) {
        int selfFollowType = 2;
        if (!PatchProxy.proxy(new Object[]{model, source}, this, changeQuickRedirect, false, 8455).isSupported) {
            this.complex = model;
            this.source = source;
            autoExpandUserRec = model.getAuto_expand_user_rec();
            Profile profile = model.getProfile();
            DetailAuthorBar.AuthorInfo authorInfo = new DetailAuthorBar.AuthorInfo();
            authorInfo.title = profile.getUname();
            // Example: fans "120" and intro "hi" give detail_fans_count formatted with "120", then
            // " · hi". With no fans text the intro alone is used, even if it is empty.
            if (TextUtils.isEmpty(profile.getFans_num())) {
                authorInfo.subtitle = profile.getSelf_intro();
            } else {
                authorInfo.subtitle = context.getString(R.string.detail_fans_count, profile.getFans_num());
                if (!TextUtils.isEmpty(profile.getSelf_intro())) {
                    authorInfo.subtitle += " · " + profile.getSelf_intro();
                }
            }
            authorInfo.avatarUrl = profile.getAvatar();
            authorInfo.vip = profile.isValue_user();
            authorInfo.rights = profile.getRights();
            // 1 when the author is another user, 2 when the logged-in session user is the author.
            authorInfo.followType = !SessionManager.getInstance().isSelf(model.getProfile().getUid()) ? 1 : selfFollowType;
            authorInfo.followStatus = profile.getFollowstate();
            // view_count arrives as a string; a null or non-integer value such as "12k" makes
            // parseInt throw, and the count falls back to 0.
            try {
                authorInfo.viewCount = Integer.parseInt(model.getView_count());
            } catch (Throwable ignored) {
                authorInfo.viewCount = 0;
            }
            // Only the first user tag is shown; a null or empty tag list clears the name.
            if (profile.getUtags() != null && !profile.getUtags().isEmpty()) {
                authorInfo.tagName = profile.getUtags().get(0).getUt_name();
            } else {
                authorInfo.tagName = null;
            }
            authorInfo.userId = profile.getUid();
            authorBar.bind(authorInfo);
            renderTags();
            renderTitle();
        }
    }

    /**
     * 设置关注状态
     */
    public void setFocusStatus(boolean isFollowing) {
        if (!PatchProxy.proxy(new Object[]{new Byte(isFollowing ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8447).isSupported) {
            authorBar.setFocusStatus(isFollowing);
        }
    }

    private void renderTags() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8460).isSupported) {
            List<TagDetail> tagDetails = new ArrayList<>();
            // A selectedStatus of 1 puts a synthetic selected tag ahead of the post tags. For
            // example, a selected item with two post tags shows three tags, the selected one
            // first.
            if (complex.selectedStatus == 1) {
                tagDetails.add(TagStyleProvider.createSelectedTag());
            }
            if (complex.getPost_tags() != null) {
                tagDetails.addAll(complex.getPost_tags());
            }
            if (!tagDetails.isEmpty()) {
                this.tagView.setVisibility(View.VISIBLE);
                this.tagView.setTlist(tagDetails);
                // The style adapter is built from the same combined list that the tag view
                // displays.
                TagStyleProvider styleProvider = new TagStyleProvider(tagDetails);
                this.tagView.setStyleAdapter(styleProvider);
                // The click handler is set again on each render, so it always calls onTagClick on
                // this instance.
                tagView.setTagViewClick(tagDetail -> onTagClick(tagDetail));
            } else {
                this.tagView.setVisibility(View.GONE);
            }
        }
    }

    private void onTagClick(TagDetail tagDetail) {
        if (!PatchProxy.proxy(new Object[]{tagDetail}, this, changeQuickRedirect, false, 8456).isSupported) {
            openTag(tagDetail);
        }
    }

    private void openTag(TagDetail tagDetail) {
        if (!PatchProxy.proxy(new Object[]{tagDetail}, this, changeQuickRedirect, false, 8449).isSupported) {
            DetailType detailType = new DetailType();
            detailType.setSource("detail");
            detailType.setItem_id(complex.getItem_id());
            detailType.setType(complex.getType());
            ICircleService circleService = CMC.getService(ICircleService.class);
            // The entrance is recorded as "detail_top_tag" with this object before navigation
            // starts.
            EntranceManager.getInstance().setEntrance("detail_top_tag", this);
            // A non-empty event id wins and opens the event detail. Otherwise the circle tag opens
            // when the circle service exists; if neither applies, the click opens nothing.
            if (!TextUtils.isEmpty(tagDetail.getEvent_id())) {
                CMC.getService(IEventService.class).goEventDetail(context, tagDetail.getEvent_id());
            } else if (circleService != null) {
                circleService.goCircleTag(context, tagDetail.getTag_id(), tagDetail.getTag_name());
            }
        }
    }

    private void renderTitle() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8448).isSupported) {
            if (!TextUtils.isEmpty(complex.getTitle())) {
                this.titleView.setVisibility(View.VISIBLE);
                // The title is parsed as HTML, so markup in it is rendered rather than shown as
                // text.
                this.titleView.setText(Html.fromHtml(complex.getTitle()));
            } else {
                this.titleView.setVisibility(View.GONE);
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Does the same as setFocusStatus, forwarding the follow state straight to the author bar.
     */
    public void setFocusStatusFromUser(boolean isFollow) {
        if (!PatchProxy.proxy(new Object[]{new Byte(isFollow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8459).isSupported) {
            authorBar.setFocusStatus(isFollow);
        }
    }

    private void loadRecommendUsers(final boolean autoTrigger) {
        if (!PatchProxy.proxy(new Object[]{new Byte(autoTrigger ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8450).isSupported) {
            // A uid of 0 is treated as missing: show the toast, hide the spinner, log the item id,
            // and send no request.
            final long uid = complex.getUidLong();
            if (uid == 0L) {
                MyToast.show(context, context.getString(R.string.no_more_recommend_user));
                authorBar.setProgressbarVisibility(View.GONE);
                ErrorLogger.log("getRecommendUsers uid empty, item id : " + complex.getItem_id());
            } else {
                BCYUserApi bcyUserApi = BCYCaller.getService(BCYUserApi.class);
                // If the user API service is null, no request is made and the spinner keeps the
                // state the caller gave it.
                if (bcyUserApi != null) {
                    // Asks for recommendations of type 3 for the author's uid, from source "item",
                    // using the current session token.
                    SimpleParamsRequest simpleParamsRequest = SimpleParamsRequest.create()
                            .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                            .addParams("type", 3)
                            .addParams("uid", uid)
                            .addParams("source", "item");
                    BCYCaller.call(bcyUserApi.getRecommendUserList(simpleParamsRequest), new BCYDataCallback<List<RecommendUser>>() {
                        @Override
                        public void onDataResult(List<RecommendUser> data) {
                            handleRecommendUsers(data);
                        }

                        @Override
                        public void onDataError(BCYNetError error) {
                            if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 8446).isSupported) {
                                // A failed request shows the same toast as an empty result, hides
                                // the spinner and leaves the cache unchanged.
                                MyToast.show(context, context.getString(R.string.no_more_recommend_user));
                                authorBar.setProgressbarVisibility(View.GONE);
                            }
                        }

                        public void handleRecommendUsers(List<RecommendUser> result) {
                            if (!PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8445).isSupported) {
                                // The result replaces the cache even when it is empty or null, so
                                // the next toggle fetches again instead of expanding an empty
                                // list.
                                recommendUsers = result;
                                authorBar.setProgressbarVisibility(View.GONE);
                                if (CollectionUtils.notEmpty(recommendUsers)) {
                                    // The source label is "auto" when a follow event started the
                                    // load and "manual" when the author-bar toggle did.
                                    recommendUserLayout.addRecommendUsers(recommendUsers, true, complex.getUid(), autoTrigger ? "auto" : "manual");
                                    authorBar.setRecommendUsersExpanded(true);
                                } else {
                                    MyToast.show(context, context.getString(R.string.no_more_recommend_user));
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void setNextHandler(ITrackHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return this.nextHandler;
    }

    @Override
    public void handleTrackEvent(Event event) {
    }
}

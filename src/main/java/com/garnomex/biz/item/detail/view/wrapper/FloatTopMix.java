/*
 * Drives the header of an item detail page. bind fills the author bar, tag row, title and
 * audit-rejection notice from a Complex, and the class then reacts to user actions and posted
 * events. The recommended-user strip under the author bar expands from the bar's toggle, or by
 * itself after a follow of the shown author. The first time the strip is needed, the list is
 * loaded over the network and cached in recommendUsers. The constructor registers the instance
 * with the context's lifecycle and the default EventBus, and onDestroy removes both; follow events
 * only match after bind has set complex.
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
import com.garnomex.commonbiz.service.detail.IItemService;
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

import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FloatTopMix implements LifecycleObserver, ITrackHandler {

    public interface ExpandCallback {
        void onExpand();
    }

    /**
     * Next link in the tracking-handler chain, set from the constructor argument; authorBar and
     * recommendUserLayout are chained to this instance.
     */
    private ITrackHandler nextHandler;

    @Override
    public void setNextHandler(ITrackHandler iTrackHandler) {
        this.nextHandler = iTrackHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return this.nextHandler;
    }

    private DetailAuthorBar authorBar;

    private TextView titleView;

    private TagView tagView;

    private Context context;

    private View root;

    private View rejectContainer;

    private Complex complex;
    private String itemId;

    private RecommendUserLayout recommendUserLayout;

    /**
     * Cache of recommended users, empty until the first load; expand requests reuse it instead of
     * requesting again.
     */
    private List<RecommendUser> recommendUsers = new ArrayList<>();

    /**
     * Copied from the item in bind; only the values 1 and 3 allow the strip to expand by itself
     * after a follow.
     */
    private int autoExpandUserRec;

    public FloatTopMix(Context context, View root, ITrackHandler iTrackHandler, ExpandCallback callback) {
        this.root = root;
        this.context = context;
        // Only a context that is a LifecycleOwner delivers the ON_PAUSE, ON_RESUME and ON_DESTROY
        // callbacks below.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        authorBar = root.findViewById(R.id.author_bar);
        titleView = root.findViewById(R.id.float_title);
        tagView = root.findViewById(R.id.float_tags);
        rejectContainer = root.findViewById(R.id.item_reject_container);
        recommendUserLayout = root.findViewById(R.id.article_recommend_user_layout);
        recommendUserLayout.setNextHandler(this);
        // Both actions of the strip's listener run the same two steps: the owner's ExpandCallback,
        // then a "recommend_user_expand" broadcast with code 3 and no payload.
        recommendUserLayout.setExpandListener(new UserActionListener() {
            @Override
            public void onPrimaryAction() {
                callback.onExpand();
                EventDispatcher.getInstance().notifyListeners("recommend_user_expand", 3, null);
            }

            @Override
            public void onSecondaryAction() {
                callback.onExpand();
                EventDispatcher.getInstance().notifyListeners("recommend_user_expand", 3, null);
            }
        });
        authorBar.setNextHandler(this);
        authorBar.setOnAuthorBarClickListener(new DetailAuthorBar.OnAuthorBarClickListener() {
            @Override
            public void onAuthorBarClick() {
                EventCenter.dispatch("go_person");
            }

            @Override
            public void onExpandToggled(boolean isExpand) {
                // A true isExpand collapses the strip and marks the bar collapsed; false expands
                // it, loading users first when nothing is cached.
                if (isExpand) {
                    recommendUserLayout.collapseWithSource("manual");
                    authorBar.setRecommendUsersExpanded(false);
                } else {
                    // With an empty cache the expansion happens later, inside the load callback,
                    // labelled "manual".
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
        setNextHandler(iTrackHandler);
        // Paired with the unregister in onDestroy; the two @Subscribe methods receive posted
        // follow and unfollow requests.
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // The strip is told whether it is on screen, following the host's pause and resume.
        recommendUserLayout.setDisplaying(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        recommendUserLayout.setDisplaying(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().removeObserver(this);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFollowEvent(FollowRequest request) {
        // Only requests for this item's author count; events that arrive before bind find complex
        // null and are ignored.
        if (complex != null && complex.getProfile() != null
                && TextUtils.equals(request.getUserId(), complex.getProfile().getUid())) {
            // Auto-expansion needs the request extras to carry EXPAND_RECOMMEND_USER_KEY as true.
            // For example, a follow with autoExpandUserRec 2 only dispatches the follow_event
            // below.
            if (request.getExtraInfo() != null && request.getExtraInfo().getBoolean(DetailAuthorBar.EXPAND_RECOMMEND_USER_KEY)) {
                // expand the recommended users after a follow when the item allows it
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
            // Runs for every matching follow, whether or not the strip expanded, passing the
            // mapped follow state text.
            EventCenter.dispatch("follow_event", FollowStateMapper.INSTANCE.toFollowStateText(request.getFollowState()));
        }
    }

    @Subscribe
    public void onFollowStatusEvent(UnfollowRequest request) {
        if (complex != null && complex.getProfile() != null
                && TextUtils.equals(request.getUserId(), complex.getProfile().getUid())) {
            EventCenter.dispatch("follow_event", FollowStateMapper.INSTANCE.toUnfollowStateText(request.getUnfollowState()));
        }
    }

    public void bind(Complex complex, String itemId) {
        this.complex = complex;
        this.itemId = itemId;
        authorBar.setVisibility(View.VISIBLE);
        // complex and its profile are dereferenced without null checks here, so both must be
        // present.
        autoExpandUserRec = complex.getAuto_expand_user_rec();
        Profile profile = complex.getProfile();
        DetailAuthorBar.AuthorInfo authorInfo = new DetailAuthorBar.AuthorInfo();
        authorInfo.title = profile.getUname();
        // Subtitle example: fans "120" and intro "hi" give the detail_fans_count text for 120
        // followed by " · hi". With no fans count, the intro is used alone.
        if (TextUtils.isEmpty(profile.getFans_num())) {
            authorInfo.subtitle = profile.getSelf_intro();
        } else {
            authorInfo.subtitle = context.getString(R.string.detail_fans_count, profile.getFans_num());
            if (!TextUtils.isEmpty(profile.getSelf_intro())) {
                authorInfo.subtitle += " \u00b7 " + profile.getSelf_intro();
            }
        }
        authorInfo.avatarUrl = profile.getAvatar();
        authorInfo.vip = profile.isValue_user();
        authorInfo.rights = profile.getRights();
        // followType is 2 when the viewer is the author, otherwise 1.
        authorInfo.followType = SessionManager.getInstance().isSelf(complex.getProfile().getUid()) ? 2 : 1;
        authorInfo.followStatus = profile.getFollowstate();
        // A missing or non-numeric count falls back to 0; for example, "1.2k" makes parseInt throw
        // and shows 0.
        try {
            authorInfo.viewCount = Integer.parseInt(complex.getView_count());
        } catch (Throwable throwable) {
            authorInfo.viewCount = 0;
        }
        // Only the first user tag is shown; with no tags the name is cleared.
        if (profile.getUtags() != null && !profile.getUtags().isEmpty()) {
            authorInfo.tagName = profile.getUtags().get(0).getUt_name();
        } else {
            authorInfo.tagName = null;
        }
        authorInfo.userId = profile.getUid();
        authorBar.bind(authorInfo);
        renderTags();
        renderTitle();
        // The rejection notice shows only when the audit service does not approve the item's
        // visible level and the viewer is the item's uid.
        boolean reject = !CMC.getService(IItemService.class).isItemAuditApproved(complex.getVisibleLevel());
        rejectContainer.setVisibility(reject && SessionManager.getInstance().isSelf(complex.getUid()) ? View.VISIBLE : View.GONE);
    }

    /**
     * String form of the follow state; updateFocusState below passes a boolean instead.
     */
    public void updateFocusStatus(String followStatus) {
        authorBar.setFocusStatus(followStatus);
    }

    private void renderTags() {
        List<TagDetail> tlist = new ArrayList<>();
        // A selectedStatus of 1 puts a generated selected tag first, ahead of the post tags.
        if (complex.selectedStatus == 1) {
            tlist.add(TagStyleProvider.createSelectedTag());
        }
        if (complex.getPost_tags() != null) {
            tlist.addAll(complex.getPost_tags());
        }
        // The tag row is hidden when neither source adds a tag.
        if (!tlist.isEmpty()) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setTlist(tlist);
            tagView.setStyleAdapter(new TagStyleProvider(tlist));
            tagView.setTagViewClick(this::onTagClicked);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    private void onTagClicked(TagDetail tagDetail) {
        openTag(tagDetail);
    }

    private void openTag(TagDetail tagDetail) {
        DetailType detailType = new DetailType();
        detailType.setSource("detail");
        detailType.setItem_id(complex.getItem_id());
        detailType.setType(complex.getType());
        ICircleService serviceInterface = CMC.getService(ICircleService.class);
        // The entrance "detail_top_tag" is recorded before either navigation branch runs.
        EntranceManager.getInstance().setEntrance("detail_top_tag", this);
        // A tag with an event id opens the event page; otherwise the circle tag page opens, but
        // only if the circle service is available.
        if (!TextUtils.isEmpty(tagDetail.getEvent_id())) {
            CMC.getService(IEventService.class).goEventDetail(context, tagDetail.getEvent_id());
        } else if (serviceInterface != null) {
            serviceInterface.goCircleTag(context, tagDetail.getTag_id(), tagDetail.getTag_name());
        }
    }

    private void renderTitle() {
        if (!TextUtils.isEmpty(complex.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
            titleView.setText(Html.fromHtml(complex.getTitle()));
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public View getView() {
        return root;
    }

    public void updateFocusState(boolean focus) {
        authorBar.setFocusStatus(focus);
    }

    /**
     * isAuto only picks the source label, "auto" or "manual", that is handed to the strip when
     * results arrive.
     */
    private void loadRecommendUsers(boolean isAuto) {
        long uid = complex.getUidLong();
        // A zero author uid stops before any request: the progress bar is hidden and the
        // no-more-users toast is shown.
        if (uid == 0) {
            MyToast.show(context, context.getString(R.string.no_more_recommend_user));
            authorBar.setProgressbarVisibility(View.GONE);
            com.bytedance.article.common.monitor.stack.b.a("getRecommendUsers uid empty, item id : " + complex.getItem_id());
            return;
        }
        BCYUserApi bcyApi = BCYCaller.getService(BCYUserApi.class);
        if (bcyApi == null) {
            return;
        }
        // Requests type 3 recommendations for the author uid with source "item", authenticated by
        // the current session token.
        SimpleParamsRequest params = SimpleParamsRequest.create();
        params.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        params.addParams("type", 3);
        params.addParams("uid", uid);
        params.addParams("source", "item");
        BCYCaller.call(bcyApi.getRecommendUserList(params), new BCYDataCallback<List<RecommendUser>>() {
            @Override
            public void onDataResult(List<RecommendUser> result) {
                onRecommendUsers(result);
            }

            @Override
            public void onDataError(BCYNetError error) {
                // On error the progress bar is hidden and the same toast as an empty result is
                // shown; the cache keeps its previous content.
                MyToast.show(context, context.getString(R.string.no_more_recommend_user));
                authorBar.setProgressbarVisibility(View.GONE);
            }

            public void onRecommendUsers(List<RecommendUser> result) {
                // The result replaces the cache even when null or empty, so the next toggle sends
                // another request.
                recommendUsers = result;
                authorBar.setProgressbarVisibility(View.GONE);
                if (CollectionUtils.notEmpty(recommendUsers)) {
                    recommendUserLayout.addRecommendUsers(recommendUsers, true, complex.getUid(), isAuto ? "auto" : "manual");
                    authorBar.setRecommendUsersExpanded(true);
                } else {
                    MyToast.show(FloatTopMix.this.context, context.getString(R.string.no_more_recommend_user));
                }
            }
        });
    }

    @Override
    public void handleTrackEvent(Event event) {

    }
}

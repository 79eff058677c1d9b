/*
 * Builds the floating header of a detail page (author bar, title and tag row) from a Complex model
 * and handles the follow and recommended-user actions started from it. The constructor looks up
 * the child views, wires the listeners and registers with the host lifecycle; bindComplex then
 * fills every view and can be called again for a new item. The fields complex, autoExpandUserRec
 * and recommendUsers are shared between the binding code, the author-bar callbacks and the network
 * callback in loadRecommendUsers. A follow, or an expand toggle with no cached users, fetches
 * recommended users and expands the layout. Tracking events pass through this object to the
 * handler given at construction.
 */
package com.calvito.bcywebview.biz.detail.complex.holder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.base.bus.ActionBus;
import com.calvito.bcywebview.base.bus.Bus;
import com.calvito.bcywebview.biz.detail.DetailAuthorBar;
import com.calvito.bcywebview.biz.main.mainpage.feed.helper.FeedLikeHelper;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.Profile;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.event.service.EventService;
import com.garnomex.commonbiz.service.tag.TagService;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.commonbiz.widget.viewgroup.OnExpandListener;
import com.garnomex.commonbiz.widget.viewgroup.RecommendUserLayout;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.TrackHandler;
import com.garnomex.lib.base.track.TrackManager;
import com.garnomex.lib.base.track.entity.TagTrackEntity;
import com.garnomex.lib.base.track.report.EventReporter;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.article.common.monitor.log.MonitorLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.List;

public class FloatTopMix implements LifecycleObserver, TrackHandler {
    /**
     * Read by every PatchProxy.isSupport check below; whenever a check returns true, the call goes
     * to accessDispatch and the local body of that method is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;
    private Context context;
    private View rootView;
    private DetailAuthorBar authorBar;
    private TextView titleView;
    private TagView tagView;
    private RecommendUserLayout recommendUserLayout;
    private Complex complex;
    private String source;
    /**
     * Copied from the Complex in bindComplex; a value of 1 or 3 makes a successful follow open the
     * recommended-user list automatically.
     */
    private int autoExpandUserRec;
    /**
     * Empty until a load returns; the result replaces the list, and while it stays empty both the
     * follow path and the expand toggle trigger a new request.
     */
    private List<RecommendUser> recommendUsers = new ArrayList<>();
    private TrackHandler nextHandler;
    /**
     * The actionListener argument is only accepted here and is not stored.
     */
    public FloatTopMix(Context context, View rootView, TrackHandler nextHandler, OnActionListener actionListener) {
        this.rootView = rootView;
        this.context = context;

        // Registers for pause, resume and destroy only when the context is a LifecycleOwner; any
        // other context gets none of those callbacks.
        if (this.context instanceof LifecycleOwner) {
            ((LifecycleOwner) this.context).getLifecycle().a(this);
        }

        authorBar = rootView.findViewById(R.id.author_bar);
        titleView = rootView.findViewById(R.id.float_title);
        tagView = rootView.findViewById(R.id.float_tags);

        recommendUserLayout = rootView.findViewById(R.id.article_recommend_user_layout);
        // Chains tracking events from the recommendation layout through this object, which hands
        // them on to nextHandler.
        recommendUserLayout.setNextHandler(this);
        recommendUserLayout.setExpandListener(new OnExpandListener() {
            @Override
            public void onExpand() {
                // onExpand and onCollapse post the same "recommend_user_expand" action with the
                // same arguments, so listeners on the bus get no hint of the direction.
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1576, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1576, new Class[0], Void.TYPE);
                    return;
                }
                EventService.prepare();
                ActionBus.getInstance().post("recommend_user_expand", 3, null);
            }

            @Override
            public void onCollapse() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1577, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1577, new Class[0], Void.TYPE);
                    return;
                }
                EventService.prepare();
                ActionBus.getInstance().post("recommend_user_expand", 3, null);
            }
        });

        authorBar.setOnAuthorBarClickListener(new DetailAuthorBar.AuthorBarClickListener() {
            @Override
            public void onFollowClick() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1578, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1578, new Class[0], Void.TYPE);
                    return;
                }
                Bus.getInstance().post(129);
            }

            @Override
            public void onUnfollowConfirmed(boolean showNewTip) {
                // The boolean is wrapped as a Byte (1 or 0) for the PatchProxy argument array,
                // while the declared parameter type stays Boolean.TYPE.
                if (PatchProxy.isSupport(new Object[]{new Byte(showNewTip ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1579, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Byte(showNewTip ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1579, new Class[]{Boolean.TYPE}, Void.TYPE);
                    return;
                }
                // Maps the flag to the request action: true gives "unfollow", false gives
                // "dofollow"; isUnfollow then mirrors the flag, so true leads to event 104 and
                // false to the follow-success path.
                final String action = showNewTip ? "unfollow" : "dofollow";
                final boolean isUnfollow = !action.equals("dofollow");
                // Without a bound complex and profile there is no uid to send, so the click does
                // nothing.
                if (FloatTopMix.this.complex == null || FloatTopMix.this.complex.getProfile() == null) {
                    return;
                }
                String uid = FloatTopMix.this.complex.getProfile().getUid();
                FeedLikeHelper.doFollow(FloatTopMix.this.context, action, uid, new FeedLikeHelper.FollowSuccess() {
                    @Override
                    public void onSuccess(String resultType) {
                        if (PatchProxy.isSupport(new Object[]{resultType}, this, quickRedirect, false, 1581, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{resultType}, this, quickRedirect, false, 1581, new Class[]{String.class}, Void.TYPE);
                            return;
                        }
                        try {
                            if (isUnfollow) {
                                Bus.getInstance().post(104);
                            } else {
                                // Only after a successful follow, and only when autoExpandUserRec
                                // is 1 or 3, is the recommendation list shown; it is fetched first
                                // with the progress bar visible if nothing is cached, otherwise
                                // the cached users are expanded with source "auto".
                                if (FloatTopMix.this.autoExpandUserRec == 3 || FloatTopMix.this.autoExpandUserRec == 1) {
                                    if (CollectionUtils.isEmpty(FloatTopMix.this.recommendUsers)) {
                                        authorBar.setProgressBarVisiBility(View.VISIBLE);
                                        loadRecommendUsers(true);
                                    } else {
                                        authorBar.setRecommendUsersExpanded(true);
                                        recommendUserLayout.expand("auto");
                                    }
                                }
                                Bus.getInstance().post(103);
                                MyToast.show(FloatTopMix.this.context, FloatTopMix.this.context.getString(R.string.focus_succ));
                            }

                        } catch (Exception e) {
                            // Any exception thrown while updating the views or posting events is
                            // printed and swallowed, so the follow result is not reported again.
                            e.printStackTrace();
                        }
                    }
                }, FloatTopMix.this);
            }

            @Override
            public void onRecommendToggled(boolean expanded) {
                if (PatchProxy.isSupport(new Object[]{new Byte(expanded ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1580, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Byte(expanded ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1580, new Class[]{Boolean.TYPE}, Void.TYPE);
                    return;
                }
                // Expanding with no cached users starts a "manual" load and leaves the expanded
                // state to the load callback; every other case changes the layout at once and
                // syncs the author bar to the requested state.
                if (expanded && CollectionUtils.isEmpty(FloatTopMix.this.recommendUsers)) {
                    authorBar.setProgressBarVisiBility(View.VISIBLE);
                    loadRecommendUsers(false);
                } else {
                    if (expanded) {
                        recommendUserLayout.expand("manual");
                    } else {
                        recommendUserLayout.collapse("manual");
                    }
                    authorBar.setRecommendUsersExpanded(expanded);
                }
            }
        });

        setNextHandler(nextHandler);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1565, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1565, new Class[0], Void.TYPE);
            return;
        }
        // Tells the layout whether the page is on screen; onResume sets it back to true.
        recommendUserLayout.setDisplaying(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1566, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1566, new Class[0], Void.TYPE);
            return;
        }
        recommendUserLayout.setDisplaying(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1567, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1567, new Class[0], Void.TYPE);
            return;
        }
        // Removes this observer through the lifecycle's b method, matching the a call made in the
        // constructor.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().b(this);
        }
    }

    /**
     * Both complex and its profile are dereferenced without null checks, so callers must pass a
     * complete item. The title and tags are bound last because bindTags and bindTitle read the
     * complex field set here.
     */
    public void bindComplex(Complex complex, String source) {
        if (PatchProxy.isSupport(new Object[]{complex, source}, this, quickRedirect, false, 1568, new Class[]{Complex.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{complex, source}, this, quickRedirect, false, 1568, new Class[]{Complex.class, String.class}, Void.TYPE);
            return;
        }
        this.complex = complex;
        this.source = source;
        authorBar.setVisibility(View.VISIBLE);
        autoExpandUserRec = complex.getAuto_expand_user_rec();
        Profile profile = complex.getProfile();
        DetailAuthorBar.AuthorBarData data = new DetailAuthorBar.AuthorBarData();

        data.userName = profile.getUname();

        // With no fan count the intro is only the self intro; otherwise it is the formatted
        // fan-count string, followed by " · " and the self intro when that is not empty.
        if (TextUtils.isEmpty(profile.getFans_num())) {
            data.intro = profile.getSelf_intro();
        } else {

            data.intro = context.getString(R.string.detail_fans_count, profile.getFans_num());
            if (!TextUtils.isEmpty(profile.getSelf_intro())) {
                data.intro += " · " + profile.getSelf_intro();
            }
        }
        data.avatar = profile.getAvatar();
        data.isValueUser = profile.isValue_user();
        data.rights = profile.getRights();
        // 1 for another user's work, 2 for the current user's own work
        data.userType = SessionManager.getInstance().isSelf(complex.getProfile().getUid()) ? 2 : 1;
        // Any follow state other than exactly "unfollow" counts as followed.
        data.isFollowed = !profile.getFollowstate().equals("unfollow");

        try {
            // A view count that cannot be parsed (null, empty or non-numeric, e.g. "1.2k") falls
            // back to 0 rather than failing the bind.
            data.viewCount = Integer.parseInt(complex.getView_count());
        } catch (Throwable t) {
            data.viewCount = 0;
        }

        // Only the first user tag is shown; a null or empty tag list clears the tag name.
        if (profile.getUtags() != null && !profile.getUtags().isEmpty()) {
            data.tagName = profile.getUtags().get(0).getUt_name();
        } else {
            data.tagName = null;
        }

        // Records the follow state at bind time next to the live isFollowed value.
        data.originalFollowed = data.isFollowed;
        authorBar.bindData(data);

        bindTags();

        bindTitle();
    }

    /**
     * Unlike setAuthorFocused, this also disables expanding the author bar while focused and
     * enables it again when unfocused.
     */
    public void setFocusState(boolean focused) {
        if (PatchProxy.isSupport(new Object[]{new Byte(focused ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1569, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(focused ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1569, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        authorBar.setFocused(focused);
        authorBar.setExpandDisabled(focused);
    }

    private void bindTags() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1570, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1570, new Class[0], Void.TYPE);
            return;
        }
        // The row is hidden whenever post_tags is null, even if the item has a work name.
        if (complex.getPost_tags() != null) {

            tagView.setVisibility(View.VISIBLE);
            List<TagDetail> tagDetails = new ArrayList<>();

            // A non-empty work name becomes the first tag, built from the wid and the work name
            // (the name is used for both text fields), followed by all post tags in their given
            // order.
            if (!TextUtils.isEmpty(complex.getWork())) {
                tagDetails.add(new TagDetail(complex.getWid(), complex.getWork(), complex.getWork()));
            }
            tagDetails.addAll(complex.getPost_tags());
            tagView.setTlist(tagDetails);
            tagView.setTagViewClick(this::onTagClick);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Used as the click callback for the tag view; it only forwards to handleTagClick.
     */
    final void onTagClick(TagDetail tagDetail) {
        handleTagClick(tagDetail);
    }

    private void handleTagClick(TagDetail _tag) {
        if (PatchProxy.isSupport(new Object[]{_tag}, this, quickRedirect, false, 1571, new Class[]{TagDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{_tag}, this, quickRedirect, false, 1571, new Class[]{TagDetail.class}, Void.TYPE);
            return;
        }
        // This DetailType is filled from the complex but is not passed to any call below.
        DetailType mDetailType = new DetailType();
        mDetailType.setSource("detail");
        mDetailType.setItem_id(complex.getItem_id());
        mDetailType.setType(complex.getType());
        TagService tagService = CMC.getService(TagService.class);
        // Marks the "detail_top_tag" tracking point with this handler before any page is opened.
        TrackManager.getInstance().mark("detail_top_tag", this);
        // Tags are routed by priority: a tag with both work and wid opens the work page when the
        // tag service exists; otherwise a non-empty event id opens the event; otherwise the tag
        // opens by name. Example: a work tag seen while TagService is missing skips the first
        // branch and, without an event id, also skips the last branch, so the click only marks
        // tracking.
        if (!TextUtils.isEmpty(_tag.getWork()) && !TextUtils.isEmpty(_tag.getWid()) && tagService != null) {
            tagService.openWork(context, _tag.getWid(), _tag.getWork());

            EventReporter.report(TagTrackEntity.create().setId(_tag.getWid()).setName(_tag.getWork()).setType("work"));
        } else if (!TextUtils.isEmpty(_tag.getEvent_id())) {
            CMC.getService(EventService.class)
                    .openEvent(context, _tag.getEvent_id());
        } else if (tagService != null) {
            // Opens by tag name with an empty first argument, while the tracking report still
            // carries the tag id.
            tagService.openTag(context,"", _tag.getTag_name());

            EventReporter.report(TagTrackEntity.create().setId(_tag.getTag_id()).setName(_tag.getTag_name()).setType("tag"));
        }
    }

    private void bindTitle() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1572, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1572, new Class[0], Void.TYPE);
            return;
        }
        if (!TextUtils.isEmpty(complex.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            // The title is parsed as HTML, so markup in it is rendered and not shown as text.
            titleView.setText(Html.fromHtml(complex.getTitle()));
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public View getView() {
        return rootView;
    }

    public void setAuthorFocused(boolean authorFocused) {
        if (PatchProxy.isSupport(new Object[]{new Byte(authorFocused ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1573, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(authorFocused ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1573, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Only changes the focus display; see setFocusState for the variant that also locks
        // expanding.
        authorBar.setFocused(authorFocused);
    }

    private void loadRecommendUsers(final boolean autoExpand) {
        if (PatchProxy.isSupport(new Object[]{new Byte(autoExpand ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1574, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(autoExpand ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 1574, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // A uid of 0 means the item has no usable author id, so no request is made: the user sees
        // the "no more" toast, the spinner is hidden, the bar is collapsed and a monitor log names
        // the item id.
        final long preMUserID = complex.getUidLong();
        if (preMUserID == 0) {
            MyToast.show(context, context.getString(R.string.no_more_recommend_user));
            authorBar.setProgressBarVisiBility(View.GONE);
            authorBar.setRecommendUsersExpanded(false);
            MonitorLog.report("getRecommendUsers uid empty, item id : " + complex.getItem_id());
            return;
        }
        BCYUserApi service = BCYCaller.getService(BCYUserApi.class);
        // Returns without a request or any UI change when the API service is not available.
        if (service == null) {
            return;
        }
        // Requests recommended users for the item author with type 3 and source "item", sending
        // the current session token.
        BCYCaller.call(service.getRecommendUserList(SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                        .addParams("type", 3).addParams("uid", preMUserID).addParams("source", "item")),
                new BCYDataCallback<List<RecommendUser>>() {
                    @Override
                    public void onDataResult(List<RecommendUser> result) {
                        if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 1582, new Class[]{List.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 1582, new Class[]{List.class}, Void.TYPE);
                            return;
                        }
                        // The result is cached before the empty check, so an empty reply is stored
                        // and the next follow or expand requests again.
                        recommendUsers = result;
                        authorBar.setProgressBarVisiBility(View.GONE);
                        if (CollectionUtils.isNotEmpty(recommendUsers)) {
                            // Binds and expands the list with "auto" for follow-triggered loads
                            // and "manual" for loads started by the toggle.
                            recommendUserLayout.bindUsers(recommendUsers, true, complex.getUid(), autoExpand ?
                                    "auto" : "manual");
                            authorBar.setRecommendUsersExpanded(true);
                        } else {
                            MyToast.show(context, context.getString(R.string.no_more_recommend_user));
                            authorBar.setRecommendUsersExpanded(false);
                        }
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 1583, new Class[]{BCYNetError.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 1583, new Class[]{BCYNetError.class}, Void.TYPE);
                            return;
                        }
                        // A network error ends the same way as an empty reply: toast, spinner
                        // hidden and the bar collapsed.
                        MyToast.show(context, context.getString(R.string.no_more_recommend_user));
                        authorBar.setProgressBarVisiBility(View.GONE);
                        authorBar.setRecommendUsersExpanded(false);
                    }
                });
    }

    @Override
    public void setNextHandler(TrackHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public TrackHandler getNextHandler() {
        return nextHandler;
    }

    /**
     * Events are not handled here; the chain onward is reached through getNextHandler.
     */
    @Override
    public void handleTrackEvent(Event event) {
    }

    public interface OnActionListener {
        void onAction();
    }
}

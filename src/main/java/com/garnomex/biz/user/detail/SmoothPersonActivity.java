/*
 * Shows one user's profile page. It loads the user's details by uid, fills the header, follow
 * buttons, intro, counters and role tags, and hosts a posts feed and a likes feed in a tabbed
 * ViewPager under a collapsing app bar. onCreate runs its init steps in a fixed order, and the
 * detail reply then drives updateUserInfo, the inline recommended-user lane and the id-card
 * fragment. Following goes through doFollow: the server reply switches among three follow states,
 * which also become the activity result, and may open a recommendation popup or the inline lane,
 * depending on the server's auto-expand value. The more menu handles sharing, blocking, reporting
 * and id-card images, and avatar and banner changes go from the photo picker through cropping to
 * upload.
 */
package com.garnomex.biz.user.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.ProfileObject;
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.base.applog.logobject.follow.FollowGuideObject;
import com.calvito.bcywebview.base.applog.logobject.recommend.BanRecObject;
import com.calvito.bcywebview.base.applog.logobject.recommend.RecommendChannelSwitchObject;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.garnomex.commonbiz.settings.BcySettings;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.calvito.bcywebview.base.view.tab.BcyTabItem;
import com.calvito.bcywebview.base.view.tab.BcyTabLayout;
import com.calvito.bcywebview.biz.ask.AskActivity;
import com.calvito.bcywebview.biz.main.mainpage.feed.helper.FeedLikeHelper;
import com.calvito.bcywebview.biz.main.mineinfo.AddFriendsActivity;
import com.calvito.bcywebview.biz.main.mineinfo.stat.BaseImageFragment;
import com.calvito.bcywebview.biz.main.mineinfo.stat.StatsImageBuilder;
import com.calvito.bcywebview.biz.main.mineinfo.stat.UserStatsFragment;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.biz.privatemessage.EditPrivateMessageActivity;
import com.calvito.bcywebview.biz.recommend.usersheet.RecommendUserSheet;
import com.calvito.bcywebview.biz.report.UserReportActivity;
import com.calvito.bcywebview.biz.share.block.BlockHelper;
import com.calvito.bcywebview.biz.share.content.ShareParamFactory;
import com.calvito.bcywebview.biz.user.ImageUploader;
import com.calvito.bcywebview.utils.http.NetUtils;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.detailnew.view.UserFeedFragment;
import com.garnomex.biz.user.follow.FansActivity;
import com.garnomex.biz.user.follow.FollowingActivity;
import com.garnomex.biz.user.net.UserRequests;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.dialog.AvatarPreviewDialog;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.commonbiz.menu.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.model.PrivateMessage;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.model.Stat;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.model.Utags;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.base.ShareCallback;
import com.garnomex.commonbiz.share.base.ShareError;
import com.garnomex.commonbiz.share.base.ShareResult;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.commonbiz.widget.text.ExpandedTextView;
import com.garnomex.commonbiz.widget.text.FocusButton;
import com.garnomex.commonbiz.widget.viewgroup.RecommendUserLayout;
import com.garnomex.commonbiz.widget.viewgroup.UserActionListener;
import com.garnomex.commonbiz.util.BitmapUtil;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.XImageBitmapListener;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.article.common.monitor.stack.ErrorLogger;
import com.alvabex.touchtileimageview.TransitionViewProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick serves every header button, dispatching on
 * the view id. It implements BaseWatcher so that onEventHappen receives broadcasts while the page
 * is resumed. It is also the next track handler for both feeds and the recommend lane, so their
 * events pass through handleTrackEvent here.
 */
public class SmoothPersonActivity extends BaseActivity implements View.OnClickListener, BaseWatcher {
    /**
     * Static redirect slot that every PatchProxy guard in this class passes in; it is never
     * assigned in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Extra key under which start and startForResult store the uid; initArgs reads the same
     * literal.
     */
    public static final String KEY_UID = "uid";
    /**
     * The three follow-state strings equal the literals compared in showFollowGuide and
     * updateUserInfo, and the values the showXState methods put into the valueone result extra.
     */
    public static final String FOLLOW_STATE_UNFOLLOW = "unfollow";
    public static final String FOLLOW_STATE_FOLLOWED = "havafollow";
    public static final String FOLLOW_STATE_EACH = "eachfollow";
    public static final String KEY_RECOMMEND_CHANNEL = "recommend_channel";
    public static final String KEY_CHANNEL_INFO = "channel_info";
    /**
     * Request codes equal to the literals used in this class: 1 for the avatar picker, 2 for the
     * edit-profile page and 3 for the background picker. onActivityResult switches on the same
     * numbers.
     */
    public static final int REQUEST_AVATAR = 1;
    public static final int REQUEST_EDIT_PROFILE = 2;
    public static final int REQUEST_BACKGROUND = 3;
    /**
     * Values that updateUserInfo compares against getSex: 0 selects the girl icon, 1 the boy icon,
     * and any other value hides the gender view.
     */
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 0;
    /**
     * Top margin in dp that the name/gender row gets while the inline recommend lane is open.
     * toggleRecommendUsers converts it with dip2px and resets it to 0 on collapse.
     */
    public static final int RECOMMEND_TOP_MARGIN_DP = 17;
    /** auto_expand_user_rec: 0 shows neither, 1 both, 2 only the popup, 3 only the inline lane (the detail pages open the lane for 1 and 3). */
    public static final int EXPAND_NONE = 0;
    /**
     * tryShowRecommend returns early on EXPAND_NONE and EXPAND_INLINE_ONLY, so the popup can open
     * for 1, 2 and any other value. toggleRecommendUsers returns early on EXPAND_NONE and
     * EXPAND_POPUP_ONLY, so the lane can open for 1, 3 and any other value.
     */
    public static final int EXPAND_POPUP_ONLY = 2;
    public static final int EXPAND_INLINE_ONLY = 3;
    /**
     * Copied from the arg_charts_cycle extra in initArgs; chartsType below comes from
     * arg_charts_type in the same place.
     */
    protected String chartsCycle;
    private View progressView;
    /**
     * Built in initArgs and shown around avatar and banner uploads; dismissUploadingDialog closes
     * it on every upload reply.
     */
    private LoadingDialog uploadingDialog;
    /**
     * Wraps the base progress view. initProgressbar puts it in the loading state, a failed detail
     * request puts it in the error state, and only onEventHappen with action 150 switches it to
     * content.
     */
    private LoadingHelper loadingController;
    /**
     * Spinner that replaces the fold arrow while recommended users load; setRecommendLoading keeps
     * the two mutually exclusive.
     */
    private View recommendProgress;
    private ViewPager viewPager;
    private BcyTabLayout tabLayout;
    private TextView fansCountText;
    private TextView followingCountText;
    private TextView likeCountText;
    private TextView circleCountText;
    private AppBarLayout appBarLayout;
    private AvatarView avatarView;
    private ImageView nameplateView;
    private ImageView genderView;
    private TextView nameText;
    private TagView roleTagView;
    private TextView followButton;
    private TextView editProfileButton;
    private TextView eachFollowButton;
    private TextView followedButton;
    private ImageView homeButton;
    private View leftBlock;
    private TextView titleText;
    /**
     * Titles for the two pager pages, indexed like fragments: post at 0, like at 1.
     */
    private String[] tabTitles;
    /**
     * Created on the first showRecommendPopup and reused afterwards. While it is showing, doFollow
     * ignores every call.
     */
    private RecommendUserSheet recommendPopup;
    /**
     * Set when showFollowGuide opens the guide; follow replies later mark it followed or not.
     */
    private GuideFollowDialog followGuideDialog;
    /**
     * Created once by initIdCard: UserStatsFragment for the signed-in user's own page,
     * PersonStatFragment otherwise. Its runtime type decides the preview width and which share
     * parameters shareBitmap builds.
     */
    private BaseImageFragment idCardFragment;
    /**
     * Image view inside the preview ViewStub; it is inflated on the first preview and kept for
     * later ones.
     */
    private BcyImageView idCardPreview;
    /**
     * Wall-clock time of the last onResume; onPause subtracts it to report the stay time.
     */
    private long resumeTime;
    private TextView topFollowButton;
    private ImageView privateMessageButton;
    private ImageView moreButton;
    private View actionBarBackground;
    private BcyImageView bannerView;
    private FocusButton hookupButton;
    private RecommendUserLayout recommendUserLayout;
    private ImageView foldRecommendButton;
    private View nameGenderLayout;
    private TextView changeBannerHint;
    private View noRolesView;
    private View circleRedDot;
    private TextView postButton;
    private LinearLayout followsLayout;
    private LinearLayout fansLayout;
    private RelativeLayout circlesLayout;
    private ExpandedTextView introText;
    private TextView addressText;
    /**
     * Formatted answer count, set by updateUserInfo for other users' pages and blanked when it
     * formats to exactly "0".
     */
    private String answerCount;
    /**
     * Entry source, taken from the valuetwo extra with source_page as fallback; handleTrackEvent
     * and several log objects attach it.
     */
    private String sourcePage;
    /**
     * Null until the detail request succeeds. onClick and showMorePanel return early while it is
     * null, and many methods read it unchecked, so those must run only after a load.
     */
    private UserDetail userDetail;
    /**
     * True while the inline recommend lane is visible. An empty or failed recommend load resets it
     * to false.
     */
    private boolean recommendExpanded;
    /**
     * Server value from getRecommendChannel, compared with the EXPAND constants. It is 0 until
     * details load, so before then neither the popup nor the lane opens.
     */
    private int autoExpandUserRec;
    /**
     * Last value passed to updateFoldArrow; toggleRecommendUsers uses it to pick grey arrows when
     * following and pink ones otherwise.
     */
    private boolean isFollowing;
    private UserFeedFragment postFragment;
    private UserFeedFragment likeFragment;
    protected String chartsType;
    /**
     * Profile owner's id, taken from the uid extra in initArgs when still empty. It must parse as
     * a long for the detail and recommend requests.
     */
    public String uid = "";
    /**
     * True in the unfollow state. onAppBarOffsetChanged uses it to show the compact follow button
     * once the header is fully collapsed.
     */
    public boolean canFollow = false;
    /**
     * False only while the app bar is fully collapsed; the showXState methods touch the top follow
     * button only in that case.
     */
    public boolean appBarExpanded = true;
    /**
     * Pages for the pager adapter in tab-title order: postFragment at index 0, likeFragment at
     * index 1.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Cache of the last recommendation result. loadRecommendUsers replaces it wholesale, and the
     * checks around it allow for null.
     */
    private List<RecommendUser> recommendUsers = new ArrayList<>();
    /**
     * Feed index at which showFollowGuide opens the follow guide.
     */
    private int followGuidePosition = 9;
    /**
     * Cleared after the guide has been shown or the user follows, so the guide opens at most once
     * per page instance.
     */
    private boolean followGuideEnabled = true;

    /**
     * Opens a profile for uid. The bundle's extras are added after the uid, so a uid key inside
     * the bundle replaces it. Keys read from the extras include key_person_tab, valuetwo,
     * source_page and the two charts arguments.
     */
    public static void start(Context context, String uid, @Nullable Bundle bundle) {
        // When PatchProxy.isSupport reports a redirect registered under this method's index, the
        // arguments go to accessDispatch and the body below is skipped. Every method here that
        // opens with this pair behaves the same way.
        if (PatchProxy.isSupport(new Object[]{context, uid, bundle}, null, changeQuickRedirect, true, 8374, new Class[]{Context.class, String.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uid, bundle}, null, changeQuickRedirect, true, 8374, new Class[]{Context.class, String.class, Bundle.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, SmoothPersonActivity.class);
        intent.putExtra("uid", uid);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the profile for a result. Every showXState call sets RESULT_OK with a valueone extra
     * holding the latest follow state, so the caller gets the last state reached.
     */
    public static void startForResult(Activity activity, String uid, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, uid, new Integer(requestCode)}, null, changeQuickRedirect, true, 8375, new Class[]{Activity.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, uid, new Integer(requestCode)}, null, changeQuickRedirect, true, 8375, new Class[]{Activity.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, SmoothPersonActivity.class);
        intent.putExtra("uid", uid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8376, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8376, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
    }

    /**
     * The init order matters. initArgs fills uid before initFragments puts it into the feed
     * arguments, and initProgressbar creates loadingController before initData can report an error
     * to it. initUi finds viewPager and tabLayout before initViewPager uses them, and initAction
     * attaches listeners to views that initUi found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8377, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8377, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_user_smooth_person);
        initArgs();
        initFragments();
        initProgressbar();
        initUi();
        initViewPager();
        initAction();
        initData();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8378, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8378, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Registered under this class as key so onEventHappen receives broadcasts only between
        // onResume and onPause, which removes it.
        BaseObserver.getInstance().addWatcher(SmoothPersonActivity.class, this);
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8379, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8379, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        BaseObserver.getInstance().removeWatcher(SmoothPersonActivity.class);
        // Logs stay_profile with the time since the last onResume, tagged self or other by
        // comparing uid with the signed-in user. Example: resumed at 10 000 ms and paused at 25
        // 000 ms gives a stay_time of 15 000.
        ProfileObject object = new ProfileObject(SessionManager.getInstance().isSelf(uid) ? "self" : "other");
        long duration = (System.currentTimeMillis() - resumeTime);
        EventLogger.log(this, Event.create("stay_profile")
                .addParams("stay_time", duration)
                .addLogObj(object));
    }

    /**
     * Writes nothing into outState and does not call super, so no view or fragment state is saved
     * from here. The missing-super lint check is suppressed for that reason.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Builds two UserFeedFragment pages that differ only in the filter argument, post or like.
     * Both send track events to this activity and report scroll frames to an FPS listener. Only
     * the post feed reports item indexes, which drive showFollowGuide.
     */
    private void initFragments() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8380, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8380, new Class[0], Void.TYPE);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("filter", "post");

        Bundle bundle1 = new Bundle();
        bundle1.putString("uid", uid);
        bundle1.putString("filter", "like");

        postFragment = new UserFeedFragment();
        postFragment.setNextHandler(this);
        postFragment.setScrollListener(new FpsPageScrollListener(this));
        postFragment.setArguments(bundle);
        postFragment.setIndexCallback(this::showFollowGuide);
        likeFragment = new UserFeedFragment();
        likeFragment.setNextHandler(this);
        likeFragment.setScrollListener(new FpsPageScrollListener(this));
        likeFragment.setArguments(bundle1);
        fragments.add(postFragment);
        fragments.add(likeFragment);
    }

    void showFollowGuide(int pos) {
        // The guide is gated by a settings value; any value other than 1 turns it off.
        if (!(BcySettings.get(SettingsInterface.class).getProfileFeedShowFollow() == 1)) {
            return;
        }
        // Opens only when the index equals followGuidePosition, the guide has not been shown yet,
        // details are loaded, the state is unfollow and the page is not the signed-in user's.
        // Example: with the default position 9, index 8 does nothing and index 9 opens the guide
        // once.
        if (pos == followGuidePosition && followGuideEnabled && userDetail != null &&
                StringUtils2.isEqual(userDetail.getFollowstate(), "unfollow") &&
                !SessionManager.getInstance().isSelf(userDetail.getUid())) {
            followGuideDialog = new GuideFollowDialog(this);
            followGuideDialog.setAvatarUrl(userDetail.getAvatar())
                    .setName(userDetail.getUname())
                    .setTip(getResources().getString(R.string.strengthen_follow_tip))
                    .setFollowClickListener(this::onFollowGuideClick)
                    .setAvatarVerified(userDetail.isValue_user())
                    .show();
            // The builder chain ends in show(), so the pendant rights are applied to the dialog
            // after it is already on screen.
            followGuideDialog.setRights(userDetail.getRights());
            FollowGuideObject object = new FollowGuideObject();
            object.setCurrent_page("user_profile");
            object.setFollow_type("user");
            object.setAuthod_id(uid);
            EventLogger.log(this, Event.create("follow_guide").addLogObj(object));
            // Disarmed so that later index reports, including index 9 again after scrolling back,
            // never reopen the guide.
            followGuideEnabled = false;
        }
    }

    /**
     * Follows with isFromTop true and isNeedExpand false, which tags the track event with position
     * follow_guide and opens no recommendation after success. The guide is dismissed 300 ms later
     * through the decor view rather than at once.
     */
    void onFollowGuideClick(View view) {
        doFollow("dofollow", true, false);
        if (getWindow().getDecorView() != null) {
            getWindow().getDecorView().postDelayed(this::dismissFollowGuide, 300);
        }
    }

    /**
     * Assumes followGuideDialog is set; this is only posted from the guide's own follow listener.
     */
    void dismissFollowGuide() {
        followGuideDialog.dismiss();
    }

    private void initViewPager() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8381, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8381, new Class[0], Void.TYPE);
            return;
        }
        // Limit 2 covers the only other page, so both feeds stay alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            public static ChangeQuickRedirect redirectPatch;

            @Override
            public Fragment getItem(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, redirectPatch, false, 8443, new Class[]{Integer.TYPE}, Fragment.class)) {
                    return (Fragment) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, redirectPatch, false, 8443, new Class[]{Integer.TYPE}, Fragment.class);
                }
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 8444, new Class[0], Integer.TYPE)) {
                    return ((Integer) PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 8444, new Class[0], Integer.TYPE)).intValue();
                }
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, redirectPatch, false, 8445, new Class[]{Integer.TYPE}, CharSequence.class)) {
                    return (CharSequence) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, redirectPatch, false, 8445, new Class[]{Integer.TYPE}, CharSequence.class);
                }
                return tabTitles[position];
            }
        });
        // The likes tab at index 1 gets a lock icon when isLikeLocked is true.
        if (isLikeLocked())
            tabLayout.setItemIcon(1, BcyTabItem.ITEM_ICON.LOCK);
        tabLayout.setupWithViewPager(viewPager, 1);
        // Opens the tab named by the key_person_tab extra, defaulting to 0, the posts feed.
        Bundle bundle = getIntent().getExtras();
        int tabToJump = 0;
        if (bundle != null) {
            tabToJump = bundle.getInt("key_person_tab", 0);
        }
        viewPager.setCurrentItem(tabToJump);
    }

    /**
     * Shows the loading state at once. A retry shows it again and reruns initData, the same path
     * as the first load.
     */
    @Override
    public void initProgressbar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8382, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8382, new Class[0], Void.TYPE);
            return;
        }
        progressView = findViewById(R.id.base_progressbar);
        loadingController = new LoadingHelper(progressView);
        loadingController.setOnRetryListener(new LoadingHelper.RetryListener() {
            public static ChangeQuickRedirect redirectPatch;

            @Override
            public void onRetry(int errorType) {
                if (PatchProxy.isSupport(new Object[]{new Integer(errorType)}, this, redirectPatch, false, 8464, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(errorType)}, this, redirectPatch, false, 8464, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                loadingController.showLoading();
                initData();
            }
        });
        loadingController.showLoading();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8383, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8383, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        // uid is read from the intent only if nothing has set it yet.
        if (TextUtils.isEmpty(uid)) {
            uid = intent.getStringExtra("uid");
        }
        // A null or non-numeric uid makes parseLong throw, which toasts user_not_exist and
        // finishes. finish() only schedules the close, so the rest of onCreate still runs.
        try {
            Long.parseLong(uid);
        } catch (NumberFormatException e) {
            MyToast.show(getString(R.string.user_not_exist));
            finish();
        }
        chartsType = getIntent().getStringExtra("arg_charts_type");
        chartsCycle = getIntent().getStringExtra("arg_charts_cycle");
        // valuetwo takes priority; source_page is used only when valuetwo is missing or empty.
        sourcePage = intent.getStringExtra("valuetwo");
        if (TextUtils.isEmpty(sourcePage)) {
            sourcePage = intent.getStringExtra("source_page");
        }
        // enter_profile is logged once per creation, before any details load, with the self or
        // other tag and the source page.
        ProfileObject object = new ProfileObject(SessionManager.getInstance().isSelf(uid) ? "self" : "other");
        object.setSource_page(sourcePage);
        EventLogger.log(this, Event.create("enter_profile")
                .addLogObj(object));
        uploadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage(getString(R.string.uploading))
                .build();
        tabTitles = new String[]{getString(R.string.post), getString(R.string.like_unit)};
    }

    /**
     * Looks up every header view and sets visibility by whose page it is. The owner sees the share
     * icon, edit profile and the post button; others see the more icon, private message, the
     * hookup button and the recommend fold arrow.
     */
    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8384, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8384, new Class[0], Void.TYPE);
            return;
        }
        followingCountText = (TextView) findViewById(R.id.person_care_tv);
        fansCountText = (TextView) findViewById(R.id.person_fans_tv);
        likeCountText = (TextView) findViewById(R.id.getzan_tv);
        circleCountText = (TextView) findViewById(R.id.circle_tv);
        avatarView = (AvatarView) findViewById(R.id.avatar);
        nameplateView = (ImageView) findViewById(R.id.iv_cyx_nameplate);
        genderView = (ImageView) findViewById(R.id.iv_gender);
        nameText = (TextView) findViewById(R.id.person_name_tv);
        roleTagView = (TagView) findViewById(R.id.tv_role);
        followButton = (TextView) findViewById(R.id.iv_attention);
        followedButton = (TextView) findViewById(R.id.iv_attentioned);
        eachFollowButton = (TextView) findViewById(R.id.iv_attention_eachother);
        editProfileButton = (TextView) findViewById(R.id.iv_edit_material);
        tabLayout = (BcyTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.person_viewpager);
        leftBlock = findViewById(R.id.left_block);
        titleText = (TextView) findViewById(R.id.base_action_bar_title);
        topFollowButton = (TextView) findViewById(R.id.focus_btn);
        homeButton = (ImageView) findViewById(R.id.base_action_bar_home);
        privateMessageButton = (ImageView) findViewById(R.id.private_message);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        actionBarBackground = findViewById(R.id.circle_action_color);
        bannerView = (BcyImageView) findViewById(R.id.person_bg);
        hookupButton = (FocusButton) findViewById(R.id.iv_gouda);
        introText = (ExpandedTextView) findViewById(R.id.tv_info);
        introText.setKeepN(true);
        addressText = (TextView) findViewById(R.id.tv_address);
        nameGenderLayout = findViewById(R.id.ll_user_name_gender);
        recommendUserLayout = (RecommendUserLayout) findViewById(R.id.recommend_users);
        recommendUserLayout.setNextHandler(this);
        recommendUserLayout.setVisibility(View.GONE);
        foldRecommendButton = (ImageView) findViewById(R.id.iv_fold_recommend_user);
        changeBannerHint = (TextView) findViewById(R.id.change_banner_logo);
        recommendProgress = findViewById(R.id.progress_recommend_user);
        followsLayout = (LinearLayout) findViewById(R.id.ll_follows);
        fansLayout = (LinearLayout) findViewById(R.id.ll_fans);
        circlesLayout = (RelativeLayout) findViewById(R.id.rl_circles);
        postButton = (TextView) findViewById(R.id.person_page_post);
        circleRedDot = findViewById(R.id.red_dot);
        noRolesView = findViewById(R.id.no_roles_name);

        if (SessionManager.getInstance().isSelf(uid)) {
            moreButton.setImageResource(R.drawable.action_share_icon_light);
            moreButton.setOnClickListener(this);
            privateMessageButton.setVisibility(View.GONE);
            hookupButton.setVisibility(View.GONE);
            editProfileButton.setVisibility(View.VISIBLE);
            foldRecommendButton.setVisibility(View.GONE);
            postButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setImageResource(R.drawable.action_more_icon_light);
            moreButton.setOnClickListener(this);
            privateMessageButton.setVisibility(View.VISIBLE);
            hookupButton.setVisibility(View.VISIBLE);
            editProfileButton.setVisibility(View.GONE);
            foldRecommendButton.setVisibility(View.VISIBLE);
            postButton.setVisibility(View.GONE);
        }
        // The fold arrow is hidden again when nobody is signed in, even on another user's page.
        if (!SessionManager.getInstance().isLogin()) {
            foldRecommendButton.setVisibility(View.GONE);
        }
        // Caps the name width by screen width in pixels: below 720 px 240 dp, from 720 to 999 px
        // 260 dp, 1000 px and wider 280 dp. Example: a 1080 px screen gets dip2px(280).
        if (UIUtils.getScreenWidth(this) < 720) {
            nameText.setMaxWidth(UIUtils.dip2px(240, this));
        } else if (UIUtils.getScreenWidth(this) >= 720 && UIUtils.getScreenWidth(this) < 1000) {
            nameText.setMaxWidth(UIUtils.dip2px(260, this));
        } else {
            nameText.setMaxWidth(UIUtils.dip2px(280, this));
        }
        // The circles red dot shows until the circles row is tapped once, which stores false under
        // show_red_dot_in_person.
        boolean isShow = SPHelper.getBoolean(this, "show_red_dot_in_person", true);
        if (isShow) {
            circleRedDot.setVisibility(View.VISIBLE);
        } else {
            circleRedDot.setVisibility(View.GONE);
        }
        appBarLayout = (AppBarLayout) findViewById(R.id.header_layout);
    }

    /**
     * Requests details for uid. On success it stores them, redraws the header, reads the recommend
     * channel, fills the lane with any inline recommendations and colours the fold arrow. On
     * failure the loading view shows its error with retry. The success path does not clear the
     * loading view; onEventHappen does that.
     */
    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8385, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8385, new Class[0], Void.TYPE);
            return;
        }
        BCYDataCallback<UserDetail> callback = new BCYDataCallback<UserDetail>() {
            public static ChangeQuickRedirect redirectPatch;

            @Override
            public void onDataResult(UserDetail detail) {
                if (PatchProxy.isSupport(new Object[]{detail}, this, redirectPatch, false, 8467, new Class[]{UserDetail.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{detail}, this, redirectPatch, false, 8467, new Class[]{UserDetail.class}, Void.TYPE);
                    return;
                }
                SmoothPersonActivity.this.userDetail = detail;
                updateUserInfo();
                SmoothPersonActivity.this.autoExpandUserRec = SmoothPersonActivity.this.userDetail.getRecommendChannel();
                recommendUserLayout.setData(userDetail.getUser_rec());
                // Any follow state other than unfollow, including null, counts as following for
                // the arrow colour.
                updateFoldArrow(!StringUtils2.isEqual(SmoothPersonActivity.this.userDetail.getFollowstate(), "unfollow"));
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, redirectPatch, false, 8468, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, redirectPatch, false, 8468, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                loadingController.showError();
                super.onDataError(error);
            }
        };
        // Retry, the edit-profile result and a finished avatar upload all reload through here. A
        // uid that does not parse closes the page.
        try {
            UserRequests.getUserDetail(Long.parseLong(uid), callback);
        } catch (NumberFormatException e) {
            MyToast.show(getString(R.string.user_not_exist));
            finish();
        }
    }

    /**
     * Redraws every header field from userDetail, which must be non-null. Follow buttons are set
     * only on other users' pages; the owner's page keeps the edit button that initUi showed.
     */
    public void updateUserInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8386, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8386, new Class[0], Void.TYPE);
            return;
        }
        loadBanner();
        if (!SessionManager.getInstance().isSelf(userDetail.getUid())) {
            // An empty answer count counts as 0, and the formatted text is blanked when it equals
            // "0".
            answerCount = TextUtils2.formatCount(TextUtils.isEmpty(userDetail.getAnswer_count()) ? 0 : Integer.parseInt(userDetail.getAnswer_count()));
            if (StringUtils2.isEqual(answerCount, "0")) {
                answerCount = "";
            }
            hookupButton.setOnUnselectedText(getString(R.string.hang_up));
            // The follow state picks one of three button sets. Any value other than unfollow or
            // eachfollow, including null, is shown as followed.
            if (StringUtils2.isEqual(userDetail.getFollowstate(), "unfollow")) {
                canFollow = true;
                showUnfollowState();
            } else if (StringUtils2.isEqual(userDetail.getFollowstate(), "eachfollow")) {
                showEachFollowState();
            } else {
                showFollowedState();
            }
        }
        AvatarRightsHelper.showPendant(this.avatarView, userDetail.getRights());
        avatarView.setTagVisible(userDetail.isValue_user());
        // Verified users get their intro prefixed with the verify_type text filled from
        // getValueUserDesc, and an empty intro falls back to the lazy placeholder. Tapping the
        // expand label raises max lines to 200 and relayouts, so the whole text shows.
        if (userDetail.isValue_user()) {
            String selfIntroStr;
            if (TextUtils.isEmpty(userDetail.getSelf_intro())) {
                selfIntroStr = StringUtils2.isEmpty(userDetail.getValueUserDesc()) ? getString(R.string.lazy) : String.format(getString(R.string.verify_type), userDetail.getValueUserDesc()) + getString(R.string.lazy);
                introText.setText(new SpannableString(selfIntroStr), new View.OnClickListener() {
                    public static ChangeQuickRedirect redirectPatch;
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, redirectPatch, false, 8469, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, redirectPatch, false, 8469, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        introText.setMaxLines(200);
                        introText.requestLayout();
                    }
                }, R.string.open_all_no_format, 2);
            } else {
                // String concatenation turns the Spanned from Html.fromHtml into plain text, so
                // only the text of the intro is kept, not its formatting.
                selfIntroStr = StringUtils2.isEmpty(userDetail.getValueUserDesc()) ? "" + Html.fromHtml(userDetail.getSelf_intro()) : String.format(getString(R.string.verify_type), userDetail.getValueUserDesc()) + Html.fromHtml(userDetail.getSelf_intro());
                introText.setText(new SpannableString(selfIntroStr), new View.OnClickListener() {
                    public static ChangeQuickRedirect redirectPatch;
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, redirectPatch, false, 8470, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, redirectPatch, false, 8470, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        introText.setMaxLines(200);
                        introText.requestLayout();
                    }
                }, R.string.open_all_no_format, 2);
            }
        } else if (TextUtils.isEmpty(userDetail.getSelf_intro())) {
            // Unverified users with no intro get the lazy placeholder without an expand label.
            introText.setText(getString(R.string.lazy));
        } else {
            // Unverified intros are stripped of HTML to plain text, then formatIntro turns web
            // URLs into links before the expandable text is set.
            introText.setText(formatIntro(Html.fromHtml(userDetail.getSelf_intro()).toString(), this), new View.OnClickListener() {
                public static ChangeQuickRedirect redirectPatch;
                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, redirectPatch, false, 8471, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, redirectPatch, false, 8471, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    introText.setMaxLines(200);
                    introText.requestLayout();
                }
            }, R.string.open_all_no_format, 2);
        }
        // An empty location shows the unknown-address text.
        if (TextUtils.isEmpty(userDetail.getLocation())) {
            addressText.setText(getString(R.string.unkonw_address));
        } else {
            addressText.setText(userDetail.getLocation());
        }
        // 0 and 1 match SEX_FEMALE and SEX_MALE. The hide branch never makes the view visible
        // again, so a later reload with a known sex keeps it hidden.
        if (userDetail.getSex() == 0) {
            genderView.setImageResource(R.drawable.profile_girl);
        } else if (userDetail.getSex() == 1) {
            genderView.setImageResource(R.drawable.profile_boy);
        } else {
            genderView.setVisibility(View.GONE);
        }
        // Name, follower and following texts are only overwritten when non-empty, so an empty
        // value leaves whatever the view already shows.
        if (!TextUtils.isEmpty(userDetail.getUname())) {
            nameText.setText(userDetail.getUname());
            titleText.setText(userDetail.getUname());
        }
        if (!TextUtils.isEmpty(userDetail.getFollower())) {
            fansCountText.setText(userDetail.getFollower());
        }
        if (!TextUtils.isEmpty(userDetail.getFollowing())) {
            followingCountText.setText(userDetail.getFollowing());
        }
        // String.valueOf never returns an empty string, so the like count is always written.
        String likeCount = String.valueOf(userDetail.getLikeCount());
        if (!TextUtils.isEmpty(likeCount)) {
            likeCountText.setText(likeCount);
        }
        circleCountText.setText(String.valueOf(userDetail.getFollowingCircleCount()));
        // Each Utags name becomes a TagDetail for the role tag view; with no tags, the no-roles
        // placeholder shows instead.
        if (userDetail.getUtags() == null || userDetail.getUtags().isEmpty()) {
            noRolesView.setVisibility(View.VISIBLE);
            roleTagView.setVisibility(View.GONE);
        } else {
            noRolesView.setVisibility(View.GONE);
            roleTagView.setVisibility(View.VISIBLE);
            List<TagDetail> list = new ArrayList<>();
            for (Utags u :userDetail.getUtags()) {
                TagDetail tag = new TagDetail();
                tag.setTag_name(u.getUt_name());
                list.add(tag);
            }
            roleTagView.setTlist(list);
        }
        // Only the owner gets a banner click listener, which leads to pickBackground.
        if (SessionManager.getInstance().isSelf(userDetail.getUid())) {
            bannerView.setOnClickListener(this);
        }
        // Runs on every reload, but initIdCard creates the card only the first time.
        initIdCard();
    }

    /**
     * Wraps the plain text and adds URL spans for every match of Patterns.WEB_URL.
     */
    private SpannableString formatIntro(String text, Context context) {
        if (PatchProxy.isSupport(new Object[]{text, context}, this, changeQuickRedirect, false, 8387, new Class[]{String.class, Context.class}, SpannableString.class)) {
            return (SpannableString) PatchProxy.accessDispatch(new Object[]{text, context}, this, changeQuickRedirect, false, 8387, new Class[]{String.class, Context.class}, SpannableString.class);
        }
        SpannableString result = new SpannableString(text);
        Linkify.addLinks(result, Patterns.WEB_URL, null);
        return result;
    }

    /**
     * Without a custom banner, the banner shows the avatar_fat image and the action bar colour is
     * taken from the avatar bitmap. With a banner, the banner image is shown and the change hint
     * is hidden. The avatar and its pendant are set in both branches.
     */
    private void loadBanner() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8388, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8388, new Class[0], Void.TYPE);
            return;
        }
        if (TextUtils.isEmpty(userDetail.getBanner())) {
            XImageLoader.getInstance().displayImage(userDetail.getAvatar_fat(), bannerView);
            avatarView.setAvatarUrl(userDetail.getAvatar());
            AvatarRightsHelper.showPendant(this.avatarView, userDetail.getRights());
            XImageLoader.getInstance().getBitmap(userDetail.getAvatar(), null, new XImageBitmapListener() {

                public static ChangeQuickRedirect redirectPatch;

                @Override
                public void onFailed() {

                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (PatchProxy.isSupport(new Object[]{bitmap}, this, redirectPatch, false, 8472, new Class[]{Bitmap.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{bitmap}, this, redirectPatch, false, 8472, new Class[]{Bitmap.class}, Void.TYPE);
                        return;
                    }
                    // tint the action bar with a colour taken from the avatar
                    Palette palette = Palette.from(bitmap).generate();
                    // getDarkMutedColor returns the given default when no such swatch exists. If
                    // the result equals that default, the dark vibrant swatch is tried with the
                    // same default. Example: an avatar with no dark muted swatch falls through to
                    // the vibrant one, and if that is missing too, the default colour stays.
                    int color = palette.getDarkMutedColor(getResources().getColor(R.color.mine_textcolor));
                    if (color == getResources().getColor(R.color.mine_textcolor)) {
                        color = palette.getDarkVibrantColor(getResources().getColor(R.color.mine_textcolor));
                    }
                    applyActionBarColor(color);
                }

                void applyActionBarColor(int color) {
                    actionBarBackground.setBackgroundColor(color);
                }
            });
            // The change-banner hint shows only on the owner's page and only while no banner is
            // set.
            if (SessionManager.getInstance().isSelf(uid)) {
                changeBannerHint.setVisibility(View.VISIBLE);
            } else {
                changeBannerHint.setVisibility(View.GONE);
            }
        } else {
            avatarView.setAvatarUrl(userDetail.getAvatar());
            AvatarRightsHelper.showPendant(this.avatarView, userDetail.getRights());
            XImageLoader.getInstance().displayImage(userDetail.getBanner(), bannerView);
            changeBannerHint.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the follow button, sets canFollow, shows the compact top button if the header is
     * collapsed, and sets RESULT_OK with valueone unfollow for startForResult callers. The null
     * check covers only followButton; the other two buttons come from the same initUi pass.
     */
    private void showUnfollowState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8389, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8389, new Class[0], Void.TYPE);
            return;
        }
        if (followButton != null) {
            followButton.setVisibility(View.VISIBLE);
            followedButton.setVisibility(View.GONE);
            eachFollowButton.setVisibility(View.GONE);
        }
        canFollow = true;
        if (!appBarExpanded) {
            topFollowButton.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent();
        intent.putExtra("valueone", "unfollow");
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Shows the each-follow button and clears canFollow. While collapsed it hides the top button,
     * and it reports eachfollow as the activity result.
     */
    private void showEachFollowState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8390, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8390, new Class[0], Void.TYPE);
            return;
        }
        if (followButton != null) {
            followButton.setVisibility(View.GONE);
            followedButton.setVisibility(View.GONE);
            eachFollowButton.setVisibility(View.VISIBLE);
        }
        canFollow = false;
        if (!appBarExpanded) {
            topFollowButton.setVisibility(View.GONE);
        }
        Intent intent = new Intent();
        intent.putExtra("valueone", "eachfollow");
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Shows the followed button and clears canFollow. While collapsed it hides the top button, and
     * it reports havafollow as the activity result.
     */
    private void showFollowedState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8391, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8391, new Class[0], Void.TYPE);
            return;
        }
        if (followButton != null) {
            followButton.setVisibility(View.GONE);
            followedButton.setVisibility(View.VISIBLE);
            eachFollowButton.setVisibility(View.GONE);
        }
        canFollow = false;
        if (!appBarExpanded) {
            topFollowButton.setVisibility(View.GONE);
        }
        Intent intent = new Intent();
        intent.putExtra("valueone", "havafollow");
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Runs after a follow from the top button. It opens the popup from the cache when users are
     * cached; otherwise it loads with expand and fromFollow false, and that success path opens the
     * popup.
     */
    private void tryShowRecommend() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8392, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8392, new Class[0], Void.TYPE);
            return;
        }
        if (autoExpandUserRec == EXPAND_NONE || autoExpandUserRec == EXPAND_INLINE_ONLY) {
            return;
        }
        if (recommendUsers != null && recommendUsers.size() != 0) {
            showRecommendPopup();
        } else {
            loadRecommendUsers(false, false);
        }
    }

    /**
     * True only on the owner's page while the stored privacy_setting_like flag is false, which is
     * also its default when unset.
     */
    private boolean isLikeLocked() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8393, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8393, new Class[0], Boolean.TYPE);
        }
        boolean openPriv = SPHelper.getBoolean(getContext(), "bcy_privacy_setting", "privacy_setting_like", false);
        return SessionManager.getInstance().isSelf(uid) && !openPriv;
    }

    /**
     * Shows at most three users; for example, five cached users become subList(0, 3), a view of
     * the first three. The popup is built once with the user_profile page name and this activity
     * as handler. Nothing is shown while the activity is finishing.
     */
    private void showRecommendPopup() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8394, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8394, new Class[0], Void.TYPE);
            return;
        }
        List<RecommendUser> users = recommendUsers;
        if (users != null && !users.isEmpty()) {
            if (users.size() > 3) {
                users = users.subList(0, 3);
            }
            if (recommendPopup == null) {
                recommendPopup = new RecommendUserSheet(this, "user_profile", null, uid, this);
            }
            if (isFinish()) {
                return;
            }
            recommendPopup.onRecommendLoaded(users);
            trackRecommendPopupSwitch();
            trackRecommendImpression(users);
        }
    }

    /**
     * Logs one recommend_channel_impression per shown user, with channel down and that user's
     * request id.
     */
    private void trackRecommendImpression(List<RecommendUser> users) {
        if (PatchProxy.isSupport(new Object[]{users}, this, changeQuickRedirect, false, 8395, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{users}, this, changeQuickRedirect, false, 8395, new Class[]{List.class}, Void.TYPE);
            return;
        }
        for (RecommendUser user :users) {
            Event builder = Event.create("recommend_channel_impression");
            builder.addParams("recommend_channel", "down");
            builder.addParams("author_id", user.getUid());
            builder.addLogObj(LogPb.create().setRequestId(user.getRequestID()));
            EventLogger.log(this, builder);
        }
    }

    /**
     * Fetches recommendations for the profile owner; userDetail must be loaded because its uid is
     * parsed here. With fromFollow true it fills the inline lane and toggles it with expand; with
     * false it opens the popup. An empty or failed result toasts no_more_recommend_user, hides the
     * spinner and marks the lane closed.
     */
    private void loadRecommendUsers(final boolean expand, final boolean fromFollow) {
        if (PatchProxy.isSupport(new Object[]{new Byte(expand ? (byte) 1 : (byte) 0), new Byte(fromFollow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8396, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(expand ? (byte) 1 : (byte) 0), new Byte(fromFollow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8396, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        UserRequests.getRecommendedUsers(Long.parseLong(userDetail.getUid()), new BCYDataCallback<List<RecommendUser>>() {
            public static ChangeQuickRedirect redirectPatch;

            @Override
            public void onDataResult(List<RecommendUser> users) {
                if (PatchProxy.isSupport(new Object[]{users}, this, redirectPatch, false, 8474, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{users}, this, redirectPatch, false, 8474, new Class[]{List.class}, Void.TYPE);
                    return;
                }
                // The result replaces the cache even when empty, so the next fold tap tries
                // loading again.
                recommendUsers = users;
                setRecommendLoading(View.GONE);
                if (CollectionUtils.notEmpty(recommendUsers)) {
                    if (fromFollow) {
                        recommendUserLayout.setData(recommendUsers);
                        toggleRecommendUsers(expand);
                        showRecommendUsers(recommendUsers);
                    } else {
                        showRecommendPopup();
                    }
                } else {
                    MyToast.show(SmoothPersonActivity.this, getString(R.string.no_more_recommend_user));
                    recommendExpanded = false;
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, redirectPatch, false, 8475, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, redirectPatch, false, 8475, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                MyToast.show(SmoothPersonActivity.this, getString(R.string.no_more_recommend_user));
                setRecommendLoading(View.GONE);
                recommendExpanded = false;
            }
        });
    }

    /**
     * isFromTop is true for the compact top button and false for the header button. Both paths use
     * isNeedExpand true, so a successful follow may open recommendations.
     */
    private void follow(boolean isFromTop) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isFromTop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8397, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isFromTop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8397, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        doFollow("dofollow", isFromTop);
    }

    /**
     * Unfollows only after confirmation, as a header action (isFromTop false), so no
     * recommendation opens.
     */
    private void confirmUnfollow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8398, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8398, new Class[0], Void.TYPE);
            return;
        }
        new ConfirmDialog.Builder(this)
                .setTitleString(getString(R.string.confirm_unfollow_people))
                .setActionString(getString(R.string.mydialog_comfirm))
                .setCancelString(getString(R.string.mydialog_cancel))
                .setActionClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect redirectPatch;
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, redirectPatch, false, 8476, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, redirectPatch, false, 8476, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        doFollow("unfollow", false);
                    }
                })
                .create()
                .safeShow();
    }

    /**
     * Defaults isNeedExpand to true; only the follow guide calls the three-argument form with
     * false.
     */
    private void doFollow(String action, boolean isFromTop) {
        if (PatchProxy.isSupport(new Object[]{action, new Byte(isFromTop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8399, new Class[]{String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{action, new Byte(isFromTop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8399, new Class[]{String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        doFollow(action, isFromTop, true);
    }

    private void doFollow(final String action, final boolean isFromTop, final boolean isNeedExpand) {
        if (PatchProxy.isSupport(new Object[]{action, new Byte(isFromTop ? (byte) 1 : (byte) 0), new Byte(isNeedExpand ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8400, new Class[]{String.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{action, new Byte(isFromTop ? (byte) 1 : (byte) 0), new Byte(isNeedExpand ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8400, new Class[]{String.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Every follow or unfollow is dropped while the recommendation popup is on screen.
        if (recommendPopup != null && recommendPopup.isShowing()) {
            return;
        }
        // Any action other than dofollow is handled as an unfollow.
        final boolean isUnfollow = !action.equals("dofollow");
        // Chains to this activity's handleTrackEvent. For follow-guide follows (isNeedExpand
        // false) it first adds position follow_guide.
        TrackHandlerWrapper trackAction = new TrackHandlerWrapper() {
            public static ChangeQuickRedirect redirectPatch;

            @Override
            public void handleTrackEvent(Event builder) {
                if (PatchProxy.isSupport(new Object[]{builder}, this, redirectPatch, false, 8446, new Class[]{Event.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{builder}, this, redirectPatch, false, 8446, new Class[]{Event.class}, Void.TYPE);
                    return;
                }
                if (!isNeedExpand) {
                    builder.addParams("position", "follow_guide");
                }
            }
        };
        trackAction.setNextHandler(this);
        FeedLikeHelper.doFollow(this, action, uid, new FeedLikeHelper.FollowSuccess() {
            public static ChangeQuickRedirect redirectPatch;

            @Override
            public void onSuccess(String responseResult) {
                if (PatchProxy.isSupport(new Object[]{responseResult}, this, redirectPatch, false, 8447, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{responseResult}, this, redirectPatch, false, 8447, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                try {
                    // The reply is JSON with a status and a data code. Only status 1 changes the
                    // buttons; parse failures are printed and change nothing.
                    JSONObject responseJson = new JSONObject(responseResult);
                    String resultHttpCode = responseJson.getString("status");
                    if ("1".equals(resultHttpCode)) {
                        String result = responseJson.getString("data");
                        if (isUnfollow) {
                            // "01": no longer following
                            if ("01".equals(result)) {
                                showUnfollowState();
                                if (followGuideDialog != null) {
                                    followGuideDialog.setFollowed(false);
                                }
                                // FeedLikeHelper posts the UnfollowRequest that tells the other screens
                            }
                        } else {
                            // "11"/"12": following, "13": following each other
                            if ("11".equals(result) || "12".equals(result)) {
                                showFollowedState();
                            }
                            if ("13".equals(result)) {
                                showEachFollowState();
                            }
                            if (followGuideDialog != null) {
                                followGuideDialog.setFollowed(true);
                            }
                            // After a follow from the top button with isNeedExpand,
                            // tryShowRecommend may open the popup. From the header, the lane is
                            // loaded when closed and empty, otherwise toggled with foldRecord
                            // true, which always opens it. A follow-guide follow has isFromTop
                            // true and isNeedExpand false, so neither opens.
                            if (isFromTop) {
                                if (isNeedExpand) {
                                    tryShowRecommend();
                                }
                            } else {
                                if (!recommendExpanded && CollectionUtils.isEmpty(recommendUsers)) {
                                    setRecommendLoading(View.VISIBLE);
                                    loadRecommendUsers(true, true);
                                } else {
                                    toggleRecommendUsers(true);
                                }
                            }
                            // FeedLikeHelper posts the FollowRequest that tells the other screens
                            followGuideEnabled = false;
                        }
                    }
                    // Runs for any reply that parses, whether status is 1 or not, and colours the
                    // arrow by the requested action rather than the reply.
                    updateFoldArrow(!isUnfollow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, trackAction);
    }

    /**
     * Every header button shares onClick. The more button and the banner get theirs in initUi and
     * updateUserInfo instead.
     */
    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8401, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8401, new Class[0], Void.TYPE);
            return;
        }
        followedButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        eachFollowButton.setOnClickListener(this);
        editProfileButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        topFollowButton.setOnClickListener(this);
        privateMessageButton.setOnClickListener(this);
        hookupButton.setOnClickListener(this);
        foldRecommendButton.setOnClickListener(this);
        followsLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        circlesLayout.setOnClickListener(this);
        postButton.setOnClickListener(this);
        // A method reference on this activity, so every scroll of the header runs
        // onAppBarOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this::onAppBarOffsetChanged);
    }

    void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Each offset change lets the lane recompute which cards count as seen for impressions,
        // and calls startFPSMonitor.
        recommendUserLayout.getImpressionManager().computeImpressions();
        startFPSMonitor();
        // verticalOffset runs from 0 (expanded) to minus the scroll range (collapsed). Example:
        // range 300 and offset -150 give 0.5, so the action bar background is half opaque; offset
        // -300 gives 0 and full opacity. A range of 0 gives NaN, which takes the expanded branch.
        float shownPercentage = ((float) (verticalOffset + appBarLayout.getTotalScrollRange())) / appBarLayout.getTotalScrollRange();

        actionBarBackground.setAlpha(1 - shownPercentage);

        // Fully collapsed shows the title and back block, and for a followable user the compact
        // follow button replaces the private message icon. Any other offset restores the expanded
        // layout.
        if (shownPercentage == 0) {
            appBarExpanded = false;
            titleText.setVisibility(View.VISIBLE);
            leftBlock.setVisibility(View.VISIBLE);
            if (canFollow) {
                topFollowButton.setVisibility(View.VISIBLE);
                if (!SessionManager.getInstance().isSelf(uid)) {
                    privateMessageButton.setVisibility(View.GONE);
                }
            }

        } else {
            appBarExpanded = true;
            titleText.setVisibility(View.GONE);
            leftBlock.setVisibility(View.GONE);
            topFollowButton.setVisibility(View.GONE);
            if (!SessionManager.getInstance().isSelf(uid)) {
                privateMessageButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateFoldArrow(boolean following) {
        if (PatchProxy.isSupport(new Object[]{new Byte(following ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8402, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(following ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8402, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        isFollowing = following;
        // Grey arrows mean following and pink ones not following; up or down follows
        // recommendExpanded.
        if (following) {
            foldRecommendButton.setImageResource(recommendExpanded ? R.drawable.arrow_up_grey : R.drawable.arrow_down_grey);
        } else {
            foldRecommendButton.setImageResource(recommendExpanded ? R.drawable.arrow_up_pink : R.drawable.arrow_down_pink);
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 8403, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 8403, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Taps before the details load are ignored, since every branch may read userDetail.
        if (userDetail == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.private_message) {
            sendPrivateMessage();
        } else if (id == R.id.iv_gouda) {
            hookup();
        } else if (id == R.id.iv_attention) {
            follow(false);
        } else if (id == R.id.focus_btn) {
            // Also restores the private message icon that the collapsed header hid next to the
            // compact follow button.
            follow(true);
            privateMessageButton.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_attentioned || id == R.id.iv_attention_eachother) {
            confirmUnfollow();
        } else if (id == R.id.avatar) {
            showAvatarDialog();
        } else if (id == R.id.iv_edit_material) {
            // Request code 2 comes back through onActivityResult, which reloads the details.
            CMC.getService(IUserService.class).goEditInfoPageForResult(this, 2);
        } else if (id == R.id.base_action_bar_home) {
            finish();
        } else if (id == R.id.ll_follows) {
            FollowingActivity.start(this, uid, userDetail.getUname());
        } else if (id == R.id.ll_fans) {
            FansActivity.start(this, uid, userDetail.getUname());
        } else if (id == R.id.iv_more) {
            showMorePanel();
        } else if (id == R.id.person_bg) {
            pickBackground();
        } else if (id == R.id.iv_fold_recommend_user) {
            // The first open with nothing cached shows the spinner and loads with expand false and
            // fromFollow true. Success then calls toggleRecommendUsers(false), which opens the
            // closed lane, and later taps toggle it.
            if (!recommendExpanded && CollectionUtils.isEmpty(recommendUsers)) {
                setRecommendLoading(View.VISIBLE);
                loadRecommendUsers(false, true);
            } else {
                toggleRecommendUsers(false);
            }
        } else if (id == R.id.rl_circles) {
            // Opening the circles page also clears the red dot for good by storing false.
            if (CMC.getService(ICircleService.class) != null) {
                CMC.getService(ICircleService.class).goUserCircle(this, userDetail.getUid(), "user_profile");
                circleRedDot.setVisibility(View.GONE);
                SPHelper.putBoolean(this, "show_red_dot_in_person", false);
            }
        } else if (id == R.id.person_page_post) {
            CMC.getPluginService(PublishServiceApi.class).startPublish(this, null);
        }
    }

    public void setRecommendLoading(int visibility) {
        if (PatchProxy.isSupport(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 8404, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 8404, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        recommendProgress.setVisibility(visibility);
        // The spinner and the fold arrow swap places: passing VISIBLE hides the arrow, and any
        // other value shows it.
        foldRecommendButton.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void toggleRecommendUsers(boolean foldRecord) {
        if (PatchProxy.isSupport(new Object[]{new Byte(foldRecord ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8405, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(foldRecord ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8405, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Nothing happens when the lane is disabled by the channel value or no users are cached;
        // the arrow and recommendExpanded then stay as they were.
        if (autoExpandUserRec == EXPAND_NONE || autoExpandUserRec == EXPAND_POPUP_ONLY) {
            return;
        }
        if (CollectionUtils.isEmpty(recommendUsers)) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nameGenderLayout.getLayoutParams();
        // Collapses only when the lane is open and foldRecord is false; every other case opens it.
        // Example: open lane with foldRecord true stays open and is logged again.
        if (recommendExpanded && !foldRecord) {
            recommendUserLayout.setVisibility(View.GONE);
            foldRecommendButton.setImageResource(isFollowing ? R.drawable.arrow_down_grey : R.drawable.arrow_down_pink);

            recommendExpanded = false;
            lp.topMargin = 0;
        } else {
            recommendUserLayout.setVisibility(View.VISIBLE);
            recommendExpanded = true;
            foldRecommendButton.setImageResource(isFollowing ? R.drawable.arrow_up_grey : R.drawable.arrow_up_pink);

            lp.topMargin = UIUtils.dip2px(RECOMMEND_TOP_MARGIN_DP, this);
        }
        nameGenderLayout.setLayoutParams(lp);
        // Passes the new expanded state and foldRecord into trackRecommendSwitch. An open lane
        // logs an empty side and a closed one logs off; foldRecord true logs auto, false logs
        // manual. Example: a header follow that opens the lane logs an empty side with auto.
        trackRecommendSwitch(recommendExpanded, foldRecord);
    }

    private void sendPrivateMessage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8406, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8406, new Class[0], Void.TYPE);
            return;
        }
        // Signed-in users go to the message editor for this user; others are sent to the login
        // page.
        if (SessionManager.getInstance().isLogin()) {
            PrivateMessage user = new PrivateMessage();
            user.setUid(userDetail.getUid());
            user.setUname(userDetail.getUname());
            ActivityNavigator.start(this, EditPrivateMessageActivity.class, user, "");
            overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        } else {
            CMC.getService(IAccountService.class).goLoginPage(this, null);
        }
    }

    private void hookup() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8407, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8407, new Class[0], Void.TYPE);
            return;
        }
        AskActivity.start(this, uid, "hookup_button");
    }

    private void pickBackground() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8408, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8408, new Class[0], Void.TYPE);
            return;
        }
        // Opens the picker with a 2:1 crop config under request code 3. onActivityResult then runs
        // its own 2:1 crop on the chosen file.
        PhotoActivity.startActivityForResult(this, true, new CropConfig().withAspect(2, 1), "profile_background", null, 3);
    }

    private void showAvatarDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8409, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8409, new Class[0], Void.TYPE);
            return;
        }
        // The preview animates from the avatar image view, and its change action leads to
        // pickAvatar.
        DialogUtils.safeShow(new AvatarPreviewDialog.Builder(this)
                .setUser(userDetail)
                .setClickListener(this::onChangeAvatarClick)
                .setUriProvider(new TransitionViewProvider() {
                    public static ChangeQuickRedirect redirectPatch;

                    @Override
                    public View getTransitionView(Object item) {
                        if (PatchProxy.isSupport(new Object[]{item}, this, redirectPatch, false, 8448, new Class[]{Object.class}, View.class)) {
                            return (View) PatchProxy.accessDispatch(new Object[]{item}, this, redirectPatch, false, 8448, new Class[]{Object.class}, View.class);
                        }
                        return avatarView.getAvatarImg();
                    }

                    @Override
                    public boolean canTransition(Object item) {
                        return true;
                    }
                })
                .build());
    }

    void onChangeAvatarClick(View view) {
        pickAvatar();
    }

    private void pickAvatar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8410, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8410, new Class[0], Void.TYPE);
            return;
        }
        // Request code 1 with a square crop config; onActivityResult crops the result square again
        // before upload.
        PhotoActivity.startActivityForResult(this, true, new CropConfig().asSquare(), "avatar", null, 1);
    }

    private void report() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8411, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8411, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = new Intent(this, UserReportActivity.class);
        // The whole UserDetail goes to the report screen as the user extra.
        intent.putExtra("user", userDetail);
        startActivity(intent);
    }

    public void confirmBlock() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8412, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8412, new Class[0], Void.TYPE);
            return;
        }
        // Blocking happens only after confirmation, through doBlock.
        new ConfirmDialog.Builder(this)
                .setTitleString(getString(R.string.enter_block_list))
                .setActionString(getString(R.string.comfirm_to_block_list))
                .setCancelString(getString(R.string.mydialog_cancel))
                .setActionClickListener(this::doBlock)
                .create()
                .safeShow();
    }

    void doBlock(View view) {
        BlockHelper.doBlock(userDetail.getUid(), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect redirectPatch;

            @Override
            public void onDataResult(String data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, redirectPatch, false, 8449, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, redirectPatch, false, 8449, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                // Marking the cached detail blocked makes the next more menu offer unblock
                // instead. The server message is shown and block_user is logged.
                userDetail.setIsBlocked(1);
                MyToast.show(SmoothPersonActivity.this, data);
                EventLogger.log(SmoothPersonActivity.this, Event.create("block_user")
                        .addParams("author_id", userDetail.getUid()));
            }
        });
    }

    public void unblock() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8413, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8413, new Class[0], Void.TYPE);
            return;
        }
        BlockHelper.unblockUser(userDetail.getUid(), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect redirectPatch;

            @Override
            public void onDataResult(String s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, redirectPatch, false, 8450, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, redirectPatch, false, 8450, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                // Marking it unblocked makes the next more menu offer block again.
                userDetail.setIsBlocked(0);
                MyToast.show(SmoothPersonActivity.this, s);
            }
        });
    }

    private void showMorePanel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8414, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8414, new Class[0], Void.TYPE);
            return;
        }
        if (userDetail == null) {
            return;
        }
        // The block state is read once when the panel opens; both the menu entry and the 104
        // handler use this snapshot.
        final boolean showBlock = userDetail.getIsBlocked() == 0;
        SharePlatformClickHandler panel = new SharePlatformClickHandler() {
            public static ChangeQuickRedirect redirectPatch;

            @Override
            public boolean onPlatformClick(SharePlatforms.Plat shareItem) {
                if (PatchProxy.isSupport(new Object[]{shareItem}, this, redirectPatch, false, 8451, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)) {
                    return (Boolean) PatchProxy.accessDispatch(new Object[]{shareItem}, this, redirectPatch, false, 8451, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE);
                }
                // Copy link is the one platform not logged as a share.
                if (!SharePlatforms.COPY_LINK.equals(shareItem)) {
                    ShareObject object = new ShareObject(sourcePage, "user_profile", "", "", "", shareItem.getName());
                    object.setAuthor_id(uid);
                    object.setShare_type("user");
                    EventLogger.log(SmoothPersonActivity.this, Event.create("share")
                            .addLogObj(object));
                }
                // Weibo shares the rendered id-card image. Every other platform shares the profile
                // link parameters, with Weibo-built parameters as the fallback.
                if (SharePlatforms.WEIBO.equals(shareItem)) {
                    generateIdCard(shareItem);
                } else {
                    ShareAssist.with(SmoothPersonActivity.this)
                            .with(ShareParamFactory.UserShareFactory.createUserShareParam(userDetail, null, shareItem))
                            .fallback(ShareFallbackBuilder.build(SmoothPersonActivity.this, shareItem, ShareParamFactory.UserShareFactory.createUserShareParam(userDetail, null, SharePlatforms.WEIBO)))
                            .platform(shareItem)
                            .with(new ShareCallback() {
                                public static ChangeQuickRedirect redirectPatch;

                                @Override
                                public void onCancel() {
                                    if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 8454, new Class[0], Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 8454, new Class[0], Void.TYPE);
                                        return;
                                    }
                                }

                                @Override
                                public void onError(ShareError error) {
                                    if (PatchProxy.isSupport(new Object[]{error}, this, redirectPatch, false, 8455, new Class[]{ShareError.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{error}, this, redirectPatch, false, 8455, new Class[]{ShareError.class}, Void.TYPE);
                                        return;
                                    }
                                }

                                @Override
                                public void onSuccess(ShareResult shareResult) {
                                    if (PatchProxy.isSupport(new Object[]{shareResult}, this, redirectPatch, false, 8453, new Class[]{ShareResult.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{shareResult}, this, redirectPatch, false, 8453, new Class[]{ShareResult.class}, Void.TYPE);
                                        return;
                                    }
                                }
                            }).share();
                }
                return true;
            }

            @Override
            public boolean onUnhandledItemClick(MenuItem2 shareMenuItem) {
                if (PatchProxy.isSupport(new Object[]{shareMenuItem}, this, redirectPatch, false, 8452, new Class[]{MenuItem2.class}, Boolean.TYPE)) {
                    return (Boolean) PatchProxy.accessDispatch(new Object[]{shareMenuItem}, this, redirectPatch, false, 8452, new Class[]{MenuItem2.class}, Boolean.TYPE);
                }
                // Menu ids: 104 block or unblock, 105 hookup, 106 private message, 107 report, 108
                // id-card preview without a platform.
                switch (shareMenuItem.getId()) {
                    case 104:
                        if (showBlock) {
                            confirmBlock();
                        } else {
                            unblock();
                        }
                        break;
                    case 106:
                        sendPrivateMessage();
                        break;
                    case 105:
                        hookup();
                        break;
                    case 107:
                        report();
                        break;
                    case 108:
                        generateIdCard((SharePlatforms.Plat) null);
                        break;
                    default:
                        break;
                }
                // Every id, handled or not, still reaches the base handler afterwards.
                return super.onUnhandledItemClick(shareMenuItem);
            }
        };
        MenuItemGroupBuilder builder = new MenuItemGroupBuilder(this)
                .addItemSpec(UserDetailMenuItems.shareMenuItem)
                .addItemSpec(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.copyLinkItem);
        // Block, hookup, private message and report are added only on other users' pages; the
        // owner sees share and copy link alone.
        if (!SessionManager.getInstance().isSelf(uid)) {
            builder.addItemSpec(showBlock ? UserDetailMenuItems.blockMenuItem : UserDetailMenuItems.unblockMenuItem)
                    .addItemSpec(UserDetailMenuItems.hangUpMenuItem)
                    .addItemSpec(UserDetailMenuItems.privateMessageMenuItem)
                    .addItemSpec(UserDetailMenuItems.reportMenuItem);
        }
        ShareMenuBuilder.create(this)
                .setOnItemClickListener(panel)
                .addItem(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build())
                .addItem(builder.build())
                .show(this);
    }

    @Override
    public void onEventHappen(int action, String msg, Object data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(action), msg, data}, this, changeQuickRedirect, false, 8415, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(action), msg, data}, this, changeQuickRedirect, false, 8415, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE);
            return;
        }
        try {
            // Action 150 is the only broadcast acted on: it switches the loading view to content
            // if not already shown. Exceptions are printed and swallowed.
            switch (action) {
                case 150:
                    if (!loadingController.isContentShown()) {
                        loadingController.showContent();
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFinish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8416, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8416, new Class[0], Boolean.TYPE);
        }
        // Reports the activity's own finishing state; showRecommendPopup and onIdCardGenerated use
        // it to skip work on a closing page.
        return isFinishing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 8417, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 8417, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        // Codes 1 and 3 come back from the photo picker with a path extra. That file is cropped
        // into a cache file, square for the avatar and 2:1 for the background. A cancelled pick
        // gives null data; the resulting exception is caught and printed, so nothing happens.
        if (requestCode == 1) {
            try {
                String imgPath = data.getExtras().getString("path");
                // The cache names carry bcy_header here and bcy_background below; uploadImage
                // tells the two apart only by these substrings in the path. data.hashCode() varies
                // the name between results.
                File cameraImage = new File(getCacheDir(), "bcy_header_temp_" + data.hashCode() + ".jpg");
                File uploadFile = new File(imgPath);
                Uri imageUri = Uri.fromFile(cameraImage);

                Crop.of(Uri.fromFile(uploadFile), imageUri)
                        .asSquare()
                        .start(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 3) {
            try {
                String imgPath = data.getExtras().getString("path");
                File cameraImage = new File(getCacheDir(), data.hashCode() + "bcy_background.jpg");
                File uploadFile = new File(imgPath);
                Uri imageUri = Uri.fromFile(cameraImage);

                Crop.of(Uri.fromFile(uploadFile), imageUri).withAspect(2, 1).start(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 6709) {
            handleCrop(resultCode, data);
        } else if (requestCode == 2) {
            initData();
        } else if (requestCode == 5432) {
            postFragment.onActivityResult(requestCode, resultCode, data);
            likeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleCrop(int resultCode, Intent result) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resultCode), result}, this, changeQuickRedirect, false, 8418, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(resultCode), result}, this, changeQuickRedirect, false, 8418, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        // A successful crop uploads its output; result code 404 toasts not_support_type, and other
        // codes are ignored.
        if (resultCode == RESULT_OK) {
            Uri croppedImage = Crop.getOutput(result);
            uploadImage(croppedImage);
        } else if (resultCode == 404) {
            MyToast.show(this, getString(R.string.not_support_type));
        }
    }

    public void uploadImage(Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, changeQuickRedirect, false, 8419, new Class[]{Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri}, this, changeQuickRedirect, false, 8419, new Class[]{Uri.class}, Void.TYPE);
            return;
        }
        // A null Uri or no network stops before the uploading dialog opens, so it is never left
        // showing.
        if (uri == null) {
            return;
        }
        if (!NetUtils.checkNetwork(this)) {
            MyToast.show(this, getString(R.string.net_check_first));
            return;
        }
        DialogUtils.safeShow(uploadingDialog);
        // The avatar is decoded and saved through BitmapUtil before ImageUploader.uploadAvatar
        // runs, and that call is given no path. On success it broadcasts 111 to watchers and
        // reloads the details; replies that arrive while finishing are dropped.
        if (uri.getPath().contains("bcy_header")) {
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());

            BitmapUtil.saveBitmap(this, bitmap,
                    "fat", true, 500f, 100);
            ImageUploader.uploadAvatar(this, "profile_update", new BCYDataCallback<String>() {
                public static ChangeQuickRedirect redirectPatch;

                @Override
                public void onDataResult(String data) {
                    if (PatchProxy.isSupport(new Object[]{data}, this, redirectPatch, false, 8456, new Class[]{String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{data}, this, redirectPatch, false, 8456, new Class[]{String.class}, Void.TYPE);
                        return;
                    }
                    if (isFinishing()) {
                        return;
                    }
                    dismissUploadingDialog();
                    BaseObserver.getInstance().notifyWatchers(111);
                    initData();
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, redirectPatch, false, 8457, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, redirectPatch, false, 8457, new Class[]{BCYNetError.class}, Void.TYPE);
                        return;
                    }
                    if (isFinishing()) {
                        return;
                    }
                    dismissUploadingDialog();
                    MyToast.show(error.message);
                }
            });
        } else if (uri.getPath().contains("bcy_background")) {
            XImageLoader.getInstance().displayImage("file://" + uri.getPath(), bannerView);
            uploadBackground(uri);
        }
    }

    private void uploadBackground(Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, changeQuickRedirect, false, 8420, new Class[]{Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri}, this, changeQuickRedirect, false, 8420, new Class[]{Uri.class}, Void.TYPE);
            return;
        }
        // Both outcomes close the uploading dialog; unlike the avatar path, no finishing check is
        // made.
        ImageUploader.uploadAppBanner(this, uri.getPath(), "profile_update", new BCYDataCallback<String>() {
            public static ChangeQuickRedirect redirectPatch;

            @Override
            public void onDataResult(String data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, redirectPatch, false, 8458, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, redirectPatch, false, 8458, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                dismissUploadingDialog();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, redirectPatch, false, 8459, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, redirectPatch, false, 8459, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                MyToast.show(error.message);
                dismissUploadingDialog();
            }
        });
    }

    private void dismissUploadingDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8421, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8421, new Class[0], Void.TYPE);
            return;
        }
        // Only a showing dialog is dismissed, and an IllegalArgumentException from dismiss is
        // swallowed.
        if (uploadingDialog != null && uploadingDialog.isShowing()) {
            try {
                uploadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }
    }

    private void showRecommendUsers(List<RecommendUser> recommendUsers) {
        if (PatchProxy.isSupport(new Object[]{recommendUsers}, this, changeQuickRedirect, false, 8422, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{recommendUsers}, this, changeQuickRedirect, false, 8422, new Class[]{List.class}, Void.TYPE);
            return;
        }
        if (userDetail == null) {
            return;
        }
        if (recommendUsers == null) {
            return;
        }
        // An empty list hides the fold arrow, while a non-empty one fills the lane and sets its
        // uid.
        if (recommendUsers.isEmpty()) {
            foldRecommendButton.setVisibility(View.GONE);
        } else {
            recommendUserLayout.setData(recommendUsers);
            // The lane's own "more" button opens the recommended users for this uid; its cards open
            // the user page and log their impressions themselves.
            recommendUserLayout.setUid(uid);
        }
    }

    /**
     * Logs banrec for this page with the removed user's request id.
     */
    final void onBanRecommend(int position, final RecommendUser user) {
        BanRecObject object = new BanRecObject(sourcePage, "user_profile", uid, "");
        EventLogger.log(SmoothPersonActivity.this, Event.create("banrec")
                .addLogObj(object)
                .addLogObj(LogPb.create().setRequestId(user.getRequestID())));
    }

    private void trackRecommendSwitch(boolean foldRecord, boolean fromFollow) {
        if (PatchProxy.isSupport(new Object[]{new Byte(foldRecord ? (byte) 1 : (byte) 0), new Byte(fromFollow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8423, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(foldRecord ? (byte) 1 : (byte) 0), new Byte(fromFollow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8423, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Side is an empty string when the first argument is true and off otherwise; the trigger
        // is auto when the second argument is true and manual otherwise.
        String side = foldRecord ? "" : "off";
        String action = fromFollow ? "auto" : "manual";
        RecommendChannelSwitchObject object = new RecommendChannelSwitchObject(sourcePage, "user_profile", "", side, action);
        EventLogger.log(this, Event
                .create("recommend_channel_switch")
                .addLogObj(object));
    }

    private void trackRecommendPopupSwitch() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8424, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8424, new Class[0], Void.TYPE);
            return;
        }
        // The popup always logs side down with trigger auto.
        RecommendChannelSwitchObject object = new RecommendChannelSwitchObject(sourcePage, "user_profile",
                "down", "", "auto");
        EventLogger.log(this, Event
                .create("recommend_channel_switch")
                .addLogObj(object));
    }

    private void initIdCard() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8425, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8425, new Class[0], Void.TYPE);
            return;
        }
        // A missing container or a finishing page only logs an error, and the card is not created.
        if (findViewById(R.id.id_card_container) == null || isFinishing()) {
            ErrorLogger.log("Null container!!!");
            return;
        }
        // The card is created once; later reloads keep the first fragment and, for other users,
        // its first detail data.
        if (idCardFragment != null) {
            return;
        } else if (SessionManager.getInstance().isSelf(userDetail.getUid())) {
            idCardFragment = new UserStatsFragment();
        } else {
            idCardFragment = new PersonStatFragment();
            idCardFragment.setData(userDetail);
        }
        // commitNowAllowingStateLoss runs the replace at once and does not throw when state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_card_container, idCardFragment).commitNowAllowingStateLoss();
    }

    private void generateIdCard(SharePlatforms.Plat shareItem) {
        if (PatchProxy.isSupport(new Object[]{shareItem}, this, changeQuickRedirect, false, 8426, new Class[]{SharePlatforms.Plat.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{shareItem}, this, changeQuickRedirect, false, 8426, new Class[]{SharePlatforms.Plat.class}, Void.TYPE);
            return;
        }
        if (idCardFragment == null) {
            return;
        }
        // The fragment renders the card and hands back a file path. A null platform previews it
        // first; Weibo shares it directly. Nothing happens if the card was never created.
        idCardFragment.requestImage(path -> onIdCardGenerated(shareItem, path));
    }

    final void onIdCardGenerated(SharePlatforms.Plat shareItem, String result) {
        // An empty path or a finishing page drops the result.
        if (TextUtils.isEmpty(result) || isFinish()) {
            return;
        }
        // without a platform the card is previewed first
        if (shareItem == null) {
            showIdCardPreview(result);
        } else {
            shareIdCard(result, shareItem);
        }
    }

    private void showIdCardPreview(String resultPath) {
        if (PatchProxy.isSupport(new Object[]{resultPath}, this, changeQuickRedirect, false, 8427, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{resultPath}, this, changeQuickRedirect, false, 8427, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // The ViewStub can be inflated only once, so the image view found inside it is cached for
        // later previews.
        if (idCardPreview == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub_preview_idcard);
            View cardView = stub.inflate();
            idCardPreview = (BcyImageView) cardView.findViewById(R.id.preview_id_card);
        }
        final View cardParent = (View) idCardPreview.getParent();
        cardParent.setVisibility(View.VISIBLE);

        // The own-stats card is shown 214 dp wide and another user's card 309 dp wide.
        int width = idCardFragment instanceof UserStatsFragment ?
                UIUtils.dip2px(214, getContext()) :
                UIUtils.dip2px(309, getContext());

        idCardPreview.getLayoutParams().width = width;
        XImageLoader.getInstance().displayImage(new File(resultPath), idCardPreview, null);
        // Tapping a platform shares the previewed file; dismissing the share menu hides the
        // preview again.
        ShareMenuBuilder.create(this)
                .setOnItemClickListener(new SharePlatformClickHandler() {
                    public static ChangeQuickRedirect redirectPatch;

                    @Override
                    public boolean onPlatformClick(SharePlatforms.Plat shareItem) {
                        if (PatchProxy.isSupport(new Object[]{shareItem}, this, redirectPatch, false, 8466, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)) {
                            return (Boolean) PatchProxy.accessDispatch(new Object[]{shareItem}, this, redirectPatch, false, 8466, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE);
                        }
                        shareIdCard(resultPath, shareItem);
                        return true;
                    }
                })
                .setOnDismissListener(() -> hideView(cardParent))
                .addItem(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build())
                .show(this);
    }

    static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    @SuppressLint("CheckResult")
    private void shareIdCard(final String resultPath, final SharePlatforms.Plat shareItem) {
        if (PatchProxy.isSupport(new Object[]{resultPath, shareItem}, this, changeQuickRedirect, false, 8428, new Class[]{String.class, SharePlatforms.Plat.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{resultPath, shareItem}, this, changeQuickRedirect, false, 8428, new Class[]{String.class, SharePlatforms.Plat.class}, Void.TYPE);
            return;
        }
        // The share image is composed on an io thread and shared on the main thread. The
        // subscription passes no error consumer.
        Observable.<Bitmap>create(emitter -> createShareBitmap(resultPath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> shareBitmap(shareItem, bitmap));
    }

    void createShareBitmap(String resultPath, ObservableEmitter<Bitmap> emitter) throws Exception {
        // Side border of 27 dp and top/bottom border of 24 dp around the card, drawn on
        // bg_share_stats; a null result is emitted as an error.
        int tempStoke = UIUtils.dip2px(27, this);
        int hBorderHeight = UIUtils.dip2px(24, this);
        Bitmap bmp = StatsImageBuilder.createShareImage(R.drawable.bg_share_stats,
                resultPath,
                tempStoke,
                hBorderHeight);
        if (bmp != null) {
            emitter.onNext(bmp);
        } else {
            emitter.onError(new Throwable("null bitmap!"));
        }
    }

    void shareBitmap(SharePlatforms.Plat shareItem, Bitmap bmp) throws Exception {
        // A UserStatsFragment shares its Stat data and a PersonStatFragment its UserDetail, each
        // with a Weibo-built image fallback. Any other fragment type shares nothing.
        if (idCardFragment instanceof UserStatsFragment) {
            Stat stat = (Stat) idCardFragment.getData();
            IShareParam content = ShareParamFactory.UserShareFactory.createStatShareParam(stat, bmp, shareItem);
            ShareAssist.with(this)
                    .with(content)
                    .fallback(ShareFallbackBuilder.buildImage(this, shareItem,
                            ShareParamFactory.UserShareFactory.createStatShareParam(stat, bmp, SharePlatforms.WEIBO)))
                    .platform(shareItem)
                    .share();
        } else if (idCardFragment instanceof PersonStatFragment) {
            UserDetail detail = (UserDetail) idCardFragment.getData();
            IShareParam content = ShareParamFactory.UserShareFactory.createUserShareParam(detail, bmp, shareItem);
            ShareAssist.with(this)
                    .with(content)
                    .fallback(ShareFallbackBuilder.buildImage(this, shareItem,
                            ShareParamFactory.UserShareFactory.createUserShareParam(detail, bmp, SharePlatforms.WEIBO)))
                    .platform(shareItem)
                    .share();
        }
    }

    @Override
    public void handleTrackEvent(Event builder) {
        if (PatchProxy.isSupport(new Object[]{builder}, this, changeQuickRedirect, false, 8429, new Class[]{Event.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{builder}, this, changeQuickRedirect, false, 8429, new Class[]{Event.class}, Void.TYPE);
            return;
        }
        // After the base handler runs, every event passing through here gets source_page,
        // current_page user_profile and author_id set to the profile uid.
        super.handleTrackEvent(builder);
        builder.addParams("source_page", sourcePage);
        builder.addParams("current_page", "user_profile");
        builder.addParams("author_id", uid);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8430, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8430, new Class[0], PageInfo.class);
        }
        // Rebuilt on each call, so the self or other tag follows the current sign-in state.
        currentPageInfo = PageInfo.create("user_profile");
        currentPageInfo.addParams("author_id", uid);
        currentPageInfo.addParams("user_type", SessionManager.getInstance().isSelf(uid) ? "self" : "other");
        return currentPageInfo;
    }

}

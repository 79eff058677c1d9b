/*
 * Shows a user's profile page: it fetches the user's details with Volley, fills a foldable header
 * with counts, tags, avatar and banner, and hosts two SmoothPersonFragment pages in a ViewPager
 * whose scrolling folds that header. onCreate runs a fixed chain of init steps before initData
 * starts the network load, and showUserInfo then renders the reply and, after layout, gives both
 * pages their scroll ranges. Follow state lives in notFollowing and headerExpanded, which the
 * follow-state methods and the fold listener both read to decide whether the compact follow button
 * shows. Avatar and banner changes go through a picker, a crop step and an upload, routed by
 * request codes in onActivityResult and by temp file names in handleCroppedUri. The share menu
 * also carries block, unblock, report, ask and private-message actions on other users' profiles.
 */
package com.calvito.bcywebview.biz.pc.zone.smooth;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.palette.graphics.Palette;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.ProfileObject;
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.view.dialog.AvatarPickerDialog;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.calvito.bcywebview.base.view.dialog.ChoiceDialog;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.base.view.foldview.FoldLayout;
import com.garnomex.commonbiz.widget.image.CircleImageView;
import com.calvito.bcywebview.base.view.tab.BcyTabLayout;
import com.calvito.bcywebview.base.view.tag.TagView;
import com.calvito.bcywebview.base.view.textview.FocusButton;
import com.calvito.bcywebview.biz.share.ShareContentBuilder;
import com.calvito.bcywebview.biz.share.ShareDialog;
import com.calvito.bcywebview.biz.share.data.ShareManager;
import com.calvito.bcywebview.biz.share.data.UserBlockRequest;
import com.calvito.bcywebview.biz.share.helper.ShareHelper;
import com.calvito.bcywebview.biz.ask.AskActivity;
import com.calvito.bcywebview.biz.follow.FollowingActivity;
import com.calvito.bcywebview.biz.main.community.action.follow.FollowRequestHelper;
import com.calvito.bcywebview.biz.pc.AvatarUploader;
import com.calvito.bcywebview.biz.pc.EditInfoActivity;
import com.calvito.bcywebview.biz.pc.zone.info.ZoneDataLoader;
import com.calvito.bcywebview.biz.pc.zone.info.ZoneDataLoaderFactory;
import com.calvito.bcywebview.biz.pc.zone.info.ZoneInfoRenderer;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.biz.post.upload.UploadCallback;
import com.calvito.bcywebview.biz.privatemessage.EditPrivateMessageActivity;
import com.calvito.bcywebview.biz.report.UserReportActivity;
import com.calvito.bcywebview.biz.user.ImageUploader;
import com.garnomex.commonbiz.util.BitmapUtil;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.calvito.bcywebview.utils.http.ApiClient;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.share.ShareParamsBuilder;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.calvito.bcywebview.utils.universalimageloader.options.DisplayOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.imageloader.XImageBitmapListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;

import de.greenrobot.daoexample.model.MineInfo;
import com.garnomex.commonbiz.model.PrivateMessage;
import de.greenrobot.daoexample.model.TagDetail;
import de.greenrobot.daoexample.model.UserDetail;
import de.greenrobot.daoexample.model.Utags;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SmoothPersonActivity extends BaseActivity implements
        View.OnClickListener, BaseWatcher, SmoothPersonFragment.FoldHost {

    /**
     * Values of UserDetail.getFollowstate() that showUserInfo compares against. The show-state
     * methods also write them back as the "valueone" result extra, so the opener learns the latest
     * follow state.
     */
    public static final String STATE_UNFOLLOW = "unfollow";
    public static final String STATE_HAVE_FOLLOW = "havafollow";
    public static final String STATE_EACH_FOLLOW = "eachfollow";

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the avatar
     * picker, the info editor and the background picker apart.
     */
    public static final int REQUEST_SMALL_AVATAR = 0x01;
    public static final int REQUEST_EDIT_INFO = 0x02;
    public static final int REQUEST_BACKGROUND = 0x03;

    private View progressBarView;
    private FoldLayout foldLayout;
    private View actionColorView;

    /**
     * Starts as "" so initArgs fills it from the "valueone" extra. If that extra is absent it
     * becomes null, and the page arguments, the requests and every self check receive that null.
     */
    public String userId = "";
    private RequestQueue requestQueue;

    private TextView followingCountView;
    private TextView fansCountView;
    private TextView likeCountView;

    private CircleImageView avatarView;
    private ImageView genderView;
    private TextView nameView;
    private TagView roleTagView;
    private TextView attentionView;
    private TextView attentionedView;
    private TextView eachOtherView;
    private TextView editMaterialView;

    /**
     * Null until the first user-detail reply parses. onClick ignores every click while it is null;
     * blockUser, unblockUser and the share helpers read it.
     */
    private UserDetail userDetail;

    private ImageView bgView;
    private View headerView;

    private BcyTabLayout tabLayout;
    private ViewPager viewPager;

    private TextView infoView;
    private TextView addressView;

    private ImageView homeView;
    private TextView focusBtn;
    private FocusButton goudaButton;
    private ImageView vipLogo;
    private ImageView privateMessageView;
    private ImageView moreView;
    private TextView titleView;
    private View leftBlock;

    private AvatarUploader avatarUploader;
    /**
     * Shown while an avatar or banner upload runs; its confirm and cancel actions stop the avatar
     * uploader. It is separate from progressDialog, which only the 151 and 150 events show and
     * dismiss.
     */
    private LoadingDialog loadingDialog;

    /**
     * True while the viewed user is not followed. The fold listener reads it to decide whether the
     * compact follow button appears when the header folds.
     */
    public boolean notFollowing = false;

    /**
     * Tab titles set in initArgs. Index i names fragments.get(i), so both must keep the same order
     * and length.
     */
    private String[] pageTitles;

    private SmoothPersonFragment postsFragment;
    private SmoothPersonFragment recommendFragment;
    private ZoneDataLoader zoneDataLoader;
    /**
     * Formatted answer count for the gouda button, or "TA" when the count formats to "0". It stays
     * null on one's own profile, because showUserInfo only sets it for other users.
     */
    private String answerCountText;
    /**
     * False once the header has fully folded. The show-state methods only change focusBtn while it
     * is false, because onUnfold hides that button whenever the header expands.
     */
    public boolean headerExpanded = true;
    private String sourcePage;//sourcePage 为个人主页埋点要记录上一个页面名字

    private LoadingDialog progressDialog;
    private LoadingHelper loadingHelper;
    /**
     * Page order is posts first, then recommend; the pager adapter, the tab titles and
     * onHeaderScroll all index into this list.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        immersive();
        setContentView(R.layout.activity_smooth_person);
        // The order matters. initArgs sets userId and pageTitles before initFragments copies the
        // id into the page arguments. initProgressbar must create loadingHelper before initData's
        // callbacks use it. initUi must find viewPager and tabLayout before initViewPager uses
        // them, and before initAction attaches listeners.
        initArgs();
        initFragments();
        initProgressbar();
        initUi();
        initViewPager();
        initAction();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher is registered only while the page is resumed, so events sent while it is
        // paused never reach onEventHappen.
        BaseObserver.getInstance().addWatcher(SmoothPersonActivity.class, this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseObserver.getInstance().removeWatcher(SmoothPersonActivity.class);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Builds both pages from the same user id, with filters "origin" and "tuijian". Each page gets
     * this activity as its FoldHost, so its scrolling can drive the shared header through
     * onHeaderScroll and onHeaderReset.
     */
    private void initFragments() {
        Bundle bundle1 = new Bundle();
        bundle1.putString("uid", userId);
        bundle1.putString("filter", "origin");
        Bundle bundle2 = new Bundle();
        bundle2.putString("uid", userId);
        bundle2.putString("filter", "tuijian");
        postsFragment = new SmoothPersonFragment();
        postsFragment.setHost(this);
        postsFragment.setArguments(bundle1);
        recommendFragment = new SmoothPersonFragment();
        recommendFragment.setHost(this);
        recommendFragment.setArguments(bundle2);
        fragments.add(postsFragment);
        fragments.add(recommendFragment);
    }

    private void initViewPager() {
        // With two pages, a limit of 2 keeps both fragments alive, so the page not on screen still
        // exists when onHeaderScroll syncs its fold.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(
                getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instances built in initFragments rather than new ones. On a fresh
                // start, the pages the pager shows are therefore the same objects that
                // postsFragment and recommendFragment point to.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager, 1);
    }

    @Override
    protected void initProgressbar() {
        progressBarView = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressBarView);
        // A retry from the error view shows the spinner again and repeats the whole user-detail
        // request.
        loadingHelper.setRetryListener(new LoadingHelper.RetryListener() {

            @Override
            public void onRetry(int errorType) {
                loadingHelper.showLoading();
                initData();
            }
        });
        loadingHelper.showLoading();
    }

    @Override
    protected void initArgs() {

        Intent intent = getIntent();
        // userId starts as "", so on creation the id comes from the "valueone" extra.
        if (TextUtils.isEmpty(userId)) {
            userId = intent.getStringExtra("valueone");
        }

        ProfileObject profileObject;
        // Logs an enter_profile event tagged "self" or "other", depending on whether the id
        // matches the signed-in user. The event also carries the source page, which falls back to
        // "other" when the "valuetwo" extra is missing or empty.
        if (StringUtils.isEqual(userId, UserManager.getCurrentUser(this).getUid())) {
            profileObject = new ProfileObject("self");
        } else {
            profileObject = new ProfileObject("other");
        }

        sourcePage = intent.getStringExtra("valuetwo");
        if (TextUtils.isEmpty(sourcePage)) {
            sourcePage = "other";
        }
        profileObject.setSource_page(sourcePage);
        AppLogger.logEvent("enter_profile", profileObject);

        requestQueue = RequestQueueHolder.getQueue(this);

        // The avatar upload callbacks return early once the activity is finishing, so they never
        // touch dialogs of a closing window.
        UploadCallback callback = new UploadCallback() {
            @Override
            public void onUploadStarted(String key) {
            }

            @Override
            public void onUploadFailed(String key) {
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                MyToast.show(
                        SmoothPersonActivity.this,
                        getString(R.string.failtouploadavatar));
            }

            @Override
            public void onUploadSucceeded(String key) {
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // After a new avatar is stored, watchers get event 111 and the profile reloads so
                // the new image appears. This page's own onEventHappen has no branch for 111.
                BaseObserver.getInstance().notifyWatchers(111);
                initData();
            }
        };
        avatarUploader = new AvatarUploader(this, callback);

        // Confirming the loading dialog cancels the avatar upload and closes the dialog.
        // Cancelling the dialog only cancels the upload.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isFinishing()) {
                    return;
                }
                avatarUploader.cancel();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                avatarUploader.cancel();
            }
        };

        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setConfirmListener(onClickListener).setOnCancelListener(cancelListener)
                .setMessage(getString(R.string.update_now)).build();

        // Matches the order of fragments: the posts page first, then the page titled like_unit.
        pageTitles = new String[]{getString(R.string.post), getString(R.string.like_unit)};
    }

    @Override
    protected void initUi() {
        progressDialog = new LoadingDialog(this, R.style.Dialog);
        followingCountView = (TextView) findViewById(R.id.person_care_tv);
        fansCountView = (TextView) findViewById(R.id.person_fans_tv);
        likeCountView = (TextView) findViewById(R.id.getzan_tv);
        avatarView = (CircleImageView) findViewById(R.id.person_head_img);
        genderView = (ImageView) findViewById(R.id.iv_gender);
        nameView = (TextView) findViewById(R.id.person_name_tv);
        roleTagView = (TagView) findViewById(R.id.tv_role);
        attentionView = (TextView) findViewById(R.id.iv_attention);
        attentionedView = (TextView) findViewById(R.id.iv_attentioned);
        eachOtherView = (TextView) findViewById(R.id.iv_attention_eachother);
        editMaterialView = (TextView) findViewById(R.id.iv_edit_material);
        tabLayout = (BcyTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.person_viewpager);
        leftBlock = findViewById(R.id.left_block);
        titleView = (TextView) findViewById(R.id.base_action_bar_title);
        focusBtn = (TextView) findViewById(R.id.focus_btn);
        homeView = (ImageView) findViewById(R.id.base_action_bar_home);
        vipLogo = (ImageView) findViewById(R.id.vip_logo);
        privateMessageView = (ImageView) findViewById(R.id.private_message);
        moreView = (ImageView) findViewById(R.id.iv_more);
        foldLayout = (FoldLayout) findViewById(R.id.fold_header);
        actionColorView = findViewById(R.id.circle_action_color);
        bgView = (ImageView) findViewById(R.id.person_bg);
        goudaButton = (FocusButton) findViewById(R.id.iv_gouda);
        infoView = (TextView) findViewById(R.id.tv_info);
        addressView = (TextView) findViewById(R.id.tv_address);
        headerView = findViewById(R.id.person_header);

        findViewById(R.id.rl_guanzhu).setOnClickListener(this);
        findViewById(R.id.rl_fans).setOnClickListener(this);

        // On one's own profile, the more button shows a share icon, the private-message and gouda
        // buttons hide, and the edit-info button appears. Other profiles get the reverse. In both
        // cases moreView clicks go to showShareDialog.
        if (StringUtils.isEqual(userId, UserManager.getCurrentUser(this).getUid())) {
            moreView.setImageResource(R.drawable.action_share_icon_light);
            moreView.setOnClickListener(this);
            privateMessageView.setVisibility(View.GONE);
            goudaButton.setVisibility(View.GONE);
            editMaterialView.setVisibility(View.VISIBLE);
        } else {
            moreView.setImageResource(R.drawable.action_more_icon_light);
            moreView.setOnClickListener(this);
            privateMessageView.setVisibility(View.VISIBLE);
            goudaButton.setVisibility(View.VISIBLE);
            editMaterialView.setVisibility(View.GONE);
        }
        // Caps the name width by the width UIUtils reports: below 720 the cap is 240dp, from 720
        // to 999 it is 260dp, and from 1000 up it is 280dp. A width of 1080, for example, takes
        // the last branch.
        if (UIUtils.getScreenWidth(SmoothPersonActivity.this) < 720) {
            nameView.setMaxWidth(UIUtils.dip2px(240,SmoothPersonActivity.this));
        } else if (UIUtils.getScreenWidth(SmoothPersonActivity.this) >= 720 && UIUtils.getScreenWidth(SmoothPersonActivity.this) < 1000) {
            nameView.setMaxWidth(UIUtils.dip2px(260, SmoothPersonActivity.this));
        } else {
            nameView.setMaxWidth(UIUtils.dip2px(280, SmoothPersonActivity.this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader exists only if loadZoneInfo ran after a follow action, hence the null check.
        if (zoneDataLoader != null) {
            zoneDataLoader.release();
        }
    }

    @Override
    protected void initData() {
        // Parses the "data" object of a successful reply into userDetail and renders it.
        // showUserInfo runs inside the try, so an exception while rendering, such as a non-numeric
        // answer count in parseInt, also switches to the error view.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Nothing in this listener hides the loading view on success. In this class only
                // the 150 branch of onEventHappen does that.
                if (ResponseChecker.isSuccess(response, SmoothPersonActivity.this)) {
                    try {
                        JSONObject localJSONObject = new JSONObject(response)
                                .getJSONObject("data");
                        Gson gson = new Gson();
                        userDetail = gson.fromJson(
                                localJSONObject.toString(),
                                new TypeToken<UserDetail>() {
                                }.getType());
                        showUserInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingHelper.showError();
                    }
                } else {
                    loadingHelper.showError();
                }

            }
        };
        // A network failure shows the error view, whose retry listener calls initData again.
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                loadingHelper.showError();
            }
        };
        ApiClient.getUserDetail(this, requestQueue, listener, errorListener, userId);
    }

    public void showUserInfo() {
        // Banner, avatar and palette tint come first, independent of whose profile this is.
        updateBanner();

        // Follow buttons and the ask label are set up only for other users. On one's own profile
        // the follow views keep their layout state and answerCountText stays null.
        if (!StringUtils.isEqual(userDetail.getUid(), UserManager.getCurrentUser(this).getUid())) {
            // An empty answer count counts as 0. TextUtils2.formatCount turns the number into
            // display text, and a result of "0" is replaced by "TA" before it fills the
            // hang_up_unit label.
            int answer_count  = TextUtils.isEmpty(userDetail.getAnswer_count())?0:Integer.parseInt(userDetail.getAnswer_count());
            answerCountText = TextUtils2.formatCount(answer_count);
            if(StringUtils.isEqual(answerCountText,"0")) {
                answerCountText = "TA";
            }

            goudaButton.setOnUnselectedText(String.format(getString(R.string.hang_up_unit),answerCountText));

            // Any followstate other than unfollow or eachfollow, null included, is shown as
            // already followed.
            if (StringUtils.isEqual(userDetail.getFollowstate(), STATE_UNFOLLOW)) {
                notFollowing = true;
                showStateUnfollow();
            } else if (StringUtils.isEqual(userDetail.getFollowstate(), STATE_EACH_FOLLOW)) {
                showStateEachFollow();
            } else {
                showStateHaveFollow();
            }
        }

        // The vip logo shows only when isValue_user() is true.
        if (userDetail.isValue_user()) {
            vipLogo.setVisibility(View.VISIBLE);
        } else {
            vipLogo.setVisibility(View.GONE);
        }
        // An empty intro shows the lazy placeholder; otherwise the intro is rendered as HTML. An
        // empty location shows the unknown-address text.
        if (TextUtils.isEmpty(userDetail.getSelf_intro())) {
            infoView.setText(getString(R.string.lazy));
        } else {
            infoView.setText(Html.fromHtml(userDetail.getSelf_intro()));
        }
        if (TextUtils.isEmpty(userDetail.getLocation())) {
            addressView.setText(getString(R.string.unkonw_address));
        } else {
            addressView.setText(userDetail.getLocation());
        }
        // A sex value of 0 shows the girl icon; every other value shows the boy icon.
        if (userDetail.getSex() == 0) {
            genderView.setImageResource(R.drawable.profile_girl);
        } else {
            genderView.setImageResource(R.drawable.profile_boy);
        }
        // An empty name leaves both the header name and the compact title unchanged.
        if (!TextUtils.isEmpty(userDetail.getUname())) {
            nameView.setText(userDetail.getUname());
            titleView.setText(userDetail.getUname());
        }
        // Counts arrive as digit strings and are shortened by dropping digits, not by rounding.
        // With 8 or more digits the last 7 go and the rest fills qianwanunit; with 5 to 7 digits
        // the last 4 go and the rest fills wanunit. For example "12345678" becomes "1", "123456"
        // becomes "12", "19999" becomes "1", and "9999" shows unchanged. Following and like counts
        // below use the same rule.
        if (!TextUtils.isEmpty(userDetail.getFollower())) {
            if (userDetail.getFollower().length() >= 8) {
                fansCountView.setText(String.format(
                        getString(R.string.qianwanunit), userDetail.getFollower().substring(0,
                                userDetail.getFollower().length() - 7)));
            } else if (userDetail.getFollower().length() >= 5) {
                fansCountView.setText(String.format(getString(R.string.wanunit), userDetail.getFollower()
                        .substring(0, userDetail.getFollower().length() - 4)));
            } else {
                fansCountView.setText(userDetail.getFollower());
            }

        }
        if (!TextUtils.isEmpty(userDetail.getFollowing())) {
            if (userDetail.getFollowing().length() >= 8) {
                followingCountView.setText(String.format(
                        getString(R.string.qianwanunit), userDetail.getFollowing().substring(0,
                                userDetail.getFollowing().length() - 7)));
            } else if (userDetail.getFollowing().length() >= 5) {
                followingCountView.setText(String.format(getString(R.string.wanunit), userDetail.getFollowing()
                        .substring(0, userDetail.getFollowing().length() - 4)));
            } else {
                followingCountView.setText(userDetail.getFollowing());
            }
        }
        if (!TextUtils.isEmpty(userDetail.getDing_count())) {
            if (userDetail.getDing_count().length() >= 8) {
                likeCountView.setText(String.format(
                        getString(R.string.qianwanunit), userDetail.getDing_count().substring(0,
                                userDetail.getDing_count().length() - 7)));
            } else if (userDetail.getDing_count().length() >= 5) {
                likeCountView.setText(String.format(getString(R.string.wanunit), userDetail.getDing_count()
                        .substring(0, userDetail.getDing_count().length() - 4)));
            } else {
                likeCountView.setText(userDetail.getDing_count());
            }
        }

        // With no tags, the no_roles_name placeholder shows in place of the tag view. Otherwise
        // each Utags name is copied into a TagDetail, and the name is the only field set.
        if ( userDetail.getUtags() == null || userDetail.getUtags().isEmpty() ) {
            findViewById(R.id.no_roles_name).setVisibility(View.VISIBLE);
            roleTagView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.no_roles_name).setVisibility(View.GONE);
            roleTagView.setVisibility(View.VISIBLE);
            List<TagDetail> roleData = new ArrayList<>();
            for (Utags utags : userDetail.getUtags()) {
                TagDetail tagDetail = new TagDetail();
                tagDetail.setTag_name(utags.getUt_name());
                roleData.add(tagDetail);
            }
            roleTagView.setTlist(roleData);
        }

        // Only the owner's background takes clicks, which lead to openBackgroundPicker.
        if (StringUtils.isEqual(userDetail.getUid(), UserManager.getCurrentUser(this).getUid())) {
            bgView.setOnClickListener(this);
        }
        if (headerView != null) {
            // The measured header height is only known after layout, so the fold height and the
            // page scroll ranges are set in a posted runnable. Each page gets three thresholds
            // built from foldLayout.getMax() plus getOffset(): that base, the base plus 30dp,
            // and the base plus 130dp. Each page also gets the full header height.
            headerView.post(new Runnable() {
                @Override
                public void run() {
                    // getMax() is read right after setMax, so the thresholds below use the header
                    // height just measured. setupFoldListener runs again on every reload of the
                    // profile.
                    foldLayout.setMax(headerView.getMeasuredHeight());
                    setupFoldListener();
                    if(postsFragment != null && recommendFragment != null) {
                        // Only the posts page receives the answer count text.
                        postsFragment.setAnswerCountText(answerCountText);
                        postsFragment.setScrollRange(foldLayout.getMax()+getOffset(),
                                foldLayout.getMax()+getOffset()+UIUtils.dip2px(30,SmoothPersonActivity.this),
                                foldLayout.getMax()+getOffset()+UIUtils.dip2px(130,SmoothPersonActivity.this),
                                headerView.getMeasuredHeight());

                        recommendFragment.setScrollRange(foldLayout.getMax()+getOffset(),
                                foldLayout.getMax()+getOffset()+UIUtils.dip2px(30,SmoothPersonActivity.this),
                                foldLayout.getMax()+getOffset()+UIUtils.dip2px(130,SmoothPersonActivity.this),
                                headerView.getMeasuredHeight());
                    }
                }
            });
        }
    }

    /**
     * Without a banner, the large avatar stands in as the background and the small avatar feeds
     * the palette. With a banner, the banner is both the background and the palette source, and
     * the change-banner badge hides.
     */
    private void updateBanner() {
        if(TextUtils.isEmpty(userDetail.getBanner())) {
            XImageLoader.getInstance().displayImage(userDetail.getAvatar_fat(), bgView);

            XImageLoader.getInstance().displayImage(userDetail.getAvatar(), avatarView, DisplayOptions.avatarOptions);
            XImageLoader.getInstance().getBitmap(userDetail.getAvatar(), DisplayOptions.avatarOptions, new XImageBitmapListener() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onSuccess(Bitmap loadedImage) {

                    // resetPalette
                    Palette palette = Palette.from(loadedImage).generate();
                    // Takes the dark muted swatch. If the result equals the mine_textcolor
                    // default, it tries the dark vibrant swatch with the same default. If neither
                    // gives another colour, the bar tint stays mine_textcolor.
                    int color = palette.getDarkMutedColor(getResources().getColor(R.color.mine_textcolor));
                    if (color == getResources().getColor(R.color.mine_textcolor)) {
                        color = palette.getDarkVibrantColor(getResources().getColor(R.color.mine_textcolor));
                    }
                    actionColorView.setBackgroundColor(color);
                }
            });

            // The change-banner badge shows only on one's own profile, and only while no banner is
            // set.
            if(StringUtils.isEqual(UserManager.getCurrentUser(this).getUid(),userId)) {
                findViewById(R.id.change_banner_logo).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.change_banner_logo).setVisibility(View.GONE);
            }
        }else {
            XImageLoader.getInstance().displayImage(userDetail.getAvatar(), avatarView, DisplayOptions.avatarOptions);

            XImageLoader.getInstance().displayImage(userDetail.getBanner(), bgView);
            XImageLoader.getInstance().getBitmap(userDetail.getBanner(), null, new XImageBitmapListener() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onSuccess(Bitmap loadedImage) {

                    // resetPalette
                    Palette palette = Palette.from(loadedImage).generate();
                    int color = palette.getDarkMutedColor(getResources().getColor(R.color.mine_textcolor));
                    if (color == getResources().getColor(R.color.mine_textcolor)) {
                        color = palette.getDarkVibrantColor(getResources().getColor(R.color.mine_textcolor));
                    }
                    actionColorView.setBackgroundColor(color);
                }
            });

            findViewById(R.id.change_banner_logo).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the follow button. If the header is already folded, it also shows the compact follow
     * button. It stores the state as this activity's result so the opener can update its own view.
     */
    private void showStateUnfollow() {
        if (attentionView != null) {
            attentionView.setVisibility(View.VISIBLE);
            attentionedView.setVisibility(View.GONE);
            eachOtherView.setVisibility(View.GONE);
        }

        notFollowing = true;
        if (!headerExpanded) {
            focusBtn.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent();
        intent.putExtra("valueone", STATE_UNFOLLOW);
        setResult(RESULT_OK, intent);
    }

    /**
     * Same pattern as showStateUnfollow, for a mutual follow: notFollowing turns false, and the
     * compact button is hidden here only while the header is folded.
     */
    private void showStateEachFollow() {
        if (attentionView != null) {
            attentionView.setVisibility(View.GONE);
            attentionedView.setVisibility(View.GONE);
            eachOtherView.setVisibility(View.VISIBLE);
        }

        notFollowing = false;
        if (!headerExpanded) {
            focusBtn.setVisibility(View.GONE);
        }
        Intent intent = new Intent();
        intent.putExtra("valueone", STATE_EACH_FOLLOW);
        setResult(RESULT_OK, intent);
    }

    /**
     * Same pattern for a one-way follow; only the followed view stays visible among the three
     * state buttons.
     */
    private void showStateHaveFollow() {
        if (attentionView != null) {
            attentionView.setVisibility(View.GONE);
            attentionedView.setVisibility(View.VISIBLE);
            eachOtherView.setVisibility(View.GONE);
        }

        notFollowing = false;
        if (!headerExpanded) {
            focusBtn.setVisibility(View.GONE);
        }
        Intent intent = new Intent();
        intent.putExtra("valueone", STATE_HAVE_FOLLOW);
        setResult(RESULT_OK, intent);
    }

    /**
     * Creates the loader once and reuses it; onDestroy releases it. Only the first three infos are
     * rendered, as a subList view of the list passed in. Nothing happens on a null or empty list,
     * on an error, or once the activity is finishing.
     */
    private void loadZoneInfo() {
        if (zoneDataLoader == null) {
            zoneDataLoader = ZoneDataLoaderFactory.createLoader();
        }
        zoneDataLoader.load(this, userId, new ZoneDataLoader.Callback() {
            @Override
            public void onLoaded(final List<MineInfo> infos) {
                if (infos == null || infos.isEmpty()) {
                    return;
                }
                List<MineInfo> mineInfos = infos;
                if (infos.size() > 3) {
                    mineInfos = infos.subList(0, 3);
                }
                final ZoneInfoRenderer zoneInfoRenderer = ZoneDataLoaderFactory.createRenderer(SmoothPersonActivity.this);
                if (!isFinish()) {
                    zoneInfoRenderer.render(mineInfos);
                }
            }

            @Override
            public void onError(Exception exp) {
            }
        });
    }

    private void followUser() {
        requestFollowAction("dofollow");
    }

    /**
     * Unfollowing asks for confirmation first; following sends the request at once.
     */
    private void showUnfollowDialog() {
        new ChoiceDialog.Builder(this)
                .setMessage(getString(R.string.comfirm_unfollow_people))
                .setConfirmText(getString(R.string.mydialog_comfirm))
                .setCancelText(getString(R.string.mydialog_cancel))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestFollowAction("unfollow");
                    }
                }).create().show();
    }

    private void requestFollowAction(String action) {
        // Every action other than "dofollow" is treated as an unfollow when the reply is read.
        final boolean isUnfollow = !action.equals("dofollow");
        FollowRequestHelper.request(this, action, userId, new FollowRequestHelper.FollowRequestCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only replies with status "1" change the view. For an unfollow, data "01"
                    // switches to the unfollowed state. For a follow, "11" or "12" switch to
                    // followed, and "13" switches to mutual follow. Other values leave the view as
                    // it is, and malformed JSON is only printed.
                    String status  = jsonObject.getString("status");
                    if("1".equals(status)) {
                        String data = jsonObject.getString("data");
                        if (isUnfollow) {
                            if("01".equals(data)) {
                                showStateUnfollow();
                            }
                        } else {
                            if("11".equals(data) || "12".equals(data)) {
                                showStateHaveFollow();
                            }
                            if ("13".equals(data)) {
                                showStateEachFollow();
                            }
                            // Runs after every status "1" follow reply, whatever the data value.
                            loadZoneInfo();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    @Override
    protected void initAction() {
        // Every listener here goes to onClick. The counts, moreView and the background get their
        // listeners in initUi and showUserInfo instead.
        attentionedView.setOnClickListener(this);
        attentionView.setOnClickListener(this);
        eachOtherView.setOnClickListener(this);
        editMaterialView.setOnClickListener(this);
        homeView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        focusBtn.setOnClickListener(this);
        privateMessageView.setOnClickListener(this);
        goudaButton.setOnClickListener(this);
    }

    private void setupFoldListener() {
        // Switches between the expanded header and the compact bar. Folding shows the title and
        // the left block. If the user is not followed, it also shows the compact follow button
        // and, on other users' profiles, hides the private-message button. Unfolding reverses
        // this.
        foldLayout.setOnFoldComplate(new FoldLayout.FoldListener() {
            @Override
            public void onFoldComplete() {
                headerExpanded = false;
                if(notFollowing) {
                    focusBtn.setVisibility(View.VISIBLE);
                    if(!StringUtils.isEqual(userId,
                            UserManager.getCurrentUser(SmoothPersonActivity.this).getUid())) {
                        privateMessageView.setVisibility(View.GONE);
                    }
                }
                leftBlock.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUnfold() {
                headerExpanded = true;
                focusBtn.setVisibility(View.GONE);
                if(!StringUtils.isEqual(userId,
                        UserManager.getCurrentUser(SmoothPersonActivity.this).getUid())) {
                    privateMessageView.setVisibility(View.VISIBLE);
                }
                leftBlock.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }

            @Override
            public void onFolding(float ratio, int scrollY) {
                // The tint view fades in as the fold ratio grows, so the palette colour appears
                // gradually while scrolling.
                actionColorView.setAlpha(ratio);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the first profile reply has parsed, since most branches read
        // userDetail.
        if (userDetail != null) {
            switch (v.getId()) {
                case R.id.base_action_bar_home:
                    finish();
                    break;
                // The compact follow button and the full one both send a follow.
                case R.id.focus_btn:
                case R.id.iv_attention:
                    followUser();
                    break;
                // Both followed states open the same unfollow confirmation.
                case R.id.iv_attentioned:
                case R.id.iv_attention_eachother:
                    showUnfollowDialog();
                    break;
                case R.id.iv_edit_material:
                    Intent intent = new Intent(this, EditInfoActivity.class);
                    // onActivityResult reloads the profile for REQUEST_EDIT_INFO whatever the
                    // result code.
                    startActivityForResult(intent, REQUEST_EDIT_INFO);
                    break;
                case R.id.private_message:
                    openPrivateMessage();
                    break;
                case R.id.iv_gouda:
                    openAsk();
                    break;
                // Opens the avatar dialog on any profile; the dialog gets the viewed id and
                // decides what to offer.
                case R.id.person_head_img:
                    showAvatarDialog();
                    break;
                case R.id.person_bg:
                    openBackgroundPicker();
                    break;
                case R.id.iv_more:
                    showShareDialog();
                    break;
                case R.id.rl_guanzhu:
                    // Both count rows open FollowingActivity for this user. "valuetwo" picks the
                    // list, and "valuethree" is the title: the user name followed by a unit
                    // string.
                    Intent gzIntent = new Intent(this, FollowingActivity.class);
                    gzIntent.putExtra("valueone", userId);
                    // following
                    gzIntent.putExtra("valuetwo", "following");
                    // his following
                    gzIntent.putExtra("valuethree", userDetail.getUname() + getString(R.string.unit_focus_mount));
                    startActivity(gzIntent);
                    break;
                case R.id.rl_fans:
                    Intent fansIntent = new Intent(this, FollowingActivity.class);
                    fansIntent.putExtra("valueone", userId);
                    // follower
                    fansIntent.putExtra("valuetwo", "follower");
                    // his followwer
                    fansIntent.putExtra("valuethree", userDetail.getUname() + getString(R.string.unit_fans_mount));
                    startActivity(fansIntent);
                    break;
                default:
                    break;
            }
        }
    }

    private void openPrivateMessage() {
        // A non-empty token counts as signed in; otherwise the login screen opens instead.
        if (!TextUtils.isEmpty(UserManager.getCurrentUser(this).getToken())) {
            PrivateMessage privateMessage = new PrivateMessage();
            privateMessage.setUid(userDetail.getUid());
            privateMessage.setUname(userDetail.getUname());
            // The message screen opens in "new" mode for the viewed user, with a fade transition.
            EditPrivateMessageActivity.start(this, privateMessage, "new");
            overridePendingTransition(R.anim.umeng_socialize_fade_in,
                    R.anim.umeng_socialize_fade_out);
        } else {
            ActivityNavigator.toLogin(this);

        }
    }

    private void openAsk() {
        if (!TextUtils.isEmpty(UserManager.getCurrentUser(this).getToken())) {
            // Passes the viewed id and name to AskActivity through ActivityNavigator; without a
            // token, the login screen opens instead.
            ActivityNavigator.start(this, AskActivity.class, userId, userDetail.getUname());
        } else {
            ActivityNavigator.toLogin(this);
        }
    }

    private void openBackgroundPicker() {
        Intent intent = new Intent(this, PhotoActivity.class);
        // Same picker as for the avatar but without the "from_small" extra. The picked path comes
        // back under REQUEST_BACKGROUND.
        intent.putExtra("valueone", true);
        startActivityForResult(intent, REQUEST_BACKGROUND);
    }

    private void showAvatarDialog() {
        final AvatarPickerDialog dialog = new AvatarPickerDialog(this, R.style.BestDialog);
        dialog.show();
        // bind receives the profile, the viewed id and a listener that opens the avatar picker.
        dialog.bind(userDetail, userId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAvatarPicker();
            }
        });
    }

    private void openAvatarPicker() {
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("valueone", true);
        intent.putExtra("valuetwo", "from_small");
        startActivityForResult(intent, REQUEST_SMALL_AVATAR);
    }

    private void openReport() {
        Intent intent = new Intent(this, UserReportActivity.class);
        // The whole profile object travels in the "user" extra.
        intent.putExtra("user", userDetail);
        startActivity(intent);
    }

    /**
     * Blocking needs confirmation. On success is_blocked becomes 1 whatever flag the callback
     * passes, so the next share dialog offers unblock instead of block.
     */
    protected void blockUser() {
        final UserBlockRequest blockUserRequest = new UserBlockRequest(
                new ShareManager() {
                    @Override
                    public void onBlockChanged(boolean blocked) {
                        userDetail.setIs_blocked(1);
                        MyToast.show(SmoothPersonActivity.this, getString(R.string.block_succ));
                    }
                }, this);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                blockUserRequest.block(
                        UserManager.getCurrentUser(SmoothPersonActivity.this).getToken(),
                        userDetail.getUid());
            }
        };
        new ChoiceDialog.Builder(SmoothPersonActivity.this)
                .setMessage(getString(R.string.enter_block_list))
                .setConfirmText(getString(R.string.comfirm_to_block_list))
                .setCancelText(getString(R.string.mydialog_cancel))
                .setConfirmListener(onClickListener).create().show();
    }

    /**
     * Unblocking runs at once, with no confirmation dialog. Success sets is_blocked to 0, so the
     * share dialog offers block again.
     */
    protected void unblockUser() {
        final ShareManager unblockCallback = new ShareManager() {
            @Override
            public void onBlockChanged(boolean blocked) {
                userDetail.setIs_blocked(0);
                MyToast.show(SmoothPersonActivity.this, getString(R.string.move_out_block_list_succ));
            }
        };
        final UserBlockRequest blockUserRequest = new UserBlockRequest(
                unblockCallback, this);

        blockUserRequest.unblock(
                UserManager.getCurrentUser(SmoothPersonActivity.this).getToken(),
                userDetail.getUid());
    }

    /**
     * Builds share parameters from the profile path (user_path formatted with the uid), the
     * avatar, the content and the title. It then wires the helper's menu actions to this page's
     * own methods.
     */
    private void showShareDialog() {
        if(userDetail == null) {
            return;
        }
        String path = String.format(getString(R.string.user_path), userDetail.getUid());
        final Map paramMap = ShareParamsBuilder.build(
                path,
                userDetail.getAvatar(),
                shareContent(),
                shareTitle());

        ShareHelper shareHelper = new ShareHelper(paramMap,
                new ShareContentBuilder(this),
                new ShareHelper.Callback() {
                    @Override
                    public void onShared(String type) {
                        // Each completed share logs a share event carrying the source page, the
                        // viewed id as author and share type "user", then calls the
                        // onShareSucceeded hook.
                        ShareObject shareObject = new ShareObject(
                                SmoothPersonActivity.this.sourcePage,
                                "detail",
                                "user_profile",
                                "be_null",
                                "be_null",
                                type);
                        shareObject.setAuthor_id(SmoothPersonActivity.this.userId);
                        shareObject.setShare_type("user");
                        AppLogger.logEvent("share", shareObject);
                        SmoothPersonActivity.this.onShareSucceeded();
                    }

                    @Override
                    public void onStateChanged(boolean failed) {
                        SmoothPersonActivity.this.onShareDismissed();

                    }
                }) {

            @Override
            public void onReport() {
                openReport();
            }

            @Override
            public void onBlock() {
                blockUser();
            }

            @Override
            public void onUnblock() {
                unblockUser();
            }

            @Override
            public void onAsk() {
                openAsk();
            }

            @Override
            public void onPrivateMessage() {
                openPrivateMessage();
            }
        };

        ShareDialog.Builder builder = new ShareDialog.Builder(this, shareHelper);
        // One's own profile offers only sharing. Other profiles also get ask, private message and
        // report, plus block when is_blocked is 0, or unblock for any other value.
        if (StringUtils.isEqual(userId, UserManager.getCurrentUser(this)
                .getUid())) {
            builder.showShare(true);
        } else {
            if (userDetail.getIs_blocked() == 0) {
                builder.showShare(true).showBlock(true).showAsk(true).showPrivateMessage(true).showReport(true);
            } else {
                builder.showShare(true).showUnblock(true).showAsk(true).showPrivateMessage(true).showReport(true);

            }
        }
        builder.build().show();
    }

    /** Hooks of the older base for a share's outcome, for pages built on this one; this page does nothing more. */
    protected void onShareSucceeded() {
    }

    protected void onShareDismissed() {
    }

    /**
     * An empty title is used before the profile has loaded.
     */
    private String shareTitle() {
        return userDetail == null ? "" : String.format(getString(
                R.string.share_person_tilte), userDetail.getUname());
    }

    /**
     * Returns a JSON array of three strings: a line with the user name and profile path, the fixed
     * share_person_user line, and the share_person_circle line with the user name. Before the
     * profile loads it returns "".
     */
    private String shareContent() {
        if(userDetail == null) {
            return "";
        }
        List<String> shareContentItems = new ArrayList<String>();
        shareContentItems.add(String.format(getString(R.string.share_item_user),
                userDetail.getUname(),
                String.format(getString(R.string.user_path),userDetail.getUid())));
        shareContentItems.add(getString(R.string.share_person_user));
        shareContentItems.add(String.format(getString(R.string.share_person_circle),userDetail.getUname()));
        return new Gson().toJson(shareContentItems);
    }

    @Override
    public void onHeaderScroll(int dy) {
        // The header moves first, so the translation read below is already the new one.
        foldLayout.moveFold(dy);
        // Only the visible page drives the header. The other pages are synced to the same fold so
        // that switching tabs shows matching positions. Every fragment in the list must be a
        // SmoothPersonFragment, or this cast throws.
        for(int i=0;i<fragments.size();i++) {
            if(i != viewPager.getCurrentItem()) {
                ((SmoothPersonFragment) fragments.get(i)).syncFold((int) -foldLayout.getTranslationY());
            }
        }
    }

    @Override
    public void onHeaderReset() {
        // Returns the header to its rest look: the tint becomes fully transparent and the
        // background image is no longer shifted.
        actionColorView.setAlpha(0f);
        findViewById(R.id.person_bg).setTranslationY(0);
    }

    @Override
    public void onEventHappen(int what, String ModelName, Object object) {

        // Event 150 closes the progress dialog and clears the loading view if content is not yet
        // shown. Event 151 opens the progress dialog. Exceptions from the dialogs are caught and
        // only printed, and any other value is ignored.
        switch (what) {
            case 150:
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (!loadingHelper.isContentShown()) {
                        loadingHelper.hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 151:
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean isFinish() {
        // loadZoneInfo checks this before rendering.
        return isFinishing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // The picker returns the chosen file under "path", and it is cropped to a square into
        // bcy_header_temp.jpg in the temp directory. If the picker returns no intent or no path,
        // the exception is printed and no crop starts.
        if (requestCode == REQUEST_SMALL_AVATAR) {//选中一张图片剪切后上传得到头像的key
            try {
                Bundle uriBundle = intent.getExtras();
                String uri = uriBundle.getString("path");
                File avatarTemp = new File(BitmapUtil.getTempDirectory(this),
                        "bcy_header_temp.jpg");
                File file = new File(uri);
                Uri output = Uri.fromFile(avatarTemp);
                Crop.of(Uri.fromFile(file), output).asSquare()
                        .start(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_BACKGROUND) {
            // Background crops keep a 2:1 aspect and go to bcy_background.jpg. handleCroppedUri
            // later tells the two cases apart by these file names.
            try {
                Bundle uriBundle = intent.getExtras();
                String uri = uriBundle.getString("path");
                File avatarTemp = new File(BitmapUtil.getTempDirectory(this),
                        "bcy_background.jpg");
                File file = new File(uri);
                Uri output = Uri.fromFile(avatarTemp);
                Crop.of(Uri.fromFile(file), output)
                        .withAspect(2, 1).start(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 6709) {
            // Results with this request code carry the crop output and go to handleCropResult.
            handleCropResult(resultCode, intent);
        } else if (requestCode == 2000) {
        } else if (requestCode == REQUEST_EDIT_INFO) {
            // Coming back from the info editor reloads the profile, whatever the result code.
            initData();
        } else if (requestCode == 5432) {
            // Only a result code of 111 with an intent passes its "valueone" string on to the
            // posts page; the recommend page is not told.
            if (postsFragment != null) {
                if (resultCode == 111) {
                    if (intent != null) {
                        String arg = intent.getStringExtra("valueone");
                        postsFragment.onPostChanged(arg);
                    }
                }
            }
        }
    }

    private void handleCropResult(int resultCode, Intent intent) {
        // RESULT_OK passes the crop output on. 404 shows the not_support_type toast. Any other
        // code, a cancel included, does nothing.
        if (resultCode == RESULT_OK) {
            Uri resultUri = Crop.getOutput(intent);
            handleCroppedUri(resultUri);
        } else if (resultCode == 404) {
            MyToast.show(this, getString(R.string.not_support_type));
        }
    }

    public void handleCroppedUri(final Uri uri) {
        if (uri != null) {
            // When offline it shows a toast and stops before the loading dialog opens.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                MyToast.show(this, getString(R.string.net_check_first));
                return;
            }
            loadingDialog.show();
            // The branch is chosen by the temp file names set in onActivityResult. If either name
            // changes without these checks, the loading dialog stays open and nothing uploads.
            if (uri.getPath().contains("bcy_header")) {
                final Bitmap bitmap = BitmapFactory
                        .decodeFile(uri.getPath());
                // The cropped avatar is decoded and saved through BitmapUtil.saveBitmap under
                // "fat" before avatarUploader.upload runs. The upload callbacks from initArgs
                // close the dialog.
                BitmapUtil.saveBitmap(this, bitmap, "fat",
                        true, 500f, 100);
                avatarUploader.upload();
            } else if (uri.getPath().contains("bcy_background")) {
                // The local file shows at once as the background, before the upload finishes.
                XImageLoader.getInstance().displayImage("file://" + uri.getPath(), bgView);
                uploadBackground(uri);
            }
        }
    }

    private void uploadBackground(Uri uri) {
        // The cropped file is uploaded and set as the banner in one request pair (the tree's banner upload).
        ImageUploader.uploadAppBanner(this, uri.getPath(), ImageUploader.PROFILE_UPDATE_TYPE, new BCYDataCallback<String>() {
            @Override
            public void onDataResult(String path) {
                // Success only closes the loading dialog; failure also shows an operation_fail
                // toast. Either way the locally shown background stays.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                MyToast.show(SmoothPersonActivity.this,
                        getString(R.string.operation_fail));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

}

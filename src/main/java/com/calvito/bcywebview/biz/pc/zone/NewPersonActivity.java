/*
 * Shows a user's profile page, with a header, follow controls and three content tabs in a
 * ViewPager. onCreate reads the target uid from the intent, builds views and fragments, then asks
 * the server for the user detail; helper listener classes call back into refreshUserInfo, the
 * follow-state methods, selectTab and the bottom-bar animations. The public fields, userDetail,
 * uid and the flags are the state those helpers share with this activity. Changing the avatar runs
 * from the head popup to the photo picker, then to a square crop, then to cropAndUpload. The
 * activity is registered as a BaseWatcher only between onResume and onPause, so event 150 reaches
 * it only while it is in the foreground.
 */
package com.calvito.bcywebview.biz.pc.zone;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.fragment.BaseFragment;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.UnreadCounter;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.image.ImageHelper;
import com.calvito.bcywebview.base.view.dialog.ChoiceDialog;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.garnomex.commonbiz.widget.image.CircleImageView;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshRelativeLayout;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.ask.AskActivity;
import com.calvito.bcywebview.biz.follow.FollowingActivity;
import com.calvito.bcywebview.biz.pc.EditInfoActivity;
import com.calvito.bcywebview.biz.pc.EditPresenter;
import com.calvito.bcywebview.biz.privatemessage.EditPrivateMessageActivity;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.calvito.bcywebview.biz.main.community.action.follow.FollowRequestHelper;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.utils.file.BitmapSaver;
import com.garnomex.commonbiz.util.BitmapUtil;
import com.calvito.bcywebview.utils.http.ApiClient;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.imageloader.XImageLoader;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.calvito.bcywebview.utils.universalimageloader.options.DisplayOptions;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.soundcloud.android.crop.Crop;

import com.garnomex.commonbiz.model.PrivateMessage;
import de.greenrobot.daoexample.model.UserDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.noties.scrollable.ScrollableLayout;

public class NewPersonActivity extends BaseActivity implements View.OnClickListener, BaseWatcher {


    /**
     * Request codes that onActivityResult switches on; the share screen uses the literal 2000
     * instead of a named constant.
     */
    public static final int REQUEST_PHOTO_SELECT = 0x01;
    public static final int REQUEST_EDIT_INFO = 0x02;// 编辑资料
    /**
     * Compared against userDetail.getFollowstate() in refreshUserInfo: "unfollow" selects
     * showUnfollowState, "eachfollow" selects showEachFollowState, and any other value selects
     * showNotFollowState.
     */
    public static final String FOLLOW_STATE_UNFOLLOW = "unfollow";
    public static final String FOLLOW_STATE_EACH_FOLLOW = "eachfollow";


    /**
     * initData reads the "valueone" intent extra only while this is empty, so a value assigned
     * before onCreate runs is kept.
     */
    public String uid = "";
    static int popupGravity = Gravity.TOP;

    ViewPager viewPager;
    ScrollableLayout scrollableLayout;
    PersonPagerAdapter pagerAdapter;
    LinearLayout headLayout;

    private TextView fansTv;
    private TextView careTv;
    CircleImageView headImg;
    private ImageView genderImg;
    private TextView nameTv;
    private TextView roleTv;
    private LinearLayout attentionLayout;
    private TextView editMaterialTv;
    private LinearLayout attentionEachOtherLayout;
    private LinearLayout attentionedLayout;
    private TextView allTv;
    private TextView selfSendTv;
    private TextView recommendTv;
    private ImageView vipLogo;
    private TextView goudaTv;
    private RelativeLayout goudaLayout;
    private RelativeLayout replyLayout;
    private View progressBar;
    private ImageHelper imageHelper;
    LoadingHelper progressHelper;
    LoadingDialog uploadDialog;
    EditPresenter editPresenter;

    View leftBlock;
    TextView titleTv;
    TextView focusBtn;
    private View answeredLayout;
    private TextView answeredTv;
    private ImageView moreBtn;

    int scrollOffset;
    private RequestQueue requestQueue;
    private OriginFragment originFragment;
    private PersonListFragment selfSendFragment;
    private PersonListFragment recommendFragment;
    private ImageView vipLogoPlaceholder;
    private FragmentManager fragmentManager;
    /**
     * Page order of the ViewPager: index 0 is originFragment, 1 is selfSendFragment and 2 is
     * recommendFragment. selectTab and the adapter both rely on these indices.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RelativeLayout bottomLayout;
    /**
     * When non-null, showHeadPopup shows this bitmap at once, while the larger avatar is still
     * loading.
     */
    Bitmap avatarBitmap;
    private LoadingDialog loadingDialog;
    public PullToRefreshRelativeLayout pullRefreshLayout;
    /**
     * These flags are public and read or written outside the methods shown here. Within this
     * class, isLoaded controls whether the follow-state methods touch focusBtn, and isFollowed is
     * set by those methods.
     */
    public boolean isTopVisible = true;
    public boolean isBottomHidden = false;
    public boolean isFollowed = false;
    public boolean isLoaded = true;
    /**
     * Starts as a new, empty UserDetail. refreshUserInfo, the click handlers, the share intent and
     * the tab switch all read from this one object.
     */
    UserDetail userDetail = new UserDetail();
    private ImageView privateMessageBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newperson);

        // initData must run first because initViews compares uid with the logged-in user.
        // initViews must run before initPagers, which uses viewPager and selfSendTv. bindListeners
        // comes last because it attaches listeners to views and pages built by the earlier steps.
        initData();
        initProgressView();
        initViews();
        initPagers();
        loadUserDetail();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers under the class key while resumed; onPause removes the same key, so
        // onEventHappen is only delivered while the page is visible.
        BaseObserver.getInstance().addWatcher(NewPersonActivity.class, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseObserver.getInstance().removeWatcher(NewPersonActivity.class);
    }

    protected void initProgressView() {
        progressBar = findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(progressBar);
        // The retry listener receives the activity, so a failed load can be retried from the
        // loading view; showLoading keeps that view visible until hideProgress runs.
        progressHelper.setRetryListener(new ProgressRetryListener(this));
        progressHelper.showLoading();
    }


    protected void initViews() {
        loadingDialog = new LoadingDialog(this, R.style.Dialog);
        careTv = (TextView) findViewById(R.id.person_care_tv);
        fansTv = (TextView) findViewById(R.id.person_fans_tv);
        headImg = (CircleImageView) findViewById(R.id.person_head_img);
        genderImg = (ImageView) findViewById(R.id.iv_gender);
        nameTv = (TextView) findViewById(R.id.person_name_tv);
        roleTv = (TextView) findViewById(R.id.tv_role);
        attentionLayout = (LinearLayout) findViewById(R.id.iv_attention);
        attentionedLayout = (LinearLayout) findViewById(R.id.iv_attentioned);
        attentionEachOtherLayout = (LinearLayout) findViewById(R.id.iv_attention_eachother);
        editMaterialTv = (TextView) findViewById(R.id.iv_edit_material);
        allTv = (TextView) findViewById(R.id.person_list_all_tv);
        selfSendTv = (TextView) findViewById(R.id.person_list_selfsend_tv);
        recommendTv = (TextView) findViewById(R.id.person_list_recommend_tv);
        goudaTv = (TextView) findViewById(R.id.tv_gouda);
        goudaLayout = (RelativeLayout) findViewById(R.id.rl_gouda);
        replyLayout = (RelativeLayout) findViewById(R.id.rl_huiying);
        viewPager = (ViewPager) findViewById(R.id.person_viewpager);
        scrollableLayout = (ScrollableLayout) findViewById(R.id.person_scroll);
        pullRefreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.person_rl_refresh);
        // Passes the header's id to the pull-to-refresh container, which is the same header view
        // held in headLayout.
        pullRefreshLayout.setIds(R.id.person_head);

        headLayout = (LinearLayout) findViewById(R.id.person_head);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);

        leftBlock = findViewById(R.id.left_block);
        titleTv = (TextView) findViewById(R.id.base_action_bar_title);
        focusBtn = (TextView) findViewById(R.id.focus_btn);
        vipLogoPlaceholder = (ImageView) findViewById(R.id.base_action_bar_home);

        // answer layout
        answeredLayout = findViewById(R.id.rl_answered_num);
        answeredTv = (TextView) findViewById(R.id.tv_answered_num);

        vipLogo = (ImageView) findViewById(R.id.vip_logo);
        privateMessageBtn = (ImageView) findViewById(R.id.private_message_btn);
        moreBtn = (ImageView) findViewById(R.id.iv_more);

        findViewById(R.id.rl_guanzhu).setOnClickListener(this);
        findViewById(R.id.rl_fans).setOnClickListener(this);

        // The owner of the profile sees the "about me" tab label, the reply entry and the
        // writer-style more icon. Anyone else sees the "about others" label and the ask entry
        // instead. Both branches attach the same click listener to moreBtn.
        if (StringUtils.isEqual(uid, UserManager.getCurrentUser(this).getUid())) {

            // getDrawable(int, Theme) exists from API 21 on; this check uses it only above
            // LOLLIPOP and falls back to the older single-argument call otherwise.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
                moreBtn.setImageDrawable(getResources().getDrawable(R.drawable.more_writer, getTheme()));
            } else {
                moreBtn.setImageDrawable(getResources().getDrawable(R.drawable.more_writer));
            }

            allTv.setText(getString(R.string.about_me));
            replyLayout.setVisibility(View.VISIBLE);
            goudaLayout.setVisibility(View.GONE);
            moreBtn.setOnClickListener(this);
        } else {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
                moreBtn.setImageDrawable(getResources().getDrawable(R.drawable.more, getTheme()));
            } else {
                moreBtn.setImageDrawable(getResources().getDrawable(R.drawable.more));
            }
            allTv.setText(getString(R.string.about_others));
            replyLayout.setVisibility(View.GONE);
            goudaLayout.setVisibility(View.VISIBLE);
            moreBtn.setOnClickListener(this);
        }

        // The header's size is known only after layout, so that work is left to a pre-draw
        // listener, which also receives the observer it was registered on.
        final ViewTreeObserver viewTreeObserver = headLayout.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new HeadPreDrawListener(this, viewTreeObserver));
    }

    private void initPagers() {
        fragmentManager = getSupportFragmentManager();
        // selfSendFragment gets filter "origin"; recommendFragment and originFragment both get the
        // bundle with filter "tuijian". Every bundle carries the same uid.
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("filter", "origin");
        Bundle bundle1 = new Bundle();
        bundle1.putString("uid", uid);
        bundle1.putString("filter", "tuijian");
        selfSendFragment = new PersonListFragment();
        selfSendFragment.setArguments(bundle);
        originFragment = new OriginFragment();
        recommendFragment = new PersonListFragment();
        recommendFragment.setArguments(bundle1);
        originFragment.setArguments(bundle1);
        // Marked as selected to match the starting page set by setCurrentItem(1) below.
        selfSendFragment.selected = true;
        fragments.add(originFragment);
        fragments.add(selfSendFragment);
        fragments.add(recommendFragment);
        pagerAdapter = new PersonPagerAdapter(fragmentManager);
        // With only three pages, a limit of 3 keeps every fragment alive, so switching tabs never
        // recreates a page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
        selfSendTv.setSelected(true);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (TextUtils.isEmpty(uid)) {
            uid = intent.getStringExtra("valueone");
        }
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        imageHelper = new PersonImageHelper(this);
        editPresenter = new EditPresenter(this, imageHelper);
        ConfirmListener listener = new ConfirmListener(this);
        CancelListener listener1 = new CancelListener(this);
        // This dialog is shown by cropAndUpload while the avatar upload runs. Its confirm and
        // cancel listeners get the activity so they can act on that upload.
        uploadDialog = new LoadingDialog.LoadingDialogBuilder(this).setConfirmListener(listener).setCancelListener(listener1).setMessage(getString(R.string.cancel_update)).build();
    }

    protected void loadUserDetail() {
        RequestSuccessListener taskListener = new RequestSuccessListener(this);
        RequestErrorListener errorListener = new RequestErrorListener(this);
        // The call is asynchronous; results arrive in RequestSuccessListener or
        // RequestErrorListener. It runs from onCreate and again after the edit-info screen
        // returns.
        ApiClient.getUserDetail(this, requestQueue, taskListener, errorListener, uid);
    }

    /**
     * Pushes the fields of userDetail into the header views. privateMessageBtn is first made
     * visible, then hidden again in the owner branch, so only visitors keep it.
     */
    public void refreshUserInfo() {
        privateMessageBtn.setVisibility(View.VISIBLE);
        if (userDetail.isValue_user()) {
            vipLogo.setVisibility(View.VISIBLE);
        } else {
            vipLogo.setVisibility(View.GONE);
        }
        // A sex value of 0 shows the girl icon; every other value shows the boy icon.
        if (userDetail.getSex() == 0) {
            genderImg.setImageResource(R.drawable.profile_girl);
        } else {
            genderImg.setImageResource(R.drawable.profile_boy);
        }

        if (userDetail.getAvatar().startsWith("http://")) {
            XImageLoader.getInstance().getBitmap(userDetail.getAvatar(), DisplayOptions.avatarOptions, new AvatarLoadListener(this));
        }

        if (!TextUtils.isEmpty(userDetail.getUname())) {
            nameTv.setText(userDetail.getUname());
            titleTv.setText(userDetail.getUname());
        }
        fansTv.setText(String.valueOf(userDetail.getFollower()));
        careTv.setText(String.valueOf(userDetail.getFollowing()));
        int unasked = userDetail.getUnasked();
        String answer_count = userDetail.getAnswer_count();
        // On the owner's own page, a positive unasked count is copied into the shared
        // UnreadCounter. A zero or negative value leaves the previous counter untouched.
        if (StringUtils.isEqual(uid, UserManager.getCurrentUser(this).getUid())) {
            if (unasked > 0) {
                UnreadCounter.unaskedCount = unasked;
            }
            editMaterialTv.setVisibility(View.VISIBLE);
            privateMessageBtn.setVisibility(View.GONE);
        } else {

            if (StringUtils.isEqual(userDetail.getFollowstate(), FOLLOW_STATE_UNFOLLOW)) {
                isFollowed = true;
                showUnfollowState();
            } else if (StringUtils.isEqual(userDetail.getFollowstate(), FOLLOW_STATE_EACH_FOLLOW)) {
                showEachFollowState();
            } else {
                showNotFollowState();
            }

            // The answered count is shown only for a non-empty value other than "0". For example,
            // "12" shows the row with the text "12", while "0" hides it.
            if (!TextUtils.isEmpty(answer_count) && !"0".equals(answer_count)) {
                answeredLayout.setVisibility(View.VISIBLE);
                answeredTv.setText(answer_count);
            } else {
                answeredLayout.setVisibility(View.GONE);
            }

        }
        // Each recognised role type adds a localised label followed by " / ", and unrecognised
        // types add nothing. For example, a single "Coser" role builds "label / " before the trim
        // below.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < userDetail.getRoles().size(); i++) {
            String typeName = userDetail.getRoles().get(i).getType_name();
            if (StringUtils.isEqual(typeName, "")) {
                builder.append(getString(R.string.draw_role)).append(" / ");
            } else if (StringUtils.isEqual(typeName, "")) {
                builder.append(getString(R.string.write_role)).append(" / ");
            } else if (StringUtils.isEqual(typeName, "Coser")) {
                builder.append(getString(R.string.coser_role)).append(" / ");
            }
        }
        // Removes the trailing three characters, which is exactly the last " / " separator. Two
        // roles "A / B / " become "A / B"; with no recognised roles the builder stays empty and
        // nothing is deleted.
        if (!TextUtils.isEmpty(builder.toString())) {
            builder.delete(builder.length() - 3, builder.length());
        }

        roleTv.setText(builder.toString());
        if (originFragment != null) {
            originFragment.setUserDetail(userDetail);
        }
    }

    /**
     * The null check lets this run before initViews; the three layouts are all looked up together
     * in initViews, so when attentionLayout is set the other two are too. Here the follow button
     * is visible and focusBtn is shown only while isLoaded is false.
     */
    final void showUnfollowState() {
        if (attentionLayout != null) {
            attentionLayout.setVisibility(View.VISIBLE);
            attentionedLayout.setVisibility(View.GONE);
            attentionEachOtherLayout.setVisibility(View.GONE);
        }
        isFollowed = true;
        if (!isLoaded) {
            focusBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the mutual-follow layout and clears isFollowed. focusBtn is hidden only while isLoaded
     * is false.
     */
    final void showEachFollowState() {
        if (attentionLayout != null) {
            attentionLayout.setVisibility(View.GONE);
            attentionedLayout.setVisibility(View.GONE);
            attentionEachOtherLayout.setVisibility(View.VISIBLE);
        }
        isFollowed = false;
        if (!isLoaded) {
            focusBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the already-following layout and clears isFollowed. Clicking that layout opens
     * showUnfollowDialog through onClick.
     */
    final void showNotFollowState() {
        if (attentionLayout != null) {
            attentionLayout.setVisibility(View.GONE);
            attentionedLayout.setVisibility(View.VISIBLE);
            attentionEachOtherLayout.setVisibility(View.GONE);
        }
        isFollowed = false;
        if (!isLoaded) {
            focusBtn.setVisibility(View.GONE);
        }
    }

    /**
     * A logged-out user is sent to the login screen instead. An empty target uid or an empty
     * current uid stops the request silently.
     */
    private void followUser() {
        if (!UserManager.isLogin(this)) {
            ActivityNavigator.toLogin(this);
            return;
        }
        if (TextUtils.isEmpty(uid))
            return;
        if (TextUtils.isEmpty(UserManager.getCurrentUser(this).getUid()))
            return;
        requestFollow("dofollow");
    }

    /**
     * The dialog's confirm and cancel handlers are separate listener classes that receive the
     * activity.
     */
    private void showUnfollowDialog() {
        com.garnomex.design.dialog.ConfirmDialog mdialog = new ChoiceDialog.Builder(this).setMessage(getString(R.string.comfirm_unfollow)).setConfirmText(getString(R.string.mydialog_comfirm)).
                setCancelText(getString(R.string.mydialog_cancel)).setConfirmListener(new ConfirmClickListener(this)).setCancelListener(new CancelClickListener(this)).create();
        mdialog.show();
    }

    /**
     * followByForth is 0 for "dofollow" and 1 for any other action string. It is handed to
     * FollowResultListener together with the activity, so the result handler knows which action
     * was sent.
     */
    final void requestFollow(String dofollow) {
        int followByForth;
        if (dofollow.equals("dofollow")) {
            followByForth = 0;
        } else {
            followByForth = 1;
        }
        FollowRequestHelper.request(NewPersonActivity.this, dofollow, uid, new FollowResultListener(this, followByForth), null);

    }

    protected void bindListeners() {
        // The delegate and the scroll listener coordinate the collapsing header with the current
        // page; both receive the activity to reach pagerAdapter and the bar methods.
        scrollableLayout.setCanScrollVerticallyDelegate(new PersonScrollDelegate(this));
        scrollableLayout.setOnScrollChangedListener(new ScrollChangedListener(this));
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        pullRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        allTv.setOnClickListener(this);
        selfSendTv.setOnClickListener(this);
        recommendTv.setOnClickListener(this);
        attentionedLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        attentionEachOtherLayout.setOnClickListener(this);
        editMaterialTv.setOnClickListener(this);
        vipLogoPlaceholder.setOnClickListener(this);
        headImg.setOnClickListener(this);
        goudaLayout.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        focusBtn.setOnClickListener(this);
        ((View) privateMessageBtn.getParent()).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Routes every click registered in initViews and bindListeners by view id. Ids not listed
        // here fall through to the default case and do nothing.
        switch (v.getId()) {
            case R.id.base_action_bar_home:
                finish();
                break;
            case R.id.rl_gouda:
            case R.id.rl_huiying:
                ActivityNavigator.start(NewPersonActivity.this, AskActivity.class, uid, userDetail.getUname());
                break;
            case R.id.rl_guanzhu:
                // FollowingActivity gets the profile uid, the list type ("following" or
                // "follower") and a title made of the user name plus a suffix string.
                intent = new Intent(this, FollowingActivity.class);
                intent.putExtra("valueone", uid);
                intent.putExtra("valuetwo", "following");
                intent.putExtra("valuethree", userDetail.getUname() + getString(R.string.unit_focus_mount));
                startActivity(intent);
                break;
            case R.id.rl_fans:
                intent = new Intent(this, FollowingActivity.class);
                intent.putExtra("valueone", uid);
                intent.putExtra("valuetwo", "follower");
                intent.putExtra("valuethree", userDetail.getUname() + getString(R.string.unit_fans_mount));
                startActivity(intent);
                break;
            case R.id.focus_btn:
            case R.id.iv_attention:
                followUser();
                break;
            case R.id.iv_attentioned:
            case R.id.iv_attention_eachother:
                showUnfollowDialog();
                break;
            case R.id.iv_more:
                showShareDialog();
                break;
            case R.id.iv_edit_material:
                // The current profile values are passed as string extras; the REQUEST_EDIT_INFO
                // result later triggers a full reload of the user detail.
                intent = new Intent(this, EditInfoActivity.class);
                intent.putExtra("avatar", userDetail.getAvatar());
                intent.putExtra("name", userDetail.getUname());
                intent.putExtra("address", userDetail.getLocation());
                intent.putExtra("gender", String.valueOf(userDetail.getSex()));
                intent.putExtra("selfIntro", userDetail.getSelf_intro());
                startActivityForResult(intent, REQUEST_EDIT_INFO);
                break;
            case R.id.person_head_img:
                showHeadPopup();
                break;
            case R.id.person_list_all_tv:
                selectTab(0);
                break;
            case R.id.person_list_selfsend_tv:
                selectTab(1);
                break;
            case R.id.person_list_recommend_tv:
                selectTab(2);
                break;
            case R.id.private_message_btn_p:
                // The message target is built from the loaded userDetail, so before the detail
                // arrives it holds the empty object's values.
                PrivateMessage privateMessage = new PrivateMessage();
                privateMessage.setUid(userDetail.getUid());
                privateMessage.setUname(userDetail.getUname());
                EditPrivateMessageActivity.start(NewPersonActivity.this, privateMessage, "");
                overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
                break;
            default:
                break;
        }
    }

    private void showShareDialog() {
        Intent intent = new Intent(this, ShareActivity.class);
        // Block and private options are added only when viewing someone else's profile; the delete
        // and warn buttons are always turned off.
        if (!StringUtils.isEqual(uid, UserManager.getCurrentUser(this).getUid())) {
            intent.putExtra("showblock", true);
            intent.putExtra("showPrivate", true);
        }
        intent.putExtra("showDelBtn", false);
        intent.putExtra("showWarnBtn", false);
        intent.putExtra("showCopyLink", true);
        intent.putExtra("showShare", true);
        intent.putExtra("user", userDetail);

        HashMap<String, Object> map = new HashMap<>();

        // The share text is formatted from the user name and uid; the profile URL is the fixed
        // prefix plus the uid.
        map.put("content", String.format(getString(R.string.share_user), userDetail.getUname(), userDetail.getUid()));
        map.put("title", String.format(getString(R.string.share_user_title), userDetail.getUname()));
        map.put("url", "http://community.example/u/" + userDetail.getUid());

        // The site's default avatar path is left out of the map, so no image is attached for users
        // without a custom avatar.
        if (!StringUtils.isEqual(userDetail.getAvatar(), "/Public/Image/user_pic_big.png")) {
            map.put("imagePath", userDetail.getAvatar());
        }
        intent.putExtra("map", map);
        // Request code 2000 returns to onActivityResult, where result 2002 updates the blocked
        // flag.
        startActivityForResult(intent, 2000);
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    /**
     * Each tab highlights its label, moves the pager, and marks exactly one fragment as selected.
     * Tabs 0 and 2 show loadingDialog if their fragment has not loaded yet; event 150 later
     * dismisses it. Pull-to-refresh is then enabled only when the new page's content is scrolled
     * to its top.
     */
    void selectTab(int position) {
        switch (position) {
            case 0:
                if (!originFragment.loaded) {
                    loadingDialog.show();
                }
                allTv.setSelected(true);
                selfSendTv.setSelected(false);
                recommendTv.setSelected(false);
                // The origin tab is handed the latest detail each time it is opened, since the
                // detail may have loaded after the fragment was created.
                originFragment.setUserDetail(userDetail);
                viewPager.setCurrentItem(0);
                originFragment.selected = true;
                selfSendFragment.selected = false;
                recommendFragment.selected = false;
                if (originFragment.getScrollView() != null) {
                    if (originFragment.getScrollView().isAtTop()) {
                        setPullEnabled(true);
                    } else {
                        setPullEnabled(false);
                    }
                }
                break;
            case 1:
                allTv.setSelected(false);
                selfSendTv.setSelected(true);
                recommendTv.setSelected(false);
                viewPager.setCurrentItem(1);
                originFragment.selected = false;
                selfSendFragment.selected = true;
                recommendFragment.selected = false;
                if (selfSendFragment.getListView() != null) {
                    // A first child with top 0 means the list is at its top. An empty list or a
                    // missing list view leaves the pull flag unchanged.
                    View view = selfSendFragment.getListView().getChildAt(0);
                    if (view != null) {
                        if (view.getTop() == 0) {
                            setPullEnabled(true);
                        } else {
                            setPullEnabled(false);
                        }
                    }
                }
                break;
            case 2:
                if (!recommendFragment.loaded) {
                    loadingDialog.show();
                }
                allTv.setSelected(false);
                selfSendTv.setSelected(false);
                recommendTv.setSelected(true);
                viewPager.setCurrentItem(2);
                originFragment.selected = false;
                selfSendFragment.selected = false;
                recommendFragment.selected = true;
                if (recommendFragment.getListView() != null) {
                    View view = recommendFragment.getListView().getChildAt(0);
                    if (view != null) {
                        if (view.getTop() == 0) {
                            setPullEnabled(true);
                        } else {
                            setPullEnabled(false);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isFinish() {
        return isFinishing();
    }

    @Override
    public void onEventHappen(int what, String data, Object object) {
        switch (what) {
            // Event 150 clears every loading indicator at once: the tab dialog, the
            // pull-to-refresh spinner and the page progress view. Any exception while dismissing
            // is printed and ignored.
            case 150:
                try {
                    loadingDialog.dismiss();
                    stopRefreshing();
                    hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Pages come straight from the fragments list, so the list's order and size define the pager.
     */
    private class PersonPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {


        public PersonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Casts the page to BaseFragment and asks whether it can still scroll at topY. A page that
         * is not a BaseFragment would throw here.
         */
        boolean isScrollTop(int position, int topY) {
            BaseFragment fragment = (BaseFragment) getItem(position);
            return fragment.canScrollVertically(topY);
        }
    }


    /**
     * Opens the picker with "valueone" set to true; the chosen path comes back under
     * REQUEST_PHOTO_SELECT.
     */
    final void startPhotoSelect() {
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("valueone", true);
        startActivityForResult(intent, REQUEST_PHOTO_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This override does not call super, so results for codes not listed here go nowhere else.
        switch (requestCode) {
            case REQUEST_PHOTO_SELECT:
                // resultCode is not checked. If the picker returns no data, the null access
                // throws, and the catch block prints it and skips the crop.
                try {
                    Crop cropHelper;
                    String path = data.getExtras().getString("path");
                    // The crop output always goes to the same file in the temp directory, so each
                    // new crop overwrites the last one.
                    File output = new File(BitmapUtil.getTempDirectory(this), "bcy_header_temp.jpg");
                    File inputFile = new File(path);
                    Uri outputUri = Uri.fromFile(output);
                    cropHelper = Crop.of(Uri.fromFile(inputFile), outputUri);
                    // asSquare fixes a 1:1 crop; the crop result returns through Crop.REQUEST_CROP
                    // below.
                    cropHelper.asSquare().start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Crop.REQUEST_CROP:
                handleCropResult(resultCode, data);
                break;
            case 2000:
                // Only result 2002 from the share screen carries a blocked flag; "is_block"
                // defaults to 0 when absent.
                if (resultCode == 2002) {
                    if (data == null) {
                        return;
                    }
                    int isBlock = data.getIntExtra("is_block", 0);
                    userDetail.setIs_blocked(isBlock);
                }
                break;
            case REQUEST_EDIT_INFO:
                // Reloads regardless of resultCode, so leaving the edit screen without saving also
                // refreshes the page.
                loadUserDetail();
                break;
            default:
                break;
        }
    }

    private void handleCropResult(int resultCode, Intent result) {
        // A successful crop starts the upload; a crop error shows an unsupported-type toast; any
        // other result, such as a cancel, is ignored.
        if (resultCode == RESULT_OK) {
            cropAndUpload(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            MyToast.show(this, getString(R.string.not_support_type));
        }
    }

    /**
     * A null uri does nothing, and with no network only a toast appears. Otherwise the dialog
     * opens, the cropped file is decoded and saved four times with different BitmapSaver
     * arguments, and only then does editPresenter start the upload.
     */
    public void cropAndUpload(Uri uri) {
        if (uri != null) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                MyToast.show(this, getString(R.string.net_check_first));
            } else {
                uploadDialog.show();
                Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
                BitmapSaver.save(bitmap, "", true, 500, 100);
                BitmapSaver.save(bitmap, "", true, 150, 90);
                BitmapSaver.save(bitmap, "middle", true, 50, 90);
                BitmapSaver.save(bitmap, "small", true, 30, 90);
                editPresenter.uploadAvatar();
            }
        }
    }

    /**
     * The empty body does not call super, so the bundle receives no view or fragment state from
     * this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Opens a full-screen, focusable popup with the large avatar. The small bitmap is shown first,
     * and the "fat" avatar URL is then loaded into the popup with its progress bar. A missing or
     * non-http URL shows the default picture and hides the progress bar.
     */
    private void showHeadPopup() {
        View headPopup = View.inflate(this, R.layout.pop_show_headpic, null);
        final PopupWindow headpicPop = new PopupWindow(headPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        final ImageView headPIc = (ImageView) headPopup.findViewById(R.id.iv_head);
        final ProgressBar pb = (ProgressBar) headPopup.findViewById(R.id.pb);

        if (avatarBitmap != null) {
            headPIc.setImageBitmap(avatarBitmap);
        }

        if (userDetail != null && userDetail.getAvatar_fat() != null) {
            if (userDetail.getAvatar_fat().startsWith("http://")) {
                XImageLoader.getInstance().getBitmap(userDetail.getAvatar_fat(), DisplayOptions.avatarOptions, new FatAvatarLoadListener(this, headPIc, pb));
            } else {
                headPIc.setImageResource(R.drawable.user_pic_big);
                pb.setVisibility(View.GONE);
            }
        } else {
            headPIc.setImageResource(R.drawable.user_pic_big);
            pb.setVisibility(View.GONE);
        }

        TextView mTextView = (TextView) headPopup.findViewById(R.id.tv_changehead);
        // The change-avatar action appears only for a logged-in user viewing their own profile;
        // its listener receives the popup so it can close it.
        if (UserManager.isLogin(this)) {
            if (StringUtils.isEqual(UserManager.getCurrentUser(this).getUid(), uid)) {
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setOnClickListener(new HeadChangeClickListener(this, headpicPop));
            } else {
                mTextView.setVisibility(View.GONE);
            }
        } else {
            mTextView.setVisibility(View.GONE);
        }

        // Giving PopupWindow a non-null background lets touches outside it and the back key
        // dismiss it on older platform versions.
        headpicPop.setBackgroundDrawable(new ColorDrawable());
        headpicPop.setAnimationStyle(R.style.mypopwindow_anim_style);
        headpicPop.showAtLocation(headImg, Gravity.TOP, 0, 0);
        // Tapping anywhere on the popup content dismisses it through PopupDismissListener.
        headPopup.setOnClickListener(new PopupDismissListener(this, headpicPop));
    }

    public void stopRefreshing() {
        pullRefreshLayout.onRefreshComplete();
    }

    public void hideProgress() {
        progressHelper.hideLoading();
    }

    public void showBottomBar() {
        if (bottomLayout != null) {
            // Slides the bar back to its resting position over 200 ms; the runnable is posted with
            // the same 200 ms delay, so it runs once the animation has finished.
            ObjectAnimator.ofFloat(bottomLayout, "translationY", 0)
                    .setDuration(200)
                    .start();
            isBottomHidden = true;
            new Handler().postDelayed(new ShowBottomRunnable(this), 200);
        }
    }

    public void hideBottomBar() {
        if (bottomLayout != null) {
            // Moves the bar down by 68 dp over 200 ms, converted to pixels for this device, then
            // runs HideBottomRunnable after the same delay.
            ObjectAnimator.ofFloat(bottomLayout, "translationY",
                    UIUtils.dip2px(68, NewPersonActivity.this))
                    .setDuration(200)
                    .start();
            isBottomHidden = true;
            new Handler().postDelayed(new HideBottomRunnable(this), 200);
        }
    }

    /**
     * Passes the flag to the refresh container; selectTab and the scroll helpers switch it on only
     * when the current page is at its top.
     */
    public void setPullEnabled(boolean isEnabled) {
        pullRefreshLayout.setPull_flag(isEnabled);
    }
}

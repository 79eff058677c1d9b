/*
 * Shows the review page for a circle's admin application. It reads the circle id from the
 * launching intent and asks a ReviewPresenter to load the review with the current session token.
 * The result comes back through the CircleReviewView callbacks, while BcyProgress shows loading,
 * done or failed and its retry repeats the same request. The loaded CircleReview is shared by the
 * header, the publish entry, the share menu (with edit and abandon items) and page tracking. An
 * edit result patches the header in place; a confirmed abandon posts a CircleReviewEvent and
 * closes the page.
 */
package com.garnomex.biz.circle.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.biz.menu.PostMenuBuilder;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.edit.EditCircleActivity;
import com.garnomex.biz.circle.home.circlemenu.CircleMenuItems;
import com.garnomex.biz.circle.review.adapter.ConditionAdapter;
import com.garnomex.biz.circle.review.event.CircleReviewEvent;
import com.garnomex.biz.circle.review.presenter.ReviewPresenter;
import com.garnomex.biz.circle.review.presenter.ReviewContract;
import com.garnomex.biz.circle.review.model.CircleReview;
import com.garnomex.biz.circle.utils.CircleShareHelper;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.listener.click.DefCriticalClickListener;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.plugin.publish.api.PublishServiceApi;

import org.greenrobot.eventbus.EventBus;

public class CircleAdminReviewActivity extends BaseActivity implements CircleReviewView {
    /**
     * Intent extra key under which start() stores the circle id and initArgs() reads it back.
     */
    public static final String CIRCLE_ID_KEY = "circle_id_key";
    /**
     * Request code for the edit page; onActivityResult acts only on results carrying this code
     * together with RESULT_OK.
     */
    public static final int REQUEST_EDIT_CIRCLE = 23333;
    private ImageView backView;
    private BcyImageView avatarView;
    private TextView nameView;
    private TextView introView;
    private TextView newContentView;
    private TextView inviteFriendsView;
    private ImageView menuView;
    private LinearLayout headerLayout;
    private RecyclerView conditionList;
    private ReviewPresenter presenter;
    private ConditionAdapter adapter;
    private BcyProgress progress;
    /**
     * Replaced in initArgs by the extra's value, which is null if the intent lacks the extra.
     */
    private String circleId = "";
    /**
     * Starts as an empty placeholder, so taps and tracking before the load finishes see a non-null
     * object; onCircleLoaded replaces it with the loaded review.
     */
    private CircleReview circleReview = new CircleReview();

    /**
     * Static entry point; callers pass only the circle id, which travels as the CIRCLE_ID_KEY
     * extra.
     */
    public static void start(Context context, String circleId) {
        Intent intent = new Intent(context, CircleAdminReviewActivity.class);
        intent.putExtra(CIRCLE_ID_KEY, circleId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_admin_review);
        // Order matters: circleId is set before initData sends it, initUi creates the presenter
        // that initData uses, and initAction binds listeners to views that initUi looked up.
        initArgs();
        initUi();
        initData();
        initActionbar();
        initProgressbar();
        initAction();
    }

    @Override
    public void initArgs() {
        super.initArgs();
        Intent intent = getIntent();
        if (intent != null) {
            circleId = intent.getStringExtra(CIRCLE_ID_KEY);
        }
    }

    @Override
    public void initActionbar() {
        super.initActionbar();
    }

    @Override
    public void initProgressbar() {
        progress = findViewById(R.id.common_progress);
        progress.setOnRetryListener(this::retryLoad);
        // The page starts in the loading state until the presenter reports success or failure.
        progress.setState(ProgressState.ING);
    }

    private void retryLoad(View view) {
        // Retry switches back to loading and repeats exactly the request initData makes.
        progress.setState(ProgressState.ING);
        presenter.loadReview(SessionManager.getInstance().getUserSession().getToken(), circleId);
    }

    @Override
    public void initUi() {
        headerLayout = findViewById(R.id.circle_review_header_layout);
        backView = findViewById(R.id.circle_review_back);
        avatarView = findViewById(R.id.circle_review_avatar);
        nameView = findViewById(R.id.circle_name_tv);
        introView = findViewById(R.id.circle_intro_tv);
        conditionList = findViewById(R.id.circle_condition_rv);
        newContentView = findViewById(R.id.new_content_tv);
        inviteFriendsView = findViewById(R.id.invite_friends_tv);
        menuView = findViewById(R.id.circle_review_menu);
        presenter = new ReviewPresenter(this, this);
    }

    /**
     * One listener serves all five clickable views and dispatches on view id; the invite text and
     * the top menu icon both open the same share menu.
     */
    private DefCriticalClickListener createClickListener() {
        return new DefCriticalClickListener() {
            @Override
            public void onSafeClick(View v) {
                int id = v.getId();
                if (id == R.id.circle_review_header_layout) {
                    ICircleService service = CMC.getService(ICircleService.class);
                    // Opens the circle tag page using the loaded review's id (as a string) and
                    // name, not the intent's circleId.
                    service.goCircleTag(CircleAdminReviewActivity.this, String.valueOf(circleReview.getId()), circleReview.getName());
                } else if (id == R.id.new_content_tv) {
                    openPublish();
                } else if (id == R.id.invite_friends_tv || id == R.id.circle_review_menu) {
                    showShareMenu();
                } else if (id == R.id.circle_review_back) {
                    finish();
                }
            }

        }.setCriticalTime(700);
    }

    private void openPublish() {
        if (circleReview == null) {
            return;
        }
        // Logged-in users go to the publish plugin with a bundle naming this circle; others are
        // sent to login with this page's key as the source.
        if (SessionManager.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("valueone", "circle");
            bundle.putString("valuetwo", "");
            bundle.putStringArray("valuethree", new String[]{circleReview.getName()});
            bundle.putString("valuefour", circleReview.getId());
            CMC.getPluginService(PublishServiceApi.class).startPublish(this, bundle);
        } else {
            CMC.getService(IAccountService.class).goLoginPage(this, "hashtag_admin_review");
        }
    }

    private void showShareMenu() {
        // Handles both taps on share platforms and taps on the extra edit and abandon items added
        // below.
        SharePlatformClickHandler clickHandler = new SharePlatformClickHandler() {
            @Override
            public boolean onPlatformClick(SharePlatforms.Plat p) {
                if (circleReview != null) {
                    ShareObject shareObject = new ShareObject();
                    shareObject.setPlatform(p.getName());
                    shareObject.setHashtag_id(String.valueOf(circleReview.getId()));
                    shareObject.setWid(String.valueOf(circleReview.getRelativeWid()));
                    shareObject.setHashtag_name(circleReview.getName());
                    shareObject.setShare_type("hashtag");
                    // The share event is logged with share_type "hashtag" before the share starts.
                    Event event = Event.create("share").addParams(AppLogger.convertToJson(shareObject));
                    EventLogger.log(CircleAdminReviewActivity.this, event);
                    // Params are built for the tapped platform; the fallback is built from params
                    // made for Weibo and handed to ShareFallbackBuilder together with the tapped
                    // platform.
                    ShareAssist.with(CircleAdminReviewActivity.this).with(CircleShareHelper.createShareParam(circleReview, p, SessionManager.getInstance().isLogin())).fallback(ShareFallbackBuilder.build(CircleAdminReviewActivity.this, p, CircleShareHelper.createShareParam(circleReview, SharePlatforms.WEIBO, SessionManager.getInstance().isLogin()))).platform(p).share();
                }
                // Returns true whether or not a review is present.
                return true;
            }

            @Override
            public boolean onUnhandledItemClick(MenuItem2 item) {
                if (circleReview == null) {
                    return false;
                }
                // 50: edit circle
                if (50 == item.getId()) {
                    Intent intent = EditCircleActivity.newIntentWithDetails(CircleAdminReviewActivity.this, String.valueOf(circleReview.getId()), circleReview.getCover(), circleReview.getName(), circleReview.getNickName(), circleReview.getIntro());
                    // The result returns to onActivityResult under REQUEST_EDIT_CIRCLE.
                    startActivityForResult(intent, REQUEST_EDIT_CIRCLE);
                }
                // 55: abandon the admin application
                if (55 == item.getId()) {
                    // Abandoning only happens after the user confirms in this dialog; its action
                    // button calls onAbandonConfirmed.
                    new ConfirmDialog.Builder(CircleAdminReviewActivity.this)
                            .setTitleString(getString(R.string.abandon_apply_admin))
                            .setDescString(getString(R.string.abandon_apply_admin_desc))
                            .setActionString(getString(R.string.abandon_confirm))
                            .setCancelString(getString(R.string.mydialog_cancel))
                            .setActionClickListener(this::onAbandonConfirmed)
                            .create().safeShow();
                }
                return true;
            }

            private void onAbandonConfirmed(View v) {
                abandonAdmin();
            }
        };
        // The menu lists the platform share items first, then the edit item and the abandon-apply
        // item.
        com.garnomex.commonbiz.menu.ShareMenuBuilder shareMenu = com.garnomex.commonbiz.menu.ShareMenuBuilder.create(this).addItem(clickHandler).addItems(ShareMenuBuilder.create(this).build());
        shareMenu.addItems(PostMenuBuilder.create(this).addItem(CircleMenuItems.getEditItem()).addItem(CircleMenuItems.getAbandonApplyItem()).build());
        shareMenu.show(new TrackHandlerWrapper(this) {
            @Override
            public void handleTrackEvent(Event event) {
                // Every menu tracking event gets the hashtag type, the intent's circleId and the
                // loaded review's name.
                event.addParams("share_type", "hashtag");
                event.addParams("hashtag_id", circleId);
                event.addParams("hashtag_name", circleReview.getName());
            }
        });

    }

    private void abandonAdmin() {
        if (circleReview == null) {
            return;
        }
        // On success, posts CircleReviewEvent to subscribers of the default EventBus and then
        // closes this page; on failure nothing happens and the page stays open.
        CircleFetcher.cancelApplyAdmin2(circleReview.getId(), new ReviewContract.ReviewViewCallback() {
            @Override
            public void onComplete() {
                EventBus.getDefault().post(new CircleReviewEvent());
                finish();
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads when the page comes back into view after the adapter marked itself opened, then
        // clears the flag so the reload happens once per return.
        if (adapter != null && adapter.getOpened()) {
            initData();
            adapter.setOpened(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EDIT_CIRCLE) {
            // The cover is replaced only by a non-empty value, so the old avatar stays otherwise,
            // while the intro is always overwritten, even with null.
            if (!TextUtils.isEmpty(data.getStringExtra("circle_avatar"))) {
                circleReview.setCover(data.getStringExtra("circle_avatar"));
            }
            circleReview.setIntro(data.getStringExtra("circle_desc"));

            refreshHeader();
        }
    }

    private void refreshHeader() {
        if (circleReview == null) {
            return;
        }
        // Redraws only the cover and the intro; the name is set in onCircleLoaded, and the edit
        // flow leaves it unchanged.
        XImageLoader.getInstance().displayImage(circleReview.getCover(), avatarView);
        introView.setText(circleReview.getIntro());
    }


    @Override
    public void initData() {
        presenter.loadReview(SessionManager.getInstance().getUserSession().getToken(), circleId);
    }

    @Override
    public void initAction() {
        DefCriticalClickListener clickListener = createClickListener();
        headerLayout.setOnClickListener(clickListener);
        newContentView.setOnClickListener(clickListener);
        inviteFriendsView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        menuView.setOnClickListener(clickListener);
    }

    @Override
    public void onCircleLoaded(CircleReview review) {
        // A missing review or one with no conditions counts as a failure; since the error passed
        // is null, no toast is shown.
        if (review == null || CollectionUtils.nullOrEmpty(review.getConditions())) {
            onCircleError(null);
        } else {
            this.circleReview = review;
            progress.setState(ProgressState.DONE);
            nameView.setText(circleReview.getName());
            refreshHeader();
            // Each load builds a new adapter, so a reload from onStart replaces the old adapter
            // and its opened flag.
            adapter = new ConditionAdapter(this, circleReview);
            conditionList.setLayoutManager(new SafeLinearLayoutManager(this));
            conditionList.setAdapter(adapter);
        }
    }

    @Override
    public void onCircleError(BCYNetError error) {
        progress.setState(ProgressState.FAIL);
        // Only BCYDataError messages are shown as a toast; other errors just leave the failed
        // state with its retry.
        if (error instanceof BCYDataError) {
            MyToast.show(this, error.message);
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // Created once with a fixed page name and type; the name, wid and id params are added
        // again on every call, so they follow the latest loaded review.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("hashtag_admin_review").addParams("hashtag_type", "tag");
        }
        currentPageInfo.addParams("hashtag_name",
                circleReview == null ? null : circleReview.getName())
                .addParams("wid", "-1")
                .addParams("hashtag_id", circleId);
        return currentPageInfo;
    }


}

/*
 * Shows one circle announce with the circle's cover, name, post time, title and linked content,
 * and lets circle admins delete it. The screen is opened either with a ready Announce, which is
 * bound at once, or with a circle id and an announce id. In the second case the presenter loads
 * the circle status, and onDetailLoaded picks the announce whose id matches. The presenter reports
 * back through the AnnounceDetailView callbacks, which update the shared fields and the progress
 * widget. A delete that succeeds returns RESULT_OK with DELETE_SUCCESS_EXTRA and closes the
 * screen.
 */
package com.garnomex.biz.circle.announce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.announce.request.AnnouncePresenter;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.CircleStatus.Announce;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.text.UrlSpanReplacer;
import com.garnomex.commonbiz.text.span.SpanApplier;
import com.garnomex.commonbiz.text.span.TextSpanConfig;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.dialog.ListDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;

public class AnnounceDetailActivity extends BaseActivity implements AnnounceDetailView {

    /**
     * Set to true in the result intent by onDeleteSuccess; a caller only receives it when it
     * opened this screen through one of the for-result helpers.
     */
    public static final String DELETE_SUCCESS_EXTRA = "announce_delete_success";

    private static final String CIRCLE_ID_EXTRA = "announce_detail_circle_id";
    private static final String ANNOUNCE_ID_EXTRA = "announce_detail_id";
    private static final String IS_ADMIN_EXTRA = "announce_detail_is_admin";
    private static final String ANNOUNCE_INFO_EXTRA = "announce_info";
    private static final String CIRCLE_COVER_EXTRA = "announce_circle_cover";
    private static final String CIRCLE_NAME_EXTRA = "announce_circle_name";

    // arguments used for fetching
    private String circleId;
    /**
     * Stays 0 when the screen was opened with an Announce object, and needsFetch treats 0 as no
     * id, so no fetch starts.
     */
    private long announceId;

    // arguments
    private boolean isAdmin = false;
    /**
     * Non-null means the screen can bind without fetching; after a successful load it is replaced
     * by the matched item.
     */
    private Announce announce;
    private String circleCover;
    private String circleName;

    // controllers
    private AnnouncePresenter presenter;

    // widgets
    private BcyProgress progress;
    private BcyImageView announceImage;
    private TextView circleNameView;
    private TextView postTimeView;
    private TextView titleView;
    private TextView contentView;
    private ImageView menuView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_detail);
        // Arguments and the presenter must exist before initUi, because initUi runs initData,
        // which may start a fetch. initAction comes last because it needs the menuView that initUi
        // finds.
        initArgs();
        initActionbar();
        initUi();
        initAction();
    }

    /**
     * Passes the full announce so the screen binds it without a network call; isAdmin decides
     * whether the delete menu is visible.
     */
    public static void startWithAnnounce(Context context, String circleId, boolean isAdmin, String circleCover, String circleName, Announce announce) {
        Intent intent = new Intent(context, AnnounceDetailActivity.class);
        intent.putExtra(CIRCLE_ID_EXTRA, circleId);
        intent.putExtra(IS_ADMIN_EXTRA, isAdmin);
        intent.putExtra(ANNOUNCE_INFO_EXTRA, announce);
        intent.putExtra(CIRCLE_COVER_EXTRA, circleCover);
        intent.putExtra(CIRCLE_NAME_EXTRA, circleName);
        context.startActivity(intent);
    }

    public static void startForResultWithAnnounce(Activity context, int requestCode, String circleId, boolean isAdmin, String circleCover, String circleName, Announce announce) {
        Intent intent = new Intent(context, AnnounceDetailActivity.class);
        intent.putExtra(CIRCLE_ID_EXTRA, circleId);
        intent.putExtra(IS_ADMIN_EXTRA, isAdmin);
        intent.putExtra(ANNOUNCE_INFO_EXTRA, announce);
        intent.putExtra(CIRCLE_COVER_EXTRA, circleCover);
        intent.putExtra(CIRCLE_NAME_EXTRA, circleName);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes only ids, so the screen loads the circle status and derives admin rights, cover and
     * name from it.
     */
    public static void startById(Context context, String circleId, long announceId) {
        Intent intent = new Intent(context, AnnounceDetailActivity.class);
        intent.putExtra(CIRCLE_ID_EXTRA, circleId);
        intent.putExtra(ANNOUNCE_ID_EXTRA, announceId);
        context.startActivity(intent);
    }

    public static void startForResultById(Activity context, int requestCode, String circleId, long announceId) {
        Intent intent = new Intent(context, AnnounceDetailActivity.class);
        intent.putExtra(CIRCLE_ID_EXTRA, circleId);
        intent.putExtra(ANNOUNCE_ID_EXTRA, announceId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initUi() {
        announceImage = (BcyImageView) findViewById(R.id.circle_announce_image);
        circleNameView = (TextView) findViewById(R.id.circle_name_announce);
        postTimeView = (TextView) findViewById(R.id.announce_post_time);
        titleView = (TextView) findViewById(R.id.circle_announce_title);
        contentView = (TextView) findViewById(R.id.circle_announce_content);
        menuView = (ImageView) findViewById(R.id.circle_announce_menu);
        // Runs after the views are found, since binding writes into them.
        initData();
    }

    @Override
    public void initArgs() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        circleId = intent.getStringExtra(CIRCLE_ID_EXTRA);
        isAdmin = intent.getBooleanExtra(IS_ADMIN_EXTRA, false);
        announce = (Announce) intent.getSerializableExtra(ANNOUNCE_INFO_EXTRA);
        circleCover = intent.getStringExtra(CIRCLE_COVER_EXTRA);
        circleName = intent.getStringExtra(CIRCLE_NAME_EXTRA);
        // Defaults to 0 when the extra is absent, which needsFetch treats as no id.
        announceId = intent.getLongExtra(ANNOUNCE_ID_EXTRA, 0);
        presenter = new AnnouncePresenter(this);
    }

    private boolean needsFetch() {
        // Fetch only when both ids are usable and no announce was passed. For example, startById
        // with circle id "12" and announce id 5 fetches. startWithAnnounce binds directly.
        // startById with announce id 0 skips the fetch, and bindAnnounce then shows the failed
        // state.
        return !TextUtils2.isNullOrEmpty(circleId) && announceId != 0 && announce == null;
    }

    @Override
    public void initData() {
        // The progress widget must be found first, because both branches set its state.
        initProgressbar();
        if (needsFetch()) {
            progress.setState(ProgressState.ING);
            presenter.fetchAnnounceById(circleId);
        } else {
            bindAnnounce();
        }
    }

    @Override
    public void initProgressbar() {
        progress = (BcyProgress) findViewById(R.id.common_progress);
        // The retry button repeats the same fetch that initData starts.
        progress.setOnRetryListener(AnnounceDetailActivity.this::retry);
    }

    private void retry(View view) {
        progress.setState(ProgressState.ING);
        presenter.fetchAnnounceById(circleId);
    }

    @Override
    public void initActionbar() {
        View view = findViewById(R.id.base_action_bar);
        ActionBar actionBar = new ActionBar(this, view);
        actionBar.setTitle((CharSequence) getString(R.string.circle_announce));
    }

    private void bindAnnounce() {
        // Reached with no announce when nothing usable was passed in, so the failed state is shown
        // instead of binding.
        if (announce == null) {
            progress.setState(ProgressState.FAIL);
            return;
        }
        progress.setState(ProgressState.DONE);
        // isAdmin comes from the intent or, after a fetch, from comparing the circle admin id with
        // the session user.
        menuView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        XImageLoader.getInstance().displayImage(circleCover, announceImage);
        circleNameView.setText(circleName);
        postTimeView.setText(TextUtils2.formatRelativeTime(String.valueOf(announce.getCreateTime()), false, true));
        titleView.setText(announce.getTitle());
        contentView.setText(announce.getContent());
        // Span styling and URL replacement act on the text already in the view, so they must
        // follow setText.
        SpanApplier.apply(contentView, TextSpanConfig.CONFIGS.get(1));
        UrlSpanReplacer.replaceUrlSpansInView(this, contentView);
    }

    @Override
    public void initAction() {
        menuView.setOnClickListener(AnnounceDetailActivity.this::showMenu);
    }

    /**
     * The list holds a single delete entry, which leads to a confirmation dialog before anything
     * is sent.
     */
    private void showMenu(View anchorView) {
        new ListDialog.Builder(this)
                .addItem(getContext().getString(R.string.delete_announce), this::onMenuDeleteClicked)
                .create()
                .safeShow();
    }

    private void onMenuDeleteClicked(View v) {
        showDeleteConfirm();
    }

    private void showDeleteConfirm() {
        if (announce == null) {
            return;
        }
        new ConfirmDialog.Builder(this)
                .setDescString(getString(R.string.delete_announce_desc))
                .setActionString(getString(R.string.delete_announce_confirm))
                .setCancelString(getString(R.string.delete_announce_cancel))
                .setActionClickListener(this::deleteAnnounce)
                .create().safeShow();
    }

    private void deleteAnnounce(View v) {
        // A null or non-numeric circle id makes the parse throw, leaving cId at 0 for the
        // presenter call.
        long cId = 0;
        try {
            cId = Long.parseLong(circleId);
        } catch (Exception ignored) {
        }
        presenter.fetchAnnounce(cId, announce.getId());
    }

    @Override
    public void onDeleteSuccess() {
        MyToast.show(this, "删除成功");
        // Lets the launching screen learn of the deletion before this one closes.
        setResult(RESULT_OK, new Intent().putExtra(DELETE_SUCCESS_EXTRA, true));
        finish();
    }

    @Override
    public void onDetailError(BCYNetError error) {
        // Only BCYDataError messages are shown as a toast; other errors change nothing here,
        // including the progress state.
        if (error instanceof BCYDataError) {
            MyToast.show(this, error.message);
        }
    }

    @Override
    public void onDetailLoaded(CircleStatus circleStatus) {
        // A missing status or an empty announce list leaves nothing to match, so the failed state
        // is shown.
        if (circleStatus == null || CollectionUtils.nullOrEmpty(circleStatus.getAnnounces())) {
            showError(null);
            return;
        }
        // Admin rights are recomputed by comparing the circle's admin id with the current user's
        // uid, overriding any value from the intent.
        isAdmin = TextUtils2.isNonEmptyEqual(circleStatus.getAdminId(), SessionManager.getInstance().getUserSession().getUid());
        circleCover = circleStatus.getCover();
        circleName = circleStatus.getName();
        Announce matched = null;
        // Linear scan by id in which the first announce whose id equals announceId wins. With ids
        // 3, 5, 5 and announceId 5, the first 5 is used.
        for (Announce item : circleStatus.getAnnounces()) {
            if (announceId == item.getId()) {
                matched = item;
                break;
            }
        }
        // No match means the requested announce is not in this circle's list, so it fails the same
        // way as an empty list.
        if (matched == null) {
            showError(null);
            return;
        } else {
            announce = matched;
        }
        bindAnnounce();
    }

    @Override
    public void showError(String message) {
        MyToast.show(this, message);
        // Sets the failed state; the retry listener set in initProgressbar restarts the fetch.
        progress.setState(ProgressState.FAIL);
    }
}

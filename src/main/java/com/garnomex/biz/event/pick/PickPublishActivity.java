/*
 * Activity for submitting a work, a link plus up to nine pictures, to the event activity whose id
 * comes from the launching intent. onCreate wires the views, dialogs, arguments, listeners, photo
 * grid, drag reordering and broadcast receivers, then fetches any existing pick work; its pictures
 * seed photos and uploadedMultis as already uploaded. Photos returned through onActivityResult
 * replace the list and go to PhotoUploader, and upload broadcasts record results in uploadedMultis
 * keyed by path. Commit goes ahead only when every photo has such an entry; it then fills
 * workItem, deletes some local files, submits, and on a response opens the event detail. The
 * commit text is enabled while the link or the photo list is non-empty.
 */
package com.garnomex.biz.event.pick;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calvito.bcywebview.base.monitor.BcyMonitor;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.garnomex.biz.publish.rel.RecyclerLongPressTouchListener;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.biz.publish.adapter.HeaderWrapperAdapter;
import com.garnomex.biz.publish.adapter.PhotoGridAdapter;
import com.calvito.bcywebview.biz.post.note.holder.HeaderHolder;
import com.calvito.bcywebview.biz.post.uploadpic.PhotoUploader;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.CompressListener;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.CompressStateReceiver;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.UploadListener;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.UploaderReceiver;
import com.calvito.bcywebview.biz.main.mineinfo.stat.GridSpaceDecoration;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.event.R;
import com.garnomex.biz.event.pick.api.PickWorkRepository;
import com.garnomex.biz.event.pick.remote.PickWorkRepositoryImpl;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.dialog.CommonDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.PickWork;
import com.garnomex.commonbiz.model.PostMulti;
import com.garnomex.commonbiz.model.PublishPicWorkItem;
import com.garnomex.commonbiz.model.ViewMulti;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.commonbiz.widget.base.BaseActivity;
import com.garnomex.commonbiz.widget.text.ExpandedTextView;
import com.garnomex.lib.base.action.ActionCheck;
import com.garnomex.lib.base.action.aspect.ActionAspect;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements WeakHandler.IHandler only so a WeakHandler can be built on this activity; handleMsg
 * is empty, and the handler is used just to post onUploadRetry.
 */
public class PickPublishActivity extends BaseActivity implements View.OnClickListener, WeakHandler.IHandler {
    /**
     * Read by PatchProxy.isSupport in start, createIntent and initStaticParts; when support is
     * reported, accessDispatch runs in place of the method's own body.
     */
    public static ChangeQuickRedirect quickRedirect;
    private static final String COMPRESS_TAG = "bcy_image_compress";
    /**
     * Intent extra written by createIntent and read in initArgs with a default of 0;
     * onSubmitSuccess only navigates when the id is non-zero.
     */
    private static final String ACTIVITY_ID_KEY = "bcy_pick_activity_id";
    private UploaderReceiver uploaderReceiver;
    private CompressStateReceiver compressReceiver;
    /**
     * Starts true so the disableCommit call in initUi gets past its early return; afterwards it
     * mirrors whether the title bar's right text is enabled, and both toggles return early when it
     * already matches.
     */
    private boolean actionEnabled = true;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private com.garnomex.commonbiz.actionbar.ActionBar titleBar;
    private View titleView;
    private LinearLayout failedLayout;
    private LoadingDialog loadingDialog;
    private android.app.Dialog leaveDialog;

    private PickWorkRepository pickModel;
    protected PublishPicWorkItem workItem;
    private WeakHandler handler;
    private long activityId = 0;
    private ExpandedTextView requireContent;
    private EditText linkEdit;
    /**
     * Uploaded pictures, keyed by local path.
     */
    protected Map<String, Multi> uploadedMultis = new HashMap<>();
    /**
     * Grid order after the header; a photo's adapter position is its index plus the header count,
     * and dragging reorders this list.
     */
    protected List<PhotoModel> photos = new ArrayList<>();
    private PhotoUploader uploader;
    private HeaderHolder headerHolder;
    private HeaderWrapperAdapter photoAdapter;

    @Override
    public void initUi() {
        titleView = findViewById(R.id.pick_publish_action_title);
        titleBar = new ActionBarHelper(this, titleView)
                .setRightTextColorList(R.color.selector_pick_text_commit)
                .setRightTextBackground(R.drawable.selector_pick_text_commit_background)
                .setRightTextSize(14)
                .setRightTextHeight(28)
                .setRightTextPadding(12, 0)
                .setRightText(getString(R.string.pick_publish_commit));
        recyclerView = findViewById(R.id.pick_publish_recyclerView);
        View headerView = View.inflate(this, R.layout.pick_publish_header, null);
        headerHolder = new HeaderHolder(headerView);
        linkEdit = headerView.findViewById(R.id.pick_publish_add_link_edit);
        requireContent = headerView.findViewById(R.id.pick_publish_require_content);
        requireContent.setKeepN(true);
        failedLayout = findViewById(com.garnomex.biz.base.R.id.progressbar_failed_layout);
        // At this point the link is empty and photos is empty, so the commit text is turned off.
        disableCommit();
    }

    @Override
    public void initArgs() {
        titleBar.setTitle((CharSequence) getString(R.string.pick_publish_title));
        titleBar.showHomeText(getString(R.string.pick_publish_back));

        handler = new WeakHandler(this);
        uploader = new PhotoUploader(this, false);
        // workItem and pickModel are created only when still null, so a value assigned before
        // initArgs runs is kept.
        if (workItem == null) {
            workItem = PublishPicWorkItem.create();
        }
        if (pickModel == null) {
            pickModel = new PickWorkRepositoryImpl();
        }
        // A missing extra leaves activityId at 0.
        activityId = getIntent().getLongExtra(ACTIVITY_ID_KEY, 0);
    }

    private void showSubmitRule(String rule) {
        // An empty rule leaves the header text as it was.
        if (StringUtils2.isEmpty(rule)) {
            return;
        }
        requireContent.setText(new SpannableString(rule), this::onShowAllClick, R.string.pick_work_submit_rule_show_all, 2);
    }

    final void onShowAllClick(View v) {
        // Raising the line limit shows the whole rule; requestLayout makes the view measure again
        // at the new height.
        requireContent.setMaxLines(200);
        requireContent.requestLayout();
    }

    private void initRecyclerView() {
        // Disables change animations, so the many notifyItemChanged calls from progress and
        // compress updates redraw cells in place instead of cross-fading.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Four columns: position 0 (the header) spans all four and each photo takes one cell, so
        // five photos give a header row, a row of four and a row of one.
        GridLayoutManager gridLayoutManager = new SafeGridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the header spans the whole row
                switch (position) {
                    case 0: return 4;
                    default: return 1;

                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpaceDecoration(UIUtils.dip2px(8, this)));
        this.initAdapter();
    }

    private void initAdapter() {
        // onPhotosEmptied calls disableCommit, which still leaves commit enabled while the link
        // has text; onPickStart does nothing.
        PhotoGridAdapter delegate = new PhotoGridAdapter(photos,
                this, new PhotoGridAdapter.PhotoGridListener() {
            @Override
            public void onPickStart() {

            }

            @Override
            public void onPhotosEmptied() {
                disableCommit();
            }
        });
        // The wrapper places headerHolder ahead of the photos, which is why every photo refresh
        // adds getHeaderCount to the list index.
        photoAdapter = new HeaderWrapperAdapter(this, delegate, headerHolder);
        recyclerView.setAdapter(photoAdapter);
    }

    private void initDialogs() {
        // The loading dialog's confirm action only dismisses it.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setConfirmListener(this::onDialogDismiss)
                .build();
        // The cancel button runs onLeaveConfirm, which discards and finishes; no listener is set
        // for the confirm button here.
        leaveDialog = new CommonDialog.AlertDialogBuilder(this)
                .setMessage(getString(R.string.pick_publish_leave_dialog_content))
                .setCancelText(getString(R.string.pick_publish_leave_dialog_cancel))
                .setConfirmText(getString(R.string.pick_publish_leave_dialog_continue))
                .setCancelListener(this::onLeaveConfirm)
                .create();
    }

    final void onDialogDismiss(DialogInterface dialog, int which) {
        loadingDialog.dismiss();
    }

    final void onLeaveConfirm(View view) {
        for (PhotoModel model : photos) {
            // delete local files whose path differs from the picked original
            if (!StringUtils2.isEmpty(model.getKey()) && !model.getKey().equals(model.getOriginalPath())) {
                new File(model.getOriginalPath()).delete();
            }
        }
        finish();
    }

    @Override
    public void initAction() {
        // A tap on the failure view reaches onClick, which calls initData again.
        failedLayout.setOnClickListener(this);
        titleBar.setListener(new ActionBarHelper.ActionBarListener() {
            @Override
            public void onBackClick() {
                handleBack();
            }

            @Override
            public void onItemClick(int id) {
                // Only the right text of the title bar triggers commit; other items are ignored.
                if (id == com.garnomex.commbizwidget.R.id.base_action_bar_right_text) {
                    commit();
                }
            }
        });
        linkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The link is trimmed, so whitespace-only text counts as empty; disableCommit
                // still keeps commit on while photos exist.
                if (StringUtils2.isEmpty(s.toString().trim())) {
                    disableCommit();
                } else {
                    enableCommit();
                }
            }
        });
    }

    private void updatePhotos(List<PhotoModel> photoModelList) {
        // A null list leaves photos untouched and only tries to turn commit off.
        if (photoModelList == null) {
            disableCommit();
            return;
        }
        photos.clear();
        photos.addAll(photoModelList);

        if (photos.size() > 0) {
            enableCommit();
        } else {
            disableCommit();
        }

        if (null == photoAdapter) {
            initAdapter();
        } else {
            photoAdapter.notifyDataSetChanged();
        }
        // Posted through the handler, so uploading starts after this call returns rather than
        // during the adapter refresh.
        handler.post(this::onUploadRetry);
    }

    final void onUploadRetry() {
        uploadPhotos();
    }

    /**
     * Each photo is sorted three ways: already in uploadedMultis (marked uploaded and redrawn),
     * not yet in progress (marked and queued), or in progress (only redrawn). For photos A
     * uploaded, B new and C in progress, only B is sent; the queued list is passed to the uploader
     * even when empty.
     */
    private void uploadPhotos() {
        List<PhotoModel> list = new ArrayList<>();
        for (PhotoModel model : photos) {
            if (uploadedMultis.get(model.getOriginalPath()) != null) {
                model.setIsUpload(true);
                // indexOf returns the first matching element's index, shifted by the header count
                // to give the adapter position.
                photoAdapter.notifyItemChanged(photos.indexOf(model) + photoAdapter.getHeaderCount());
            } else {
                if (!model.isInProgress()) {
                    model.setInProgress(true);
                    list.add(model);
                } else {
                    photoAdapter.notifyItemChanged(photos.indexOf(model) + photoAdapter.getHeaderCount());
                }
            }
        }
        uploader.upload("pick", list);
    }

    @Override
    public void initData() {
        // Also called from the failure view, so a failed load can be retried.
        new PickWorkRepositoryImpl().fetchPickWork(activityId, this::onWorkLoaded);
    }

    final void onWorkLoaded(PickWork work) {
        applyWork(work);
    }

    /**
     * A rejected work shows the failure view and changes nothing else.
     */
    private void applyWork(PickWork work) {
        if (!checkWork(work)) {
            return;
        }

        showContent();

        // Each returned picture becomes a remote photo marked uploaded, and a Multi with its path
        // and size is stored in uploadedMultis under the same origin url, so commit finds it by
        // original path. Photos are appended, not replaced.
        for (ViewMulti multi : work.multi) {
            PhotoModel model = new PhotoModel();
            model.setHttp(true);
            model.setIsUpload(true);
            if (multi.origin != null) {
                model.setOriginalPath(multi.origin.url);
            }
            photos.add(model);

            Multi m = new Multi();
            m.setPath(multi.path);
            m.setW(multi.width);
            m.setH(multi.height);
            if (multi.origin != null) {
                uploadedMultis.put(multi.origin.url, m);
            }
        }
        // Only enables; an empty picture list leaves the commit state as it was.
        if (photos.size() > 0) {
            enableCommit();
        }
        showSubmitRule(work.submitRule);
        // setText fires the link TextWatcher, which updates the commit state again for the loaded
        // link.
        linkEdit.setText(work.link);

    }

    private boolean checkWork(PickWork work) {
        // Null work or an empty submitRule shows the failure view and stops applyWork.
        if (work == null || StringUtils2.isEmpty(work.submitRule)) {
            showFailed();
            return false;
        }

        String status = work.submitStatus;

        // Every other non-null work with a rule is accepted whatever submitStatus holds; the later
        // comparisons change no result.
        if (StringUtils2.isEqual(status, "init")) {
            return true;
        } else if (StringUtils2.isEqual(status, "publish")) {
        } else if (StringUtils2.isEqual(status, "public")) {
        } else {
        }

        return true;
    }

    private void showFailed() {
        recyclerView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
    }

    private void initItemTouch() {
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press dragging is off here; drags start from RecyclerLongPressTouchListener
                // through startDragHolder, which filters out the header.
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
                }
                // Grid layouts may drag in all four directions, other layouts only vertically; the
                // 0 disables swiping.
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = viewHolder1.getAdapterPosition();
                // the header at position 0 never moves
                if (fromPosition == 0 || toPosition == 0) {
                    return false;
                }
                // adapter positions are shifted by one for the header
                if (fromPosition < (photos.size() + 1) && toPosition < (photos.size() + 1)) {
                    // Adjacent swaps move one photo step by step. With three photos, dragging
                    // position 1 to 3 swaps indices (0,1) then (1,2), so the first photo ends
                    // last; dragging 3 to 1 swaps (2,1) then (1,0).
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(photos, i - 1, i);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(photos, i - 1, i - 2);
                        }
                    }
                    photoAdapter.notifyItemMoved(fromPosition, toPosition);
                } else {
                    // A target beyond the last photo is refused.
                    return false;
                }
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Restores the alpha set while dragging, then refreshes everything so every cell
                // rebinds to its final position.
                super.clearView(recyclerView, viewHolder);
                if (null != viewHolder) {
                    viewHolder.itemView.setAlpha(1f);
                }
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && null != viewHolder) {
                    // Any active drag shows the held cell at 0.8 alpha until clearView resets it.
                    viewHolder.itemView.setAlpha(0.8f);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnItemTouchListener(new RecyclerLongPressTouchListener(recyclerView,
                this::startDragHolder));
    }

    final void startDragHolder(RecyclerView.ViewHolder viewHolder) {
        int holderPosition = viewHolder.getAdapterPosition();
        // Only adapter positions 1 to photos.size are photos; the header at 0 and anything past
        // the last photo cannot be dragged.
        if (holderPosition <= photos.size() && holderPosition > 0) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    private void registerReceivers() {
        uploaderReceiver = new UploaderReceiver(new UploadListener() {
            @Override
            public void onUploadFail() {
            }

            // Progress is matched to photos by original path.
            @Override
            public void onUploadProgress(double percent, String path) {
                for (PhotoModel photoModel : photos) {
                    if (photoModel != null && StringUtils2.isEqual(photoModel.getOriginalPath(), path)) {
                        photoModel.setProgress(percent);
                        photoAdapter.notifyItemChanged(photos.indexOf(photoModel) + photoAdapter.getHeaderCount());
                    }
                }
            }

            @Override
            public void onUploadSuccess(Multi multi) {
                if (multi == null) {
                    return;
                }
                // On success the Multi is stored under its local path, and the photo whose
                // original path equals the result's key takes that local path as its original
                // path, so later lookups by original path in uploadPhotos and commit hit the new
                // entry.
                if (multi.isUpdate_status()) {
                    uploadedMultis.put(multi.getLocal_path(), multi);
                    for (PhotoModel photoModel : photos) {
                        if (photoModel.getOriginalPath().equals(multi.getKey())) {
                            photoModel.setOriginalPath(multi.getLocal_path());
                            photoModel.setIsUpload(true);
                            photoAdapter.notifyItemChanged(photos.indexOf(photoModel) + photoAdapter.getHeaderCount());
                        }
                    }
                } else {
                    for (PhotoModel photoModel : photos) {
                        if (photoModel.getOriginalPath().equals(multi.getLocal_path())) {
                            photoModel.setIsfail(true);
                            photoModel.setInProgress(false);
                            photoAdapter.notifyItemChanged(photos.indexOf(photoModel) + photoAdapter.getHeaderCount());
                        }
                    }
                }
            }
        });
        compressReceiver = new CompressStateReceiver(new CompressListener() {
            @Override
            public void onCompressStart() {
                for (PhotoModel photoModel : photos) {
                    photoModel.setCompressState(1);
                    photoAdapter.notifyItemChanged(photos.indexOf(photoModel) + photoAdapter.getHeaderCount());
                }
            }

            @Override
            public void onCompressFinish(long imageSize) {
                for (PhotoModel photoModel : photos) {
                    photoModel.setCompressState(2);
                    photoAdapter.notifyItemChanged(photos.indexOf(photoModel) + photoAdapter.getHeaderCount());
                    // Reported once per photo inside the loop, so n photos give n reports and an
                    // empty list gives none.
                    BcyMonitor.monitorStatusDuration(COMPRESS_TAG, 2, imageSize);
                }
            }

            @Override
            public void onCompressFail(int code, long imageSize) {
                for (PhotoModel photoModel : photos) {
                    photoModel.setCompressState(0);
                    photoAdapter.notifyItemChanged(photos.indexOf(photoModel) + photoAdapter.getHeaderCount());
                    BcyMonitor.monitorStatusDuration(COMPRESS_TAG, code, imageSize);
                }
            }
        });
        // The upload receiver hears progress and success actions and the compress receiver hears
        // start, finish and fail; both are registered in onCreate and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calvito.bcywebview.uploadprogress");
        intentFilter.addAction("com.calvito.bcywebview.uploadsucc");
        this.registerReceiver(uploaderReceiver, intentFilter);
        IntentFilter compressIntentFilter = new IntentFilter();
        compressIntentFilter.addAction("com.calvito.bcywebview.compressstart");
        compressIntentFilter.addAction("com.calvito.bcywebview.compressfinish");
        compressIntentFilter.addAction("com.calvito.bcywebview.compressfail");
        this.registerReceiver(compressReceiver, compressIntentFilter);

    }

    private void showLoading() {
        // Does nothing while the activity is finishing or the dialog is already up.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            DialogUtils.safeShow(loadingDialog);
        }
    }

    private void hideLoading() {
        if (!isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Enables when the trimmed link is non-empty or at least one photo exists.
     */
    private void enableCommit() {
        if (actionEnabled) {
            return;
        }
        if (!StringUtils2.isEmpty(linkEdit.getText().toString().trim())
                || photos.size() > 0) {
            actionEnabled = true;
            titleBar.setRightTextEnabled(true);
        }
    }

    /**
     * Disables only when the trimmed link is empty and there are no photos, so either one alone
     * keeps commit available.
     */
    private void disableCommit() {
        if (!actionEnabled) {
            return;
        }
        if (StringUtils2.isEmpty(linkEdit.getText().toString().trim())
                && photos.size() == 0) {
            actionEnabled = false;
            titleBar.setRightTextEnabled(false);
        }
    }

    private void handleBack() {
        // With no loading dialog up, back asks whether to leave; while it is up (or the activity
        // is finishing) back just dismisses it.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            DialogUtils.safeShow(leaveDialog);
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void commit() {
        if (!checkPhotoCount()) {
            return;
        }

        // Each photo is looked up in uploadedMultis by original path and turned into a PostMulti
        // with its path, width and height.
        List<PostMulti> multis = new ArrayList<>();
        for (PhotoModel model : photos) {
            Multi m = uploadedMultis.get(model.getOriginalPath());
            if (m != null) {
                PostMulti multi = new PostMulti();
                multi.path = m.getPath();
                multi.width = m.getW();
                multi.height = m.getH();
                multis.add(multi);
            }
        }
        // Sizes match only when every photo has an uploaded entry: three photos with two uploaded
        // gives 2 versus 3 and a toast. A link with no photos gives 0 versus 0 and submits an
        // empty list.
        if (multis.size() == photos.size()) {
            showLoading();
            fillWork(multis);
            // Files at the original path are deleted when the key is non-null and differs from it,
            // before the submit result is known.
            for (PhotoModel model : photos) {
                if (model.getKey() != null && !model.getOriginalPath().equals(model.getKey())) {
                    new File(model.getOriginalPath()).delete();
                }
            }
            submitWork();
        } else {
            MyToast.show(this, getString(R.string.pick_publish_picture_uploading));
        }
    }

    private void submitWork() {
        // Without a work item the loading dialog is closed and nothing is sent.
        if (workItem == null) {
            loadingDialog.dismiss();
            return;
        }
        if (pickModel == null) {
            pickModel = new PickWorkRepositoryImpl();
        }
        pickModel.submitPickWork(workItem, this::onSubmitSuccess);
    }

    final void onSubmitSuccess(PickWork response) {
        hideLoading();

            // Navigation and finish happen only for a non-null response and a non-zero activityId;
            // otherwise the screen stays open with loading hidden.
            if (response != null && activityId != 0) {
                IEventService service = CMC.getService(IEventService.class);
            service.goEventDetail(this, String.valueOf(activityId));
                finish();
            }
    }

    private void fillWork(List<PostMulti> multis) {
        // Link is trimmed; the session token comes from the current user session.
        workItem.setActivityId(activityId)
                .setLink(linkEdit.getText().toString().trim())
                .setMultiList(multis)
                .setSessionKey(SessionManager.getInstance().getUserSession().getToken());
    }

    private boolean checkPhotoCount() {
        // Nine photos pass; ten or more are rejected with a toast.
        if (photos.size() > 9) {
            MyToast.show(this, getString(R.string.pick_publish_picture_limit));
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_publish);
        setSwipeBackEnabled(false);

        // Order matters: initArgs and initAction use the title bar and link field from initUi,
        // initRecyclerView needs headerHolder, initItemTouch needs photoAdapter, and initData's
        // callback writes into views that must already exist.
        initUi();
        initDialogs();
        initArgs();
        initAction();
        initRecyclerView();
        initItemTouch();
        registerReceivers();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(uploaderReceiver);
        unregisterReceiver(compressReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 100 are handled the same way; resultCode is not checked, other codes
        // are ignored, and a present "photos" extra replaces the photo list.
        if (requestCode == 1) {
            if (data != null
                    && data.getExtras() != null
                    && data.getExtras().getSerializable("photos") != null) {
                ArrayList<PhotoModel> temp = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                if (null != temp) {
                    updatePhotos(temp);
                }
            }
        } else if (requestCode == 100) {
            if (data != null
                    && data.getExtras() != null
                    && data.getExtras().getSerializable("photos") != null) {
                ArrayList<PhotoModel> temp = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                if (null != temp) {
                    updatePhotos(temp);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the failure view is handled, by reloading the work.
        if (id == com.garnomex.biz.base.R.id.progressbar_failed_layout) {
            initData();
        }
    }

    @Override
    public void handleMsg(Message msg) {

    }

    /**
     * The static join point is built once in the static block; the annotation is read by
     * reflection on the first start and then reused.
     */
    private static JoinPoint.StaticPart startStaticPart;
    private static Annotation startAnnotation;

    static {
        initStaticParts();
    }

    // the login check runs around doStart
    @ActionCheck(type = "login")
    public static void start(Context context, Long activityId) {
        try {
            if (PatchProxy.isSupport(new Object[]{context, activityId}, null, quickRedirect, true, 6811, new Class[]{Context.class, Long.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, activityId}, null, quickRedirect, true, 6811, new Class[]{Context.class, Long.class}, Void.TYPE);
            } else {
                JoinPoint joinPoint = Factory.makeJP(startStaticPart, null, null, context, activityId);
                ActionAspect aspectManager = ActionAspect.aspectOf();
                ProceedingJoinPoint proceedingJoinPoint = new StartClosure(new Object[]{context, activityId, joinPoint}).linkClosureAndJoinPoint(65536);
                Annotation annotation = startAnnotation;
                if (annotation == null) {
                    annotation = PickPublishActivity.class.getDeclaredMethod("start", Context.class, Long.class).getAnnotation(ActionCheck.class);
                    startAnnotation = annotation;
                }
                aspectManager.checkAction(proceedingJoinPoint, (ActionCheck) annotation);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A null context or a null intent means nothing is started.
     */
    static final void doStart(Context context, Long activityId, JoinPoint joinPoint) {
        if (context == null) {
            return;
        }
        Intent intent = createIntent(context, activityId);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * A patch may supply the intent; otherwise a null context gives null, and the boxed id is
     * stored under ACTIVITY_ID_KEY, where a null id is read back in initArgs as 0.
     */
    public static Intent createIntent(Context context, Long activityId) {
        if (PatchProxy.isSupport(new Object[]{context, activityId}, null, quickRedirect, true, 6812, new Class[]{Context.class, Long.class}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context, activityId}, null, quickRedirect, true, 6812, new Class[]{Context.class, Long.class}, Intent.class);
        }
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, PickPublishActivity.class);
        intent.putExtra(ACTIVITY_ID_KEY, activityId);
        return intent;
    }

    /**
     * Builds the static join point that names start, with its parameter types and names, for use
     * in start.
     */
    private static void initStaticParts() {
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 6842, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 6842, new Class[0], Void.TYPE);
            return;
        }
        Factory factory = new Factory("PickPublishActivity.java", PickPublishActivity.class);
        startStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.garnomex.biz.event.pick.PickPublishActivity", "android.content.Context:java.lang.Long", "context:activityId", "", "void"), 95);
    }

    /**
     * The unchecked cast to T, erased at runtime, lets a checked Throwable leave start without
     * being declared; the RuntimeException return type lets callers write throw before the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

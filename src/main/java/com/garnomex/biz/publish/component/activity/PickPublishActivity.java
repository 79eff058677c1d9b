/*
 * Hosts the screen where a user submits a work to an activity: up to nine photos in a grid plus
 * one to five links. It opens by fetching any saved submission for the activity id from the launch
 * intent, then restores its photos, rule text and links. New photos come back through
 * onActivityResult, which replaces photoModels and uploads every photo not yet uploaded. Upload
 * callbacks update photoModels entries and record results in uploadedMultis, keyed by the photo's
 * original path. Commit runs only once every photo has an entry there; it then fills publishWork
 * and saves it, and on success moves to the pick work screen and finishes.
 */
package com.garnomex.biz.publish.component.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.adapter.HeaderWrapperAdapter;
import com.garnomex.biz.publish.adapter.PhotoGridAdapter;
import com.garnomex.biz.publish.component.net.PublishNetApi;
import com.garnomex.biz.publish.component.net.PublishNetClient;
import com.garnomex.biz.publish.component.view.dialog2.ActionBar;
import com.garnomex.biz.publish.component.view.dialog2.CommonDialog;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.biz.publish.rel.ExpandEditViewHolder;
import com.garnomex.biz.publish.rel.PublishSafeGridLayoutManager;
import com.garnomex.biz.publish.rel.RecyclerLongPressTouchListener;
import com.garnomex.biz.publish.rel.SafeHandler;
import com.garnomex.commonbiz.decoration.SpacingItemDecoration;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.PickWork;
import com.garnomex.commonbiz.model.PostMulti;
import com.garnomex.commonbiz.model.PublishPicWorkItem;
import com.garnomex.commonbiz.model.SavePickWork;
import com.garnomex.commonbiz.model.ViewMulti;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.service.event.service.IArtistPickService;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.image.VectorImageView;
import com.garnomex.commonbiz.widget.text.ExpandedTextView;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.plugin.upload.api.UploadServiceApi;
import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the failure view and as the SafeHandler message target; onMessage
 * ignores every message, so mainHandler is only used to post runnables.
 */
public class PickPublishActivity extends BaseActivity implements View.OnClickListener, SafeHandler.MessageListener {
    /**
     * Static field passed to every PatchProxy.proxy call in this class; when a call reports
     * isSupported, the method returns at once (or returns the proxy's result) and skips its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Intent extra key written by createIntent and read back in initArgs.
     */
    private static final String ACTIVITY_ID_KEY = "bcy_pick_activity_id";
    private ActionBar titleBar;
    private RecyclerView pickRecyclerView;
    private PublishNetApi pickWorkService;
    /**
     * Photos in display order. In the adapter the header holds position 0, so photo index i sits
     * at adapter position i + 1; the drag code and the notifyItemChanged calls rely on this
     * offset.
     */
    protected List<PhotoModel> photoModels = new ArrayList<>();
    /**
     * Upload results keyed by a photo's original path: a local file path for picked photos, or the
     * remote origin URL for photos restored from the server. A photo with an entry here is treated
     * as uploaded and is not queued again.
     */
    protected Map<String, Multi> uploadedMultis = new HashMap<>();
    /**
     * Request body for savePickWork2; created once in initArgs and filled by fillSaveParams just
     * before each save.
     */
    protected PublishPicWorkItem publishWork;
    private ConfirmDialog leaveDialog;
    private ItemTouchHelper itemTouchHelper;
    private SafeHandler mainHandler;
    private HeaderWrapperAdapter adapter;
    private ExpandEditViewHolder headerHolder;
    private ExpandedTextView requireContentView;
    private EditText linkEdit;
    private View addLinkIconView;
    private LinearLayout linkContainer;
    /**
     * Every link field to be joined on commit. The header field is always the first entry; extra
     * rows are added by createLinkItem and taken out by removeLinkItem, and onAddLinkClick caps
     * the list at five.
     */
    private List<EditText> linkEdits = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Starts as true because disableCommitButton returns at once when this is already false; the
     * disableCommitButton call at the end of initUi therefore really greys out the button on an
     * empty screen.
     */
    private boolean commitEnabled = true;
    private CommonDialog uploadDialog;
    /**
     * Stays 0 when the intent has no id; onSaveResult then skips navigation and leaves the screen
     * open after a successful save.
     */
    private long activityId = 0;
    private LinearLayout failedLayout;
    private View actionTitleView;

    /**
     * Does nothing when the context is null; otherwise starts the activity with the intent built
     * by createIntent.
     */
    public static void start(Context context, Long activityId) {
        if (PatchProxy.proxy(new Object[]{context, activityId}, null, changeQuickRedirect, true, 10052).isSupported) {
            return;
        }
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
     * Returns null for a null context, which start checks before calling startActivity.
     */
    public static Intent createIntent(Context context, Long activityId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, activityId}, null, changeQuickRedirect, true, 10067);
        if (proxyResult.isSupported) {
            return (Intent) proxyResult.result;
        }
        if (context == null) {
            return null;
        }

        Intent intent = new Intent(context, PickPublishActivity.class);
        intent.putExtra(ACTIVITY_ID_KEY, activityId);
        return intent;

    }

    /**
     * Order matters: initUi creates the views and headerHolder that setupDialogs, initAction and
     * setupRecyclerView use, and initArgs must set pickWorkService and activityId before initData
     * issues the request. The inflater that createLinkItem needs is assigned last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10048).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PickPublishActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_pick_activity);
        // Turns off the base activity's slide behaviour for this screen.
        setSlideable(false);
        initUi();
        setupDialogs();
        initArgs();
        initAction();
        setupRecyclerView();
        setupItemTouch();
        initData();
        inflater = LayoutInflater.from(this);
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PickPublishActivity", "onCreate", false);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10060).isSupported) {
            return;
        }
        actionTitleView = findViewById(R.id.pick_publish_action_title);
        // The right-hand text of the action bar is the commit button; initAction wires it to
        // submitPick, and enableCommitButton and disableCommitButton toggle it.
        titleBar = new ActionBar(this, actionTitleView)
                .setRightTextColorList(R.color.publish_selector_pick_commit)
                .setRightTextBackground(R.drawable.publish_pick_commit_bg)
                .setRightTextSize(14)
                .setRightTextHeight(28)
                .setRightTextPadding(12, 0)
                .setRightText(App.context().getString(R.string.publish_commit));
        titleBar.setTitle(App.context().getString(R.string.publish_commit_work));
        titleBar.setHomeText(App.context().getString(R.string.publish_cancel));

        pickRecyclerView = (RecyclerView) findViewById(R.id.pick_publish_recyclerView);

        // The header is inflated with no parent because HeaderWrapperAdapter shows it as adapter
        // position 0, not as a child of the activity layout.
        View headerView = View.inflate(this, R.layout.publish_pick_header, null);
        headerHolder = new ExpandEditViewHolder(headerView);

        linkEdit = headerView.findViewById(R.id.pick_publish_add_link_edit);
        // The header's own link field is always the first entry of linkEdits, so fillSaveParams
        // always has at least one field to join and restoreLinks puts the first saved link into
        // it.
        linkEdits.add(linkEdit);
        addLinkIconView = headerView.findViewById(R.id.iv_pick_publish_icon);

        requireContentView = headerView.findViewById(R.id.pick_publish_require_content);
        requireContentView.setKeepN(true);

        failedLayout = findViewById(R.id.publish_progressbar_failed_layout);
        linkContainer = headerView.findViewById(R.id.content_link_container);
        // Photos and link are both empty at this point, so the commit button starts disabled.
        disableCommitButton();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10058).isSupported) {
            return;
        }
        // Runnables posted here run through the handler; onPhotosSelected uses it to start uploads
        // after the adapter has been told of the new list.
        mainHandler = new SafeHandler(this);
        // Guards against replacing a publishWork or service that is already set, so a value
        // assigned earlier is kept.
        if (publishWork == null) {
            publishWork = PublishPicWorkItem.create();
        }
        if (pickWorkService == null) {
            pickWorkService = new PublishNetClient();
        }

        // Falls back to 0 when the extra is missing.
        activityId = getIntent().getLongExtra(ACTIVITY_ID_KEY, 0);
    }

    /**
     * Skips empty rule text, so the rule view keeps its layout default. Otherwise it shows the
     * text collapsed to 2 lines with an expand label whose click calls expandRequireContent.
     */
    private void showRequireContent(String requireContent) {
        if (PatchProxy.proxy(new Object[]{requireContent}, this, changeQuickRedirect, false, 10069).isSupported) {
            return;
        }
        if (StringUtils2.isEmpty(requireContent)) {
            return;
        }
        PickPublishActivity activity = this;

        requireContentView.setText(new SpannableString(requireContent), view -> activity.expandRequireContent(view), R.string.publish_expand_content, 2);
    }

    private void expandRequireContent(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10086).isSupported) {
            return;
        }
        // Raises the line cap to 200, which in practice shows the full rule, and re-lays the view
        // so the new height takes effect.
        requireContentView.setMaxLines(200);
        requireContentView.requestLayout();
    }

    private void setupRecyclerView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10096).isSupported) {
            return;
        }
        RecyclerView.ItemAnimator itemAnimator = pickRecyclerView.getItemAnimator();
        // Turning off change animations keeps each progress update, which calls notifyItemChanged,
        // from cross-fading the cell.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        GridLayoutManager gridLayoutManager;
        // Four columns. The lookup gives position 0, the header, all 4 spans so it fills a full
        // row, and each photo 1 span; for example, 6 photos fill one row of 4 and a second row of
        // 2 under the header.
        gridLayoutManager = new PublishSafeGridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i == 0) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        pickRecyclerView.setLayoutManager(gridLayoutManager);
        pickRecyclerView.addItemDecoration(new SpacingItemDecoration(UIUtils.dip2px(8, this)));
        // Only this method and the null-adapter fallbacks in onPhotosSelected and applyPickWork
        // create the adapter.
        setupAdapter();
    }

    private void setupAdapter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10055).isSupported) {
            return;
        }
        // The grid adapter shares the photoModels list itself, so changes this activity makes to
        // the list show up after a notify call. When the adapter empties the list, the commit
        // button is disabled unless a link remains.
        PhotoGridAdapter wrapped = new PhotoGridAdapter(photoModels, this, new PhotoGridAdapter.PhotoGridListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPickStart() {
            }

            @Override
            public void onPhotosEmptied() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10030).isSupported) {
                    return;
                }
                disableCommitButton();
            }
        });
        // Same limit of 9 that isImageCountValid enforces again on commit.
        wrapped.setMaxCount(9);
        adapter = new HeaderWrapperAdapter(this, wrapped, headerHolder);
        pickRecyclerView.setAdapter(adapter);

    }

    private void setupDialogs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10095).isSupported) {
            return;
        }
        PickPublishActivity activity = this;
        // The upload dialog's button only dismisses the dialog; a save request already sent keeps
        // running, and its callbacks still call hideUploadDialog.
        DialogInterface.OnClickListener onClickListener = (dialogInterface, i) -> activity.onUploadDialogCancel(dialogInterface, i);

        uploadDialog = new CommonDialog.Builder(this).setOnButtonClickListener(onClickListener)
                        .create();
        // The button set with setCancelString/setCancelClickListener is the one that leaves the
        // screen via onLeaveConfirmed; the action button has no listener here.
        leaveDialog = new ConfirmDialog.Builder(this)
                .setDescString(getString(R.string.publish_pick_leave_dialog_content))
                .setCancelString(getString(R.string.publish_leave_dialog_cancel))
                .setActionString(getString(R.string.publish_leave_dialog_continue))
                .setCancelClickListener(view -> activity.onLeaveConfirmed(view))
                .create();
    }

    private void onUploadDialogCancel(DialogInterface dialogInterface, int i) {
        if (PatchProxy.proxy(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 10080).isSupported) {
            return;
        }
        uploadDialog.dismiss();
    }

    private void onLeaveConfirmed(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10078).isSupported) {
            return;
        }
        finish();
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10062).isSupported) {
            return;
        }
        // Tapping the failure view retries the load through onClick, which calls initData again.
        failedLayout.setOnClickListener(this);

        titleBar.setOnActionBarClickListener(new ActionBar.OnActionBarClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onHomeClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10032).isSupported) {
                    return;
                }
                // The home button goes through the same leave check as the back key.
                showLeaveDialog();
            }

            @Override
            public void onItemClick(int viewId) {
                if (PatchProxy.proxy(new Object[]{new Integer(viewId)}, this, changeQuickRedirect, false, 10031).isSupported) {
                    return;
                }
                // Only the right-hand text, the commit button, starts a submit.
                if (viewId == R.id.publish_base_action_bar_right_text) {
                    submitPick();
                }
            }
        });
        // Watches only the header link field, not rows added later, so only that field changes the
        // commit button state.
        linkEdit.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 10033).isSupported) {
                    return;
                }
                String linkText = editable.toString().trim();
                // Whitespace-only text counts as empty. disableCommitButton still keeps the button
                // on when photos exist.
                if (StringUtils2.isEmpty(linkText)) {
                    disableCommitButton();
                } else {
                    enableCommitButton();
                }
            }
        });
        PickPublishActivity activity = this;
        addLinkIconView.setOnClickListener(view -> activity.onAddLinkClick(view));

    }

    private void onAddLinkClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10081).isSupported) {
            return;
        }
        // linkEdits includes the header field, so this allows the header plus four added rows. For
        // example, with 5 entries a tap shows the limit toast and adds nothing.
        if (linkEdits.size() >= 5){
            MyToast.show(getString(R.string.publish_touch_add_limit));
            return;
        }
        View linkItem = createLinkItem("");
        linkContainer.addView(linkItem);

    }

    /**
     * Builds one removable link row. A non-empty url pre-fills it, and the row's field is added to
     * linkEdits so fillSaveParams includes it. Callers must add the returned view to linkContainer
     * themselves.
     */
    private View createLinkItem(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 10068);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View linkItem = inflater.inflate(R.layout.publish_layout_content_link, linkContainer, false);
        VectorImageView iconView = (VectorImageView) linkItem.findViewById(R.id.iv_pick_publish_icon);
        EditText linkEdit = (EditText) linkItem.findViewById(R.id.pick_publish_add_link_edit);
        if (!TextUtils.isEmpty(url)) {
            linkEdit.setText(url);
        }
        linkEdits.add(linkEdit);
        // In added rows the icon uses a remove drawable and deletes its own row, unlike the header
        // icon, which adds rows.
        Drawable removeDrawable = WidgetUtil.getDrawable(R.drawable.d_ic_remove_item);
        iconView.setImageDrawable(removeDrawable);
        PickPublishActivity activity = this;
        iconView.setOnClickListener(view -> activity.removeLinkItem(linkItem, linkEdit, view));
        return linkItem;
    }

    private void removeLinkItem(View linkItem, EditText linkEdit, View view) {
        if (PatchProxy.proxy(new Object[]{linkItem, linkEdit, view}, this, changeQuickRedirect, false, 10074).isSupported) {
            return;
        }
        // Both the view and its field must be removed; otherwise fillSaveParams would still join
        // text from a row that is no longer on screen.
        linkContainer.removeView(linkItem);
        linkEdits.remove(linkEdit);
    }

    private void onPhotosSelected(List<PhotoModel> pickedPhotos) {
        if (PatchProxy.proxy(new Object[]{pickedPhotos}, this, changeQuickRedirect, false, 10084).isSupported) {
            return;
        }
        // A null list leaves photoModels unchanged and only tries to disable the commit button.
        if (pickedPhotos == null) {
            disableCommitButton();
            return;
        }

        // Replaces the whole selection in place instead of swapping the list, because the grid
        // adapter holds this same list object.
        photoModels.clear();
        photoModels.addAll(pickedPhotos);
        if (photoModels.size() > 0) {
            enableCommitButton();
        } else {
            disableCommitButton();
        }
        if (adapter == null) {
            setupAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }
        PickPublishActivity activity = this;
        // Uploading is posted, not run inline, so it starts after notifyDataSetChanged has been
        // processed and the per-item notifications target the new positions.
        mainHandler.post(() -> activity.refreshUploadState());

    }

    private void refreshUploadState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10066).isSupported) {
            return;
        }
        uploadPendingPhotos();

    }

    private void uploadPendingPhotos() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10053).isSupported) {
            return;
        }
        // Sorts each photo into one of three cases: already in uploadedMultis, so it is marked
        // uploaded; not yet in progress, so it is marked in progress and queued; or already in
        // progress, so its cell is just refreshed. Only queued photos are sent, so a photo is
        // never queued twice while its upload runs.
        List<UploadFileStruct> pendingPhoto = new ArrayList<>();
        for (PhotoModel photoModel : photoModels) {
            if (uploadedMultis.get(photoModel.getOriginalPath()) != null) {
                photoModel.setIsUpload(true);
                // indexOf plus the header count turns a list index into an adapter position; for
                // example, index 2 with one header refreshes position 3.
                adapter.notifyItemChanged(photoModels.indexOf(photoModel) + adapter.getHeaderCount());
            } else {
                if (!photoModel.isInProgress()) {
                    photoModel.setInProgress(true);

                    UploadFileStruct uploadFileStruct = new UploadFileStruct();
                    uploadFileStruct.setFilePath(photoModel.getOriginalPath());
                    pendingPhoto.add(uploadFileStruct);
                } else {
                    adapter.notifyItemChanged(photoModels.indexOf(photoModel) + adapter.getHeaderCount());

                }
            }
        }

        // The upload service takes an array and its count. The count is the number of queued
        // photos, which can be 0 when every photo is already uploaded or in progress.
        UploadFileStruct[] pendingUploadfiles = new UploadFileStruct[pendingPhoto.size()];
        pendingPhoto.toArray(pendingUploadfiles);
        startUpload(pendingPhoto.size(), pendingUploadfiles);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10089).isSupported) {
            return;
        }
        // Loads the saved submission for activityId; success goes through applyPickWork and a
        // failure only shows the error message as a toast.
        pickWorkService.getPickWork2(activityId, new BCYDataCallback<PickWork>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(PickWork data) {
                onPickWorkLoaded(data);
            }

            public void onPickWorkLoaded(PickWork pickWork) {
                if (PatchProxy.proxy(new Object[]{pickWork}, this, changeQuickRedirect, false, 10034).isSupported) {
                    return;
                }
                applyPickWork(pickWork);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 10035).isSupported) {
                    return;
                }
                MyToast.show(error.message);            }
        });
    }

    private void applyPickWork(PickWork pickWork) {
        if (PatchProxy.proxy(new Object[]{pickWork}, this, changeQuickRedirect, false, 10072).isSupported) {
            return;
        }
        // Returns with no other change when the result is null or has empty submitRule, because
        // checkWorkStatus has then switched the screen to the failure view. Every other case
        // continues, whatever submitStatus holds.
        if (!checkWorkStatus(pickWork)) {
            return;
        }
        showContent();

        // Restored photos are marked as remote and uploaded, and their server path and size are
        // stored under the origin URL. uploadPendingPhotos then finds them in uploadedMultis and
        // never re-uploads them, and submitPick can post them as they are.
        for (ViewMulti multi: pickWork.multi) {
            PhotoModel model = new PhotoModel();
            model.setHttp(true);
            model.setIsUpload(true);
            // With no origin the photo's original path stays unset and no uploadedMultis entry is
            // written, so submitPick cannot match it and reports that images are still uploading.
            if (multi.origin != null) {
                model.setOriginalPath(multi.origin.url);
            }
            photoModels.add(model);

            Multi uploadedMulti = new Multi();
            uploadedMulti.setPath(multi.path);
            uploadedMulti.setW(multi.width);
            uploadedMulti.setH(multi.height);
            if (multi.origin != null) {
                uploadedMultis.put(multi.origin.url, uploadedMulti);
            }
        }

        // Restored photos are appended to photoModels; the adapter is only refreshed when there is
        // at least one photo.
        if (photoModels.size() > 0) {
            enableCommitButton();
            if (adapter == null) {
                setupAdapter();
            }
            adapter.notifyDataSetChanged();
        }
        showRequireContent(pickWork.submitRule);
        restoreLinks(pickWork.link);
    }

    /**
     * Splits the saved link string on ";", the separator fillSaveParams writes. The first piece
     * goes into the header field and each further piece becomes a new row. For example, "a;b;c"
     * fills the header with a and adds rows for b and c. Java's split drops trailing empty pieces,
     * so "a;;" yields only a.
     */
    private void restoreLinks(String link) {
        if (PatchProxy.proxy(new Object[]{link}, this, changeQuickRedirect, false, 10061).isSupported) {
            return;
        }
        if (link == null) {
            return;
        }
        String[] contentLinks = link.split(";");
        for (int i = 0; i < contentLinks.length; i++) {
            String item = contentLinks[i];
            if (i == 0) {
                linkEdit.setText(item);
            } else {
                View linkItem = createLinkItem(item);
                linkContainer.addView(linkItem);
            }
        }
    }

    private boolean checkWorkStatus(PickWork pickWork) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pickWork}, this, changeQuickRedirect, false, 10070);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A missing result or an empty submitRule is treated as a failed load: the failure view is
        // shown and the caller stops.
        if (pickWork == null || StringUtils2.isEmpty(pickWork.submitRule)) {
            showLoadError();
            return false;
        }
        // Each listed status and any other value all return true, so after the check above the
        // status never blocks loading.
        String submitStatus = pickWork.submitStatus;
        if (StringUtils2.isEqual(submitStatus, "init")) {
            return true;
        } else if (StringUtils2.isEqual(submitStatus, "publish")) {
            return true;
        } else if (StringUtils2.isEqual(submitStatus, "public")) {
            return true;
        }
        return true;
    }

    private void showLoadError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10049).isSupported) {
            return;
        }
        // Hides the grid and shows the failure view, whose click listener retries the load.
        pickRecyclerView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10051).isSupported) {
            return;
        }
        pickRecyclerView.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
    }

    private void setupItemTouch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10071).isSupported) {
            return;
        }
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Returning false stops ItemTouchHelper from starting drags by itself; drags start
            // only through startDragIfNeeded, which filters out the header.
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{recyclerView, viewHolder}, this, changeQuickRedirect, false, 10037);
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
                // A grid layout allows dragging in all four directions, any other layout only up
                // and down; swipe flags are 0, so swiping never removes items.
                final int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager ? ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{recyclerView, viewHolder, target}, this, changeQuickRedirect, false, 10036);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Adapter position 0 is the header and positions from photoModels.size() + 1
                // onward are past the last photo, so moves that touch either are refused.
                if (fromPosition == 0 || toPosition == 0 ||
                        fromPosition >= photoModels.size() + 1 ||
                        toPosition >= photoModels.size() + 1) {
                    return false;
                }
                // Moves the item one step at a time through adjacent swaps, using list index =
                // position - 1. Moving from position 1 to 3 swaps indices 0/1 then 1/2, so the
                // first photo ends at index 2. Moving from 3 to 1 swaps indices 2/1 then 1/0.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(photoModels, i - 1, i);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(photoModels, i - 1, i - 2);
                    }
                }
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(actionState)}, this, changeQuickRedirect, false, 10039).isSupported) {
                    return;
                }
                // Fades the picked-up cell to 0.8 alpha while it is being dragged; clearView
                // restores it.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder != null) {
                        viewHolder.itemView.setAlpha(0.8f);
                    }
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (PatchProxy.proxy(new Object[]{recyclerView, viewHolder}, this, changeQuickRedirect, false, 10038).isSupported) {
                    return;
                }
                super.clearView(recyclerView, viewHolder);
                if (viewHolder != null) {
                    viewHolder.itemView.setAlpha(1.0f);
                }
                // Rebinds every cell after a drop so each bound view matches the reordered
                // photoModels.
                adapter.notifyDataSetChanged();
            }
        };
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(pickRecyclerView);

        PickPublishActivity activity = this;
        // The long-press listener hands the pressed view holder to startDragIfNeeded, which
        // replaces the built-in long-press drag.
        pickRecyclerView.addOnItemTouchListener(new RecyclerLongPressTouchListener(pickRecyclerView,
                position -> activity.startDragIfNeeded(position))
        );

    }

    private void startDragIfNeeded(RecyclerView.ViewHolder viewHolder) {
        if (PatchProxy.proxy(new Object[]{viewHolder}, this, changeQuickRedirect, false, 10056).isSupported) {
            return;
        }
        int adapterPosition = viewHolder.getAdapterPosition();
        // Only positions 1 through photoModels.size() are photos; the header at 0 and anything
        // past the last photo cannot be dragged.
        if (adapterPosition > photoModels.size() || adapterPosition <= 0) {
            return;
        }
        itemTouchHelper.startDrag(viewHolder);
    }

    private void startUpload(int totalSize, UploadFileStruct[] pendingUploadfiles) {
        if (PatchProxy.proxy(new Object[]{new Integer(totalSize), pendingUploadfiles}, this, changeQuickRedirect, false, 10054).isSupported) {
            return;
        }
        UploadServiceApi uploadApi = CMC.getPluginService(UploadServiceApi.class);
        // Each callback finds its photo by comparing the struct's file path with the photo's
        // original path, updates that one photo and refreshes its cell; a null struct is ignored.
        uploadApi.startUploadImageService(totalSize, pendingUploadfiles, "pick", new IUploadImageListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStartCompress(UploadFileStruct uploadFileStruct) {
                if (PatchProxy.proxy(new Object[]{uploadFileStruct}, this, changeQuickRedirect, false, 10042).isSupported) {
                    return;
                }
                if (uploadFileStruct == null) {
                    return;
                }
                for (PhotoModel photoModel : photoModels) {
                    if (StringUtils2.isEqual(uploadFileStruct.getFilePath(), photoModel.getOriginalPath())) {
                        // The compress state goes to 1 when compression starts, back to 0 when it
                        // finishes and to 2 when it fails.
                        photoModel.setCompressState(1);
                        adapter.notifyItemChanged(photoModels.indexOf(photoModel) + adapter.getHeaderCount());
                        break;
                    }
                }
            }

            @Override
            public void onProgressUpdate(long fileProgress, UploadFileStruct uploadFileStruct) {
                if (PatchProxy.proxy(new Object[]{new Long(fileProgress), uploadFileStruct}, this, changeQuickRedirect, false, 10044).isSupported) {
                    return;
                }
                if (uploadFileStruct == null) {
                    return;
                }
                for (PhotoModel photoModel : photoModels) {
                    if (photoModel != null && StringUtils2.isEqual(photoModel.getOriginalPath(), uploadFileStruct.getFilePath())) {
                        // Scales the reported progress by 1/100 before storing it; for example, 45
                        // becomes 0.45.
                        photoModel.setProgress(fileProgress / 100.0);
                        adapter.notifyItemChanged(photoModels.indexOf(photoModel) + adapter.getHeaderCount());
                        break;
                    }
                }
            }

            @Override
            public void onSingleFail(UploadFileStruct uploadFileStruct) {
                if (PatchProxy.proxy(new Object[]{uploadFileStruct}, this, changeQuickRedirect, false, 10041).isSupported) {
                    return;
                }
                if (uploadFileStruct == null) {
                    return;
                }
                for (PhotoModel photoModel : photoModels) {
                    if (StringUtils2.isEqual(uploadFileStruct.getFilePath(), photoModel.getOriginalPath())) {
                        // 设置当前照片的状态为失败
                        photoModel.setIsfail(true);
                        photoModel.setInProgress(false);
                        adapter.notifyItemChanged(photoModels.indexOf(photoModel) + 1);
                        break;
                    }
                }
            }

            @Override
            public void onFinishCompress(int before, long afterLength, UploadFileStruct uploadFileStruct) {
                if (PatchProxy.proxy(new Object[]{new Integer(before), new Long(afterLength), uploadFileStruct}, this, changeQuickRedirect, false, 10040).isSupported) {
                    return;
                }
                if (uploadFileStruct == null) {
                    return;
                }
                for (PhotoModel photoModel : photoModels) {
                    if (StringUtils2.isEqual(uploadFileStruct.getFilePath(), photoModel.getOriginalPath())) {
                        photoModel.setCompressState(0);
                        adapter.notifyItemChanged(photoModels.indexOf(photoModel) + adapter.getHeaderCount());
                        break;
                    }
                }
            }

            @Override
            public void onSingleComplete(UploadFileStruct uploadFileStruct) {
                if (PatchProxy.proxy(new Object[]{uploadFileStruct}, this, changeQuickRedirect, false, 10043).isSupported) {
                    return;
                }
                // Records a result only when the struct has a path and image info. The stored
                // Multi, keyed by local path, is what submitPick later turns into a PostMulti;
                // without it the photo counts as still uploading.
                if (uploadFileStruct != null && !StringUtils2.isEmpty(uploadFileStruct.getFilePath()) &&
                        uploadFileStruct.getImageInfo() != null) {
                    Multi uploadedMulti = new Multi();
                    // The image size is cast to int for the Multi fields.
                    uploadedMulti.setW((int) uploadFileStruct.getImageInfo().width);
                    uploadedMulti.setH((int) uploadFileStruct.getImageInfo().height);
                    uploadedMulti.setFormat(uploadFileStruct.getFileType());
                    uploadedMulti.setPath(uploadFileStruct.getImageInfo().uri);
                    uploadedMultis.put(uploadFileStruct.getFilePath(), uploadedMulti);
                    for (PhotoModel photoModel : photoModels) {
                        if (StringUtils2.isEqual(uploadFileStruct.getFilePath(), photoModel.getOriginalPath())) {
                            photoModel.setIsUpload(true);
                            adapter.notifyItemChanged(photoModels.indexOf(photoModel) + 1);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailCompress(long afterLength, UploadFileStruct uploadFileStruct) {
                if (PatchProxy.proxy(new Object[]{new Long(afterLength), uploadFileStruct}, this, changeQuickRedirect, false, 10045).isSupported) {
                    return;
                }
                if (uploadFileStruct == null) {
                    return;
                }
                for (PhotoModel photoModel : photoModels) {
                    if (StringUtils2.isEqual(uploadFileStruct.getFilePath(), photoModel.getOriginalPath())) {
                        // 标记当前照片压缩失败
                        photoModel.setCompressState(2);
                        adapter.notifyItemChanged(photoModels.indexOf(photoModel) + adapter.getHeaderCount());
                        break;
                    }
                }
            }
        });
    }

    private void showUploadDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10092).isSupported) {
            return;
        }
        // Skipped while finishing or when already showing, so repeated commits do not stack
        // dialogs.
        if (isFinishing()) {
            return;
        }
        if (uploadDialog.isShowing()) {
            return;
        }
        DialogUtils.safeShow(uploadDialog);
    }

    private void hideUploadDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10094).isSupported) {
            return;
        }
        // Skipped while finishing or when not showing, so save callbacks that arrive after the
        // user dismissed the dialog do nothing.
        if (isFinishing()) {
            return;
        }
        if (!uploadDialog.isShowing()) {
            return;
        }
        uploadDialog.dismiss();
    }

    private void enableCommitButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10090).isSupported) {
            return;
        }
        // No-op when already enabled. Otherwise enables only when the header link has non-blank
        // text or at least one photo exists.
        if (commitEnabled) {
            return;
        }
        String linkText = linkEdit.getText().toString().trim();
        if (!StringUtils2.isEmpty(linkText) || photoModels.size() > 0) {
            commitEnabled = true;
            titleBar.setRightTextEnabled(true);
        }
    }

    private void disableCommitButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10073).isSupported) {
            return;
        }
        // The mirror of enableCommitButton: disables only when already enabled and the header link
        // is blank and there are no photos, so removing the last photo keeps the button on while a
        // link remains.
        if (!commitEnabled) {
            return;
        }
        String linkText = linkEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(linkText) && photoModels.size() == 0) {
            commitEnabled = false;
            titleBar.setRightTextEnabled(false);
        }
    }

    private void showLeaveDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10087).isSupported) {
            return;
        }
        // While the upload dialog is showing, back or home first dismisses that dialog instead of
        // asking to leave; the leave prompt also stays hidden once the activity is finishing.
        if (!isFinishing() && !uploadDialog.isShowing()) {
            DialogUtils.safeShow(leaveDialog);
        } else {
            uploadDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10082).isSupported) {
            return;
        }
        showLeaveDialog();
    }

    private void submitPick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10075).isSupported) {
            return;
        }
        // More than 9 photos shows the limit toast and stops before anything is sent.
        if (!isImageCountValid()) {
            return;
        }

        List<PostMulti> postMultiList = new ArrayList<>();

        // Builds one PostMulti per photo from its uploaded result. Any photo with no entry makes
        // the sizes differ, and the submit stops with the still-uploading toast; for example, 4
        // photos with 3 results send nothing.
        for (PhotoModel photoModel : photoModels) {
            Multi multi = uploadedMultis.get(photoModel.getOriginalPath());
            if (multi != null) {
                PostMulti postMulti = new PostMulti();
                postMulti.path = multi.getPath();
                postMulti.width = multi.getW();
                postMulti.height = multi.getH();
                postMultiList.add(postMulti);
            }
        }
        if (postMultiList.size() != photoModels.size()) {
            MyToast.show(this, getString(R.string.publish_image_uploading));
            return;
        }
        showUploadDialog();
        fillSaveParams(postMultiList);

        // After the request body is filled, local files whose key is set and differs from their
        // original path are deleted before the save is sent.
        for (PhotoModel photoModel : photoModels) {
            if (photoModel.getKey() != null && !photoModel.getOriginalPath().equals(photoModel.getKey())) {
                new File(photoModel.getOriginalPath()).delete();
            }
        }
        saveWork();
    }

    private void saveWork() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10064).isSupported) {
            return;
        }
        // Without a request body there is nothing to send, so the dialog that submitPick opened is
        // closed.
        if (publishWork == null) {
            uploadDialog.dismiss();
            return;
        }
        if (pickWorkService == null) {
            pickWorkService = new PublishNetClient();
        }
        pickWorkService.savePickWork2(publishWork, new BCYDataCallback<SavePickWork>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(SavePickWork data) {
                onSaveResult(data);
            }

            public void onSaveResult(SavePickWork savePickWork) {
                if (PatchProxy.proxy(new Object[]{savePickWork}, this, changeQuickRedirect, false, 10046).isSupported) {
                    return;
                }
                hideUploadDialog();
                // The dialog is hidden in every case. The activity moves on to the pick work
                // screen and finishes only when the result is not null and activityId is not 0;
                // otherwise the user stays here.
                if (savePickWork == null || activityId == 0) {
                    return;
                }
                IArtistPickService pickService = CMC.getService(IArtistPickService.class);
                pickService.goPickWork(PickPublishActivity.this, activityId);
                finish();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 10047).isSupported) {
                    return;
                }
                hideUploadDialog();
                MyToast.show(error.message);            }
        });
    }

    private void fillSaveParams(List<PostMulti> postMultiList) {
        if (PatchProxy.proxy(new Object[]{postMultiList}, this, changeQuickRedirect, false, 10079).isSupported) {
            return;
        }
        // Joins every link field, trimmed, with ";", keeping empty fields as empty pieces; for
        // example, fields "a", "" and "b" give "a;;b". linkEdits always holds the header field, so
        // the builder is never empty when the trailing separator is removed.
        StringBuilder linkBuilder = new StringBuilder();
        for (EditText linkEditText: linkEdits) {
            String text = linkEditText.getEditableText().toString().trim();
            linkBuilder.append(text);
            linkBuilder.append(";");
        }
        linkBuilder.deleteCharAt(linkBuilder.length() - 1);
        // The session token of the current user is attached to the request along with the activity
        // id, links and photo list.
        publishWork.setActivityId(activityId)
                .setLink(linkBuilder.toString())
                .setMultiList(postMultiList)
                .setSessionKey(SessionManager.getInstance().getUserSession().getToken());
    }

    private boolean isImageCountValid() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10085);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (photoModels.size() > 9) {
            MyToast.show(this, App.context().getString(R.string.publish_upload_image_limit));
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 10083).isSupported) {
            return;
        }
        // Request codes 1 and 100 are handled the same way: a non-null "photos" list in the extras
        // replaces the current selection. The result code is not checked.
        if (requestCode == 1) {
            if (data != null && data.getExtras() != null && data.getExtras().getSerializable("photos") != null) {
                ArrayList<PhotoModel> photoModels = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                if (photoModels != null) {
                    onPhotosSelected(photoModels);
                }
            }
        } else if (requestCode == 100) {
            if (data != null && data.getExtras() != null && data.getExtras().getSerializable("photos") != null) {
                ArrayList<PhotoModel> photoModels = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                if (photoModels != null) {
                    onPhotosSelected(photoModels);
                }
            }
        }
        // Always passes the result on to the base activity, whichever branch ran.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10088).isSupported) {
            return;
        }
        // Only the failure view is registered with this listener; tapping it reloads the saved
        // submission.
        if (view.getId() == R.id.publish_progressbar_failed_layout) {
            initData();
        }
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10065).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PickPublishActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PickPublishActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10076).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PickPublishActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PickPublishActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10091).isSupported) {
            return;
        }
        // Unlike onStart and onResume, no closing trace call follows the super call here.
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PickPublishActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

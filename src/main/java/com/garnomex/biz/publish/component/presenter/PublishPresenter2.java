/*
 * Presenter for the "gask" publish page. It adds draft handling, an exit dialog, periodic
 * auto-save and a paged team search to the base upload flow. attachView binds the view and starts
 * a repeating 30-second message on uiHandler, which saves a draft only while the page is neither
 * stopped nor finishing. Drafts come in through showDraft, which replaces postItem and rebuilds
 * the photo list before re-uploading it. They go out through saveDraft2 via draftManager, and
 * onSaveSuccess closes the activity once the page is stopped. isStopped is shared by finish,
 * start, the save-and-quit option and the timer.
 */
package com.garnomex.biz.publish.component.presenter;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.IPublishNetService;
import com.garnomex.biz.publish.component.callback.RequestCallback2;
import com.garnomex.biz.publish.component.contract.PublishContract;
import com.garnomex.biz.publish.component.model.TeamSearchResponse;
import com.garnomex.biz.publish.component.model.PublishArguments;
import com.garnomex.biz.publish.component.view.ActionSheetHelper;
import com.garnomex.biz.publish.component.view.PublishGaskView;
import com.garnomex.biz.publish.draft.model.DraftPresenter;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.biz.publish.rel.SafeHandler;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.plugin.publish.api.DraftContract;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * 讨论组（gask）发布页 Presenter：图片上传、草稿自动保存与讨论组搜索
 */
public class PublishPresenter2 extends BasePublishPresenter implements PublishContract.DraftStepPresenter, SafeHandler.MessageListener, DraftContract.View {

    /**
     * Static redirect handle for this class's PatchProxy checks; a supported result makes the
     * method return early, or return the redirected value.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Page of the current team search; refresh resets it to 1 and each further call adds 1.
     */
    private int searchPage;
    /**
     * Regenerated on each refresh; replies carrying an older id are ignored.
     */
    private String searchId;

    /**
     * Never null after the constructor, because createDefaultArguments fills it when the caller
     * passes null.
     */
    private PublishArguments publishArgs;
    /**
     * Receives this presenter as its draft view, so save results come back through onSaveSuccess.
     */
    private DraftPresenter draftManager;
    private PublishGaskView publishView;
    private SafeHandler uiHandler;
    private boolean isStopped;
    private boolean isDraftLoaded;

    public PublishPresenter2(PostItem postItem, Activity activity, PublishArguments publishArgs, ITrackHandler handler) {
        super(postItem, handler, activity);

        // Starting point for the stay_time reported by the cancel events.
        startTime = System.currentTimeMillis();
        draftManager = new DraftPresenter();
        draftManager.attachViews(this, null);
        // Messages posted here reach onMessage, which drives auto-save.
        uiHandler = new SafeHandler(this);

        this.publishArgs = publishArgs;
        // The default must be created before the next line reads the publish type from
        // publishArgs.
        if (publishArgs == null) {
            createDefaultArguments();
        }
        postItem.setType(this.publishArgs.getPublishType());
    }

    private void createDefaultArguments() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10401).isSupported) {
            return;
        }
        // Defaults: type "gask", scene "publish", and the title taken from string resources.
        publishArgs = new PublishArguments();
        publishArgs.setPublishType("gask");
        publishArgs.setScenes("publish");
        publishArgs.setTitle(App.context().getResources().getString(R.string.publish_bcy_label));
    }


    @Override
    public void setCallback(RequestCallback2 callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, patchRedirect, false, 10398).isSupported) {
            return;
        }
        // In the "draft" scene the current postItem is shown as a draft first; this only has an
        // effect when a view is already bound.
        if (StringUtils2.isEqual(publishArgs.getScenes(), "draft")) {
            showSingleDraft(postItem);

        }
        if (callback != null) {
            callback.onSuccess(postItem);
        }
    }

    @Override
    public void bindView(PublishContract.PublishView view) {
        attachView((PublishGaskView) view);
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10400).isSupported) {
            return;
        }
        // Marks the page stopped, so the timer skips saves and a later save result closes the
        // activity, then copies the view's text into postItem.
        isStopped = true;
        if (publishView != null) {
            publishView.fillPostItem(postItem);
        }
    }

    @Override
    public void start() {
        isStopped = false;
    }

    public void attachView(PublishGaskView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 10406).isSupported) {
            return;
        }
        // Each call schedules another self-repeating save message, so binding twice gives two
        // timers.
        setPageListener(view);
        publishView = view;
        scheduleAutoSave();
    }

    @Override
    public PostItem getData() {
        return postItem;
    }

    @Override
    public void setStep(int step) {
        if (PatchProxy.proxy(new Object[]{new Integer(step)}, this, patchRedirect, false, 10386).isSupported) {
            return;
        }
        // -254 moves to the next step and -255 handles leaving the page; any other value is
        // ignored.
        if (step == -254) {
            goNext();
        } else if (step == -255) {
            // True only when there are no photos and both text counters are zero, e.g. a single
            // photo opens the quit dialog.
            boolean isDirty = photoModels.isEmpty() && publishView != null && publishView.textCount == 0 && publishView.textLength == 0;
            if (isDirty) {
                exitWithoutSaving();
            } else {
                showQuitDialog();
            }
        }
    }

    @Override
    public void setPost(PostItem postItem) {
        this.postItem = postItem;
    }

    private void exitWithoutSaving() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10391).isSupported) {
            return;
        }

        // stay_time is in milliseconds since construction; the activity is closed without saving a
        // draft.
        long stayTime = System.currentTimeMillis() - startTime;
        trackEvent(Event.create("publish_cancel").addParams("stay_time", stayTime).addParams("cancel_type", "unsave"));
        if (activity != null) {
            activity.finish();
        }
    }


    private void showQuitDialog() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10389).isSupported) {
            return;
        }

        // Offers two choices: quit directly, or save to the draft box.
        ActionSheetHelper.showActionSheet(view -> onDirectQuitClick(view), App.context().getResources().getString(R.string.publish_direct_quit),
                view -> onSaveDraftClick(view), App.context().getResources().getString(R.string.publish_save_drafts_in_box),
                activity
        );
    }


    private void onDirectQuitClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 10394).isSupported) {
            return;
        }
        long stayTime = System.currentTimeMillis() - startTime;
        trackEvent(Event.create("publish_cancel").addParams("stay_time", stayTime).addParams("cancel_type", "unsave"));
        if (activity != null) {
            activity.finish();
        }
    }

    private void onSaveDraftClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 10403).isSupported) {
            return;
        }
        // The flag is set before saving so that onSaveSuccess, reached either directly or through
        // draftManager, finishes the activity.
        isStopped = true;
        saveDraft2();
        long stayTime = System.currentTimeMillis() - startTime;
        trackEvent(Event.create("publish_cancel").addParams("stay_time", stayTime).addParams("cancel_type", "save"));
    }

    /**
     * Content means a non-empty title, a non-empty intro, or at least one photo.
     */
    private boolean hasContent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10404);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return !StringUtils2.isEmpty(postItem.getTitle()) || !StringUtils2.isEmpty(postItem.getOptional().getIntro()) || (photoModels != null && photoModels.size() > 0);
    }

    private void saveDraft2() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10393).isSupported) {
            return;
        }
        if (postItem == null) {
            return;
        }

        // When a view is bound, current text is copied into postItem before the content check.
        if (publishView != null) {
            publishView.fillPostItem(postItem);
        }

        // With nothing to save, onSaveSuccess is called directly so a save-and-quit still closes
        // the page; an auto-save tick just does nothing.
        if (!hasContent()) {
            onSaveSuccess();
            return;
        }

        // A key made from the current milliseconds is assigned once, so later saves of this post
        // reuse it and overwrite the same draft.
        if (StringUtils2.isEmpty(postItem.getDraftKey())) {
            postItem.setDraftKey("" + System.currentTimeMillis());
        }

        // The post's image list is cleared and refilled in place with the photos' original paths,
        // which showDraft later turns back into PhotoModels.
        List<String> images = postItem.getArrayImage();
        images.clear();
        if (!CollectionUtils.nullOrEmpty(photoModels)) {
            for (PhotoModel model : photoModels) {
                images.add(model.getOriginalPath());
            }
        }
        draftManager.saveDraft(postItem.getDraftKey(), postItem);
    }

    @Override
    public void save() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10388).isSupported) {
            return;
        }

        // Deletes the stored draft under the post's key; without a key nothing happens.
        if (postItem != null && !StringUtils2.isEmpty(postItem.getDraftKey())) {
            draftManager.deleteDraft(postItem.getDraftKey());
        }
    }

    @Override
    public PublishArguments getArguments() {
        return publishArguments;
    }


    /**
     * 按关键词搜索讨论组，refresh 为 true 时从第一页重新开始
     */
    @Override
    public void setTitleEnabled(String input, boolean refresh) {
        // Example: a refresh gives page 1 and a new searchId, and the next non-refresh call gives
        // page 2 with the same id.
        if (PatchProxy.proxy(new Object[]{input, new Byte(refresh ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 10402).isSupported) {
            return;
        }
        if (refresh) {
            this.searchPage = 1;
            this.searchId = UUID.randomUUID().toString();
        } else {
            this.searchPage += 1;
        }
        // Captured so the reply can be checked against the search that was live when it was sent.
        final int requestPage = searchPage;
        final String requestId = searchId;
        BCYCaller.call(BCYCaller.createService(IPublishNetService.class).searchGroup(
                SimpleParamsRequest.create()
                        .addParams("query", input)
                        .addParams("p", searchPage)
                        .addParams("search_id", searchId)
                        .addParams("search_type", "input_keywords")
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
        ), new BCYDataCallback<TeamSearchResponse>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(TeamSearchResponse _data) {
                handleSearchResult(_data);
            }

            public void handleSearchResult(TeamSearchResponse _data) {
                if (PatchProxy.proxy(new Object[]{_data}, this, quickRedirect, false, 10384).isSupported) {
                    return;
                }
                // A reply to a search that a newer search has replaced is dropped; otherwise the
                // page this request asked for decides.
                if (!Objects.equals(requestId, searchId)) {
                    return;
                }
                // On page 1, results replace the list, or an empty reply refreshes the view. On
                // later pages, results are appended, or an empty reply calls selectFirst.
                if (requestPage == 1) {
                    if (CollectionUtils.notEmpty(_data.getTeams())) {
                        publishView.setTeams(_data.getTeams());
                    } else {
                        publishView.refresh();
                    }
                } else {
                    if (CollectionUtils.notEmpty(_data.getTeams())) {
                        publishView.addTeams(_data.getTeams());
                    } else {
                        publishView.selectFirst();
                    }
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 10385).isSupported) {
                    return;
                }
                super.onDataError(error);
                // The choice is made from the current searchPage: page 1 refreshes the view, and
                // later pages call selectFirst.
                if (searchPage == 1) {
                    publishView.refresh();
                } else {
                    publishView.selectFirst();
                }
            }
        });
    }


    private void showSingleDraft(PostItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, patchRedirect, false, 10390).isSupported) {
            return;
        }
        if (item == null) {
            return;
        }
        // The single item is wrapped so it takes the same path as a draft loaded through the
        // DraftContract callback.
        List<PostItem> models = new ArrayList<>();
        models.add(item);
        showDraft(models);
    }

    @Override
    public boolean isReadyToPublish() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10399);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Readiness comes from the bound view, so a view must be attached before goNext runs.
        return publishView.isSelectable();
    }

    /**
     * 设置已选图片，并上传
     */
    @Override
    public void setPhotos(List data) {
        // The list's contents are replaced rather than the list itself, so references held by the
        // base class and getPhotos stay current.
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 10392).isSupported) {
            return;
        }

        // Without a bound view, the photos are neither stored nor uploaded.
        if (publishView == null) {
            return;
        }
        photoModels.clear();
        photoModels.addAll(data);
        publishView.updateTextCount();
        // The last index is passed, e.g. 3 photos gives setProgress(2).
        publishView.setProgress(photoModels.size() - 1);
        // The upload is posted rather than run inline, so it runs after the current work on the
        // handler's thread.
        uiHandler.post(() -> {
            uploadPending();
        });
    }

    private void uploadPending() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10397).isSupported) {
            return;
        }
        uploadPendingPhotos();
    }

    @Override
    public List<PhotoModel> getPhotos() {
        return photoModels;
    }

    /**
     * DraftContract.View 回调，展示第一份草稿
     */
    @Override
    public void showDraft(List<PostItem> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, patchRedirect, false, 10395).isSupported) {
            return;
        }
        // Only the first draft is used, and only when a view is bound; it replaces postItem before
        // the view is filled.
        if (!CollectionUtils.nullOrEmpty(list) && publishView != null) {
            PostItem post = list.get(0);
            postItem = post;
            publishView.setData(postItem);
            List<PhotoModel> lists = new ArrayList<>();
            // Each stored path becomes a PhotoModel whose key and original path are both that
            // path. Paths already in uploadedImages are then marked uploaded, not resent.
            for (String image : post.getArrayImage()) {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setKey(image);
                photoModel.setOriginalPath(image);
                lists.add(photoModel);
            }
            setPhotos(lists);
        }
    }

    @Override
    public void onSaveSuccess() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10387).isSupported) {
            return;
        }
        // An auto-save success leaves the page open; the activity is closed with RESULT_OK only
        // after the page was stopped or is already finishing.
        if (isStopped || activity.isFinishing()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onDeleteFail() {

    }

    private void scheduleAutoSave() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10405).isSupported) {
            return;
        }
        // The first auto-save tick fires 30 seconds after the view is attached.
        uiHandler.sendEmptyMessageDelayed(3, 30000l);
    }

    @Override
    public void onMessage(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, patchRedirect, false, 10396).isSupported) {
            return;
        }
        // Each tick reschedules itself for another 30 seconds, so ticks keep coming while the page
        // is stopped, and only the save is skipped.
        if (msg.what == 3) {
            if (!isStopped && !activity.isFinishing()) {
                saveDraft2();
            }
            if (uiHandler != null) {
                uiHandler.sendEmptyMessageDelayed(3, 30000l);
            }
        }
    }

    @Override
    String getPublishType() {
        // The type passed to uploads and to the tag page.
        return "gask";
    }
}

/*
 * Drives publishing of a group answer, either a new one or an edit of an existing one, chosen by
 * whether the publish arguments' scenes equal "edit". The view is bound through bindView.
 * setCallback then either loads the existing item and turns its images into uploaded photos, or
 * fetches a publish token. setPhotos replaces the photo list and queues pending uploads on the
 * main thread; shouldSkipTags submits the answer behind the submitting flag, success opens the
 * gask and post-success screens and finishes the activity, and failure offers a retry through
 * NetErrorHandler.
 */
package com.garnomex.biz.publish.component.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvito.bcywebview.biz.post.PostMonitor;
import com.garnomex.biz.publish.component.callback.RequestCallback2;
import com.garnomex.biz.publish.component.contract.PublishContract;
import com.garnomex.biz.publish.component.model.PublishArguments;
import com.garnomex.biz.publish.component.model.PublishKeys;
import com.garnomex.biz.publish.component.view.PublishContentView;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.biz.publish.rel.PostSuccActivity;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import de.greenrobot.daoexample.model.DetailType;

import java.util.List;

import kotlin.Unit;

public class AnswerPublishPresenter extends BasePublishPresenter implements PublishContract.ImageStepPresenter {
    /**
     * Methods that check PatchProxy with this redirect return at once when it reports the call as
     * supported, with the proxied result where they return a value.
     */
    public static ChangeQuickRedirect patchRedirect14;
    private PublishContentView view;
    /**
     * Main-looper handler used only to defer refreshPhotos out of setPhotos.
     */
    private Handler mainHandler;
    /**
     * Captured once in the constructor; new submissions and the gask intent use this copy, while
     * the edit paths and the detail type read the arguments again.
     */
    private String gid;
    /**
     * Set when a submission starts and cleared on error, on a null result and after a successful
     * launch, so a second submit while one is in flight returns without sending.
     */
    private boolean submitting = false;


    @Override
    public Object getData() {
        return getPostItem();
    }

    public AnswerPublishPresenter(PostItem postItem, Activity activity, PublishArguments publishArguments, ITrackHandler progressHandler) {
        super(postItem, progressHandler, activity);

        // Forces the answer type onto the given post item, so the post item must be non-null.
        postItem.setType(PublishKeys.GANSWER_TYPE);
        this.publishArguments = publishArguments;
        // publishArguments must be non-null, since its gid is read right away.
        gid = this.publishArguments.getGid();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void bindView(PublishContract.PublishView view) {
        // The cast means only a PublishContentView can be bound; any other PublishView throws
        // ClassCastException.
        attachView((PublishContentView) view);
    }



    @Override
    public void start() {

    }

    @Override
    public void finish() {

    }

    public PostItem getPostItem() {return this.postItem;}

    @Override
    public List<PhotoModel> getPhotos() {
        return this.photoModels;
    }

    @Override
    public PublishArguments getArguments() {
        return this.publishArguments;
    }

    public void attachView(PublishContentView contractView) {
        if (PatchProxy.proxy(new Object[]{contractView}, this, patchRedirect14, false, 10330).isSupported) {
            return;
        }
        // Registers the view as the page listener before keeping it for progress, bind and show
        // calls.
        setPageListener(contractView);
        this.view = contractView;
    }

    @Override
    public void setStep(int step) {
        if (PatchProxy.proxy(new Object[]{new Integer(step)}, this, patchRedirect14, false, 10323).isSupported) {
            return;
        }
        // Only -254 advances through goNext; any other step is ignored.
        if (step == PublishKeys.CODE_MINUS_254) {
            goNext();
        }
    }


    @Override
    public void setCallback(RequestCallback2 callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, patchRedirect14, false, 10333).isSupported) {
            return;
        }
        // An edit scene loads the existing item into this presenter; any other scene fetches a
        // publish token instead.
        if (StringUtils2.isEqual(publishArguments.getScenes(), PublishKeys.EDIT_TYPE)) {
            loadEditItem(callback);
        } else {
            fetchPublishToken(callback);
        }
    }

    private void loadEditItem(RequestCallback2<PostItem> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, patchRedirect14, false, 10335).isSupported) {
            return;
        }
        // Requests the item by the arguments' group id and item id; both outcomes reach the
        // caller's callback only when it is non-null.
        postService.getPostItem(publishArguments.getGid(), publishArguments.getItemId(), new BCYDataCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(Object data) {
                handleItem((PostItem) data);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 10317).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onError(error);
                }
                // Reports the error status to PostMonitor, falling back to 0 when the error object
                // is null.
                if (error != null) {
                    PostMonitor.getEditInfoStatus(PublishKeys.GANSWER_TYPE, error.status);
                } else {
                    PostMonitor.getEditInfoStatus(PublishKeys.GANSWER_TYPE, 0);
                }
            }

            public void handleItem(PostItem item) {
                if (PatchProxy.proxy(new Object[]{item}, this, patchRedirect, false, 10318).isSupported) {
                    return;
                }
                // A null result keeps the current post item; the method stops only if both are
                // null.
                if (item != null) {
                    postItem = item;
                }

                if (postItem == null) {
                    return;
                }

                // Both the current and the old collection id take the argument's value, even when
                // it is null.
                postItem.setItem_collection_id(publishArguments.getCollectionId());
                postItem.setOld_collection_id(publishArguments.getCollectionId());

                if (publishArguments != null && !TextUtils.isEmpty(publishArguments.getCollectionTitle())) {
                    postItem.setItem_collection_title(publishArguments.getCollectionTitle());
                }

                List<Multi> multi = postItem.getMulti();
                if (CollectionUtils.notEmpty(multi)) {
                    // Each existing image becomes a PhotoModel flagged as http and uploaded, and
                    // is recorded in uploadedImages under its path.
                    for (Multi multiItem : multi) {
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setHttp(true);
                        photoModel.setIsUpload(true);
                        photoModel.setMid(multiItem.getMid());
                        photoModel.setOriginalPath(multiItem.getPath());

                        photoModels.add(photoModel);

                        uploadedImages.put(multiItem.getPath(), multiItem);
                    }
                    // Passes the index of the last photo: three images give 2.
                    view.setProgress(photoModels.size() - 1);
                }

                if (callback != null) {
                    callback.onSuccess(postItem);
                }

                // Status 1 is reported only after the callback has received the item.
                PostMonitor.getEditInfoStatus(PublishKeys.GANSWER_TYPE, 1);
            }
        });
    }

    @Override
    public boolean shouldSkipTags() {
        // A patched call returns the proxied boolean without submitting.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect14, false, 10334);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Every unpatched path submits the answer, edited or new by scene, and returns true.
        if (StringUtils2.isEqual(publishArguments.getScenes(), PublishKeys.EDIT_TYPE)) {
            submitEditedAnswer();
        } else {
            submitAnswer();
        }
        return true;
    }

    @Override
    String getPublishType() {
        return "gask";
    }

    private void submitAnswer() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect14, false, 10331).isSupported) {
            return;
        }
        // Ignores the call while a previous submission has not finished.
        if (submitting) {
            return;
        }

        // The flag is set and the view's onBind called before the request; onShow is called again
        // on both success and error.
        submitting = true;
        view.onBind();

        postService.submitPostItem(postItem, gid, new BCYDataCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(Object data) {
                handleResult((UploadResult) data);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 10320).isSupported) {
                    return;
                }
                onPublishError(error);
            }

            public void handleResult(UploadResult result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 10319).isSupported) {
                    return;
                }
                onPublishSuccess(result);
            }

        });
    }

    private void submitEditedAnswer() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect14, false, 10326).isSupported) {
            return;
        }
        if (submitting) {
            return;
        }

        view.onBind();
        submitting = true;

        // Uses the arguments' gid rather than the cached field, plus the item id, so the
        // submission targets the loaded item.
        postService.submitPostItemWithId(
                postItem,
                publishArguments.getGid(),
                publishArguments.getItemId(),
                new BCYDataCallback() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onDataResult(Object data) {
                        handleResult((UploadResult) data);
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 10322).isSupported) {
                            return;
                        }
                        onPublishError(error);
                    }

                    public void handleResult(UploadResult result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 10321).isSupported) {
                            return;
                        }
                        onPublishSuccess(result);
                    }

                });
    }

    private void onPublishSuccess(UploadResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect14, false, 10328).isSupported) {
            return;
        }
        // Success is reported and onShow called before the null check, so both happen even for a
        // null result.
        PostMonitor.publishSuccess(PublishKeys.GANSWER_TYPE);
        view.onShow();

        // A null result clears the flag and, without finishing, leaves this screen open for
        // another submit.
        if (result == null) {
            submitting = false;
            return;
        }

        // The new item is added to the chosen collection only when a collection id is set.
        if (!TextUtils.isEmpty(postItem.getItem_collection_id())) {
            CMC.getService(ICollectionService.class).addWork(postItem.getItem_collection_id(), result.itemId);
        }

        DetailType detailType = new DetailType();
        detailType.setItem_id(result.itemId);
        detailType.setGroup_ask_id(publishArguments.getGid());
        detailType.setType(result.type);
        // The redit flag mirrors whether this was an edit scene.
        if (StringUtils2.isEqual(publishArguments.getScenes(), PublishKeys.EDIT_TYPE)) {
            detailType.setRedit(true);
        } else {
            detailType.setRedit(false);
        }

        if (postItem != null) {
            detailType.setItem_set_id(postItem.getItem_collection_id());
        }

        // The gask intent is started first with CLEAR_TOP and the success screen second, so the
        // success screen ends on top; the item's cached data is dropped before either launch.
        Intent intent = CMC.getService(IItemService.class).getGaskIntent(activity, gid, "0", null);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CMC.getService(IItemService.class).removeItemDataCache(detailType.getItem_id());
        Intent intent2 = new Intent(activity,
                PostSuccActivity.class);
        intent2.putExtra("detailtype", detailType);
        activity.startActivity(intent);
        activity.startActivity(intent2);
        submitting = false;
        activity.finish();
    }

    private void onPublishError(BCYNetError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect14, false, 10327).isSupported) {
            return;
        }
        // Reports status and message, calls onShow and clears the flag before the error is
        // handled, so a retry passes the submitting guard.
        PostMonitor.publishFail(PublishKeys.GANSWER_TYPE, error.status, 0, error.message);
        view.onShow();
        submitting = false;

        NetErrorHandler.handleError(activity, error, () ->{
                    return retryPublish();
                }
        );
    }

    private Unit retryPublish() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect14, false, 10336);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        // Re-runs the scene choice, so a retry of an edit resubmits the edit.
        shouldSkipTags();
        return Unit.INSTANCE;
    }

    @Override
    public void setPhotos(List photos) {
        if (PatchProxy.proxy(new Object[]{photos}, this, patchRedirect14, false, 10329).isSupported) {
            return;
        }
        // Without a bound view the new photos are dropped, not stored.
        if (view == null) {
            return;
        }
        photoModels.clear();
        // The list is replaced, not merged; with no photos the progress index passed is -1.
        photoModels.addAll(photos);

        view.setProgress(photoModels.size() - 1);

        // Posting to the main handler runs the refresh on a later main-thread turn, after this
        // call has returned.
        mainHandler.post(() -> {
            this.refreshPhotos();
        });
    }

    private void refreshPhotos() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect14, false, 10332).isSupported) {
            return;
        }
        // Delegates entirely to the inherited uploadPendingPhotos.
        uploadPendingPhotos();
    }

}

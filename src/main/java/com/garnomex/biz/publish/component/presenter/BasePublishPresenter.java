/*
 * Base presenter for a publish page. It keeps the chosen photos in page order in photoModels, and
 * a map from each photo's local path to its uploaded image in uploadedImages. The upload callbacks
 * fill that map and goNext reads it. uploadPendingPhotos sends each photo that is neither uploaded
 * nor in progress to the upload plugin service through uploadImages. That service's listener marks
 * progress, failure or completion on every PhotoModel with a matching path and reports its 1-based
 * position to pageListener. goNext proceeds only when every photo has an uploaded entry, and each
 * attempt is logged through trackEvent.
 */
package com.garnomex.biz.publish.component.presenter;

import android.app.Activity;
import android.content.Intent;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.callback.RequestCallback2;
import com.garnomex.biz.publish.component.contract.PublishContract;
import com.garnomex.biz.publish.component.model.PublishArguments;
import com.garnomex.biz.publish.component.net.PublishNetApi;
import com.garnomex.biz.publish.component.net.PublishNetClient;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.biz.publish.tags.PostTagsActivity;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.PublishToken;
import com.garnomex.commonbiz.model.bve.ImageEditData;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.plugin.upload.api.UploadServiceApi;
import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布页 Presenter 基类：负责图片上传、获取发布 token 以及进入下一步
 */
public abstract class BasePublishPresenter {

    /**
     * Static redirect handle passed to each PatchProxy.proxy check in this class; when a check
     * reports the call as supported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * 已上传的图
     */
    protected Map<String, Multi> uploadedImages = new HashMap<>();
    /**
     * Page order matters: indexOf(item) + 1 is the position reported to pageListener, and goNext
     * pairs the index with imageEditDataList.
     */
    protected List<PhotoModel> photoModels = new ArrayList<>();
    protected PostItem postItem;
    protected Activity activity;
    protected ITrackHandler trackHandler;
    protected PublishContract.PublishView pageListener;
    /**
     * Start of the page session; subclasses set it and measure stay_time from it.
     */
    protected long startTime = 0;
    protected PublishArguments publishArguments;
    /**
     * Edit data matched to photoModels by index in goNext; photos past the end of this list get no
     * edit data.
     */
    public List<ImageEditData> imageEditDataList;

    protected PublishNetApi postService;

    /**
     * pageListener stays null until setPageListener is called, and the upload callbacks call it
     * without a null check, so it must be set before uploads start.
     */
    public BasePublishPresenter(PostItem postItem, ITrackHandler handler, Activity activity) {
        this.postItem = postItem;
        postService = new PublishNetClient();
        trackHandler = handler;
        this.activity = activity;
    }

    public void setPageListener(PublishContract.PublishView pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * The listener finds results by comparing the reported file path with each PhotoModel's
     * original path, so every photo sharing that path is updated.
     */
    public void uploadImages(int count, UploadFileStruct[] struct, String type) {
        if (PatchProxy.proxy(new Object[]{new Integer(count), struct, type}, this, patchRedirect, false, 10379).isSupported) {
            return;
        }

        long time = System.currentTimeMillis();
        UploadServiceApi uploadService = CMC.getPluginService(UploadServiceApi.class);
        uploadService.startUploadImageService(count, struct, type, new IUploadImageListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onProgressUpdate(long index, UploadFileStruct model) {
                if (PatchProxy.proxy(new Object[]{new Long(index), model}, this, quickRedirect, false, 10376).isSupported) {
                    return;
                }

                // A progress report without a file struct carries no path to match, so it is
                // ignored.
                if (model == null) {
                    return;
                }

                for (PhotoModel item : photoModels) {
                    if (item != null && StringUtils2.isEqual(item.getOriginalPath(), model.getFilePath())) {
                        // The reported index is scaled to a fraction, e.g. 45 becomes 0.45.
                        item.setProgress(index / 100.0d);
                        // 更新UI
                        pageListener.setProgress(photoModels.indexOf(item) + 1);
                    }
                }
            }

            @Override
            public void onSingleFail(UploadFileStruct struct) {
                if (PatchProxy.proxy(new Object[]{struct}, this, quickRedirect, false, 10374).isSupported) {
                    return;
                }

                // A failure without a struct cannot be matched to a photo, so nothing is marked.
                if (struct == null) {
                    return;
                }

                for (PhotoModel item : photoModels) {
                    if (StringUtils2.isEqual(struct.getFilePath(), item.getOriginalPath())) {
                        item.setIsfail(true);
                        // 更新UI
                        pageListener.setProgress(photoModels.indexOf(item) + 1);
                    }

                }
            }

            @Override
            public void onSingleComplete(UploadFileStruct struct) {
                if (PatchProxy.proxy(new Object[]{struct}, this, quickRedirect, false, 10375).isSupported) {
                    return;
                }

                // update the status
                if (StringUtils2.isEmpty(struct.getFilePath()) || struct.getImageInfo() == null) {
                    return;
                }

                // Width and height are narrowed to int, and the remote uri becomes the Multi path
                // that goNext later attaches to the post.
                Multi multi = new Multi();
                multi.setW((int) struct.getImageInfo().width);
                multi.setH((int) struct.getImageInfo().height);
                multi.setFormat(struct.getFileType());
                multi.setPath(struct.getImageInfo().uri);
                // Keyed by the local file path, the same key uploadPendingPhotos and goNext look
                // up; a second upload of the same path replaces the entry.
                uploadedImages.put(struct.getFilePath(), multi);
                for (PhotoModel model : photoModels) {
                    if (StringUtils2.isEqual(struct.getFilePath(), model.getOriginalPath())) {
                        model.setIsUpload(true);
                        // 更新UI
                        pageListener.setProgress(photoModels.indexOf(model) + 1);
                    }

                }

            }
        });
    }

    /**
     * The token is written into postItem before the callback runs, so onSuccess receives the
     * updated item; a null callback still gets the token stored.
     */
    public void fetchPublishToken(final RequestCallback2<PostItem> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, patchRedirect, false, 10380).isSupported) {
            return;
        }

        postService.getPublishToken(new BCYDataCallback<PublishToken>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(PublishToken publishToken) {
                onTokenReceived(publishToken);
            }

            public void onTokenReceived(PublishToken publishToken) {
                if (PatchProxy.proxy(new Object[]{publishToken}, this, quickRedirect, false, 10377).isSupported) {
                    return;
                }
                postItem.setPost_token(publishToken.postToken);
                if (callback != null) {
                    callback.onSuccess(postItem);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 10378).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Sorts each photo into one of three cases. An uploaded photo is marked and shown. A photo
     * already in progress is only shown again. Any other photo is flagged in progress and queued.
     * Example: A uploaded, B in progress, C new sends only C, with a count of 1.
     */
    public void uploadPendingPhotos() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10381).isSupported) {
            return;
        }
        List<PhotoModel> pending = new ArrayList<>();
        List<UploadFileStruct> fileList = new ArrayList<>();
        for (PhotoModel model : photoModels) {
            Multi m = uploadedImages.get(model.getOriginalPath());
            if (m != null) {
                model.setIsUpload(true);
                // 更新UI
                pageListener.setProgress(photoModels.indexOf(model) + 1);
            } else if (!model.isInProgress()) {
                // Setting the flag before sending keeps repeated calls from sending the same photo
                // twice.
                model.setInProgress(true);
                pending.add(model);
                UploadFileStruct struct = new UploadFileStruct();
                struct.setFilePath(model.getOriginalPath());
                fileList.add(struct);
            } else {
                // 更新UI
                pageListener.setProgress(photoModels.indexOf(model) + 1);
            }
        }
        // uploadImages is called even when nothing is pending, with a count of 0 and an empty
        // array.
        int count = pending.size();
        UploadFileStruct[] struct = new UploadFileStruct[count];
        // The presized array is filled in queue order, so count matches the array length.
        fileList.toArray(struct);
        uploadImages(count, struct, getPublishType());
    }

    abstract String getPublishType();


    /**
     * Logs publish_content_next with is_success 0 when the subclass reports the post not ready, or
     * when some photo has no uploaded entry yet.
     */
    public void goNext() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 10382).isSupported) {
            return;
        }

        Event event = Event.create("publish_content_next");

        if (!isReadyToPublish()) {
            event.addParams("is_success", 0);
            trackEvent(event);
            return;
        }

        List<Multi> multis = new ArrayList<>();
        for (int i = 0; i < photoModels.size(); i++) {
            PhotoModel element = photoModels.get(i);
            // Photos are looked up by original path; a photo still uploading yields null and is
            // left out.
            Multi multi = uploadedImages.get(element.getOriginalPath());
            if (multi != null) {
                if (imageEditDataList != null && i < imageEditDataList.size()) {
                    //添加图片编辑信息
                    multi.imageEditData = imageEditDataList.get(i);
                }

                multis.add(multi);
            }
        }

        // Every photo must have an uploaded image. Example: 3 photos with 2 uploaded gives 2 != 3,
        // so an uploading toast is shown instead.
        if (multis.size() == photoModels.size()) {
            // When the activity is already finishing, goNext returns here without logging an
            // event.
            if (activity.isFinishing()) {
                return;
            }

            // The uploaded images replace the post's multi list in photo order before the view
            // receives the post.
            postItem.setMulti(multis);
            pageListener.setData(postItem);

            if (!shouldSkipTags()) {
                // Tag tips come from the extra on the intent that launched this activity.
                CharSequence tips = activity.getIntent().getCharSequenceExtra("args_tag_tips");
                Intent intent = PostTagsActivity.createIntentWithImages(activity, postItem, getPublishType(), tips, imageEditDataList);
                // The tag page's result returns to the activity under this request code.
                activity.startActivityForResult(intent, 1001);
            }

            //发布内容第一步
            event.addParams("is_success", 1);
            trackEvent(event);
        } else {
            //还有部分图片正在上传
            event.addParams("is_success", 0);
            trackEvent(event);
            MyToast.show(App.context().getResources().getString(R.string.publish_image_uploading));
        }
    }

    /**
     * Events are dropped when there is no track handler or no event.
     */
    public void trackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 10383).isSupported) {
            return;
        }
        if (trackHandler != null && event != null) {
            EventLogger.log(trackHandler, event);
        }
    }

    /**
     * 判断 PostItem 是否可以 POST，如果有必要在子类中重写该方法
     */
    public boolean isReadyToPublish() {
        // Default: always ready, so goNext only waits for uploads.
        return true;
    }

    /**
     * 是否跳过标签页，子类可重写
     */
    public boolean shouldSkipTags() {
        // Default: the tag page is opened after a successful goNext.
        return false;
    }
}

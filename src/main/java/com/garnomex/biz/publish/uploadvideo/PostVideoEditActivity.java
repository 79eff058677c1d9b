/*
 * Opens the video publish screen for a video that was already posted and fills it from the server
 * so the user can change it. start and startWithOptions launch the screen through a permission
 * check, and initArgs reads an optional collection id and title and logs a redit event. initData
 * asks for the post's edit info using the item id, the session token and the video info. On
 * success, the fetched post replaces the inherited one, its tag names are added to its tags, a
 * cover model is built from the server cover, and the collection and video type are applied to the
 * views. Both success and failure report a status to PostMonitor.
 */
package com.garnomex.biz.publish.uploadvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvito.bcywebview.biz.post.PostMonitor;
import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.IPublishNetService;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionLauncher;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.VideoEditRequest;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;

/**
 * 修改发布的视频稿件
 */
public class PostVideoEditActivity extends PostVideoActivity {

    /**
     * Both values may be null and take effect only after the edit info arrives, in showTipsBubble.
     */
    private String collectionId;
    private String collectionTitle2;

    public static void start(Context context, Bundle bundle) {
        // Always checks permissions and passes -1 as the request code.
        startWithOptions(context, bundle, true, -1);
    }

    public static void startWithOptions(Context context, Bundle bundle, boolean checkPermission, int
            requestCode) {
        Intent starter = new Intent(context, PostVideoEditActivity.class);
        // A null bundle starts the screen with no extras.
        if (bundle != null) {
            starter.putExtras(bundle);
        }
        PermissionLauncher.startIntentWithPermission(context, starter, checkPermission, requestCode,
                null);
    }

    @Override
    public void initArgs() {
        super.initArgs();
        collectionId = getIntent().getStringExtra("collection_id");
        collectionTitle2 = getIntent().getStringExtra("collection_title");
        // Logged on every initArgs call, before any edit info is loaded.
        EventLogger.log(this, Event.create("redit"));
    }

    @Override
    public void initData() {
        IPublishNetService bcyNetService = BCYCaller.getService(IPublishNetService.class);
        VideoEditRequest request = new VideoEditRequest();
        request.itemId = itemId;
        // The token from the current user session travels with the inherited item id and video
        // info.
        request.sessionKey = SessionManager.getInstance().getUserSession().getToken();
        request.videoInfo = videoInfo;
        BCYCaller.call(bcyNetService.getVideoEditInfo(request), new BCYDataCallback<PostItem>() {
            @Override
            public void onDataResult(PostItem data) {
                handleEditInfo(data);
            }

            public void handleEditInfo(PostItem data) {
                // The fetched post replaces the inherited one, and its item id is forced to the id
                // this screen was opened with.
                postItem = data;
                postItem.item_id = itemId;
                fillInputFields();
                //翻译tag对象
                for (String t : postItem.getTag_names()) {
                    // Empty names are skipped. The rest are appended to the existing tags list
                    // instead of replacing it.
                    if (!TextUtils.isEmpty(t)) {
                        postItem.getOptional().getTags().add(t);
                    }
                }

                // A new VideoModel replaces any earlier one. It gets cover type 4, and it gets a
                // path only when the server sent a cover.
                videoModel = new VideoModel();
                videoModel.setCoverType(4);
                if (postItem.cover != null) {
                    videoModel.setHttpCoverPath(postItem.cover.path);
                }
                updateCoverView();
                showTipsBubble();
                // Status 1 reports a successful fetch.
                PostMonitor.getEditInfoStatus("video", 1);
            }

            @Override
            public void onDataError(BCYNetError error) {
                // The default error handling runs first. The monitor then gets the error's status,
                // or 0 when no error object was given.
                super.onDataError(error);
                if (error != null) {
                    PostMonitor.getEditInfoStatus("video", error.status);
                } else {
                    PostMonitor.getEditInfoStatus("video", 0);
                }
            }
        });
    }

    /**
     * Applies the intent's collection to the post and views once edit info is in. A collection id
     * sets both the current and the old collection id and highlights the series icon. A title
     * updates the inherited collectionTitle and the post.
     */
    private void showTipsBubble() {
        if (postItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(collectionId)) {
            postItem.setItem_collection_id(collectionId);
            postItem.setOld_collection_id(collectionId);
            seriesIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_highlight));
        }
        if (!TextUtils.isEmpty(collectionTitle2)) {
            collectionTitle = collectionTitle2;
            postItem.setItem_collection_title(collectionTitle2);
        }

        // Make type 1 checks the self-made option and 2 checks repost. Any other value leaves the
        // group as it was.
        if (postItem.videoMakeType == 1) {
            typeGroup.check(R.id.publish_rb_video_type_self);
        } else if (postItem.videoMakeType == 2) {
            typeGroup.check(R.id.publish_rb_video_type_repost);
        }
    }
}

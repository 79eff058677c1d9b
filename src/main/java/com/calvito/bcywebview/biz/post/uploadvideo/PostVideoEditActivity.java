/*
 * Reopens an existing video post for editing and loads its current data from the server in place
 * of fetching a publish token. startEdit and startEditForResult copy the caller's bundle into an
 * intent and launch through PermissionLauncher. initData reads the collection id and title extras
 * and logs a "redit" event. fetchPublishToken sends a VideoEditRequest, and the PostItem it
 * returns replaces postItem, fills the edit fields, merges its tag names and rebuilds the video
 * cover model. applyEditCollection, called last, then applies the collection given in the intent,
 * using the fields initData stored.
 */
package com.calvito.bcywebview.biz.post.uploadvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garnomex.biz.publish.uploadvideo.permission.PermissionLauncher;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.calvito.bcywebview.net.IItemService;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.VideoEditRequest;
import com.garnomex.design.util.WidgetUtil;
import androidx.core.content.ContextCompat;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 视频编辑activity
 */
public class PostVideoEditActivity extends PostVideoActivity {
    /**
     * Checked by PatchProxy.isSupport at each method's start; a reported redirect replaces the
     * method body with the dispatched call.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Callers put these keys into the bundle passed to startEdit; initData reads them back.
     */
    public static final String ARGS_COLLECTION_ID = "args_collection_id";
    public static final String ARGS_COLLECTION_TITLE = "args_collection_title";

    private String collectionId;
    private String argCollectionTitle;

    /**
     * Fixes coverEditable to true and passes -1 as the request code.
     */
    public static void startEdit(Context context, Bundle args) {
        if (PatchProxy.isSupport(new Object[]{context, args}, null, patchRedirect, true, 3943, new Class[]{Context.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, args}, null, patchRedirect, true, 3943, new Class[]{Context.class, Bundle.class}, Void.TYPE);
            return;
        }
        startEditForResult(context, args, true, -1);
    }

    /**
     * 重新编辑跳转
     *
     * @param context       上下文
     * @param args          携带数据
     * @param coverEditable 当前环境是否可以修改视频封面
     * @param requestCode   跳转requestcode
     */
    public static void startEditForResult(Context context, Bundle args, boolean coverEditable, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{context, args, new Byte(coverEditable ? (byte) 1 : (byte) 0), new Integer(requestCode)}, null, patchRedirect, true, 3944, new Class[]{Context.class, Bundle.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, args, new Byte(coverEditable ? (byte) 1 : (byte) 0), new Integer(requestCode)}, null, patchRedirect, true, 3944, new Class[]{Context.class, Bundle.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, PostVideoEditActivity.class);
        // Every entry of args is copied, so the collection id and title arrive only if the caller
        // put them in the bundle.
        intent.putExtras(args);
        PermissionLauncher.startIntentWithPermission(context, intent, coverEditable, requestCode, null);
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3945, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3945, new Class[0], Void.TYPE);
            return;
        }
        // The parent's setup runs before the collection extras are read.
        super.initData();
        collectionId = getIntent().getStringExtra(ARGS_COLLECTION_ID);
        argCollectionTitle = getIntent().getStringExtra(ARGS_COLLECTION_TITLE);
        EventLogger.log(this, Event.create("redit"));
    }

    @Override
    public void fetchPublishToken() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3946, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3946, new Class[0], Void.TYPE);
            return;
        }
        // The request carries the inherited itemId and videoInfo with the current session token.
        IItemService service = BCYCaller.getService(IItemService.class);
        VideoEditRequest testRequest = new VideoEditRequest();
        testRequest.itemId = itemId;
        testRequest.sessionKey = SessionManager.getInstance().getUserSession().getToken();
        testRequest.videoInfo = videoInfo;
        BCYCaller.call(service.getVideoEditInfo(testRequest),
                new BCYDataCallback() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onDataResult(Object data) {
                        onPostItemLoaded((PostItem) data);
                    }


                    public void onPostItemLoaded(PostItem textItem) {
                        if (PatchProxy.isSupport(new Object[]{textItem}, this, patchRedirect, false, 3948, new Class[]{PostItem.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{textItem}, this, patchRedirect, false, 3948, new Class[]{PostItem.class}, Void.TYPE);
                            return;
                        }
                        // The fetched item replaces postItem, and item_id is overwritten with the
                        // local itemId so later updates target the post being edited.
                        postItem = textItem;
                        postItem.item_id = itemId;
                        fillEditFields();
                        // Non-empty tag names are appended to the optional tags, not put in place
                        // of them, and duplicates are kept; for example, names ["a", "", "a"] add
                        // "a" twice.
                        for (String tag : postItem.getTag_names()) {
                            if (!StringUtils2.isEmpty(tag)) {
                                postItem.getOptional().getTags().add(tag);
                            }
                        }
                        // A new VideoModel replaces any earlier one; the remote cover path is set
                        // only when the fetched post has a cover.
                        videoModel = new VideoModel();
                        videoModel.setCoverType(4);
                        if (postItem.cover != null)
                            videoModel.setHttpCoverPath(postItem.cover.path);
                        refreshCover();
                        // Runs after the fetched data is in place, so the intent's collection
                        // values win over the server's.
                        applyEditCollection();
                    }
                });
    }

    private void applyEditCollection() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3947, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3947, new Class[0], Void.TYPE);
            return;
        }
        // Does nothing until a post has been loaded.
        if (postItem == null)
            return;
        if (!StringUtils.isEmpty(collectionId)) {
            // The same id goes into both the current and the old collection id, and the toolbar
            // icon is tinted to show that a collection is set.
            postItem.setItem_collection_id(collectionId);
            postItem.setOld_collection_id(collectionId);
            seriesTitleView.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(this, R.color.D_P50)));
        }
        // The title is applied separately from the id, so either extra can be present without the
        // other.
        if (!StringUtils.isEmpty(argCollectionTitle)) {
            collectionTitle = argCollectionTitle;
            postItem.setItem_collection_title(argCollectionTitle);
        }
    }
}

/*
 * Re-submits an edited post's tags and work text, then routes to the right update call. On
 * confirm, the selected tags and the trimmed work text are written into the inherited postItem,
 * after a warning dialog if both are empty. The post is then sent through presenter.updateItem for
 * ordinary posts, or through presenter.updateItemSet when type is "itemset". A successful upload
 * builds a DetailType for onPublishSuccess, which logs the event, opens the detail page, clears
 * the cached item and closes the loading dialog. A failed upload closes the dialog and shows a
 * toast. initArgs must run before publishing so that itemId holds the intent's value.
 */
package com.calvito.bcywebview.biz.post.tags;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calvito.bcywebview.biz.post.upload.PostUploadCallback;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.dialog.CommonDialog;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYNetError;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.daoexample.model.DetailType;

/**
 * 重新编辑作品中
 */

public class PostEditTagActivity extends PostTagsActivity {
    /**
     * Read at the start of every method by PatchProxy.isSupport; when that reports a redirect, the
     * method returns the accessDispatch result and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Read back in initArgs; only newIntentWithItemId sets it, so an intent from newIntent leaves
     * itemId null when it reaches updateItem.
     */
    public static final String ARGS_ITEM_ID="args_item_id";
    /**
     * Filled only in initArgs and passed unchanged to presenter.updateItem; it holds null for an
     * activity started through newIntent.
     */
    private String itemId;

    /**
     * Builds the same intent as newIntent, using the same literal extra keys, and adds the item id
     * under ARGS_ITEM_ID.
     */
    public static Intent newIntentWithItemId( Activity activity, PostItem postItem, String type,String itemId) {
        if (PatchProxy.isSupport(new Object[]{activity, postItem, type,itemId}, null, patchRedirect, true, 3701, new Class[]{ Activity.class, PostItem.class, String.class ,String.class}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{activity, postItem, type,itemId}, null, patchRedirect, true, 3701, new Class[]{Activity.class, PostItem.class, String.class,String.class}, Intent.class);
        }
        Intent i = new Intent(activity, PostEditTagActivity.class);
        i.putExtra("args_post_item", postItem);
        i.putExtra("args_type", type);
        i.putExtra(ARGS_ITEM_ID,itemId);
        return i;
    }

    /**
     * Adds no item id extra, so itemId reads back as null in initArgs.
     */
    public static Intent newIntent(Activity activity, PostItem postItem, String type) {
        if (PatchProxy.isSupport(new Object[]{activity, postItem, type}, null, patchRedirect, true, 3702, new Class[]{ Activity.class, PostItem.class, String.class }, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{activity, postItem, type}, null, patchRedirect, true, 3702, new Class[]{Activity.class, PostItem.class, String.class}, Intent.class);
        }
        Intent i = new Intent(activity, PostEditTagActivity.class);
        i.putExtra("args_post_item", postItem);
        i.putExtra("args_type", type);
        return i;
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3703, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3703, new Class[0], Void.TYPE);
            return;
        }
        // The parent's argument setup runs before the item id is read from the same intent.
        super.initArgs();
        itemId=getIntent().getStringExtra(ARGS_ITEM_ID);
    }

    private void publishItem(){
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3704, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3704, new Class[0], Void.TYPE);
            return;
        }
        // The item id may be null here, depending on which factory built the intent.
        presenter.updateItem(postItem, type,itemId,new PostUploadCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onUploadSuccess(UploadResult uploadResult) {
                if (PatchProxy.isSupport(new Object[]{uploadResult}, this, patchRedirect, false, 3709, new Class[]{UploadResult.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{uploadResult}, this, patchRedirect, false, 3709, new Class[]{UploadResult.class}, Void.TYPE);
                    return;
                }
                // Only the item id and type from the upload result are copied; every other
                // DetailType field keeps its default when onPublishSuccess reads it.
                DetailType detailType = new DetailType();
                detailType.setItem_id(uploadResult.itemId);
                detailType.setType(uploadResult.type);
                PostEditTagActivity.this.onPublishSuccess(detailType);
            }

            @Override
            public void onUploadFailed(BCYNetError BCYNetError) {
                if (PatchProxy.isSupport(new Object[]{BCYNetError}, this, patchRedirect, false, 3710, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{BCYNetError}, this, patchRedirect, false, 3710, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // The isFinishing check keeps a closing activity's dialog from being touched; the
                // dialog was shown in onConfirm before publishing.
                if (!isFinishing()&&loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(BCYNetError.message);
            }
        });
    }

    private void publishItemSet(){
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3705, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3705, new Class[0], Void.TYPE);
            return;
        }
        presenter.updateItemSet(postItem, new PostUploadCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onItemSetSuccess(String stringBCYDataResult) {
                if (PatchProxy.isSupport(new Object[]{stringBCYDataResult}, this, patchRedirect, false, 3711, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{stringBCYDataResult}, this, patchRedirect, false, 3711, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                // The set id comes from the local postItem's collection id, not from the callback
                // string, and no item id is set.
                DetailType detailType = new DetailType();
                if(postItem!=null){
                    detailType.setItem_set_id(postItem.getItem_collection_id());
                }
                // Marking the type "itemset" makes onPublishSuccess skip opening a detail page.
                detailType.setType("itemset");
                PostEditTagActivity.this.onPublishSuccess(detailType);
            }

            @Override
            public void onItemSetFailed(String error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, patchRedirect, false, 3712, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, patchRedirect, false, 3712, new Class[]{String.class}, Void.TYPE);
                    return;
                }

                // A failed set update closes the loading dialog and shows the error message.
                if (!isFinishing()&&loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(error);
            }
        });

    }


    @Override
    public void onConfirm() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3706, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3706, new Class[0], Void.TYPE);
            return;
        }
        // Nothing is published while the activity is finishing or before tagEditText exists.
        if(!isFinishing()) {
            if(tagEditText!=null) {
                // The warning appears only when both inputs are empty. For example, no tags and
                // work text "  " trims to "", so the dialog shows; a single selected tag skips it.
                if (getSelectedTags().isEmpty()
                        && TextUtils.isEmpty(workEditText.getText().toString().trim())) {
                    // Confirming runs the same steps as the else branch below; no cancel listener
                    // is attached here.
                    DialogUtils.safeShow(new CommonDialog.AlertDialogBuilder(this).setMessage(getString(R.string.no_tags_send_warn)).setConfirmText(getString(R.string.still_send)).setConfirmListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3713, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 3713, new Class[]{View.class}, Void.TYPE);
                                return;
                            }
                            DialogUtils.safeShow(loadingDialog);
                            // Tags and the trimmed work text go into postItem before the presenter
                            // call, so the upload carries the edited values. The loading dialog is
                            // shown first so it is up before any callback can dismiss it.
                            postItem.getOptional().setTags(getSelectedTags());
                            postItem.setWork(workEditText.getText().toString().trim());
                            if (!StringUtils2.isEqual(type, "itemset")) {
                                publishItem();
                            } else {
                                publishItemSet();
                            }
                        }
                    }).setCancelText(getString(R.string.cancel_clear)).create());
                } else {
                    DialogUtils.safeShow(loadingDialog);
                    postItem.getOptional().setTags(getSelectedTags());
                    postItem.setWork(workEditText.getText().toString().trim());
                    if(!StringUtils2.isEqual(type,"itemset")) {
                        publishItem();
                    }else{
                        publishItemSet();
                    }
                }
            }
        }
    }

    @Override
    public void onPublishSuccess(DetailType detailType) {
        if (PatchProxy.isSupport(new Object[]{detailType}, this, patchRedirect, false, 3707, new Class[]{DetailType.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{detailType}, this, patchRedirect, false, 3707, new Class[]{DetailType.class}, Void.TYPE);
            return;
        }
        // A null result returns before logging, cache removal and the dialog dismissal below.
        if (detailType == null)
            return;
        trackPublishSuccess(detailType);

        // Set results get no detail navigation; every non-null result still has its item's cache
        // entry removed.
        if (!StringUtils2.isEqual(detailType.getType(), "itemset")) {
            CMC.getService(com.garnomex.commonbiz.service.detail.IItemService.class).goDetail(this, detailType.getType(),
                    detailType.getItem_id(), detailType.getAction_source(), null, false);
        }
        CMC.getService(com.garnomex.commonbiz.service.detail.IItemService.class).removeItemDataCache(detailType.getItem_id());
        if (!isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void trackPublishSuccess(DetailType detailType) {
        if (PatchProxy.isSupport(new Object[]{detailType}, this, patchRedirect, false, 3708, new Class[]{DetailType.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{detailType}, this, patchRedirect, false, 3708, new Class[]{DetailType.class}, Void.TYPE);
            return;
        }
        Event event = Event.create("publish_success");
        // publish_type comes from the activity's type field, not from detailType.
        event.addParams("publish_type", type);

        // Only set results carry an item set id, so set_id is logged only for them.
        if (!StringUtils2.isEmpty(detailType.getItem_set_id())) {
            event.addParams("set_id", detailType.getItem_set_id());
        }

        // is_redit is always 1 because this screen only re-edits existing posts.
        event.addParams("is_redit", 1);
        EventLogger.log(this, event);
    }

}

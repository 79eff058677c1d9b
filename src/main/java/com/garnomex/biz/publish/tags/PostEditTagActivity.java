/*
 * Lets the user change the tags on a post and send it again through the inherited publish helper,
 * then routes to the result and logs tracking events. createIntent and createIntentWithoutItemId
 * pack the post, its type and optionally an item id, and initArgs reads the id back.
 * onPublishClick stores the selected tags on the post and picks a path by publish type: "itemset"
 * goes through publishItem, and any other type goes through editPublish with the item id.
 * onUploadSuccess and onHtmlResult both build a DetailType for navigateAfterPublish, and every
 * callback closes the shared tags dialog.
 */
package com.garnomex.biz.publish.tags;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.biz.publish.rel.PublishCallback;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.commonbiz.model.publish.PublishEvent;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYNetError;

import de.greenrobot.daoexample.model.DetailType;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class PostEditTagActivity extends PostTagsActivity {

    public static final String ARG_ITEM_ID = "args_item_id";

    private String itemId;

    /**
     * The args_post_item and args_type keys are literal strings, so they must stay in step with
     * wherever the post and type are read back.
     */
    public static Intent createIntent(Activity activity, PostItem postItem, String type, String item_id) {
        Intent intent = new Intent(activity, PostEditTagActivity.class);
        intent.putExtra("args_post_item", postItem);
        intent.putExtra("args_type", type);
        intent.putExtra(ARG_ITEM_ID, item_id);
        return intent;
    }

    public static Intent createIntentWithoutItemId(Activity activity, PostItem postItem, String type) {
        Intent intent = new Intent(activity, PostEditTagActivity.class);
        intent.putExtra("args_post_item", postItem);
        intent.putExtra("args_type", type);
        return intent;
    }

    @Override
    public void initArgs() {
        super.initArgs();
        // Without this extra, as with createIntentWithoutItemId, getStringExtra yields null and
        // that null is passed on to editPublish.
        itemId = this.getIntent().getStringExtra(ARG_ITEM_ID);
    }

    /**
     * Sends the edited post for itemId. On success the returned item id and type go to
     * navigateAfterPublish. On error the tags dialog is closed and the error handler gets a retry
     * that reruns this whole method.
     */
    private void addExistingTags() {
        publishHelper.editPublish(postItem, publishType, itemId, new PublishCallback() {
            @Override
            public void onUploadSuccess(UploadResult uploadResult) {
                DetailType detailType = new DetailType();
                detailType.setItem_id(uploadResult.itemId);
                detailType.setType(uploadResult.type);
                navigateAfterPublish(detailType);
            }

            @Override
            public void onUploadError(BCYNetError bcyError) {
                // The isFinishing check keeps dismiss from running on an activity that is going
                // away; onPublishClick showed the dialog before the request.
                if (!isFinishing() && tagsDialog.isShowing()) {
                    tagsDialog.dismiss();
                }
                // retry the upload when the user asks for it
                NetErrorHandler.INSTANCE.handleError(PostEditTagActivity.this, bcyError, () -> {
                    addExistingTags();
                    // The handler takes a Kotlin function, so the lambda must return
                    // Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
            }
        });
    }

    /**
     * Path for publishType "itemset": publishItem sends the post, and an HTML result navigates
     * with type "itemset" and the post's collection id as the set id. No item id is set.
     */
    private void handleBackAction() {
        publishHelper.publishItem(postItem, new PublishCallback() {
            @Override
            public void onHtmlResult(String html) {
                DetailType detailType = new DetailType();
                if (postItem != null) {
                    detailType.setItem_set_id(postItem.getItem_collection_id());
                }
                detailType.setType("itemset");
                navigateAfterPublish(detailType);
            }

            @Override
            public void onTextResult(String _html) {
                if (!isFinishing() && tagsDialog.isShowing()) {
                    tagsDialog.dismiss();
                }
            }
        });
    }


    @Override
    public void onPublishClick() {
        // Nothing is sent when the activity is finishing or the tag input is missing, yet the
        // history tags below are still saved.
        if (!this.isFinishing() && tagEditText != null) {
            if (!this.getSelectedTags().isEmpty()) {
                DialogUtils.safeShow(tagsDialog);
                postItem.getOptional().setTags(getSelectedTags());
                if (!StringUtils2.isEqual(publishType, "itemset")) {
                    addExistingTags();
                } else {
                    handleBackAction();
                }

            } else {
                // With no tags chosen, a confirm dialog asks first. Its action button repeats the
                // steps of the branch above with the empty selection, and cancelling sends
                // nothing.
                ConfirmDialog dialog = new ConfirmDialog.Builder(this)
                        .setDescString(App.context().getString(R.string.publish_no_tags_send_warn))
                        .setActionString(App.context().getResources().getString(R.string.publish_still_send))
                        .setActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.safeShow(tagsDialog);
                                postItem.getOptional().setTags(getSelectedTags());
                                if (!StringUtils2.isEqual(publishType, "itemset")) {
                                    addExistingTags();
                                } else {
                                    handleBackAction();
                                }
                            }
                        })
                        .setCancelString(App.context().getResources().getString(R.string.publish_cancel))
                        .create();
                DialogUtils.safeShow(dialog);
            }
        }

        // Runs on every call, including when nothing was sent or only the confirm dialog was
        // shown.
        saveHistoryTags();
    }


    @Override
    public void navigateAfterPublish(DetailType rst) {
        // A null result returns early and leaves the tags dialog showing.
        if (rst == null) {
            return;
        }
        // Articles get their event from buildPublishEvent, marked with is_redit 1. It is posted on
        // EventBus only when publishType is also "article", and this method logs no
        // publish_success event for them.
        if (StringUtils2.isEqual(rst.getType(), "article")) {
            Event event = buildPublishEvent(rst);
            event.addParams("is_redit", 1);
            if (StringUtils2.isEqual(publishType, "article")) {
                PublishEvent publishEvent = new PublishEvent();
                publishEvent.optionData = event;
                publishEvent.status = 1;
                publishEvent.type = 2;
                EventBus.getDefault().post(publishEvent);
            }
        } else {
            // Every other type, item sets included, logs publish_success here.
            attachSelectTags(rst);
        }


        // Every type except "itemset" opens the detail screen for the returned type, item id and
        // action source.
        if(!StringUtils2.isEqual(rst.getType(), "itemset")){
            CMC.getService(IItemService.class).goDetail(this, rst.getType(), rst.getItem_id(), rst.getAction_source(), null, true);
        }
        // Runs for every non-null result, item sets included, even though handleBackAction set no
        // item id on its DetailType.
        CMC.getService(IItemService.class).removeItemDataCache(rst.getItem_id());
        if (!isFinishing() && tagsDialog.isShowing()) {
            tagsDialog.dismiss();
        }

    }

    /**
     * Only logs a publish_success event and leaves the tags alone. For example, an item set from
     * handleBackAction with collection id C logs publish_type itemset, set_id C and is_redit 1.
     * The set_id is left out whenever the set id is empty.
     */
    private void attachSelectTags(DetailType detailType) {
        Event event = Event.create("publish_success");
        event.addParams("item_id", detailType.getItem_id())
                .addParams("publish_type", publishType);
        if (!StringUtils2.isEmpty(detailType.getItem_set_id())) {
            event.addParams("set_id", detailType.getItem_set_id());
        }
        event.addParams("is_redit", 1);
        EventLogger.log(this, event);
    }


}

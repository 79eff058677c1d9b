/*
 * Reopens an existing article for editing on top of ArticlePostActivity. initData reads the item
 * id and the optional collection id and title, then fetches the item's edit info in one of two
 * ways, chosen by PostConfig.getEditInfoMode(). One is a typed article call; the other returns a
 * raw string whose "data" field is parsed with Gson. A successful load ends in initHandler, which
 * folds the tag names and summary into the item's optional block, fills and shows the editor, then
 * applies the collection extras. onEventHappen routes web editor events, and its "next" step goes
 * straight to tag editing.
 */
package com.calvito.bcywebview.biz.post.article;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.calvito.bcywebview.base.monitor.BcyMonitor;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.biz.post.PostConfig;
import com.calvito.bcywebview.biz.post.tags.PostEditTagActivity;
import com.calvito.bcywebview.net.IItemService;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.design.toast.MyToast;
import com.garnomex.design.util.WidgetUtil;
import androidx.core.content.ContextCompat;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYResult;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.common.utility.StringUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 编辑文章Activity
 */
public class ArticlePostEditActivity extends ArticlePostActivity  {

    /**
     * Id of the article being edited, read from "valueone"; it is sent as item_id and handed on to
     * the tag screen.
     */
    private String itemId;
    private String collectionId;
    private String collectionTitle2;
    public static final String EXTRA_COLLECTION_ID = "args_collection_id";
    public static final String EXTRA_COLLECTION_TITLE = "args_collection_title";

    public void readIntentExtras() {
        itemId = getIntent().getStringExtra("valueone");
        collectionId = getIntent().getStringExtra(EXTRA_COLLECTION_ID);
        collectionTitle2 = getIntent().getStringExtra(EXTRA_COLLECTION_TITLE);
        publishing = true;
        // Logs "redit" once for each initData, since that is the only caller shown.
        EventLogger.log(this,Event.create("redit"));
    }

    @Override
    public void initData() {
        // The base's set-up (services, draft state, tracker) first, then this form's extras.
        super.initData();
        readIntentExtras();

        IItemService service = BCYCaller.createService(IItemService.class);
        SimpleParamsRequest params = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", itemId);
        // Mode 1 uses getArticleEditInfo, whose callback already receives a PostItem. Any other
        // mode calls publishItemResponse with the edit-info path and hands the raw string to
        // handlePublishResult2.
        if (PostConfig.getEditInfoMode() == 1){
            BCYCaller.call(service.getArticleEditInfo(params), new BCYDataCallback() {
                @Override
                public void onDataResult(Object data) {
                    onItemLoaded((PostItem) data);
                }

                public void onItemLoaded(PostItem data) {
                    postItem = data;
                    initHandler();
                }

                @Override
                public void onDataError(BCYNetError error) {
                    // The server's message is toasted and the loading area switches to its error
                    // state.
                    MyToast.show(error.message);
                    progressController.showError();
                }
            });
        }else {
            BCYCaller.call(service.publishItemResponse(params, com.calvito.bcywebview.api.ApiConfig2.getPostEditInfoPath()), this::handlePublishResult2);
        }
    }

    /**
     * Shows the error state when the call fails, the body is blank, ResponseChecker rejects it, or
     * parsing throws. A missing "data" key, for instance, makes getString throw and lands in the
     * catch. When "data" parses to null, the earlier postItem is kept and initHandler still runs.
     */
    final void handlePublishResult2(BCYResult result) {
        if (result.isSuccess() && !StringUtils2.isBlank((String) result.getResponse())) {
            try {
                String rspJson = (String) result.getResponse();
                if (ResponseChecker.check(rspJson, this)) {
                    JSONObject jso = new JSONObject(rspJson);
                    Gson gson = new Gson();
                    PostItem post = gson.fromJson(jso.getString("data"), PostItem.class);
                    if (post != null) {
                        postItem = post;
                    }
                    initHandler();
                } else {
                    progressController.showError();
                }
            } catch (Exception e) {
                progressController.showError();
            }
        } else {
            progressController.showError();
        }
    }

    public void initHandler() {
        // Without an item or its optional block nothing is filled in, and the progress view keeps
        // whatever state it had.
        if (postItem == null || postItem.getOptional() == null) {
            return;
        }
        // Each non-empty tag name is appended to the optional tag list; empty names are skipped.
        for (String tag : postItem.getTag_names()) {
            if (!TextUtils.isEmpty(tag)) {
                postItem.getOptional().getTags().add(tag);
            }
        }
        // The summary becomes the intro, the field ArticleSayActivity reads to prefill its text
        // box.
        postItem.getOptional().setIntro(postItem.getSummary());

        fillEditor();
        progressController.showContent();
        // Runs last, after the editor has been filled and shown.
        loadDraft();
    }

    private void loadDraft() {
        if (postItem == null) {
            return;
        }
        // A collection id from the extras is set as both the current and the old collection id,
        // and the toolbar collection icon is tinted with D_P50.
        if (!StringUtils.isEmpty(collectionId)) {
            postItem.setItem_collection_id(collectionId);
            postItem.setOld_collection_id(collectionId);
            Drawable drawable = WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(this, R.color.D_P50));
            seriesTitleIcon.setImageDrawable(drawable);
        }
        if (!StringUtils.isEmpty(collectionTitle2)) {
            // Also updates the base's collectionTitle field so the screen and the item carry the
            // same title.
            collectionTitle = collectionTitle2;
            postItem.setItem_collection_title(collectionTitle2);
        }
    }


    @Override
    public void onEventHappen(int type, String json, Object data) {
        // The page's bridge (PublishJsBridge) sends auto-save as 708, the format state as 702 and
        // checkBack as 706, as the base reads them; auto-save and checkBack take the base's forms.
        switch (type) {
            case 708:
                fillPostFromJson(json);
                autoSaveDraft();
                break;
            // The boolean in data shows or hides the image buttons.
            case 703:
                setImageButtonsVisible((boolean) data);
                break;
            // A true data value means images are still uploading: status 6 is reported under
            // nextFailKey and a toast is shown. Otherwise, if the draft validates, the JSON is
            // copied into postItem and the tag editor opens with request 100.
            case 704:
                if ((boolean) data) {//SHOW ERROR
                    BcyMonitor.monitorStatus(nextFailKey, 6, null);
                    MyToast.show(this, getString(R.string.img_still_upload));
                } else {
                    if (validateDraft(json)) {
                        fillPostFromJson(json);
                        //直接进入编辑标签页面
                        startActivityForResult(PostEditTagActivity.newIntentWithItemId(this, postItem, "article", itemId), 100);
                    }
                }
                break;
            case 702:
                updateFormatState(json);
                break;
            case 706:
                onPublishError(json);
                break;
            case 710:
                // data is the current image count. At 30 or more a limit toast is shown; below
                // that the photo picker opens with request 102, so a count of 29 still opens it.
                int imageCount = (int) data;
                if (imageCount >= 30) {
                    MyToast.show(this, getString(R.string.max_img_limit_reached));
                } else {
                    PhotoActivity.startActivityForResult(this, true, "article", null, 102);
                }
                break;
            case 711:
                // The JSON describes which image the page removed.
                removeImage2(json);
                break;
            default:
                break;
        }
    }
}

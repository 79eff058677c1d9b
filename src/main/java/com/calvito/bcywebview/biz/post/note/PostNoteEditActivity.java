/*
 * Reopens an already published note for editing, reusing the posting screen it extends. It reads
 * the item id and an optional collection id and title from the launching intent, then fetches the
 * note through one of two endpoints. The fetched PostItem is turned into the inherited editor
 * state: tags, text content, a photo list marked as already uploaded, and the collection button.
 * Most click handlers read postItem without a null check, so the fetch has to succeed first.
 * Continuing to the tag page works only once every photo maps to an uploaded entry.
 */
package com.calvito.bcywebview.biz.post.note;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calvito.bcywebview.api.ApiConfig2;
import com.calvito.bcywebview.base.view.dialog.ChoiceDialog;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.calvito.bcywebview.biz.post.PostConfig;
import com.calvito.bcywebview.biz.post.right.PostRightActivity;
import com.calvito.bcywebview.biz.post.tags.PostEditTagActivity;
import com.calvito.bcywebview.net.IItemService;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.PostItem;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PostNoteEditActivity extends PostNoteActivity {
    public static final String ARG_ITEM_ID = "args_item_id";
    public static final String ARG_COLLECTION_ID = "args_collection_id";
    public static final String ARG_COLLECTION_TITLE = "args_collection_title";
    private String itemId;
    private String collectionId;
    /**
     * Title passed in the intent; initKeyboardPanel copies it into the inherited collectionTitle
     * only when it is non-empty.
     */
    private String collectionTitle3;

    /**
     * Builds the intent whose extras readIntentExtras reads back; the collection id and title may
     * be null, and then the collection from the fetched post is left as it is.
     */
    public static Intent createIntent(Activity activity, String itemId,
                                      String collectionId, String title) {
        Intent intent = new Intent(activity, PostNoteEditActivity.class);
        intent.putExtra(ARG_ITEM_ID, itemId);
        intent.putExtra(ARG_COLLECTION_ID, collectionId);
        intent.putExtra(ARG_COLLECTION_TITLE, title);
        return intent;
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        itemId = getIntent().getStringExtra(ARG_ITEM_ID);
        collectionId = getIntent().getStringExtra(ARG_COLLECTION_ID);
        collectionTitle3 = getIntent().getStringExtra(ARG_COLLECTION_TITLE);
        // Set after super.readIntentExtras(), so this screen ends up in edit mode whatever the
        // base class read.
        isEditMode = true;
        EventLogger.log(this, Event.create("redit"));
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
    }

    @Override
    public void loadPublishToken() {

        IItemService api = BCYCaller.createService(IItemService.class);
        // The request carries the current session token and the id of the item to edit.
        SimpleParamsRequest paramsRequest = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", itemId);

        // The item being edited is fetched through one of two endpoints, chosen by a config switch
        if (PostConfig.getEditInfoMode() == 1){
            BCYCaller.call(api.getNoteEditInfo(paramsRequest), new BCYDataCallback() {

                @Override
                public void onDataResult(Object data) {
                    setPostItem((PostItem) data);
                }

                // Stores the fetched post and runs the same steps as onEditInfoResult: fill the
                // editors, build the photo list, then report that loading is done.
                public void setPostItem(PostItem data) {
                    postItem = data;

                    fillContentFromPost();
                    initItemTouch();
                    onDataLoaded(null);
                }

                @Override
                public void onDataError(BCYNetError error) {
                    // On failure the screen shows its error state and a toast with the server
                    // message.
                    progressHelper.showError();
                    MyToast.show((error.message));
                }
            });
        }else {
            // This path returns a raw response string, which EditInfoResultCallback receives along
            // with this activity.
            BCYCaller.call(api.publishItemResponse(paramsRequest, ApiConfig2.getNoteEditInfoPath()),

                new EditInfoResultCallback(PostNoteEditActivity.this));
        }
    }

    /**
     * Loads the editor only if the call succeeded, the response is a non-empty string and
     * ResponseChecker accepts it. The value under "data" is read as text and parsed by Gson into a
     * PostItem. Any other case, including invalid JSON or a missing "data" key, shows the error
     * state.
     */
    final  void onEditInfoResult(BCYResult result) {

            if (result.isSuccess() && !StringUtils2.isEmpty((String) result.getResponse())) {
                try {
                    String temp = (String) result.getResponse();
                    if (ResponseChecker.check(temp,PostNoteEditActivity.this)) {
                        JSONObject reader = new JSONObject(temp);
                        postItem = new Gson().fromJson(reader.getString("data"), PostItem.class);
                        fillContentFromPost();
                        initItemTouch();
                        onDataLoaded(null);
                    } else {
                        progressHelper.showError();
                    }
                } catch (Exception e) {
                    progressHelper.showError();
                }
            } else {
                progressHelper.showError();
            }
    }

    @Override
    public void fillContentFromPost() {
        // Without a post or its optional block there is nowhere to put tags or content, so nothing
        // is filled.
        if (postItem == null || postItem.getOptional() == null) {
            return;
        }
        // Server tag names are appended to the optional tag list, and empty names are skipped.
        for (String s : postItem.getTag_names()) {
            if (!TextUtils.isEmpty(s)) {
                postItem.getOptional().getTags().add(s);
            }
        }

        // The plain text becomes the optional content before super fills the editors from the
        // optional block.
        postItem.getOptional().setContent(postItem.getPlain());
        super.fillContentFromPost();
    }

    /**
     * Each server Multi becomes a PhotoModel flagged as remote and already uploaded, and is
     * indexed by path in uploadedMultiMap so goToTagsPage can map photos back. For example, two
     * Multis with paths a and b add two photos and two map keys.
     */
    private void initItemTouch() {
        for (Multi m : postItem.getMulti()) {
            PhotoModel pm = new PhotoModel();
            pm.setHttp(true);
            pm.setIsUpload(true);
            pm.setMid(m.getMid());
            pm.setOriginalPath(m.getPath());
            photoList.add(pm);
            uploadedMultiMap.put(m.getPath(), m);
        }

        updateRightTextState();
        progressHelper.showContent();
        initKeyboardPanel();

    }
    /**
     * Collection values from the intent override the ones from the server. The new id and the old
     * id are set to the same value, and the button gets the highlighted tint.
     */
    private void initKeyboardPanel() {
        if (postItem == null) {
            return;
        }
        if (!StringUtils.isEmpty(collectionId)) {
            postItem.setItem_collection_id(collectionId);
            postItem.setOld_collection_id(collectionId);
            seriesTitleButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(this, R.color.D_P50)));
        }
        if (!StringUtils.isEmpty(collectionTitle3)) {
            collectionTitle = collectionTitle3;
            postItem.setItem_collection_title(collectionTitle3);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.base_action_bar_right_text) {
            // The tag page opens only if checkPhotosNotEmpty passes.
            if (checkPhotosNotEmpty()) {
                goToTagsPage();
            }
        } else if (i == R.id.add_img) {
            openPhotoPicker();
        } else if (i == R.id.at_add_img) {
            // Appends "@" to the end of the text and moves the cursor to the end, whatever the
            // cursor position was.
            headerHolder.contentEditText.setText(headerHolder.contentEditText.getText().toString() + "@");
            headerHolder.contentEditText.setSelection(headerHolder.contentEditText.getText().length());
        } else if (i == R.id.right_set) {
            // If the post has no type, draftType is filled in before the post goes to the rights
            // screen, with request code 104.
            if (StringUtils2.isEmpty(postItem.getType())) {
                postItem.setType(draftType);
            }
            PostRightActivity.startForResult(this, postItem, 104);
        } else if (i == R.id.comment_emoji) {
            super.onClick(view);
        } else if (i == R.id.series_title) {

            // With no collection the picker opens; otherwise the user confirms removal. A title
            // longer than 6 characters is cut: "ABCDEFGH" becomes "ABCDEF..." inside the formatted
            // message. An empty title uses the generic removal text.
            if (StringUtils.isEmpty(postItem.getItem_collection_id())) {
                openCollectionPicker();
            } else {
                String title;
                if (StringUtils.isEmpty(collectionTitle)) {
                    title = getContext().getString(R.string.remove_work_from_collection);
                } else {
                    if (collectionTitle.length() > 6) {
                        title = collectionTitle.substring(0, 6) + "...";
                    } else {
                        title = collectionTitle;
                    }
                    title = String.format(getContext().getString(R.string.collection_post_remove), title);
                }

                new ChoiceDialog.Builder(getContext()).setMessage(title).
                        setConfirmListener(new RemoveCollectionClickListener(this)).create().show();
            }
        }

    }

    /**
     * Only the current collection id is cleared, so old_collection_id still holds the earlier
     * value. The button goes back to the gray tint.
     */
    final void clearCollection(View view) {
        postItem.setItem_collection_id("");
        seriesTitleButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(this, R.color.D_Gray)));
    }

    @Override
    public void goToTagsPage() {
        // Looks up the uploaded Multi for each photo by its original path. With 3 photos of which
        // one has no map entry yet, the sizes are 2 and 3, so a toast appears instead of
        // navigation.
        List<Multi> uploadedItems = new ArrayList<>();

        for (PhotoModel pm : photoList) {
            Multi m = uploadedMultiMap.get(pm.getOriginalPath());
            if (m != null) {
                uploadedItems.add(m);
            }
        }
        if (uploadedItems.size() == photoList.size()) {
            // Skips navigation while the activity is finishing. Otherwise it attaches the Multis
            // and syncs the editors into postItem before the tag page starts, with request code
            // 1001.
            if (!PostNoteEditActivity.this.isFinishing()) {
                attachMultiList(uploadedItems);
                syncEditorsToPost();
                Intent intent = PostEditTagActivity.newIntentWithItemId(this, postItem, "note", itemId);
                startActivityForResult(intent, 1001);
            }
        } else {
            MyToast.show(PostNoteEditActivity.this, getString(R.string.img_still_upload));
        }
    }


}

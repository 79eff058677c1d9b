/*
 * Runs a form screen for publishing a cos post: photo selection, a work name with server-side
 * suggestions, up to ten character/coser rows, a type radio choice, and rights and extra-info
 * screens opened for result. State lives in one PostItem plus a shared photo list, and both are
 * saved and restored across recreation. On submit the form is validated, then PostUploader uploads
 * only the photos not yet in uploadedMap. Its callback, or submit itself when nothing is left to
 * upload, calls requestPost, which serializes the PostItem with Gson and queues one Volley
 * request. A loading dialog spans the whole upload-and-post sequence, and dismissing it stops a
 * later upload result from posting.
 */
package com.calvito.bcywebview.biz.post.cos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiUrls;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.base.view.dialog.ConfirmDialog;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.calvito.bcywebview.base.view.gridview.NoScrollGridView;
import com.calvito.bcywebview.base.view.listview.NoScrollListView;
import com.calvito.bcywebview.biz.post.adapter.WorkSuggestAdapter;
import com.calvito.bcywebview.biz.post.photo.PhotoGridAdapter;
import com.calvito.bcywebview.biz.post.upload.PostUploader;
import com.calvito.bcywebview.biz.post.upload.UploadListener;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.Character;
import de.greenrobot.daoexample.model.DetailType;
import com.garnomex.commonbiz.model.Multi;
import de.greenrobot.daoexample.model.PostItem;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CosPostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the rights and extra-info child screens; onActivityResult tells their
     * results apart from the photo selector's request code 1.
     */
    public static final int REQUEST_RIGHTS = 1000;
    public static final int REQUEST_INFO = 1001;

    protected NoScrollGridView photoGrid;
    private RadioGroup typeGroup;
    private RadioButton worksRadio;
    private RadioButton previewRadio;
    private RelativeLayout rightsLayout;
    private RelativeLayout infoLayout;
    private TextView rightHasWrite;
    private TextView infoHasWrite;
    AutoCompleteTextView workEdit;
    LinearLayout addCharacterLayout;
    private NoScrollListView characterList;
    private PhotoGridAdapter photoGridAdapter;

    protected ActionBarHelper actionBarHelper;
    private TextView homeText;

    /**
     * Character models backing coserAdapter; kept in step with the typed row text by
     * syncCharacters.
     */
    private List<Character> characters = new ArrayList<Character>();

    /**
     * Shared by reference with PhotoGridAdapter and saved under "plist", so it is updated in place
     * (clear/addAll) rather than replaced once the adapter exists.
     */
    private List<PhotoModel> photos = new ArrayList<PhotoModel>();
    private List<String> suggestions = new ArrayList<String>();
    private WorkSuggestAdapter workSuggestAdapter;
    private CoserAdapter coserAdapter;
    private ImageView infoLabel, rightsLabel;
    protected RequestQueue requestQueue;
    private UploadCallback uploadCallback;
    private OnFinishListener finishListener;
    /**
     * Upload results keyed by local path and matched against PhotoModel.getOriginalPath(), so a
     * retried submit skips photos that already succeeded.
     */
    private Map<String, Multi> uploadedMap = new HashMap<String, Multi>();
    private PostUploader postUploader;
    /**
     * Counts photo-selector results only up to 2, which is enough to tell the first result from
     * later ones.
     */
    private int photoResultCount = 1;
    protected LoadingDialog loadingDialog;
    protected View warnLayout;
    private static final String WORKS_TYPE = "works";
    private static final String PREVIEW_TYPE = "preview";
    protected View progressBar;
    protected LoadingHelper loadingHelper;

    private View actionBarView;
    /**
     * True when built from a saved state; suppresses the initial info request, the automatic photo
     * selector and re-adding the intent tag.
     */
    protected boolean restored = false;
    /**
     * Set when the post request is queued so that a repeated submit or a late upload callback
     * cannot queue it again.
     */
    boolean requestSent = false;
    protected PostItem postItem;
    /**
     * Subclasses can set this to skip the photo grid, the character-list setup and the photo
     * requirement in validation.
     */
    protected boolean editMode = false;

    /**
     * Guards against starting a second upload while one is running; both upload callbacks clear
     * it.
     */
    private boolean uploading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_coser_head);
        // Must run before initData, which reads restored and writes into postItem.
        restoreState(savedInstanceState);
        initData();
        initActionBar();
        initLoading();
        // Views must be found before initCharacterList and initListeners, which use workEdit,
        // characterList and the radios.
        initViews();
        if (!editMode){
            initCharacterList();
        }
        initListeners();

        // A fresh, non-edit screen loads the post info and immediately asks the user to pick
        // photos.
        if(!editMode && !restored){
            requestInfo();
            openPhotoSelector();
        }
    }

    final void openPhotoSelector() {
        // Passes the current selection so the picker can start from it; the result returns under
        // request code 1.
        Intent intent = new Intent(this, PhotoActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("photos", (Serializable) photos);
        intent.putExtras(b);
        startActivityForResult(intent, 1);
    }

    /**
     * With no saved state, or no saved "postitem", a new PostItem is used. Photos are replaced
     * only when a "plist" was saved.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restored = true;
            if (savedInstanceState.getSerializable("postitem") != null) {
                postItem = (PostItem) savedInstanceState.getSerializable("postitem");
            } else {
                postItem = new PostItem();
            }

            if (null != savedInstanceState.getSerializable("plist")) {
                photos = (List<PhotoModel>) savedInstanceState.getSerializable("plist");
            }
        } else {
            postItem = new PostItem();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                if (data.getExtras() != null) {
                    if (data.getExtras().getSerializable("photos") != null) {
                        // Copies into the existing list instead of assigning, because the grid
                        // adapter holds a reference to photos.
                        ArrayList<PhotoModel> refreshPhotos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                        photos.clear();
                        photos.addAll(refreshPhotos);
                    }
                }

            }
            // The adapter may be missing in edit mode, where initViews skips creating it.
            if (null == photoGridAdapter) {
                photoGridAdapter = new PhotoGridAdapter(photos, this, new PhotoGridListener(this));
                photoGrid.setAdapter(photoGridAdapter);
            } else {
                photoGridAdapter.notifyDataSetChanged();
            }
            // the keyboard is only brought up after the first photo selection
            if (photoResultCount == 1) {
                photoResultCount++;
                showKeyboard();
            }
        } else if (requestCode == REQUEST_RIGHTS && data != null) {
            // Only the authority part of the returned item is taken over, so form fields edited
            // here are not overwritten.
            PostItem retItem = (PostItem) data.getSerializableExtra("postitem");
            postItem.setAuthority(retItem.getAuthority());
        } else if (requestCode == REQUEST_INFO) {
            if (null != data) {
                PostItem retItem = (PostItem) data.getSerializableExtra("postitem");
                // The "change" flag from the info screen switches the label between the pink and
                // gray drawables and shows or hides the written marker.
                if (data.getBooleanExtra("change", false)) {
                    infoLabel.setImageDrawable(getResources().getDrawable(R.drawable.more_info_pink));
                    infoHasWrite.setVisibility(View.VISIBLE);
                } else {
                    infoLabel.setImageDrawable(getResources().getDrawable(R.drawable.more_info_gray));
                    infoHasWrite.setVisibility(View.GONE);
                }
                postItem.setOptional(retItem.getOptional());
            }
        }
    }


    /**
     * Does nothing unless the input method manager reports it is active.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) workEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive()) {
                imm.showSoftInputFromInputMethod(workEdit.getWindowToken(), 0);
                imm.toggleSoftInput(0, 0);
            }
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(workEdit.getWindowToken(), 0);
        }
    }

    /**
     * Fills the work field and character rows from postItem. If the item has no characters (null
     * or empty list), one row is seeded with the current user's name as coser.
     */
    public void initCharacterList() {
        if (!TextUtils.isEmpty(postItem.getWork())) {
            workEdit.setText(postItem.getWork());
        }

        if (null != postItem.getCharacter()) {
            if (!postItem.getCharacter().isEmpty()) {
                characters.addAll(postItem.getCharacter());
            } else {
                Character c = new Character();
                c.setCoser(UserManager.getCurrentUser(this).getUserName());
                characters.add(c);
            }
        } else {
            Character c = new Character();
            c.setCoser(UserManager.getCurrentUser(this).getUserName());
            characters.add(c);
        }

        coserAdapter = new CoserAdapter(characters, CosPostActivity.this, finishListener);
        characterList.setAdapter(coserAdapter);

        // Any non-empty type other than "works" checks the preview radio; an empty type leaves the
        // layout's default.
        if (!TextUtils.isEmpty(postItem.getType())) {
            if (postItem.getType().equals(WORKS_TYPE)) {
                worksRadio.setChecked(true);
            } else {
                previewRadio.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // collectForm runs first so the child screen receives the current work, type and
            // characters inside the passed PostItem.
            case R.id.ll_rights_set:
                collectForm();
                intent.setClass(CosPostActivity.this, CosRightsActivity.class);
                intent.putExtra("valueone", postItem);
                startActivityForResult(intent, REQUEST_RIGHTS);
                break;
            case R.id.rl_add_character:
                addCharacter();
                break;
            case R.id.ll_info_set:
                collectForm();
                intent.setClass(CosPostActivity.this, CosInfoActivity.class);
                intent.putExtra("valueone", postItem);
                startActivityForResult(intent, REQUEST_INFO);
                break;
            case R.id.base_action_bar_home_text_item:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds postItem's characters from the list's row views, reading trimmed text, then stores
     * the trimmed work and the radio-based type.
     */
    protected void collectForm() {
        postItem.getCharacter().clear();
        for (int i = 0; i < characterList.getChildCount(); i++) {
            Character character = new Character();
            View view = characterList.getChildAt(i);
            TextView charaEdit = (TextView) view.findViewById(R.id.character_mname);
            TextView coserEdit = (TextView) view.findViewById(R.id.character_rname);
            character.setCoser(coserEdit.getText().toString().trim());
            character.setCharacter(charaEdit.getText().toString().trim());
            postItem.getCharacter().add(character);
        }
        postItem.setWork(workEdit.getText().toString().trim());
        if (worksRadio.isChecked()) {
            postItem.setType(WORKS_TYPE);
        } else {
            postItem.setType(PREVIEW_TYPE);
        }
    }


    /**
     * syncCharacters copies the typed text into the models first, so the reset and redraw that
     * follow don't wipe what was entered. Example: with 9 rows, one more is added, the size
     * reaches 10 and the add button is hidden; at 10 only a toast appears.
     */
    protected void addCharacter() {
        syncCharacters();
        if (characters.size() < 10) {
            Character c = new Character();
            characters.add(c);
            coserAdapter.reset();
            coserAdapter.notifyDataSetChanged();
            if (characters.size() >= 10) {
                addCharacterLayout.setVisibility(View.GONE);
            }
        } else {
            MyToast.show(this, getString(R.string.over_ten));
        }
    }

    /**
     * Only photos without an entry in uploadedMap are uploaded. Example: 3 photos with 2 uploaded
     * on an earlier try leaves 1 in toUpload. When all are uploaded the post is sent directly.
     */
    protected void submit() {
        if (validateForm()) {
            if (!isFinishing()) {
                loadingDialog.show();
            }
            List<PhotoModel> toUpload = new ArrayList<PhotoModel>();
            for (PhotoModel photoItem : photos) {
                Multi multi = uploadedMap.get(photoItem.getOriginalPath());
                if (multi == null) {
                    toUpload.add(photoItem);
                }
            }
            if (!toUpload.isEmpty()) {
                // While an upload is running a repeated tap only re-shows the dialog; the running
                // upload's callback will decide whether to post.
                if (!uploading){
                    uploading = true;
                    postUploader.upload("cp_id", postItem.getCp_id(), ApiUrls.uploadPath(), toUpload);
                }
            } else {
                // A dismissed dialog means the user backed out, so no post is sent.
                if (!isFinishing() && loadingDialog.isShowing()) {
                    List<Multi> uploaded = new ArrayList<Multi>();
                    for (PhotoModel photoItem : photos) {
                        // Every photo has an entry here because toUpload was empty, so the list
                        // keeps the photo order.
                        uploaded.add(uploadedMap.get(photoItem.getOriginalPath()));
                    }
                    requestPost(uploaded);
                }
            }
        }
    }

    /**
     * Requires a non-empty work, both fields filled in every visible character row, and at least
     * one photo unless in edit mode. The first failing check shows its toast and stops.
     */
    protected boolean validateForm() {
        if (TextUtils.isEmpty(workEdit.getText().toString())) {
            MyToast.show(this, getString(R.string.work_cant_benull));
            return false;
        }

        for (int i = 0; i < characterList.getChildCount(); i++) {
            View view = characterList.getChildAt(i);
            TextView charaEdit = (TextView) view.findViewById(R.id.character_mname);
            TextView coserEdit = (TextView) view.findViewById(R.id.character_rname);
            if (TextUtils.isEmpty(charaEdit.getText().toString())
                    || TextUtils.isEmpty(coserEdit.getText().toString())) {
                MyToast.show(this, getString(R.string.character_cant_benull));
                return false;
            }
        }

        if (photos.isEmpty() && !editMode) {
            MyToast.show(this, getString(R.string.pic_cant_benull));
            return false;
        }

        return true;
    }

    /**
     * Drops extra-info tags that equal the work name or any character name. Matches are collected
     * first and removed afterwards, since removing while iterating the same list would throw.
     */
    private void removeDuplicateTags() {
        if (null == postItem.getOptional() || null == postItem.getOptional().getTags()) {
            return;
        }

        List<String> toRemove = new ArrayList<String>();
        for (String tag : postItem.getOptional().getTags()) {
            if (tag.equals(postItem.getWork())) {
                toRemove.add(tag);
                continue;
            }

            for (Character character : postItem.getCharacter()) {
                if (tag.equals(character.getCharacter())) {
                    toRemove.add(tag);
                }
            }
        }
        postItem.getOptional().getTags().removeAll(toRemove);
    }

    private void requestPost(List<Multi> multis) {
        if (requestSent) {
            return;
        }

        requestSent = true;

        String uri = "https://api.postsite.example/api/" + ApiUrls.postCosPath();
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));

        String dataJson = buildPostJson(multis);
        params.add(new HttpParam("data", dataJson));
        HashMap<String, String> hashMap = HttpUtils.toParamMap(params);

        UploadResponseListener listener = new UploadResponseListener(this);
        UploadErrorListener errorListener = new UploadErrorListener(this);

        HttpRequest stringRequest = new HttpRequest(1, uri, hashMap, listener, errorListener);
        // Volley policy: a 60-second timeout, zero retries and a backoff multiplier of 1, so a
        // slow post isn't sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1));
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds characters, work and type from the current views, attaches the uploaded media list,
     * then strips duplicate tags before Gson serializes the whole PostItem. The type is only
     * changed when one of the radios is checked.
     */
    protected String buildPostJson(List<Multi> multis) {
        Gson gson = new Gson();
        postItem.getCharacter().clear();

        if (worksRadio.isChecked()) {
            postItem.setType(WORKS_TYPE);
        } else if (previewRadio.isChecked()) {
            postItem.setType(PREVIEW_TYPE);
        }

        for (int i = 0; i < characterList.getChildCount(); i++) {
            View view = characterList.getChildAt(i);
            TextView charaEdit = (TextView) view.findViewById(R.id.character_mname);
            TextView coserEdit = (TextView) view.findViewById(R.id.character_rname);
            Character character = new Character();
            character.setCoser(coserEdit.getText().toString());
            character.setCharacter(charaEdit.getText().toString());
            postItem.getCharacter().add(character);
        }

        postItem.setWork(workEdit.getText().toString());

        postItem.setMulti(multis);
        removeDuplicateTags();
        return gson.toJson(postItem);
    }

    /**
     * Callback handed to CoserAdapter through finishListener.
     */
    public interface OnFinishListener {
        public void onFinish();
    }

    /**
     * Assumes row i shows characters.get(i) and writes the row's untrimmed text into that existing
     * model, so the adapter's list keeps the edits.
     */
    final void syncCharacters() {
        for (int i = 0; i < characterList.getChildCount(); i++) {
            View view = characterList.getChildAt(i);
            TextView charaName = (TextView) view.findViewById(R.id.character_mname);
            TextView coserName = (TextView) view.findViewById(R.id.character_rname);
            Character c = characters.get(i);
            c.setCoser(coserName.getText().toString());
            c.setCharacter(charaName.getText().toString());
        }
    }

    /**
     * Receives PostUploader results; runs the post once every current photo has a successful
     * upload.
     */
    private class UploadCallback implements UploadListener {

        @Override
        public void onUploadSuccess(List<Multi> multis) {
            uploading = false;
            // Only entries with a true update status are recorded; failed ones stay missing so the
            // next submit uploads them again.
            for (Multi multi : multis) {
                if (multi.isUpdate_status()) {
                    uploadedMap.put(multi.getLocal_path(), multi);
                }
            }

            // The size check alone isn't enough, because the map may hold entries for photos since
            // removed. Example: 4 map entries, one for a removed photo, with 4 current photos
            // gives 3 matches, which is not 4, so the failure toast is shown.
            if (uploadedMap.size() >= photos.size()) {
                List<Multi> uploaded = new ArrayList<Multi>();
                for (PhotoModel photoItem : photos) {
                    if (uploadedMap.get(photoItem.getOriginalPath()) != null) {
                        uploaded.add(uploadedMap.get(photoItem.getOriginalPath()));
                    }
                }
                if (uploaded.size() == photos.size()) {
                    // Posts only if the user hasn't dismissed the loading dialog in the meantime.
                    if (!isFinishing() && loadingDialog.isShowing()) {
                        requestPost(uploaded);
                    }
                } else {
                    loadingDialog.dismiss();
                    MyToast.show(CosPostActivity.this, getString(R.string.upload_fail));
                }
            } else {
                loadingDialog.dismiss();
                MyToast.show(CosPostActivity.this, getString(R.string.upload_fail));
            }
        }

        @Override
        public void onUploadFailure() {
            // Clears the flag so the next submit can retry; photos already in uploadedMap are
            // kept.
            uploading = false;
            if (!isFinishing()) {
                loadingDialog.dismiss();
                MyToast.show(CosPostActivity.this, getString(R.string.upload_fail));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, and handleBack decides between cancelling work and asking
        // for confirmation.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void handleBack() {
        // During an upload or post, back only cancels the uploader and closes the dialog; the
        // screen stays open.
        if (loadingDialog.isShowing() || isFinishing()) {
            cancelUploads();
            loadingDialog.dismiss();
        } else {
            // Otherwise a confirm dialog warns about unsaved input; its listeners decide whether
            // to leave.
            new ConfirmDialog.Builder(this).setPositiveListener(new PositiveClickListener(CosPostActivity.this))
                    .setNegativeListener(new NegativeClickListener(this))
                    .setContent(getString(R.string.not_save_warn))
                    .setNegativeText(getString(R.string.cancel_post))
                    .setPositiveText(getString(R.string.continue_post)).create().show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones restoreState reads back.
        outState.putSerializable("postitem", postItem);
        outState.putSerializable("plist", (Serializable) photos);
    }

    final void cancelUploads() {
        postUploader.cancel();
    }

    /**
     * Packs the returned ids into a DetailType with timeline type 300.
     */
    DetailType buildDetailType(String rpId, String cpId) {
        DetailType detailType = new DetailType();
        detailType.setRp_id(rpId);
        detailType.setCp_id(cpId);
        detailType.setTimelineType(300);
        return detailType;
    }

    protected void initLoading() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressBar);
        loadingHelper.setRetryListener(new LoadingRetryListener(CosPostActivity.this));
        // The progress view starts hidden; the retry listener is for later loading failures.
        loadingHelper.hideLoading();
    }

    @Override
    protected void initData() {
        String first = getIntent().getStringExtra("valueone");
        String second = getIntent().getStringExtra("valuetwo");
        // Skipped on restore because the saved postItem already carries the tag, and adding it
        // again would duplicate it.
        if (!TextUtils.isEmpty(first) && !restored) {
            postItem.getOptional().getTags().add(first);
        }

        // The work from the intent is applied even on restore and replaces the restored work.
        if (!TextUtils.isEmpty(second)) {
            postItem.setWork(second);
        }
        uploadCallback = new UploadCallback();
        requestQueue = RequestQueueProvider.getQueue(this);
        finishListener = new CosFinishListener(this);
        // Created here because submit and cancelUploads need it and the callback updates this
        // activity's upload state.
        postUploader = new PostUploader(this, uploadCallback, false);
    }

    // keeps the ten most recent tags, newest first, without duplicates
    void saveMemoryTags() {
        Gson gson = new Gson();
        // Stored per user under a key built from the uid, defaulting to an empty JSON array.
        String before = SPHelper.getString(this, "memorytag" + UserManager.getCurrentUser(this).getUid(),
                "costag", "[]");
        Type type = new MemoryTagTypeToken(this).getType();
        LinkedList<String> beforeTags = gson.fromJson(before, type);
        // Current tags go in front, the list is cut to ten, then LinkedHashSet keeps each first
        // occurrence. Example: stored [x, y] and tags [y, z] give [y, z, x, y], saved as [y, z,
        // x]; so fewer than ten may remain.
        beforeTags.addAll(0, postItem.getOptional().getTags());
        while (beforeTags.size() > 10) {
            beforeTags.removeLast();
        }
        String afterTags = gson.toJson(new LinkedHashSet<String>(beforeTags));
        SPHelper.putString(this, "memorytag" + UserManager.getCurrentUser(this).getUid(), "costag", afterTags);
    }

    @Override
    protected void requestInfo() {
        String url = "https://api.postsite.example/api/" + ApiUrls.postInfoPath();
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        HashMap<String, String> hashMap = HttpUtils.toParamMap(params);
        ResponseCallback listener = new ResponseCallback(CosPostActivity.this);
        ErrorCallback errorListener = new ErrorCallback(CosPostActivity.this);
        HttpRequest stringRequest = new HttpRequest(1, url, hashMap, listener, errorListener);
        requestQueue.add(stringRequest);

    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView, false);
        actionBarHelper.setTitle((CharSequence) getString(R.string.post_cos));
        actionBarHelper.setRightText(getString(R.string.post));
        // The home text item acts as the post button; onClick routes its id to submit.
        homeText = (TextView) findViewById(R.id.base_action_bar_home_text_item);
        homeText.setTextColor(getResources().getColorStateList(R.color.white));
        homeText.setOnClickListener(this);
        actionBarHelper.setListener(new ActionBarClickListener(CosPostActivity.this));
    }

    protected void initViews() {
        photoGrid = (NoScrollGridView) findViewById(R.id.group_noscroll);
        typeGroup = (RadioGroup) findViewById(R.id.radio_tongjin);
        workEdit = (AutoCompleteTextView) findViewById(R.id.cos_work);
        addCharacterLayout = (LinearLayout) findViewById(R.id.rl_add_character);
        infoLayout = (RelativeLayout) findViewById(R.id.ll_info_set);
        rightsLayout = (RelativeLayout) findViewById(R.id.ll_rights_set);
        characterList = (NoScrollListView) findViewById(R.id.lv_character);
        worksRadio = (RadioButton) findViewById(R.id.radio_tongren);
        previewRadio = (RadioButton) findViewById(R.id.radio_untongren);
        infoHasWrite = (TextView) findViewById(R.id.info_has_write);
        rightHasWrite = (TextView) findViewById(R.id.right_has_write);
        infoLabel = (ImageView) findViewById(R.id.info_label);
        rightsLabel = (ImageView) findViewById(R.id.rights_label);
        warnLayout = findViewById(R.id.edit_warn);
        worksRadio.setText(getString(R.string.offical_work));
        previewRadio.setText(getString(R.string.prework));
        // The grid adapter shares the photos list, so in-place changes show after
        // notifyDataSetChanged.
        if (!editMode) {
            photoGridAdapter = new PhotoGridAdapter(photos, CosPostActivity.this, new PhotoGridListener(CosPostActivity.this));
            photoGrid.setAdapter(photoGridAdapter);
        }

        WorkResponseListener listener = new WorkResponseListener(CosPostActivity.this);
        // The loading dialog's cancel listener receives this activity through
        // WorkResponseListener.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setCancelListener(listener)
                .setOnCancelListener((DialogInterface.OnCancelListener) null).build();


    }

    protected void initListeners() {
        // The add, info and rights views all go through onClick, which switches on their ids.
        addCharacterLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        rightsLayout.setOnClickListener(this);
        WorkTextCallback callback = new WorkTextCallback(CosPostActivity.this);
        // Text changes in the work field go to the watcher, which reports back through
        // WorkTextCallback.
        WorkTextWatcher watcher = new WorkTextWatcher(CosPostActivity.this, callback);
        workEdit.addTextChangedListener(watcher);
    }

    /**
     * On a successful response, replaces the suggestions with the strings in the "data" array and
     * installs a new adapter built with the current work text.
     */
    void handleSuggestions(String content, boolean showDropDown) {
        if (ResponseChecker.isSuccess(content, this)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray array = jsonObject.getJSONArray("data");
                suggestions.clear();
                for (int i = 0; i < array.length(); i++) {
                    suggestions.add(array.getString(i));
                }
                workSuggestAdapter = new WorkSuggestAdapter(suggestions, this, workEdit.getText()
                        .toString());
                workEdit.setAdapter(workSuggestAdapter);
            } catch (Exception e) {
            }
        }
        // The drop-down is shown whenever asked for, even when the response check fails, so the
        // previous adapter's entries still appear.
        if (showDropDown && !isFinishing()) {
            workEdit.showDropDown();
        }

    }
}

/*
 * Creates a group from a name and intro passed in the intent, an optional work name checked
 * against server suggestions, up to five tags, and photos from the intent. Photos are uploaded
 * first, and their server paths are then sent with the create request. onCreate reads the extras,
 * builds the views, checks any preset work and fetches recommended tags. Tapping the action bar
 * home text calls uploadPhotos, and UploadCallback calls submitGroup once every photo has a server
 * path. The shared flags canPost, uploading and postSubmitted control when posting may start, stop
 * a second upload while one is running, and keep a second create request from being sent while
 * set.
 */
package com.calvito.bcywebview.biz.groupdetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiConfig2;
import com.calvito.bcywebview.api.ApiEndpoints;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.callback.UploadHelper;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.garnomex.commonbiz.tag.FlowView;
import com.calvito.bcywebview.biz.post.upload.PostUploader;
import com.calvito.bcywebview.biz.post.upload.UploadListener;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import com.garnomex.commonbiz.model.Multi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditGroupActivity extends BaseActivity implements View.OnClickListener {

    AutoCompleteTextView workAutoText;

    private EditText tagInput;

    FlowView selectedTagsView;

    private FlowView recommendedTagsView;

    private Button commitButton;

    private ActionBarHelper actionBar;

    private View actionBarView;

    private TextView actionBarHomeText;

    /**
     * Compared in onActivityResult; a match sets result code 999 and finishes the activity.
     */
    private final int resultRequestCode = 55;

    private String groupName;

    private String groupIntro;

    private String workName;

    private LayoutInflater inflater;

    TextView addTagButton;

    /**
     * Filled by handleSuggestionResponse and also used as the whitelist for the work: uploadPhotos
     * sends the typed work only if it appears here exactly.
     */
    private List<String> suggestions = new ArrayList<String>();

    /**
     * Mirrors the chips in selectedTagsView, in the order they were added; onTagAdd caps it at
     * five entries and rejects duplicates.
     */
    List<String> selectedTags = new ArrayList<String>();

    private List<PhotoModel> photos = new ArrayList<PhotoModel>();

    private SuggestionAdapter suggestionAdapter;

    private UploadCallback uploadCallback;

    private PostUploader photoUploader;

    /**
     * Maps a photo's original local path to its server path and keeps its entries after a failed
     * upload, so on the next tap uploadPhotos re-sends only the photos that still have no entry.
     */
    private Map<String, String> uploadedPaths = new HashMap<String, String>();

    /**
     * True while photoUploader is running, so repeated taps do not start a parallel upload; both
     * UploadCallback methods clear it.
     */
    private boolean uploading = false;

    LoadingDialog loadingDialog;

    /**
     * Stays false while a preset work is being checked, so a tap on post does nothing until
     * handleSuggestionResponse sets it.
     */
    private boolean canPost = false;

    /**
     * Set by submitGroup before it sends the create request; while true, later calls to
     * submitGroup return without a request.
     */
    boolean postSubmitted = false;

    private String tagText = "";

    private String initialWork = "";

    RequestQueue requestQueue;

    UploadHelper uploadHelper;

    /**
     * Shared by the add button and every recommended tag; onTagAdd tells the two apart by the
     * clicked view's id.
     */
    View.OnClickListener tagClickListener = new TagClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        // initData must run first, because initViews reads initialWork, tagText and inflater.
        initData();
        initActionBar();
        initViews();
        // The watcher is attached after initViews has set the initial work text, so that text does
        // not pass through the watcher.
        initListeners();
        setupDefaultWork();
        fetchRecommendedTags();

    }

    /**
     * With a preset work, it requests suggestions with post=false, so the response clears the
     * field if the work is not listed and then enables posting. With no preset work, posting is
     * enabled at once.
     */
    protected void setupDefaultWork() {
        if (!TextUtils.isEmpty(initialWork)) {
            loadSuggestions(new Editable.Factory().newEditable(initialWork), false);
        } else {
            canPost = true;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        Intent intent = getIntent();
        photos = (List<PhotoModel>) intent.getSerializableExtra("plist");
        groupName = intent.getStringExtra("name");
        groupIntro = intent.getStringExtra("content");
        requestQueue = RequestQueueProvider.newQueue(this);
        inflater = LayoutInflater.from(this);
        // The preset tag and the preset work are read from the "valuethree" and "valuetwo" extras;
        // setupDefaultWork and initViews consume them.
        tagText = intent.getStringExtra("valuethree");
        initialWork = intent.getStringExtra("valuetwo");
        uploadHelper = new PhotoUploadHelperImpl(this);
        uploadCallback = new UploadCallback();
        photoUploader = new PostUploader(this, uploadCallback, true);
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView, false);
        actionBar.setTitle(getString(R.string.label_topic_add));
        actionBar.setRightText(getString(R.string.post));
        actionBarHomeText = (TextView) findViewById(R.id.base_action_bar_home_text_item);
        actionBarHomeText.setTextColor(getResources().getColorStateList(R.color.white));
    }

    protected void initViews() {
        workAutoText = (AutoCompleteTextView) findViewById(R.id.edit_group_autotv);
        tagInput = (EditText) findViewById(R.id.tag_add_et);
        selectedTagsView = (FlowView) findViewById(R.id.add_tag_lv);
        recommendedTagsView = (FlowView) findViewById(R.id.add_retag_lv);
        commitButton = (Button) findViewById(R.id.edit_group_commit);
        addTagButton = (TextView) findViewById(R.id.tag_group_add);
        DialogConfirmListener dialogListener = new DialogConfirmListener(this);
        // Shown when posting starts; the upload failure paths dismiss it.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setConfirmListener(dialogListener).setCancelListener(
                (DialogInterface.OnCancelListener) null).build();
        workAutoText.setText(initialWork);
        // tagInput is passed as the view. Its id is not tag_group_add, so onTagAdd takes the
        // branch that reads the view's text without the empty check; the isEmpty test here covers
        // that case.
        if (!TextUtils.isEmpty(tagText)) {
            tagInput.setText(tagText);
            onTagAdd(tagInput);
        }
    }

    protected void initListeners() {
        workAutoText.addTextChangedListener(new WorkTextWatcher(this));
        tagInput.setOnEditorActionListener(new TagEditorActionListener(this));
        addTagButton.setOnClickListener(tagClickListener);
        actionBarHomeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.base_action_bar_home_text_item:// needs a work or at least one tag
                // Posting needs either some work text or at least one selected tag; with neither,
                // a toast is shown and nothing is sent.
                if (TextUtils.isEmpty(workAutoText.getText()) && selectedTags.isEmpty()) {
                    MyToast.show(this, getString(R.string.no_work_tags));
                    break;
                }
                // While canPost is false, the tap does nothing and shows no message.
                if (canPost) {
                    loadingDialog.show();
                    uploadPhotos();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the query and the user token through SuggestionTask, which runs in the background. The
     * post flag is passed on to handleSuggestionResponse: true opens the drop-down, false checks
     * the field against the results.
     */
    public void loadSuggestions(Editable editable, boolean post) {
        String url = "https://api.groupsite.example/api/" + ApiEndpoints.getSuggestPath();
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("query", editable.toString()));
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        HashMap<String, String> paramMap = HttpUtils.toParamMap(params);
        SuggestionTask suggestionTask = new SuggestionTask(this, paramMap, post, url);
        suggestionTask.execute(new String[]{url});
    }

    /**
     * Receives upload results from photoUploader, records the photos that uploaded, and submits
     * the group only when every photo in photos has a server path.
     */
    private class UploadCallback implements UploadListener {
        @Override
        public void onUploadSuccess(List<Multi> multis) {
            uploading = false;
            for (Multi multi : multis) {
                if (multi.isUpdate_status()) {
                    uploadedPaths.put(multi.getLocal_path(), multi.getPath());
                }
            }
            // Example: with three photos, if only two succeed, the map holds 2 entries, which is
            // fewer than 3. The dialog is dismissed and a failure toast is shown, and the next tap
            // uploads only the missing photo.
            if (uploadedPaths.size() >= photos.size()) {
                List<String> paths = new ArrayList<String>();
                for (PhotoModel photo : photos) {
                    // The key must match how Multi local paths are stored: the picture's path.
                    String localPathMd5 = photo.getOriginalPath();
                    if (uploadedPaths.get(localPathMd5) != null) {
                        paths.add(uploadedPaths.get(localPathMd5));
                    }
                }
                // Paths are gathered in the order of photos, and the group is submitted only if
                // every photo resolved to a path.
                if (paths.size() == photos.size()) {
                    submitGroup(paths);
                }
            } else {
                loadingDialog.dismiss();
                MyToast.show(EditGroupActivity.this,
                        getString(R.string.upload_fail));
            }
        }

        @Override
        public void onUploadFailure() {
            uploading = false;
            loadingDialog.dismiss();
            MyToast.show(EditGroupActivity.this,
                    getString(R.string.upload_fail));
        }
    }

    /**
     * A JSON error is ignored, but the branch below still runs. An invalid response leaves
     * suggestions as it was, so the check uses the earlier list, which is empty on the first
     * lookup.
     */
    void handleSuggestionResponse(String responseJson, boolean post) {
        if (ResponseChecker.isValid(responseJson, this)) {
            try {
                JSONObject json = new JSONObject(responseJson);
                JSONArray dataList = json.getJSONArray("data");
                suggestions.clear();
                for (int i = 0; i < dataList.length(); i++) {
                    suggestions.add(dataList.getString(i));
                }
                // The adapter is rebuilt with the text currently in the field each time new
                // suggestions arrive.
                suggestionAdapter = new SuggestionAdapter(suggestions, this, workAutoText.getText()
                        .toString());
                workAutoText.setAdapter(suggestionAdapter);
            } catch (Exception e) {
            }
        }
        if (post) {
            // Skips the popup while the activity is finishing.
            if (!isFinishing()) {
                workAutoText.showDropDown();
            }
        } else {
            // Example: preset work "A" with results ["A","B"] keeps "A"; results ["B"] clear the
            // field. In both cases posting is then enabled.
            if (!suggestions.contains(workAutoText.getText().toString())) {
                workAutoText.setText("");
            }
            canPost = true;
        }
    }

    /**
     * A POST with no parameters. The ApiRequest, built with both callbacks, is passed as the
     * HttpRequest's last argument.
     */
    private void fetchRecommendedTags() {
        String url = "https://api.groupsite.example/api/" + ApiEndpoints.getTagSuggest();
        ResponseCallback responseListener = new ResponseCallback(this);
        ErrorCallback errorListener = new ErrorCallback(this);
        ApiRequest requestParams = new ApiRequest(errorListener, responseListener, url,
                this, null);
        HttpRequest request = new HttpRequest(Request.Method.POST, url, null, responseListener,
                requestParams);
        requestQueue.add(request);

    }

    /**
     * The add button reads tagInput and rejects empty text; any other view supplies its own text.
     * A duplicate or a sixth tag shows a toast and leaves the input text in place, and tagInput is
     * cleared only when a tag is added.
     */
    void onTagAdd(View v) {
        String input;
        if (v.getId() == R.id.tag_group_add) {
            input = tagInput.getText().toString();
            if (TextUtils.isEmpty(input)) {
                MyToast
                        .show(this, this.getString(R.string.label_shoudnot_benull));
                return;
            }
        } else {
            TextView tview = (TextView) v;
            input = tview.getText().toString();
        }
        if (selectedTags.contains(input)) {
            MyToast.show(this, getString(R.string.label_mutli_disable));
        } else {
            if (selectedTags.size() < 5) {
                selectedTags.add(input);
                // The selected-tags view is made visible when the first tag is added.
                if (selectedTagsView.getVisibility() == View.GONE) {
                    selectedTagsView.setVisibility(View.VISIBLE);
                }
                View view = inflater.inflate(R.layout.tag_blue_cancel, null);
                TextView singleTag = (TextView) view.findViewById(R.id.single_tag_cancel);
                singleTag.setText(input);
                selectedTagsView.addView(view);
                // Each chip gets a TagRemoveListener, which handles removing that chip.
                view.setOnClickListener(new TagRemoveListener(this));
                tagInput.setText("");
            } else {
                MyToast.show(this, getString(R.string.label_five_limit));
            }
        }
    }

    /**
     * Adds one chip for each string in "data", after the chips already shown; existing chips are
     * not cleared first. The click listener is set on the inner TextView, so onTagAdd receives
     * that TextView and uses its text. On a JSON error, chips added before the error stay in
     * place.
     */
    final void renderRecommendedTags(String response) {
        try {
            JSONObject tagBean = new JSONObject(response);
            JSONArray tagsArray = tagBean.getJSONArray("data");
            for (int i = 0; i < tagsArray.length(); i++) {
                View view = inflater.inflate(R.layout.tag_nomargin_blue, null);
                TextView singleTag = (TextView) view.findViewById(R.id.single_tag);
                singleTag.setText(tagsArray.getString(i));
                singleTag.setOnClickListener(tagClickListener);
                recommendedTagsView.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadPhotos() {
        // workName is reset on each attempt and set only when the typed text is an exact
        // suggestion; otherwise no work is sent.
        workName = null;
        if (!TextUtils.isEmpty(workAutoText.getText())
                && suggestions.contains(workAutoText.getText().toString())) {
            workName = workAutoText.getText().toString();
        }
        if (!photos.isEmpty()) {
            List<PhotoModel> photosToUpload = new ArrayList<PhotoModel>();
            // Photos that already have a server path from an earlier attempt are left out of the
            // upload.
            for (PhotoModel photo : photos) {
                String localPathMd5 = photo.getOriginalPath();
                if (uploadedPaths.get(localPathMd5) == null) {
                    photosToUpload.add(photo);
                }
            }
            // A tap while an upload is running does not start another one.
            if (!uploading) {
                uploading = true;
                String noFilter = "";
                String filterName = "";
                photoUploader.upload(noFilter, filterName, ApiConfig2.getUploadUrl(),
                        photosToUpload);
            }
        } else {
            // With no photos, the group is created at once with an empty path list.
            submitGroup(new ArrayList<String>());
        }
    }

    private void submitGroup(List<String> paths) {
        if (!postSubmitted) {
            postSubmitted = true;
            PostSuccessListener listener = new PostSuccessListener(this);
            PostErrorListener errorListener = new PostErrorListener(this);
            String url = "https://api.groupsite.example/api/" + ApiEndpoints.getCreateGroupUrl();
            List<HttpParam> params = new ArrayList<HttpParam>();
            params.add(new HttpParam("token", UserManager.getCurrentUser(this)
                    .getToken()));
            params.add(new HttpParam("name", groupName));
            params.add(new HttpParam("intro", groupIntro));
            // The work, tag_names and paths parameters are added only when they are non-empty;
            // tags and paths are sent as JSON array strings.
            if (!TextUtils.isEmpty(workName)) {
                params.add(new HttpParam("work", workName));
            }
            if (!selectedTags.isEmpty()) {
                JSONArray jsonArray = new JSONArray(selectedTags);
                params.add(new HttpParam("tag_names", jsonArray.toString()));
            }
            if (!paths.isEmpty()) {
                JSONArray jsonArray = new JSONArray(paths);
                params.add(new HttpParam("paths", jsonArray.toString()));
            }
            HashMap<String, String> paramMap = HttpUtils.toParamMap(params);
            HttpRequest request = new HttpRequest(Request.Method.POST, url, paramMap, listener,
                    errorListener);
            // Each attempt of the create request may take up to 60000 ms, with Volley's default
            // retry count and backoff.
            request.setRetryPolicy(new DefaultRetryPolicy(60000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not checked; any return for request code 55 sets result 999 on
        // this activity and closes it.
        if (requestCode == resultRequestCode) {
            this.setResult(999, new Intent());
            finish();
        }
    }
}

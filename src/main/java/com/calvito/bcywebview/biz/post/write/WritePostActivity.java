/*
 * Hosts the post-writing form: the work name with autocomplete suggestions, a fan-fiction/original
 * choice, a row of selectable covers, and entry points to the rights and more-info screens. The
 * post arrives under "valueone" or, after recreation, from saved state, and it is passed to and
 * received back from both sub-screens via onActivityResult. Submitting validates the form, copies
 * the work name and chosen cover into the post, drops tags that repeat the work or a character,
 * and posts the post as JSON once per submitting flag. Back navigation returns the post with
 * RESULT_CANCELED, and saveMemoryTags keeps a per-user list of recent tags.
 */
package com.calvito.bcywebview.biz.post.write;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.post.adapter.WorkSuggestAdapter;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.PostItem;
import de.greenrobot.daoexample.model.WriteCover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class WritePostActivity extends BaseActivity implements View.OnClickListener,
        ActionBarHelper.ActionBarListener {

    protected ActionBarHelper actionBarHelper;
    private View actionBarView;
    private TextView actionBarHomeText;
    /**
     * Shown only when the post is fan fiction.
     */
    View workInfoLayout;
    private RadioButton tongrenRadio;
    private RadioButton untongrenRadio;
    protected AutoCompleteTextView workEdit;
    private TextView infoHasWrite;
    private ImageView infoLabel;
    protected com.calvito.bcywebview.base.view.dialog.LoadingDialog loadingDialog;
    protected RequestQueue requestQueue;
    private WorkSuggestAdapter workAdapter;
    private XImageLoader imageLoader;
    /**
     * Null until a cover list is assigned to it; validateForm and saveResult check it before
     * indexing.
     */
    protected List<WriteCover> covers;
    private List<String> titles = new ArrayList<String>();
    protected PostItem postItem;
    public static final String TYPE_FANFIC = "fanfic";
    public static final String TYPE_FICTION = "fiction";
    /**
     * Request codes that onActivityResult uses to tell the rights screen result from the info
     * screen result.
     */
    public static final int REQUEST_RIGHTS = 1000;
    public static final int REQUEST_INFO = 1001;
    /**
     * Set when a submit request is queued; while it is true, submitPost does nothing.
     */
    protected boolean submitting = false;
    /**
     * Index into covers of the checked cover; it is used for submit and for the back result.
     */
    protected int selectedCover = 0;
    LinearLayout coversLayout;


    /**
     * The text and radio listeners are attached in initAction, after fillWorkFields and
     * initWorkRadio have set the initial values, so filling the form does not fire those
     * listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_post_layout);
        initArgs();
        // Runs after initArgs, so a post saved by onSaveInstanceState replaces the one from the
        // intent.
        restoreState(savedInstanceState);
        initActionbar();
        initBaseViews();
        initUi();
        fillWorkFields();
        initWorkRadio();
        initAction();
        fetchWorkList();

    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getSerializable("postitem") != null) {
            postItem = (PostItem) savedInstanceState.getSerializable("postitem");
        }
    }


    private void fillWorkFields() {
        // Populate the work field and radio group
        if (!TextUtils.isEmpty(postItem.getWork())) {
            workEdit.setText(postItem.getWork());
        }
        if (!TextUtils.isEmpty(postItem.getType())) {
            if (postItem.getType().equals("fanfic")) {
                tongrenRadio.setChecked(true);
            } else {
                untongrenRadio.setChecked(true);
            }
        }
    }


    /**
     * Any type other than "fiction", including null or empty, becomes fanfic. This overrides the
     * radio state set by fillWorkFields and shows the work section only for fan fiction.
     */
    private void initWorkRadio() {
        workEdit.setText(postItem.getWork());
        if ("fiction".equals(postItem.getType())) {
            untongrenRadio.setChecked(true);
            workInfoLayout.setVisibility(View.GONE);
            postItem.setType(TYPE_FICTION);
        } else {
            tongrenRadio.setChecked(true);
            workInfoLayout.setVisibility(View.VISIBLE);
            postItem.setType(TYPE_FANFIC);
        }
    }


    @Override
    protected void initArgs() {
        imageLoader = XImageLoader.getInstance();
        postItem = (PostItem) getIntent().getSerializableExtra("valueone");
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        postItem.getAuthority().setSave(null);
    }


    @Override
    protected void initActionbar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView, false);
        actionBarHelper.setTitle(getString(R.string.post_write));
        actionBarHelper.setRightText(getString(R.string.post));
        actionBarHomeText = (TextView) findViewById(R.id.base_action_bar_right_text);
        actionBarHomeText.setTextColor(getResources().getColor(R.color.white));
        actionBarHomeText.setOnClickListener(this);
        actionBarHelper.setListener(this);
    }


    @Override
    protected void initUi() {
        workEdit = (AutoCompleteTextView) findViewById(R.id.write_work);
        infoHasWrite = (TextView) findViewById(R.id.info_has_write);
        infoLabel = (ImageView) findViewById(R.id.info_label);

        workInfoLayout = findViewById(R.id.ll_work_info);
        tongrenRadio = (RadioButton) findViewById(R.id.radio_tongren);
        untongrenRadio = (RadioButton) findViewById(R.id.radio_untongren);
        ((TextView) findViewById(R.id.info_text)).setText(getString(R.string.add_title_write));
        coversLayout = (LinearLayout) findViewById(R.id.ll_write_covers);
        DialogCancelListener dialogCancelListener = new DialogCancelListener(this);
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setCancelListener(dialogCancelListener)
                .setOnCancelListener((DialogInterface.OnCancelListener) null).build();
    }


    @Override
    protected void initAction() {
        findViewById(R.id.ll_rights_set).setOnClickListener(this);
        findViewById(R.id.ll_info_set).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.radio_tongjin))
                .setOnCheckedChangeListener(new RadioCheckListener(this));
        // Setup the work text view
        WorkSuggestFetcher workSuggestFetcher = new WorkSuggestFetcher(this);
        WorkTextWatcher workWatcher = new WorkTextWatcher(this, workSuggestFetcher);
        workEdit.addTextChangedListener(workWatcher);
    }


    private void fetchWorkList() {
        String url = "https://api.service.example/api/" + ApiEndpoints2.workListPath();
        List<HttpParam> params = new ArrayList<HttpParam>();
        HttpParam token = new HttpParam("token", UserManager.getCurrentUser(this).getToken());
        params.add(token);
        HashMap<String, String> httpParams = HttpUtils.toParamMap(params);
        WorkListListener listener = new WorkListListener(this);
        WorkListErrorListener errorListener = new WorkListErrorListener(this);
        HttpRequest request = new HttpRequest(Method.POST, url, httpParams, listener, errorListener);
        requestQueue.add(request);
    }


    /**
     * Rebuilds the cover row from covers and marks one cover as checked. With no saved cover, the
     * first is checked. Otherwise the cover whose id equals the post's cover is checked; example:
     * covers [A, B, C] with saved cover B give selectedCover 1. If nothing matches, no cover is
     * marked and selectedCover keeps its earlier value.
     */
    final void renderCovers() {
        if (covers != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            coversLayout.removeAllViews();
            for (int i = 0; i < covers.size(); i++) {
                View layout = inflater.inflate(R.layout.write_cover_item, coversLayout, false);
                // No cover has been chosen yet so choose the first cover
                if (TextUtils.isEmpty(postItem.getCover())) {
                    if (i == 0) {
                        layout.findViewById(R.id.iv_write_cover_checked).setVisibility(View.VISIBLE);
                        selectedCover = 0;
                    }
                } else {
                    if (postItem.getCover().equals(covers.get(i).getCover())) {
                        layout.findViewById(R.id.iv_write_cover_checked).setVisibility(View.VISIBLE);
                        selectedCover = i;
                    }
                }
                ImageView cover = (ImageView) layout.findViewById(R.id.iv_write_cover);
                // The position stored in the tag lets the shared click listener know which cover
                // was tapped.
                cover.setTag(i);
                cover.setOnClickListener(new CoverClickListener(this, cover));
                imageLoader.displayImage(covers.get(i).getPath(), cover);
                coversLayout.addView(layout);
            }
        }
    }


    /**
     * On a successful response, replaces titles with the strings in "data" and installs a fresh
     * suggestion adapter built with the current input.
     */
    final void parseWorkList(String jsonString, boolean showDropDown) {
        try {
            if (ResponseChecker.isSuccess(jsonString, this)) {
                JSONObject jobj = new JSONObject(jsonString);
                JSONArray jarray = jobj.getJSONArray("data");
                titles.clear();
                for (int i = 0; i < jarray.length(); i++) {
                    titles.add(jarray.getString(i));
                }
                workAdapter = new WorkSuggestAdapter(titles, this, workEdit.getText().toString());
                workEdit.setAdapter(workAdapter);
            }
            // Runs even when the response was not a success, in which case it shows the previous
            // adapter. It is skipped for an activity that is finishing so that no popup opens on a
            // closing window.
            if (showDropDown && !isFinishing()) {
                workEdit.showDropDown();
            }

        } catch (Exception e) {
            // Any parse or network-format failure is only logged; the old suggestions remain and
            // no dropdown is shown.
            e.printStackTrace();
        }
    }


    /**
     * Copies the form into the post before a sub-screen is opened; for original fiction the work
     * name is cleared.
     */
    protected void updateWorkFromForm() {
        if (tongrenRadio.isChecked()) {
            postItem.setWork(workEdit.getText().toString().trim());
            postItem.setType(TYPE_FANFIC);
        } else {
            postItem.setWork("");
            postItem.setType(TYPE_FICTION);
        }
    }


    @Override
    public void onClick(View v) {
        // For the submit button, the work name and cover are set before removeDuplicateTags,
        // because that step compares tags against postItem.getWork().
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_rights_set:
                updateWorkFromForm();
                intent.setClass(this, WriteRightsActivity.class);
                intent.putExtra("valueone", postItem);
                startActivityForResult(intent, REQUEST_RIGHTS);
                break;
            case R.id.ll_info_set:
                updateWorkFromForm();
                intent.setClass(this, WriteInfoActivity.class);
                intent.putExtra("valueone", postItem);
                startActivityForResult(intent, REQUEST_INFO);
                break;
            case R.id.base_action_bar_right_text:
                // Upload the post
                Gson gson = new Gson();
                if (validateForm()) {
                    loadingDialog.show();
                    postItem.setWork(workEdit.getText().toString().trim());
                    postItem.setCover(covers.get(selectedCover).getCover());
                    removeDuplicateTags();
                    submitPost(gson.toJson(postItem));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only for fan fiction: removes every tag that equals the work name or any character name.
     * Example: work "X", characters ["A"] and tags ["X", "A", "B"] leave ["B"]. Matches are
     * gathered first and removed afterwards, because removing while iterating the same list would
     * throw.
     */
    private void removeDuplicateTags() {
        if (postItem.getOptional() != null && postItem.getOptional().getTags() != null) {
            List<String> needToRemove = new ArrayList<String>();
            if (tongrenRadio.isChecked()) {
                for (String tag : postItem.getOptional().getTags()) {
                    if (tag.equals(postItem.getWork())) {
                        needToRemove.add(tag);
                        continue;
                    } else {
                        // This expects a non-null character list whenever tags exist;
                        // WriteInfoActivity's result always sets one.
                        for (String role : postItem.getOptional().getCharacter()) {
                            if (tag.equals(role)) {
                                needToRemove.add(tag);
                            }
                        }
                    }
                }
            }
            postItem.getOptional().getTags().removeAll(needToRemove);
        }
    }


    /**
     * A fan fiction with a blank work name fails first. Otherwise the form passes only when covers
     * is loaded and selectedCover is in range; for example, covers still null gives the
     * write_cover_benull toast.
     */
    protected boolean validateForm() {
        boolean isValid = false;
        // A fan fiction needs a work that is not blank
        if (TYPE_FANFIC.equals(postItem.getType())
                && TextUtils.isEmpty(workEdit.getText().toString().trim())) {
            MyToast.show(this, getString(R.string.work_cant_benull));
        } else if (covers != null && selectedCover < covers.size()) {
            // Make sure a cover has been selected
            isValid = true;
        } else {
            MyToast.show(this, getString(R.string.write_cover_benull));
        }
        return isValid;
    }


    /**
     * Sends the token and the JSON post to the submit endpoint; SubmitListener and
     * SubmitErrorListener handle the reply.
     */
    protected void submitPost(String data) {
        if (!submitting) {
            submitting = true;
            String url = "https://api.service.example/api/" + ApiEndpoints2.submitPostPath();
            List<HttpParam> parms = new ArrayList<HttpParam>();
            HttpParam token = new HttpParam("token", UserManager.getCurrentUser(this).getToken());
            parms.add(token);
            HttpParam dataParam = new HttpParam("data", data);
            parms.add(dataParam);
            HashMap<String, String> httpParams = HttpUtils.toParamMap(parms);
            SubmitListener listener = new SubmitListener(this);
            SubmitErrorListener errorListener = new SubmitErrorListener(this);
            HttpRequest request = new HttpRequest(Method.POST, url, httpParams, listener,
                    errorListener);
            // 60000 ms timeout, 0 retries and backoff multiplier 1, so the post is sent once and
            // waits up to a minute, never resending on timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
            requestQueue.add(request);
        }
    }


    /**
     * Prepends this post's tags to the user's stored list, cuts the list to 10 entries from the
     * end, then removes duplicates while keeping the first occurrence. Example: stored [a, b, c]
     * and tags [c, d] give [c, d, a, b, c] and then [c, d, a, b]. Because the cut happens before
     * deduplication, fewer than 10 entries can remain. WriteInfoActivity.loadMemoryTags reads the
     * same key.
     */
    final void saveMemoryTags() {
        Gson gson = new Gson();
        LinkedList<String> userSuggest = gson.fromJson(SPHelper.getString(this, "memorytag"
                        + UserManager.getCurrentUser(this).getUid(), "writetag", "[]"),
                new LinkedListType(this).getType());

        userSuggest.addAll(0, postItem.getOptional().getTags());
        while (userSuggest.size() > 10) {
            userSuggest.removeLast();
        }
        Set<String> noDupliSet = new LinkedHashSet<String>(userSuggest);
        String oldTagsJson = gson.toJson(noDupliSet);
        SPHelper.putString(this, "memorytag" + UserManager.getCurrentUser(this).getUid(), "writetag",
                oldTagsJson);
    }

    /**
     * Both sub-screens return the updated post under "postitem", and the result code is not
     * checked; a null intent keeps the current post.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RIGHTS) {
            if (data != null) {
                postItem = (PostItem) data.getSerializableExtra("postitem");
            }
        } else if (requestCode == REQUEST_INFO) {
            if (data != null) {
                postItem = (PostItem) data.getSerializableExtra("postitem");
                // The info screen's "change" flag chooses the pink or gray icon and whether the
                // "written" label shows.
                if (data.getBooleanExtra("change", false)) {
                    infoLabel.setImageDrawable(getResources().getDrawable(
                            R.drawable.more_info_pink));
                    infoHasWrite.setVisibility(View.VISIBLE);
                } else {
                    infoLabel.setImageDrawable(getResources().getDrawable(
                            R.drawable.more_info_gray));
                    infoHasWrite.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Hands the post back with the raw, untrimmed work text and, when a valid cover is selected,
     * its id and image path.
     */
    private void saveResult() {
        Intent data = new Intent();
        postItem.setWork(workEdit.getText().toString());
        if (covers != null && selectedCover < covers.size()) {
            postItem.setCover(covers.get(selectedCover).getCover());

            postItem.setPath(covers.get(selectedCover).getPath());
        }
        data.putExtra("postitem", postItem);
        setResult(RESULT_CANCELED, data);
    }

    @Override
    public void onBackPressed() {
        saveResult();
        super.onBackPressed();
    }


    // Action bar back: hand the current post back and close
    @Override
    public void onBackClick() {
        saveResult();
        finish();
    }

    @Override
    public void onItemClick(int position) {

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by restoreState when the activity is recreated.
        outState.putSerializable("postitem", postItem);
    }


    /**
     * Builds a DetailType from the two ids, with a fixed timeline type of 306.
     */
    private DetailType createDetailType(String index, String wp_id) {
        DetailType detail = new DetailType();
        detail.setRp_id(index);
        detail.setWp_id(wp_id);
        detail.setTimelineType(306);
        return detail;
    }

}

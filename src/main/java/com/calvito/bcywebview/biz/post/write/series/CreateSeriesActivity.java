/*
 * Collects a new series from a form and posts it as JSON to the create-series endpoint. onCreate
 * restores any saved CreateSeriesItem, fills the work field from the "valueone" extra and starts a
 * POST for cover images. Text typed into the work field is watched by WorkTextWatcher together
 * with a SearchRunnable, and onTagSearchResult turns a JSON string array into the field's
 * autocomplete suggestions. Confirm validates the form, copies title, work and cover into
 * seriesItem, drops the tag equal to the work and submits. The info row instead hands seriesItem
 * to SeriesInfoActivity and takes back its edited copy, while seriesItem itself is saved across
 * recreation under "seriesItem".
 */
package com.calvito.bcywebview.biz.post.write.series;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.ConfirmDialog;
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

import de.greenrobot.daoexample.model.CreateSeriesItem;
import de.greenrobot.daoexample.model.WriteCover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateSeriesActivity extends BaseActivity implements View.OnClickListener,
        ActionBarHelper.ActionBarListener {
    /**
     * Request codes for onActivityResult. REQUEST_SERIES_INFO marks the return from
     * SeriesInfoActivity. REQUEST_FINISH makes this screen pass the child's result code on and
     * close.
     */
    private static final int REQUEST_FINISH = 1002;
    public static final int REQUEST_SERIES_INFO = 1001;

    /**
     * Type values for seriesItem. Only TYPE_FANFIC makes validateInput require a work name.
     */
    protected static final String TYPE_FICTION = "fiction";
    protected static final String TYPE_FANFIC = "fanfic";
    protected AutoCompleteTextView workInput;
    protected EditText titleInput;
    protected RadioButton tongrenRadio, untongrenRadio;
    View workInfoLayout, workLine;
    private TextView infoHasWrite;
    private ImageView infoLabel;
    LinearLayout coverContainer;
    private View actionBarView;
    private TextView actionBarHomeText;
    private String initialWork = "";
    String initialTags = "";

    private boolean submitting = false;
    protected ActionBarHelper actionBar;
    protected CreateSeriesItem seriesItem = new CreateSeriesItem();
    protected List<WriteCover> covers;
    protected RequestQueue requestQueue;
    /**
     * 0-based index into covers. renderCovers checks the first cover by default, which matches
     * this initial 0.
     */
    protected int selectedCover = 0;
    protected LoadingDialog confirmDialog;
    protected boolean pending = false;
    private WorkSuggestAdapter tagAdapter;
    private List<String> suggestions = new ArrayList<String>();
    private XImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_series_layout);
        // restoreState must run before initData: it may swap seriesItem for a restored or new
        // object, and initData then sets the type on whichever object is kept. As a result, a
        // restored item also gets its type reset to fanfic.
        restoreState(savedInstanceState);
        initData();
        initLoadMoreHelper();
        initViews();
        initActionBar();
        bindListeners();
        requestData();
        fetchWriteCovers();


    }

    @Override
    protected void initData() {
        imageLoader = XImageLoader.getInstance();
        seriesItem.setType(TYPE_FANFIC);
        requestQueue = RequestQueueProvider.getQueue(this);
        Intent data = getIntent();
        // getStringExtra returns null for an absent extra, which replaces the empty-string
        // defaults of these fields.
        initialWork = data.getStringExtra("valueone");
        initialTags = data.getStringExtra("tags");
    }

    private void restoreState(Bundle savedInstanceState) {
        // Every path without a saved item gets a fresh CreateSeriesItem, so seriesItem is never
        // null after this method.
        if (null != savedInstanceState) {
            if (savedInstanceState.getSerializable("seriesItem") != null) {
                seriesItem = (CreateSeriesItem) savedInstanceState.getSerializable("seriesItem");
            } else {
                seriesItem = new CreateSeriesItem();
            }

        } else {
            seriesItem = new CreateSeriesItem();
        }
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView, false);
        actionBar.setTitle(getString(R.string.create_series));
        actionBar.setRightText(getString(R.string.mydialog_comfirm));
        // The right-hand action-bar text acts as the confirm button. Its clicks reach onClick as
        // base_action_bar_right_text.
        actionBarHomeText = (TextView) findViewById(R.id.base_action_bar_right_text);
        actionBarHomeText.setTextColor(getResources().getColor(R.color.white));
        actionBarHomeText.setOnClickListener(this);
        actionBar.setListener(this);

    }

    protected void initViews() {
        findViewById(R.id.ll_rights_set).setVisibility(View.GONE);

        tongrenRadio = (RadioButton) findViewById(R.id.radio_tongren);
        untongrenRadio = (RadioButton) findViewById(R.id.radio_untongren);
        workInfoLayout = findViewById(R.id.ll_work_info);
        workLine = findViewById(R.id.work_line);
        workInput = (AutoCompleteTextView) findViewById(R.id.series_work);
        workInput.setText(initialWork);
        titleInput = (EditText) findViewById(R.id.series_title);
        infoHasWrite = (TextView) findViewById(R.id.info_has_write);
        infoLabel = (ImageView) findViewById(R.id.info_label);
        ((TextView) findViewById(R.id.info_text)).setText(getString(R.string.add_title_series));
        coverContainer = (LinearLayout) findViewById(R.id.ll_write_covers);
        // confirmDialog is a LoadingDialog shown while a submission is made. showExitDialog and
        // onActivityResult check whether it is showing and dismiss it.
        SeriesDialogListener dialogListener = new SeriesDialogListener(this);
        confirmDialog = new LoadingDialog.LoadingDialogBuilder(this).setCancelListener(dialogListener)
                .setOnCancelListener((DialogInterface.OnCancelListener) null).build();
    }

    protected void bindListeners() {
        findViewById(R.id.ll_info_set).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.radio_tongjin)).setOnCheckedChangeListener(new CheckedChangeListener(this));


        // One SearchRunnable instance is created and handed to the watcher, so every text change
        // works with that same runnable.
        SearchRunnable tagSearchRunnable = new SearchRunnable(this);


        workInput.addTextChangedListener(new WorkTextWatcher(this, tagSearchRunnable));


    }

    private void fetchWriteCovers() {
        // Sends only the user token. The response is handled by the TagSearchListener and
        // TagSearchErrorListener built with this activity.
        String urlStr = "https://api.host.example/api/" + ApiEndpoints2.seriesCovers();
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        HashMap<String, String> postParams = HttpUtils.toParamMap(params);
        TagSearchListener listener = new TagSearchListener(this);
        TagSearchErrorListener errorListener = new TagSearchErrorListener(this);
        HttpRequest request = new HttpRequest(Request.Method.POST, urlStr, postParams,
                listener, errorListener);
        requestQueue.add(request);
    }

    final void onTagSearchResult(String response, boolean showDropDown) {
        try {
            if (ResponseChecker.isSuccess(response, this)) {
                // The data field must be a JSON array of strings. suggestions is cleared only
                // after that array is read, so a response without it throws first and the old list
                // is kept.
                JSONArray data = new JSONObject(response).getJSONArray("data");
                suggestions.clear();
                for (int i = 0; i < data.length(); i++) {
                    suggestions.add(data.getString(i));
                }
                // A new adapter is built on every result and given the text currently typed in the
                // work field.
                tagAdapter = new WorkSuggestAdapter(suggestions, this, workInput.getText().toString());
                workInput.setAdapter(tagAdapter);

            }
            // The drop-down opens even when the response check fails, in that case still with the
            // previous adapter. isFinishing keeps the popup from being shown on a closing
            // activity. Any exception, such as a malformed body, is swallowed and skips the
            // drop-down.
            if (showDropDown && !isFinishing()) {
                workInput.showDropDown();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.base_action_bar_right_text:
                if (!submitting) {
                    submitting = true;
                    Gson gson = new Gson();
                    boolean valid = validateInput();
                    if (valid) {
                        // Order matters here. saveFormToSeries must fill work before removeWorkTag
                        // compares tags against it, and both must run before seriesItem is
                        // serialized. Invalid input only shows a toast and sends nothing.
                        confirmDialog.show();
                        saveFormToSeries();
                        removeWorkTag();

                        submitSeries(gson.toJson(seriesItem));
                    }
                    submitting = false;
                }
                break;
            case R.id.ll_info_set:
                // The form is copied into seriesItem first, so SeriesInfoActivity receives the
                // current title, work and cover. Its edited item comes back through
                // onActivityResult.
                saveFormToSeries();
                intent.setClass(this, SeriesInfoActivity.class);
                intent.putExtra("valueone", seriesItem);
                startActivityForResult(intent, REQUEST_SERIES_INFO);
                break;
            default:
                break;
        }
    }

    // A tag equal to the work name is not sent along with the series.
    private void removeWorkTag() {
        // Applies only when the fanfic radio is checked. For example, work "X" with tags ["X","Y"]
        // sends ["Y"]. getTags must not be null because it is iterated.
        String workTag = null;
        if (tongrenRadio.isChecked()) {
            for (String tag : seriesItem.getTags()) {
                if (tag.equals(seriesItem.getWork())) {
                    workTag = tag;
                }
            }

            if (!TextUtils.isEmpty(workTag)) {
                seriesItem.getTags().remove(workTag);
            }
        }
    }

    private void saveFormToSeries() {
        // work is written twice. The radio check below replaces this first value, keeping the
        // trimmed typed work for fanfic and storing "" otherwise.
        seriesItem.setTitle(titleInput.getText().toString().trim());
        seriesItem.setWork(workInput.getText().toString().trim());
        // The cover is copied only when covers has loaded and selectedCover is in range. Otherwise
        // seriesItem keeps its previous cover value.
        if (covers != null && selectedCover < covers.size()) {
            seriesItem.setCover(covers.get(selectedCover).getCover());
        }
        if (tongrenRadio.isChecked()) {
            seriesItem.setWork(workInput.getText().toString().trim());
        } else {
            seriesItem.setWork("");
        }
    }

    private void submitSeries(String series) {
        // Posts the token and the series JSON under "data". The outcome goes to
        // SeriesSubmitListener or SeriesSubmitErrorListener.
        String urlStr = "https://api.host.example/api/" + ApiEndpoints2.createSeries();
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        params.add(new HttpParam("data", series));
        HashMap<String, String> postParams = HttpUtils.toParamMap(params);
        SeriesSubmitListener listener = new SeriesSubmitListener(this);
        SeriesSubmitErrorListener errorListener = new SeriesSubmitErrorListener(this);
        HttpRequest request = new HttpRequest(Request.Method.POST, urlStr, postParams,
                listener, errorListener);
        requestQueue.add(request);
    }

    private boolean validateInput() {
        // Checks run in order and only the first failure is toasted: a blank title after trim,
        // then an empty work when the type is fanfic, then no loaded cover at selectedCover. For
        // example, a title of "  " fails the first check whatever the other fields hold.
        boolean result = false;
        String title = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            MyToast.show(this, getString(R.string.title_cant_benull));
        } else if (TYPE_FANFIC.equals(seriesItem.getType()) &&
                TextUtils.isEmpty(workInput.getText().toString().trim())) {
            MyToast.show(this, getString(R.string.work_cant_benull));
        } else if ((covers == null) || (selectedCover >= covers.size())) {
            MyToast.show(this, getString(R.string.write_cover_benull));
        } else {
            result = true;
        }
        return result;
    }

    final void onCoversLoaded() {
        renderCovers();
    }

    private void renderCovers() {
        if (covers != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // The container is rebuilt from scratch on each call, and the first cover is checked
            // by default to match selectedCover 0.
            coverContainer.removeAllViews();
            for (int i = 0; i < covers.size(); i++) {
                View coverView = inflater.inflate(R.layout.write_cover_item, coverContainer, false);
                if (i == 0) {
                    coverView.findViewById(R.id.iv_write_cover_checked).setVisibility(View.VISIBLE);
                }
                ImageView coverIv = (ImageView) coverView.findViewById(R.id.iv_write_cover);
                coverIv.setTag(i);
                coverIv.setOnClickListener(new CoverClickListener(this, coverIv));
                imageLoader.displayImage(covers.get(i).getPath(), coverIv);
                coverContainer.addView(coverView);
            }

            // The stored cover is 1-based; "0" means none was picked yet.
            if (!TextUtils.isEmpty(seriesItem.getCover()) && !seriesItem.getCover().equals("0")) {
                // A saved cover replaces the default mark: all checks are hidden, then the one at
                // cover minus 1 is shown and selectedCover is updated, so "3" selects index 2. The
                // value must parse as an int no larger than the number of covers; otherwise
                // parseInt throws, or getChildAt returns null and findViewById then fails.
                for (int i = 0; i < coverContainer.getChildCount(); i++) {
                    coverContainer.getChildAt(i).findViewById(R.id.iv_write_cover_checked).setVisibility(View.INVISIBLE);
                }
                selectedCover = Integer.parseInt(seriesItem.getCover()) - 1;
                coverContainer
                        .getChildAt(selectedCover)
                        .findViewById(R.id.iv_write_cover_checked)
                        .setVisibility(View.VISIBLE);
            }
        }
    }

    // Keeps the ten most recent tags per user.
    final void saveRecentTags() {
        Gson gson = new Gson();
        String userId = UserManager.getCurrentUser(this).getUid();
        // The list is stored per user as JSON in SPHelper under "memorytag" plus uid, key
        // "writetag", and defaults to an empty list. New tags go in front, the list is cut to ten,
        // and only then are duplicates dropped, keeping the first copy, so fewer than ten can
        // remain. For example, stored [a..j] plus new [c,x] gives [c,x,a,b,c,d,e,f,g,h] after the
        // cut and nine entries after the LinkedHashSet.
        String tagContent = SPHelper.getString(this, "memorytag" + userId, "writetag", "[]");
        LinkedList<String> tagCollection = gson.fromJson(tagContent, new TagListTypeToken(this).getType());
        tagCollection.addAll(0, seriesItem.getTags());
        while (tagCollection.size() > 10) {
            tagCollection.removeLast();
        }
        Set<String> recentUsed = new LinkedHashSet<String>(tagCollection);
        tagContent = gson.toJson(recentUsed);
        SPHelper.putString(this, "memorytag" + userId, "writetag", tagContent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the child's result code straight to this screen's caller, closes the loading
        // dialog if it is up, and finishes.
        if (requestCode == REQUEST_FINISH) {
            setResult(resultCode);
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            finish();
        }

        if (requestCode == REQUEST_SERIES_INFO) {
            // The returned item replaces seriesItem outright, so it overrides the form state
            // copied before launch. data must be present and carry a "seriesItem" extra here.
            CreateSeriesItem i = (CreateSeriesItem) data.getSerializableExtra("seriesItem");


            seriesItem = i;

            // The "change" extra only drives the info row: when true it shows the pink icon and
            // the has-written text, otherwise the gray icon with the text hidden.
            if (data.getBooleanExtra("change", false)) {
                infoLabel.setImageDrawable(getResources().getDrawable(R.drawable.more_info_pink));
                infoHasWrite.setVisibility(View.VISIBLE);
            } else {
                infoLabel.setImageDrawable(getResources().getDrawable(R.drawable.more_info_gray));
                infoHasWrite.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that restoreState reads back.
        outState.putSerializable("seriesItem", seriesItem);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone never closes this screen; it only opens the exit
        // dialog or dismisses the loading dialog.
        showExitDialog();
    }

    private void showExitDialog() {
        // While the loading dialog is up, back only dismisses it instead of asking whether to
        // leave.
        if (!confirmDialog.isShowing()) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            ExitConfirmListener confirm = new ExitConfirmListener(this);
            ExitCancelListener cancel = new ExitCancelListener(this);
            builder.setConfirmListener(confirm)
                    .setCancelListener(cancel)
                    .setMessage(getString(R.string.not_save_warn))
                    .setCancelText(getString(R.string.cancel_post))
                    .setConfirmText(getString(R.string.continue_post))
                    .create()
                    .show();
        } else {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onBackClick() {
        // The action-bar back arrow behaves the same as the system back key.
        showExitDialog();
    }

    @Override
    public void onItemClick(int position) {
    }


}

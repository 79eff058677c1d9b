/*
 * Lets a user edit a group's work and tags. The Team passed in the intent supplies the starting
 * values, tag additions and removals are posted to the server one at a time, and the work text is
 * checked against server autocomplete results. onCreate runs initData, initActionBar, initViews,
 * initListeners and loadWork in that order, because the views read team and tags and loadWork
 * touches the views. Saving stays disabled, with a hint shown in place of the save button, until
 * loadWork either finds no work or the first suggestion lookup returns. The suggestions list is
 * shared between the lookup result and the save check, and returnResult writes work and tags back
 * into the Team for the caller.
 */
package com.calvito.bcywebview.biz.groupdetail.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiConfig;
import com.calvito.bcywebview.api.ApiEndpoints;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.tag.FlowView;
import com.calvito.bcywebview.biz.post.autocomplete.AutoCompleteAdapter;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import com.garnomex.commonbiz.model.TagDetail;
import de.greenrobot.daoexample.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditTagActivity extends BaseActivity implements
View.OnClickListener {

    private ActionBarHelper actionBar;
    private View actionBarView;

    FlowView tagFlowView;
    private LinearLayout container;
    TextView saveButton;
    TextView saveHintView;
    EditText tagInput;
    AutoCompleteTextView workInput;
    private TextView addTagButton;
    Team team;
    /**
     * Filled from the latest autocomplete response. Both the initial lookup and the save path keep
     * work only if its exact text is in this list.
     */
    List<String> suggestions = new ArrayList<String>();
    List<TagDetail> tags;
    String work = "";
    private String groupId;
    RequestQueue requestQueue;
    private AutoCompleteAdapter suggestionAdapter;
    private LayoutInflater inflater;
    /**
     * Read only when a drop-down lookup returns; the list opens only if this is true at that
     * moment.
     */
    boolean pendingDropDown = false;

    boolean deleting = false;
    boolean adding = false;
    /**
     * Stays false until the starting work has been checked or found empty; save clicks are ignored
     * while it is false.
     */
    private boolean canSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        initData();
        initActionBar();
        initViews();
        initListeners();
        loadWork();
    }

    @Override
    protected void loadWork() {
        // A non-empty starting work is looked up without a drop-down so handleSuggestions can
        // confirm it and then enable saving. An empty one needs no check, so saving is enabled at
        // once.
        if (!TextUtils.isEmpty(work)) {
            searchSuggestions(new Editable.Factory()
                .newEditable(work), false);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            saveHintView.setVisibility(View.GONE);
            canSave = true;
        }
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.a(this);
        Intent intent = getIntent();
        // initViews dereferences team and tags without a null check, so this activity expects a
        // Team under this key.
        team = (Team) intent.getSerializableExtra("valueone");
        groupId = intent.getStringExtra("valuetwo");

        inflater = LayoutInflater.from(this);
        if (team != null) {
            tags = team.getTags();
            work = team.getWork();
        }
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView, false);
        actionBar.setTitle(getString(R.string.edittag));
    }

    protected void initViews() {
        saveButton = (TextView) findViewById(R.id.acg_group_save);
        tagFlowView = (FlowView) findViewById(R.id.add_tag_lv);
        saveButton.setVisibility(View.VISIBLE);
        workInput = (AutoCompleteTextView) findViewById(R.id.edit_group_autotv);
        container = (LinearLayout) findViewById(R.id.linearLayout);
        addTagButton = (TextView) findViewById(R.id.tag_group_add);
        tagInput = (EditText) findViewById(R.id.tag_add_et);
        saveHintView = (TextView) findViewById(R.id.acg_group_save_vaild);
        if (!TextUtils.isEmpty(team.getWork())) {
            workInput.setText(team.getWork());
        }
        if (!tags.isEmpty()) {
            tagFlowView.setVisibility(View.VISIBLE);
        } else {
            tagFlowView.setVisibility(View.GONE);
        }
        if (Boolean.valueOf(team.getIsCreator())) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }

        // This overrides the VISIBLE set above, so the save button stays hidden until loadWork or
        // handleSuggestions turns it back on.
        saveButton.setVisibility(View.GONE);
        saveHintView.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_recommend).setVisibility(View.GONE);
    }

    protected void initListeners() {
        // Existing tags are drawn here, after initViews, because addTagView needs inflater and
        // tagFlowView to be set.
        for (TagDetail tagDetail : tags) {
            addTagView(tagDetail);
        }
        workInput.setOnFocusChangeListener(new TagFocusChangeListener(this));

        workInput.addTextChangedListener(new TagTextWatcher(this));

        workInput.setOnItemClickListener(new TagSuggestionClickListener(this));

        tagInput.setOnEditorActionListener(new TagEditorActionListener(this));

        addTagButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    void deleteTag(TagDetail deleteDetail) {
        deleting = true;
        String url = "https://api.app.example/apiv2/group/deleteTag"; // the tree's GroupV2Api.deleteTag
        List<HttpParam> httpParams = new ArrayList<HttpParam>();
        httpParams.add(new HttpParam("token", UserManager
            .b(this).getToken()));
        httpParams.add(new HttpParam("gid", groupId));
        // deleteDetail supplies both tag_name and tag_id, and the same detail is handed to the
        // success listener.
        httpParams.add(new HttpParam("tag_name", deleteDetail
            .getTag_name()));
        httpParams.add(new HttpParam("tag_id", deleteDetail
            .getTag_id()));
        HashMap<String, String> params = HttpUtils.toParamMap(httpParams);
        AddTagSuccessListener listener = new AddTagSuccessListener(
            this, deleteDetail);
        DeleteTagErrorListener errorListener = new DeleteTagErrorListener(
            this);
        HttpRequest request = new HttpRequest(Request.Method.POST, url,
            params, listener, errorListener);
        requestQueue.add(request);
    }

    private void addTag(TagDetail tagDetail) {
        // Posting needs UserManager.e to return true. Otherwise only a toast is shown and adding
        // stays false, so the add button keeps working.
        if (UserManager.e(this)) {
            // This blocks further add clicks in onAddTagClicked until addTagView resets it.
            adding = true;
            String url = "https://api.app.example/apiv2/group/addTag"; // the tree's GroupV2Api.addTag
            List<HttpParam> httpParams = new ArrayList<HttpParam>();
            httpParams.add(new HttpParam("token", UserManager
                .b(this).getToken()));
            httpParams.add(new HttpParam("gid", groupId));
            httpParams.add(new HttpParam("tag_name", tagDetail
                .getTag_name()));
            HashMap<String, String> params = HttpUtils.toParamMap(httpParams);
            DeleteTagSuccessListener listener = new DeleteTagSuccessListener(
                this);
            AddTagErrorListener errorListener = new AddTagErrorListener(
                this);
            HttpRequest request = new HttpRequest(Request.Method.POST, url,
                params, listener, errorListener);
            requestQueue.add(request);
        } else {
            MyToast.show(this, getString(R.string.loginfirst));
        }
    }

    private void saveWork() {
        String url = "https://api.app.example/apiv2/item/group/modify"; // the tree's GroupV2Api.modifyWork
        List<HttpParam> httpParams = new ArrayList<HttpParam>();
        httpParams.add(new HttpParam("token", UserManager
            .b(this).getToken()));
        httpParams.add(new HttpParam("gid", groupId));
        // Sends whatever onClick left in work, which is an empty string when the typed text
        // matched no suggestion.
        httpParams.add(new HttpParam("work", work));
        HashMap<String, String> params = HttpUtils.toParamMap(httpParams);
        SaveWorkSuccessListener listener = new SaveWorkSuccessListener(
            this);
        SaveWorkErrorListener errorListener = new SaveWorkErrorListener(
            this);
        HttpRequest request = new HttpRequest(Request.Method.POST, url,
            params, listener, errorListener);
        requestQueue.add(request);
    }

    final void returnResult() {
        // Stores the last saved work and the current tag list on the Team and returns it with
        // result code 1. The activity is not finished here.
        team.setWork(work);
        team.setTags(tags);
        Intent intent = new Intent();
        intent.putExtra("team", team);
        setResult(1, intent);
    }

    public void searchSuggestions(Editable text, boolean showDropDown) {
        String url = "https://api.app.example/apiv2/search/autoComplete"; // the tree's SearchApi.searchAutoComplete
        List<HttpParam> httpParams = new ArrayList<HttpParam>();
        httpParams.add(new HttpParam("query", text.toString()));
        httpParams.add(new HttpParam("token", UserManager
            .b(this).getToken()));
        HashMap<String, String> params = HttpUtils.toParamMap(httpParams);
        // The lookup runs in TagSearchTask, which is given the params, the URL and the
        // showDropDown flag.
        new TagSearchTask(this, params, showDropDown, url)
        .execute(url);
    }

    void handleSuggestions(String result, boolean showDropDown) {
        // Parsing happens only when ResponseChecker.a returns true. If the JSON has no data array,
        // the exception is swallowed before clear() and the old list stays.
        if (ResponseChecker.a(result, this)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                suggestions.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    suggestions.add(jsonArray.getString(i));
                }
                if (showDropDown) {
                    // The adapter is rebuilt on each drop-down lookup and is given the text
                    // currently typed.
                    suggestionAdapter = new AutoCompleteAdapter(suggestions,
                        this, workInput.getText().toString());
                    workInput.setAdapter(suggestionAdapter);
                }
            } catch (Exception e) {
                ;
            }
        }
        // The drop-down branch never enables saving; only the initial lookup, with showDropDown
        // false, does.
        if (showDropDown) {
            if (pendingDropDown) {
                workInput.showDropDown();
            }
        } else {
            // The initial work is only kept if the server knows it
            if (!suggestions.contains(workInput.getText().toString())) {
                workInput.setText("");
            }
            saveButton.setVisibility(View.VISIBLE);
            saveHintView.setVisibility(View.GONE);
            canSave = true;
        }
    }

    final void addTagView(TagDetail tagDetail) {
        final View tagLayout;
        TextView tagTextView;
        // A tag the user cannot edit gets a plain chip with no click handler. An editable tag gets
        // a cancel chip whose click starts its removal.
        if (!tagDetail.isCan_edit()) {
            tagLayout = inflater.inflate(R.layout.tag_margin_blue, null);
            tagTextView = (TextView) tagLayout.findViewById(R.id.single_tag);
        } else {
            tagLayout = inflater.inflate(R.layout.tag_blue_cancel, null);
            tagTextView = (TextView) tagLayout
                .findViewById(R.id.single_tag_cancel);
            tagLayout.setOnClickListener(new TagRemoveClickListener(this, tagDetail));
        }

        tagTextView.setText(tagDetail.getTag_name());
        // Each chip view carries its tag_id as its view tag.
        tagLayout.setTag(tagDetail.getTag_id());

        tagFlowView.addView(tagLayout);
        // Clears the in-flight flag set by addTag, so another add is allowed once a chip has been
        // drawn.
        adding = false;
    }

    final void updateFlowVisibility() {
        // The flow is shown only while tags holds at least one entry.
        if (tags.isEmpty()) {
            tagFlowView.setVisibility(View.GONE);
        } else {
            tagFlowView.setVisibility(View.VISIBLE);
        }
    }

    final void onAddTagClicked() {
        // Clicks while an add request is pending are ignored without any message.
        if (!adding) {
            TagDetail detail = new TagDetail();
            detail.setTag_name(tagInput.getText().toString());
            // The limit counts chips on screen, not entries in tags. With four chips a fifth add
            // is allowed; with five, the limit toast appears.
            if (tagFlowView.getChildCount() < 5) {
                if (!TextUtils.isEmpty(detail.getTag_name())) {
                    // Reject a tag whose name is already present
                    boolean noDuplicate = true;
                    for (TagDetail tagDetail : tags) {
                        // The comparison is exact and case-sensitive, so "Tag" passes when "tag"
                        // exists; the loop stops at the first match.
                        noDuplicate = !tagDetail.getTag_name().equals(
                            detail.getTag_name());
                        if (!noDuplicate) {
                            break;
                        }
                    }
                    if (noDuplicate) {
                        addTag(detail);
                    } else {
                        MyToast.show(this,
                            getString(R.string.label_mutli_disable));
                    }
                } else {
                    MyToast.show(this,
                        getString(R.string.label_shoudnot_benull));
                }
            } else {
                MyToast.show(this, getString(R.string.label_five_limit));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acg_group_save:
                if (canSave) {
                    // The typed text is saved only if it exactly matches a suggestion. For
                    // example, a free-typed value missing from suggestions is sent as an empty
                    // work.
                    work = workInput.getText().toString();
                    if (!suggestions.contains(work)) {
                        work = "";
                    }
                    saveWork();
                }
                break;
            case R.id.tag_group_add:
                onAddTagClicked();
                break;
            default:
                break;
        }

    }
}

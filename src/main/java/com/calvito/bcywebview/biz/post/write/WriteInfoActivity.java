/*
 * Lets the user edit the optional part of a post passed in under "valueone": a free-text intro, up
 * to five tags and up to ten character names. The layout is built first. Then the click and editor
 * listeners are wired. Then the user's remembered tags are read from preferences, the tag history
 * is requested, and the fields are filled from the post's optional data. Tags are checked against
 * the work name, the character rows on screen and each other before they are added. Leaving the
 * screen by either back path copies the intro and the non-blank character names into the post and
 * returns it with a "change" flag.
 */
package com.calvito.bcywebview.biz.post.write;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.PostApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.listview.NoScrollListView;
import com.calvito.bcywebview.base.view.tag.FlowView;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.PostItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WriteInfoActivity extends BaseActivity implements View.OnClickListener,
        ActionBarHelper.ActionBarListener {
    private RequestQueue requestQueue;
    private EditText introEdit;
    EditText tagEdit;
    FlowView tagArea;
    FlowView reTagsArea;
    private TextView tagGroupAddButton;
    private LinearLayout drawWarnLayout;
    private NoScrollListView characterListView;
    private List<de.greenrobot.daoexample.model.Character> characters =
            new ArrayList<de.greenrobot.daoexample.model.Character>();
    private CharacterAdapter characterAdapter;
    /**
     * Optional block of the post being edited; intro, tags and character names are read from it
     * when the screen opens and written back into it before the result is returned.
     */
    PostItem.Optional optional;
    private PostItem postItem;
    private String optionalJson;
    /**
     * Re-entry guard for addTag, so a button tap and the keyboard action cannot both add the same
     * text at once; every exit path inside the guarded block clears it.
     */
    boolean addingTag = false;
    private boolean showTagMain = true;
    private ConfirmListener confirmListener;
    LinearLayout addCharacterLayout;
    /**
     * Insertion-ordered set of the user's remembered tags, replaced wholesale by loadMemoryTags.
     */
    Set<String> memoryTags = new LinkedHashSet<String>();
    private ActionBarHelper actionBarHelper;
    private View actionBarView;

    /**
     * The call order matters: initArgs must run before initUi because initUi reads the post type,
     * and initAction must run before populateViews because populateViews hands confirmListener to
     * the character adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_info_set);
        initArgs();
        initActionbar();
        initUi();
        initAction();
        loadMemoryTags();
        initData();
        populateViews();
    }


    @Override
    protected void initArgs() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        Gson gson = new Gson();
        // The caller must supply the post under "valueone"; every later step dereferences it.
        postItem = (PostItem) getIntent().getSerializableExtra("valueone");
        // Defaults to true; when false, initUi hides the whole tag section.
        showTagMain = getIntent().getBooleanExtra("valuetwo", true);
        optionalJson = gson.toJson(postItem.getOptional());
        optional = postItem.getOptional();
    }


    private void loadMemoryTags() {
        Gson gson = new Gson();
        // Stored per user id, with the default "[]" giving an empty set when nothing is saved yet;
        // WritePostActivity.saveMemoryTags writes this same key.
        String tag = SPHelper.getString(this, "memorytag" + UserManager.getCurrentUser(this).getUid(),
                "writetag", "[]");
        memoryTags = gson.fromJson(tag, new TagListType(this).getType());
    }


    @Override
    protected void initActionbar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView, false);
        actionBarHelper.setTitle(getString(R.string.add_more_info));
        actionBarHelper.setListener(this);

    }


    @Override
    protected void initUi() {
        introEdit = (EditText) findViewById(R.id.et_intro);
        introEdit.setHint(getString(R.string.write_saysomething));
        tagEdit = (EditText) findViewById(R.id.et_tags);
        tagArea = (FlowView) findViewById(R.id.tag_area);
        reTagsArea = (FlowView) findViewById(R.id.re_tags_area);
        tagGroupAddButton = (TextView) findViewById(R.id.tag_group_add);
        drawWarnLayout = (LinearLayout) findViewById(R.id.draw_warn);
        drawWarnLayout.setVisibility(View.GONE);
        findViewById(R.id.ll_title_intro).setVisibility(View.GONE);
        findViewById(R.id.title_intro_line).setVisibility(View.GONE);
        TextView warn = (TextView) findViewById(R.id.write_warn);
        warn.setVisibility(View.VISIBLE);
        warn.setText(Html.fromHtml(getString(R.string.cp_copy_warn)
                + getString(R.string.pink_cp_copy) + getString(R.string.cp_detail_tag)));
        addCharacterLayout = (LinearLayout) findViewById(R.id.rl_add_character);
        // The character section is shown only for "fanfic" posts, so the type must be non-null
        // here; WritePostActivity sets it before it starts this screen.
        if (postItem.getType().equals("fanfic")) {
            findViewById(R.id.ll_character).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_character).setVisibility(View.GONE);
        }
        characterListView = (NoScrollListView) findViewById(R.id.lv_character);
        if (!showTagMain) {
            findViewById(R.id.tag_main).setVisibility(View.GONE);
        }
    }


    /**
     * Copies the saved intro and tags into their views, then binds the character list to the
     * optional's own list so that edits made through the adapter land in the post.
     */
    private void populateViews() {
        // Populate intro
        if (!TextUtils.isEmpty(optional.getIntro())) {
            introEdit.setText(optional.getIntro());
        }

        if (optional.getTags() != null && !optional.getTags().isEmpty()) {
            tagArea.removeAllViews();
            // Reveals the tag area, which may start hidden, once there is at least one tag to
            // show.
            if (tagArea.getVisibility() == View.GONE) {
                tagArea.setVisibility(View.VISIBLE);
            }
            for (String singleTag : optional.getTags()) {
                addTagView(singleTag);
            }
        }

        // Each branch leaves the character list with at least one entry: null becomes [""] and an
        // empty list gets "" appended, so the user always sees one blank row to type into.
        if (optional.getCharacter() != null) {
            if (!optional.getCharacter().isEmpty()) {
                characterAdapter = new CharacterAdapter(optional.getCharacter(), this,
                        confirmListener);
            } else {
                optional.getCharacter().add("");
                characterAdapter = new CharacterAdapter(optional.getCharacter(), this,
                        confirmListener);
            }
        } else {
            optional.setCharacter(new ArrayList<String>());
            optional.getCharacter().add("");
            characterAdapter = new CharacterAdapter(optional.getCharacter(), this, confirmListener);
        }
        characterListView.setAdapter(characterAdapter);
    }


    @Override
    protected void initAction() {
        tagGroupAddButton.setOnClickListener(this);
        addCharacterLayout.setOnClickListener(this);
        confirmListener = new OnConfirmAction(this);
        tagEdit.setOnEditorActionListener(new TagEditorActionListener(this));
    }


    @Override
    protected void initData() {
        // Posts the user's token to the tag-history endpoint; ResponseListener and ErrorListener
        // receive the reply.
        String url = "https://api.service.example/api/" + PostApi.getTagHistory();
        List<HttpParam> params = new ArrayList<HttpParam>();
        HttpParam token = new HttpParam("token", UserManager.getCurrentUser(this).getToken());
        params.add(token);
        HashMap<String, String> httpParams = HttpUtils.toParamMap(params);
        ResponseListener listener = new ResponseListener(this);
        ErrorListener errorListener = new ErrorListener(this);
        ApiRequest mallUrlJsonArrayRequest = new ApiRequest(errorListener, listener, url, this,
                httpParams);
        HttpRequest request = new HttpRequest(Method.POST, url, httpParams, listener,
                mallUrlJsonArrayRequest);
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_group_add:
                addTag(tagEdit.getText().toString());
                break;
            case R.id.rl_add_character:
                addCharacter();
                break;
        }
    }


    /**
     * Adds a blank character row, up to ten rows in total.
     */
    private void addCharacter() {
        // Typed names live only in the row views until they are copied back, so they are saved
        // first; otherwise the adapter refresh below could redraw rows with their old values.
        saveCharacterNames();
        if (optional.getCharacter() != null) {
            // Example: with 9 entries a tap adds the 10th and hides the add button; with 10
            // entries a tap only shows the over_ten toast.
            if (optional.getCharacter().size() < 10) {
                optional.getCharacter().add("");
                characterAdapter.onItemAdded();
                characterAdapter.notifyDataSetChanged();
                if (optional.getCharacter().size() >= 10) {
                    addCharacterLayout.setVisibility(View.GONE);
                }
            } else {
                MyToast.show(this, getString(R.string.over_ten));
            }
        }
    }


    /**
     * Writes the text of visible row i into list entry i. This relies on the rows and the list
     * entries lining up one to one.
     */
    final void saveCharacterNames() {
        for (int i = 0; i < characterListView.getChildCount(); i++) {
            View childView = characterListView.getChildAt(i);
            TextView characterName = (TextView) childView.findViewById(R.id.character_mname);
            if (optional.getCharacter() != null) {
                optional.getCharacter().set(i, characterName.getText().toString());
            }
        }
    }


    /**
     * Adds one tag after the checks run in order: the five-tag limit, then the re-entry guard,
     * then empty text, then equality with the work name, then equality with any character row,
     * then duplicates. The first check that fails shows its toast and adds nothing. The optional's
     * tag list must be non-null here.
     */
    final void addTag(final String rawTag) {
        // Example: with five tags already present, the label_five_limit toast is shown and the
        // guard is never taken.
        if (optional.getTags().size() < 5) {
            if (!addingTag) {
                addingTag = true;
                if (!TextUtils.isEmpty(rawTag)) {
                    if (rawTag.equals(postItem.getWork())) {
                        MyToast.show(this, getString(R.string.tag_work_cannot_repeat));
                        addingTag = false;
                        return;
                    } else {
                        // Compares against the names currently shown in the rows, so a name the
                        // user has typed but not yet saved still blocks an identical tag.
                        for (int i = 0; i < characterListView.getChildCount(); i++) {
                            View childView = characterListView.getChildAt(i);
                            TextView characterName = (TextView) childView
                                    .findViewById(R.id.character_mname);
                            if (rawTag.equals(characterName.getText().toString())) {
                                MyToast.show(this, getString(R.string.tag_role_cannot_repeat));
                                addingTag = false;
                                return;
                            }
                        }
                    }
                    // The tag area is revealed before the duplicate check, so a rejected duplicate
                    // still leaves it visible.
                    if (tagArea.getVisibility() == View.GONE) {
                        tagArea.setVisibility(View.VISIBLE);
                    }
                    // Matching is exact and case-sensitive, so "Tag" and "tag" may both be added.
                    for (int i = 0; i < optional.getTags().size(); i++) {
                        if (optional.getTags().get(i).equals(rawTag)) {
                            MyToast.show(this, getString(R.string.tag_not_equal));
                            addingTag = false;
                            return;
                        }
                    }

                    // The chip view, the stored list and the cleared input stay in step only
                    // because all three happen together here.
                    addTagView(rawTag);
                    optional.getTags().add(rawTag);
                    tagEdit.setText("");
                } else {
                    MyToast.show(this, getString(R.string.tag_not_null));
                }
                addingTag = false;
            }
        } else {
            MyToast.show(this, getString(R.string.label_five_limit));
        }
    }


    /**
     * Each chip's click listener receives both the chip view and its text, so a tap can act on
     * that exact tag.
     */
    private void addTagView(final String rawTag) {
        final View newTag = View.inflate(this, R.layout.tag_blue_cancel, null);
        ((TextView) newTag.findViewById(R.id.single_tag_cancel)).setText(rawTag);
        newTag.setOnClickListener(new TagCancelClickListener(this, newTag, rawTag));
        tagArea.addView(newTag);
    }


    @Override
    public void onBackPressed() {
        saveResult();
        super.onBackPressed();
    }

    /**
     * Builds the result for WritePostActivity from the current views.
     */
    private void saveResult() {
        if (introEdit.getText() != null) {
            optional.setIntro(introEdit.getText().toString());
        }
        // Only non-blank row texts are kept, so the placeholder "" row is dropped. Example: rows
        // ["A", "", "B"] give ["A", "B"].
        List<String> characters = new ArrayList<String>();
        for (int i = 0; i < characterListView.getChildCount(); i++) {
            View childView = characterListView.getChildAt(i);
            TextView characterName = (TextView) childView.findViewById(R.id.character_mname);
            String name = characterName.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                characters.add(name);
            }
        }
        optional.setCharacter(characters);
        postItem.setOptional(optional);
        Intent data = new Intent();
        // "change" is false only when the intro, the character list and the tag list are all
        // empty; WritePostActivity uses it to switch the more-info icon between pink and gray.
        if (TextUtils.isEmpty(introEdit.getText())
                && (optional.getCharacter() == null || optional.getCharacter().isEmpty())
                && (optional.getTags() == null || optional.getTags().isEmpty())) {
            data.putExtra("change", false);
        } else {
            data.putExtra("change", true);
        }
        data.putExtra("postitem", postItem);
        // The result code 1001 is the same number as WritePostActivity.REQUEST_INFO, although the
        // caller does not check the result code.
        setResult(1001, data);
    }

    // Action bar back: hand the edited info back and close
    @Override
    public void onBackClick() {
        saveResult();
        finish();
    }


    @Override
    public void onItemClick(int position) {

    }

    /**
     * Callback that populateViews hands to the character adapter; its implementation is the
     * OnConfirmAction created in initAction.
     */
    public interface ConfirmListener {
        void onConfirm();


    }

}

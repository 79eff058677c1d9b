/*
 * Lets the user fill in a post's optional title, intro and up to five tags, then hands the updated
 * post back to the caller. onCreate runs a fixed order: read the PostItem and its Optional from
 * the intent, build the action bar, views and listeners, load the user's remembered tags from
 * shared preferences, request tag history from the server, and finally copy existing values into
 * the form. Tags live in the optional's tag list and are shown as removable views in tagArea;
 * addTag updates both, while removeTag updates only the list. On back, saveResult writes the
 * fields into the optional and sets a result carrying the post and a change flag.
 */
package com.calvito.bcywebview.biz.post.cos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.PostApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.base.view.tag.FlowView;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.Character;
import de.greenrobot.daoexample.model.PostItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CosInfoActivity extends BaseActivity implements View.OnClickListener {

    private RequestQueue requestQueue;
    private PostItem postItem;
    private String optionalJson;
    /**
     * Edited in place by the tag methods and saveResult, which sets it back on postItem.
     */
    private PostItem.Optional optional;
    private ActionBarHelper actionBarHelper;
    private View actionBarView;
    private EditText titleEdit, introEdit;
    TextView titleNums, introNums;
    EditText tagsEdit;
    FlowView tagArea, reTagsArea;
    private TextView tagGroupAdd;
    private LinearLayout warnLayout;
    /**
     * Re-entry guard for addTag and removeTag; every path in addTag that sets it also clears it
     * before returning.
     */
    private boolean adding = false;
    /**
     * From the "valuetwo" extra, defaulting to true; false hides the tag_main section in
     * initViews.
     */
    private boolean showTagMain = true;
    /**
     * Insertion-ordered so remembered tags keep their saved order; loadMemoryTags replaces the
     * whole set.
     */
    Set<String> memoryTags = new LinkedHashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.post_info_set);
        initData();
        initActionBar();
        initViews();
        initListeners();
        loadMemoryTags();
        requestInfo();
        fillForm();
    }

    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        Gson gson = new Gson();
        postItem = (PostItem) this.getIntent().getSerializableExtra("valueone");
        showTagMain = this.getIntent().getBooleanExtra("valuetwo", true);
        optionalJson = gson.toJson(postItem.getOptional());
        optional = postItem.getOptional();
    }

    private void loadMemoryTags() {
        Gson gson = new Gson();
        // The stored value is scoped by the current user's uid and defaults to an empty JSON
        // array, so a first run yields an empty set; TagSetTypeToken supplies the generic type
        // Gson needs.
        String json = SPHelper.getString(this, "memorytag"
                + UserManager.getCurrentUser(this).getUid(), "costag", "[]");
        memoryTags = gson.fromJson(json, new TagSetTypeToken(this).getType());
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView, false);
        actionBarHelper.setTitle(getString(R.string.add_more_info));
        actionBarHelper.setListener(new ActionBarClickListener(this));
    }

    protected void initViews() {
        titleEdit = (EditText) findViewById(R.id.et_title);
        introEdit = (EditText) findViewById(R.id.et_intro);
        tagsEdit = (EditText) findViewById(R.id.et_tags);
        tagArea = (FlowView) findViewById(R.id.tag_area);
        reTagsArea = (FlowView) findViewById(R.id.re_tags_area);
        tagGroupAdd = (TextView) findViewById(R.id.tag_group_add);
        warnLayout = (LinearLayout) findViewById(R.id.draw_warn);
        titleNums = (TextView) findViewById(R.id.title_nums);
        introNums = (TextView) findViewById(R.id.intro_nums);

        warnLayout.setVisibility(View.GONE);
        titleEdit.setHint(getString(R.string.cos_title));

        View rlAddCharacter = findViewById(R.id.rl_add_character);
        (((View) rlAddCharacter.getParent())).setVisibility(View.GONE);
        reTagsArea.removeAllViews();
        if (!showTagMain) {
            findViewById(R.id.tag_main).setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestInfo() {
        String url = "https://api.service.example/api/" + PostApi.getTagHistory();
        List<HttpParam> paramList = new ArrayList<HttpParam>();
        paramList.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        HashMap<String, String> params = HttpUtils.toParamMap(paramList);
        InfoResponseListener responseListener = new InfoResponseListener(this);
        InfoErrorListener errorListener = new InfoErrorListener(this);
        // The error side is handled by ApiRequest, which wraps both listeners
        HttpRequest request =
                new HttpRequest(Request.Method.POST, url, params, responseListener, new ApiRequest(errorListener, responseListener, url, this, params));
        requestQueue.add(request);
    }

    /**
     * Empty title or intro leaves the field untouched so its hint stays visible. Tag views are
     * cleared before being rebuilt, so existing tags are not shown twice.
     */
    private void fillForm() {
        if (!TextUtils.isEmpty(optional.getContent())) {
            introEdit.setText(optional.getContent());
        }
        if (!TextUtils.isEmpty(optional.getTitle())) {
            titleEdit.setText(optional.getTitle());
        }

        if (!(optional.getTags() == null || optional.getTags().isEmpty())) {
            tagArea.removeAllViews();
            if (tagArea.getVisibility() == View.GONE) {
                tagArea.setVisibility(View.VISIBLE);
            }

            for (String tag : optional.getTags()) {
                addTagView(tag);
            }

        }

    }

    protected void initListeners() {
        tagGroupAdd.setOnClickListener(this);
        titleEdit.addTextChangedListener(new TitleWatcher(this));
        introEdit.addTextChangedListener(new IntroWatcher(this));
        tagsEdit.setOnEditorActionListener(new TagEditorActionListener(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_group_add:
                addTag(tagsEdit.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: the five-tag limit, the re-entry guard, an empty input, a match with
     * the post's work, a match with any character name, then a duplicate tag. Only input that
     * passes all of them is shown, appended and cleared from the field. For example, with five
     * tags any input just shows label_five_limit; the comparisons are exact, so "Cos" and "cos"
     * both pass the duplicate check.
     */
    final void addTag(String content) {
        if (optional.getTags().size() < 5) {
            if (!adding) {
                adding = true;
                if (!TextUtils.isEmpty(content)) {
                    if (!(content.equals(postItem.getWork()))) {
                        for (Character character : postItem.getCharacter()) {
                            if (content.equals(character.getCharacter())) {
                                MyToast.show(this,
                                        getString(R.string.tag_role_cannot_repeat));
                                adding = false;
                                return;
                            }
                        }

                        // Revealed before the duplicate check, so a rejected duplicate still
                        // leaves the area visible.
                        if (tagArea.getVisibility() == View.GONE) {
                            tagArea.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < optional.getTags().size(); i++) {
                            if (optional.getTags().get(i).equals(content)) {
                                MyToast.show(this, getString(R.string.tag_not_equal));
                                adding = false;
                                return;
                            }
                        }
                        // The view and the list entry are appended together, so both keep the same
                        // order.
                        addTagView(content);
                        optional.getTags().add(content);

                        tagsEdit.setText("");

                    } else {
                        MyToast.show(this, getString(R.string.tag_work_cannot_repeat));
                        adding = false;
                        return;
                    }

                } else {
                    MyToast.show(this, getString(R.string.tag_not_null));
                }
                adding = false;
                return;
            }
        } else {
            MyToast.show(this, getString(R.string.label_five_limit));
        }
    }

    /**
     * Inflates a removable tag chip. Its click listener receives both the view and the text so it
     * can remove the chip and the tag.
     */
    private void addTagView(String tag) {
        View cancelTag = View.inflate(this, R.layout.tag_blue_cancel, null);
        TextView text = (TextView) cancelTag.findViewById(R.id.single_tag_cancel);
        text.setText(tag);
        cancelTag.setOnClickListener(new TagCancelClickListener(this, cancelTag, tag));
        tagArea.addView(cancelTag);
    }

    /**
     * Removes only the matching list entry and is skipped while an add is running; taking the chip
     * off tagArea is left to the caller.
     */
    final void removeTag(String content) {
        if (!adding) {
            adding = true;
            optional.getTags().remove(content);
            adding = false;
        }
    }


    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        saveResult();
        super.onBackPressed();

    }

    /**
     * "change" is false only when the title and intro are empty and there are no tags; one tag
     * with blank text fields gives true. The result code is always 1001, whichever request code
     * started this screen.
     */
    final void saveResult() {
        if (titleEdit.getText() != null) {
            optional.setTitle(titleEdit.getText().toString());
        }

        if (introEdit.getText() != null) {
            optional.setContent(introEdit.getText().toString());
        }
        postItem.setOptional(optional);
        Intent intent = new Intent();
        if (TextUtils.isEmpty(titleEdit.getText()) && TextUtils.isEmpty(introEdit.getText())
                && (optional.getTags() == null || optional.getTags().isEmpty())) {
            intent.putExtra("change", false);
        } else {
            intent.putExtra("change", true);
        }
        intent.putExtra("postitem", postItem);
        setResult(1001, intent);

    }

    /**
     * Uses titleEdit's window token to close the keyboard, and does nothing if the input manager
     * is missing or inactive.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(titleEdit.getApplicationWindowToken(), 0);
        }
    }

}

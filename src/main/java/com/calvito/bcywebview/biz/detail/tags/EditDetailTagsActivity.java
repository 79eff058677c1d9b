/*
 * Lets the user edit the tag list of one item: the existing tags, the item ids, the work name and
 * the character names all arrive as intent extras. sourceType (300, 301, 302 or 306) picks the
 * preference key for recent tags, the tag limit and its message, the add and delete endpoints, and
 * whether the item is sent as ud_id or rp_id. Each tag appears as a tappable chip in a FlowView. A
 * typed tag is validated in submitTag and then posted by addTag; chip clicks lead to deleteTag
 * through a listener. Recently used tags are read from and written to shared preferences per user,
 * and pressing back returns the current tags list to the caller.
 */
package com.calvito.bcywebview.biz.detail.tags;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.config.ApiConfig2;
import com.calvito.bcywebview.api.ApiEndpoints2;
import com.calvito.bcywebview.api.ApiUrls;
import com.calvito.bcywebview.api.StatisticsUrls;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.commonbiz.tag.FlowView;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.TagDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class EditDetailTagsActivity extends BaseActivity {
    private int sourceType;
    private String tagKey;
    private String udId;
    private String work;
    private List<String> characters;
    /**
     * The default of 5 is overwritten by configureByType for the four known types; for any other
     * type it stays 5 and limitMessage stays empty.
     */
    private int tagLimit = 5;
    private String limitMessage = "";
    /**
     * Recently used tag names, newest first, loaded from preferences in loadMemoryTags and updated
     * by saveMemoryTag.
     */
    private LinkedList<String> memoryTags;
    private String rpId;
    private RequestQueue requestQueue;
    private ActionBarHelper actionBar;
    private View actionBarView;
    private LinearLayout linearLayout;
    private RelativeLayout recommendLayout;
    FlowView tagFlowView;
    EditText tagAddEdit;
    private TextView addTagButton;
    /**
     * Replaced in initData by the "tags" extra; this is the list rendered as chips and returned to
     * the caller in onBackPressed.
     */
    List<TagDetail> tags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        // initData must run first, because initViews iterates tags and later requests depend on
        // sourceType and the ids read there.
        initData();
        initActionBar();
        initViews();
        initListeners();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        tags = (List<TagDetail>) getIntent().getSerializableExtra("tags");
        sourceType = getIntent().getIntExtra("type", 0);
        rpId = getIntent().getStringExtra("id");
        udId = getIntent().getStringExtra("ud_id");
        work = getIntent().getStringExtra("work");
        characters = getIntent().getStringArrayListExtra("character");
        // configureByType must run before loadMemoryTags because the preference lookup uses
        // tagKey.
        configureByType();
        loadMemoryTags();
    }

    private void configureByType() {
        // For example, type 302 gives key "dailytag" with a limit of 3 and sends ud_id; the other
        // three types allow 5 tags and send rp_id.
        switch (sourceType) {
            case 300:
                tagKey = "costag";
                tagLimit = 5;
                limitMessage = getString(R.string.label_five_limit);
                break;
            case 301:
                tagKey = "illusttag";
                tagLimit = 5;
                limitMessage = getString(R.string.label_five_limit);
                break;
            case 302:
                tagKey = "dailytag";
                tagLimit = 3;
                limitMessage = getString(R.string.label_three_limit);
                break;
            case 306:
                tagKey = "writetag";
                tagLimit = 5;
                limitMessage = getString(R.string.label_five_limit);
        }
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView, false);
        actionBar.setTitle(getString(R.string.edittag));
        actionBar.setListener(new ActionBarListener(this));
    }

    protected void initViews() {
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        recommendLayout = (RelativeLayout) findViewById(R.id.rl_recommend);
        tagFlowView = (FlowView) findViewById(R.id.add_tag_lv);
        tagAddEdit = (EditText) findViewById(R.id.tag_add_et);
        addTagButton = (TextView) findViewById(R.id.tag_group_add);
        linearLayout.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        // Clears any existing children so that each tag in the list is added as a chip exactly
        // once.
        tagFlowView.removeAllViews();
        if (!tags.isEmpty()) {
            tagFlowView.setVisibility(View.VISIBLE);
            for (TagDetail t : tags) {
                addTagView(t);
            }
        }

    }

    protected void initListeners() {
        addTagButton.setOnClickListener(new AddTagClickListener(this));
        tagAddEdit.setOnEditorActionListener(new EditorActionListener(this));
    }

    /**
     * Validates the entered tag (duplicates, limit, work and character names) and requests adding it.
     */
    final void submitTag() {
        // Trimming makes " cos " and "cos" count as the same name in the duplicate, work and
        // character checks.
        String text = tagAddEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        int index = 0;
        // Linear scan that stops at the first tag with the same name; with tags [a, b] and text
        // "b" it stops at index 1, which is below the size 2, so the duplicate toast is shown.
        while ((index < tags.size()) && (!text.equals(tags.get(index).getTag_name()))) {
            index++;
        }
        if (index < tags.size()) {
            MyToast.show(EditDetailTagsActivity.this, getString(R.string.label_mutli_disable));
            return;
        }

        // Runs after the duplicate check; for type 302, with three tags already present, a fourth
        // new name is rejected with the three-tag message.
        if (tags.size() >= tagLimit) { //最多添加tagLimit个标签。
            MyToast.show(EditDetailTagsActivity.this, limitMessage);
            return;
        }

        if (text.equals(work)) {
            MyToast.show(this, getString(R.string.tag_work_cannot_repeat));
            return;
        }

        // The names come from the "character" extra; an exact match with any of them blocks the
        // tag.
        for (String character : characters) {
            if (text.equals(character)) {
                MyToast.show(this, getString(R.string.tag_role_cannot_repeat));
                return;
            }
        }

        // submitTag itself never changes tags or the chips; it only sends the request with the
        // response listeners built in addTag.
        addTag(text);
    }

    void addTagView(final TagDetail tag) {
        // The flow view can be GONE when the list started out empty, so the first added chip makes
        // it visible.
        if (tagFlowView.getVisibility() == View.GONE) {
            tagFlowView.setVisibility(View.VISIBLE);
        }
        View v = View.inflate(this, R.layout.tag_blue_cancel, null);
        TextView tv = (TextView) v.findViewById(R.id.single_tag_cancel);
        tv.setText(tag.getTag_name());
        // The click listener is given this chip's TagDetail, so a tap acts on that specific tag.
        v.setOnClickListener(new TagDeleteClickListener(this, tag));
        tagFlowView.addView(v);
    }


    void deleteTag(final TagDetail tag) {

        String url = "";

        List<HttpParam> params = new ArrayList<>();
        // Chooses the endpoint and the item id parameter by type; unknown types return before any
        // request is built.
        switch (sourceType) {
            case 300:
                url = "https://api.service.example/api/" + ApiUrls.deleteTag();
                params.add(new HttpParam("rp_id", rpId));
                break;
            case 301:
                url = "https://api.service.example/api/" + StatisticsUrls.deleteTag();
                params.add(new HttpParam("rp_id", rpId));
                break;
            case 302:
                url = "https://api.service.example/api/" + ApiConfig2.deleteTag();
                params.add(new HttpParam("ud_id", udId));
                break;
            case 306:
                url = "https://api.service.example/api/" + ApiEndpoints2.deleteTag();
                params.add(new HttpParam("rp_id", rpId));
                break;
            default:
                return;
        }

        //do request
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        params.add(new HttpParam("tag_id", tag.getTag_id()));
        params.add(new HttpParam("tag_name", tag.getTag_name()));

        HashMap<String, String> paramsMap = HttpUtils.toParamMap(params);
        // The response listener receives the tag so the handler knows which entry the reply refers
        // to.
        DeleteTagResponseListener listener = new DeleteTagResponseListener(this, tag);
        DeleteTagErrorListener errorListener = new DeleteTagErrorListener(this);
        HttpRequest req = new HttpRequest(Request.Method.POST, url, paramsMap, listener, errorListener);
        requestQueue.add(req);
    }

    private void addTag(String tag) {
        String url = "";
        // An empty name returns before any URL or parameters are built.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        List<HttpParam> params = new ArrayList<>();
        switch (sourceType) {
            case 300:
                url = "https://api.service.example/api/" + ApiUrls.addTag();
                params.add(new HttpParam("rp_id", rpId));
                break;
            case 301:
                url = "https://api.service.example/api/" + StatisticsUrls.addTag();
                params.add(new HttpParam("rp_id", rpId));
                break;
            case 302:
                url = "https://api.service.example/api/" + ApiConfig2.addTag();
                params.add(new HttpParam("ud_id", udId));
                break;
            case 306:
                url = "https://api.service.example/api/" + ApiEndpoints2.addTag();
                params.add(new HttpParam("rp_id", rpId));
                break;
            default:
                return;
        }

        //do request
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        // Only the name is sent; unlike deleteTag there is no tag_id.
        params.add(new HttpParam("tag_name", tag));

        HashMap<String, String> paramsMap = HttpUtils.toParamMap(params);
        AddTagResponseListener listener = new AddTagResponseListener(this);
        AddTagErrorListener errorListener = new AddTagErrorListener(this);
        HttpRequest req = new HttpRequest(Request.Method.POST, url, paramsMap, listener, errorListener);
        requestQueue.add(req);

    }

    private void loadMemoryTags() {
        Gson gson = new Gson();
        // Stored under "memorytag" plus the current user's uid, keyed by tagKey; the default "[]"
        // deserializes to an empty list when nothing has been saved yet.
        String mem = SPHelper.getString(EditDetailTagsActivity.this, "memorytag" + UserManager.getCurrentUser(this).getUid(), tagKey, "[]");

        memoryTags = gson.fromJson(mem, new MemoryTagTypeToken(this).getType());
    }

    // Keeps the ten most recent tags, newest first; duplicates are dropped when saving.
    final void saveMemoryTag(String mem) {
        Gson g = new Gson();
        // Removing the name before addFirst moves an existing entry to the front: saving "b" into
        // [a, b, c] gives [b, a, c].
        memoryTags.remove(mem);
        memoryTags.addFirst(mem);
        // After the insert, an eleventh entry pushes out the oldest, so at most 10 names are
        // stored.
        if (memoryTags.size() > 10) {
            memoryTags.removeLast();
        }
        LinkedHashSet<String> tmp = new LinkedHashSet<>(memoryTags);
        String res = g.toJson(tmp);
        SPHelper.putString(EditDetailTagsActivity.this, "memorytag" + UserManager.getCurrentUser(this).getUid(), tagKey, res);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard only when an input method manager exists and is active.
        if (imm != null && imm.isActive())  //隐藏输入法
        {
            imm.hideSoftInputFromWindow(tagAddEdit.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Hands back the current list under "tags" with result code 1000 before the activity
        // finishes.
        intent.putExtra("tags", (Serializable) tags);
        setResult(1000, intent);
        super.onBackPressed();
    }

}

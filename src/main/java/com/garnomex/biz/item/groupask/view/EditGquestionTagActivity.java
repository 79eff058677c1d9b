/*
 * Screen for editing a group's tags: it shows the existing tags in a flow layout that ends with an
 * add button, sends a typed tag to the server, and deletes an editable tag when it is tapped.
 * onCreate reads the team and group id from the intent, binds the views, builds one view per tag,
 * then wires the listeners. Each add or delete goes through a network call, and its callback
 * updates both the flow view and the tags list. The two share order, which deletion relies on.
 * Leaving by either back path sets the team as the activity result.
 */
package com.garnomex.biz.item.groupask.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.calvito.bcywebview.biz.post.autocomplete.OnSuggestionListener;
import com.calvito.bcywebview.utils.http.StatusCodeUtils;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.commonbiz.tag.FlowView;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditGquestionTagActivity extends BaseActivity implements OnClickListener {
    /**
     * Passed to every PatchProxy.proxy check; when that check reports isSupported the method
     * returns without running its own body, so each body below runs only on the unsupported path.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private View actionBarView;
    private ActionBar actionBar;

    private String tagInput = "";
    private List<String> realNames = new ArrayList<>();

    private View addTagsButton;
    private EditText tagEditText;
    private FlowView tagFlowView;

    /**
     * Input row for typing a new tag; the add button in the flow view shows it, and tapping the
     * row hides it again.
     */
    private View tagAddInput;

    /**
     * Tags of the group, taken from the team and kept index-aligned with the flow view's children
     * (tag i is child i, the add button is last), so a deletion can remove from both at the same
     * position.
     */
    private List<TagDetail> tags;
    private Team team;
    /**
     * Set while a delete request is in flight; tag clicks are ignored until its callback clears
     * it, so only one deletion runs at a time.
     */
    private boolean isDeleting = false;
    /**
     * Set while an add request is in flight, and submitNewTag returns early while it is true; both
     * add callbacks clear it, and so does addTagView.
     */
    private boolean isAdding = false;
    /**
     * Group id sent as gid with every add and delete request.
     */
    private String groupId;
    private LayoutInflater inflater;

    /**
     * The init steps run in this order because later ones use earlier results: initTagViews needs
     * tagFlowView from initUi and the tags and inflater from initArgs, and initAction needs the
     * input views from initUi.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8614).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.EditGquestionTagActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        initArgs();
        initActionbar();
        initUi();
        initTagViews();
        initAction();
        initData();
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.EditGquestionTagActivity", "onCreate", false);
    }


    /**
     * Reads the team and group id from the intent extras; tags stays null without a team, and
     * initTagViews iterates it, so the intent has to carry the team.
     */
    public void initArgs() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8633).isSupported) {
            Intent intent = getIntent();
            this.team = (Team) intent.getSerializableExtra("valueone");
            this.groupId = intent.getStringExtra("valuetwo");
            this.inflater = LayoutInflater.from(this);
            if (this.team != null) {
                this.tags = this.team.getTags();
            }
        }
    }

    /**
     * Sets the title and makes the action-bar back button act like the system back key: set the
     * result, then finish.
     */
    public void initActionbar() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8618).isSupported) {
            this.actionBarView = findViewById(R.id.base_action_bar);
            this.actionBar = new ActionBar(this, this.actionBarView);
            this.actionBar.setTitle(getString(R.string.edittag));
            this.actionBar.setListener(new ActionBar.ActionBarListener() {
                public static ChangeQuickRedirect changeQuickRedirect = null;

                @Override
                public void onBackClick() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8602).isSupported) {
                        // The result is set before finish so the calling screen receives the team.
                        EditGquestionTagActivity.this.returnTeamResult();
                        EditGquestionTagActivity.this.finish();
                    }
                }

                @Override
                public void onItemClick(int position) {
                }
            });
        }
    }

    /**
     * Looks up the views that the later steps use, and hides the layout's recommendation block and
     * split line.
     */
    public void initUi() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8612).isSupported) {
            this.tagFlowView = (FlowView) findViewById(R.id.add_tag_lv);
            this.tagAddInput = findViewById(R.id.tag_add_input);
            this.addTagsButton = findViewById(R.id.post_add_tags);
            this.tagEditText = (EditText) findViewById(R.id.post_tag_et);
            findViewById(R.id.rl_recommend).setVisibility(View.GONE);
            findViewById(R.id.split_line).setVisibility(View.GONE);
        }
    }

    private void initTagViews() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8623).isSupported) {
            // The add button becomes the flow view's first child here; addTagView inserts every
            // tag before the last child, so the button stays at the end. For example, with no tags
            // the count is 1 and the first tag goes in at index 0.
            View addTagBtn = LayoutInflater.from(this).inflate(R.layout.add_tag_btn, this.tagFlowView, false);
            addTagBtn.setOnClickListener(new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8603).isSupported) {
                        EditGquestionTagActivity.this.tagAddInput.setVisibility(View.VISIBLE);
                        EditGquestionTagActivity.this.tagEditText.setFocusable(true);
                        EditGquestionTagActivity.this.tagEditText.requestFocus();
                        // Hiding first means the toggle in showKeyboard opens the keyboard rather
                        // than closing one already showing.
                        EditGquestionTagActivity.this.hideKeyboard();
                        EditGquestionTagActivity.this.showKeyboard();
                    }
                }
            });
            this.tagFlowView.addView(addTagBtn);

            //  编辑话题
            for (TagDetail tag : this.tags) {
                // Tags are added in list order, which sets up the alignment between tags and child
                // views that deleteTag2 depends on.
                addTagView(tag);
            }
        }
    }


    public void initAction() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8619).isSupported) {
            new OnSuggestionListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuggestionSelected(String data, boolean fetchRealInfo) {
                    if (!PatchProxy.proxy(new Object[]{data, new Byte(fetchRealInfo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8604).isSupported) {
                        EditGquestionTagActivity.this.loadRealNames(data);
                    }
                }
            };
            /**
             * 输入框监听器
             */
            this.tagEditText.setOnEditorActionListener(new OnEditorActionListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 8605);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    // Every editor action is reported as handled by returning true below, but only
                    // the Done action submits the typed tag.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        EditGquestionTagActivity.this.submitNewTag();
                    }
                    return true;
                }
            });
            this.tagAddInput.setOnClickListener(new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8606).isSupported) {
                        // Tapping the input row itself dismisses it along with the keyboard.
                        EditGquestionTagActivity.this.tagAddInput.setVisibility(View.GONE);
                        EditGquestionTagActivity.this.hideKeyboard();
                    }
                }
            });
            // The activity's own onClick handles the add-tags button, which submits the same way
            // as the Done key.
            this.addTagsButton.setOnClickListener(this);
        }
    }

    /**
     * Asks the server to delete the tag for this group, sending the session token, tag name and
     * tag id; the tag is removed locally only after the server reports success.
     */
    private void deleteTag2(final TagDetail tag) {
        if (!PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 8629).isSupported) {
            // Set before the call; the click listener in addTagView checks it, so repeated taps do
            // not send further deletes.
            this.isDeleting = true;
            BCYCaller.call(BCYCaller.getService(GroupV2Api.class).deleteTag(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("gid", this.groupId).addParams("tag_name", tag.getTag_name()).addParams("tag_id", tag.getTag_id())), new BCYDataCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onDataResult(Object obj) {
                    // Success is routed to onDeleteSuccess below, with the response cast to Void.
                    onDeleteSuccess((Void) obj);
                }

                public void onDataError(BCYNetError error) {
                    if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 8608).isSupported) {
                        super.onDataError(error);
                        // On failure the flag is cleared so the tag can be tapped again, and the
                        // server message is shown; the view and the list stay unchanged.
                        EditGquestionTagActivity.this.isDeleting = false;
                        MyToast.show(error.message);
                    }
                }

                public void onDeleteSuccess(Void data) {
                    if (!PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 8607).isSupported) {
                        int i = 0;
                        // Finds the child whose view tag (the tag id set in addTagView) matches,
                        // then removes the same index i from tags, which is correct only while the
                        // two stay aligned. For example, with tags [A, B] and children [A, B,
                        // button], deleting B matches at i = 1 and removes tags[1].
                        while (i < EditGquestionTagActivity.this.tagFlowView.getChildCount()) {
                            View tagView = EditGquestionTagActivity.this.tagFlowView.getChildAt(i);
                            if (((String) tagView.getTag()).equals(tag.getTag_id())) {
                                EditGquestionTagActivity.this.tagFlowView.removeView(tagView);
                                EditGquestionTagActivity.this.tags.remove(i);
                                break;
                            }
                            i++;
                        }
                        // Cleared after the search whether or not a match was found.
                        EditGquestionTagActivity.this.isDeleting = false;
                    }
                }
            });
        }
    }

    /**
     * Sends a new tag name for the group to the server when the user is logged in, and otherwise
     * only shows a login prompt. The tag is added locally from the server's response, not from the
     * typed value.
     */
    private void addTag2(final TagDetail tag) {
        if (!PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 8635).isSupported) {
            if (SessionManager.getInstance().isLogin()) {
                // Blocks further submissions until one of the callbacks below clears it.
                this.isAdding = true;
                BCYCaller.call(BCYCaller.getService(GroupV2Api.class).addTag(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("gid", this.groupId).addParams("tag_name", tag.getTag_name())), new BCYDataCallback<Object>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onDataResult(Object object) {
                        if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 8610).isSupported) {
                            try {
                                // The response object is turned back into JSON text through Gson
                                // so its fields can be read by name. tag_id and tag_name are
                                // required and throw JSONException when absent, while cover falls
                                // back to optString's default.
                                JSONObject tagJson = new JSONObject(BCYGson.get().toJson(object));
                                TagDetail tag = new TagDetail();
                                tag.setTag_id(tagJson.getString("tag_id"));
                                tag.setTag_name(tagJson.getString("tag_name"));
                                tag.setCover(tagJson.optString("cover"));
                                // Tags created here are editable, so addTagView gives them the
                                // delete-on-tap layout.
                                tag.setCan_edit(true);
                                // The view goes in first, then the list entry, both at the end,
                                // which keeps tag i aligned with child i.
                                EditGquestionTagActivity.this.addTagView(tag);
                                EditGquestionTagActivity.this.tags.add(tag);
                                // The input is cleared only after success, so the user can retry
                                // the same text after a failure.
                                EditGquestionTagActivity.this.tagEditText.setText("");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                MyToast.show(e.getMessage());
                            }
                            // Runs after both the success branch and the parse-failure branch.
                            EditGquestionTagActivity.this.isAdding = false;
                        }
                    }

                    public void onDataError(BCYNetError error) {
                        if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 8609).isSupported) {
                            super.onDataError(error);
                            EditGquestionTagActivity.this.isAdding = false;
                            MyToast.show(error.message);
                        }
                    }
                });
                // Returning here skips the login prompt below.
                return;
            }
            MyToast.show(this, getString(R.string.loginfirst));
        }
    }

    /**
     * Packs the team under the "team" extra with RESULT_OK; both back paths call this before the
     * activity closes.
     */
    private void returnTeamResult() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8615).isSupported) {
            Intent data = new Intent();
            data.putExtra("team", this.team);
            setResult(RESULT_OK, data);
        }
    }

    private void loadRealNames(String result) {
        if (!PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8616).isSupported && StatusCodeUtils.dealStatusCode(result, this)) {
            try {
                JSONArray array = new JSONObject(result).getJSONArray("data");
                this.realNames.clear();
                for (int i = 0; i < array.length(); i++) {
                    this.realNames.add(array.getJSONObject(i).getString("real_name"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one tag chip: editable tags use a layout whose click deletes the tag, and others get
     * a read-only layout without a listener. The tag id stored as the view's tag is what
     * deleteTag2 matches on.
     */
    private void addTagView(final TagDetail tag) {
        if (!PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 8626).isSupported) {
            View childView;
            TextView childTxtView;
            if (tag.isCan_edit()) {
                childView = this.inflater.inflate(R.layout.add_tag_tag, null);
                childTxtView = (TextView) childView.findViewById(R.id.post_tag_name);
                childView.setOnClickListener(new OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onClick(View view) {
                        // Taps are ignored while a delete is pending.
                        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8611).isSupported && !EditGquestionTagActivity.this.isDeleting) {
                            EditGquestionTagActivity.this.deleteTag2(tag);
                        }
                    }
                });
            } else {
                childView = this.inflater.inflate(R.layout.add_tag_tag_cantedit, null);
                childTxtView = (TextView) childView.findViewById(R.id.post_tag_name);
            }
            childTxtView.setText(tag.getTag_name());
            childView.setTag(tag.getTag_id());
            // The chip is inserted at childCount - 1, just before the trailing add button; if the
            // flow view has no children, the chip is not added at all.
            if (this.tagFlowView.getChildCount() > 0) {
                this.tagFlowView.addView(childView, this.tagFlowView.getChildCount() - 1);
            }
            this.isAdding = false;
        }
    }

    private void submitNewTag() {
        // Checks run in order: the flag stops a second submit while one is pending, then come the
        // size limit, empty text, and an exact-match duplicate among existing names. Only a tag
        // that passes all of them is sent.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8630).isSupported && !this.isAdding) {
            TagDetail newTag = new TagDetail();
            newTag.setTag_name(this.tagEditText.getText().toString());
            // The child count includes the add button, so the limit is five tags: with five tags
            // the count is 6 and the toast shows, while with four it is 5 and the add goes ahead.
            if (this.tagFlowView.getChildCount() > 5) {
                MyToast.show(this, getString(R.string.label_5_limit));
            } else if (TextUtils.isEmpty(newTag.getTag_name())) {
                MyToast.show(this, getString(R.string.label_shoudnot_benull));
            } else {
                boolean isValid = true;
                Iterator<TagDetail> it = this.tags.iterator();
                while (it.hasNext()) {
                    // The comparison uses equals, so it is case-sensitive, and a name differing
                    // only in letter case is accepted.
                    if (it.next().getTag_name().equals(newTag.getTag_name())) {
                        isValid = false;
                        break;
                    }
                }
                if (isValid) {
                    addTag2(newTag);
                } else {
                    MyToast.show(this, getString(R.string.label_mutli_disable));
                }
            }
        }
    }

    public void onClick(View v) {
        // Views other than the add-tags button are ignored.
        if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8620).isSupported && v.getId() == R.id.post_add_tags) {
            submitNewTag();
        }
    }

    /**
     * Hides the keyboard only when the input method manager exists and is active, using the flow
     * view's application window token.
     */
    public void hideKeyboard() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8621).isSupported) {
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(this.tagFlowView.getApplicationWindowToken(), 0);
            }
        }
    }

    /**
     * Asks to show input for the flow view's window token, then toggles the soft input; because it
     * toggles, callers hide the keyboard first so the result is an open keyboard.
     */
    public void showKeyboard() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8632).isSupported) {
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            if (imm != null && imm.isActive()) {
                imm.showSoftInputFromInputMethod(this.tagFlowView.getWindowToken(), 0);
                imm.toggleSoftInput(0, 0);
            }
        }
    }

    /**
     * Sets the team result before the default back handling finishes the activity.
     */
    public void onBackPressed() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8631).isSupported) {
            returnTeamResult();
            super.onBackPressed();
        }
    }

    /**
     * Wraps the superclass call between start and end trace markers for this activity.
     */
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8628).isSupported) {
            ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.EditGquestionTagActivity", "onResume", true);
            super.onResume();
            ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.EditGquestionTagActivity", "onResume", false);
        }
    }

    /**
     * Same tracing as onResume, around onStart.
     */
    public void onStart() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8617).isSupported) {
            ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.EditGquestionTagActivity", "onStart", true);
            super.onStart();
            ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.EditGquestionTagActivity", "onStart", false);
        }
    }

    /**
     * Opens a trace marker for this callback before the superclass call.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8625).isSupported) {
            ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.EditGquestionTagActivity", "onWindowFocusChanged", true);
            super.onWindowFocusChanged(hasFocus);
        }
    }
}

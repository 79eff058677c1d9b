/*
 * Lets the user edit a team's tag list and its work field, and sends each change to the server as
 * soon as it is made. onCreate runs the init steps in order, so the Team from the intent is read
 * before any view is filled. Tags are kept in two places that must stay in step: tagList, and the
 * tag views in workItem, which sit in front of a trailing add button. Adds, deletes and work
 * changes go through GroupV2Api with the session token and linkEdit as "gid". Leaving by either
 * back path returns the Team with RESULT_OK.
 */
package com.calvito.bcywebview.biz.groupdetail.tag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.calvito.bcywebview.biz.post.autocomplete.AutoCompleteAdapter;
import com.calvito.bcywebview.biz.post.search.SearchCallback;
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.calvito.bcywebview.net.SearchApi;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import de.greenrobot.daoexample.model.PostCore;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.commonbiz.tag.FlowView;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYResult;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own click listener: onClick handles the work confirm button and the add-tags
 * button. Every method first checks PatchProxy.isSupport, and when that reports a redirect it
 * hands the call to accessDispatch and skips its own body.
 */
public class EditGquestionTagActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static hook read by every PatchProxy.isSupport check in this class's own methods; each
     * anonymous listener declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private LayoutInflater mInflater;
    private FlowView workItem;
    private TextView uploadedMultis;
    private LinearLayout headerHolder;
    /**
     * Tags of the team, taken by reference from photos in initArgs. Its order matches the tag
     * views in workItem, and deleteTag relies on that when it removes an entry by the view's
     * index.
     */
    private List<TagDetail> tagList;
    /**
     * Suggestion names from the latest autocomplete response, cleared and refilled on each
     * response.
     */
    private List<String> uploaderReceiver = new ArrayList<String>();
    private AutoCompleteAdapter compressReceiver;
    private AutoCompleteTextView handler;
    private View pickModel;
    private EditText uploader;
    private View addTagsView;
    private View titleBar;
    private ActionBarHelper titleView;
    private Team photos;
    /**
     * Tracks whether the work field has focus, so a search response opens the drop-down only while
     * the user is still in that field.
     */
    private boolean focused = false;
    /**
     * Work text to send. It starts as the team's work, is overwritten from the field when confirm
     * is clicked, and is set again after the server accepts it.
     */
    private String requireContent = "";
    /**
     * Group id read from the intent and sent as "gid" on every add, delete and work change.
     */
    private String linkEdit;
    /**
     * True while a delete request is pending; taps on tags are ignored while it is set.
     */
    private boolean leaveDialog = false;
    /**
     * True while an add request is pending; submitTag does nothing while it is set.
     */
    private boolean loadingDialog = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1801, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1801, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        // The order matters: initArgs fills photos, tagList and mInflater, which initUi and
        // initTags read, and initAction attaches listeners to views that initUi has found.
        initArgs();
        initActionbar();
        initUi();
        initTags();
        initAction();
        initData();
    }


    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1802, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1802, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        // Either extra may be absent. When the Team is missing, photos stays null, tagList stays
        // null and requireContent stays empty.
        photos = (Team) intent.getSerializableExtra("valueone");
        linkEdit = intent.getStringExtra("valuetwo");
        // Kept for addTagView, which initTags calls for every server tag.
        mInflater = LayoutInflater.from(this);
        if (photos != null) {
            tagList = photos.getTags();
            requireContent = photos.getWork();
        }
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1803, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1803, new Class[0], Void.TYPE);
            return;
        }
        titleBar = findViewById(R.id.base_action_bar);
        titleView = new ActionBarHelper(this, titleBar);
        titleView.setTitle(getString(R.string.edittag));
        // The back button in the bar stores the result before finishing, just as onBackPressed
        // does, so the caller gets the team by either path.
        titleView.setListener(new ActionBarHelper.ActionBarListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onBackClick() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1820, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1820, new Class[0], Void.TYPE);
                    return;
                }
                saveResult();
                finish();
            }

            // Items in the bar have no action on this screen.
            @Override
            public void onItemClick(int tag) {

            }
        });

    }


    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1804, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1804, new Class[0], Void.TYPE);
            return;
        }
        uploadedMultis = (TextView) findViewById(R.id.work_comfirm);
        workItem = (FlowView) findViewById(R.id.add_tag_lv);
        handler = (AutoCompleteTextView) findViewById(R.id.edit_group_autotv);
        headerHolder = (LinearLayout) findViewById(R.id.linearLayout);
        pickModel = findViewById(R.id.tag_add_input);
        addTagsView = findViewById(R.id.post_add_tags);
        uploader = (EditText) findViewById(R.id.post_tag_et);
        // Pre-fills the work field. The text watcher is attached later, in initAction, so this
        // setText does not start a search.
        if (photos != null && !TextUtils.isEmpty(photos.getWork())) {
            handler.setText(photos.getWork());
        }

        // The header block shows only when photos is present and its creator value reads as true
        // through Boolean.valueOf. Otherwise it is taken out of the layout.
        if (photos != null && Boolean.valueOf(photos.getIsCreator())) {
            headerHolder.setVisibility(View.VISIBLE);
        } else {
            headerHolder.setVisibility(View.GONE);
        }
        // The recommend section and its divider from the shared layout are hidden on this screen.
        findViewById(R.id.rl_recommend).setVisibility(View.GONE);
        findViewById(R.id.split_line).setVisibility(View.GONE);
    }

    private void initTags() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1805, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1805, new Class[0], Void.TYPE);
            return;
        }
        // Inflated with workItem as parent for layout params but not attached, then added first.
        // Tags are later inserted before it, so it stays the last child.
        View addTagView = LayoutInflater.from(this).inflate(R.layout.add_tag_btn, workItem, false);
        addTagView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 1824, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 1824, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Opens the input overlay and focuses its field. The keyboard is hidden first so
                // that the toggle in showKeyboard moves it from hidden to shown rather than the
                // other way.
                pickModel.setVisibility(View.VISIBLE);
                uploader.setFocusable(true);
                uploader.requestFocus();
                hideKeyboard();
                showKeyboard();
            }
        });
        workItem.addView(addTagView);
        // Server tags are drawn in list order, each one in front of the add button, so view index
        // i matches tagList index i.
        if (tagList != null) {
            for (TagDetail tagDetail : tagList) {
                addTagView(tagDetail);
            }
        }

    }

    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1806, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1806, new Class[0], Void.TYPE);
            return;
        }
        handler.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFocusChange(View view, boolean fo) {
                if (PatchProxy.isSupport(new Object[]{view, new Byte(fo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1825, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view, new Byte(fo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1825, new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
                    return;
                }
                // Read by onSearchResponse when it decides whether to open the drop-down.
                focused = fo;
            }
        });

        SearchCallback mSearchCallback = new SearchCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(String response, boolean isSuccess) {
                if (PatchProxy.isSupport(new Object[]{response, new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1826, new Class[]{String.class, Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{response, new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1826, new Class[]{String.class, Boolean.TYPE}, Void.TYPE);
                    return;
                }
                // The success flag is not read; onSearchResponse judges the response string
                // itself.
                onSearchResponse(response);
            }
        };
        handler.addTextChangedListener(new TextWatcherAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void afterTextChanged(Editable arg0) {
                if (PatchProxy.isSupport(new Object[]{arg0}, this, changeQuickRedirect, false, 1827, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{arg0}, this, changeQuickRedirect, false, 1827, new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                // Choosing a suggestion writes text into the field, and isPerformingCompletion
                // skips that change so it does not start another search. Empty text closes the
                // list without sending a request.
                if (!handler.isPerformingCompletion()) {
                    if (TextUtils.isEmpty(arg0.toString())) {
                        handler.dismissDropDown();
                    } else {
                        // Each non-empty edit sends its own request.
                        searchTags(arg0, mSearchCallback);
                    }
                }
            }
        });
        uploader.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                if (PatchProxy.isSupport(new Object[]{arg0, new Integer(arg1), arg2}, this, changeQuickRedirect, false, 1828, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{arg0, new Integer(arg1), arg2}, this, changeQuickRedirect, false, 1828, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
                }
                // Only the Done action submits, but returning true consumes every editor action
                // from this field.
                if (arg1 == EditorInfo.IME_ACTION_DONE) {
                    submitTag();
                }
                return true;
            }
        });
        pickModel.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 1829, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 1829, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Tapping the overlay closes it and the keyboard. Text typed in uploader is kept
                // for the next time the overlay opens.
                pickModel.setVisibility(View.GONE);
                hideKeyboard();
            }
        });
        // Both buttons go through onClick below and are told apart by view id.
        addTagsView.setOnClickListener(this);
        uploadedMultis.setOnClickListener(this);
    }

    private void searchTags(Editable key, SearchCallback listener) {
        if (PatchProxy.isSupport(new Object[]{key, listener}, this, changeQuickRedirect, false, 1807, new Class[]{Editable.class, SearchCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{key, listener}, this, changeQuickRedirect, false, 1807, new Class[]{Editable.class, SearchCallback.class}, Void.TYPE);
            return;
        }
        // The query is trimmed, so "  cos " searches for "cos". The result comes back through
        // onSearchResult on the given callback.
        BCYCaller.call(BCYCaller.getService(SearchApi.class).searchAutoComplete(SimpleParamsRequest.create()
                .addParams("query", key.toString().trim())
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), result -> onSearchResult(listener, result));
    }

    /**
     * Turns a call result into the callback's string. That string is the response body when the
     * call succeeded with non-empty text, and the literal "net" otherwise. The flag passed is true
     * in both branches, so the flag does not tell the two cases apart.
     */
    static final void onSearchResult(SearchCallback listener, BCYResult bcyResult) {
        if (bcyResult.isSuccess() && !TextUtils2.isNullOrEmpty((String) bcyResult.getResponse())) {
            listener.onResult((String) bcyResult.getResponse(), true);
        } else {
            listener.onResult("net", true);
        }
    }

    private void deleteTag(final TagDetail tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, changeQuickRedirect, false, 1808, new Class[]{TagDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag}, this, changeQuickRedirect, false, 1808, new Class[]{TagDetail.class}, Void.TYPE);
            return;
        }
        // Set before the request so further taps on tag views are ignored until one of the
        // callbacks below clears it.
        leaveDialog = true;
        BCYCaller.call(BCYCaller.getService(GroupV2Api.class)
                .deleteTag(SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                        .addParams("gid", linkEdit)
                        .addParams("tag_name", tag.getTag_name())
                        .addParams("tag_id", tag.getTag_id())), new BCYDataCallback<Void>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Void data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 1830, new Class[]{Void.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 1830, new Class[]{Void.class}, Void.TYPE);
                    return;
                }
                // Looks for the view whose tag holds this tag id. Tag views sit in tagList order
                // ahead of the add button, so the same index removes the matching entry from
                // tagList.
                for (int index = 0; index < workItem.getChildCount(); index++) {
                    View v = workItem.getChildAt(index);
                    if (((String) v.getTag()).equals(tag.getTag_id())) {
                        workItem.removeView(v);
                        tagList.remove(index);
                        break;
                    }
                }
                leaveDialog = false;
            }


            @Override
            public void onDataError(BCYNetError netError) {
                if (PatchProxy.isSupport(new Object[]{netError}, this, changeQuickRedirect, false, 1831, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{netError}, this, changeQuickRedirect, false, 1831, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // On error the flag is cleared so tags can be tapped again, and the server message
                // is shown. The view and the list stay unchanged.
                super.onDataError(netError);
                leaveDialog = false;
                MyToast.show(netError.message);
            }
        });
    }

    private void addTag(final TagDetail tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, changeQuickRedirect, false, 1809, new Class[]{TagDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag}, this, changeQuickRedirect, false, 1809, new Class[]{TagDetail.class}, Void.TYPE);
            return;
        }
        // Checked before the flag is set, so a logged-out user gets a toast and loadingDialog
        // stays false.
        if (!SessionManager.getInstance().isLogin()) {
            MyToast.show(this, getString(R.string.loginfirst));
            return;
        }
        // Blocks further submits until a callback below clears the flag, directly or through
        // addTagView.
        loadingDialog = true;
        BCYCaller.call(BCYCaller.getService(GroupV2Api.class)
                .addTag(SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                        .addParams("gid", linkEdit)
                        .addParams("tag_name", tag.getTag_name())), new BCYDataCallback<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Object data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 1832, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 1832, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                try {
                    // The response object is serialized back to JSON to read its fields. A missing
                    // tag_name falls back to the name sent and a missing cover to empty. A missing
                    // tag_id throws JSONException. In that case nothing is added and the input
                    // keeps its text, but the loading flag is still cleared below.
                    JSONObject json = new JSONObject(BCYGson.get().toJson(data));
                    TagDetail newTag = new TagDetail();
                    newTag.setTag_id(json.getString("tag_id"));
                    newTag.setTag_name(json.optString("tag_name", tag.getTag_name()));
                    newTag.setCover(json.optString("cover"));
                    // Tags added here are always marked editable, so addTagView gives them the
                    // deletable layout and click handler.
                    newTag.setCan_edit(true);
                    // The view goes in before the add button and the tag goes at the end of
                    // tagList, so the indexes stay aligned.
                    addTagView(newTag);
                    tagList.add(newTag);
                    // Clearing the input makes room to type the next tag; on failure the text is
                    // kept for another try.
                    uploader.setText("");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                loadingDialog = false;
            }

            @Override
            public void onDataError(BCYNetError netError) {
                if (PatchProxy.isSupport(new Object[]{netError}, this, changeQuickRedirect, false, 1833, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{netError}, this, changeQuickRedirect, false, 1833, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                super.onDataError(netError);
                loadingDialog = false;
                // The flag is cleared first so the user can resubmit after the error toast.
                MyToast.show(netError.message);
            }
        });
    }

    private void modifyWork() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1810, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1810, new Class[0], Void.TYPE);
            return;
        }
        // Sends requireContent, which onClick has just copied from the work field.
        BCYCaller.call(BCYCaller.getService(GroupV2Api.class).modifyWork(SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("gid", linkEdit)
                .addParams("work", requireContent)), new BCYDataCallback<PostCore>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(PostCore response) {
                if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 1821, new Class[]{PostCore.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, 1821, new Class[]{PostCore.class}, Void.TYPE);
                    return;
                }
                // The success toast comes before the null check, so it shows even when the server
                // returns no body.
                MyToast.show(getString(R.string.modify_work_succ));
                requireContent = handler.getText().toString();
                if (response == null) {
                    return;
                }
                // Server values are copied onto photos, which saveResult hands back to the caller.
                // The team's work is taken from the response's name.
                photos.setWork(response.getName());
                photos.setId(response.getId());
                photos.setCover(response.getCover());
                photos.setIntro(response.getIntro());
            }


            @Override
            public void onDataError(BCYNetError netError) {
                if (PatchProxy.isSupport(new Object[]{netError}, this, changeQuickRedirect, false, 1822, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{netError}, this, changeQuickRedirect, false, 1822, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                super.onDataError(netError);
                // On failure, photos and requireContent keep what they held, and only a toast is
                // shown.
                MyToast.show(getString(R.string.edit_work_fail));
            }
        });
    }

    private void saveResult() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1811, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1811, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = new Intent();
        // Carries the possibly modified team back. With RESULT_OK the caller sees
        // success even when nothing was changed.
        intent.putExtra("team", photos);
        setResult(RESULT_OK, intent);
    }

    private void onSearchResponse(String response) {
        if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 1812, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, 1812, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // ResponseChecker decides whether the string, including the "net" fallback, is usable.
        // Only then is the suggestion list rebuilt.
        if (ResponseChecker.isValid(response, this)) {
            try {
                JSONObject json = new JSONObject(response);
                // Expected shape: an object whose "data" array holds objects with "real_name". For
                // example, {"data":[{"real_name":"a"},{"real_name":"b"}]} gives the suggestions a
                // and b.
                JSONArray array = json.getJSONArray("data");
                uploaderReceiver.clear();
                for (int index = 0; index < array.length(); index++) {
                    JSONObject object = array.getJSONObject(index);
                    uploaderReceiver.add(object.getString("real_name"));
                }
                // A new adapter is built each time from the shared list and the field's current
                // text.
                handler.setAdapter(compressReceiver = new AutoCompleteAdapter(uploaderReceiver, this, handler.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The drop-down opens whenever the field still has focus, even after an invalid response,
        // and it shows the adapter that was set last.
        if (focused) {
            handler.showDropDown();
        }
    }

    private void addTagView(final TagDetail tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, changeQuickRedirect, false, 1813, new Class[]{TagDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag}, this, changeQuickRedirect, false, 1813, new Class[]{TagDetail.class}, Void.TYPE);
            return;
        }
        View tagView;
        TextView view;
        // Tags the server marks as not editable get a layout with no click handler, so they can't
        // be deleted from this screen.
        if (!tag.isCan_edit()) {
            tagView = mInflater.inflate(R.layout.add_tag_tag_cantedit, null);
            view = (TextView) tagView.findViewById(R.id.post_tag_name);
        } else {
            tagView = mInflater.inflate(R.layout.add_tag_tag, null);
            view = (TextView) tagView.findViewById(R.id.post_tag_name);
            tagView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 1823, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 1823, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // A tap while another delete is pending is dropped, not queued.
                    if (!leaveDialog) {
                        deleteTag(tag);
                    }
                }
            });
        }

        view.setText(tag.getTag_name());
        // The view's tag holds the tag id string, which deleteTag compares against to find the
        // view later.
        tagView.setTag(tag.getTag_id());
        // the add button stays the last child, tags go in front of it
        if (workItem.getChildCount() > 0) {
            // A view is added only when workItem already has a child. Here the add button is
            // always added first, so the count is at least one.
            workItem.addView(tagView, workItem.getChildCount() - 1);
        }
        // Clearing the flag here ends the pending-add state when addTag's success callback draws
        // the new tag. When initTags makes the call, the flag is already false.
        loadingDialog = false;
    }

    private void submitTag() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1814, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1814, new Class[0], Void.TYPE);
            return;
        }
        // While an add is pending, a submit is ignored with no message.
        if (!loadingDialog) {
            TagDetail detail = new TagDetail();
            detail.setTag_name(uploader.getText().toString());
            // The count includes the add button, so at most five tags can be reached this way.
            // With four tags the count is 5 and the add goes ahead; with five tags it is 6 and the
            // limit toast shows.
            if (workItem.getChildCount() <= 5) {
                // The name is not trimmed, so a name made only of spaces passes this check.
                if (!TextUtils.isEmpty(detail.getTag_name())) {
                    boolean flag = true;
                    // The duplicate check compares names exactly with equals, so "Cos" and "cos"
                    // count as different tags.
                    for (TagDetail item : tagList) {
                        if (item.getTag_name().equals(detail.getTag_name())) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        addTag(detail);
                    } else {
                        MyToast.show(this, getString(R.string.label_mutli_disable));
                    }
                } else {
                    MyToast.show(this, getString(R.string.label_shoudnot_benull));
                }
            } else {
                MyToast.show(this, getString(R.string.label_5_limit));
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1815, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 1815, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if (id == R.id.work_comfirm) {
            // The field is copied first so that modifyWork sends the text that is in the field
            // now.
            requireContent = handler.getText().toString();
            modifyWork();
        } else if (id == R.id.post_add_tags) {
            submitTag();
        }
    }

    public void hideKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1816, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1816, new Class[0], Void.TYPE);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both keyboard helpers act only when the input method manager exists and reports itself
        // active.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(workItem.getApplicationWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1817, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1817, new Class[0], Void.TYPE);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.showSoftInputFromInputMethod(workItem.getWindowToken(), 0);
            // toggleSoftInput flips the current keyboard state, which is why the add button hides
            // the keyboard before calling this.
            imm.toggleSoftInput(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1818, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1818, new Class[0], Void.TYPE);
            return;
        }
        // The result is stored before super.onBackPressed, which finishes the activity.
        saveResult();
        super.onBackPressed();
    }

}

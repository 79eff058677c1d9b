/*
 * Lets the user pick up to three identity tags from server-supplied groups and save them. onCreate
 * calls initData, which fetches the groups. showTagGroups builds one section per group, then calls
 * loadMyTags to fetch the current selection and show it as chips in myIdentifyContainer. Group
 * tags and chips share state through their Identify view tags and selected flags: toggleTag,
 * addSelectedTag and syncTagSelection keep the two in step by matching ut_id. Save sends the chip
 * ids to the server. On success it returns the chip names in the result Intent and finishes. A
 * load error shows the retry state, and retry restarts at initData.
 */
package com.garnomex.biz.user.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Identify;
import com.garnomex.commonbiz.model.IdentifyGroup;
import com.garnomex.commonbiz.tag.FlowView;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EditUserTagActivity extends BaseActivity {
    /**
     * Passed to each PatchProxy.proxy call in the non-anonymous methods. When that call reports
     * isSupported, the method returns before running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Key of the String ArrayList of chosen tag names put in the result Intent after a successful
     * save.
     */
    public static final String EXTRA_TAG_NAMES = "tag_names";

    private BcyProgress progress;
    /**
     * Holds one inflated section per IdentifyGroup. syncTagSelection expects each section to be a
     * LinearLayout whose child at index 1 is the group's FlowView.
     */
    private LinearLayout identifyContainer;
    /**
     * Chips for the current selection, each tagged with its Identify. This container is the only
     * source for the saved ids and names and for the count text.
     */
    private FlowView myIdentifyContainer;
    private TextView identifyInfoText;
    private TextView identifyNumText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 14442).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditUserTagActivity", "onCreate", true);
        // initUi must run before initData. The network callbacks write to identifyContainer,
        // myIdentifyContainer and identifyNumText, so those fields must already be set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_tag);
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        initData();
        logEnterSelectTag();
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditUserTagActivity", "onCreate", false);
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14448).isSupported) {
            return;
        }
        final View actionbarLayout = findViewById(R.id.base_action_bar);
        ActionBar actionBar = new ActionBar(this, actionbarLayout);
        actionBar.setTitle((CharSequence) getString(R.string.identify));
        actionBar.setRightText(getString(R.string.save));
        actionBar.setListener(new ActionBar.ActionBarListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onItemClick(int resId) {
                // Of the action bar items, only the right text triggers a save. The back click
                // just finishes without setting a result.
                if (resId == R.id.base_action_bar_right_text) {
                    saveUserTags();
                }
            }
        });
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14450).isSupported) {
            return;
        }
        progress = (BcyProgress) findViewById(R.id.common_progress);
        // Retry shows the loading state again and re-runs initData. This rebuilds the groups and
        // reloads the selection.
        progress.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry(v);
            }
        });
        // The loading state stays shown until loadMyTags succeeds (DONE) or either request fails
        // (FAIL).
        progress.setState(ProgressState.ING);
    }

    private void onRetry(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 14460).isSupported) {
            return;
        }
        progress.setState(ProgressState.ING);
        initData();
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14453).isSupported) {
            return;
        }
        identifyInfoText = (TextView) findViewById(R.id.what_is_identify_info);
        identifyNumText = (TextView) findViewById(R.id.my_identify_num);
        identifyContainer = (LinearLayout) findViewById(R.id.identify_container);
        myIdentifyContainer = (FlowView) findViewById(R.id.my_identify_container);
    }

    private void saveUserTags() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14463).isSupported) {
            return;
        }
        final Gson gson = new Gson();
        final List<Integer> ids = new ArrayList<>();
        final ArrayList<String> names = new ArrayList<>();
        // Ids and names are collected in chip order, so index i of ids and of names refer to the
        // same chip.
        for (int i = 0; i < myIdentifyContainer.getChildCount(); i++) {
            final Identify tmp = (Identify) myIdentifyContainer.getChildAt(i).getTag();
            ids.add(Integer.valueOf(tmp.getUt_id()));
            names.add(tmp.getUt_name());
        }
        // Gson turns the id list into a JSON array string, for example [3, 7]. That string is sent
        // as the ut_ids parameter together with the session token.
        final String idsJson = gson.toJson(ids);
        final SimpleParamsRequest request = SimpleParamsRequest
                .create()
                .addParams("ut_ids", idsJson)
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(
                BCYCaller.createService(BCYUserApi.class).setUserTag(request)
                , new BCYDataCallback<List<Integer>>() {
                    @Override
                    public void onDataResult(List<Integer> result) {
                        handleSaveResult(result);
                    }

                    private void handleSaveResult(List<Integer> result) {
                        // The callback can arrive after the screen has started finishing. In that
                        // case no toast, result or log is produced.
                        if (!isFinishing()) {
                            MyToast.show(EditUserTagActivity.this, getString(R.string.set_succ));
                            final Intent data = new Intent();
                            // names was captured when save was clicked, so chip changes made while
                            // the request is pending are not included.
                            data.putStringArrayListExtra(EXTRA_TAG_NAMES, names);
                            setResult(RESULT_OK, data);
                            finish();
                            // The log runs after finish() is called. It still reads the same
                            // captured names list.
                            logFinishSelectTag(names);
                        }
                    }
                });
    }

    private void loadMyTags() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14456).isSupported) {
            return;
        }
        final SimpleParamsRequest request = SimpleParamsRequest
                .create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(
                BCYCaller.createService(BCYUserApi.class).getUserTag(request),
                new BCYDataCallback<List<Identify>>() {
                    @Override
                    public void onDataResult(List<Identify> result) {
                        handleMyTags(result);
                    }

                    private void handleMyTags(List<Identify> result) {
                        // Chips are added first, so the count shown next includes every tag the
                        // server returned.
                        showSelectedTags(result);
                        identifyNumText.setText(getString(R.string.my_identify, String.valueOf(myIdentifyContainer
                                .getChildCount())));
                        progress.setState(ProgressState.DONE);
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        // A failure here leaves the groups already built. Retry rebuilds them
                        // through initData.
                        progress.setState(ProgressState.FAIL);
                    }
                });
    }

    private void showSelectedTags(List<Identify> result) {
        if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 14458).isSupported) {
            return;
        }
        // No three-tag limit is applied here: every returned tag becomes a chip. Each one then
        // flips the matching group tag's selection through syncTagSelection.
        for (Identify identify : result) {
            final String tagName = identify.getUt_name();
            addSelectedTag(identify, tagName);
            syncTagSelection(identify);
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14455).isSupported) {
            return;
        }
        final SimpleParamsRequest request = SimpleParamsRequest
                .create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(
                BCYCaller.createService(BCYUserApi.class).getUserTagList(request)
                , new BCYDataCallback<List<IdentifyGroup>>() {
                    @Override
                    public void onDataResult(List<IdentifyGroup> result) {
                        handleTagGroups(result);
                    }

                    private void handleTagGroups(List<IdentifyGroup> result) {
                        // This does not set DONE. showTagGroups chains into loadMyTags, which sets
                        // DONE only once the selection has loaded.
                        showTagGroups(result);
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        progress.setState(ProgressState.FAIL);
                    }
                });
    }

    private void showTagGroups(List<IdentifyGroup> result) {
        if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 14451).isSupported) {
            return;
        }
        // Clearing first stops a retry from stacking a second copy of every group section.
        identifyContainer.removeAllViews();
        for (IdentifyGroup tmpGroup : result) {
            final View tmpView = View.inflate(this, R.layout.layout_selected_tags, null);
            final TextView tagGroupName = (TextView) tmpView.findViewById(R.id.identify_type_name);
            final FlowView tagGroupItemContainer = (FlowView) tmpView.findViewById(R.id
                    .identify_item_container);
            {
                // An empty group name leaves the layout's default text in place.
                if (!TextUtils.isEmpty(tmpGroup.getUtt_name())) {
                    tagGroupName.setText(tmpGroup.getUtt_name());
                }
            }
            {
                tagGroupItemContainer.removeAllViews();
                // 12 dp of spacing in both directions, converted to pixels for the current screen
                // density.
                tagGroupItemContainer.setVerticalSpacing(UIUtils.dip2px(12, this));
                tagGroupItemContainer.setHorizontalSpacing(UIUtils.dip2px(12, this));
                if (tmpGroup.getTags() != null) {
                    for (final Identify identify : tmpGroup.getTags()) {
                        final TextView tmpTag = (TextView) View.inflate(this, R.layout
                                .item_user_tag, null);
                        // The Identify tag is what toggleTag and syncTagSelection read to match
                        // this view by ut_id.
                        tmpTag.setTag(identify);
                        if (!TextUtils.isEmpty(identify.getUt_name())) {
                            tmpTag.setText(identify.getUt_name());
                        }
                        // The initial highlight comes from the model's selected flag as sent by
                        // the server.
                        if (identify.isSelected()) {
                            tmpTag.setSelected(true);
                        } else {
                            tmpTag.setSelected(false);
                        }
                        tmpTag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleTag((TextView) v, identify);
                            }
                        });
                        tagGroupItemContainer.addView(tmpTag);
                    }
                }
            }
            identifyContainer.addView(tmpView);
        }
        // The selection loads only after the group views exist. syncTagSelection, run per loaded
        // tag, needs them in place to mark the matching group tags.
        loadMyTags();
    }

    private synchronized void toggleTag(TextView view, final Identify identify) {
        if (PatchProxy.proxy(new Object[]{view, identify}, this, patchRedirect, false, 14443).isSupported) {
            return;
        }
        // Collects every chip whose Identify has the same non-empty ut_id as the clicked group
        // tag. A non-empty list means the tag is already chosen, so this click removes it.
        final List<Integer> duplicateIndexList = new ArrayList<>();
        for (int i = 0; i < myIdentifyContainer.getChildCount(); i++) {
            final TextView tmp = (TextView) myIdentifyContainer.getChildAt(i);
            if (TextUtils2.isNonEmptyEqual(identify.getUt_id(), ((Identify) tmp.getTag())
                    .getUt_id())) {
                duplicateIndexList.add(i);
            }
        }
        if (!duplicateIndexList.isEmpty()) {
            for (int k = duplicateIndexList.size() - 1; k >= 0; k--) {
                final int duplicateIndex = duplicateIndexList.get(k);
                // Indices are removed from last to first, so the earlier ones do not shift. The
                // bounds check keeps removeViewAt in range.
                if (duplicateIndex >= 0 && duplicateIndex < myIdentifyContainer.getChildCount()) {
                    myIdentifyContainer.removeViewAt(duplicateIndex);
                }
            }
        }
        // Removal runs before this check, so deselecting always gets through. With chips A, B, C,
        // clicking B removes it, leaving 2, and B's view is unselected. With A, B, C, clicking an
        // unselected D finds no duplicate and the count is 3, so only the toast shows and nothing
        // changes.
        if (myIdentifyContainer.getChildCount() >= 3) {
            MyToast.show(this, getString(R.string.most_three_identify));
        } else if (view.isSelected()) {
            view.setSelected(false);
            identify.setSelected(false);
        } else {
            view.setSelected(true);
            identify.setSelected(true);
        }
        // A chip is added only for a fresh pick under the limit. With A, B selected, clicking D
        // selects its view and appends a D chip, giving three.
        if (duplicateIndexList.isEmpty() && myIdentifyContainer.getChildCount() < 3) {
            addSelectedTag(identify, view.getText().toString());
        }
        // The count is refreshed on every path, including the toast-only path where it is
        // unchanged.
        identifyNumText.setText(getString(R.string.my_identify, String.valueOf(myIdentifyContainer
                .getChildCount())));
    }

    private void addSelectedTag(final Identify identify, String tagName) {
        if (PatchProxy.proxy(new Object[]{identify, tagName}, this, patchRedirect, false, 14465).isSupported) {
            return;
        }
        // The chip starts selected and carries the same Identify object as its source, so save and
        // syncTagSelection read the same id.
        final TextView tmpTag = (TextView) View.inflate(this, R.layout.item_user_tag, null);
        tmpTag.setSelected(true);
        tmpTag.setTag(identify);
        tmpTag.setText(tagName);
        tmpTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a chip first flips the matching group tag's selection back. The count
                // then drops by one.
                syncTagSelection(identify);
                myIdentifyContainer.removeView(tmpTag);
                identifyNumText.setText(getString(R.string.my_identify, String.valueOf
                        (myIdentifyContainer.getChildCount())));
            }
        });
        myIdentifyContainer.addView(tmpTag);
    }

    private void syncTagSelection(final Identify identify) {
        if (PatchProxy.proxy(new Object[]{identify}, this, patchRedirect, false, 14449).isSupported) {
            return;
        }
        // Scans every group section and flips the selected state of both the passed Identify and
        // the view for each tag whose ut_id matches.
        for (int i = 0; i < identifyContainer.getChildCount(); i++) {
            // This cast throws ClassCastException if a section root is not a LinearLayout. A
            // section whose child at index 1 is not a FlowView is skipped.
            final LinearLayout tag = (LinearLayout) identifyContainer.getChildAt(i);
            // the second child of each group layout holds its tag views
            if (tag.getChildAt(1) instanceof FlowView) {
                final FlowView group = (FlowView) tag.getChildAt(1);
                for (int j = 0; j < group.getChildCount(); j++) {
                    final View child = group.getChildAt(j);
                    final Identify tmp = (Identify) child.getTag();
                    if (TextUtils2.isNonEmptyEqual(identify.getUt_id(), tmp.getUt_id())) {
                        // Each match flips the current state rather than setting it. A tag shown
                        // as selected becomes unselected, and the reverse.
                        identify.setSelected(!identify.isSelected());
                        child.setSelected(!child.isSelected());
                    }
                }
            }
        }
    }

    private void logEnterSelectTag() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14452).isSupported) {
            return;
        }
        // Logged once per onCreate, after the loading requests have been started.
        EventLogger.log(this, Event.create("enter_select_tag"));
    }

    private void logFinishSelectTag(ArrayList<String> names) {
        if (PatchProxy.proxy(new Object[]{names}, this, patchRedirect, false, 14459).isSupported) {
            return;
        }
        final Event event = Event.create("finish_select_tag");
        final FinishSelectTagLogObj logObj = new FinishSelectTagLogObj();
        // The event carries the saved names and their count. For names [x, y], tag_cnt is 2.
        logObj.setTag_list(names);
        logObj.setTag_cnt(names.size());
        event.addLogObj(logObj);
        EventLogger.log(this, event);

    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14457);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        // The PageInfo is created on the first call and then reused from currentPageInfo on later
        // calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("identity_tag");
        }
        return currentPageInfo;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14462).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditUserTagActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditUserTagActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14447).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditUserTagActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditUserTagActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean goes to the proxy boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 14461).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditUserTagActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

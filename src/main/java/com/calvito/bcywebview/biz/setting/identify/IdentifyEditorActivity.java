/*
 * Lets the user pick at most three identity tags from server-supplied groups and save them.
 * Loading is chained: initProgressbar shows the spinner and initData fetches the groups.
 * showGroups builds one tag list per group and only then calls loadMyIdentifies, whose result adds
 * a chip per current tag and marks the matching group tags through syncSelection before hiding the
 * spinner. Every tag view carries its Identify as the view tag, and chips are matched to group
 * tags by ut_id. Tapping a group tag goes through toggleIdentify and tapping a chip removes it;
 * saving posts the chips' ids and returns their names to the caller.
 */
package com.calvito.bcywebview.biz.setting.identify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.model.Identify;
import com.garnomex.commonbiz.model.IdentifyGroup;
import com.garnomex.commonbiz.tag.FlowView;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置标签
 */
public class IdentifyEditorActivity extends BaseActivity {
    /**
     * Extra key under which saveIdentifies returns the saved tag names, in chip order, with
     * RESULT_OK.
     */
    public static final String TAG_NAMES_KEY = "tag_names";

    /**
     * Holds one inflated identify_select_item per group. syncSelection expects each child to be a
     * LinearLayout whose child at index 1 is that group's FlowView.
     */
    private LinearLayout identifyContainer;
    private TextView whatIsIdentifyInfo, myIdentifyNum;
    /**
     * Chips for the user's chosen tags. saveIdentifies reads ids and names from these chips in
     * their order.
     */
    private FlowView myIdentifyContainer;

    private View progressBar;
    /**
     * Shown from initProgressbar and hidden only when loadMyIdentifies succeeds. A failure in
     * either request switches it to its error state, whose retry reruns initData.
     */
    private LoadingHelper loadingHelper;

    public static ChangeQuickRedirect patchRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 4730, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 4730, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify);
        initArgs();
        initActionbar();
        initProgressbar();
        // initUi must run before initData because the request callbacks write into the containers
        // it looks up.
        initUi();
        initData();
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4731, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4731, new Class[0], Void.TYPE);
            return;
        }
        View actionBarView = findViewById(R.id.base_action_bar);
        ActionBarHelper actionBar = new ActionBarHelper(this, actionBarView);
        actionBar.setTitle((CharSequence) getString(R.string.identify));
        // The right-hand text is the save action; onItemClick matches its view id
        // base_action_bar_right_text to call saveIdentifies.
        actionBar.setRightText(getString(R.string.save));
        actionBar.setListener(new ActionBarHelper.ActionBarListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onBackClick() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4742, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4742, new Class[0], Void.TYPE);
                    return;
                }
                // Finishing here sets no result, so the caller gets the default RESULT_CANCELED
                // and no names.
                finish();
            }

            @Override
            public void onItemClick(int id) {
                if (PatchProxy.isSupport(new Object[]{new Integer(id)}, this, patchRedirect, false, 4743, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(id)}, this, patchRedirect, false, 4743, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                if (id == R.id.base_action_bar_right_text) {
                    saveIdentifies();
                }
            }
        });
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4732, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4732, new Class[0], Void.TYPE);
            return;
        }
        progressBar = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressBar);
        loadingHelper.setRetryListener(new LoadingHelper.RetryListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onRetry(int errorType) {
                if (PatchProxy.isSupport(new Object[]{new Integer(errorType)}, this, patchRedirect, false, 4744, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(errorType)}, this, patchRedirect, false, 4744, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Retry restarts the whole chain from the group list rather than only the failed
                // request, since initData leads on to loadMyIdentifies.
                loadingHelper.showLoading();
                initData();
            }
        });
        // The spinner is visible before any request starts and stays until the user's own tags
        // have loaded.
        loadingHelper.showLoading();
    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4733, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4733, new Class[0], Void.TYPE);
            return;
        }

        whatIsIdentifyInfo = (TextView) findViewById(R.id.what_is_identify_info);
        myIdentifyNum = (TextView) findViewById(R.id.my_identify_num);

        identifyContainer = (LinearLayout) findViewById(R.id.identify_container);
        myIdentifyContainer = (FlowView) findViewById(R.id.my_identify_container);
    }

    /**
     * Reads the selection from the chips, not from the group views: each chip's Identify supplies
     * an id for postIds and a name for names, in chip order. The ids are sent as a Gson JSON array
     * in ut_ids together with the session token. Only the success callback is overridden. On
     * success, unless the activity is already finishing, a toast is shown and the names are
     * returned with RESULT_OK before finishing.
     */
    private void saveIdentifies() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4734, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4734, new Class[0], Void.TYPE);
            return;
        }
        Gson gson = new Gson();
        final List<Object> postIds = new ArrayList<Object>();
        // Captured by the callback and returned only after the server accepts the save.
        final ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < myIdentifyContainer.getChildCount(); i++) {
            Identify identify = (Identify) myIdentifyContainer.getChildAt(i).getTag();
            postIds.add(identify.getUt_id());
            names.add(identify.getUt_name());
        }
        // With no chips the request still goes out, with ut_ids serialized as the empty JSON array
        // "[]".
        String uts_ids = gson.toJson(postIds);

        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("ut_ids", uts_ids)
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(BCYCaller.createService(BCYUserApi.class).setUserTag(request), new BCYDataCallback<List<Integer>>() {
            public static ChangeQuickRedirect patchRedirect;

            public void onDataResult(List<Integer> data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 4745, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 4745, new Class[]{List.class}, Void.TYPE);
                    return;
                }
                // Skips the toast and the result if the activity is already finishing by the time
                // the request completes.
                if (!IdentifyEditorActivity.this.isFinishing()) {
                    MyToast.show(IdentifyEditorActivity.this, getString(R.string.set_succ));
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(TAG_NAMES_KEY, names);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Fetches the user's current tags. It is called only from showGroups, after the group views
     * exist, because addMyIdentifies marks group tags through syncSelection and would find nothing
     * to mark if run earlier.
     */
    private void loadMyIdentifies() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4735, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4735, new Class[0], Void.TYPE);
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(BCYCaller.createService(BCYUserApi.class).getUserTag(request), new BCYDataCallback<List<Identify>>() {
            public static ChangeQuickRedirect patchRedirect;

            public void onDataResult(List<Identify> data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 4746, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 4746, new Class[]{List.class}, Void.TYPE);
                    return;
                }
                addMyIdentifies(data);
                // The count is taken from the chip container. For example, two returned tags give
                // my_identify formatted with "2".
                myIdentifyNum.setText(getString(R.string.my_identify, String.valueOf(myIdentifyContainer.getChildCount())));
                loadingHelper.hideLoading();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, patchRedirect, false, 4747, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, patchRedirect, false, 4747, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                loadingHelper.showError();
            }
        });
    }

    /**
     * Adds one chip per returned tag, then calls syncSelection, which flips rather than sets the
     * selection of each group tag with the same ut_id.
     */
    private void addMyIdentifies(List<Identify> data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 4736, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 4736, new Class[]{List.class}, Void.TYPE);
            return;
        }
        for (Identify identify : data) {
            addIdentifyView(identify, identify.getUt_name());
            syncSelection(identify);
        }
    }

    /**
     * Fetches the tag groups. Success goes to showGroups, which in turn loads the user's own tags,
     * and failure shows the error state.
     */
    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4737, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4737, new Class[0], Void.TYPE);
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(BCYCaller.createService(BCYUserApi.class).getUserTagList(request), new BCYDataCallback<List<IdentifyGroup>>() {
            public static ChangeQuickRedirect patchRedirect;

            public void onDataResult(List<IdentifyGroup> data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 4748, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 4748, new Class[]{List.class}, Void.TYPE);
                    return;
                }
                showGroups(data);
            }

            @Override
            public void onDataError(BCYNetError error) {
                loadingHelper.showError();
            }
        });
    }

    private void showGroups(List<IdentifyGroup> data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 4738, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 4738, new Class[]{List.class}, Void.TYPE);
            return;
        }

        // Clearing first stops a retry from stacking a second copy of every group.
        identifyContainer.removeAllViews();
        for (IdentifyGroup group : data) {
            View identifyItemView = View.inflate(this, R.layout.identify_select_item, null);
            TextView identifyTypeName = (TextView) identifyItemView.findViewById(R.id.identify_type_name);
            FlowView flowView = (FlowView) identifyItemView.findViewById(R.id.identify_item_container);
            // With an empty group name, the label keeps whatever text the inflated layout gives
            // it.
            if (!TextUtils.isEmpty(group.getUtt_name())) {
                identifyTypeName.setText(group.getUtt_name());
            }
            flowView.removeAllViews();
            // 12dp is converted to pixels for the screen density and used for both row and column
            // spacing.
            flowView.setVerticalSpacing(UIUtils.dip2px(12, this));
            flowView.setHorizontalSpacing(UIUtils.dip2px(12, this));
            // A group with null tags still gets a header with an empty FlowView.
            if (null != group.getTags()) {
                for (final Identify identify : group.getTags()) {
                    final TextView tagText = (TextView) View.inflate(this, R.layout.register_tag_item, null);
                    tagText.setTag(identify);
                    if (!TextUtils.isEmpty(identify.getUt_name())) {
                        tagText.setText(identify.getUt_name());
                    }
                    // The initial highlight comes from the Identify's own flag; loadMyIdentifies
                    // may flip it afterwards through syncSelection.
                    if (identify.isSelected()) {
                        tagText.setSelected(true);
                    } else {
                        tagText.setSelected(false);
                    }
                    tagText.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onClick(View view) {
                            if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 4749, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 4749, new Class[]{View.class}, Void.TYPE);
                                return;
                            }
                            // Passes this group's Identify, the same object the view carries as
                            // its tag, so a chip added from here shares it.
                            toggleIdentify((TextView) view, identify);
                        }
                    });
                    flowView.addView(tagText);
                }
            }
            identifyContainer.addView(identifyItemView);
        }
        // Started only after every group view has been added, so syncSelection can find the tags
        // to mark.
        loadMyIdentifies();
    }

    /**
     * Tapping a group tag either removes its chip or adds one, with a cap of three. Chips with the
     * same ut_id are collected and removed first. If three chips remain after that, a toast is
     * shown and the tag's selection is left alone; otherwise the tag view and its Identify flip.
     * Example: with chips A and B, tapping C adds a third chip. Tapping D then shows the toast.
     * Tapping A then removes its chip, leaving two, and turns A's group tag off without adding a
     * chip.
     */
    private synchronized void toggleIdentify(TextView tagText, final Identify identify) {
        if (PatchProxy.isSupport(new Object[]{tagText, identify}, this, patchRedirect, false, 4739, new Class[]{TextView.class, Identify.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tagText, identify}, this, patchRedirect, false, 4739, new Class[]{TextView.class, Identify.class}, Void.TYPE);
            return;
        }
        List<Integer> shouldRemove = new ArrayList<>();
        for (int j = 0; j < myIdentifyContainer.getChildCount(); j++) {
            TextView childAt = (TextView) myIdentifyContainer.getChildAt(j);
            // Matching goes by ut_id through StringUtils2.isEqual, so a chip built from a
            // different Identify object with the same id still counts.
            if (StringUtils2.isEqual(identify.getUt_id(), ((Identify) childAt.getTag()).getUt_id())) {
                shouldRemove.add(j);
            }
        }
        if (!shouldRemove.isEmpty()) {
            for (int k = shouldRemove.size() - 1; k >= 0; k--) {
                final int remove = shouldRemove.get(k);
                // Indices are removed from last to first, so the earlier ones do not shift. The
                // range check keeps removeViewAt in range.
                if (remove >= 0 && remove < myIdentifyContainer.getChildCount()) {
                    myIdentifyContainer.removeViewAt(remove);
                }
            }
        }
        // Checked after removal, so deselecting a tag while three chips exist passes this test and
        // clears its highlight.
        if (myIdentifyContainer.getChildCount() >= 3) {
            MyToast.show(IdentifyEditorActivity.this, getString(R.string.most_three_identify));
        } else {
            if (tagText.isSelected()) {
                tagText.setSelected(false);
                identify.setSelected(false);
            } else {
                tagText.setSelected(true);
                identify.setSelected(true);
            }
        }
        // A non-empty shouldRemove means this tap was a deselect, so no chip is re-added even
        // though the count is now below three.
        if (shouldRemove.isEmpty() && myIdentifyContainer.getChildCount() < 3) {
            addIdentifyView(identify, tagText.getText().toString());
        }
        myIdentifyNum.setText(getString(R.string.my_identify, String.valueOf(myIdentifyContainer.getChildCount())));
    }

    /**
     * Builds a selected chip from register_tag_item that carries the Identify as its view tag and
     * shows the given text. Tapping the chip undoes the selection: syncSelection flips the
     * matching group tag, the chip is removed, and the count label is refreshed. No cap is checked
     * here. toggleIdentify checks before calling, while addMyIdentifies adds every tag the server
     * returns.
     */
    private void addIdentifyView(final Identify identify, final String tagName) {
        if (PatchProxy.isSupport(new Object[]{identify, tagName}, this, patchRedirect, false, 4740, new Class[]{Identify.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{identify, tagName}, this, patchRedirect, false, 4740, new Class[]{Identify.class, String.class}, Void.TYPE);
            return;
        }
        final TextView tagText = (TextView) View.inflate(this, R.layout.register_tag_item, null);
        tagText.setSelected(true);
        tagText.setTag(identify);
        tagText.setText(tagName);
        tagText.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 4750, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 4750, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                syncSelection(identify);
                myIdentifyContainer.removeView(tagText);
                myIdentifyNum.setText(getString(R.string.my_identify, String.valueOf(myIdentifyContainer.getChildCount())));
            }
        });
        myIdentifyContainer.addView(tagText);
    }

    /**
     * Walks every group item view. For each tag whose Identify has the given ut_id, it flips that
     * view's selected state and flips the given Identify's flag. Group views whose second child is
     * not a FlowView are skipped. Because it toggles, a second call for the same id restores the
     * previous state. The add in addMyIdentifies and the removal in a chip's click each call it
     * once.
     */
    private void syncSelection(Identify identify) {
        if (PatchProxy.isSupport(new Object[]{identify}, this, patchRedirect, false, 4741, new Class[]{Identify.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{identify}, this, patchRedirect, false, 4741, new Class[]{Identify.class}, Void.TYPE);
            return;
        }
        for (int i = 0; i < identifyContainer.getChildCount(); i++) {
            LinearLayout child = (LinearLayout) identifyContainer.getChildAt(i);
            if ((child.getChildAt(1) instanceof FlowView)) {
                FlowView identifyItemContainer = (FlowView) child.getChildAt(1);
                for (int k = 0; k < identifyItemContainer.getChildCount(); k++) {
                    View childAt = identifyItemContainer.getChildAt(k);
                    Identify tag = (Identify) childAt.getTag();
                    if (StringUtils2.isEqual(identify.getUt_id(), tag.getUt_id())) {
                        // The flag flipped belongs to the argument, not to the matched view's tag,
                        // unless both are the same object, as for chips added through
                        // toggleIdentify.
                        identify.setSelected(!identify.isSelected());
                        childAt.setSelected(!childAt.isSelected());
                    }
                }
            }
        }
    }


}

/*
 * Shows how many likes the user has received and, when there are any, a line ranking the user
 * against friends by percentage, or an unlock prompt when no rank was passed in. onCreate sets the
 * layout and then runs initArgs, initActionbar and initUi in that order. initUi depends on the
 * count and rank that initArgs reads from the intent. The lifecycle overrides wrap their super
 * calls in trace start and end markers.
 */
package com.garnomex.biz.user.likestats;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.PageInfo;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GetZanActivity extends BaseActivity {
    // Hotfix hook: a loaded patch may take over the methods of this class
    public static ChangeQuickRedirect patchRedirect;
    private int count;
    private String rank;
    private TextView zanNumView;
    private TextView overNumView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If a loaded patch handles the call, the body below is skipped; most methods in this
        // class start the same way.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 14815).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.likestats.GetZanActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getzan);
        initArgs();
        initActionbar();
        initUi();
        ActivityAgent.onTrace("com.garnomex.biz.user.likestats.GetZanActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14819).isSupported) {
            return;
        }
        // A missing "count" extra defaults to 0, which hides the ranking line; a missing "rank"
        // leaves rank null.
        count = getIntent().getIntExtra("count", 0);
        rank = getIntent().getStringExtra("rank");
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14814).isSupported) {
            return;
        }
        zanNumView = (TextView) findViewById(R.id.zan_num);
        overNumView = (TextView) findViewById(R.id.over_num);
        zanNumView.setText(String.valueOf(count));
        // With no likes, the ranking line is hidden entirely.
        if (count == 0) {
            overNumView.setVisibility(View.GONE);
        } else {
            overNumView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(rank)) {
                // The rank gets a percent sign and is put into the format string; for example,
                // rank "85" is inserted as "85%", and the result is parsed as HTML.
                overNumView.setText(Html.fromHtml(String.format(getString(R.string.over_friends), rank + "%")));
            } else {
                // Reached when there are likes but the rank is null or empty.
                overNumView.setText(getString(R.string.unlock_zan));
            }

        }
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14817).isSupported) {
            return;
        }
        View actionBarView = findViewById(R.id.base_action_bar);
        ActionBar actionBar = new ActionBar(this, actionBarView);
        // The cast selects the CharSequence overload of setTitle.
        actionBar.setTitle((CharSequence) getString(R.string.mine_zan));
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14820);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        // The page info is made once and kept in the inherited field, so later calls return the
        // same object.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_liked");
        }
        return currentPageInfo;
    }

    @Override
    public String enterEventKey() {
        // Has no patch check; returns a fixed key for the page-entry event.
        return "enter_liked";
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14818).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.likestats.GetZanActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.likestats.GetZanActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14816).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.likestats.GetZanActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.likestats.GetZanActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is passed to the patch as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 14821).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.likestats.GetZanActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

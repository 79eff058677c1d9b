/*
 * Shows the followed-group list: onCreate sets a generic container layout, builds the action bar
 * over it, then adds a FollowedGroupFragment into fragment_container. Each overridden method first
 * passes its arguments and its own integer id to PatchProxy.proxy, and returns early (or returns
 * the proxied result) when that call reports isSupported, so the body after the check runs only
 * otherwise. onCreate, onStart and onResume wrap their work in ActivityAgent.onTrace calls, true
 * before and false after.
 */
package com.calvito.bcywebview.biz.main.group.focused;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.PageInfo;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class FocusedGroupActivity extends BaseActivity {

    public static ChangeQuickRedirect patchRedirect;
    private ActionBar actionBar;
    private View actionBarView;
    private LinearLayout fragmentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.proxy(new Object[]{savedInstanceState},this, patchRedirect,false,611).isSupported) return;
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.group.focused.FocusedGroupActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The layout must be set before initActionbar and initUi, because both look up their views
        // with findViewById and would get null without it.
        setContentView(R.layout.activity_container);

        initActionbar();
        initArgs();
        initUi();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.group.focused.FocusedGroupActivity", "onCreate", false);
    }

    @Override
    public void initActionbar() {
        if(PatchProxy.proxy(new Object[0],this, patchRedirect,false,613).isSupported) return;
        // base_action_bar comes from activity_container, and ActionBar is built around that
        // existing view rather than inflating its own.
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        actionBar.setTitle((CharSequence) getString(R.string.team_unfollow));
    }

    @Override
    public void initUi() {
        if(PatchProxy.proxy(new Object[0],this, patchRedirect,false,610).isSupported) return;
        fragmentContainer = findViewById(R.id.fragment_container);

        // The fragment is added and shown in one transaction; commit schedules it to run later on
        // the main thread, so the fragment's views exist only after the transaction executes.
        FollowedGroupFragment fragment = new FollowedGroupFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // The page info is created lazily on the first call and cached in the inherited
        // currentPageInfo field, so later calls return the same instance.
        PatchProxyResult __result = PatchProxy.proxy(new Object[0],this, patchRedirect,false,615);
        if(__result.isSupported) return (PageInfo) __result.result;
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_message_gask");
        }
        return currentPageInfo;
    }

	@Override
	public void onResume() {
        if(PatchProxy.proxy(new Object[0],this, patchRedirect,false,614).isSupported) return;
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.group.focused.FocusedGroupActivity", "onResume", true);
		super.onResume();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.group.focused.FocusedGroupActivity", "onResume", false);
	}

	@Override
	public void onStart() {
        if(PatchProxy.proxy(new Object[0],this, patchRedirect,false,612).isSupported) return;
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.group.focused.FocusedGroupActivity", "onStart", true);
		super.onStart();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.group.focused.FocusedGroupActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is passed to the proxy as a Byte, 1 for true and 0 for false.
        if(PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)},this, patchRedirect,false,616).isSupported) return;
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.group.focused.FocusedGroupActivity",
                "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}

}

/*
 * Shows the daily ranking: onCreate sets the shared container layout, titles the action bar with
 * the ranking string, then adds one TopWorkFragment into the fragment container under the tag
 * "dailyRankingFragment". Each step looks up views from the layout, so all of them must follow
 * setContentView.
 */
package com.calvito.bcywebview.biz.main.daily;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.biz.item.topwork.view.TopWorkFragment;

public class DailyRankActivity extends BaseActivity{

	private androidx.fragment.app.FragmentManager fragmentManager; 
	private TopWorkFragment rankFragment;
	private LinearLayout fragmentContainer;
	private ActionBarHelper actionBarHelper;
	private View actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		initActionBar();
		initViews();
		initFragment();
	}
	/**
	 * Writes nothing and skips the super call, so no fragment state goes into outState and each
	 * re-creation relies on initFragment adding a fresh fragment.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
	
	private void initFragment() {
		fragmentManager = getSupportFragmentManager();
		rankFragment = new TopWorkFragment();
		rankFragment.setUserVisibleHint(true); // the tree's rank list loads once it is shown
		if (!rankFragment.isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.fragment_container, rankFragment,
					"dailyRankingFragment");
			ft.commit();
		}
	}
	protected void initViews() {
		fragmentContainer = (LinearLayout)findViewById(R.id.fragment_container);
	}
	protected void initActionBar() {
		actionBar = findViewById(R.id.base_action_bar);
		actionBarHelper = new ActionBarHelper(this, actionBar,false);
		actionBarHelper.setTitle((CharSequence) getString(R.string.ranking));
	}
	
}

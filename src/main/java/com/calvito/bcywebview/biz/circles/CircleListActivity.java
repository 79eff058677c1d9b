/*
 * Hosts three circle-list fragments in a ViewPager under a row of three tab labels with an
 * underline indicator. The pages follow the fragments list order: page 0 is CircleListFragment,
 * page 1 is MyCircleFragment for the signed-in user, and page 2 is CircleTypeListFragment.
 * Clicking a tab label moves the indicator to that page, and TabColorListener turns the selected
 * label pink and the others the font color. The screen opens on page 1.
 */
package com.calvito.bcywebview.biz.circles;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.calvito.bcywebview.base.view.viewpager.UnderlinePageIndicator;
import com.calvito.bcywebview.biz.main.mineinfo.mark.MyCircleFragment;
import com.calvito.bcywebview.biz.circles.view.fragment.CircleListFragment;
import com.calvito.bcywebview.biz.circles.view.fragment.CircleTypeListFragment;

import java.util.ArrayList;
import java.util.List;

public class CircleListActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private FragmentManager fragmentManager;
	private TextView tabOneView;
	private TextView tabTwoView;
	private TextView tabThreeView;
	private ActionBarHelper actionBarHelper;
	private MyCircleFragment firstFragment;
	private CircleListFragment secondFragment;
	private CircleTypeListFragment thirdFragment;
	private View actionBarView;
	private ViewPager viewPager;
	private CirclePagerAdapter pagerAdapter;
	private UnderlinePageIndicator tabIndicator;
	/**
	 * Pager pages follow this list's order, so tab one (index 0) shows secondFragment and tab two
	 * (index 1) shows firstFragment.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	public static final int TYPE_FIRST = 0;
	public static final int TYPE_THIRD = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circlelist);
		fragmentManager = getSupportFragmentManager();
		// The fragments must exist before initUi, because the pager adapter reads this list in
		// getItem and getCount.
		initFragments();
		initActionbar();
		initUi();
	}

	private void initFragments() {
		createFirstFragment();
		createSecondFragment();
		createThirdFragment();
		// This add order sets which fragment each page and tab shows.
		fragments.add(secondFragment);
		fragments.add(firstFragment);
		fragments.add(thirdFragment);
	}

	private void createFirstFragment() {
		Bundle bundle = new Bundle();
		firstFragment = new MyCircleFragment();
		// The followed circles receive "type" 0, and CircleTypeListFragment below receives "type" 2.
		bundle.putInt("type", TYPE_FIRST);
		// The circles the signed-in user follows (the tree's list for them reads the user under "uid").
		bundle.putString("uid", SessionManager.getInstance().getUserSession().getUid());
		firstFragment.setArguments(bundle);
	}

	private void createSecondFragment() {
		secondFragment = new CircleListFragment();
	}

	private void createThirdFragment() {
		Bundle bundle = new Bundle();
		thirdFragment = new CircleTypeListFragment();
		bundle.putInt("type", TYPE_THIRD);
		thirdFragment.setArguments(bundle);
	}

	/**
	 * Hands out the instances built once in initFragments. FragmentPagerAdapter only calls getItem
	 * for a position that has no fragment in the manager yet.
	 */
	class CirclePagerAdapter extends FragmentPagerAdapter {

		public CirclePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}

	@Override
	protected void initActionbar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBarHelper = new ActionBarHelper(CircleListActivity.this,
				actionBarView, false);
		actionBarHelper.setTitle((CharSequence) getString(R.string.dongjin_creator));
	}

	@Override
	protected void initUi() {
		tabOneView = (TextView) findViewById(R.id.tv_tab_one);
		tabTwoView = (TextView) findViewById(R.id.tv_tab_two);
		tabThreeView = (TextView) findViewById(R.id.tv_tab_three);
		tabOneView.setOnClickListener(this);
		tabTwoView.setOnClickListener(this);
		tabThreeView.setOnClickListener(this);

		pagerAdapter = new CirclePagerAdapter(fragmentManager);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// A limit of 3 is at least the page count, so all three fragments stay alive when the user
		// swipes away from them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator = (UnderlinePageIndicator) findViewById(R.id.tabs);
		tabIndicator.setSelectedColor(getResources().getColor(R.color.pink));
		tabIndicator.setFades(false);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(new TabColorListener());
		// Starts on page 1, the followed-circles fragment. Only onPageSelected recolors the tab
		// labels.
		tabIndicator.setCurrentItem(1);
	}

	class TabColorListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// For example, position 1 makes tab two pink and sets tabs one and three to the font
			// color; any other position changes nothing.
			switch (position) {
			case 0:
				tabOneView.setTextColor(getResources().getColor(R.color.pink));
				tabTwoView.setTextColor(getResources().getColor(
						R.color.font_color));
				tabThreeView.setTextColor(getResources().getColor(
						R.color.font_color));
				break;
			case 1:
				tabOneView.setTextColor(getResources().getColor(
						R.color.font_color));
				tabTwoView.setTextColor(getResources().getColor(R.color.pink));
				tabThreeView.setTextColor(getResources().getColor(
						R.color.font_color));
				break;
			case 2:
				tabOneView.setTextColor(getResources().getColor(
						R.color.font_color));
				tabTwoView.setTextColor(getResources().getColor(
						R.color.font_color));
				tabThreeView
						.setTextColor(getResources().getColor(R.color.pink));
				break;

			default:
				break;
			}

		}

	}

	@Override
	public void onClick(View v) {
		// A tab click only moves the indicator to its page; the label colors change through
		// onPageSelected.
		switch (v.getId()) {
		case R.id.tv_tab_one:
			tabIndicator.setCurrentItem(0);
			break;
		case R.id.tv_tab_two:
			tabIndicator.setCurrentItem(1);
			break;
		case R.id.tv_tab_three:
			tabIndicator.setCurrentItem(2);
			break;

		default:
			break;
		}

	}

}

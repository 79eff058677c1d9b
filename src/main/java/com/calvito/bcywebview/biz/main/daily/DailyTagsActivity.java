/*
 * Shows three tag lists as swipeable pages, each a DailyTagsFragment told its kind through the
 * "type" argument. onCreate reads the starting tab from the intent, builds the fragment list, sets
 * the title and then wires the pager, so the adapter and the start check find their data ready.
 * Tabs and pager are linked both ways: a tab click moves the indicator to the same index, and each
 * page change recolours the three tab labels so only the current one is pink.
 */
package com.calvito.bcywebview.biz.main.daily;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.view.viewpager.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class DailyTagsActivity extends BaseActivity implements View.OnClickListener {
	private FragmentManager fragmentManager; 
	private TabsAdapter pagerAdapter;
	private DailyTagsFragment fragmentOne,fragmentZero,fragmentTwo;
	public  static final int TAB_ONE = 0;
	public  static final int TAB_TWO = 1;
	public  static final  int TAB_THREE= 2;
	private List<Fragment> fragments = new ArrayList<>();
	private TextView tabOne,tabTwo,tabThree;
    private ActionBarHelper actionBarHelper;
    private View actionBar;
    private ViewPager viewPager;
    private UnderlinePageIndicator tabIndicator;
    /**
     * Defaults to 1 when the intent has no "valueone"; only the value 0 changes the start page, as
     * checked at the end of initViews.
     */
    private int initialTab=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailytag);
		initData();
		initFragments();
		initActionBar();
		initViews();
	}
	
	@Override
	protected void initData(){
		 initialTab = this.getIntent().getIntExtra("valueone",1);
	}
	
	 private void initFragments() {
		 fragmentManager = getSupportFragmentManager();
		 // Creation order does not matter; only the add order below fixes which page holds which
		 // type, so pages 0, 1, 2 get types 1, 0, 2.
		 createFragmentZero();
		 createFragmentOne();
		 createFragmentTwo();
		 // the type 0 fragment sits at the second page
		 fragments.add(fragmentOne);
		 fragments.add(fragmentZero);
		 fragments.add(fragmentTwo);
	 }
	 
	 private void createFragmentZero(){
		Bundle arguments = new Bundle();
		fragmentZero = new DailyTagsFragment();
		arguments.putInt("type", 0);
		fragmentZero.setArguments(arguments);
	 }
	 
	 private void createFragmentOne(){
		Bundle arguments = new Bundle();
		fragmentOne = new DailyTagsFragment();
		arguments.putInt("type", 1);
		fragmentOne.setArguments(arguments);
	 }
	 
	 private void createFragmentTwo(){
		Bundle arguments = new Bundle();
		fragmentTwo = new DailyTagsFragment();
		arguments.putInt("type", 2);
		fragmentTwo.setArguments(arguments);
	 }
	 
	 /**
	  * Saves nothing and skips the super call, so the pager's fragments are not written to
	  * outState and re-creation rebuilds them through initFragments.
	  */
	 @Override
	public void onSaveInstanceState(Bundle outState) {
		
	}
	
	protected void initActionBar() {
		 actionBar = findViewById(R.id.base_action_bar);
	     actionBarHelper = new ActionBarHelper(this, actionBar,false);
	     actionBarHelper.setTitle((CharSequence) this.getString(R.string.more_tag));
	}
	protected void initViews() {
		tabOne  = (TextView) findViewById(R.id.tv_tab_one);
		tabTwo  = (TextView) findViewById(R.id.tv_tab_two);
        tabThree  = (TextView) findViewById(R.id.tv_tab_three);
		tabOne.setOnClickListener(this);
		tabTwo.setOnClickListener(this);
		tabThree.setOnClickListener(this);
		pagerAdapter = new TabsAdapter(fragmentManager); 
		viewPager = (ViewPager)findViewById(R.id.pager);
		// With three pages and a limit of 3, every page is created up front and stays attached, so
		// swiping never destroys a fragment's view.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		
		tabIndicator = (UnderlinePageIndicator) findViewById(R.id.tabs);
        final int selectedColor = getResources().getColor(R.color.pink);
        tabIndicator.setSelectedColor(selectedColor);
       
        tabIndicator.setFades(false);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new DailyTagsActivity.PageChangeListener());
        // Example: an intent with valueone 0 moves the indicator to page 1, the type 0 fragment;
        // the default 1 or any other value leaves the pager on page 0, the type 1 fragment.
        if(initialTab == TAB_ONE){
        	tabIndicator.setCurrentItem(TAB_TWO);
        }
	}
	
	class TabsAdapter extends FragmentPagerAdapter {
		public TabsAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Position maps straight into the fragments list, so the page order is the add order
			// in initFragments.
			return fragments.get(position);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		
	}

	@Override
	public void onClick(View view) {
		// Tab index equals page index: tab one selects page 0, tab two page 1, tab three page 2.
		switch (view.getId()) {
		case R.id.tv_tab_one:
			tabIndicator.setCurrentItem(TAB_ONE);
			break;
		case R.id.tv_tab_two:
			tabIndicator.setCurrentItem(TAB_TWO);
			break;
		case R.id.tv_tab_three:
			tabIndicator.setCurrentItem(TAB_THREE);
			break;
		default:
			break;
		}
	}
 
	class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int position) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Marks the selected tab pink and resets the other two to font_color; positions
			// outside 0 to 2 leave the colours unchanged.
			switch (position) {
			case TAB_ONE:
				tabOne.setTextColor(getResources().getColor(R.color.pink));
				tabTwo.setTextColor(getResources().getColor(R.color.font_color));
				tabThree.setTextColor(getResources().getColor(R.color.font_color));
				break;
			case TAB_TWO:
				tabOne.setTextColor(getResources().getColor(R.color.font_color));
				tabTwo.setTextColor(getResources().getColor(R.color.pink));
				tabThree.setTextColor(getResources().getColor(R.color.font_color));
				break;
			case TAB_THREE:
				tabOne.setTextColor(getResources().getColor(R.color.font_color));
				tabTwo.setTextColor(getResources().getColor(R.color.font_color));
				tabThree.setTextColor(getResources().getColor(R.color.pink));
				break;
			default:
				break;
			}
		}
		
	}
}

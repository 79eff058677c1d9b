/*
 * Hosts a two-page ViewPager with two text tabs above it and an underline indicator. The first
 * page is a group tab created by the feed service, and the second is a followed-groups fragment.
 * onCreate runs initData, initViews, initActionBar and bindListeners in that order. initViews
 * reads initialTab, which initData sets, and bindListeners uses the tab views that initViews
 * finds. Tab clicks and swipes both go through the indicator, and its page listener recolours the
 * two labels.
 */
package com.calvito.bcywebview.biz.main.group.groupground;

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
import com.calvito.bcywebview.base.view.viewpager.UnderlinePageIndicator;
import com.calvito.bcywebview.biz.main.group.focused.FollowedGroupFragment;
import com.garnomex.commonbiz.service.feed.service.IFeedService;
import com.garnomex.lib.cmc.CMC;

import java.util.ArrayList;
import java.util.List;

public class GroupGrondActivity extends BaseActivity implements View.OnClickListener
{
  private ViewPager viewPager;
  private List<Fragment> fragments = new ArrayList<Fragment>();
  private UnderlinePageIndicator indicator;
  private  TextView tvTabOne;
  private TextView tvTabTwo;
  private ActionBarHelper actionBarHelper;
  private View actionBarView;
  private  GroupPagerAdapter pagerAdapter;
  private int initialTab;
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initData();
    initViews();
    initActionBar();
    bindListeners();
  }
  @Override
  protected void initData()
  {
    // The "from" extra is a 1-based tab number, so the default 1 means the first page.
    initialTab = getIntent().getIntExtra("from",1);
  }

  protected void bindListeners()
  {
    tvTabOne.setOnClickListener(this);
    tvTabTwo.setOnClickListener(this);
}
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      // Tab clicks select pages through the indicator, so they take the same path as a swipe.
      case R.id.tv_tab_one:
        indicator.setCurrentItem(0);
        break;
      case R.id.tv_tab_two:
        indicator.setCurrentItem(1);
        break;

    }

  }

  protected void initViews()
  {
    setContentView(R.layout.activity_groupground);
    viewPager = (ViewPager)findViewById(R.id.pager);
    // The order of the adds fixes the page indexes: index 0 is the service's group tab and index 1
    // is FollowedGroupFragment.
    fragments.add(CMC.getService(IFeedService.class).createGroupTab(this));
    fragments.add(new FollowedGroupFragment());
    pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager());
    indicator = (UnderlinePageIndicator)findViewById(R.id.tabs);
    indicator.setSelectedColor(getResources().getColor(R.color.pink));
    indicator.setFades(false);
    indicator.setFades(false);
    viewPager.setAdapter(pagerAdapter);
    indicator.setViewPager(viewPager);
    tvTabOne = (TextView)findViewById(R.id.tv_tab_one);
    tvTabTwo = (TextView)findViewById(R.id.tv_tab_two);
    // The listener is set on the indicator before the initial setCurrentItem, so a selection
    // change made there can reach onPageSelected.
    indicator.setOnPageChangeListener(new PageChangeListener());
    // This converts the 1-based extra to a page index, for example from=2 selects item 1, the
    // followed-groups page.
    indicator.setCurrentItem(initialTab-1);
  }

  protected void initActionBar()
  {
    this.actionBarView = findViewById(R.id.base_action_bar);
    this.actionBarHelper = new ActionBarHelper(this, this.actionBarView, false);
    this.actionBarHelper.setTitle(getString(R.string.topic_square));
    this.actionBarHelper.setListener(new GroupActionBarListener(this));
  }

  class PageChangeListener implements ViewPager.OnPageChangeListener{

    @Override
    public void onPageScrollStateChanged(int position)
    {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
      // Only positions 0 and 1 change colours, which matches the two fragments in the list; the
      // selected label turns pink and the other gets font_color.
      switch (position)
      {
        case 0:
          tvTabOne.setTextColor(getResources().getColor(R.color.pink));
          tvTabTwo.setTextColor(getResources().getColor(R.color.font_color));
          break;
        case 1:
          tvTabOne.setTextColor(getResources().getColor(R.color.font_color));
          tvTabTwo.setTextColor(getResources().getColor(R.color.pink));
          break;
      }
    }
  }

  class GroupPagerAdapter extends FragmentPagerAdapter{

    public GroupPagerAdapter(FragmentManager fm)
    {
      super(fm);
    }

    @Override
    public Fragment getItem(int i)
    {
      // getItem hands out the instances built in initViews instead of creating new fragments, so
      // the list must be filled before the adapter is asked for pages.
      return fragments.get(i);
    }

    @Override
    public int getCount()
    {
      return fragments.size();
    }
  }
}

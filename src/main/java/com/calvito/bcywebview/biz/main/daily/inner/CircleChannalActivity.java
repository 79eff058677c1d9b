/*
 * Shows one creative channel as two pages: the channel's works, then its circle groups. The
 * intent's "valueone" picks the channel, and initData must run before initFragments and
 * initActionBar, which branch on it; initViews and initListeners come last because the listeners
 * need the tab views and action bar found earlier. While resumed, the activity is registered with
 * the shared BaseObserver under its own class key, so onEventHappen can switch pages from
 * elsewhere. The action bar's item button opens StartPostActivity for the same channel.
 */
package com.calvito.bcywebview.biz.main.daily.inner;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.view.viewpager.UnderlinePageIndicator;
import com.calvito.bcywebview.biz.circles.base.BaseActivity;
import com.calvito.bcywebview.biz.circles.fragment.CircleGroupFragment;
import com.calvito.bcywebview.biz.main.discover.fragment.WorkFragment;
import com.calvito.bcywebview.biz.main.discover.fragment.WorkNovelFragment;
import com.calvito.bcywebview.biz.post.StartPostActivity;
import com.calvito.bcywebview.utils.intent.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleChannalActivity extends BaseActivity implements View.OnClickListener, BaseWatcher {
	private List<Fragment> fragments = new ArrayList<>();
	private WorkFragment cosFragment;
	private WorkFragment drawFragment; 
	private WorkNovelFragment writeFragment;
	private CircleGroupFragment channelFragment;
	private UnderlinePageIndicator tabIndicator;
    private ActionBarHelper actionBarHelper;
    private View actionBar;
    /**
     * Read from "valueone", default 0; 0, 1 and 2 each pick a channel, and other values fall into
     * the writing branch of initFragments but get no title, no group name and no post target.
     */
    private int channelType;
    private ViewPager viewPager;
    private TextView tabOne,tabTwo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circlearea);
		initData();
		initFragments();
		initActionBar();
		initViews();
		initListeners();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registration lasts from onResume to onPause, so events reach onEventHappen only while
		// the activity is in the foreground; removal uses the same class key added here.
		BaseObserver.getInstance().addWatcher(CircleChannalActivity.class, this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		BaseObserver.getInstance().removeWatcher(CircleChannalActivity.class);
	}
	protected void initActionBar() {
		actionBar = findViewById(R.id.base_action_bar);
		actionBarHelper = new ActionBarHelper(this, actionBar, false);
		// Example: channelType 1 gives the channel_patting title; any value outside 0 to 2 leaves
		// the title unset, while the post icon below is set in every case.
		switch (channelType) {
		case 0:
			actionBarHelper.setTitle((CharSequence) this.getString(R.string.channel_cos));
			break;
		case 1:
			actionBarHelper.setTitle((CharSequence) this.getString(R.string.channel_patting));
			break;
		case 2:
			actionBarHelper.setTitle((CharSequence) this.getString(R.string.channel_writing));
			break;
		default:
			break;
		}
		actionBarHelper.setItemOneIcon(R.drawable.post);
	}
	
	protected void initData() {
		channelType = this.getIntent().getIntExtra("valueone", 0);
	}

	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabOne = (TextView) findViewById(R.id.tv_tab_one);
		tabTwo = (TextView) findViewById(R.id.tv_tab_two);
		// The adapter reads the fragments list built in initFragments, so that list must be filled
		// before this line runs.
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		tabIndicator = (UnderlinePageIndicator) findViewById(R.id.tabs);
		final int selectedColor = getResources().getColor(R.color.pink);
		tabIndicator.setSelectedColor(selectedColor);
		tabIndicator.setFades(false);	
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(new PageChangeListener());
	}

	protected void initListeners() {
		tabOne.setOnClickListener(this);
		tabTwo.setOnClickListener(this);
		// The post button lives inside the action bar view, so initActionBar must have run before
		// this lookup.
		actionBar.findViewById(R.id.base_action_bar_itemone).setOnClickListener(
				this);
	}
	
	private class FragmentAdapter extends FragmentPagerAdapter{
		public FragmentAdapter(FragmentManager fm) {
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


	private void initFragments() {
        // Every discover fragment receives "type" = "inner", the channel's kind ("valueone": 11 cos, 21 drawing,
        // 31 writing, as the discover channels give it) and loads at once, being the first page.
        Bundle arguments = new Bundle();
        arguments.putString("type","inner");
        arguments.putBoolean("valuethree", true);
		if (channelType == 0) {
			cosFragment = new WorkFragment();
			arguments.putInt("valueone", 11);
			cosFragment.setArguments(arguments);
			fragments.add(cosFragment);
		} else if(channelType == 1) {
			drawFragment = new WorkFragment();
			arguments.putInt("valueone", 21);
			drawFragment.setArguments(arguments);
			fragments.add(drawFragment);
		} else{
			writeFragment = new WorkNovelFragment();
			arguments.putInt("valueone", 31);
			writeFragment.setArguments(arguments);
			fragments.add(writeFragment);
		}
		// The group fragment always fills page 1 and receives the channel's display name as
		// "name"; with a channelType outside 0 to 2 it gets no arguments at all.
		channelFragment = new CircleGroupFragment();
		Bundle bundle = new Bundle();
		switch (channelType) {
		case 0:
			bundle.putString("name", this.getString(R.string.cos));
			channelFragment.setArguments(bundle);
			break;
		case 1:
			bundle.putString("name", this.getString(R.string.draw));
			channelFragment.setArguments(bundle);
			break;
		case 2:
			bundle.putString("name", this.getString(R.string.write));
			channelFragment.setArguments(bundle);
			break;
		default:
			break;
		}
		fragments.add(channelFragment);
	}
	
	/**
	 * Writes nothing and skips the super call, so fragment state is not saved and re-creation
	 * rebuilds both pages from the intent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_tab_one:
			tabIndicator.setCurrentItem(0);
			break;
		case R.id.tv_tab_two:
			tabIndicator.setCurrentItem(1);
			break;
		case R.id.base_action_bar_itemone:
			// Passes the channel's display name under "channal"; with a channelType outside 0 to 2
			// no activity starts, yet the fade transition below still applies.
			if (channelType == 0) {
				IntentUtils.start(this, StartPostActivity.class, "channal", this.getString(R.string.cos));
			} else if(channelType == 1) {
				IntentUtils.start(this, StartPostActivity.class, "channal", this.getString(R.string.draw));
			}
			else if(channelType == 2) {
				IntentUtils.start(this, StartPostActivity.class, "channal", this.getString(R.string.write));
			}
			this.overridePendingTransition(R.anim.umeng_socialize_fade_in,
					R.anim.umeng_socialize_fade_out);
			break;
		default:
			break;
		}
	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int position) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Page 0 makes tab one pink and tab two font_color, and page 1 does the reverse; the
			// adapter always holds exactly two pages.
			switch (position) {
			case 0:
				tabOne.setTextColor(getResources().getColor(R.color.pink));
				tabTwo.setTextColor(getResources().getColor(R.color.font_color));
				break;
			case 1:
				tabOne.setTextColor(getResources().getColor(R.color.font_color));
				tabTwo.setTextColor(getResources().getColor(R.color.pink));
				break;			
			default:
				break;
			}
		}
		
	}

	@Override
	public void onEventHappen(int code, String label, Object data) {
		// event 131 switches to the channel page
		switch (code){
			case 131:
				// Page 1 is always the CircleGroupFragment, since initFragments adds it second for
				// every channelType.
				viewPager.setCurrentItem(1);
				break;
			default:break;
		}
	}
}

/*
 * Shows a group's details from a QuestionInfo passed in the intent under "valueone": creator name,
 * group name, a member-count line and a row of member avatars sized to fit the screen width.
 * onCreate reads the data first, then builds the views, and loadData binds them from memory
 * without fetching anything. The edit icon in the action bar appears only for the group's creator
 * and opens TeamSettingActivity. Tapping the creator row opens a profile, and tapping the member
 * row opens GroupMemberActivity.
 */
package com.calvito.bcywebview.biz.groupdetail.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.biz.groupdetail.TeamSettingActivity;
import com.calvito.bcywebview.biz.groupdetail.groupmember.GroupMemberActivity;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;

import de.greenrobot.daoexample.model.QuestionInfo;
import de.greenrobot.daoexample.model.UserDetail;

import java.util.List;

public class TeamInfoActivity extends BaseActivity implements
		View.OnClickListener, ActionBarHelper.ActionBarListener {
	private LoadingHelper loadingHelper;
	private View progressBar;
	private View actionBarView;
	private ActionBarHelper actionBar;
	/**
	 * The group data read once in initData; every method that uses it checks it for null first.
	 */
	private QuestionInfo info;
	private TextView tv_creatorName;
	private TextView tv_topicname;
	private TextView tv_topicmumber;
	private LinearLayout ll_topicmember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.teaminfo_newlayout);
		// initData must run before initViews and loadData, which read info; initLoading must come
		// before loadData, because bindTeamInfo hides the loading helper.
		initData();
		initLoading();
		initActionBar();
		initViews();
		initAction();
		loadData();
	}

	@Override
	protected void initData() {
		// With the extra absent, info is null and every later binding and click step is skipped.
		info = (QuestionInfo) getIntent().getSerializableExtra("valueone");
	}

	protected void initLoading() {
		progressBar = findViewById(R.id.base_progressbar);
		loadingHelper = new LoadingHelper(progressBar);
		// A retry only rebinds the same in-memory info; no new data is fetched.
		loadingHelper.setRetryListener(new LoadingHelper.RetryListener() {
			@Override
			public void onRetry(int retryType) {
				loadingHelper.showLoading();
				loadData();
			}
		});
		loadingHelper.showLoading();
	}

	protected void initActionBar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBar = new ActionBarHelper(this, actionBarView);
		actionBar.setTitle((CharSequence) getString(R.string.topic_info));
		actionBar.setListener(this);
	}

	protected void initViews() {
		tv_creatorName = (TextView) findViewById(R.id.tv_creator_name);
		tv_topicname = (TextView) findViewById(R.id.tv_topicname_name);
		tv_topicmumber = (TextView) findViewById(R.id.tv_topicmumber);
		ll_topicmember = (LinearLayout) findViewById(R.id.ll_topicmember);
		findViewById(R.id.rl_member_desc).setOnClickListener(this);
		findViewById(R.id.rl_creatorname).setOnClickListener(this);
		// Without an admin, the creator name keeps the text it has in the layout.
		if (info != null && info.getAdmin() != null)
			tv_creatorName.setText(info.getAdmin().getName());
	}

	protected void loadData() {
		bindTeamInfo();
	}

	public void bindTeamInfo() {
		// Loading is hidden before binding, so the spinner goes away even if binding throws below.
		loadingHelper.hideLoading();
		try {
			if (info != null && info.getGroup() != null) {
				tv_topicname.setText(info.getGroup().getName());
				String member_num = info.getGroup().getMember_num();
				// member_num is a string: empty or "0" gives the "no one" text, while "12" is
				// formatted into nums_focus_talk.
				if (!TextUtils.isEmpty(member_num) && !member_num.equals("0"))
					tv_topicmumber.setText(String.format(getString(R.string.nums_focus_talk), member_num));
				else
					tv_topicmumber.setText(getString(R.string.noone_focus_talk));
				if (info.isIs_creator())
					actionBar.showRightIcon(R.drawable.edit_black);
				// Example: if the screen is 1080 px, dip2px(20) is 60 and dip2px(60) is 180, then
				// appWidth is 1020 and count is 1020 / 180 = 5 with integer division; with 3
				// members, count is capped at 3.
				int appWidth = UIUtils.getScreenWidth(this)
						- UIUtils.dip2px(20, this);
				int count = appWidth / UIUtils.dip2px(60, this);
				List<UserDetail> members = info.getMembers();
				if (count > members.size())
					count = members.size();
				// Clearing first keeps a retry from appending a second row of avatars.
				ll_topicmember.removeAllViews();
				for (int i = 0; i < count; i++) {
					// final so the click listener below can capture this member's uid.
					final UserDetail member = members.get(i);
					View view = View.inflate(this, R.layout.teammember_head_layout, null);
					ImageView userhead = (ImageView) view.findViewById(R.id.head);
					XImageLoader.getInstance().
							displayImage(member.getAvatar(), userhead);
					userhead.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CMC.getService(IUserService.class).goPerson(TeamInfoActivity.this, member.getUid());
						}
					});
					ll_topicmember.addView(view);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onItemClick(int id) {
		switch (id) {
			// Only the right icon is handled; other ids do nothing.
			case R.id.base_action_bar_right_icon:
				openTeamSettings();
				break;
		}
	}

	private void openTeamSettings() {
		// The creator check is repeated here, so the settings screen opens only for the creator.
		if (info != null && info.getGroup() != null && info.isIs_creator()) {
			Intent intent = new Intent(this, TeamSettingActivity.class);
			intent.putExtra("valueone", info.getGroup().getImg_src());
			intent.putExtra("valuetwo", info.getGroup().getName());
			intent.putExtra("valuethree", info.getGroup().getIntro());
			intent.putExtra("gid", info.getGroup().getGid());
			this.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Both rows need the group, so a tap does nothing when info or its group is missing.
		if (info == null || info.getGroup() == null)
			return;
		switch (v.getId()) {
			case R.id.rl_creatorname:
				// Opens the profile for the group's uid, and does nothing when that uid is empty.
				if(!TextUtils.isEmpty(info.getGroup().getUid())){
					CMC.getService(IUserService.class).goPerson(this, info.getGroup().getUid());
				}
				break;
			case R.id.rl_member_desc:
				// Same empty-or-"0" rule as bindTeamInfo, so the member list never opens for a
				// group with no members.
				if (TextUtils.isEmpty(info.getGroup().getMember_num()) || info.getGroup().getMember_num().equals("0"))
					break;
				ActivityNavigator.start(this, GroupMemberActivity.class, info.getGroup().getGid(), info.getGroup().getMember_num());
				break;
			default:
				break;
		}
	}
}

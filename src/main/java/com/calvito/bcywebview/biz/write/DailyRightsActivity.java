/*
 * Lets the user set who may view a post and whether it may be downloaded, watermarked and accept
 * payment, editing the PostItem.Authority passed in as the authority extra. onCreate reads the
 * extra, binds the views, draws the current settings and only then attaches click handlers. Each
 * click updates both the switch image and the authority object. Leaving with back returns the
 * edited authority in the result intent.
 */
package com.calvito.bcywebview.biz.write;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;

import de.greenrobot.daoexample.model.PostItem;

public class DailyRightsActivity extends BaseActivity implements View.OnClickListener{
	private ActionBarHelper actionBarHelper;
	private View actionBarView;
	private PostItem.Authority authority;
	private RelativeLayout rlEveryone, rlLogin, rlFans, rlAcceptFeed;
	private ImageView everyoneSelectIv, loginSelectIv, fansSelectIv, downloadSelectIv,
			waterMarkIv, acceptFeedIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_rights_set);

		// Order matters: initSwitches needs both authority from initData and the views from
		// initViews. Listeners are attached only after the initial state is drawn.
		initData();
		initActionBar();
		initViews();
		initSwitches();
		initListeners();
	}

	private void initSwitches() {
		// The view values are "all", "login" and "fans". Any other value leaves no row marked.
		if(authority.getView().equals("all")){
			selectEveryone();
		}else if(authority.getView().equals("login")){
			selectLogin();
		}else if(authority.getView().equals("fans")){
			selectFans();
		}
		// The watermark row is visible only while download is on.
		if(authority.getSave().isDownload()){
			downloadSelectIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
			((View) waterMarkIv.getParent()).setVisibility(View.VISIBLE);
		}else{
			downloadSelectIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
			((View) waterMarkIv.getParent()).setVisibility(View.GONE);
		}
		if(authority.getSave().isWater_mark()){
			waterMarkIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
		}else{
			waterMarkIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
		}
		if(authority.getPayment().isAccept_pay()){
			acceptFeedIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
		}else{
			acceptFeedIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
		}
	}

	@Override
	protected void initData() {
		// Null if the extra is missing, and then initSwitches fails. The object is edited in place
		// and sent back by saveResult.
		authority = (PostItem.Authority) getIntent().getSerializableExtra("authority");
	}


	protected void initActionBar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBarHelper = new ActionBarHelper(this, actionBarView, false);
		actionBarHelper.setTitle(getString(R.string.rights_set));
		actionBarHelper.setListener(new RightsActionListener(this));
	}

	/**
	 * On this screen the transfer switch is hidden and the accept-feed row is shown. Its
	 * explanation text is rendered from HTML.
	 */
	protected void initViews() {
		findViewById(R.id.trans_switch_view).setVisibility(View.GONE);
		findViewById(R.id.accept_feed_view).setVisibility(View.VISIBLE);
		TextView tvTransfer = (TextView) findViewById(R.id.tv_accept_feed_bottom);
		tvTransfer.setText(Html.fromHtml(getString(R.string.accept_feed_explain)));
		rlEveryone = (RelativeLayout) findViewById(R.id.rl_everyone);
		rlLogin = (RelativeLayout) findViewById(R.id.rl_login);
		rlFans = (RelativeLayout) findViewById(R.id.rl_fans);
		rlAcceptFeed = (RelativeLayout) findViewById(R.id.rl_accept_feed);
		everyoneSelectIv = (ImageView) findViewById(R.id.everyone_select_iv);
		loginSelectIv = (ImageView) findViewById(R.id.login_select_iv);
		fansSelectIv = (ImageView) findViewById(R.id.fans_select_iv);
		downloadSelectIv = (ImageView) findViewById(R.id.download_select_iv);
		waterMarkIv = (ImageView) findViewById(R.id.watermark_select_iv);
		acceptFeedIv = (ImageView) findViewById(R.id.accept_feed_iv);
		
	}

	protected void initListeners() {
		rlEveryone.setOnClickListener(this);
		rlLogin.setOnClickListener(this);
		rlFans.setOnClickListener(this);
		rlAcceptFeed.setOnClickListener(this);
		downloadSelectIv.setOnClickListener(this);
		waterMarkIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_everyone:
		case R.id.rl_login:
		case R.id.rl_fans:
			selectAuthority(v.getId());
			break;
		case R.id.download_select_iv:
		case R.id.watermark_select_iv:
			toggleSwitch(v.getId());
			break;
		// This case has no break of its own and falls into default, which does nothing more.
		case R.id.rl_accept_feed:
			toggleAcceptPay();

		default:
			break;
		}
	}

	/**
	 * Flips accept_pay and its switch image together so the two stay in step.
	 */
	private void toggleAcceptPay() {

		if(authority.getPayment().isAccept_pay()){
			acceptFeedIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
			authority.getPayment().setAccept_pay(false);
		}else{
			acceptFeedIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
			authority.getPayment().setAccept_pay(true);
		}
	}


	private void selectAuthority(int id) {
		switch (id) {
		case R.id.rl_everyone:
			selectEveryone();
			break;
		case R.id.rl_login:
			selectLogin();
			break;
		case R.id.rl_fans:
			selectFans();
			break;

		default:
			break;
		}

	}

	/**
	 * Each select method shows exactly one check mark and stores the matching view value, so the
	 * three rows act as one radio group.
	 */
	private void selectEveryone() {
		everyoneSelectIv.setVisibility(View.VISIBLE);
		loginSelectIv.setVisibility(View.GONE);
		fansSelectIv.setVisibility(View.GONE);
		authority.setView("all");
	}

	private void selectLogin() {
		everyoneSelectIv.setVisibility(View.GONE);
		loginSelectIv.setVisibility(View.VISIBLE);
		fansSelectIv.setVisibility(View.GONE);
		authority.setView("login");
	}

	private void selectFans() {
		everyoneSelectIv.setVisibility(View.GONE);
		loginSelectIv.setVisibility(View.GONE);
		fansSelectIv.setVisibility(View.VISIBLE);
		authority.setView("fans");
	}

	private void toggleSwitch(int id) {
		switch (id) {
		// Download and watermark move together here. With download on and watermark off, tapping
		// download turns both off and hides the watermark row; tapping again shows the row and
		// turns both on.
		case R.id.download_select_iv:
			if(authority.getSave().isDownload()){
				downloadSelectIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				((View) waterMarkIv.getParent()).setVisibility(View.GONE);
				waterMarkIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				authority.getSave().setDownload(false);
				authority.getSave().setWater_mark(false);
			}else{
				downloadSelectIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				((View) waterMarkIv.getParent()).setVisibility(View.VISIBLE);
				waterMarkIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				authority.getSave().setDownload(true);
				authority.getSave().setWater_mark(true);
			}
			break;
		// Watermark toggles on its own. Its switch can be tapped only while its row is visible,
		// that is, while download is on.
		case R.id.watermark_select_iv:
			if(authority.getSave().isWater_mark()){
				waterMarkIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				authority.getSave().setWater_mark(false);
			}else{
				waterMarkIv.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				authority.getSave().setWater_mark(true);
			}
		default:
			break;
		}

	}


	/**
	 * The edited authority goes back with RESULT_CANCELED, so a caller that reads it must not
	 * filter on RESULT_OK.
	 */
	final void saveResult() {
		Intent intent = new Intent();
		intent.putExtra("authority", authority);
		setResult(RESULT_CANCELED, intent);
	}
	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// gets no authority.
		saveResult();
		super.onBackPressed();
	}
}

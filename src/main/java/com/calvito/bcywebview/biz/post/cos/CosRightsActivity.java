/*
 * Lets the user choose who may view a post and whether it may be downloaded, watermarked, reposted
 * or modified. It edits the PostItem from the "valueone" extra in place. onCreate loads the item,
 * finds the views, paints every control from the item's Authority, then wires the clicks. Each
 * click changes the image and writes the new value into that same Authority object. The edited
 * item goes back to the caller only on back press, through returnResult with result code 1000.
 */
package com.calvito.bcywebview.biz.post.cos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;

import de.greenrobot.daoexample.model.PostItem;

public class CosRightsActivity extends BaseActivity implements
		View.OnClickListener {

	private View actionbar;
	private ActionBarHelper actionBarHelper;
	private RelativeLayout everyone_ll, login_ll, fans_ll;
	private ImageView everyone_select_iv, login_select_iv, fans_select_iv,
			downloadSwitch, waterSwitch, repostSwitch, fixSwitch;
	private PostItem postItem;
	/**
	 * Taken straight from postItem, so every setter called on it changes the Authority that
	 * postItem carries back to the caller.
	 */
	private PostItem.Authority authority;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_rights_set);
		// Must run before refreshSwitches, which reads authority. initViews must also run before
		// it, because refreshSwitches paints the views it finds.
		loadIntentData();
		initActionBar();
		initViews();
		refreshSwitches();
		bindListeners();
	}

	private void refreshSwitches() {
		// A view value other than "all", "login" or "fans" matches no branch, so the check marks
		// stay as the layout has them and no setView call is made. The apply methods also call
		// setView, which here rewrites the same value.
		if (authority.getView().equals("all")) {
			applyEveryoneView();
		} else if (authority.getView().equals("login")) {
			applyLoginView();
		} else if (authority.getView().equals("fans")) {
			applyFansView();
		}

		// the watermark row is only shown while downloading is allowed
		if (authority.getSave().isDownload()) {
			// The watermark switch sits in its own parent row, which is shown or hidden as a
			// whole.
			downloadSwitch.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_on));
			((View)waterSwitch.getParent()).setVisibility(View.VISIBLE);
		} else {
			downloadSwitch.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_off));
			((View)waterSwitch.getParent()).setVisibility(View.GONE);
		}

		if (authority.getSave().isWater_mark()) {
			waterSwitch.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_on));
		} else {
			waterSwitch.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_off));
		}

		// The switch is drawn on when no_trans is true, so "on" means reposting is forbidden.
		if (authority.getTransmit().isNo_trans()) {
			repostSwitch.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_on));
		} else {
			repostSwitch.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_off));
		}

   		// As with repost, "on" means no_modify is true, so modifying is forbidden.
   		if (authority.getTransmit().isNo_modify()) {
   			fixSwitch.setImageDrawable(getResources().getDrawable(
   					R.drawable.switch_on));
   		} else {
   			fixSwitch.setImageDrawable(getResources().getDrawable(
   					R.drawable.switch_off));
   		}

	}

	protected void loadIntentData() {
		// The cast expects the caller to put a serialized PostItem under "valueone".
		postItem = (PostItem) getIntent().getSerializableExtra("valueone");
		authority = postItem.getAuthority();
	}

	protected void initActionBar() {
		actionbar = findViewById(R.id.base_action_bar);
		actionBarHelper = new ActionBarHelper(this, actionbar, false);
		actionBarHelper.setTitle(getString(R.string.rights_set));
		actionBarHelper.setListener(new WorkErrorListener(this));
	}

	protected void initViews() {
		everyone_ll = (RelativeLayout) findViewById(R.id.rl_everyone);
		login_ll = (RelativeLayout) findViewById(R.id.rl_login);
		fans_ll = (RelativeLayout) findViewById(R.id.rl_fans);
		everyone_select_iv = (ImageView) findViewById(R.id.everyone_select_iv);
		login_select_iv = (ImageView) findViewById(R.id.login_select_iv);
		fans_select_iv = (ImageView) findViewById(R.id.fans_select_iv);
		downloadSwitch = (ImageView) findViewById(R.id.download_select_iv);
		waterSwitch = (ImageView) findViewById(R.id.watermark_select_iv);
		repostSwitch = (ImageView) findViewById(R.id.repost_select_iv);
		fixSwitch = (ImageView) findViewById(R.id.fix_select_iv);
	}

	protected void bindListeners() {
		everyone_ll.setOnClickListener(this);
		login_ll.setOnClickListener(this);
		fans_ll.setOnClickListener(this);
		downloadSwitch.setOnClickListener(this);
		waterSwitch.setOnClickListener(this);
		repostSwitch.setOnClickListener(this);
		fixSwitch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The three audience rows share selectViewOption, and download and watermark share
		// toggleSaveOption; both are keyed by the clicked view's id.
		switch (v.getId()) {
		case R.id.rl_everyone:
		case R.id.rl_login:
		case R.id.rl_fans:
			selectViewOption(v.getId());
			break;
		case R.id.watermark_select_iv:
		case R.id.download_select_iv:
			toggleSaveOption(v.getId());
			break;
		case R.id.repost_select_iv:
			toggleRepost();
			break;
		case R.id.fix_select_iv:
			toggleModify();
			break;
		}
	}

	private void selectViewOption(int id) {
		switch (id) {
		case R.id.rl_everyone:
			applyEveryoneView();
			break;
		case R.id.rl_login:
			applyLoginView();
			break;
		case R.id.rl_fans:
			applyFansView();
			break;
		}
	}

	/**
	 * Each apply method shows exactly one of the three check marks and stores the matching view
	 * string, so the marks and the stored value stay in step.
	 */
	private void applyFansView() {
		everyone_select_iv.setVisibility(View.GONE);
		login_select_iv.setVisibility(View.GONE);
		fans_select_iv.setVisibility(View.VISIBLE);
		authority.setView("fans");
	}

	private void applyLoginView() {
		everyone_select_iv.setVisibility(View.GONE);
		login_select_iv.setVisibility(View.VISIBLE);
		fans_select_iv.setVisibility(View.GONE);
		authority.setView("login");
	}

	private void applyEveryoneView() {
		everyone_select_iv.setVisibility(View.VISIBLE);
		login_select_iv.setVisibility(View.GONE);
		fans_select_iv.setVisibility(View.GONE);
		authority.setView("all");
	}

	private void toggleSaveOption(int id) {
		switch (id) {
		case R.id.download_select_iv:
			// Download drags the watermark with it. With download true and watermark false, one
			// click sets both false and hides the row; the next click sets both true.
			if (authority.getSave().isDownload()) {
				downloadSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				((View)waterSwitch.getParent()).setVisibility(View.GONE);
				waterSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				authority.getSave().setDownload(false);
				authority.getSave().setWater_mark(false);
			} else {
				downloadSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				((View)waterSwitch.getParent()).setVisibility(View.VISIBLE);
				waterSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				authority.getSave().setDownload(true);
				authority.getSave().setWater_mark(true);
			}
			break;
		case R.id.watermark_select_iv:
			// Flips only the watermark flag; the click can only happen while the row is visible,
			// which means download is on.
			if (authority.getSave().isWater_mark()) {
				waterSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				authority.getSave().setWater_mark(false);
			} else {
				waterSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				authority.getSave().setWater_mark(true);
			}
			break;
		}
	}

	private void toggleRepost() {
		// Flips the image and no_trans together so the switch always matches the stored flag.
		if (authority.getTransmit().isNo_trans()) {
			repostSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
			authority.getTransmit().setNo_trans(false);
		} else {
			repostSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
			authority.getTransmit().setNo_trans(true);
		}
	}

	private void toggleModify() {
		if (authority.getTransmit().isNo_modify()) {
			fixSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
			authority.getTransmit().setNo_modify(false);
		} else {
			fixSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
			authority.getTransmit().setNo_modify(true);
		}
	}

	/**
	 * Returns the whole edited item under "postitem" with result code 1000 rather than RESULT_OK.
	 */
	final void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("postitem", postItem);
        setResult(1000, intent);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // receives nothing.
        returnResult();
        super.onBackPressed();
    }
}

/*
 * Lets the user edit the audience and sharing settings of a post passed in under the "valueone"
 * extra, then hands the post back on exit. The three audience rows act as a single choice that
 * writes "all", "login" or "fans" into the Authority read from the post. The two switches flip its
 * no-repost and no-modify flags and redraw the switch in the same step. On either back path the
 * post is returned under "postitem" with result code 1000 before the activity closes.
 */
package com.calvito.bcywebview.biz.post.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;

import de.greenrobot.daoexample.model.PostItem;

public class WriteRightsActivity extends BaseActivity implements View.OnClickListener,
        ActionBarHelper.ActionBarListener {

    private View actionBarView;
    private ActionBarHelper actionBar;
    private RelativeLayout everyoneLayout, loginLayout, fansLayout;
    private ImageView everyoneSelectIcon, loginSelectIcon, fansSelectIcon;
    private ImageView repostSwitch, modifySwitch;
    private PostItem postItem;
    /**
     * Authority read from postItem in initData. Every selection and toggle writes into this
     * object, and postItem is what returnResult sends back.
     */
    private PostItem.Authority authority;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_rights_set);
        // initData must run first because refreshSwitches reads authority. initViews must run
        // before refreshSwitches and bindListeners, since both use the views it looks up.
        initData();
        initActionBar();
        initViews();
        refreshSwitches();
        bindListeners();
    }

    @Override
    protected void initData() {
        // The caller must put a PostItem under "valueone". A missing extra gives null here, and
        // getAuthority then throws.
        postItem = (PostItem) getIntent().getSerializableExtra("valueone");
        authority = postItem.getAuthority();
    }

    private void refreshSwitches() {
        // Shows the stored audience by calling the matching select method, which also writes the
        // same string back. A value other than the three known ones selects nothing and leaves the
        // check icons as the layout sets them.
        if (authority.getView().equals("all")) {
            selectEveryone();
        } else if (authority.getView().equals("login")) {
            selectLogin();
        } else if (authority.getView().equals("fans")) {
            selectFans();
        }


        // switch_on stands for the flag being true, so a post with no_trans set opens with the
        // repost switch on, and likewise for no_modify.
        if (authority.getTransmit().isNo_trans()) {
            repostSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
        } else {
            repostSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
        }

        if (authority.getTransmit().isNo_modify()) {
            modifySwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
        } else {
            modifySwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
        }
    }


    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView, false);
        actionBar.setTitle(getString(R.string.rights_set));
        actionBar.setListener(this);
    }

    protected void initViews() {
        // The savepic and watermark rows and their divider lines in post_rights_set are hidden, so
        // only audience, repost and modify can be edited on this screen.
        findViewById(R.id.tv_savepic_intro).setVisibility(View.GONE);
        findViewById(R.id.rl_savepic).setVisibility(View.GONE);
        findViewById(R.id.tv_savepic_intro_bottom).setVisibility(View.GONE);
        findViewById(R.id.rl_watermark).setVisibility(View.GONE);

        findViewById(R.id.savepic_line).setVisibility(View.GONE);
        findViewById(R.id.watermark_line).setVisibility(View.GONE);

        everyoneLayout = (RelativeLayout) findViewById(R.id.rl_everyone);
        loginLayout = (RelativeLayout) findViewById(R.id.rl_login);
        fansLayout = (RelativeLayout) findViewById(R.id.rl_fans);
        everyoneSelectIcon = (ImageView) findViewById(R.id.everyone_select_iv);
        loginSelectIcon = (ImageView) findViewById(R.id.login_select_iv);
        fansSelectIcon = (ImageView) findViewById(R.id.fans_select_iv);
        repostSwitch = (ImageView) findViewById(R.id.repost_select_iv);
        modifySwitch = (ImageView) findViewById(R.id.fix_select_iv);
    }

    protected void bindListeners() {
        everyoneLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        repostSwitch.setOnClickListener(this);
        modifySwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // rl_everyone and rl_login have no break and fall through to the rl_fans case, so all
            // three rows reach selectAuthorityView with their own id.
            case R.id.rl_everyone:

            case R.id.rl_login:

            case R.id.rl_fans:
                selectAuthorityView(v.getId());
                break;

            case R.id.repost_select_iv:
                // Each switch click inverts the flag and swaps the drawable together, keeping icon
                // and flag in step. For example, no_trans true becomes false and switch_off is
                // shown.
                if (authority.getTransmit().isNo_trans()) {
                    repostSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                    authority.getTransmit().setNo_trans(false);
                } else {
                    repostSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                    authority.getTransmit().setNo_trans(true);
                }
                break;

            case R.id.fix_select_iv:
                if (authority.getTransmit().isNo_modify()) {
                    modifySwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                    authority.getTransmit().setNo_modify(false);
                } else {
                    modifySwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                    authority.getTransmit().setNo_modify(true);
                }
                break;

            default:

                break;
        }
    }


    private void selectAuthorityView(int vid) {
        switch (vid) {
            case R.id.rl_everyone:
                selectEveryone();
                break;

            case R.id.rl_login:
                selectLogin();
                break;

            case R.id.rl_fans:
                selectFans();
                break;
        }
    }

    /**
     * Each of the three select methods shows exactly one check icon and hides the other two, which
     * keeps the choice exclusive, and stores the matching view string.
     */
    private void selectEveryone() {
        everyoneSelectIcon.setVisibility(View.VISIBLE);
        loginSelectIcon.setVisibility(View.GONE);
        fansSelectIcon.setVisibility(View.GONE);
        authority.setView("all");
    }

    private void selectLogin() {
        everyoneSelectIcon.setVisibility(View.GONE);
        loginSelectIcon.setVisibility(View.VISIBLE);
        fansSelectIcon.setVisibility(View.GONE);
        authority.setView("login");
    }

    private void selectFans() {
        everyoneSelectIcon.setVisibility(View.GONE);
        loginSelectIcon.setVisibility(View.GONE);
        fansSelectIcon.setVisibility(View.VISIBLE);
        authority.setView("fans");
    }


    /**
     * The caller receives result code 1000 with the post under "postitem", a different key from
     * the "valueone" it arrived under.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("postitem", postItem);
        setResult(1000, intent);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        returnResult();
        super.onBackPressed();
    }

    @Override
    public void onBackClick() {
        // The action-bar back arrow takes the same path as the system back key: set the result,
        // then finish.
        returnResult();
        finish();
    }

    @Override
    public void onItemClick(int position) {
    }
}

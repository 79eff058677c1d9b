/*
 * Reads uid and groupNum from the launching intent, titles the action bar with the group count,
 * and hosts a single FollowedGroupFragment for that uid in the container. initData must run first
 * because both initActionBar and initFragment read the values it stores.
 */
package com.calvito.bcywebview.biz.pc;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.calvito.bcywebview.biz.main.group.focused.FollowedGroupFragment;

public class TeamsActivity extends BaseActivity {

    private String uid;
    private String groupNum;

    private ActionBarHelper actionBarHelper;
    private View actionBarView;

    private FollowedGroupFragment teamsFragment;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        initData();
        initActionBar();
        initFragment();
    }

    /**
     * The fragment is looked up by tag first, so after recreation the restored instance is reused
     * instead of a second copy being added. Only a newly created one receives the uid and preLoad
     * arguments.
     */
    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        teamsFragment = (FollowedGroupFragment) fragmentManager.findFragmentByTag("mTeamsFragment");
        if (teamsFragment == null) {
            teamsFragment = new FollowedGroupFragment();
            Bundle args = new Bundle();
            args.putString("uid", uid);
            args.putBoolean("preLoad",true);
            teamsFragment.setArguments(args);
        }
        // A restored instance is already added, so the transaction runs only for a fresh one.
        if (!teamsFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, teamsFragment, "mTeamsFragment");
            transaction.commit();
        }

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // getStringExtra returns null for an absent extra, so a missing uid reaches the fragment
        // as null.
        uid = intent.getStringExtra("uid");
        groupNum = intent.getStringExtra("groupNum");
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView);
        // A count of "0" shows the bare title. Any other value is appended in parentheses; for
        // example, "5" gives the title followed by "(5)".
        if (!StringUtils.isEqual(groupNum,"0")) {
            actionBarHelper.setTitle(getString(R.string.teams_focus_title)+"("+groupNum+")");
        } else {
            actionBarHelper.setTitle(getString(R.string.teams_focus_title));
        }
    }
}

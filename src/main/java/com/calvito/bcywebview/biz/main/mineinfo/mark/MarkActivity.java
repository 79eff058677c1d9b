/*
 * Opens a screen that hosts a CreatedSeriesFragment below an action bar titled with the my_serise
 * string. onCreate sets the container layout, then builds the action bar, looks up the container
 * and finally adds the fragment in one transaction, so the layout must be set before any of those
 * lookups.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mark;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;

public class MarkActivity extends BaseActivity {
    private View actionBarView;
    private ActionBarHelper titleBar;
    private LinearLayout fragmentContainer;
    private FragmentManager fragmentManager;
    private CreatedSeriesFragment myWorkFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        initActionBar();
        initViews();
        initFragment();
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        myWorkFragment = new CreatedSeriesFragment();
        if (!myWorkFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The tag lets the fragment be found later with findFragmentByTag.
            fragmentTransaction.add(R.id.fragment_container, myWorkFragment, "myWorkSeriesFragment");
            fragmentTransaction.commit();
        }
    }

    /**
     * Because super is not called, nothing goes into outState, including the fragment manager's
     * records, so a recreated activity restores no fragment and initFragment adds a new one.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is not saved here.
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        titleBar = new ActionBarHelper(this, actionBarView, false);
        titleBar.setTitle((CharSequence) getString(R.string.my_serise));
    }

    protected void initViews() {
        // The cast requires fragment_container to be a LinearLayout in activity_container; any
        // other view type throws ClassCastException here.
        fragmentContainer = (LinearLayout) findViewById(R.id.fragment_container);
    }
}

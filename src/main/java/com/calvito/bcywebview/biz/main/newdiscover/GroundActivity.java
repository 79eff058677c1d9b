/*
 * Hosts the square fragment under a titled action bar and logs a statistics event whenever the
 * screen is created. onCreate sets the container layout, looks up the action bar and container,
 * and then adds a new fragment into the container by id.
 */
package com.calvito.bcywebview.biz.main.newdiscover;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.biz.circle.square.SquareFragment;

public class GroundActivity extends BaseActivity {

    private View actionBar;
    private LinearLayout fragmentContainer;
    private ActionBarHelper actionBarHelper;
    private SquareFragment groundFragment;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the event is counted even if layout inflation later
        // fails.
        StatService.onEvent(this, "discover_illust", "discover_illust");
        setContentView(R.layout.activity_container);
        initActionbar();
        initUi();
        initFragment();

    }



    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        groundFragment = new SquareFragment();
        if (!groundFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment is placed by container id and given a tag, so findFragmentByTag can
            // find it. commit is asynchronous, so the fragment is attached only after the
            // transaction executes.
            transaction.add(R.id.fragment_container, groundFragment,
                    "groundFragment");
            transaction.commit();
        }
    }

    @Override
    protected void initUi() {
        fragmentContainer = (LinearLayout) findViewById(R.id.fragment_container);
    }

    @Override
    protected void initActionbar() {
        actionBar = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBar, false);
        actionBarHelper.setTitle((CharSequence) getString(R.string.square));
    }

    /**
     * Avoid calling super.onSaveInstanceState() so that fragment creator
     * wouldn't store fragment state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
}

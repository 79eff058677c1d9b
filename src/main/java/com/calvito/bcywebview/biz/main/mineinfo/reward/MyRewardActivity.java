/*
 * Shows the rewards the user has received. onCreate inflates myreward_layout, titles the action
 * bar from R.string.my_reward and adds a single RewardFragment into R.id.container, which supplies
 * all the content. Each time the activity starts, an "enter_feeding" event is logged.
 */
package com.calvito.bcywebview.biz.main.mineinfo.reward;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 我收到的打赏
 */
public class MyRewardActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2832, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2832, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myreward_layout);
        initActionBar();
        addRewardFragment();
    }

    /**
     * Writes nothing to outState and skips the superclass call, so no view or fragment state is
     * saved for a later recreation.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2833, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2833, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Logged in onStart rather than onCreate, so it fires again each time the screen comes
        // back into view, not only when it is first opened.
        EventLogger.log(Event.create("enter_feeding"));
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2834, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2834, new Class[0], Void.TYPE);
        } else {
            View actionBar = this.findViewById(R.id.base_action_bar);
            ActionBarHelper helper = new ActionBarHelper(this, actionBar);
            helper
                    .setTitle((CharSequence) this.getString(R.string.my_reward));
        }
    }

    private void addRewardFragment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2835, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2835, new Class[0], Void.TYPE);
            return;
        }
        // A new RewardFragment is created on every onCreate. add places it in the container and
        // show makes sure it is visible. commit only schedules the transaction, so the fragment is
        // attached after onCreate returns, not immediately.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        RewardFragment rewardFragment = new RewardFragment();
        transaction.add(R.id.container, rewardFragment);
        transaction.show(rewardFragment);
        transaction.commit();
    }
}

/*
 * Hosts one user's follow list in a fragment and sets up the action bar button for it. `initData`
 * reads the user id, list type and title from intent extras. `showFollowFragment` passes the id
 * and type on to `UserFollowFragment`. `setupActionButton` checks whether the list belongs to the
 * current user. On their own follower list, the button toggles remove mode in the fragment. On
 * their own following list, it opens the add-friends screen. Otherwise it is hidden.
 */
package com.calvito.bcywebview.biz.follow;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.main.mineinfo.AddFriendsActivity;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.string.StringUtils;

public class FollowingActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private UserFollowFragment followFragment;
    private String userId;
    /**
     * Only a default. `initData` overwrites it and falls back to "following" when the extra is
     * empty.
     */
    private String listType = "following";//following follower
    private String title = "";
    /**
     * Flipped on each tap of the button on the follower list and pushed into the fragment.
     */
    private boolean removeMode = false;
    private TextView actionText;
    private View actionBarView;
    private ActionBarHelper actionBar;

    /**
     * The empty override skips `super`, so no view or fragment state is saved for recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        initData();
        initActionBar();
        showFollowFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * `initData` has to run first, since the bundle carries `userId` and `listType` to the
     * fragment.
     */
    private void showFollowFragment() {
        fragmentManager = getSupportFragmentManager();
        followFragment = new UserFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("valueone", userId);
        bundle.putString("valuetwo", listType);
        bundle.putBoolean("preLoad", true);
        followFragment.setArguments(bundle);
        // The fragment was created just above, so `isAdded` is false and the transaction always
        // runs, adding it under the tag "mFollowFragment".
        if (!followFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.add(R.id.fragment_container, followFragment,
                    "mFollowFragment");
            transaction.commit();
        }
    }

    @Override
    protected void initData() {
        userId = StringUtils.getExtra(getIntent(), "valueone");
        listType = StringUtils.getExtra(getIntent(), "valuetwo");
        if(TextUtils.isEmpty(listType)){
            listType = "following";
        }
        title = StringUtils.getExtra(getIntent(), "valuethree");
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView);
        actionBar.setTitle((CharSequence) title);
        setupActionButton();
    }

    private void setupActionButton() {
        actionText = (TextView) findViewById(R.id.base_action_bar_home_text_item);
        actionText.setTextSize(12);
        actionText.setTextColor(getResources().getColor(R.color.mine_textcolor));
        // Both branches require `userId` to match the current user's uid, so another user's list
        // never shows the button.
        if (StringUtils.isEqual(listType, "follower") && StringUtils.isEqual(userId, UserManager.getCurrentUser(this).getUid())) {
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(getString(R.string.remove_fans));
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap turns remove mode on and relabels the button with the cancel
                    // text. The second tap turns it off and brings back the remove-fans label.
                    removeMode = !removeMode;
                    actionText.setText(removeMode ? getString(R.string.cancel_clear) : getString(R.string.remove_fans));
                    if (followFragment != null) {
                        followFragment.setRemoveMode(removeMode);
                    }
                }
            });

        } else if(StringUtils.isEqual(listType, "following") && StringUtils.isEqual(userId, UserManager.getCurrentUser(this).getUid())){
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(getString(R.string.add_friends));
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.startActivity(FollowingActivity.this, AddFriendsActivity.class);
                }
            });
        } else {
            actionText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}

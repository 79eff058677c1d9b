/*
 * Shows the current user's block list. onCreate builds the action bar, a loading indicator and the
 * list view, and every onResume sends a UserBlockRequest with the user's token. The request
 * reports to a BlockListListener that holds this activity, and showBlockList then wraps
 * blockedUsers in a new adapter and hides the loading indicator.
 */
package com.calvito.bcywebview.biz.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.share.data.ShareManager;
import com.calvito.bcywebview.biz.share.data.UserBlockRequest;

import com.garnomex.commonbiz.model.UserDetail;

import java.util.ArrayList;
import java.util.List;

public class BlockListActivity extends BaseActivity {
    /**
     * Package-private so code in this package can fill it before showBlockList reads it; the
     * adapter is given this same list object.
     */
    List<UserDetail> blockedUsers = new ArrayList<UserDetail>();
    private BlockListAdapter adapter;
    private ShareManager shareManager;
    private View progressBar;
    private ListView listView;
    LoadingHelper loadingHelper;
    private View actionBarView;
    private ActionBarHelper actionBarHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_teaminfo);
        initActionBar();
        initLoading();
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // to the foreground.
        loadData();
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView, false);
        actionBarHelper.setTitle((CharSequence) getString(R.string.block_list));
    }

    protected void initLoading() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressBar);
        loadingHelper.setRetryListener(new RetryListener(this));
        loadingHelper.showLoading();
    }

    protected void loadData() {
        BlockListListener listener = new BlockListListener(this);
        // The result of getCurrentUser is used directly, so this assumes a signed-in user.
        new UserBlockRequest(listener, this).load(UserManager.getCurrentUser(this).getToken());
    }

    /**
     * Relies on initViews and initLoading having run, since it uses listView and loadingHelper;
     * each call replaces the previous adapter.
     */
    final void showBlockList() {
        adapter = new BlockListAdapter(this, blockedUsers);
        listView.setAdapter(adapter);
        loadingHelper.hideLoading();
    }


}

/*
 * Hosts one fragment, named by class in the launching intent, inside a container layout with an
 * optional toolbar. The static createIntent builders write the extras (fragment class name,
 * optional argument bundle, title, page-info flag) that onCreate reads back. onCreate uses them to
 * create or recover the fragment, link it into the tracking handler chain, mark it visible, and
 * show the toolbar only when a title was given. getCurrentPageInfo later checks the stored flag to
 * choose between the fragment's page info and the activity's own.
 */
package com.calvito.bcywebview.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.VisibilityAware;

/**
 * 单fragment Activity
 */
public class SingleFragmentActivity extends BaseActivity {
    /**
     * Extra keys shared by the createIntent builders and onCreate; a key must match on both sides
     * or onCreate reads a missing value.
     */
    static final String EXTRA_FRAGMENT_CLASS_NAME = "fragment_class_name";
    static final String EXTRA_FRAGMENT_ARGS = "fragment_args";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_USE_FRAGMENT_PAGE_INFO = "use_fragment_page_info";
    /**
     * Looked up in onCreate and read again by showTitle, so showTitle must run only after onCreate
     * has set it.
     */
    private View toolbar;
    /**
     * Either newly instantiated on first creation or recovered from the container after a restore;
     * the recovery lookup can yield null.
     */
    private Fragment fragment;
    /**
     * Read from the intent in onCreate; false when the extra is absent, as with intents from the
     * first two createIntent overloads.
     */
    private boolean useFragmentPageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_single_fragment_container);

        // The fragment is added only on first creation. After a restore, the existing fragment
        // is looked up and the toolbar and page-info setting are applied again.
        Bundle extras = getIntent().getExtras();
        // Without extras there is no fragment class to create, so the activity closes; returning
        // stops the rest of onCreate from dereferencing null extras.
        if (extras == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            // The args extra is absent when createIntent got null args, so the fragment then
            // receives a null argument bundle.
            fragment = Fragment.instantiate(this, extras.getString(EXTRA_FRAGMENT_CLASS_NAME), extras.getBundle(EXTRA_FRAGMENT_ARGS));
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setNextHandler(this);
        }
        if (savedInstanceState == null) {
            // Added only on first creation because the fragment manager restores the fragment
            // itself after recreation, and adding it again would put a second copy in the
            // container.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        // Needed because findFragmentById may return null after a restore.
        if (fragment != null) {
            fragment.setUserVisibleHint(true);
        }
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setVisibility(VisibilityAware.VISIBLE);
        }
        // Defaults to null, which hides the toolbar; an empty string still shows it, with empty
        // title text.
        String title = extras.getString(EXTRA_TITLE, null);
        if(fragment instanceof ITrackHandler) {
            ((ITrackHandler) fragment).setNextHandler(this);
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(title != null ? View.VISIBLE : View.GONE);
        if (title != null){
            showTitle(title);
        }
        useFragmentPageInfo = extras.getBoolean(EXTRA_USE_FRAGMENT_PAGE_INFO);
    }

    private void showTitle(String title){
        TextView titleView = toolbar.findViewById(R.id.title);
        View backView = toolbar.findViewById(R.id.back);
        titleView.setText(title);
        // The back button is wired only when a title is shown, since showTitle is called only in
        // that case.
        backView.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view){
        finish();
    }

    public static Intent createIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        // Passes a null title, so the toolbar is hidden in the launched activity.
        return createIntent(context, fragmentClass, null, args);
    }

    public static Intent createIntent(Context context, Class<? extends Fragment> fragmentClass, String title, Bundle args){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        // A null title is still put, and getString then returns null, which hides the toolbar.
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, fragmentClass.getName());
        if (args != null) {
            intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
        }
        return intent;
    }

    public static Intent createIntent(Context context, Class<? extends Fragment> fragmentClass, String title, boolean userFragmentPageInfo, Bundle args) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, fragmentClass.getName());
        intent.putExtra(EXTRA_USE_FRAGMENT_PAGE_INFO, userFragmentPageInfo);
        if (args != null) {
            intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
        }
        return intent;
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // Both conditions are needed; a flagged fragment that is not a BaseFragment falls back to
        // the activity's page info.
        if (useFragmentPageInfo && fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).getCurrentPageInfo();
        }
        return super.getCurrentPageInfo();
    }
}

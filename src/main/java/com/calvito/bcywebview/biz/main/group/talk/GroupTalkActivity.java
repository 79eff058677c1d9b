/*
 * Shows a GroupTalkListFragment in a single container. When the fragment arguments carry a
 * circle_id, the circle's status is fetched first, so the fragment can be given the related wid
 * before it is added. Intents come from createIntent or createIntentWithTitle, which store the
 * title, the fragment class name and the argument bundle as extras. A toolbar is shown only when a
 * title is present. When the activity is recreated, the fragment manager restores the fragment,
 * and only its next-handler link is reattached; no new request is made. getCurrentPageInfo merges
 * the fragment's page parameters, the source page's hashtag parameters and the entrance filter
 * parameters into one PageInfo for tracking.
 */
package com.calvito.bcywebview.biz.main.group.talk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.garnomex.biz.discuss.talk.GroupTalkListFragment;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.VisibilityAware;
import com.garnomex.lib.base.track.entity.LogHashTag;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;

/**
 * Activity hosting a single group talk fragment, with an optional title toolbar.
 */
public class GroupTalkActivity extends BaseActivity {

    /**
     * These keys are shared between the intent factories and onCreate, so changing one side
     * without the other breaks the hand-off.
     */
    static final String EXTRA_FRAGMENT_CLASS_NAME = "fragment_class_name";
    static final String EXTRA_FRAGMENT_ARGS = "fragment_args";
    static final String EXTRA_TITLE = "title";

    private View toolbar;
    /**
     * This stays null until the restored fragment is found or the circle request finishes, which
     * is why getCurrentPageInfo checks for null.
     */
    private GroupTalkListFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_single_fragment_container);
        // After recreation the fragment manager has already re-added the fragment, so only the
        // handler reference needs restoring.
        if (savedInstanceState != null) {
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
            if (restored instanceof GroupTalkListFragment) {
                fragment = (GroupTalkListFragment) restored;
                fragment.setNextHandler(this);
            }
        }

        Bundle extras = getIntent().getExtras();
        // Without extras there is nothing to show, so the activity closes; the restore step above
        // has already run.
        if (extras == null) {
            finish();
            return;
        }

        String fragmentClassName = extras.getString(EXTRA_FRAGMENT_CLASS_NAME);
        final Bundle args = extras.getBundle(EXTRA_FRAGMENT_ARGS);
        // This runs only on first creation; calling it after recreation would add a second
        // fragment over the restored one.
        if (savedInstanceState == null) {
            fetchCircleThenShow(args);
        }

        String title = extras.getString(EXTRA_TITLE, null);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(title != null ? View.VISIBLE : View.GONE);
        if (title != null) {
            setTitle(title);
        }
    }

    private void fetchCircleThenShow(final Bundle args) {
        // With null args nothing is added and the container stays empty.
        if (args == null) return;
        final String circleId = args.getString("circle_id");

        // A missing or empty circle id skips the request, and the fragment is shown at once with a
        // null wid.
        if (TextUtils.isEmpty(circleId)) {
            showFragment(args, null);
            return;
        }

        final SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("id", circleId);

        // The reply arrives asynchronously, possibly after the activity has saved its state.
        BCYCaller.call(BCYCaller.createService(GroupV2Api.class).getCircleStatus(request), new BCYDataCallback<CircleStatus>() {
            @Override
            public void onDataResult(CircleStatus data) {
                handleCircleStatus(data);
            }

            @Override
            public void onDataError(BCYNetError error) {
                // On a network error the fragment is still shown, with the wid "-1".
                showFragment(args, "-1");
            }

            public void handleCircleStatus(CircleStatus data) {
                showFragment(args, data.getRelativeWid());
            }
        });
    }

    /**
     * Each call creates a new fragment and overwrites the field, and the transaction adds rather
     * than replaces.
     */
    private void showFragment(Bundle args, String relativeWid) {
        fragment = new GroupTalkListFragment();
        fragment.setArguments(args);
        fragment.setWid(relativeWid);
        fragment.setNextHandler(this);

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragment)
                .commitAllowingStateLoss();
        // These are called as soon as the transaction is scheduled, before it has run.
        fragment.setUserVisibleHint(true);
        fragment.setVisibility(VisibilityAware.VISIBLE);
    }

    /**
     * This is a private overload taking String, so setTitle(title) in onCreate binds here rather
     * than to Activity's CharSequence version.
     */
    private void setTitle(String title) {
        TextView titleText = (TextView) toolbar.findViewById(R.id.title);
        titleText.setText(title);

        View backButton = toolbar.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(v);
            }
        });
    }

    final void onBackClicked(View v) {
        finish();
    }

    /**
     * create a intent for this activity
     *
     * @param context       context
     * @param fragmentClass fragment class whose name is stored in the intent
     * @param args          the arguments for the fragment
     * @return intent
     */
    public static Intent createIntent(@NonNull Context context,
                                      @NonNull Class<? extends Fragment> fragmentClass,
                                      @Nullable Bundle args) {
        // A null title means getString returns null in onCreate, so the toolbar is hidden.
        return createIntentWithTitle(context, fragmentClass, null, args);
    }

    /**
     * create a intent for this activity
     *
     * @param context       context
     * @param fragmentClass fragment class whose name is stored in the intent
     * @param title         the title to show, null for no toolbar
     * @param args          the arguments for the fragment
     * @return a activity intent
     */
    public static Intent createIntentWithTitle(@NonNull Context context,
                                               @NonNull Class<? extends Fragment> fragmentClass,
                                               String title,
                                               @Nullable Bundle args) {
        Intent i = new Intent(context, GroupTalkActivity.class);
        i.putExtra(EXTRA_TITLE, title);
        i.putExtra(EXTRA_FRAGMENT_CLASS_NAME, fragmentClass.getName());
        // When args are left out, getBundle returns null in onCreate and fetchCircleThenShow shows
        // nothing.
        if (args != null) {
            i.putExtra(EXTRA_FRAGMENT_ARGS, args);
        }

        return i;
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // The PageInfo is created once and merged into on every call, so repeated calls refresh
        // the values rather than start over.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("filter");
        }
        if (fragment != null) {
            PageInfo fragmentPageInfo = fragment.getCurrentPageInfo();
            for (String key : fragmentPageInfo.getParams().keySet()) {
                currentPageInfo.addOrReplaceParams(key, fragmentPageInfo.getParams().getString(key));
            }
        }
        // A missing hashtag field becomes null, and is_official is true only when its string form
        // is exactly "1".
        PageInfo pageInfo = getSourcePageInfo();
        if (pageInfo != null && pageInfo.getParams() != null) {
            LogHashTag logHashTag = LogHashTag.create()
                    .setHashTagID(pageInfo.getParams().get("hashtag_id") == null ? null : pageInfo.getParams().get("hashtag_id").toString())
                    .setHashTagWID(pageInfo.getParams().get("wid") == null ? null : pageInfo.getParams().get("wid").toString())
                    .setHashTagName(pageInfo.getParams().get("hashtag_name") == null ? null : pageInfo.getParams().get("hashtag_name").toString())
                    .setHashTagType(pageInfo.getParams().get("hashtag_type") == null ? null : pageInfo.getParams().get("hashtag_type").toString())
                    .setIsOfficial(pageInfo.getParams().get("is_official") == null ? false : "1".equals(pageInfo.getParams().get("is_official").toString()));
            for (String key : logHashTag.getParams().keySet()) {
                currentPageInfo.addOrReplaceParams(key, logHashTag.getParams().getString(key));
            }
        }

        // The filter values are added with addParams, unlike the addOrReplaceParams used above,
        // and a missing value is passed as null.
        EntranceInfo entranceInfo = getEntranceInfo();
        if (entranceInfo != null && entranceInfo.getParams() != null) {
            currentPageInfo.addParams("filter_tag_name", entranceInfo.getParams().get("filter_tag_name") == null ? null : entranceInfo.getParams().get("filter_tag_name").toString());
            currentPageInfo.addParams("filter_item_type", entranceInfo.getParams().get("filter_item_type") == null ? null : entranceInfo.getParams().get("filter_item_type").toString());
            currentPageInfo.addParams("filter_type", entranceInfo.getParams().get("filter_type") == null ? null : entranceInfo.getParams().get("filter_type").toString());
        }
        return currentPageInfo;
    }

    @Override
    public String enterEventKey() {
        return "hashtag_filter";
    }
}

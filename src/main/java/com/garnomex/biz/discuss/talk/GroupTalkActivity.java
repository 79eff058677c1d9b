/*
 * Hosts one group-talk list fragment in a container layout and is opened through an Intent built
 * by createIntent or createIntentWithTitle. On a fresh start, onCreate reads the fragment args
 * from the extras. loadCircleAndShow then either shows the fragment at once or first asks the
 * circle-status API for a related wid; the fragment gets that wid, or "-1" if the request fails. A
 * non-null title turns on the toolbar, whose back button finishes the activity. getCurrentPageInfo
 * merges into one PageInfo the fragment's tracking params, hashtag fields from the source page and
 * filter fields from the entrance info.
 */
package com.garnomex.biz.discuss.talk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.garnomex.biz.discuss.R;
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
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GroupTalkActivity extends BaseActivity {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Extra keys written by createIntentWithTitle and read back in onCreate; the class-name extra
     * holds the fragment class's fully qualified name.
     */
    static final String KEY_FRAGMENT_CLASS_NAME = "fragment_class_name";
    static final String KEY_FRAGMENT_ARGS = "fragment_args";
    static final String KEY_TITLE = "title";
    private View toolbar;
    /**
     * Assigned in showFragment, which may run only after a network reply, so it stays null until
     * then; getCurrentPageInfo checks for that.
     */
    private GroupTalkListFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy reports the call as handled, the body is skipped; most methods here open
        // with the same guard, and the ones returning a value return the proxied result instead.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 4784).isSupported) {
            return;
        }
        // Start and end trace markers bracket the method, and each return path posts the closing
        // marker before leaving.
        ActivityAgent.onTrace("com.garnomex.biz.discuss.talk.GroupTalkActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_single_fragment_container);

        // Setup runs only on a fresh start; on recreation the fragment manager re-adds the
        // fragments it already holds, so the list is not built a second time.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // Without extras there are no args to show, so the activity closes at once.
            if (extras == null) {
                finish();
                ActivityAgent.onTrace("com.garnomex.biz.discuss.talk.GroupTalkActivity", "onCreate", false);
                return;
            }

            String fragmentClassName = extras.getString(KEY_FRAGMENT_CLASS_NAME);
            Bundle fragmentArgs = extras.getBundle(KEY_FRAGMENT_ARGS);

            // May return before any fragment exists, because a non-empty circle id first waits for
            // the status request to answer.
            loadCircleAndShow(fragmentArgs);

            // createIntent stores a null title, which hides the toolbar; any non-null string, even
            // an empty one, shows it and goes through setTitle.
            String title = extras.getString(KEY_TITLE, null);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(title != null ? View.VISIBLE : View.GONE);
            if (title != null) {
                setTitle(title);
            }

        }
        ActivityAgent.onTrace("com.garnomex.biz.discuss.talk.GroupTalkActivity", "onCreate", false);
    }

    /**
     * Null args show nothing. A missing or empty circle id shows the fragment right away with a
     * null wid, which the fragment later reports as "-1". Otherwise the status request decides the
     * wid: the status's relative wid on success, "-1" on error.
     */
    private void loadCircleAndShow(Bundle fragmentArgs) {
        if (PatchProxy.proxy(new Object[]{fragmentArgs}, this, patchRedirect, false, 4789).isSupported) {
            return;
        }
        if (fragmentArgs == null) {
            return;
        }
        String circleId = fragmentArgs.getString(GroupTalkListFragment.KEY_CIRCLE_ID);

        if (TextUtils.isEmpty(circleId)) {
            showFragment(fragmentArgs, null);
        } else {
            // Request params are the current user's session token and the circle id sent as "id".
            SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("id", circleId);
            BCYCaller.call(BCYCaller.createService(GroupV2Api.class).getCircleStatus(request), new BCYDataCallback<CircleStatus>() {
                public static ChangeQuickRedirect patchRedirect;

                public void onStatusLoaded(CircleStatus circleStatus) {
                    if (PatchProxy.proxy(new Object[]{circleStatus}, this, patchRedirect, false, 4781).isSupported) {
                        return;
                    }
                    showFragment(fragmentArgs, circleStatus.getRelativeWid());
                }

                @Override
                public void onDataResult(CircleStatus data) {
                    onStatusLoaded(data);
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 4780).isSupported) {
                        return;
                    }
                    // A failed status request still shows the list, only with the "-1" wid.
                    showFragment(fragmentArgs, "-1");
                }
            });
        }
    }

    /**
     * Builds a new fragment on every call and hands it the args bundle unchanged, the wid and this
     * activity as its next handler. commitAllowingStateLoss lets the add go through even if the
     * network reply arrives after the activity saved its state, where a plain commit would throw.
     */
    private void showFragment(Bundle fragmentArgs, String wid) {
        if (PatchProxy.proxy(new Object[]{fragmentArgs, wid}, this, patchRedirect, false, 4792).isSupported) {
            return;
        }
        fragment = new GroupTalkListFragment();
        fragment.setArguments(fragmentArgs);
        fragment.setWid(wid);
        fragment.setNextHandler(this);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        fragment.setUserVisibleHint(true);
        fragment.setVisibility(VisibilityAware.VISIBLE);
    }

    /**
     * Reaches the title and back views through the toolbar field, so onCreate must have looked the
     * toolbar up first.
     */
    private void setTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, patchRedirect, false, 4783).isSupported) {
            return;
        }
        TextView viewTitle = (TextView) toolbar.findViewById(R.id.title);
        viewTitle.setText(title);
        toolbar.findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 4785).isSupported) {
            return;
        }
        finish();
    }

    /**
     * Same as createIntentWithTitle with a null title, so the opened screen hides its toolbar.
     */
    public static Intent createIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, fragmentClass, args}, null, patchRedirect, true, 4786);
        if (proxyResult.isSupported) {
            return (Intent) proxyResult.result;
        }
        return createIntentWithTitle(context, fragmentClass, null, args);
    }

    /**
     * Args are stored only when non-null; without them onCreate passes null to loadCircleAndShow
     * and no fragment is shown. The extras still hold the title and class name, so the activity
     * does not close.
     */
    public static Intent createIntentWithTitle(Context context, Class<? extends Fragment> fragmentClass, String title, Bundle args) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, fragmentClass, title, args}, null, patchRedirect, true, 4790);
        if (proxyResult.isSupported) {
            return (Intent) proxyResult.result;
        }
        Intent intent = new Intent(context, GroupTalkActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_FRAGMENT_CLASS_NAME, fragmentClass.getName());
        if (args != null) {
            intent.putExtra(KEY_FRAGMENT_ARGS, args);
        }
        return intent;
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 4791);
        if (proxyResult.isSupported) {
            return (PageInfo) proxyResult.result;
        }
        // The PageInfo is created once with the name "filter" and then updated in place on every
        // call.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("filter");
        }
        // The fragment's params are copied with replace on each call, so the latest circle fields
        // and wid always override what an earlier call stored.
        if (fragment != null) {
            PageInfo pageInfo = fragment.getCurrentPageInfo();
            for (String key : pageInfo.getParams().keySet()) {
                currentPageInfo.addOrReplaceParams(key, pageInfo.getParams().getString(key));
            }
        }
        PageInfo sourcePageInfo = getSourcePageInfo();
        if (sourcePageInfo != null && sourcePageInfo.getParams() != null) {
            // Each hashtag field becomes null when the source page lacks it. is_official is true
            // only for the exact string "1": a value of "1" gives true, while "0", "true" or a
            // missing key give false.
            LogHashTag tag = LogHashTag.create()
                    .setHashTagID(sourcePageInfo.getParams().get("hashtag_id") == null ? null : sourcePageInfo.getParams().get("hashtag_id").toString())
                    .setHashTagWID(sourcePageInfo.getParams().get("wid") == null ? null : sourcePageInfo.getParams().get("wid").toString())
                    .setHashTagName(sourcePageInfo.getParams().get("hashtag_name") == null ? null : sourcePageInfo.getParams().get("hashtag_name").toString())
                    .setHashTagType(sourcePageInfo.getParams().get("hashtag_type") == null ? null : sourcePageInfo.getParams().get("hashtag_type").toString())
                    .setIsOfficial(sourcePageInfo.getParams().get("is_official") != null && "1".equals(sourcePageInfo.getParams().get("is_official").toString()));
            // The tag's params also replace existing keys, so for keys both sources set, the
            // source page's values win over the fragment's.
            for (String key : tag.getParams().keySet()) {
                currentPageInfo.addOrReplaceParams(key, tag.getParams().getString(key));
            }
        }
        EntranceInfo entranceInfo = getEntranceInfo();
        if (entranceInfo != null && entranceInfo.getParams() != null) {
            // Missing entrance keys are passed as null rather than skipped; how a null value or an
            // existing key is handled is left to addParams.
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

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4788).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.discuss.talk.GroupTalkActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.discuss.talk.GroupTalkActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4787).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.discuss.talk.GroupTalkActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.discuss.talk.GroupTalkActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4793).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.discuss.talk.GroupTalkActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

/*
 * Hosts two paged lists of private messages, received and sent, under tabs, with an action bar
 * whose right-hand text opens the message settings screen. onCreate builds the tab titles first,
 * then the two PrivateMessageFragment instances, then the views, and only then the pager adapter,
 * which reads both the fragments list and the titles array by page index. The adapter keeps the
 * receive fragment reference current, so that leaving by the back arrow or the system back key can
 * report under the "allclear" extra whether all received messages have been read. Every method
 * first asks PatchProxy whether to redirect the call and, when it does, returns without running
 * its own body.
 */
package com.garnomex.biz.user.privatemessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.widget.BcyTabLayout;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.track.PageInfo;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessageListActivity extends BaseActivity implements ActionBar.ActionBarListener {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Values stored under the "type" argument of each fragment; they also match each tab's page
     * index, 0 for received and 1 for sent.
     */
    public static final int TYPE_RECEIVE = 0;
    public static final int TYPE_SEND = 1;

    /**
     * Pager pages by index; initFragments adds the receive fragment first and the send fragment
     * second, the same order as titles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles;
    /**
     * Set in initFragments and replaced by the adapter with the fragment actually shown on page 0;
     * both back handlers read it to build the result.
     */
    private PrivateMessageFragment receiveFragment;
    private PrivateMessageFragment sendFragment;

    private View actionBarView;
    private ActionBar actionBar;

    private BcyTabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15546).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageListActivity", "onStart", true);
        super.onStart();
        // onStart runs each time the screen becomes visible, so this event is logged again on
        // return from the settings screen, not only on first creation.
        AppLogger.logEmptyEvent("enter_letter");
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageListActivity", "onStart", false);
    }

    /**
     * Opens the list with startActivityForResult, passing resultCode as the request code, so the
     * caller later receives the "allclear" result; when context is not an Activity nothing is
     * started at all.
     */
    @Checkpoint(value = "login", async = true, force = true)
    public static void startForResult(Context context, int resultCode) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(resultCode)}, null, patchRedirect, true, 15541).isSupported) {
            return;
        }
        if (context instanceof Activity) {
            Intent intent = new Intent(context, PrivateMessageListActivity.class);
            ((Activity) context).startActivityForResult(intent, resultCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 15545).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageListActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_message_list);
        // Order matters: initData builds the adapter from fragments and titles and binds it to
        // viewPager, so initArgs, initFragments and initUi must all run before it, or the adapter
        // would meet null or empty state.
        initArgs();
        initFragments();
        initActionbar();
        initUi();
        initData();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageListActivity", "onCreate", false);
    }


    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15555).isSupported) {
            return;
        }
        // Index 0 is the received tab and index 1 the sent tab, matching the order in fragments;
        // getPageTitle indexes this array directly.
        titles = new String[]{getString(R.string.receive_mail), getString(R.string.send_mail)};
    }

    private void initFragments() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15554).isSupported) {
            return;
        }
        // Each fragment gets its own Bundle, so the two pages differ only by the "type" value,
        // TYPE_RECEIVE or TYPE_SEND.
        Bundle receiveArgs = new Bundle();
        Bundle sendArgs = new Bundle();

        receiveArgs.putInt("type", TYPE_RECEIVE);
        sendArgs.putInt("type", TYPE_SEND);

        receiveFragment = new PrivateMessageFragment();
        receiveFragment.setArguments(receiveArgs);

        sendFragment = new PrivateMessageFragment();
        sendFragment.setArguments(sendArgs);

        fragments.add(receiveFragment);
        fragments.add(sendFragment);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15542).isSupported) {
            return;
        }
        tabLayout = (BcyTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15547).isSupported) {
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        actionBar.setTitle(getString(R.string.private_message));
        actionBar.setRightText(getString(R.string.setting));
        actionBar.setListener(this);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15548).isSupported) {
            return;
        }
        // The anonymous adapter reads fragments and titles from the activity on each call, so both
        // must be filled before the pager asks for pages; with two entries, a position of 2 or
        // more would run past both.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            public static ChangeQuickRedirect patchRedirect;


            @Override
            public Fragment getItem(int position) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 15537);
                if (result.isSupported) {
                    return (Fragment) result.result;
                }
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15538);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 15539);
                if (result.isSupported) {
                    return (CharSequence) result.result;
                }
                return titles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore the pager reuses the fragment it already holds, so keep the
                // reference to the one actually shown on page 0.
                Object item = super.instantiateItem(container, position);
                // Only page 0 is tracked because only the receive fragment's read state is
                // reported back; the instanceof check skips any item that is not a
                // PrivateMessageFragment.
                if (position == 0 && item instanceof PrivateMessageFragment) {
                    receiveFragment = (PrivateMessageFragment) item;
                }
                return item;
            }
        };

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager, 1);
    }

    @Override
    public void onBackClick() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15556).isSupported) {
            return;
        }
        // The result intent is set only while a receive fragment exists; the flag is taken from
        // its allMessagesRead() at the moment of leaving.
        if (receiveFragment != null) {
            Intent intent = new Intent();
            intent.putExtra("allclear", receiveFragment.allMessagesRead());
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onItemClick(int id) {
        if (PatchProxy.proxy(new Object[]{new Integer(id)}, this, patchRedirect, false, 15543).isSupported) {
            return;
        }
        // Only the right-hand text item is handled; the settings screen is opened with a null
        // AppSetting, so that screen loads the current setting from the server itself.
        if (id == R.id.base_action_bar_right_text) {

            PrivateMessageSettingActivity.start(this, null);
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15549);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        // Created on the first request under the name "my_letter" and reused on every later call.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_letter");
        }
        return currentPageInfo;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15553).isSupported) {
            return;
        }
        // Mirrors onBackClick so the system back key returns the same "allclear" result as the
        // action bar back arrow; setResult has to come before super.onBackPressed, which finishes
        // the activity.
        if (receiveFragment != null) {
            Intent intent = new Intent();
            intent.putExtra("allclear", receiveFragment.allMessagesRead());
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15552).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageListActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageListActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 15551).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageListActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

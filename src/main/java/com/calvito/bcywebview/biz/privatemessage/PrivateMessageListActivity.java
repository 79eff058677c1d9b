/*
 * Shows the user's private messages in two swipeable tabs, received on page 0 and sent on page 1,
 * each a PrivateMessageFragment told its side by a "type" argument of 0 or 1. Callers open it
 * through startForResult, which hands the launch to ActionAspect under a "login" ActionCheck; the
 * launch body starts this screen for a result, but only from an Activity context. onCreate builds
 * the titles and fragments first, then the action bar and views, and only then the pager adapter,
 * which reads all of them. When the screen closes by the action bar or the back key, it returns
 * RESULT_OK with an "allclear" extra taken from the received-messages fragment. The action bar's
 * right text opens PrivateMessageSettingActivity.
 */
package com.calvito.bcywebview.biz.privatemessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.garnomex.biz.base.R;
import com.garnomex.biz.user.privatemessage.PrivateMessageFragment;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.widget.BcyTabLayout;
import com.garnomex.lib.base.action.ActionCheck;
import com.garnomex.lib.base.action.aspect.ActionAspect;
import com.garnomex.lib.base.track.PageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public class PrivateMessageListActivity extends BaseActivity implements ActionBarHelper.ActionBarListener {
    /**
     * Robust patch hook checked at the top of each method: when PatchProxy.isSupport reports a
     * patch for that method's index, accessDispatch runs the patch and the body below is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Join point descriptor for startForResult, built once in the static initializer and reused by
     * every call.
     */
    private static JoinPoint.StaticPart startForResultStaticPart = null;
    /**
     * Cached ActionCheck annotation of startForResult; it stays null until the first call reads it
     * by reflection.
     */
    private static Annotation startForResultAnnotation;
    private BcyTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Tab titles indexed by pager position: index 0 is received and index 1 is sent, matching the
     * order of fragments.
     */
    private String[] titles;
    /**
     * Pages of the pager in position order, filled once by initFragments; the adapter reads size
     * and items straight from this list.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private PrivateMessageFragment sendFragment;
    /**
     * Received-messages page; read on close to fill the "allclear" result, and replaced in
     * instantiateItem by the fragment the pager actually shows.
     */
    private PrivateMessageFragment receiveFragment;

    private View actionBarView;
    private ActionBarHelper actionBar;

    static {
        // Runs before any static call, so startForResultStaticPart is set before startForResult
        // builds a join point from it.
        initJoinPoints();
    }

    // Builds the static join point used when weaving the login check around startForResult.
    private static void initJoinPoints() {
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 4220, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 4220, new Class[0], Void.TYPE);
            return;
        }
        Factory factory;
        startForResultStaticPart = (factory = new Factory("PrivateMessageListActivity.java", PrivateMessageListActivity.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("9", "startForResult", "com.calvito.bcywebview.biz.privatemessage.PrivateMessageListActivity",
                "android.content.Context:int", "context:resultCode", "", "void"), 40);
    }

    /**
     * The annotation asks for a "login" check with forResult set; startForResult passes it to
     * ActionAspect.checkAction along with the wrapped call.
     */
    @ActionCheck(type = "login", enabled = true, forResult = true)
    public static void startForResult(Context context, int code) {
        try {
            if (PatchProxy.isSupport(new Object[]{context, new Integer(code)}, null, quickRedirect, true, 4208, new Class[]{Context.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, new Integer(code)}, null, quickRedirect, true, 4208, new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            // Packs the call's arguments into a join point, with code boxed as an Integer; the
            // this and target slots are null because the method is static.
            JoinPoint joinPoint = Factory.makeJP(startForResultStaticPart, null, null, context, Conversions.intObject(code));
            ActionAspect aspect = ActionAspect.aspectOf();
            // The closure gets the raw arguments plus the join point, so whatever proceeds it has
            // everything the launch body takes.
            Object[] args = {context, Conversions.intObject(code), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new StartForResultClosure(args).linkClosureAndJoinPoint(65536);
            Annotation annotation = PrivateMessageListActivity.startForResultAnnotation;
            // Reflection runs on the first call only: that call finds the annotation and stores
            // it, and every later call reuses the stored value. A NoSuchMethodException thrown
            // here lands in the catch below.
            if (annotation == null) {
                annotation = PrivateMessageListActivity.class.getDeclaredMethod("startForResult", Context.class, int.class)
                        .getAnnotation(ActionCheck.class);
                PrivateMessageListActivity.startForResultAnnotation = annotation;
            }
            aspect.checkAction(proceedingJoinPoint, (ActionCheck) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves this method unchanged through rethrow; the
            // throw keyword only tells Java that this path ends.
            throw rethrow(throwable);
        }
    }

    /**
     * Launch body with startForResult's arguments plus the join point, which it does not read.
     * With an Activity context it starts this screen, and the request code comes back to that
     * Activity's onActivityResult. With any other context, such as an application context, it does
     * nothing, because only an Activity can start another for a result.
     */
    static final void startActivityForResultAspect(Context context, int resultCode, JoinPoint joinPoint) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, PrivateMessageListActivity.class);
            ((Activity) context).startActivityForResult(intent, resultCode);
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4209, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4209, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Logs "enter_letter" on every start, so it fires again when the user comes back from the
        // settings screen, not only on first open.
        AppLogger.logEmptyEvent("enter_letter");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 4210, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 4210, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The order below matters: initData builds the adapter from titles (initArgs), fragments
        // (initFragments) and the pager and tabs (initViews), so moving it earlier would fail on
        // null fields.
        setContentView(R.layout.activity_privatemessage_list);
        initArgs();
        initFragments();
        initActionBar();
        initViews();
        initData();
        initAction();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4211, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4211, new Class[0], Void.TYPE);
        } else {
            titles = new String[]{getString(R.string.receive_mail), getString(R.string.send_mail)};
        }
    }

    private void initFragments() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4212, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4212, new Class[0], Void.TYPE);
            return;
        }
        Bundle receive = new Bundle();
        Bundle send = new Bundle();
        // Type 0 marks the received list and type 1 the sent list; the receive fragment is added
        // first, so it sits at position 0 under the receive_mail title.
        receive.putInt("type", 0);
        send.putInt("type", 1);
        receiveFragment = new PrivateMessageFragment();
        receiveFragment.setArguments(receive);
        sendFragment = new PrivateMessageFragment();
        sendFragment.setArguments(send);
        fragments.add(receiveFragment);
        fragments.add(sendFragment);
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4213, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4213, new Class[0], Void.TYPE);
            return;
        }
        tabLayout = (BcyTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4214, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4214, new Class[0], Void.TYPE);
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView);
        actionBar.setTitle(getString(R.string.private_message));
        actionBar.setRightText(getString(R.string.setting));
        actionBar.setListener(this);
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4215, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4215, new Class[0], Void.TYPE);
            return;
        }
        // The adapter serves pages from fragments and titles from titles, so the two must keep the
        // same length and order; a position past the end of either would throw.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public androidx.fragment.app.Fragment getItem(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, quickRedirect, false, 4221, new Class[]{Integer.TYPE}, androidx.fragment.app.Fragment.class)) {
                    return (androidx.fragment.app.Fragment) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, quickRedirect, false, 4221, new Class[]{Integer.TYPE}, androidx.fragment.app.Fragment.class);
                }
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4222, new Class[0], Integer.TYPE)) {
                    return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4222, new Class[0], Integer.TYPE)).intValue();
                }
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, quickRedirect, false, 4223, new Class[]{Integer.TYPE}, CharSequence.class)) {
                    return (CharSequence) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, quickRedirect, false, 4223, new Class[]{Integer.TYPE}, CharSequence.class);
                }
                return titles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore the pager reuses the fragment it already holds, so keep the
                // reference to the one actually shown on page 0.
                Object item = super.instantiateItem(container, position);
                if (position == 0 && item instanceof PrivateMessageFragment) {
                    receiveFragment = (PrivateMessageFragment) item;
                }
                return item;
            }
        };
        viewPager.setAdapter(adapter);
        // Binds the tabs to the pager, so each tab shows getPageTitle of its page and selecting a
        // tab switches the page.
        tabLayout.setupWithViewPager(viewPager, 1);
    }

    @Override
    public void onBackClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4216, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4216, new Class[0], Void.TYPE);
            return;
        }
        // With no received fragment no result is set, and the caller gets Android's default
        // canceled result.
        if (receiveFragment != null) {
            Intent intent = new Intent();
            // The "allclear" extra carries whatever allMessagesRead returns at the moment of
            // closing.
            intent.putExtra("allclear", receiveFragment.allMessagesRead());
            setResult(RESULT_OK, intent);
        }
        // Closes through finish rather than super.onBackPressed; the result set above goes to the
        // caller when the activity finishes.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4217, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4217, new Class[0], Void.TYPE);
            return;
        }
        // Back and onBackClick must report the same allclear extra, so the caller sees it
        // however the screen closes.
        if (receiveFragment != null) {
            Intent intent = new Intent();
            intent.putExtra("allclear", receiveFragment.allMessagesRead());
            setResult(RESULT_OK, intent);
        }
        // setResult has to come before this call, because this call finishes the activity and the
        // result is delivered then.
        super.onBackPressed();
    }

    @Override
    public void onItemClick(int id) {
        if (PatchProxy.isSupport(new Object[]{new Integer(id)}, this, quickRedirect, false, 4218, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(id)}, this, quickRedirect, false, 4218, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Only the right "setting" text is handled; any other id has no effect.
        if (id == R.id.base_action_bar_right_text) {
            // Passes no AppSetting, so the settings screen finds none in its intent and loads the
            // current setting from the server.
            PrivateMessageSettingActivity.start(this, null);
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4219, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4219, new Class[0], PageInfo.class);
        }
        // Created on the first request and kept in the inherited currentPageInfo field, so later
        // calls return the same "my_letter" instance.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_letter");
        }
        return currentPageInfo;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

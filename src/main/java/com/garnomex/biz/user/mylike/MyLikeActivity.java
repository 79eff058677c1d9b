/*
 * Hosts two MyLikeFragment pages under a tab strip, likes at index 0 and collections at index 1,
 * and reports the shown tab for page tracking. onCreate must run initArgs, initActionbar, initUi
 * and addFragments before initData, because the pager adapter built there reads the fragment list
 * and the tab titles. Outside callers go through start or startWithPosition. Each wraps a call to
 * launch or launchWithPosition in an AspectJ closure (StartInvocation or
 * StartWithPositionInvocation) and hands it to CheckpointAspect along with the method's login
 * Checkpoint annotation. On that path the Intent is built only when the closure runs.
 */
package com.garnomex.biz.user.mylike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.base.view.tab.BCYViewPager;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.widget.BcyTabLayout;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 喜欢/收藏列表
 */
public class MyLikeActivity extends BaseActivity {

    public static ChangeQuickRedirect quickRedirect;

    public static final int TAB_LIKE = 0; //喜欢
    public static final int TAB_COLLECT = 1; //收藏

    /**
     * Intent extra holding the tab index; launchWithPosition writes it and initArgs reads it,
     * falling back to TAB_LIKE.
     */
    public static final String PARAM_TAB_POSITION = "param_tab_position";

    /**
     * Static join point descriptions filled by createJoinPoints, plus annotations cached on first
     * use by start and startWithPosition.
     */
    private static JoinPoint.StaticPart startJoinPoint = null;
    private static Annotation startAnnotation;
    private static JoinPoint.StaticPart startWithPositionJoinPoint = null;
    private static Annotation startWithPositionAnnotation;

    private ActionBar actionBar;
    private View actionBarView;
    private BCYViewPager viewPager;
    private BcyTabLayout tabLayout;

    private MyLikeFragment likeFragment;
    private MyLikeFragment collectFragment;
    /**
     * Filled by addFragments in TAB_LIKE, TAB_COLLECT order, so the list index, the tab title
     * index and the branchPages index all name the same tab.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private String[] tabTitles;
    private String[] branchPages;
    /**
     * Index of the selected page, updated by onPageSelected and used by getCurrentPageInfo to pick
     * a branch page.
     */
    private int currentPosition = 0;
    private int initialTab = TAB_LIKE;

    static {
        // Runs once at class load, so both static join point fields are set before start or
        // startWithPosition passes them to Factory.makeJP.
        createJoinPoints();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 15381).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.mylike.MyLikeActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like);
        initArgs();
        initActionbar();
        initUi();
        addFragments();
        initData();
        ActivityAgent.onTrace("com.garnomex.biz.user.mylike.MyLikeActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15382).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.mylike.MyLikeActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.mylike.MyLikeActivity", "onStart", false);
    }

    static final void launch(Context context, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{context, joinPoint}, null, quickRedirect, true, 15391).isSupported) {
            return;
        }
        Intent intent = new Intent(context, MyLikeActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Checkpoint(async = true, force = true, value = "login")
    public static void start(Context context) {
        try {
            if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 15389).isSupported) {
                return;
            }
            // The join point carries no this or target because the method is static, and records
            // context as its only argument.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, (Object) null, (Object) null, context);
            // StartInvocation.run reads this array back as the closure state: index 0 is the
            // context and index 1 the join point.
            StartInvocation startInvocation = new StartInvocation(new Object[]{context, joinPoint});
            ProceedingJoinPoint proceedingJoinPoint = startInvocation.linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            // The annotation is looked up by reflection only on the first call and is cached in
            // the static field afterward.
            if (annotation == null) {
                annotation = MyLikeActivity.class.getDeclaredMethod("start", new Class[]{Context.class}).getAnnotation(Checkpoint.class);
                startAnnotation = annotation;
            }
            // launch is reached only when the aspect invokes the closure; this method never calls
            // it directly.
            CheckpointAspect.getInstance().onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, including one thrown by the aspect, leaves as the same object rather
            // than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    private static void createJoinPoints() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 15380).isSupported) {
            return;
        }
        // The signature strings list parameter types and names in the same order as the arguments
        // start and startWithPosition pass to makeJP.
        Factory factory = new Factory("MyLikeActivity.java", MyLikeActivity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.garnomex.biz.user.mylike.MyLikeActivity", "android.content.Context", "context", "", "void"), 51);
        startWithPositionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "startWithPosition", "com.garnomex.biz.user.mylike.MyLikeActivity", "android.content.Context:int", "context:position", "", "void"), 60);
    }

    static final void launchWithPosition(Context context, int i, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(i), joinPoint}, null, quickRedirect, true, 15387).isSupported) {
            return;
        }
        Intent intent = new Intent(context, MyLikeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // For example, startWithPosition(context, TAB_COLLECT) puts 1 here, and initArgs then
        // opens the collection tab.
        intent.putExtra(PARAM_TAB_POSITION, i);
        context.startActivity(intent);
    }

    @Checkpoint(async = true, force = true, value = "login")
    public static void startWithPosition(Context context, int i) {
        try {
            if (PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, quickRedirect, true, 15384).isSupported) {
                return;
            }
            // The int is boxed with Conversions.intObject so it fits the Object arguments;
            // StartWithPositionInvocation unboxes it again.
            JoinPoint joinPoint = Factory.makeJP(startWithPositionJoinPoint, (Object) null, (Object) null, context, Conversions.intObject(i));
            StartWithPositionInvocation startWithPositionInvocation = new StartWithPositionInvocation(new Object[]{context, Conversions.intObject(i), joinPoint});
            ProceedingJoinPoint proceedingJoinPoint = startWithPositionInvocation.linkClosureAndJoinPoint(65536);
            Annotation annotation = startWithPositionAnnotation;
            if (annotation == null) {
                // Integer.TYPE is the primitive int class, which is needed because the method
                // takes int, not Integer.
                annotation = MyLikeActivity.class.getDeclaredMethod("startWithPosition", new Class[]{Context.class, Integer.TYPE}).getAnnotation(Checkpoint.class);
                startWithPositionAnnotation = annotation;
            }
            CheckpointAspect.getInstance().onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }


    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15390).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.mylike.MyLikeActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.mylike.MyLikeActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, for the proxy's argument
        // array.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : 0)}, this, quickRedirect, false, 15388).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.mylike.MyLikeActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15393).isSupported) {
            return;
        }

        // Titles follow the fragment order: liked items first, collected items second.
        tabTitles = new String[]{getString(R.string.base_liked_item), getString(R.string.base_collected_item)};

        // getCurrentPageInfo repeats this null check, so whichever of the two runs first creates
        // the array.
        if (branchPages == null) {
            branchPages = new String[]{"like", "collect"};
        }

        // The starting tab, used by setCurrentItem in initData; an Intent built by launch has no
        // extra and opens TAB_LIKE.
        initialTab = getIntent().getIntExtra(PARAM_TAB_POSITION, TAB_LIKE);
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15383).isSupported) {
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        actionBar.setTitle(getString(R.string.base_like_or_collect));
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15379).isSupported) {
            return;
        }
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tablayout);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15385).isSupported) {
            return;
        }
        // The adapter reads fragments and tabTitles from the activity each time it is asked, so
        // both must be filled before the pager requests pages.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public Fragment getItem(int position) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 15373);
                if (result.isSupported) {
                    return (Fragment) result.result;
                }
                // The pager passes positions from 0 to getCount()-1, which here means 0 or 1.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15374);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 15375);
                if (result.isSupported) {
                    return (CharSequence) result.result;
                }
                return tabTitles[position];
            }

        };

        // The listener is added before setCurrentItem, so moving to a non-zero initialTab also
        // runs onPageSelected and updates currentPosition.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 15376).isSupported) {
                    return;
                }
                currentPosition = position;
                // Each tab switch logs enter_favorite, in addition to the one logged when initData
                // finishes.
                EventLogger.log(MyLikeActivity.this, Event.create("enter_favorite"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(adapter);
        //所有页签都保留在内存中
        viewPager.setOffscreenPageLimit(tabTitles.length);
        // Links the tab strip to this pager, so its tabs come from getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewPager, 1);
        // ViewPager keeps the index within the adapter's range, so an out-of-range extra still
        // selects a valid tab.
        viewPager.setCurrentItem(initialTab);
        EventLogger.log(this, Event.create("enter_favorite"));
    }

    private void addFragments() {

        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15392).isSupported) {
            return;
        }
        // Each fragment learns which list to load from the "type" argument, which
        // MyLikeFragment.initArgs reads.
        Bundle likeBundle = new Bundle();
        likeBundle.putInt("type", MyLikeFragment.TYPE_LIKE);

        Bundle collectBundle = new Bundle();
        collectBundle.putInt("type", MyLikeFragment.TYPE_COLLECT);

        likeFragment = new MyLikeFragment();
        likeFragment.setArguments(likeBundle);

        collectFragment = new MyLikeFragment();
        collectFragment.setArguments(collectBundle);

        fragments.add(likeFragment);
        fragments.add(collectFragment);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15386);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        // currentPageInfo is created once as my_favorite and then reused; only its branch page
        // changes between calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_favorite");
        }
        if (branchPages == null) {
            branchPages = new String[]{"like", "collect"};
        }
        // Example: with the collection tab selected, currentPosition is 1, so the branch page is
        // collect.
        currentPageInfo.setBranchPage(branchPages[currentPosition]);
        return currentPageInfo;
    }

    // Rethrows checked exceptions from the reflective annotation lookup without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so nothing is checked at run
        // time and the original throwable is thrown as is. The RuntimeException return type only
        // lets callers write throw sneakyThrow(...), so the compiler sees that the statement ends
        // the method.
        throw (T) thrown;
    }
}

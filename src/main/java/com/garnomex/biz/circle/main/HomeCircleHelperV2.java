/*
 * Drives a hot-circle section: it wires a view pager and adapter over one shared circle list,
 * loads the first page of hot circles in loadData, and appends later pages when the adapter
 * reports reaching its end. Incoming circles are deduplicated by name before they join that list.
 * The fields page, loading and requestGeneration tie loadData and loadNextPage together, so a
 * refresh restarts paging and late next-page replies are dropped. A click on the create button
 * passes through CheckpointAspect with createCircle's Checkpoint annotation before the
 * circle-creation guide opens.
 */
package com.garnomex.biz.circle.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.base.activity.SingleFragmentActivity;
import com.calvito.bcywebview.base.view.tab.BCYViewPager;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.apply.CreateCircleGuideFragment;
import com.garnomex.biz.circle.main.adapter.CirclePagerAdapter;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomeCircleHelperV2 implements View.OnClickListener, CircleHomeFragment.CircleDataProvider, CirclePagerAdapter.OnPageEndListener {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Static join point for createCircle, built once in initStaticParts and reused on every click.
     */
    private static JoinPoint.StaticPart createCircleJoinPoint = null;
    /**
     * Checkpoint annotation of createCircle, found by reflection on the first call and cached
     * here.
     */
    private static Annotation createCircleAnnotation;
    private BCYViewPager viewPager;
    private CirclePagerAdapter adapter;
    private TextView hotTitleView;

    /**
     * Last page requested, starting at 1; Integer.MAX_VALUE means no further pages exist.
     */
    private int page = 1;
    /**
     * True while a next-page request is in flight, so repeated end-of-page signals don't start a
     * second request.
     */
    private boolean loading = false;
    /**
     * Set once the first page arrives and read by isDataReady; loadData clears it until its reply
     * comes back.
     */
    private boolean loaded = false;
    /**
     * Bumped by each loadData, so a next-page response from before a refresh is ignored.
     */
    private int requestGeneration = 0;

    /**
     * Changed in place and never reassigned, because initViews hands this same list object to the
     * adapter.
     */
    private List<CircleStatus> circles = new ArrayList<>();
    /**
     * Names already held in circles, kept in step with it so addUniqueCircles can skip duplicates.
     */
    private HashSet<String> circleNames = new HashSet<>();
    private final ITrackHandler trackHandler;

    static {
        // Runs at class load, so createCircleJoinPoint exists before any createCircle call.
        initStaticParts();
    }

    private static void initStaticParts() {
        // As in the other guarded methods, a supported PatchProxy result makes the method return
        // before its own body runs; each call site passes its own constant.
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2917).isSupported) {
            return;
        }

        Factory factory = new Factory("HomeCircleHelperV2.java", HomeCircleHelperV2.class);
        createCircleJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createCircle", "com.garnomex.biz.circle.main.HomeCircleHelperV2", "android.content.Context", "context", "", "void"), 115);
    }

    HomeCircleHelperV2(ViewGroup container, ImpressionManager manager, ITrackHandler trackHandler) {
        this.trackHandler = trackHandler;
        // trackHandler is assigned first because initViews passes it on to the adapter.
        initViews(container, manager);
    }

    @Override
    public void loadData(BCYDataCallback cb) {
        if (PatchProxy.proxy(new Object[]{cb}, this, patchRedirect, false, 2918).isSupported) {
            return;
        }

        // Paging restarts even after exhaustion, so the next loadNextPage asks for page 2 again.
        page = 1;
        loading = false;
        loaded = false;
        requestGeneration++;

        CircleFetcher.loadHotCircles(page, new BCYDataCallback<List<CircleStatus>>() {
            @Override
            public void onDataResult(List<CircleStatus> circles) {
                onCirclesLoaded(circles);
            }

            void onCirclesLoaded(List<CircleStatus> circles) {
                if (PatchProxy.proxy(new Object[]{circles}, this, patchRedirect, false, 2911).isSupported) {
                    return;
                }

                // The list is cleared and refilled rather than replaced, so the adapter's
                // reference stays valid; names are cleared too, or refreshed circles would be
                // rejected as duplicates.
                HomeCircleHelperV2.this.circles.clear();
                circleNames.clear();
                addUniqueCircles(circles);
                // Page 0 of the adapter is scrolled back to the top and then redrawn with the new
                // content.
                adapter.scrollPageToTop(0);
                adapter.refreshPage(0);
                loaded = true;
                if (cb != null) {
                    // The caller only gets a completion signal; the data itself is in circles.
                    cb.onDataResult(null);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 2912).isSupported) {
                    return;
                }

                super.onDataError(error);
                if (cb != null) {
                    cb.onDataError(error);
                }
            }
        });
    }

    @Override
    public boolean isDataReady() {
        return loaded;
    }

    @Override
    public void onPageInfoChanged(PageInfo pageInfo) {
        if (PatchProxy.proxy(new Object[]{pageInfo}, this, patchRedirect, false, 2919).isSupported) {
            return;
        }

        pageInfo.setBranchPage("hot");
    }

    @Override
    public void onPageEnd(int pagingState) {
        if (PatchProxy.proxy(new Object[]{pagingState}, this, patchRedirect, false, 2921).isSupported) {
            return;
        }

        // Only pagingState 0 starts a load; every other state is ignored.
        if (pagingState == 0) {
            loadNextPage();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2922).isSupported) {
            return;
        }

        int viewId = v.getId();
        // hotTitleView shares this listener, but only the create button leads to an action.
        if (viewId == R.id.create_circle) {
            createCircle(v.getContext());
        }
    }

    // Actual body of createCircle, run by the checkpoint advice once it lets the call through.
    static final void createCircleBody(HomeCircleHelperV2 helper, Context context, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{helper, context, joinPoint}, null, patchRedirect, true, 2924).isSupported) {
            return;
        }

        context.startActivity(SingleFragmentActivity.createIntent(context, CreateCircleGuideFragment.class, null));
    }

    @Checkpoint(action = "apply_hashtag", async = true, force = true, value = "login")
    private void createCircle(Context context) {
        try {
            if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 2920).isSupported) {
                return;
            }

            // Builds this call's join point, then packs the helper, context and join point into
            // the closure that CheckpointAspect proceeds through.
            JoinPoint joinPoint = Factory.makeJP(createCircleJoinPoint, this, this, context);
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            Object[] state = {this, context, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CircleHelperAspectAdvice(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = createCircleAnnotation;
            // Reflection runs only when the static cache is still empty; later calls reuse the
            // cached annotation.
            if (annotation == null) {
                annotation = HomeCircleHelperV2.class.getDeclaredMethod("createCircle", Context.class)
                        .getAnnotation(Checkpoint.class);
                createCircleAnnotation = annotation;
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable thrown) {
            // Any throwable, including checked ones from reflection, leaves unwrapped through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    private void loadNextPage() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2915).isSupported) {
            return;
        }

        // Skips when every page is loaded or a request is already pending.
        if (isPageExhausted(page) || loading) {
            return;
        }

        loading = true;
        // Captured so the callback can tell whether loadData ran after this request started.
        final int generation = requestGeneration;
        // The pre-increment moves page forward before the reply arrives; for example, page 1
        // becomes 2 and page 2 is requested.
        CircleFetcher.loadHotCircles(++page, new BCYDataCallback<List<CircleStatus>>() {
            @Override
            public void onDataResult(List<CircleStatus> circles) {
                onMoreCirclesLoaded(circles);
            }

            void onMoreCirclesLoaded(List<CircleStatus> circles) {
                if (PatchProxy.proxy(new Object[]{circles}, this, patchRedirect, false, 2913).isSupported) {
                    return;
                }
                // A refresh ran in the meantime, so this reply belongs to the old list and is
                // dropped; loading is left as loadData set it.
                if (generation != requestGeneration) {
                    return;
                }

                loading = false;
                if (circles == null || circles.isEmpty()) {
                    // A null or empty page marks the end, and isPageExhausted then stops further
                    // requests until loadData resets paging.
                    page = Integer.MAX_VALUE;
                } else {
                    addUniqueCircles(circles);
                    adapter.refreshPage(0);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (generation != requestGeneration) {
                    return;
                }
                loading = false;
                // Undoes the pre-increment so the next end-of-page retries the same page: at page
                // 3 a failed request for 4 sets page back to 3, and the next attempt asks for 4
                // again.
                page--;
            }
        });
    }

    private void addUniqueCircles(List<CircleStatus> circles) {
        if (PatchProxy.proxy(new Object[]{circles}, this, patchRedirect, false, 2916).isSupported) {
            return;
        }

        if (circles == null) {
            return;
        }

        // HashSet.add returns false for a name already seen, so the first circle with a name wins:
        // with A and B held, an incoming B, C appends only C.
        for (CircleStatus circle : circles) {
            String name = circle.getName();
            if (circleNames.add(name)) {
                this.circles.add(circle);
            }
        }
    }

    private void initViews(ViewGroup container, ImpressionManager manager) {
        if (PatchProxy.proxy(new Object[]{container, manager}, this, patchRedirect, false, 2925).isSupported) {
            return;
        }

        hotTitleView = container.findViewById(R.id.title_hot_circle);
        TextView createCircleView = container.findViewById(R.id.create_circle);
        hotTitleView.setOnClickListener(this);
        createCircleView.setOnClickListener(this);

        BCYViewPager v = container.findViewById(R.id.pager);
        // The adapter gets the helper's own circles list, which loadData and loadNextPage later
        // change in place.
        adapter = new CirclePagerAdapter(circles, manager);
        adapter.setNextHandler(trackHandler);

        v.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        v.setAdapter(adapter);
        // Registers this helper, so the adapter's end-of-page signal reaches onPageEnd and then
        // loadNextPage.
        adapter.setOnPageEndListener(this);

        viewPager = v;
    }

    private boolean isPageExhausted(int page) {
        return page == Integer.MAX_VALUE;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked, so the original throwable propagates
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}

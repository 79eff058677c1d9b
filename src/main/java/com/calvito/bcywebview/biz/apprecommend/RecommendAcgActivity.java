/*
 * Runs a one-screen picker of recommended items to follow, then sends the chosen ones to the
 * server and moves on. onCreate binds views, sets up the loading overlay and grid, and calls
 * loadData, whose result is appended into followItems and shown through RecommendAcgAdapter.
 * Tapping the next-step view calls submitFollow, which records entry statistics and a tracking
 * event. If the adapter reports any selected items, it also posts them as a JSON array under a
 * full-screen popup. Every path ends in finishRecommend, which launches the stage service, closes
 * this activity and clears the "bcy_showrecommend" preference.
 */
package com.calvito.bcywebview.biz.apprecommend;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.applog.logobject.account.FollowNextObject;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.biz.circle.statistics.SaveStatisticsTask;
import com.calvito.bcywebview.biz.apprecommend.decoration.RecommendItemDecoration;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.model.HotSubFollowItem;
import com.garnomex.commonbiz.service.stage.service.IStageService;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.params.RequestParams;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.daoexample.model.CircleEnterStatistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAcgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Robust patch hook shared by every method here: each method first asks PatchProxy whether a
     * patch is installed for it, and if so hands its arguments to the patch and returns the
     * patch's result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private RecyclerView recyclerView;
    private RecommendAcgAdapter adapter;
    /**
     * Backing list for the grid, passed to the adapter at construction and appended to by
     * loadData; span positions are computed from its size.
     */
    private List<HotSubFollowItem> followItems = new ArrayList<>();
    private LoadingHelper progressHelper;
    private TextView nextStepView;
    private Bundle extras;
    private View progressView;
    /**
     * Holds the last JSON payload built by submitFollow; it is only written, never read back in
     * this class.
     */
    private String followJson;
    private RequestQueue requestQueue;

    /**
     * The popup and its three child views are created only in showPopup, so they stay null until a
     * non-empty selection is submitted.
     */
    private PopupWindow popupWindow;
    private ProgressBar progressBar;
    private ImageView doneImage;
    private TextView doneText;

    private boolean followed = false;

    /**
     * Order matters: initData must fill extras before loadData reads "ut_ids", and initViews must
     * create nextStepView before setListeners attaches to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1449, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1449, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotacg_recycler);
        initData();
        initProgress();
        initViews();
        setListeners();
        loadData();
    }

    @Override
    public void initData() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1450, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1450, new Class[0], Void.TYPE);
            return;
        }

        requestQueue = RequestQueueProvider.getRequestQueue(this);
        // A missing extras bundle is replaced by an empty one so later getString calls never hit
        // null and fall back to their defaults.
        extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
    }

    @Override
    public void onDestroy() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1451, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1451, new Class[0], Void.TYPE);
            return;
        }

        super.onDestroy();
    }

    public void initProgress() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1452, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1452, new Class[0], Void.TYPE);
            return;
        }

        progressView = this.findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(progressView);
        // A retry from the error state shows the spinner again and re-runs loadData; results from
        // a successful retry are appended to followItems.
        progressHelper.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int errorCode) {

                if (PatchProxy.isSupport(new Object[]{new Integer(errorCode)}, this, changeQuickRedirect, false, 1467, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(errorCode)}, this, changeQuickRedirect, false, 1467, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }

                progressHelper.showLoading();
                loadData();
            }
        });
        // The overlay starts in loading state and only leaves it through refreshList (content) or
        // the loadData error callback (error).
        progressHelper.showLoading();
    }

    public void initViews() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1453, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1453, new Class[0], Void.TYPE);
            return;
        }

        recyclerView = (RecyclerView) findViewById(R.id.lv);
        adapter = new RecommendAcgAdapter(this, followItems, new SelectionCallback() {
            @Override
            public void onSelectionChanged() {

                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1468, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1468, new Class[0], Void.TYPE);
                    return;
                }

                markNextSelected();
            }
        });
        recyclerView.setAdapter(adapter);
        // Three-column grid: position 0 and position followItems.size() + 1 take the full row, and
        // every other position takes one cell.
        GridLayoutManager layoutManager = new SafeGridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 1469, new Class[]{Integer.TYPE}, Integer.TYPE)) {
                    return (Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 1469, new Class[]{Integer.TYPE}, Integer.TYPE);
                }

                if (position == 0) {
                    return 3;
                }
                // With 5 items, positions 1 to 5 are single cells and position 6 is the full-width
                // row after them; this check reads followItems at layout time, so it follows the
                // list as it grows.
                if (position == followItems.size() + 1) {
                    return 3;
                }
                return 1;
            }
        });
        // Turning off change animations stops item change notifications from cross-fading cells.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecommendItemDecoration(this));

        // The second setText overwrites the first, so the view ends up showing the finish text.
        nextStepView = (TextView) findViewById(R.id.tv_next_step);
        nextStepView.setText(R.string.next);
        nextStepView.setText(R.string.user_guide_tips_finish);
    }

    public void setListeners() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1454, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1454, new Class[0], Void.TYPE);
            return;
        }

        nextStepView.setOnClickListener(this);
    }

    public void loadData() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1455, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1455, new Class[0], Void.TYPE);
            return;
        }

        // Sends the session token plus the "ut_ids" passed in the launch intent, or an empty
        // string when the intent had none.
        RequestParams params = RequestParams.create().put("session_key", SessionManager.getInstance().getUserSession().getToken())
                .put("ut_ids", extras.getString("ut_ids", ""));
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).getHotSubFollow(params), new BCYDataCallback<List<HotSubFollowItem>>() {
            @Override
            public void onDataResult(final List<HotSubFollowItem> results) {

                if (PatchProxy.isSupport(new Object[]{results}, this, changeQuickRedirect, false, 1470, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{results}, this, changeQuickRedirect, false, 1470, new Class[]{List.class}, Void.TYPE);
                    return;
                }

                // Results are appended, not replacing earlier entries, before the grid is redrawn.
                followItems.addAll(results);
                refreshList();
            }

            @Override
            public void onDataError(BCYNetError error) {

                if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 1471, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 1471, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }

                // On failure the overlay switches to its error state, whose retry listener calls
                // loadData again.
                progressHelper.showError();
            }
        });

    }

    /**
     * Redraws the grid after data arrives: creates and attaches a fresh adapter if none exists,
     * otherwise notifies the existing one. It then marks the next-step view selected and swaps the
     * loading overlay for content.
     */
    private void refreshList() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1456, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1456, new Class[0], Void.TYPE);
            return;
        }

        if (adapter == null) {
            adapter = new RecommendAcgAdapter(this, followItems, new SelectionCallback() {
                @Override
                public void onSelectionChanged() {

                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1472, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1472, new Class[0], Void.TYPE);
                        return;
                    }

                    markNextSelected();
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        markNextSelected();
        progressHelper.showContent();
    }

    /**
     * Sets the next-step view selected unconditionally; it is called after each load and on each
     * adapter selection callback, whatever the number of chosen items.
     */
    private void markNextSelected() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1457, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1457, new Class[0], Void.TYPE);
            return;
        }

        nextStepView.setSelected(true);
    }

    @Override
    public void onClick(final View v) {

        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1458, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 1458, new Class[]{View.class}, Void.TYPE);
            return;
        }

        // Only the next-step view is registered with this listener, so other ids are ignored.
        int id = v.getId();
        if (id == R.id.tv_next_step) {
            submitFollow();
        }
    }

    /**
     * Handles the next-step tap: logs statistics and the "follow_work_next" event first, so these
     * are recorded even when nothing is selected. A non-empty selection is posted to followHotSub
     * behind the popup; an empty one ends the screen at once.
     */
    private void submitFollow() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1459, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1459, new Class[0], Void.TYPE);
            return;
        }

        List<HotSubFollowItem> results = adapter.getSelectedItems();
        // Entry statistics are taken from the adapter and saved in the background through
        // SaveStatisticsTask before the follow request starts.
        saveEnterStatistics(buildEnterStatistics(adapter.getEnterStatistics()));
        FollowNextObject followNextObject = buildFollowNextObject(results);
        EventLogger.log(Event.create("follow_work_next").addLogObj(followNextObject));
        if (!results.isEmpty()) {
            // The popup must exist before the request, because the success path reads progressBar,
            // doneImage and doneText that showPopup assigns.
            showPopup();
            followJson = buildFollowJson(results);
            RequestParams params = RequestParams.create().put("session_key", SessionManager.getInstance().getUserSession().getToken())
                    .put("data", followJson);
            // Success shows the done state and finishes after a short delay; failure finishes
            // immediately.
            BCYCaller.call(BCYCaller.getService(BCYUserApi.class).followHotSub(params), new BCYDataCallback<Void>() {
                @Override
                public void onDataResult(Void result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1473, new Class[]{Void.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 1473, new Class[]{Void.class}, Void.TYPE);
                        return;
                    }

                    showDoneAndFinish();
                }

                @Override
                public void onDataError(BCYNetError error) {

                    if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 1474, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 1474, new Class[]{BCYNetError.class}, Void.TYPE);
                        return;
                    }
                    // Errors of type BCYDataError close the screen without a toast; any other
                    // network error shows the generic network message first.
                    if (!(error instanceof BCYDataError)) {
                        MyToast.show(RecommendAcgActivity.this, getResources().getString(R.string.bcy_net_error));
                    }
                    finishRecommend();
                }
            });
        } else {
            finishRecommend();
        }
    }

    /**
     * Builds the tracking object for the next-step event. An empty or null selection returns the
     * object as constructed with 0. Otherwise is_null is set to 1 and each item is counted and
     * copied into the hash-tag list.
     */
    @NonNull
    private FollowNextObject buildFollowNextObject(List<HotSubFollowItem> results) {
        if (PatchProxy.isSupport(new Object[]{results}, this, changeQuickRedirect, false, 1460, new Class[]{List.class}, FollowNextObject.class)) {
            return (FollowNextObject) PatchProxy.accessDispatch(new Object[]{results}, this, changeQuickRedirect, false, 1460, new Class[]{List.class}, FollowNextObject.class);
        }

        FollowNextObject followNextObject = new FollowNextObject(0);
        if (results == null || results.isEmpty()) {
            return followNextObject;
        } else {
            followNextObject.setIs_null(1);
        }
        int tagCount = 0;
        int workCount = 0;
        List<FollowNextObject.HashTagItem> items = new ArrayList<>();
        for (HotSubFollowItem hotSubFollowItem : results) {
            // Type matching ignores case; items whose type is neither "tag" nor "work" add to
            // neither count but still go into the list and the total.
            if ("tag".equalsIgnoreCase(hotSubFollowItem.getType())) {
                tagCount++;
            } else if ("work".equalsIgnoreCase(hotSubFollowItem.getType())) {
                workCount++;
            }

            FollowNextObject.HashTagItem item = new FollowNextObject.HashTagItem();
            item.setHashtag_id(hotSubFollowItem.getId());
            item.setHashtag_name(hotSubFollowItem.getName());
            item.setHashtag_type(hotSubFollowItem.getType());
            items.add(item);
        }
        // For 2 "tag" items and 1 "work" item this gives tag_cnt 2, work_cnt 1 and hashtag_cnt 3,
        // the full result size.
        followNextObject.setTag_cnt(tagCount);
        followNextObject.setWork_cnt(workCount);
        followNextObject.setHashtag_cnt(results.size());
        followNextObject.setHashtag_list(items);
        return followNextObject;
    }

    /**
     * Serialises the selection as a JSON array of {"id", "type"} objects in selection order, for
     * example [{"id":…,"type":"tag"}]. A null or empty list gives an empty string.
     */
    @NonNull
    private String buildFollowJson(List<HotSubFollowItem> results) {

        if (PatchProxy.isSupport(new Object[]{results}, this, changeQuickRedirect, false, 1461, new Class[]{List.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{results}, this, changeQuickRedirect, false, 1461, new Class[]{List.class}, String.class);
        }

        if (results == null || results.isEmpty()) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        try {
            for (HotSubFollowItem item : results) {
                JSONObject json = new JSONObject();
                json.put("id", item.getId());
                json.put("type", item.getType());
                jsonArray.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Flattens the adapter's sparse statistics into a list in ascending key order, stamping each
     * entry with a distinct enter time.
     */
    private List<CircleEnterStatistics> buildEnterStatistics(SparseArray<CircleEnterStatistics> value) {

        if (PatchProxy.isSupport(new Object[]{value}, this, changeQuickRedirect, false, 1462, new Class[]{SparseArray.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{value}, this, changeQuickRedirect, false, 1462, new Class[]{SparseArray.class}, List.class);
        }
        long time = System.currentTimeMillis();
        List<CircleEnterStatistics> list = new ArrayList<>();
        for (int i = 0; i < value.size(); i++) {
            CircleEnterStatistics st = value.get(value.keyAt(i));
            // Times step back one millisecond per entry: with three entries at time t they get t,
            // t-1 and t-2, so no two share a timestamp and the first key is newest.
            st.setEnterTime(time - i);
            list.add(st);
        }
        return list;
    }

    /**
     * Runs the save as a SaveStatisticsTask with this activity passed as its context; the call
     * returns without waiting for the task to finish.
     */
    private void saveEnterStatistics(List<CircleEnterStatistics> list) {

        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 1463, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 1463, new Class[]{List.class}, Void.TYPE);
            return;
        }

        SaveStatisticsTask task = new SaveStatisticsTask(list, this);
        task.execute();
    }

    /**
     * Callback the adapter uses to report that the selection changed; this activity responds by
     * calling markNextSelected.
     */
    public interface SelectionCallback {
        void onSelectionChanged();
    }

    /**
     * Switches the popup to its done state: hides the spinner, shows the check image and success
     * text, then finishes after 500 ms. The delay is posted on nextStepView, so the popup must
     * already be showing.
     */
    private void showDoneAndFinish() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1464, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1464, new Class[0], Void.TYPE);
            return;
        }

        progressBar.setVisibility(View.INVISIBLE);
        doneImage.setVisibility(View.VISIBLE);
        doneText.setText(getString(R.string.done_success));
        nextStepView.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1475, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1475, new Class[0], Void.TYPE);
                    return;
                }

                finishRecommend();
            }
        }, 500);
    }

    /**
     * Single exit path for the screen. It dismisses the popup only if it exists, is showing and
     * the activity is not already finishing. Then it launches the stage screen, calls finish, and
     * stores false under "bcy_showrecommend".
     */
    private void finishRecommend() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1465, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1465, new Class[0], Void.TYPE);
            return;
        }

        if (popupWindow != null && popupWindow.isShowing() && !isFinishing()) {
            popupWindow.dismiss();
        }
        CMC.getService(IStageService.class).launch(this, false, null);
        finish();
        SPHelper.putBoolean(this, "bcy_showrecommend", false);
    }

    /**
     * Back presses are swallowed, so the screen can only be left through the next-step flow.
     */
    @Override
    public void onBackPressed() {
        //disable
    }

    /**
     * Inflates the progress layout into a full-screen popup and keeps references to its spinner,
     * done image and description for showDoneAndFinish.
     */
    private void showPopup() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1466, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1466, new Class[0], Void.TYPE);
            return;
        }

        View view = View.inflate(this, R.layout.pop_mark_acg, null);
        // The last constructor argument makes the popup focusable, so it takes input while the
        // request runs.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_ing);
        doneImage = (ImageView) view.findViewById(R.id.iv_done);
        doneText = (TextView) view.findViewById(R.id.tv_desc);

        popupWindow.setOutsideTouchable(false);
        // nextStepView only provides the window token; with gravity TOP|LEFT and zero offsets, the
        // match-parent popup covers the whole window.
        popupWindow.showAtLocation(nextStepView, Gravity.TOP | Gravity.LEFT, 0, 0);
    }
}

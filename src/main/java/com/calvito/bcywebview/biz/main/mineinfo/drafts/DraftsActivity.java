/*
 * Shows the signed-in user's drafts in a single-column list. onCreate builds the helpers and
 * views, then either reloads at once or, the first time for this user id, runs a one-off migration
 * that loads drafts through DraftLoadTask and saves them into the DraftRepository before
 * reloading. A reload clears the shared drafts list, refills it from the repository, then calls
 * the DraftPresenter's queryAllDraft; onDraftsLoaded appends PostItem drafts as DraftContainer
 * entries, and refreshList sorts the list and binds or refreshes the adapter. The drafts list is
 * the state every step reads and writes, so it is cleared and refilled in place rather than
 * replaced.
 */
package com.calvito.bcywebview.biz.main.mineinfo.drafts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.garnomex.biz.publish.draft.DraftLoadTask;
import de.greenrobot.daoexample.dao.DraftDao;
import com.garnomex.biz.publish.draft.DraftRepository;
import com.garnomex.biz.publish.draft.DraftsAdapter;
import com.garnomex.biz.publish.draft.model.DraftPresenter;
import com.calvito.bcywebview.biz.post.mvp.view.draft.DraftsView;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.model.DraftContainer;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.PageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 草稿箱
 */
public class DraftsActivity extends BaseActivity implements BaseWatcher, DraftsView{
    /**
     * When PatchProxy reports a replacement for a method through this field, that method passes
     * its arguments to PatchProxy.accessDispatch and returns without running its own body; most
     * methods below open with this check.
     */
    public static ChangeQuickRedirect redirectPatch;
    /**
     * Loads and saves drafts, is handed to the adapter, and is cancelled in onDestroy.
     */
    private DraftRepository draftStore;
    private DraftDao draftMover;

    /**
     * The one list behind the adapter: filled by replaceDrafts, extended by onDraftsLoaded and
     * sorted by refreshList.
     */
    private List<DraftContainer> drafts = new ArrayList<>();
    private List<DraftContainer> pendingDrafts = new ArrayList<>();

    /**
     * Stays null until refreshList first sees a non-empty list, which is why reloadDrafts and
     * replaceDrafts check it before notifying.
     */
    private DraftsAdapter draftsAdapter;
    private RecyclerView recyclerView;
    private View emptyView;
    private View updateWarnView;
    /**
     * Attached to this activity as its view in initHelpers; queryAllDraft is called after every
     * repository load, whether it succeeded or failed.
     */
    private DraftPresenter postPresenter;

    /**
     * A returning result with this request code triggers reloadDrafts in onActivityResult.
     */
    public static int draftEditRequestCode = 200;

    @Checkpoint(value = "login", force = true)
    public static void start(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, redirectPatch, true, 2613, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, redirectPatch, true, 2613, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, DraftsActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, redirectPatch, false, 2614, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, redirectPatch, false, 2614, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drafts_layout);
        // The order matters: initHelpers creates draftStore and initViews finds updateWarnView,
        // and moveDraftsIfNeeded uses both.
        initHelpers();
        initActionBar();
        initViews();
        onViewReady();

        moveDraftsIfNeeded();
    }




    private void moveDraftsIfNeeded() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 2615, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 2615, new Class[0], Void.TYPE);
            return;
        }
        // The migration flag is keyed by this uid, so each account on the device migrates once.
        String uid = SessionManager.getInstance().getUserSession().getUid();
        // 迁移草稿
        if (SPHelper.getBoolean(this,"draft_moved", uid, false)) {
            reloadDrafts();
        }else {
            // The flag is written before the task starts, so a later onCreate for the same uid
            // goes straight to reloadDrafts whatever the task's outcome.
            SPHelper.putBoolean(this, "draft_moved", uid,true);
            // The warning banner stays visible while migration runs; each completion branch below
            // hides it after reloading.
            updateWarnView.setVisibility(View.VISIBLE);
            ((TextView)updateWarnView.findViewById(R.id.update_stack_warn)).setText(getString(R.string.update_draft_warn));
            // 迁移草稿
            new DraftLoadTask(new DraftLoadTask.DraftLoadListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onResult(final List<DraftContainer> loadedDrafts) {
                    if (PatchProxy.isSupport(new Object[]{loadedDrafts}, this, quickRedirect, false, 2633, new Class[]{List.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{loadedDrafts}, this, quickRedirect, false, 2633, new Class[]{List.class}, Void.TYPE);
                        return;
                    }
                    // A null or empty result skips saving and goes straight to reload, so the
                    // banner is still hidden.
                    if (loadedDrafts != null && !loadedDrafts.isEmpty()) {
                        // 将迁移的草稿重新保存
                        draftStore.addDrafts(loadedDrafts, new DraftRepository.DraftAddCallback() {
                            public static ChangeQuickRedirect quickRedirect;

                            @Override
                            public void onFailure() {
                                // A save failure still reloads what the repository holds and hides
                                // the banner, so it does not stay on screen.
                                reloadDrafts();
                                updateWarnView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onSuccess(String id, int position) {
                                if (PatchProxy.isSupport(new Object[]{id, new Integer(position)}, this, quickRedirect, false, 2634, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{id, new Integer(position)}, this, quickRedirect, false, 2634, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
                                    return;
                                }
                                // 保存到最后一条或第 100 条时刷新列表
                                if (position == loadedDrafts.size() - 1 || position == 100) {
                                    reloadDrafts();
                                    updateWarnView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }else {
                        reloadDrafts();
                        updateWarnView.setVisibility(View.GONE);
                    }
                }
            }, uid).execute();
        }
    }

    @Override
    public void initHelpers() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 2616, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 2616, new Class[0], Void.TYPE);
            return;
        }
        draftStore = new DraftRepository();
        draftMover = new DraftDao(this);
        postPresenter = new DraftPresenter();
        postPresenter.attachViews(this, null);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 2617, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 2617, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        if (draftStore != null) {
            draftStore.cancel();
        }
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 2618, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 2618, new Class[0], Void.TYPE);
            return;
        }
        View customAction = findViewById(R.id.base_action_bar);
        ActionBarHelper actionBarHelper = new ActionBarHelper(this, customAction);
        actionBarHelper.setTitle((CharSequence) getString(R.string.my_drafts));
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 2619, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 2619, new Class[0], Void.TYPE);
            return;
        }
        emptyView = findViewById(R.id.rl_empty_view);
        updateWarnView = findViewById(R.id.draft_update);
        recyclerView = (RecyclerView) findViewById(R.id.draft_rl);
        SafeGridLayoutManager manager = new SafeGridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void reloadDrafts(){
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 2620, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 2620, new Class[0], Void.TYPE);
            return;
        }
        // The list is emptied and the adapter told before the asynchronous load, so old rows are
        // gone and onDraftsLoaded appends to a fresh list rather than to the previous one.
        drafts.clear();
        if (draftsAdapter != null) {
            draftsAdapter.notifyDataSetChanged();
        }

        draftStore.loadDrafts(new DraftRepository.DraftListCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onSuccess(List<DraftContainer> loadedDrafts) {
                if (PatchProxy.isSupport(new Object[]{loadedDrafts}, this, quickRedirect, false, 2635, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{loadedDrafts}, this, quickRedirect, false, 2635, new Class[]{List.class}, Void.TYPE);
                    return;
                }
                // Repository drafts go in first; the presenter query then adds its own drafts
                // after them.
                DraftsActivity.this.replaceDrafts(loadedDrafts);
                stopPresenter();
            }
            @Override
            public void onFailure() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2636, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2636, new Class[0], Void.TYPE);
                    return;
                }
                // On failure the presenter is still queried, so its drafts can appear even when
                // the repository load fails.
                stopPresenter();
            }
        });
    }

    private void replaceDrafts(List<DraftContainer> loadedDrafts){
        if (PatchProxy.isSupport(new Object[]{loadedDrafts}, this, redirectPatch, false, 2621, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{loadedDrafts}, this, redirectPatch, false, 2621, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Clearing and refilling keeps the same list object that was passed to DraftsAdapter
        // rather than assigning a new list.
        drafts.clear();
        drafts.addAll(loadedDrafts);
        if (draftsAdapter != null) {
            draftsAdapter.notifyDataSetChanged();
        }
    }

    private void refreshList() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 2622, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 2622, new Class[0], Void.TYPE);
            return;
        }
        // An empty list only shows the empty view; the adapter, if any, is not touched here.
        if (drafts == null || drafts.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Sorts by DraftContainer's natural order before the adapter is created or notified,
            // so repository and presenter entries end up interleaved by that order.
            Collections.sort(drafts);
            emptyView.setVisibility(View.GONE);
            if (draftsAdapter == null) {
                // Created only once, on the first non-empty list, with the same list, repository
                // and presenter; later calls just notify it.
                draftsAdapter = new DraftsAdapter(drafts, this, draftStore, postPresenter);
                recyclerView.setAdapter(draftsAdapter);
            } else {
                draftsAdapter.notifyDataSetChanged();
            }
        }
    }

    private void stopPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 2623, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 2623, new Class[0], Void.TYPE);
            return;
        }
        // Runs the presenter's draft query; its PostItem drafts arrive through onDraftsLoaded,
        // which ends by calling refreshList.
        postPresenter.queryAllDraft();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, redirectPatch, false, 2624, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, redirectPatch, false, 2624, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // 返回后刷新草稿列表
        if (requestCode == draftEditRequestCode) {
            reloadDrafts();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 2625, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 2625, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Registered only while resumed, under this class as key, so events sent while paused do
        // not reach onEventHappen.
        BaseObserver.getInstance().addWatcher(DraftsActivity.class, this);
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 2626, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 2626, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // Removal is by class key, matching the key used in onResume.
        BaseObserver.getInstance().removeWatcher(DraftsActivity.class);
    }

    @Override
    public void onEventHappen(int event, String msg, Object data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(event), msg, data}, this, redirectPatch, false, 2627, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(event), msg, data}, this, redirectPatch, false, 2627, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE);
            return;
        }
        // Only event 801 is handled; it shows the empty view without changing the list or adapter.
        if (event == 801) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isFinish() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 2628, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 2628, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Reports the activity as finished as soon as isFinishing is true, before onDestroy runs.
        return isFinishing();
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 2629, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 2629, new Class[0], PageInfo.class);
        }
        // Built once on first request with the "my_draft" tag and reused by later calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_draft");
        }
        return currentPageInfo;
    }

    @Override
    public String getPageName() {
        return "enter_draft";
    }

    /**
     * No work on view ready, though onCreate still calls this after initViews.
     */
    @Override
    public void onViewReady() {
    }

    @Override
    public void onResumeReady() {
    }

    @Override
    public void onPauseReady() {
    }

    @Override
    public void onDraftsLoaded(List<PostItem> draftPosts) {
        if (PatchProxy.isSupport(new Object[]{draftPosts}, this, redirectPatch, false, 2630, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{draftPosts}, this, redirectPatch, false, 2630, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // A null or empty result appends nothing but still calls refreshList, so the empty view
        // appears if the repository returned nothing too.
        if (draftPosts != null && draftPosts.size()>0) {
            for(PostItem draft : draftPosts){
                DraftContainer des = new DraftContainer();
                des.postItem = draft;
                des.setDraft_id(draft.getDraftKey());
                // The modify value is stored as text, for example 1700 becomes "1700"; the draft
                // key becomes the draft id.
                des.setUpdate_time(String.valueOf(draft.getSinceModify()));
                des.type = draft.getType();

                // Appended after the repository entries already in the list; ordering is left to
                // the sort in refreshList.
                drafts.add(des);
            }
        }

        refreshList();
    }

    @Override
    public void onRetry() {
        if (PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 2631, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectPatch, false, 2631, new Class[0], Void.TYPE);
        } else {
            // A retry runs the full reload: clear, repository load, then presenter query.
            reloadDrafts();
        }
    }
}

/*
 * Shows the user's draft list. On the first open for a uid, it first moves drafts found by
 * DraftLoadTask into a DraftRepository. onCreate runs initArgs (EventBus registration plus
 * repository and presenter creation), then the action bar and view lookups, then checkMigration,
 * which needs the views already found. initData clears the list, fills it from the repository, and
 * then asks DraftPresenter for drafts. The presenter's results arrive through showDraft, which
 * appends them, sorts the list and builds or refreshes the adapter. A successful delete, a result
 * for REQUEST_CODE and the end of a migration each reload through initData.
 */
package com.garnomex.biz.publish.draft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.view.dialog2.ActionBar;
import com.garnomex.biz.publish.draft.model.DraftPresenter;
import com.garnomex.biz.publish.rel.PublishSafeGridLayoutManager;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.DraftContainer;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.plugin.publish.api.DraftContract;
import com.garnomex.plugin.publish.api.event.DraftEvent;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DraftsActivity extends BaseActivity implements DraftContract.View {

    public static ChangeQuickRedirect quickRedirect;
    /**
     * Request code checked in onActivityResult; a result for it reloads the list.
     */
    public static int REQUEST_CODE = 200;
    private RecyclerView recyclerView;
    private View emptyView;
    private View updateWarnView;
    /**
     * List handed to DraftsAdapter. replaceDrafts fills it, and showDraft then appends to it.
     */
    private List<DraftContainer> drafts = new ArrayList<>();
    private DraftsAdapter adapter;
    private DraftRepository draftLoader;
    private List<DraftContainer> pendingDrafts = new ArrayList<>();
    private DraftPresenter draftModel;

    /**
     * A non-Activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK to
     * start the activity from it.
     */
    public static void start(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 11075).isSupported) {
            return;
        }
        Intent intent = new Intent(context, DraftsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 11066).isSupported) {
            return;
        }
        // Start and end trace marks bracket the onCreate work.
        ActivityAgent.onTrace("com.garnomex.biz.publish.draft.DraftsActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_drafts_layout);
        // Order matters: initArgs creates draftLoader and draftModel, and initUi finds
        // updateWarnView. checkMigration and the initData it calls use all three.
        initArgs();
        initActionbar();
        initUi();
        initAction();
        checkMigration();
        ActivityAgent.onTrace("com.garnomex.biz.publish.draft.DraftsActivity", "onCreate", false);
    }

    /**
     * Runs once per uid. The "draft_moved" flag is stored under the uid and written before the
     * load task starts, so a later open goes straight to initData even if this migration did not
     * finish.
     */
    private void checkMigration() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11078).isSupported) {
            return;
        }
        String uid = SessionManager.getInstance().getUserSession().getUid();
        boolean moved = SPHelper.getBoolean(this, "draft_moved", uid, false);
        if (moved) {
            initData();
            return;
        }
        SPHelper.putBoolean(this, "draft_moved", uid, true);
        updateWarnView.setVisibility(View.VISIBLE);
        TextView view = updateWarnView.findViewById(R.id.publish_update_stack_warn);
        view.setText(App.context().getResources().getString(R.string.publish_update_draft_warn));
        // The warning stays visible while the task runs, and every completion path below calls
        // initData and then hides it.
        DraftLoadTask task = new DraftLoadTask(new DraftLoadTask.DraftLoadListener() {
            @Override
            public void onResult(List<DraftContainer> drafts) {
                if (PatchProxy.proxy(new Object[]{drafts}, this, quickRedirect, false, 11062).isSupported) {
                    return;
                }
                // A null or empty result skips the repository and reloads straight away.
                if (drafts != null && !drafts.isEmpty()) {
                    draftLoader.addDrafts(drafts, new DraftRepository.DraftAddCallback() {
                        @Override
                        public void onSuccess(String draftKey, int progress) {
                            if (PatchProxy.proxy(new Object[]{draftKey, progress}, this, quickRedirect, false, 11061).isSupported) {
                                return;
                            }
                            // Continues only when progress equals drafts.size() - 1 or 100. With 3
                            // migrated drafts, callbacks with progress 0 and 1 return early, and
                            // progress 2 triggers the reload.
                            if (progress != drafts.size() - 1 && progress != 100) {
                                return;
                            }
                            initData();
                            updateWarnView.setVisibility(View.GONE);

                        }

                        @Override
                        public void onFailure() {
                            initData();
                            updateWarnView.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                initData();
                updateWarnView.setVisibility(View.GONE);
            }
        }, uid);
        task.execute();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 11081).isSupported) {
            return;
        }
        EventBus.getDefault().register(this);
        draftLoader = new DraftRepository();
        draftModel = new DraftPresenter();
        draftModel.attachViews(this, null);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 11079).isSupported) {
            return;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (draftLoader != null) {
            draftLoader.cancel();
        }
    }

    @Override
    public void initAction() {
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 11069).isSupported) {
            return;
        }
        View actionBar = findViewById(R.id.publish_base_action_bar);
        new ActionBar(this, actionBar).setTitle((CharSequence) App.context().getResources().getString(R.string.publish_draft_box));
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 11065).isSupported) {
            return;
        }
        emptyView = findViewById(R.id.publish_rl_empty_view);
        updateWarnView = findViewById(R.id.publish_draft_update);

        recyclerView = (RecyclerView) findViewById(R.id.publish_draft_rl);
        // Span count 1 gives a single-column list.
        PublishSafeGridLayoutManager manager = new PublishSafeGridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 11071).isSupported) {
            return;
        }

        drafts.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        draftLoader.loadDrafts(new DraftRepository.DraftListCallback() {
            @Override
            public void onSuccess(List<DraftContainer> draftList) {
                if (PatchProxy.proxy(new Object[]{draftList}, this, quickRedirect, false, 11063).isSupported) {
                    return;
                }
                // The repository list goes in first because showDraft appends to it. Replacing it
                // afterwards would clear anything already appended.
                replaceDrafts(draftList);
                queryDrafts();
            }

            @Override
            public void onFailure() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11064).isSupported) {
                    return;
                }
                queryDrafts();
            }
        });
    }

    /**
     * Overwrites the list contents with the repository result and notifies the adapter if one
     * exists.
     */
    private void replaceDrafts(List<DraftContainer> drafts) {
        if (PatchProxy.proxy(new Object[]{drafts}, this, quickRedirect, false, 11082).isSupported) {
            return;
        }
        this.drafts.clear();
        this.drafts.addAll(drafts);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With no drafts, it only shows the empty view; the adapter was already notified when initData
     * cleared the list. Otherwise it sorts by DraftContainer's natural ordering and hides the
     * empty view. On the first non-empty load it creates the adapter; after that it notifies the
     * existing one.
     */
    private void refreshList() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 11085).isSupported) {
            return;
        }
        if (drafts == null || drafts.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);

        } else {
            Collections.sort(drafts);
            emptyView.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new DraftsAdapter(drafts, this, draftLoader, draftModel);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();

            }
        }
    }

    private void queryDrafts() {
        if (PatchProxy.proxy(new Object[]{}, this, quickRedirect, false, 11067).isSupported) {
            return;
        }
        draftModel.queryAllDraft();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, quickRedirect, false, 11080).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for this request triggers a reload, including a cancelled one.
        if (requestCode == REQUEST_CODE) {
            initData();
        }

    }

    @Subscribe
    public void onDraftEvent(DraftEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 11077).isSupported) {
            return;
        }
        // Event code 241 only shows the empty view, leaving the list and adapter as they are.
        // Other codes are ignored.
        if (event.getEventCode() == 241) {
            emptyView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11072);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        // Created on the first request and cached in currentPageInfo for later calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_draft");
        }
        return currentPageInfo;
    }

    @Override
    public String enterEventKey() {
        return "enter_draft";
    }

    @Override
    public void onDeleteFail() {

    }

    @Override
    public void onDeleteSuccess() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11083).isSupported) {
            return;
        }
        // A successful delete reloads the whole list rather than removing a single item.
        initData();
    }

    @Override
    public void showDraft(List<PostItem> draftList) {
        if (PatchProxy.proxy(new Object[]{draftList}, this, quickRedirect, false, 11074).isSupported) {
            return;
        }
        // Wraps each PostItem in a DraftContainer and appends it to whatever initData already
        // loaded. The update time is stored as the string form of getSinceModify.
        if (draftList != null && draftList.size() > 0) {
            for (PostItem post : draftList) {
                DraftContainer draftContainer = new DraftContainer();
                draftContainer.postItem = post;
                draftContainer.setDraft_id(post.getDraftKey());
                draftContainer.setUpdate_time(String.valueOf(post.getSinceModify()));
                draftContainer.type = post.getType();
                drafts.add(draftContainer);
            }
        }
        // Runs even for a null or empty list, so the empty view or adapter is updated either way.
        refreshList();
    }

    @Override
    public void onSaveSuccess() {

    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11076).isSupported) {
            return;
        }
        // Trace marks around super.onResume, matching those in onCreate and onStart.
        ActivityAgent.onTrace("com.garnomex.biz.publish.draft.DraftsActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.publish.draft.DraftsActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11068).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.draft.DraftsActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.publish.draft.DraftsActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean reaches the proxy as a Byte: 1 for true, 0 for false.
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 11073).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.draft.DraftsActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

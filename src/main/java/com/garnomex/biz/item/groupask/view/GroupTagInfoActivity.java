/*
 * Lists a group's tags and lets the user open or edit them. initArgs reads the group id from the
 * "valueone" extra, and initData fetches a Team for it, keeps it in team and has showTags copy its
 * tags into the ListView. Tapping a row opens either an event page or a circle tag page, depending
 * on the tag's type. The add button and the list footer both open EditGquestionTagActivity with
 * the current team. When the editor returns RESULT_OK, its Team replaces the field and the list is
 * redrawn without another request.
 */
package com.garnomex.biz.item.groupask.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvito.bcywebview.biz.grouptag.adapter.GroupTagAdapter;
import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class GroupTagInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Request code for the editor; onActivityResult compares its requestCode argument against this
     * field.
     */
    private final int requestCode = 2;
    private ActionBar actionBar;
    private View actionBarView;
    private ListView listView;
    private GroupTagAdapter tagAdapter;
    private String groupId = "";
    private BcyProgress progress;
    private View contentView;
    private Team team;
    /**
     * Replaced by a fresh list on every showTags and handed to the adapter; onItemClick indexes
     * into it, so row positions line up with the adapter's data.
     */
    private List<TagDetail> tags = new ArrayList<TagDetail>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 8781).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupTagInfoActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        contentView = View.inflate(this, R.layout.activity_group_tag_list, null);
        this.setContentView(contentView);
        // Order matters: initUi must create listView before initAction attaches its item listener,
        // and the callbacks from initData use the progress view built by initProgressbar.
        this.initArgs();
        this.initProgressbar();
        this.initActionbar();
        this.initUi();
        this.initAction();
        this.initData();
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupTagInfoActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8795).isSupported) {
            return;
        }
        Intent intent = this.getIntent();
        // groupId keeps its empty default only when there is no Intent; if the extra is missing,
        // getStringExtra yields null and that is what gets sent.
        if (intent != null) {
            groupId = intent.getStringExtra("valueone");
        }
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8788).isSupported) {
            return;
        }
        progress = findViewById(R.id.common_progress);
        progress.setOnRetryListener(v -> GroupTagInfoActivity.this.onRetry(v));
        progress.setState(ProgressState.ING);
    }

    private void onRetry(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 8789).isSupported) {
            return;
        }
        // Retry is ignored while the EMPTY state is shown; from any other state it brings back the
        // spinner and fetches again.
        if (progress.getState() == ProgressState.EMPTY) {
            return;
        }
        progress.setState(ProgressState.ING);
        this.initData();
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8783).isSupported) {
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        actionBar.setTitle(getString(R.string.releated_work));
        // Anonymous listener: back closes the activity and item clicks are ignored.
        actionBar.setListener(new ActionBar.ActionBarListener() {

            @Override
            public void onBackClick() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8777).isSupported) {
                    return;
                }
                finish();
            }

            @Override
            public void onItemClick(int itemId) {

            }
        });
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8780).isSupported) {
            return;
        }
        // The add button and the footer row both use this activity as click listener, and onClick
        // routes both ids to openEditor.
        this.findViewById(R.id.tv_add_tag).setOnClickListener(this);
        listView = findViewById(R.id.listView);
        View footer = View.inflate(this, R.layout.grouptag_footer, null);
        footer.findViewById(R.id.rl_footer).setOnClickListener(this);
        listView.addFooterView(footer);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8784).isSupported) {
            return;
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8787).isSupported) {
            return;
        }

        // Sends the group id and session token. Success stores the returned Team and renders it,
        // and failure switches the progress view to FAIL so the user can retry.
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("gid", groupId)
                .addParams("session_key", SessionManager.getInstance()
                        .getUserSession().getToken());
        GroupV2Api api = BCYCaller.getService(GroupV2Api.class);
        BCYCaller.call(api.getCoreTags(request), new BCYDataCallback<Team>() {

            @Override
            public void onDataResult(Team data) {
                onTeamLoaded(data);
            }

            public void onTeamLoaded(Team data) {
                if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 8779).isSupported) {
                    return;
                }
                team = data;
                showTags();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 8778).isSupported) {
                    return;
                }
                super.onDataError(error);
                progress.setState(ProgressState.FAIL);
            }
        });
    }

    private void showTags() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8786).isSupported) {
            return;
        }
        // A null team leaves the view untouched. A team with a null tag list shows EMPTY with a
        // retry prompt, and onRetry returns early in that state. A non-null but empty list still
        // reaches DONE, showing only the footer row.
        if (team == null) {
            return;
        }
        if (team.getTags() == null) {
            progress.setEmptyText(getString(R.string.load_no_data), getString(R.string.click_retry));
            progress.setState(ProgressState.EMPTY);
            return;
        }
        // A new list is built on every call. The first call creates and attaches the adapter, and
        // later calls, such as after the editor returns, hand it the new list and notify it.
        tags = new ArrayList<>();
        tags.addAll(team.getTags());
        if (tagAdapter == null) {
            tagAdapter = new GroupTagAdapter(this, tags);
            listView.setAdapter(tagAdapter);
        } else {
            tagAdapter.setTags(tags);
            tagAdapter.notifyDataSetChanged();
        }
        progress.setState(ProgressState.DONE);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 8785).isSupported) {
            return;
        }
        // Both the add button and the footer lead to the same editor.
        int id = v.getId();
        if (id == R.id.tv_add_tag) {
            openEditor();
        } else if (id == R.id.rl_footer) {
            openEditor();
        }
    }

    private void openEditor() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8792).isSupported) {
            return;
        }
        // team is null here if the fetch has not succeeded yet; the group id travels alongside it
        // under "valuetwo".
        Intent intent = new Intent(this, EditGquestionTagActivity.class);
        intent.putExtra("valueone", team);// 标签数据
        intent.putExtra("valuetwo", groupId);// -- 小组id
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (PatchProxy.proxy(new Object[]{parent, view, Integer.valueOf(position), Long.valueOf(id)}, this, patchRedirect, false, 8793).isSupported) {
            return;
        }
        // The size check skips the footer row, whose position equals tags.size(); with 3 tags,
        // positions 0 to 2 open tags and position 3 does nothing here.
        if (position < tags.size()) {
            TagDetail detail = tags.get(position);
            ICircleService circleService = CMC.getService(ICircleService.class);
            // Tags of type "event" open the event page by event id; every other type opens the
            // circle tag page by tag id and name, and only when a circle service is registered.
            if ("event".equals(detail.getType())) {
                CMC.getService(IEventService.class).goEventDetail(this, detail.getEvent_id());
            } else {
                if (circleService != null) {
                    circleService.goCircleTag(this, detail.getTag_id(), detail.getTag_name());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, patchRedirect, false, 8794).isSupported) {
            return;
        }
        // 编辑页返回
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            team = (Team) data.getSerializableExtra("team");
            showTags();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8791).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupTagInfoActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupTagInfoActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8782).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupTagInfoActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupTagInfoActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The focus flag is passed to PatchProxy boxed as byte 1 or 0.
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(hasFocus ? (byte) 1 : 0)}, this, patchRedirect, false, 8790).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupTagInfoActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

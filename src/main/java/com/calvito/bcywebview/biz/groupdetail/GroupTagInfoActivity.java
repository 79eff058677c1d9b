/*
 * Shows the tags linked to a group and lets the user open or edit them. onCreate reads the group
 * id from the "valueone" extra and builds the state view, action bar and list. initData then asks
 * GroupV2Api.getCoreTags for the group's Team, and refreshTagList turns that Team into tagList,
 * which both the adapter and onItemClick index, and switches the state view to content or empty.
 * The add button and the list footer both open EditGquestionTagActivity for a result, and a
 * returned Team replaces the loaded one and rebuilds the list. Every method first asks PatchProxy
 * whether a patch handles it; if so, it hands the call over and skips its own body.
 */
package com.calvito.bcywebview.biz.groupdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvito.bcywebview.base.state.StateViewHelper;
import com.calvito.bcywebview.biz.grouptag.adapter.GroupTagAdapter;
import com.calvito.bcywebview.biz.groupdetail.tag.EditGquestionTagActivity;
import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class GroupTagInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Request code for the tag editor. openEditTagPage and onActivityResult use the literal 2,
     * which equals this value.
     */
    private final int requestCode = 2;
    /**
     * Sent as the "gid" parameter of the tag request and passed to the editor as "valuetwo".
     */
    private String groupId = "";
    private View rootView;
    private ActionBarHelper actionBar;
    private View actionBarView;
    private StateViewHelper stateLayout;
    private ListView listView;

    private GroupTagAdapter adapter;
    private Team team;
    /**
     * Backs both the adapter and onItemClick. refreshTagList swaps in a new list on each rebuild,
     * so a clicked position is looked up in the same data the list is showing.
     */
    private List<TagDetail> tagList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1740, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1740, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Kept as a field because initProgressbar wraps this root in a StateViewHelper.
        rootView = View.inflate(this, R.layout.activity_group_tag_list, null);
        setContentView(rootView);
        // Extras are read before initData so the request carries the group id. The state view
        // is set up before the load so the callbacks can show error, empty or content.
        readIntentExtras();
        initProgressbar();
        initActionBar();
        initViews();
        bindListeners();
        initData();
    }

    public void readIntentExtras() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1741, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1741, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            // TeamSettingActivity puts the group id under this same key when it opens this screen.
            groupId = intent.getStringExtra("valueone");
        }
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1742, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1742, new Class[0], Void.TYPE);
            return;
        }
        stateLayout = new StateViewHelper(rootView);
        stateLayout.setOnStateClickListener(new StateViewHelper.OnStateClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStateClick(int state) {
                if (PatchProxy.isSupport(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 1752, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 1752, new Class[]{Integer.TYPE}, Void.TYPE);
                } else if (GroupTagInfoActivity.this.stateLayout.getState() != 1004) {
                    GroupTagInfoActivity.this.stateLayout.showLoading();
                    GroupTagInfoActivity.this.initData();
                }
            }
        });
        // Loading is shown before initData is called, so the list area shows it until a callback
        // switches the state.
        stateLayout.showLoading();
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1743, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1743, new Class[0], Void.TYPE);
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView);
        actionBar.setTitle(getString(R.string.releated_work));
        // Action items are ignored here. Only the back arrow is handled, and it just finishes the
        // activity.
        actionBar.setListener(new ActionBarHelper.ActionBarListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(int actionType) {
            }

            @Override
            public void onBackClick() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1753, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1753, new Class[0], Void.TYPE);
                } else {
                    GroupTagInfoActivity.this.finish();
                }
            }
        });
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1744, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1744, new Class[0], Void.TYPE);
            return;
        }
        findViewById(R.id.tv_add_tag).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        // The footer comes after the last tag, at position tagList.size(), and has its own click
        // listener, so onItemClick leaves it alone.
        View footer = View.inflate(this, R.layout.grouptag_footer, null);
        footer.findViewById(R.id.rl_footer).setOnClickListener(this);
        listView.addFooterView(footer);
    }

    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1745, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1745, new Class[0], Void.TYPE);
        } else {
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1746, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1746, new Class[0], Void.TYPE);
            return;
        }
        // Sends the group id and the current session token. A returned Team goes through
        // handleTeam into refreshTagList, and a failure shows the error state, which onStateClick
        // can retry from.
        BCYCaller.call(BCYCaller.getService(GroupV2Api.class).getCoreTags(SimpleParamsRequest.create().addParams("gid", groupId).addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), new BCYDataCallback<Team>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Team team) {
                handleTeam(team);
            }

            public void handleTeam(Team team) {
                if (PatchProxy.isSupport(new Object[]{team}, this, changeQuickRedirect, false, 1754, new Class[]{Team.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{team}, this, changeQuickRedirect, false, 1754, new Class[]{Team.class}, Void.TYPE);
                    return;
                }
                // Stored on the activity because openEditTagPage passes this same Team to the
                // editor.
                GroupTagInfoActivity.this.team = team;
                GroupTagInfoActivity.this.refreshTagList();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 1755, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 1755, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                super.onDataError(error);
                // Showing the error state is what lets a tap on it retry the request.
                GroupTagInfoActivity.this.stateLayout.showError();
            }
        });
    }

    private void refreshTagList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1747, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1747, new Class[0], Void.TYPE);
        } else if (this.team == null) {
        } else {
            // Content needs either a non-empty work id or at least one tag; otherwise the empty
            // state is shown. Example: id "12" with 2 tags gives 3 rows, with the work row first
            // at position 0. An empty id with null tags shows empty.
            if (!TextUtils.isEmpty(this.team.getId()) || (this.team.getTags() != null && this.team.getTags().size() != 0)) {
                this.tagList = new ArrayList();
                if (!TextUtils.isEmpty(this.team.getId())) {
                    // The team's own work becomes a synthetic row of type "work", so onItemClick
                    // can route it to the circle tag page by its relative wid.
                    TagDetail tag = new TagDetail();
                    tag.setType("work");
                    tag.setName(this.team.getWork());
                    tag.setIntro(this.team.getIntro());
                    tag.setRelativeWid(this.team.getId());
                    tag.setCover(this.team.getCover());
                    this.tagList.add(tag);
                }
                if (this.team.getTags() != null) {
                    this.tagList.addAll(this.team.getTags());
                }
                // The adapter is created once. Later rebuilds hand it the new list and notify it,
                // so the ListView keeps the same adapter.
                if (this.adapter == null) {
                    this.adapter = new GroupTagAdapter(this, this.tagList);
                    this.listView.setAdapter(this.adapter);
                } else {
                    this.adapter.setTags(this.tagList);
                    this.adapter.notifyDataSetChanged();
                }
                this.stateLayout.showContent();
                return;
            }
            this.stateLayout.showEmpty();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1748, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 1748, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_add_tag) {
            openEditTagPage();
        } else if (id == R.id.rl_footer) {
            openEditTagPage();
        }
    }

    private void openEditTagPage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1749, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1749, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = new Intent(this, EditGquestionTagActivity.class);
        // The current Team goes as "valueone" and the group id as "valuetwo". The Team is still
        // null if the load has not finished.
        intent.putExtra("valueone", this.team);
        intent.putExtra("valuetwo", this.groupId);
        // Request code 2 is the one onActivityResult checks before it accepts the edited Team.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.isSupport(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 1750, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 1750, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
        } else if (position < this.tagList.size()) {
            TagDetail tag = this.tagList.get(position);
            // The circle service lookup can return null, and then work rows and plain tag rows do
            // nothing. Event rows use the event service instead.
            ICircleService router = CMC.getService(ICircleService.class);
            if ("work".equals(tag.getType())) {
                if (router != null) {
                    router.goCircleTag(this, tag.getRelativeWid(), tag.getName());
                }
            } else if ("event".equals(tag.getType())) {
                CMC.getService(IEventService.class).goEventDetail(this, tag.getEvent_id());
            } else if (router != null) {
                // Plain tags open the circle tag page by tag_name, with an empty work id.
                router.goCircleTag(this, "", tag.getTag_name());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode2, int resultCode, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode2), new Integer(resultCode), intent}, this, changeQuickRedirect, false, 1751, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode2), new Integer(resultCode), intent}, this, changeQuickRedirect, false, 1751, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else if (requestCode2 == 2 && resultCode == RESULT_OK) {
            // Only a result for request 2 with RESULT_OK gets here. The editor
            // returns the updated Team in the "team" extra, and it replaces the loaded one before
            // the list is rebuilt.
            this.team = (Team) intent.getSerializableExtra("team");
            refreshTagList();
        }
    }
}

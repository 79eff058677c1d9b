/*
 * Shows a group's settings screen, where the name and description passed in by the launching
 * intent are displayed and each can be edited in ChangeNickActivity. onCreate reads the extras,
 * builds the action bar and views, then wires click handlers. onClick routes each row tap to the
 * name editor, the description editor, the tag screen or the hint dismissal. Results come back
 * through onActivityResult: a new name is read straight from the returned intent, while a changed
 * description is fetched again from the server by loadGroupInfo. The fields teamName and teamDesc
 * hold the current values and seed each editor.
 */
package com.garnomex.biz.item.groupask.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.biz.setting.ChangeNickActivity;
import com.calvito.bcywebview.utils.http.GroupRequestUtils;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TeamSettingActivity extends BaseActivity implements View.OnClickListener, ActionBar.ActionBarListener {
    /**
     * Patch hook checked at the top of most methods; when PatchProxy reports a call as supported,
     * the method returns at once and its own body is skipped.
     */
    public static ChangeQuickRedirect redirect;
    private View actionBarView;
    private ActionBar actionBar;
    private RelativeLayout nameLayout;
    private RelativeLayout introLayout;
    private TextView nameText;
    private TextView descText;
    private View hintLayout;

    private String valueOne;
    /**
     * Filled from intent extras in initArgs; getStringExtra yields null for a missing key, so
     * teamName and teamDesc can lose their empty-string defaults, which is why initUi checks them
     * with TextUtils.isEmpty before use.
     */
    private String teamName = "";
    private String teamDesc = "";
    private String groupId;
    /**
     * Request codes that tell onActivityResult which editor replied: 4 for the name editor, 5 for
     * the description editor.
     */
    public int REQUEST_NAME = 4;
    public static final int REQUEST_DESC = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, redirect, false, 8801).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.TeamSettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamsetting);
        // initArgs must run before initUi, which reads teamName and teamDesc, and initUi before
        // initAction, which attaches listeners to the layouts that initUi looks up.
        initArgs();
        initProgressbar();
        initActionbar();
        initUi();
        initAction();
        initData();
        // Reports an edit_item event through BcyGuardSecurity once the screen has been set up.
        BcyGuardSecurity.reportEvent("edit_item");
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.TeamSettingActivity", "onCreate", false);
    }

    @Override
    public void initProgressbar() {

    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 8812).isSupported) {
            return;
        }
        Intent i = getIntent();
        valueOne = i.getStringExtra("valueone");
        teamName = i.getStringExtra("valuetwo");
        teamDesc = i.getStringExtra("valuethree");
        groupId = i.getStringExtra("gid");
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 8800).isSupported) {
            return;
        }
        nameLayout = (RelativeLayout) findViewById(R.id.rl_name);
        introLayout = (RelativeLayout) findViewById(R.id.rl_intro);
        nameText = (TextView) findViewById(R.id.tv_name);
        descText = (TextView) findViewById(R.id.tv_desc);
        hintLayout = findViewById(R.id.rl_hint);
        // The preference defaults to true, so the hint shows until the user taps hint_img, which
        // stores false under the same key and keeps it hidden on later visits.
        if (SPHelper.getBoolean(this, "team_activity_show_hint", true)) {
            hintLayout.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.hint_img).setOnClickListener(this);
        if (!TextUtils.isEmpty(teamName)) {
            nameText.setText(teamName);
        }
        if (!TextUtils.isEmpty(teamDesc)) {
            // The description is held as HTML markup and rendered through Html.fromHtml rather
            // than shown as raw text.
            descText.setText(Html.fromHtml(teamDesc));
        }
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 8803).isSupported) {
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);

        actionBar = new ActionBar(this, actionBarView);
        actionBar.setTitle((CharSequence) getString(R.string.topic_set));
        actionBar.setListener(this);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 8804).isSupported) {
            return;
        }
        nameLayout.setOnClickListener(this);
        introLayout.setOnClickListener(this);
        findViewById(R.id.rl_tag).setOnClickListener(this);
    }

    @Override
    public void onItemClick(int i) {

    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, redirect, false, 8805).isSupported) {
            return;
        }
        // Dispatches on the tapped view's id; ids other than the four handled here are ignored.
        int id = v.getId();
        if (id == R.id.rl_name) {
            openNameEditor();
        } else if (id == R.id.rl_intro) {
            openDescEditor();
        } else if (id == R.id.hint_img) {
            SPHelper.putBoolean(this, "team_activity_show_hint", false);
            // INVISIBLE hides the hint but keeps its space in the layout.
            hintLayout.setVisibility(View.INVISIBLE);
        } else if (id == R.id.rl_tag) {
            Intent intent = new Intent(this, GroupTagInfoActivity.class);
            // The tag screen receives the group id under the valueone key, not under gid.
            intent.putExtra("valueone", groupId);
            startActivity(intent);
        }
    }

    private void openDescEditor() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 8806).isSupported) {
            return;
        }
        // Same editor activity as openNameEditor; the changeDesc flag and the desc extra put it in
        // description mode, and REQUEST_DESC lets onActivityResult recognise the reply.
        Intent i = new Intent(this, ChangeNickActivity.class);
        i.putExtra("desc", teamDesc);
        i.putExtra("changeDesc", true);
        i.putExtra("gid", groupId);
        startActivityForResult(i, REQUEST_DESC);
    }

    private void openNameEditor() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 8807).isSupported) {
            return;
        }
        // The fromTeam flag and the name extra put the editor in team-name mode, seeded with the
        // current teamName.
        Intent i = new Intent(this, ChangeNickActivity.class);
        i.putExtra("name", teamName);
        i.putExtra("fromTeam", true);
        i.putExtra("gid", groupId);
        startActivityForResult(i, REQUEST_NAME);
    }

    @Override
    public void onBackClick() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 8813).isSupported) {
            return;
        }
        finish();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 8810).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.TeamSettingActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.TeamSettingActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 8802).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.TeamSettingActivity", "onStart", true);
        super.onStart();


        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.TeamSettingActivity", "onStart", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, redirect, false, 8811).isSupported) {
            return;
        }
        // Cancelled or failed edits leave the shown name and description unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (REQUEST_NAME == requestCode) {
            // The name editor returns the new name in the result's name extra; for example, a
            // RESULT_OK reply to request 4 updates teamName, so the next tap on the name row seeds
            // the editor with the new value.
            teamName = data.getStringExtra("name");
            nameText.setText(teamName);
        } else if (REQUEST_DESC == requestCode) {
            // The description reply itself is not read; the group intro is fetched again so the
            // screen shows the server's stored version.
            loadGroupInfo();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, redirect, false, 8808).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.TeamSettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    private void loadGroupInfo() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 8809).isSupported) {
            return;
        }
        // Requests the group's question detail by groupId; on success the result is cast to
        // QuestionInfo and its group intro replaces both teamDesc and the shown text, so the next
        // description edit starts from the fetched value.
        GroupRequestUtils.getGroupQuestionDetail(groupId, new BCYDataCallback() {
            @Override
            public void onDataResult(Object obj) {
                QuestionInfo info = (QuestionInfo) obj;
                showGroupIntro(info);
            }

            public void showGroupIntro(QuestionInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, redirect, false, 8798).isSupported) {
                    return;
                }
                // A null result, or one without a group, leaves the current description in place.
                if (info != null && info.getGroup() != null) {
                    teamDesc = info.getGroup().getIntro();
                    descText.setText(Html.fromHtml(teamDesc));
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, redirect, false, 8799).isSupported) {
                    return;
                }
                // After the base callback's error handling, the error's message is shown as a
                // toast.
                super.onDataError(error);
                MyToast.show(error.message);
            }
        });
    }

}

/*
 * Settings page for a group's name, intro and tags. The name, intro and group id arrive as extras
 * and are shown at once, with the intro parsed as HTML. The name and intro rows both open
 * ChangeNickActivity for a result, with different extras and request codes 4 and 5.
 * onActivityResult takes the new name straight from the result but fetches the intro again from
 * the server through reloadIntro. The tag row opens GroupTagInfoActivity with the group id, and a
 * hint stays hidden once its image is tapped, through a stored preference.
 */
package com.calvito.bcywebview.biz.groupdetail;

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
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TeamSettingActivity extends BaseActivity implements View.OnClickListener, ActionBarHelper.ActionBarListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Request code for the intro editor. openIntroEditor and onActivityResult use the literal 5,
     * which equals this value.
     */
    public static final int REQUEST_CHANGE_DESC = 5;
    private ActionBarHelper actionBar;
    private View actionBarView;
    private View hintView;
    private RelativeLayout introLayout;
    private TextView introText;
    private RelativeLayout nameLayout;
    private TextView nameText;
    private String teamTitle;

    /**
     * Shown only when non-empty. TextUtils.isEmpty also treats a null extra as empty, so the
     * layout's own text stays in that case.
     */
    private String teamName = "";

    private String teamIntro = "";

    private String groupId;

    /**
     * Request code for the name editor. onActivityResult matches against this field rather than a
     * literal.
     */
    public int REQUEST_CHANGE_NAME = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1761, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1761, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_teamsetting);
            readIntentExtras();
            initProgressbar();
            initActionBar();
            initViews();
            bindListeners();
            initData();
        }
    }

    public void readIntentExtras() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1762, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1762, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        this.teamTitle = intent.getStringExtra("valueone");
        this.teamName = intent.getStringExtra("valuetwo");
        this.teamIntro = intent.getStringExtra("valuethree");
        // The group id is read under "gid" here but forwarded to GroupTagInfoActivity under
        // "valueone", the key that activity reads.
        this.groupId = intent.getStringExtra("gid");
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1763, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1763, new Class[0], Void.TYPE);
            return;
        }
        this.nameLayout = (RelativeLayout) findViewById(R.id.rl_name);
        this.introLayout = (RelativeLayout) findViewById(R.id.rl_intro);
        this.nameText = (TextView) findViewById(R.id.tv_name);
        this.introText = (TextView) findViewById(R.id.tv_desc);
        this.hintView = findViewById(R.id.rl_hint);
        // The preference defaults to true, so the hint shows until the user dismisses it once.
        // onClick writes false when hint_img is tapped.
        if (SPHelper.getBoolean(this, "team_activity_show_hint", true)) {
            this.hintView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.hint_img).setOnClickListener(this);
        if (!TextUtils.isEmpty(this.teamName)) {
            this.nameText.setText(this.teamName);
        }
        if (!TextUtils.isEmpty(this.teamIntro)) {
            // The intro text is parsed as HTML, both here and again after reloadIntro fetches it.
            this.introText.setText(Html.fromHtml(this.teamIntro));
        }
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1764, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1764, new Class[0], Void.TYPE);
            return;
        }
        this.actionBarView = findViewById(R.id.base_action_bar);
        this.actionBar = new ActionBarHelper(this, this.actionBarView);
        this.actionBar.setTitle(getString(R.string.topic_set));
        this.actionBar.setListener(this);
    }

    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1765, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1765, new Class[0], Void.TYPE);
            return;
        }
        this.nameLayout.setOnClickListener(this);
        this.introLayout.setOnClickListener(this);
        findViewById(R.id.rl_tag).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1766, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 1766, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_name) {
            openNameEditor();
        } else if (id == R.id.rl_intro) {
            openIntroEditor();
        } else if (id == R.id.hint_img) {
            // Saving false first means initViews leaves the hint hidden on later visits. INVISIBLE
            // still keeps the hint's space in the layout.
            SPHelper.putBoolean(this, "team_activity_show_hint", false);
            this.hintView.setVisibility(View.INVISIBLE);
        } else if (id == R.id.rl_tag) {
            Intent intent = new Intent(this, GroupTagInfoActivity.class);
            intent.putExtra("valueone", this.groupId);
            startActivity(intent);
        }
    }

    private void openIntroEditor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1767, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1767, new Class[0], Void.TYPE);
            return;
        }
        // Same editor as openNameEditor. It differs only in the "desc" and "changeDesc" extras and
        // in request code 5, which onActivityResult uses to tell the two results apart.
        Intent intent = new Intent(this, ChangeNickActivity.class);
        intent.putExtra("desc", this.teamIntro);
        intent.putExtra("changeDesc", true);
        intent.putExtra("gid", this.groupId);
        startActivityForResult(intent, 5);
    }

    private void openNameEditor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1768, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1768, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = new Intent(this, ChangeNickActivity.class);
        intent.putExtra("name", this.teamName);
        intent.putExtra("fromTeam", true);
        intent.putExtra("gid", this.groupId);
        startActivityForResult(intent, this.REQUEST_CHANGE_NAME);
    }

    @Override
    public void onBackClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1769, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1769, new Class[0], Void.TYPE);
        } else {
            finish();
        }
    }

    /**
     * Action-bar items need no handling here; only onBackClick acts.
     */
    @Override
    public void onItemClick(int id) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 1770, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 1770, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else if (resultCode == RESULT_OK) {
            if (this.REQUEST_CHANGE_NAME == requestCode) {
                this.teamName = data.getStringExtra("name");
                this.nameText.setText(this.teamName);
            } else if (5 == requestCode) {
                reloadIntro();
            }
        }
    }

    /**
     * Left empty: this screen has no loading state of its own.
     */
    @Override
    public void initProgressbar() {
    }

    private void reloadIntro() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1771, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1771, new Class[0], Void.TYPE);
        } else {
            // Fetches the group detail by id again. A null response or a missing group leaves the
            // old intro shown. Otherwise both teamIntro and the text view are replaced, so a later
            // edit starts from the new value.
            GroupRequestUtils.getGroupQuestionDetail(this.groupId, new BCYDataCallback<QuestionInfo>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDataResult(QuestionInfo questionInfo) {
                    handleQuestionInfo(questionInfo);
                }

                public void handleQuestionInfo(QuestionInfo questionInfo) {
                    if (PatchProxy.isSupport(new Object[]{questionInfo}, this, changeQuickRedirect, false, 1772, new Class[]{QuestionInfo.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{questionInfo}, this, changeQuickRedirect, false, 1772, new Class[]{QuestionInfo.class}, Void.TYPE);
                    } else if (questionInfo == null || questionInfo.getGroup() == null) {
                    } else {
                        TeamSettingActivity.this.teamIntro = questionInfo.getGroup().getIntro();
                        TeamSettingActivity.this.introText.setText(Html.fromHtml(TeamSettingActivity.this.teamIntro));
                    }
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 1773, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 1773, new Class[]{BCYNetError.class}, Void.TYPE);
                        return;
                    }
                    super.onDataError(error);
                    // A failure only shows the error message as a toast, and the previous intro
                    // stays on screen.
                    MyToast.show(error.message);
                }
            });
        }
    }
}

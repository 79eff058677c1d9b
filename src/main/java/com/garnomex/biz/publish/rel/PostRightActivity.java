/*
 * Lets the user edit the visibility, save, repost, modify, danmaku and scheduled-publish settings
 * of a PostItem passed in through an Intent, and hands the edited item back as the activity
 * result. The static launchers put the item and a source tag into the Intent. onCreate reads them,
 * builds the action bar and views, copies the item's current settings onto the switches and wires
 * up click handling. Each click changes both a switch icon and the matching flag on the authority
 * object or the item's timingTime, so views and data are kept in step by hand. Saving checks the
 * scheduled time, sets the result and logs an event; cancelling by the home button or by a slide
 * logs a cancel event and finishes without calling setResult. Every method first asks the patch
 * proxy whether it handles the call and, if so, skips its own body.
 */
package com.garnomex.biz.publish.rel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.view.dialog2.ActionBar;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.dialog.timepicker.TimePickerDialog2;
import com.garnomex.commonbiz.dialog.timepicker.TimeUtils;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.toast.MyToast;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.base.utils.DateUtil;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.JsonElement;

/**
 * 发布权限设置页面。
 */
public class PostRightActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static redirect handle passed to every PatchProxy.proxy call in this class; the nested
     * listener declares its own.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * The item being edited, read from the "postitem" extra in initArgs. It is sent back unchanged
     * in identity, carrying any new timingTime and authority edits, as the result extra.
     */
    private PostItem postItem;

    /*
    UI控件
     */
    private RelativeLayout everyoneLayout;
    private RelativeLayout loginLayout;
    private RelativeLayout fansLayout;
    private RelativeLayout selfLayout;
    private RelativeLayout timingLayout;
    private TextView timingTimeText;

    private ImageView everyoneSelectIcon;
    private ImageView loginSelectIcon;
    private ImageView fansSelectIcon;
    private ImageView selfSelectIcon;
    private ImageView downloadSelectIcon;
    private ImageView timingSelectIcon;
    private ImageView watermarkSelectIcon;
    private ImageView repostSelectIcon;
    private ImageView fixSelectIcon;
    private RelativeLayout danmakuSelectLayout;
    private ImageView danmakuSelectIcon;

    private LinearLayout saveImgPermissionLayout;
    private LinearLayout permissionLayout;
    /**
     * Source tag from the "src" extra; the value "video" changes which setting rows initUi shows.
     */
    private String source;

    private ActionBar actionBarView;
    private View actionBarLayout;

    /**
     * 权限设置
     */
    private PostItem.Authority authority;

    /**
     * Created lazily on the first showTimePicker call and reused afterwards, so its listeners are
     * attached only once.
     */
    private TimePickerDialog2 timePicker;

    /**
     * Opens the page with plain startActivity and the "default" source, so no result comes back to
     * the caller.
     */
    public static void start(Context context, PostItem postItem) {
        if (PatchProxy.proxy(new Object[]{context, postItem}, null, quickRedirect, true, 11226).isSupported) {
            return;
        }
        launch(context, postItem, true, -1, "default");
    }

    /**
     * Same as start but with a caller-chosen source tag, for example "video" to show the danmaku
     * row instead of the save and permission sections.
     */
    public static void startWithSource(Context context, PostItem postItem, String src) {
        if (PatchProxy.proxy(new Object[]{context, postItem, src}, null, quickRedirect, true, 11249).isSupported) {
            return;
        }
        launch(context, postItem, true, -1, src);
    }

    /**
     * Opens the page so that the caller receives the edited item in onActivityResult under the
     * given request code.
     */
    public static void startForResultWithSource(Context context, PostItem postItem, int requestCode, String src) {
        if (PatchProxy.proxy(new Object[]{context, postItem, new Integer(requestCode), src}, null, quickRedirect, true, 11240).isSupported) {
            return;
        }
        launch(context, postItem, false, requestCode, src);
    }

    /**
     * Shorthand for startForResultWithSource with the "default" source.
     */
    public static void startForResult(Context context, PostItem postItem, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, postItem, new Integer(requestCode)}, null, quickRedirect, true, 11253).isSupported) {
            return;
        }
        startForResultWithSource(context, postItem, requestCode, "default");
    }

    /**
     * 直接启动页面，或以 requestCode 启动并等待结果
     */
    private static void launch(Context context, PostItem postItem, boolean isSingleStart, int requestCode, String src) {
        if (PatchProxy.proxy(new Object[]{context, postItem, new Byte(isSingleStart ? (byte)1 : 0), new Integer(requestCode), src}, null, quickRedirect, true, 11243).isSupported) {
            return;
        }
        // startActivityForResult exists only on Activity, so any other Context, such as an
        // application context, returns without opening anything, even on the plain-start path.
        if (!(context instanceof Activity)) return;
        Intent intent = new Intent(context, PostRightActivity.class);
        intent.putExtra("postitem", postItem);
        intent.putExtra("src", src);
        // On the plain-start path the requestCode is ignored; callers pass -1.
        if (isSingleStart) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 11219).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostRightActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        // The order matters: initArgs fills postItem, authority and source, which initUi and
        // refreshSwitches read. If the extra is missing, finish() runs but the rest of onCreate
        // still runs with authority null. refreshSwitches and refreshTimingUi then return early.
        setContentView(R.layout.publish_rights_set);
        initArgs();
        initActionbar();
        initUi();
        // Switch state has to be drawn before initAction wires the clicks, so the first tap flips
        // the state the user actually sees.
        refreshSwitches();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostRightActivity", "onCreate", false);
    }

    /**
     * Copies the authority flags onto the selection marks and switch icons without changing any
     * flag, except that the visibility choice is written back as described below.
     */
    private void refreshSwitches() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11228).isSupported) {
            return;
        }
        if (authority == null) {
            return;
        }
        if (authority.getView() != null) {
            // The select methods also store the view value again. For example, a stored "login"
            // becomes "login" again, while any value other than the listed cases goes to the
            // default branch and is rewritten as "all". A null view leaves every selection mark in
            // its layout-defined state.
            switch (authority.getView()) {
                case "fans":
                    selectFans();
                    break;
                case "self":
                    selectSelf();
                    break;
                case "login":
                    selectLogin();
                    break;
                default:
                    selectEveryone();
                    break;
            }
        }

        // The danmaku switch is inverted: danmaku_close true shows the switch off. When the
        // danmaku object is null the icon keeps its layout default.
        if (authority.getDanmaku() != null) {
            if (authority.getDanmaku().isDanmaku_close()) {
                danmakuSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_off));
            } else {
                danmakuSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_on));
            }
        }

        // Download and watermark icons fall back to off when the save object is null, unlike the
        // danmaku and transmit rows, which are left untouched.
        if (authority.getSave() != null && authority.getSave().isDownload()) {
            downloadSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_on));
        } else {
            downloadSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_off));
        }

        if (authority.getSave() != null && authority.getSave().isWater_mark()) {
            watermarkSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_on));
        } else {
            watermarkSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_off));
        }

        // Both repost and modify flags are "no_" prohibitions, so a lit switch means the action is
        // forbidden.
        if (authority.getTransmit() != null) {
            if (authority.getTransmit().isNo_trans()) {
                repostSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_on));
            } else {
                repostSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_off));
            }

            if (authority.getTransmit().isNo_modify()) {
                fixSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_on));
            } else {
                fixSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_off));
            }
        }

        // Runs again after initUi's call; the result is the same because postItem has not changed
        // between the two calls.
        refreshTimingUi();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11231).isSupported) {
            return;
        }
        // PostItem must be Serializable here, since it travels through the Intent as a
        // serializable extra.
        postItem = (PostItem) getIntent().getSerializableExtra("postitem");
        // Without an item nothing can be edited, so the page closes, and the later log call, which
        // reads postItem, is skipped.
        if (postItem == null) {
            finish();
            return;
        }
        // All later edits go into this authority object taken from the item, and the item is what
        // gets returned.
        authority = postItem.getAuthority();
        // String is Serializable, so the "src" extra written by putExtra(String) can be read back
        // with this cast.
        source = (String) getIntent().getSerializableExtra("src");
        logEnterEvent();
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11223).isSupported) {
            return;
        }
        actionBarLayout = findViewById(R.id.publish_base_action_bar);
        // The cancel, title and save texts are set here, and the save text is then recoloured
        // directly through the layout's right-text view.
        actionBarView = new ActionBar(this, actionBarLayout);
        actionBarView.setTitle(getString(R.string.publish_item_setting));
        actionBarView.setHomeText(getString(R.string.publish_cancel));
        actionBarView.setRightText(getString(R.string.publish_save));
        TextView saveText = actionBarLayout.findViewById(R.id.publish_base_action_bar_right_text);
        saveText.setTextColor(App.context().getResources().getColor(R.color.publish_D_P50));
        actionBarView.setOnActionBarClickListener(new ActionBar.OnActionBarClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onHomeClick() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11216).isSupported) {
                    return;
                }
                // The home button counts as a cancel: it logs the current authority and closes
                // without setting a result.
                logCancelEvent();
                finish();
            }

            @Override
            public void onItemClick(int viewId) {
                if (PatchProxy.proxy(new Object[]{new Integer(viewId)}, this, quickRedirect, false, 11215).isSupported) {
                    return;
                }
                // Only the right-hand save text leads to confirmPermissions; other item ids are
                // ignored.
                if (viewId == R.id.publish_base_action_bar_right_text) {
                    confirmPermissions();
                }
            }
        });
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11235).isSupported) {
            return;
        }
        everyoneLayout = findViewById(R.id.publish_rl_everyone);
        loginLayout = findViewById(R.id.publish_rl_login);
        fansLayout = findViewById(R.id.publish_rl_fans);
        selfLayout = findViewById(R.id.publish_rl_self);
        timingLayout = findViewById(R.id.publish_timing_show_rl);
        timingTimeText = findViewById(R.id.publish_timing_time_tv);

        everyoneSelectIcon = findViewById(R.id.publish_everyone_select_iv);
        loginSelectIcon = findViewById(R.id.publish_login_select_iv);
        fansSelectIcon = findViewById(R.id.publish_fans_select_iv);
        selfSelectIcon = findViewById(R.id.publish_self_select_iv);
        downloadSelectIcon = findViewById(R.id.publish_download_select_iv);
        timingSelectIcon = findViewById(R.id.publish_timing_select_iv);
        watermarkSelectIcon = findViewById(R.id.publish_watermark_select_iv);
        repostSelectIcon = findViewById(R.id.publish_repost_select_iv);
        fixSelectIcon = findViewById(R.id.publish_fix_select_iv);
        danmakuSelectLayout = findViewById(R.id.publish_danmaku_select_rl);
        danmakuSelectIcon = findViewById(R.id.publish_danmaku_select_iv);
        saveImgPermissionLayout = findViewById(R.id.publish_save_img_permission);
        permissionLayout = findViewById(R.id.publish_permission);
        // For a video source the save-image and permission sections are hidden and the danmaku row
        // is shown. For any other source these rows keep their layout-defined visibility.
        if (StringUtils2.isEqual(source, "video")) {
            saveImgPermissionLayout.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.GONE);
            danmakuSelectLayout.setVisibility(View.VISIBLE);
        }
        // Needs postItem from initArgs; it shows or hides the timing row before refreshSwitches
        // runs.
        refreshTimingUi();
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11237).isSupported) {
            return;
        }
        // The visibility options react to taps on the whole row, but the switches react only to
        // taps on the icon itself. The timing row opens the picker directly.
        everyoneLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        selfLayout.setOnClickListener(this);
        downloadSelectIcon.setOnClickListener(this);
        watermarkSelectIcon.setOnClickListener(this);
        repostSelectIcon.setOnClickListener(this);
        fixSelectIcon.setOnClickListener(this);
        danmakuSelectIcon.setOnClickListener(this);
        timingSelectIcon.setOnClickListener(this);
        timingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 11239).isSupported) {
            return;
        }
        // The ids are grouped so that the four visibility rows share one handler and download and
        // watermark share another. Ids not listed here do nothing.
        int id = v.getId();
        if (id == R.id.publish_rl_everyone || id == R.id.publish_rl_login
                || id == R.id.publish_rl_fans || id == R.id.publish_rl_self) {
            onPermissionOptionClicked(v.getId());
        } else if (id == R.id.publish_download_select_iv || id == R.id.publish_watermark_select_iv) {
            toggleSaveOption(v.getId());
        } else if (id == R.id.publish_repost_select_iv) {
            toggleRepost();
        } else if (id == R.id.publish_fix_select_iv) {
            toggleFix();
        } else if (id == R.id.publish_danmaku_select_iv) {
            toggleDanmaku();
        } else if (id == R.id.publish_timing_select_iv) {
            toggleTiming();
        } else if (id == R.id.publish_timing_show_rl) {
            showTimePicker();
        }
    }

    /**
     * 可见度权限设置
     */
    private void onPermissionOptionClicked(int id) {
        if (PatchProxy.proxy(new Object[]{new Integer(id)}, this, quickRedirect, false, 11218).isSupported) {
            return;
        }
        if (id == R.id.publish_rl_everyone) {
            selectEveryone();
        } else if (id == R.id.publish_rl_login) {
            selectLogin();
        } else if (id == R.id.publish_rl_fans) {
            selectFans();
        } else if (id == R.id.publish_rl_self) {
            selectSelf();
        }
    }

    /**
     * Each select method shows exactly one of the four marks and hides the other three, so the
     * choices act like a radio group. All of them assume authority is not null.
     */
    private void selectEveryone() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11217).isSupported) {
            return;
        }
        everyoneSelectIcon.setVisibility(View.VISIBLE);
        loginSelectIcon.setVisibility(View.GONE);
        fansSelectIcon.setVisibility(View.GONE);
        selfSelectIcon.setVisibility(View.GONE);
        // The value stored for this choice is "all", not "everyone"; refreshSwitches maps any
        // value other than the listed ones back to this choice.
        authority.setView("all");
    }

    private void selectLogin() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11242).isSupported) {
            return;
        }
        everyoneSelectIcon.setVisibility(View.GONE);
        fansSelectIcon.setVisibility(View.GONE);
        selfSelectIcon.setVisibility(View.GONE);
        loginSelectIcon.setVisibility(View.VISIBLE);
        authority.setView("login");
    }

    private void selectFans() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11236).isSupported) {
            return;
        }
        everyoneSelectIcon.setVisibility(View.GONE);
        loginSelectIcon.setVisibility(View.GONE);
        selfSelectIcon.setVisibility(View.GONE);
        fansSelectIcon.setVisibility(View.VISIBLE);
        authority.setView("fans");
    }

    private void selectSelf() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11229).isSupported) {
            return;
        }
        everyoneSelectIcon.setVisibility(View.GONE);
        loginSelectIcon.setVisibility(View.GONE);
        fansSelectIcon.setVisibility(View.GONE);
        selfSelectIcon.setVisibility(View.VISIBLE);
        authority.setView("self");
    }

    /**
     * 保存选项
     */
    private void toggleSaveOption(int optionId) {
        if (PatchProxy.proxy(new Object[]{new Integer(optionId)}, this, quickRedirect, false, 11225).isSupported) {
            return;
        }
        // Each branch checks for a save object and, if one exists, inverts the chosen flag and
        // sets the icon to show the new value. A null save object leaves both the icon and the
        // data as they are.
        if (optionId == R.id.publish_download_select_iv) {
            if (authority.getSave() == null) {
                return;
            }
            if (authority.getSave().isDownload()) {
                downloadSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_off));
                authority.getSave().setDownload(false);
            } else {
                downloadSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_on));
                authority.getSave().setDownload(true);
            }
        } else if (optionId == R.id.publish_watermark_select_iv) {
            if (authority.getSave() == null) {
                return;
            }
            if (authority.getSave().isWater_mark()) {
                watermarkSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_off));
                authority.getSave().setWater_mark(false);
            } else {
                watermarkSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_on));
                authority.getSave().setWater_mark(true);
            }
        }
    }

    /**
     * 转载选项
     */
    private void toggleRepost() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11255).isSupported) {
            return;
        }
        if (authority.getTransmit() == null) {
            return;
        }
        // Changes no_trans; switch on means reposting is forbidden. A null transmit object makes
        // this a no-op, and toggleFix follows the same rule for no_modify.
        if (authority.getTransmit().isNo_trans()) {
            repostSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_off));
            authority.getTransmit().setNo_trans(false);
        } else {
            repostSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_on));
            authority.getTransmit().setNo_trans(true);
        }
    }

    /**
     * 修改选项
     */
    private void toggleFix() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11232).isSupported) {
            return;
        }
        if (authority.getTransmit() == null) {
            return;
        }
        if (authority.getTransmit().isNo_modify()) {
            fixSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_off));
            authority.getTransmit().setNo_modify(false);
        } else {
            fixSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_on));
            authority.getTransmit().setNo_modify(true);
        }
    }

    /**
     * 弹幕选项
     */
    private void toggleDanmaku() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11256).isSupported) {
            return;
        }
        // Unlike the other toggles, this one also guards against a null authority.
        if (this.authority == null || authority.getDanmaku() == null) {
            return;
        }
        // Closed danmaku flips to open and shows the switch on; the icon is always the inverse of
        // danmaku_close.
        if (authority.getDanmaku().isDanmaku_close()) {
            danmakuSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_on));
            authority.getDanmaku().setDanmaku_close(false);
        } else {
            danmakuSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_off));
            authority.getDanmaku().setDanmaku_close(true);
        }
    }

    /**
     * 定时发布选项
     */
    private void toggleTiming() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11238).isSupported) {
            return;
        }
        if (postItem == null) {
            return;
        }
        // A timingTime of zero or less counts as off. Turning the switch on opens the picker, but
        // the time is stored only when the picker is confirmed.
        if (postItem.timingTime <= 0) {
            timingSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_on));
            showTimePicker();
            // Shows the picker's current selection as a preview. It is read after showTimePicker
            // so that the picker exists on the first use.
            timingTimeText.setText(DateUtil.formatFullDateTime(timePicker.getSelectedSeconds()));
        } else {
            // Turning the switch off clears the time at once and hides the row, without opening
            // the picker.
            timingSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_off));
            postItem.timingTime = 0;
            timingLayout.setVisibility(View.GONE);
        }
    }

    private void showTimePicker() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11246).isSupported) {
            return;
        }
        // The listeners are attached only when the picker is created, so repeated calls reuse one
        // dialog with one set of handlers.
        if (timePicker == null) {
            timePicker = new TimePickerDialog2(this);
            timePicker.setOnConfirmClickListener(this::onTimePickerConfirm);
            timePicker.setOnCancelClickListener(this::onTimePickerCancel);
            // The cast picks the DialogInterface.OnDismissListener overload for the method
            // reference.
            timePicker.setOnDismissListener((DialogInterface.OnDismissListener) this::onTimePickerDismiss);
        }
        timePicker.show();
        // The row is shown while the picker is open; onTimePickerDismiss hides it again if no
        // schedule has been stored.
        timingLayout.setVisibility(View.VISIBLE);
    }

    private void onTimePickerConfirm(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 11221).isSupported) {
            return;
        }
        // The row is shown before the time is stored, and the stored value is the one the dismiss
        // handler checks later.
        timingLayout.setVisibility(View.VISIBLE);
        long selectedSeconds = timePicker.getSelectedSeconds();
        timingTimeText.setText(DateUtil.formatFullDateTime(selectedSeconds));
        // The time is stored before dismiss() because dismiss triggers onTimePickerDismiss, which
        // reads isTiming to decide whether the switch stays on.
        postItem.timingTime = selectedSeconds;
        timePicker.dismiss();
    }

    private void onTimePickerCancel(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 11250).isSupported) {
            return;
        }
        // Cancel stores nothing. The dismiss handler then sets the switch from whatever time the
        // item already holds, so opening the picker from an off switch and cancelling turns it
        // back off.
        timePicker.dismiss();
    }

    private void onTimePickerDismiss(DialogInterface dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, quickRedirect, false, 11245).isSupported) {
            return;
        }
        if (postItem == null) {
            return;
        }
        // Runs after both confirm and cancel. It makes the switch icon and the row match the
        // item's actual schedule instead of the tap that opened the picker.
        if (postItem.isTiming()) {
            timingSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_on));
        } else {
            timingSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_off));
            // The time text is left as it was; only the row is hidden.
            timingLayout.setVisibility(View.GONE);
        }
    }

    private void refreshTimingUi() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11230).isSupported) {
            return;
        }
        if (postItem == null) {
            return;
        }

        // On start-up, a scheduled item shows its stored time; otherwise the row stays hidden and
        // the switch is off.
        if (postItem.isTiming()) {
            timingSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_on));
            timingLayout.setVisibility(View.VISIBLE);
            timingTimeText.setText(DateUtil.formatFullDateTime(postItem.timingTime));
        } else {
            timingSelectIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_article_typesetting_switch_off));
            timingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSlideFinish() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11220).isSupported) {
            return;
        }
        // A slide-back close is logged as a cancel, the same as the home button.
        logCancelEvent();
        super.onSlideFinish();
    }

    public void logEnterEvent() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11224).isSupported) {
            return;
        }
        Event event = Event.create("enter_permission_settings");
        addCommonParams(event);
        EventLogger.log(this, event);
    }

    private void logSaveEvent() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11233).isSupported) {
            return;
        }
        // The save event records "done" plus a JSON copy of the authority with an extra "schedule"
        // flag.
        Event event = Event.create("permission_settings").addParams("status", "done");
        addCommonParams(event);
        try {
            // "schedule" is true only when timingTime is above zero. A serialisation failure is
            // swallowed, so the event is still logged without permission_info.
            JsonElement asJsonObject = BCYGson.get().toJsonTree(postItem.getAuthority());
            asJsonObject.getAsJsonObject().addProperty("schedule", postItem.timingTime > 0);
            event.addParams("permission_info", BCYGson.get().toJson(asJsonObject));
        } catch (Exception ignore) {
        }
        EventLogger.log(this, event);
    }

    private void logCancelEvent() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11234).isSupported) {
            return;
        }
        Event event = Event.create("permission_settings")
                .addParams("status", "cancel");
        addCommonParams(event);
        try {
            // Any failure serialising the authority is swallowed, so the cancel event is still
            // sent with only its common parameters.
            event.addParams("permission_info", BCYGson.get().toJson(postItem.getAuthority()));
        } catch (Exception ignore) {
        }
        EventLogger.log(this, event);
    }

    private void addCommonParams(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 11227).isSupported) {
            return;
        }
        // Reads the current session's uid and the item's type; it is called only on paths where
        // postItem has been set.
        event.addParams("author_id", SessionManager.getInstance().getUserSession().getUid())
                .addParams("publish_type", postItem.getType());
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // When the patch proxy handles the call, its result is returned as the page info instead
        // of the cached value.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11241);
        if (proxy.isSupported) return (PageInfo) proxy.result;
        // Created once and cached in the inherited field, so later calls return the same PageInfo.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("permission_settings");
        }
        return currentPageInfo;
    }

    /**
     * 打包出去的发布权限
     */
    private void confirmPermissions() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11247).isSupported) {
            return;
        }
        // An unscheduled item skips the range check. A scheduled time that TimeUtils rejects shows
        // a toast and keeps the page open, so nothing is returned or logged.
        if (postItem.isTiming() && !TimeUtils.isSecondsInRange(postItem.timingTime)) {
            MyToast.show(App.context(), App.context().getResources().getString(R.string.publish_timing_invalid));
            return;
        }
        // The result must be set before finish() so that a caller that used startForResult
        // receives it; the save event is logged in between.
        setResultAndReturn();
        logSaveEvent();
        finish();
    }

    private void setResultAndReturn() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11252).isSupported) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("postitem", postItem);
        // Returns the same item under result code 1002. A caller that used plain start never sees
        // this result.
        setResult(1002, intent);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11251).isSupported) {
            return;
        }
        // The trace calls bracket the superclass call so the onResume time is measured; onStart
        // does the same.
        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostRightActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostRightActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11222).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostRightActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostRightActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 11244).isSupported) {
            return;
        }
        // Only the start mark is recorded here, and it is recorded before the superclass call.
        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostRightActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

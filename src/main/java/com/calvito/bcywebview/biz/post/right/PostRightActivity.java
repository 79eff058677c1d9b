/*
 * Shows and edits the access and sharing settings held in a post's authority object: who may view
 * the post, the download and watermark flags, the no_trans and no_modify flags and, for video,
 * danmaku. The static start methods put the post and a source tag into an intent. onCreate reads
 * them back, builds the action bar and views, paints the switches from the current authority, and
 * then wires the clicks. Each tap changes one authority field and swaps its image in the same
 * step, so the screen and the data stay in step. Saving returns the post with result code 1002 and
 * logs a done event, while cancel and back log a cancel event and set no result.
 */
package com.calvito.bcywebview.biz.post.right;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.BCYGson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PostRightActivity extends BaseActivity implements View.OnClickListener {
    /**
     * PatchProxy.isSupport checks this at the top of every method. When it returns true,
     * PatchProxy.accessDispatch runs with the same arguments and the method body below is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    private RelativeLayout everyoneLayout;
    private RelativeLayout loginLayout;
    private RelativeLayout fansLayout;
    private ImageView everyoneSelect;
    private ImageView loginSelect;
    private ImageView fansSelect;
    private ImageView downloadSelect;
    private ImageView watermarkSelect;
    private ImageView repostSelect;
    private ImageView fixSelect;
    private PostItem postItem;
    /**
     * Taken once from postItem in initArgs. Every select and toggle method writes into this
     * object, and updateSwitches reads it to paint the starting state.
     */
    private PostItem.Authority authority;
    private View actionBarView;
    private ActionBarHelper actionBarHelper;
    private LinearLayout saveImgPermission;
    private LinearLayout publishPermission;
    /**
     * Source tag from the launch intent. The value video switches initUi to the video layout, and
     * the start methods that take no source pass default instead.
     */
    private String source;
    private RelativeLayout danmakuSelectLayout;
    private ImageView danmakuSelect;

    /**
     * Opens the permission settings of the given post; does nothing unless context is an Activity.
     */
    public static void start(Context context, PostItem postItem) {
        // Each method opens with the same guard: if PatchProxy reports a route for this call and
        // its fixed number, that route runs and the body is skipped.
        if (PatchProxy.isSupport(new Object[]{context,postItem}, null,patchRedirect,true,3619,new Class[]{Context.class,PostItem.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{context,postItem}, null,patchRedirect,true,3619,new Class[]{Context.class,PostItem.class},void.class);
            return;
        }
        launch(context, postItem, true, -1, "default");
    }

    /**
     * A plain start that records where the screen was opened from. Because the activity is not
     * started for a result, the edits made here are not delivered back to the opener.
     */
    public static void startWithSource(Context context, PostItem postItem, String source) {
        if (PatchProxy.isSupport(new Object[]{context,postItem,source}, null,patchRedirect,true,3620,new Class[]{Context.class,PostItem.class,String.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{context,postItem,source}, null,patchRedirect,true,3620,new Class[]{Context.class,PostItem.class,String.class},void.class);
            return;
        }
        launch(context, postItem, true, -1, source);
    }

    /**
     * Starts for a result, so the caller gets the edited post in onActivityResult with result code
     * 1002 when the user saves. requestCode is passed through unchanged.
     */
    public static void startForResultWithSource(Context context, PostItem postItem, int requestCode, String source) {
        if (PatchProxy.isSupport(new Object[]{context,postItem,new Integer(requestCode),source}, null,patchRedirect,true,3621,new Class[]{Context.class,PostItem.class,int.class,String.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{context,postItem,new Integer(requestCode),source}, null,patchRedirect,true,3621,new Class[]{Context.class,PostItem.class,int.class,String.class},void.class);
            return;
        }
        launch(context, postItem, false, requestCode, source);
    }

    /**
     * Same as startForResultWithSource with the source default, so initUi keeps the non-video
     * layout.
     */
    public static void startForResult(Context context, PostItem postItem, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{context,postItem,new Integer(requestCode)}, null,patchRedirect,true,3622,new Class[]{Context.class,PostItem.class,int.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{context,postItem,new Integer(requestCode)}, null,patchRedirect,true,3622,new Class[]{Context.class,PostItem.class,int.class},void.class);
            return;
        }
        startForResultWithSource(context, postItem, requestCode, "default");
    }

    /**
     * Shared by all four start methods. isStart chooses startActivity, where requestCode is unused
     * and the callers pass -1, over startActivityForResult.
     */
    private static void launch(Context context, PostItem postItem, boolean isStart, int requestCode, String source) {
        if (PatchProxy.isSupport(new Object[]{context,postItem,new Byte(isStart? (byte) 1 : (byte) 0),new Integer(requestCode),source}, null,patchRedirect,true,3623,new Class[]{Context.class,PostItem.class,boolean.class,int.class,String.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{context,postItem,new Byte(isStart? (byte) 1 : (byte) 0),new Integer(requestCode),source}, null,patchRedirect,true,3623,new Class[]{Context.class,PostItem.class,boolean.class,int.class,String.class},void.class);
            return;
        }
        // The result path casts context to Activity. The check covers both paths, so a
        // non-Activity context opens nothing at all.
        if (!(context instanceof Activity)) {
            return;
        }

        Intent intent = new Intent(context, PostRightActivity.class);
        // The post travels as an extra and is read back with getSerializableExtra in initArgs. The
        // screen therefore edits the copy it received, and the opener sees the changes only
        // through the result set in setResultOk.
        intent.putExtra("postitem", postItem);
        intent.putExtra("src", source);
        if (isStart) {
            context.startActivity(intent);
        } else {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this,patchRedirect,false,3624,new Class[]{Bundle.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this,patchRedirect,false,3624,new Class[]{Bundle.class},void.class);
            return;
        }
        // setContentView must come before the init calls, because initActionbar and initUi look
        // views up in post_rights_set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_rights_set);
        initArgs();
        // initArgs() already finishes the activity when there is no post
        if (postItem == null) {
            return;
        }
        // Order matters here: initUi fills the view fields that updateSwitches paints and
        // initAction attaches listeners to, so neither call may move above it.
        initActionbar();
        initUi();
        updateSwitches();
        initAction();
    }

    /**
     * Paints the UI from authority. A null section leaves its switches as the layout drew them,
     * except download and watermark, which fall back to off when save is null. A view value other
     * than all, login or fans selects no marker.
     */
    private void updateSwitches() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3625,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3625,new Class[0],void.class);
            return;
        }
        if (authority == null) {
            return;
        }
        if (authority.getView() != null) {
            // Uses the same select methods as a tap, so each also writes its value back into
            // authority. For example, view login hides the everyone and fans markers, shows the
            // login marker and stores login again.
            if (authority.getView().equals("all")) {
                selectEveryone();
            } else if (authority.getView().equals("login")) {
                selectLogin();
            } else if (authority.getView().equals("fans")) {
                selectFans();
            }
        }

        if (authority.getDanmaku() != null) {
            // Danmaku is drawn the other way round: danmaku_close true shows the off image and
            // false shows on.
            if (authority.getDanmaku().isDanmaku_close()) {
                danmakuSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            } else {
                danmakuSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            }
        }

        if (authority.getSave() != null && authority.getSave().isDownload()) {
            downloadSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
        } else {
            downloadSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
        }

        if (authority.getSave() != null && authority.getSave().isWater_mark()) {
            watermarkSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
        } else {
            watermarkSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
        }

        if (authority.getTransmit() != null) {
            // This switch shows the flag itself, so it is on when no_trans is true. The same holds
            // for no_modify below.
            if (authority.getTransmit().isNo_trans()) {
                repostSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            } else {
                repostSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            }

            if (authority.getTransmit().isNo_modify()) {
                fixSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            } else {
                fixSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            }
        }
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3626,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3626,new Class[0],void.class);
            return;
        }
        // A missing extra leaves nothing to edit, so the activity finishes. onCreate then checks
        // postItem again so it stops before touching any views.
        postItem = (PostItem) getIntent().getSerializableExtra("postitem");
        if (postItem == null) {
            finish();
            return;
        }

        // authority may be null here. updateSwitches and toggleDanmaku return early in that case.
        authority = postItem.getAuthority();
        // String is Serializable, so it comes back through the same accessor. A launch without src
        // yields null.
        source = (String) getIntent().getSerializableExtra("src");
        // Logged before any view exists, because the event needs only postItem and the session.
        trackEnter();
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3627,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3627,new Class[0],void.class);
            return;
        }
        // The title bar is part of post_rights_set, so this lookup relies on setContentView having
        // run.
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView);
        actionBarHelper.setTitle((CharSequence) getString(R.string.rights_set));
        actionBarHelper.showHomeText(getString(R.string.cancel_clear));
        actionBarHelper.setRightText(getString(R.string.save));
        TextView rightText = (TextView) actionBarView.findViewById(R.id.base_action_bar_right_text);
        rightText.setTextColor(getResources().getColor(R.color.D_P50));

        // Home acts as cancel: it logs and closes without setting a result, so a caller waiting
        // for one gets the default canceled code. Only the right text counts as save, and other
        // item ids are ignored.
        actionBarHelper.setListener(new ActionBarHelper.ActionBarListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onBackClick() {
                if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3646,new Class[0],void.class)){
                    PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3646,new Class[0],void.class);
                    return;
                }
                trackCancel();
                finish();
            }

            @Override
            public void onItemClick(int rectId) {
                if (PatchProxy.isSupport(new Object[]{new Integer(rectId)}, this,patchRedirect,false,3647,new Class[]{int.class},void.class)){
                    PatchProxy.accessDispatch(new Object[]{new Integer(rectId)}, this,patchRedirect,false,3647,new Class[]{int.class},void.class);
                    return;
                }
                if (rectId == R.id.base_action_bar_right_text) {
                    // The result is set before finish so it is delivered when the activity closes.
                    // trackDone then logs the settings as saved.
                    setResultOk();
                    trackDone();
                    finish();
                }
            }
        });
    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3628,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3628,new Class[0],void.class);
            return;
        }
        everyoneLayout = (RelativeLayout) findViewById(R.id.rl_everyone);
        loginLayout = (RelativeLayout) findViewById(R.id.rl_login);
        fansLayout = (RelativeLayout) findViewById(R.id.rl_fans);
        everyoneSelect = (ImageView) findViewById(R.id.everyone_select_iv);
        loginSelect = (ImageView) findViewById(R.id.login_select_iv);
        fansSelect = (ImageView) findViewById(R.id.fans_select_iv);
        downloadSelect = (ImageView) findViewById(R.id.download_select_iv);
        watermarkSelect = (ImageView) findViewById(R.id.watermark_select_iv);
        repostSelect = (ImageView) findViewById(R.id.repost_select_iv);
        fixSelect = (ImageView) findViewById(R.id.fix_select_iv);
        danmakuSelectLayout = (RelativeLayout)findViewById(R.id.danmaku_select_rl);
        danmakuSelect = (ImageView)findViewById(R.id.danmaku_select_iv);
        saveImgPermission = (LinearLayout) findViewById(R.id.save_img_permission);
        publishPermission = (LinearLayout) findViewById(R.id.publish_permission);
        // Video posts hide the save-image and publish sections and show the danmaku row. For other
        // sources every row keeps the visibility the layout gives it.
        if (StringUtils2.isEqual(source, "video")) {
            saveImgPermission.setVisibility(View.GONE);
            publishPermission.setVisibility(View.GONE);
            danmakuSelectLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3629,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3629,new Class[0],void.class);
            return;
        }
        // The three audience rows take taps on the whole row, while the switches take them on the
        // image itself. All of them route to onClick.
        everyoneLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        downloadSelect.setOnClickListener(this);
        watermarkSelect.setOnClickListener(this);
        repostSelect.setOnClickListener(this);
        fixSelect.setOnClickListener(this);
        danmakuSelect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this,patchRedirect,false,3630,new Class[]{View.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{v}, this,patchRedirect,false,3630,new Class[]{View.class},void.class);
            return;
        }
        // Dispatches on the view id. Any id not listed here has no effect.
        int id = v.getId();
        if (id == R.id.rl_everyone
                || id == R.id.rl_login
                || id == R.id.rl_fans) {
            selectPermission(v.getId());
        } else if (id == R.id.download_select_iv
                || id == R.id.watermark_select_iv) {
            toggleSaveOption(v.getId());
        } else if (id == R.id.repost_select_iv) {
            toggleNoTrans();
        } else if (id == R.id.fix_select_iv) {
            toggleNoModify();
        } else if (id == R.id.danmaku_select_iv){
            toggleDanmaku();
        }
    }

    /**
     * Checks the id again because onClick passes all three audience rows through one branch.
     */
    private void selectPermission(int id) {
        if (PatchProxy.isSupport(new Object[]{id}, this,patchRedirect,false,3631,new Class[]{int.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{id}, this,patchRedirect,false,3631,new Class[]{int.class},void.class);
            return;
        }
        if (id == R.id.rl_everyone) {
            selectEveryone();
        } else if (id == R.id.rl_login) {
            selectLogin();
        } else if (id == R.id.rl_fans) {
            selectFans();
        }
    }

    /**
     * The three select methods each keep exactly one marker visible and write the matching view
     * value: all, login or fans.
     */
    private void selectEveryone() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3632,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3632,new Class[0],void.class);
            return;
        }
        everyoneSelect.setVisibility(View.VISIBLE);
        loginSelect.setVisibility(View.GONE);
        fansSelect.setVisibility(View.GONE);
        authority.setView("all");
    }

    private void selectLogin() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3633,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3633,new Class[0],void.class);
            return;
        }
        everyoneSelect.setVisibility(View.GONE);
        loginSelect.setVisibility(View.VISIBLE);
        fansSelect.setVisibility(View.GONE);
        authority.setView("login");
    }

    private void selectFans() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3634,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3634,new Class[0],void.class);
            return;
        }
        everyoneSelect.setVisibility(View.GONE);
        loginSelect.setVisibility(View.GONE);
        fansSelect.setVisibility(View.VISIBLE);
        authority.setView("fans");
    }

    /**
     * Flips one save flag chosen by id, and the tap does nothing when authority has no save
     * section. The image and the flag change together, so the next tap reads the new state. For
     * example, download true shows the off image and stores false.
     */
    private void toggleSaveOption(int id) {
        if (PatchProxy.isSupport(new Object[]{id}, this,patchRedirect,false,3635,new Class[]{int.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{id}, this,patchRedirect,false,3635,new Class[]{int.class},void.class);
            return;
        }
        if (id == R.id.download_select_iv) {
            if (authority.getSave() == null) {
                return;
            }
            if (authority.getSave().isDownload()) {
                downloadSelect.setImageResource(R.drawable.switch_off);
                authority.getSave().setDownload(false);
            } else {
                downloadSelect.setImageResource(R.drawable.switch_on);
                authority.getSave().setDownload(true);
            }
        } else if (id == R.id.watermark_select_iv) {
            if (authority.getSave() == null) {
                return;
            }
            if (authority.getSave().isWater_mark()) {
                watermarkSelect.setImageResource(R.drawable.switch_off);
                authority.getSave().setWater_mark(false);
            } else {
                watermarkSelect.setImageResource(R.drawable.switch_on);
                authority.getSave().setWater_mark(true);
            }
        }
    }

    /**
     * Flips no_trans on the transmit section and does nothing when that section is missing.
     */
    private void toggleNoTrans() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3636,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3636,new Class[0],void.class);
            return;
        }
        if (authority.getTransmit() == null) {
            return;
        }
        if (authority.getTransmit().isNo_trans()) {
            repostSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            authority.getTransmit().setNo_trans(false);
        } else {
            repostSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            authority.getTransmit().setNo_trans(true);
        }
    }

    /**
     * Same pattern as toggleNoTrans, applied to the no_modify flag.
     */
    private void toggleNoModify() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3637,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3637,new Class[0],void.class);
            return;
        }
        if (authority.getTransmit() == null) {
            return;
        }

        if (authority.getTransmit().isNo_modify()) {
            fixSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            authority.getTransmit().setNo_modify(false);
        } else {
            fixSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            authority.getTransmit().setNo_modify(true);
        }
    }

    /**
     * Keeps the inverse display used by updateSwitches: closing danmaku shows the off image and
     * reopening it shows the on image.
     */
    private void toggleDanmaku(){
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3638,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3638,new Class[0],void.class);
            return;
        }
        if (authority == null || authority.getDanmaku() == null){
            return;
        }

        if (authority.getDanmaku().isDanmaku_close()){
            danmakuSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            authority.getDanmaku().setDanmaku_close(false);
        }else{
            danmakuSelect.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            authority.getDanmaku().setDanmaku_close(true);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3639,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3639,new Class[0],void.class);
            return;
        }
        trackCancel();
        super.onBackPressed();
    }

    private void trackEnter() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3640,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3640,new Class[0],void.class);
            return;
        }
        // Logged once per opening from initArgs, with the author and the post type attached.
        Event event = Event.create("enter_permission_settings");
        addAuthorInfo(event);
        EventLogger.log(this, event);
    }

    private void trackDone() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3641,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3641,new Class[0],void.class);
            return;
        }
        // If turning the authority into JSON throws, the exception is dropped and the event is
        // still sent without permission_info.
        Event event = Event.create("permission_settings").addParams("status", "done");
        addAuthorInfo(event);
        try {
            // Reads postItem.getAuthority() again rather than the authority field.
            event.addParams("permission_info", BCYGson.get().toJson(postItem.getAuthority()));
        } catch (Exception e) {
        }
        EventLogger.log(this, event);
    }

    private void trackCancel() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3642,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3642,new Class[0],void.class);
            return;
        }
        // Same payload as trackDone but with status cancel. The JSON describes the authority on
        // the post at the moment the user leaves.
        Event event = Event.create("permission_settings");
        event.addParams("status", "cancel");
        addAuthorInfo(event);
        try {
            event.addParams("permission_info", BCYGson.get().toJson(postItem.getAuthority()));
        } catch (Exception e) {
        }
        EventLogger.log(this, event);
    }

    private void addAuthorInfo(Event event) {
        if (PatchProxy.isSupport(new Object[]{event}, this,patchRedirect,false,3643,new Class[]{Event.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{event}, this,patchRedirect,false,3643,new Class[]{Event.class},void.class);
            return;
        }
        // Adds the signed-in user's uid and the post type. All three trackers call this, so each
        // event carries both fields.
        event.addParams("author_id", SessionManager.getInstance().getUserSession().getUid())
                .addParams("publish_type", postItem.getType());
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3644,new Class[0],PageInfo.class)){
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3644,new Class[0],PageInfo.class);
        }
        // Created on the first call and kept in currentPageInfo for later calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("permission_settings");
        }
        return currentPageInfo;
    }

    private void setResultOk() {
        if (PatchProxy.isSupport(new Object[0], this,patchRedirect,false,3645,new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0], this,patchRedirect,false,3645,new Class[0],void.class);
            return;
        }
        // Returns the post under the same postitem key the launcher used, with result code 1002.
        Intent result = new Intent();
        result.putExtra("postitem", postItem);
        setResult(1002, result);
    }
}

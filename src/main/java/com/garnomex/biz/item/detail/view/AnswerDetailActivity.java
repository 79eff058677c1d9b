/*
 * Shows a single answer inside a group-ask detail page, extending the note detail screen with an
 * answer-specific top bar, a bottom bar for moving to the next answer or writing one, and
 * analytics parameters for the parent group. Callers start it through startForResult2 or start2,
 * which pack the item and optional parameters into intent extras that initArgs reads. After the
 * parent loads data, toggleTopWork fills the top bar, wires the bottom buttons, sets up the share
 * or more action and may show a one-time collection tips bubble. A scroll listener added in
 * initAction fades the top info line as the header scrolls away. Nearly every method first asks
 * the patch proxy whether a replacement is supported and, if so, returns without running its own
 * body.
 */
package com.garnomex.biz.item.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.base.activity.SingleFragmentActivity;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.groupask.view.GroupAskDetailActivity;
import com.garnomex.commonbiz.animation.ShareIconAnimator;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.design.tips.BcyTipsBubble;
import com.garnomex.design.tips.TipsBubbleParameter;
import com.garnomex.design.toast.MyToast;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AnswerDetailActivity extends NoteDetailActivity {
    /**
     * Intent extra key for the order type; startForResult2 writes the same literal key.
     */
    public static final String ORDER_TYPE_EXTRA = "order_type";
    /**
     * Intent extra key read by initArgs as an int; start2 never sets it, so pages started that way
     * read offset 0.
     */
    public static final String ITEM_OFFSET_EXTRA = "item_offset";
    private LinearLayout infoLine;
    private TextView postNumView;
    private TextView postTitleView;
    private ImageView rightActionView;
    /**
     * Makes favorItem show the tips bubble at most once per activity instance, even if
     * toggleTopWork runs again.
     */
    private boolean collectionTipsShown = false;
    /**
     * Created only by onDataReady when the share animation experiment is on and null otherwise,
     * which is why onRightActionClick checks it before cancelling.
     */
    private ShareIconAnimator moreAnimator;
    /**
     * Looked up from the recycler view in handleCommentAction and kept once found; stays null
     * while the header row is not attached.
     */
    private View headerTopView;
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Static join point describing writeAnswer, built once in preClinit and handed to the
     * checkpoint aspect on every call.
     */
    private static JoinPoint.StaticPart writeAnswerJoinPoint = null;
    /**
     * Checkpoint annotation of writeAnswer, read by reflection on the first call and cached here
     * for later calls.
     */
    private static Annotation writeAnswerAnnotation;

    static {
        // Builds the static join point during class initialization, before any writeAnswer call
        // can need it.
        preClinit();
    }

    /**
     * Opens the answer page for a result. Type, item id and source are always set; a non-null
     * optional parameter adds author, collection, comment and reply extras plus item offset and
     * order type. With a null optional parameter those extras stay absent, so readers fall back to
     * their defaults.
     */
    public static void startForResult2(Activity activity, int requestCode, String type, String itemId, String source, GoDetailOptionalParam optionalParam) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode), type, itemId, source, optionalParam}, null, quickRedirect, true, 7276).isSupported) {
            return;
        }
        Intent i = new Intent(activity, AnswerDetailActivity.class);
        i.putExtra("type", type);
        i.putExtra("item_id", itemId);
        i.putExtra("action_source", source);
        if (optionalParam != null) {
            i.putExtra("authorId", optionalParam.getAuthorId());
            i.putExtra("collection_id", optionalParam.getCollectionId());
            i.putExtra("collection_item_ot", optionalParam.getCollectionItemOt());
            i.putExtra("collection_item_ctime", optionalParam.getCollectionItemCtime());
            i.putExtra("rule_id", optionalParam.getRuleId());
            i.putExtra("from_comment", optionalParam.isFromComment());
            i.putExtra("from_selected_comment", optionalParam.isFromSelectedComment());
            i.putExtra("history_from_comment", optionalParam.isHistoryFromComment());
            i.putExtra("item_offset", optionalParam.getItemOffset());
            i.putExtra("order_type", optionalParam.getOrderType());
            i.putExtra("comment_id", optionalParam.getCommentId());
            i.putExtra("show_reply_type", optionalParam.getReplyType());
        }
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Starts the page without a result; it copies the same extras as startForResult2 except item
     * offset and order type.
     */
    public static void start2(Context context, String type, String itemId, String source, GoDetailOptionalParam optionalParam, boolean launchSingleTop) {
        if (PatchProxy.proxy(new Object[]{context, type, itemId, source, optionalParam, new Byte(launchSingleTop ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 7278).isSupported) {
            return;
        }
        Intent i = new Intent(context, AnswerDetailActivity.class);
        i.putExtra("type", type);
        i.putExtra("item_id", itemId);
        i.putExtra("action_source", source);
        if (optionalParam != null) {
            i.putExtra("authorId", optionalParam.getAuthorId());
            i.putExtra("collection_id", optionalParam.getCollectionId());
            i.putExtra("collection_item_ot", optionalParam.getCollectionItemOt());
            i.putExtra("collection_item_ctime", optionalParam.getCollectionItemCtime());
            i.putExtra("rule_id", optionalParam.getRuleId());
            i.putExtra("from_comment", optionalParam.isFromComment());
            i.putExtra("from_selected_comment", optionalParam.isFromSelectedComment());
            i.putExtra("history_from_comment", optionalParam.isHistoryFromComment());
            i.putExtra("comment_id", optionalParam.getCommentId());
            i.putExtra("show_reply_type", optionalParam.getReplyType());
        }
        // setFlags replaces any other flags with FLAG_ACTIVITY_CLEAR_TOP, so if this activity is
        // already in the task, the activities above it are closed.
        if (launchSingleTop) {
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(i);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 7273).isSupported) {
            return;
        }
        // Trace markers bracket the parent's onCreate so the time spent in it is recorded.
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AnswerDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AnswerDetailActivity", "onCreate", false);
    }

    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7275).isSupported) {
            return;
        }
        // Hides the generic item title bar in favour of the answer one; the top padding equals the
        // status bar height so the bar content sits below it.
        findViewById(R.id.item_action_title).setVisibility(View.GONE);
        this.actionTitleBar = findViewById(R.id.action_title);
        this.actionTitleBar.setVisibility(View.VISIBLE);
        this.actionTitleBar.setPadding(0, UIUtils.getFringeStatusBarHeight(this), 0, 0);
        findViewById(R.id.action_bar_back_answer).setOnClickListener(v -> onBackClick(v));
        // These views are stored in fields that toggleTopWork, initAspectInfo and
        // handleCommentAction use without null checks, so this setup must run first.
        this.rightActionView = findViewById(R.id.iv_actionbar_right_action_answer);
        this.infoLine = findViewById(R.id.info_line);
        this.postNumView = findViewById(R.id.post_num);
        this.postTitleView = findViewById(R.id.post_title);
    }

    private void onBackClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 7283).isSupported) {
            return;
        }
        onBackPressed();
    }

    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7284).isSupported) {
            return;
        }
        super.initArgs();
        // The int extra is stored as a string; a missing extra gives "0".
        this.itemOffset = String.valueOf(getIntent().getIntExtra(ITEM_OFFSET_EXTRA, 0));
    }

    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7285).isSupported) {
            return;
        }
        super.initUi();
        this.loadingAnswerTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after the parent's own work and builds everything that needs the loaded item: a toast
     * when the visible level is non-zero, the bottom buttons, the right action, the group title
     * and answer count, and the tips bubble. itemComplex is dereferenced without a check, so it
     * must be set by now.
     */
    public void toggleTopWork() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7280).isSupported) {
            return;
        }
        super.toggleTopWork();
        if (this.itemComplex.getVisibleLevel() != 0) {
            MyToast.show(getString(R.string.item_self_visible));
        }
        scrollToComment();
        initAspectInfo();
        if (!(this.itemComplex.getGroup() == null || TextUtils.isEmpty(this.itemComplex.getGroup().getName()))) {
            // The group name is parsed as HTML, so markup in it is rendered rather than shown as
            // text.
            this.postTitleView.setText(Html.fromHtml(this.itemComplex.getGroup().getName()));
        }
        if (!(this.itemComplex.getGroup() == null || TextUtils.isEmpty(this.itemComplex.getGroup().getPost_num()))) {
            // The post number fills the placeholder of the answer unit string; a post number of
            // "12", for example, is formatted into that resource text.
            this.postNumView.setText(String.format(getString(com.garnomex.biz.base.R.string.answer_unit_without_n), new Object[]{this.itemComplex.getGroup().getPost_num()}));
        }
        favorItem();
    }

    /**
     * Shows the collection tips bubble anchored to the right action icon. The preference flag
     * defaults to true, so the bubble appears on first use. The flag is cleared only in the
     * dismiss callback, so if the bubble is never dismissed it appears again on a later visit.
     */
    private void favorItem() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7281).isSupported || this.collectionTipsShown) {
            return;
        }
        if (SPHelper.getBoolean(this, "key_first_time_show_collection_tips", true)) {
            TipsBubbleParameter parameter = new TipsBubbleParameter();
            parameter.setText(getString(R.string.collection_tips));
            parameter.setPosition(1);
            parameter.setBackgroundColor(ContextCompat.getColor(this, R.color.D_Black80));
            parameter.setAnchorView(this.rightActionView);
            new BcyTipsBubble(this, parameter).setOnDismissListener(() -> notifyImagesLoaded()).show();
            this.collectionTipsShown = true;
        }
    }

    /**
     * Dismiss callback of the tips bubble; stores false under the first-time key so the bubble is
     * not shown again.
     */
    private void notifyImagesLoaded() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7291).isSupported) {
            SPHelper.putBoolean(this, "key_first_time_show_collection_tips", false);
        }
    }

    /**
     * Configures the top bar's right action from the item author's profile. With a profile, the
     * icon shows more options when the signed-in user is the author and a share icon otherwise,
     * and both open the share dialog. Without a profile the icon is made INVISIBLE rather than
     * GONE, so it still takes layout space.
     */
    private void initAspectInfo() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7277).isSupported) {
            return;
        }
        if (this.itemComplex.getProfile() != null) {
            this.rightActionView.setVisibility(View.VISIBLE);
            if (SessionManager.getInstance().isSelf(this.itemComplex.getProfile().getUid())) {
                this.rightActionView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_sys_more));
            } else {
                this.rightActionView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_top_bar_share));
            }
            // The experiment value is read with default true; only value 1 enables the animation
            // on the icon.
            if (ExperimentFlags.getShareBreatheAnimation(true).intValue() == 1) {
                onDataReady(SessionManager.getInstance().isSelf(this.itemComplex.getProfile().getUid()));
            }
            this.rightActionView.setOnClickListener(v -> onRightActionClick(v));
            return;
        }
        this.rightActionView.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the share dialog at the "detail_select_more" position and stops the icon animation if
     * one was created.
     */
    private void onRightActionClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 7300).isSupported) {
            return;
        }
        showShareDialog("detail_select_more");
        if (this.moreAnimator != null) {
            this.moreAnimator.cancelAnimations();
        }
    }

    /**
     * Creates the icon animator at most once, using the same drawable choice as initAspectInfo,
     * and schedules it to hide.
     */
    private void onDataReady(boolean isSelf) {
        if (!PatchProxy.proxy(new Object[]{new Byte(isSelf ? (byte) 1 : 0)}, this, quickRedirect, false, 7297).isSupported && this.moreAnimator == null) {
            this.moreAnimator = new ShareIconAnimator(this.rightActionView, isSelf ? R.drawable.d_ic_sys_more : R.drawable.d_ic_top_bar_share, true);
            this.moreAnimator.scheduleHide();
        }
    }

    /**
     * Shows the answer bottom group and wires its next-answer and write-answer buttons; called
     * from toggleTopWork once the item is loaded.
     */
    private void scrollToComment() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7296).isSupported) {
            View bottomGroup = findViewById(R.id.answer_bottom_group);
            bottomGroup.setVisibility(View.VISIBLE);
            bottomGroup.findViewById(R.id.next_answer_button).setOnClickListener(v -> onNextAnswerClick(v));
            ((TextView) bottomGroup.findViewById(R.id.write_answer_button)).setOnClickListener(v -> onWriteAnswerClick(v));
        }
    }

    private void onNextAnswerClick(View v) {
        if (!PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 7298).isSupported) {
            restoreReadProgress();
        }
    }

    private void onWriteAnswerClick(View v) {
        if (!PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 7288).isSupported) {
            writeAnswer();
        }
    }

    /**
     * Needs a loaded item with a group, and then always finishes this page. A next item id that is
     * empty or "0" means there is no next answer, so a new-answer prompt fragment opens with the
     * group id and name. Otherwise the item service opens the next item with request code 5432,
     * carrying this page's order type and the next item offset. If the service is missing, nothing
     * opens but the page still finishes.
     */
    private void restoreReadProgress() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7293).isSupported && this.itemComplex != null && this.itemComplex.getGroup() != null) {
            if (!TextUtils.isEmpty(this.itemComplex.getNext_item_id()) && !"0".equals(this.itemComplex.getNext_item_id())) {
                EntranceManager.getInstance().setEntrance("next_ganswer");
                IItemService serviceApi = CMC.getService(IItemService.class);
                if (serviceApi != null) {
                    GoDetailOptionalParam optionalParam = new GoDetailOptionalParam();
                    optionalParam.setOrderType(this.orderType);
                    optionalParam.setItemOffset(this.itemComplex.getNext_item_offset());
                    serviceApi.goDetailForResult((Activity) this, 5432, this.itemComplex.getType(), this.itemComplex.getNext_item_id(), "", optionalParam);
                }
            } else {
                Bundle args = new Bundle();
                args.putString("gid", this.itemComplex.getGid());
                args.putString("title", this.itemComplex.getGroup().getName());
                startActivity(SingleFragmentActivity.createIntent(this, PromoNewAnswerFragment.class, args));
            }
            finish();
        }
    }

    // Passes through the login checkpoint aspect, which then runs publishAnswer2.
    @Checkpoint(action = "publish", position = "detail_bottom_publish", value = "login", force = true)
    private void writeAnswer() {
        try {
            if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7279).isSupported) {
                return;
            }
            // Builds the runtime join point for this call and a closure holding this instance and
            // that join point, which the aspect receives as the proceeding join point.
            JoinPoint joinPoint = Factory.makeJP(writeAnswerJoinPoint, this, this);
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            Object[] closureArgs = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AnswerDetailActivityInvoker(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = writeAnswerAnnotation;
            if (annotation == null) {
                // The annotation is read by reflection only while the cache is empty; every later
                // call reuses the cached value.
                annotation = AnswerDetailActivity.class.getDeclaredMethod("writeAnswer").getAnnotation(Checkpoint.class);
                writeAnswerAnnotation = annotation;
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            // Any throwable, including checked ones from reflection or the aspect, leaves this
            // method unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Creates the static join point that describes writeAnswer's signature for the aspect runtime;
     * it runs once, from the static initializer.
     */
    private static void preClinit() {
        if (!PatchProxy.proxy(new Object[0], null, quickRedirect, true, 7286).isSupported) {
            Factory factory = new Factory("AnswerDetailActivity.java", AnswerDetailActivity.class);
            writeAnswerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "writeAnswer", "com.garnomex.biz.item.detail.view.AnswerDetailActivity", "", "", "", "void"), 247);
        }
    }

    /**
     * Does nothing unless the item and its group are loaded. Otherwise it sets the entrance, opens
     * the answer publisher with the group name and the item's gid, and logs a go_publish_ganswer
     * event at the bottom publish position.
     */
    static final void publishAnswer2(AnswerDetailActivity this_, JoinPoint joinPoint) {
        if (!PatchProxy.proxy(new Object[]{this_, joinPoint}, null, quickRedirect, true, 7287).isSupported && this_.itemComplex != null && this_.itemComplex.getGroup() != null) {
            EntranceManager.getInstance().setEntrance("detail_bottom_publish", this_);
            CMC.getPluginService(PublishServiceApi.class).publishAnswer(this_, this_.itemComplex.getGroup().getName(), this_.itemComplex.getGid());
            EventLogger.log(this_, Event.create("go_publish_ganswer").addParams("position", "detail_bottom_publish"));
        }
    }

    /**
     * Adds answer page actions after the parent's: tapping the info line opens the group ask, and
     * each scroll updates the info line from the first visible row.
     */
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7289).isSupported) {
            return;
        }
        super.initAction();
        this.infoLine.setOnClickListener(v -> onDeleteDialogAction(v));
        this.mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, quickRedirect, false, 7271).isSupported) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Casts the layout manager to LinearLayoutManager, so the recycler view must
                    // use one; any other manager fails the cast.
                    AnswerDetailActivity.this.handleCommentAction(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                }
            }
        });
    }

    /**
     * Fades the top info line in as the header row leaves the screen. The header's visible height
     * matters only while row 0 is the first visible row: alpha is one minus visible height over
     * measured height. For example, 150 of 200 pixels visible gives 0.25, while a fully visible
     * header gives 0 and the line turns INVISIBLE. When no part of the header is visible, or a
     * later row comes first, alpha is 1.
     */
    public void handleCommentAction(int index) {
        if (!PatchProxy.proxy(new Object[]{new Integer(index)}, this, quickRedirect, false, 7290).isSupported) {
            if (this.headerTopView == null) {
                this.headerTopView = this.mainRecyclerView.findViewById(R.id.rl_header_top);
            }
            if (index == 0) {
                if (this.headerTopView != null) {
                    Rect rect = new Rect();
                    boolean isVisibleFully = this.headerTopView.getGlobalVisibleRect(rect);
                    float visibleH = (float) rect.height();
                    float percent = 1.0f - (visibleH / ((float) this.headerTopView.getMeasuredHeight()));
                    if (isVisibleFully) {
                        this.infoLine.setAlpha(percent);
                    } else {
                        this.infoLine.setAlpha(1.0f);
                    }
                }
            } else {
                this.infoLine.setAlpha(1.0f);
            }
            if (this.infoLine.getAlpha() <= 0.0f) {
                this.infoLine.setVisibility(View.INVISIBLE);
            } else {
                this.infoLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the group ask detail for this item's group, passing "1" and the item id; does nothing
     * before the item is loaded.
     */
    private void onDeleteDialogAction(View v) {
        if (!PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 7294).isSupported && this.itemComplex != null) {
            GroupAskDetailActivity.launch(this, this.itemComplex.getGid(), "1", this.itemComplex.getItem_id(), null);
        }
    }

    /**
     * Once the item and group are loaded, each event also gets the group ask id, its author id and
     * the item's log parameters.
     */
    public void handleTrackEvent(Event event) {
        if (!PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 7282).isSupported) {
            super.handleTrackEvent(event);
            if (!(this.itemComplex == null || this.itemComplex.getGroup() == null)) {
                event.addParams("group_ask_id", this.itemComplex.getGroup().getGid());
                event.addParams("gask_author_id", this.itemComplex.getGroup().getUid());
                event.addLogObj(LogPb.create(this.itemComplex.logParams));
            }
        }
    }

    /**
     * If the patch proxy handles the call, its result is returned as the page info; otherwise the
     * parent's page info gets the group ids when they are available.
     */
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7292);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        PageInfo currentPageInfo = super.getCurrentPageInfo();
        if (!(this.itemComplex == null || this.itemComplex.getGroup() == null)) {
            currentPageInfo.addParams("group_ask_id", this.itemComplex.getGroup().getGid());
            currentPageInfo.addParams("gask_author_id", this.itemComplex.getGroup().getUid());
        }
        return currentPageInfo;
    }

    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7299).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AnswerDetailActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AnswerDetailActivity", "onResume", false);
    }

    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7274).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AnswerDetailActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AnswerDetailActivity", "onStart", false);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 7295).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.AnswerDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    // Rethrows any throwable unchecked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so a checked throwable passes through callers without
        // being declared.
        throw (T) thrown;
    }
}

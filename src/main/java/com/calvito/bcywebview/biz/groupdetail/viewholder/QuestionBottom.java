/*
 * Drives a question page's bottom bar, which has a follow toggle, a "more answers" entry that
 * opens a team list screen, and a publish button. bind stores the QuestionInfo through
 * updateFollowState, paints the follow button and wires one click listener for both focus and
 * more_answer. A follow click reaches doFollow, which hands a closure and the method's @Checkpoint
 * settings to CheckpointAspect. handleFollow, which takes the same three values the closure is
 * built with, sends follow or unfollow according to the stored flag, and QuestionBottom$2 repaints
 * on success. bind must run before clicks do anything useful, since handleFollow returns early
 * while questionInfo is null.
 */
package com.calvito.bcywebview.biz.groupdetail.viewholder;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvito.bcywebview.base.activity.SingleFragmentActivity;
import com.calvito.bcywebview.biz.groupdetail.report.GoMoreDiscussObj;
import com.garnomex.biz.discuss.team.TeamListFragment;
import com.calvito.bcywebview.utils.http.GroupRequestUtils;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.listener.click.BaseClickListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

public class QuestionBottom implements ITrackHandler {
    public static ChangeQuickRedirect patchRedirect;
    private View publishView;
    private TextView focusView;

    private QuestionInfo questionInfo;
    private View moreAnswerView;
    private View bottomBar;
    private ITrackHandler nextHandler;

    /**
     * Package-visible so QuestionBottom$2 can report onFocusSuccess or onFocusCancel once a
     * request succeeds.
     */
    FocusCallback callback;

    /**
     * inflate(layout, parent) with a non-null root attaches the layout to parent and returns
     * parent, so the constructor looks up its views under parent itself.
     */
    public static QuestionBottom create(@NonNull ViewGroup parent, ITrackHandler nextHandler, FocusCallback callback) {
        if (PatchProxy.isSupport(new Object[]{parent, nextHandler, callback}, null, patchRedirect, true, 1836, new Class[]{ViewGroup.class, ITrackHandler.class, FocusCallback.class}, QuestionBottom.class)) {
            return (QuestionBottom) PatchProxy.accessDispatch(new Object[]{parent, nextHandler, callback}, null, patchRedirect, true, 1836, new Class[]{ViewGroup.class, ITrackHandler.class, FocusCallback.class}, QuestionBottom.class);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_group_bottom_bar, parent);
        return new QuestionBottom(view, nextHandler, callback);
    }

    /**
     * Any view id missing from the layout leaves its field null. setPublishClickListener, bind and
     * updateFollowState check for that; setBottomBarVisibility does not.
     */
    public QuestionBottom(View contentView, ITrackHandler nextHandler, FocusCallback callback) {
        publishView = contentView.findViewById(R.id.rl_publish);
        focusView = (TextView) contentView.findViewById(R.id.focus);
        moreAnswerView = contentView.findViewById(R.id.more_answer);
        bottomBar = contentView.findViewById(R.id.gask_bottom_bar);
        this.callback = callback;
        setNextHandler(nextHandler);

    }

    public void setPublishClickListener(View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, patchRedirect, false, 1837, new Class[]{View.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, patchRedirect, false, 1837, new Class[]{View.OnClickListener.class}, Void.TYPE);
            return;
        }
        if (publishView != null) {
            publishView.setOnClickListener(listener);
        }
    }

    public void bind(QuestionInfo questionInfo) {
        if (PatchProxy.isSupport(new Object[]{questionInfo}, this, patchRedirect, false, 1838, new Class[]{QuestionInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{questionInfo}, this, patchRedirect, false, 1838, new Class[]{QuestionInfo.class}, Void.TYPE);
            return;
        }
        // Called first because it also stores questionInfo, which the click handlers below read. A
        // null argument keeps whatever was bound before.
        updateFollowState(questionInfo);

        // A single listener serves both views and picks its action by the clicked view's id.
        BaseClickListener clickListener = new BaseClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onViewClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 1843, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 1843, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                int i = v.getId();
                if (i == R.id.focus) {
                    doFollow(v.getContext());
                } else if (i == R.id.more_answer) {
                    // Reads the field at click time rather than the bind argument, so changes made
                    // through updateFollowState after a follow are seen.
                    QuestionInfo currentInfo = QuestionBottom.this.questionInfo;
                    if (currentInfo != null && currentInfo.getGroup() != null) {
                        GoMoreDiscussObj goMoreDiscussObj = new GoMoreDiscussObj();
                        goMoreDiscussObj.setSourcePage("gask_detail");
                        goMoreDiscussObj.setGroupAskId(currentInfo.getGroup().getGid());
                        EventLogger.log(QuestionBottom.this, Event.create("go_more_discuss").addLogObj(goMoreDiscussObj));
                    }

                    // The screen opens even when there is no group info; only the tracking event
                    // above is skipped.
                    Context context = v.getContext();
                    final Bundle b = new Bundle();
                    b.putString("current_page", "more_discuss");
                    b.putString("source_page", "gask_detail");
                    context.startActivity(SingleFragmentActivity.createIntent(context, TeamListFragment.class, context.getString(R.string.hot_answer), b));

                }
            }
        };
        if (moreAnswerView != null) {
            moreAnswerView.setOnClickListener(clickListener);
        }

        if (focusView != null) {
            focusView.setOnClickListener(clickListener);
        }

    }

    /**
     * Requires the gask_bottom_bar view to exist, because bottomBar is used without a null check.
     */
    public void setBottomBarVisibility(int visibility) {
        if (PatchProxy.isSupport(new Object[]{new Integer(visibility)}, this, patchRedirect, false, 1839, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(visibility)}, this, patchRedirect, false, 1839, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        bottomBar.setVisibility(visibility);
    }

    /**
     * A null argument is ignored. The info is stored before the focusView check, so follow clicks
     * still know the question when there is no focus view. For example, is_member true gives a
     * selected button with the followed text, and false gives an unselected button with add_focus.
     */
    final void updateFollowState(QuestionInfo questionData) {
        if (PatchProxy.isSupport(new Object[]{questionData}, this, patchRedirect, false, 1840, new Class[]{QuestionInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{questionData}, this, patchRedirect, false, 1840, new Class[]{QuestionInfo.class}, Void.TYPE);
            return;
        }
        if (questionData == null) {
            return;
        }
        this.questionInfo = questionData;
        if (focusView == null) return;

        if (questionData.isIs_member()) {
            focusView.setSelected(true);
            focusView.setText(R.string.followed);
        } else {
            focusView.setSelected(false);
            focusView.setText(R.string.add_focus);
        }

    }

    @Checkpoint(value = "login", force = true)
    private void doFollow(@NonNull Context context) {
        try {
            if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 1841, new Class[]{Context.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 1841, new Class[]{Context.class}, Void.TYPE);
                return;
            }
            JoinPoint joinPoint = Factory.makeJP(methodFactory, this, this, context);
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new QuestionFollowClosure(new Object[]{this, context, joinPoint}).linkClosureAndJoinPoint(69648);
            // The annotation is looked up once and cached
            Annotation annotation = followAnnotation;
            // The annotation is fetched by reflection on first use only. Two threads racing here
            // would just both do the same lookup.
            if (annotation == null) {
                annotation = QuestionBottom.class.getDeclaredMethod("doFollow", Context.class).getAnnotation(Checkpoint.class);
                followAnnotation = annotation;
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            // Rethrows checked exceptions, such as NoSuchMethodException from the lookup,
            // unchanged and without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Needs info.getGroup() to be non-null for the gid. For example, with is_member false it calls
     * followGroup; on success the callback sets the flag true, toasts focus_succ and calls
     * onFocusSuccess.
     */
    static final void handleFollow(final QuestionBottom bottom, Context context, JoinPoint joinPoint) {
        if (bottom.questionInfo == null) {
            return;
        }
        final QuestionInfo info = bottom.questionInfo;
        // The callback keeps this exact info object, so its flag flip changes the instance the bar
        // holds.
        QuestionBottom$2 callback = new QuestionBottom$2(bottom, info, context);

        if (!info.isIs_member()) {
            GroupRequestUtils.followGroup(callback, info.getGroup().getGid());
        } else {
            GroupRequestUtils.unfollowGroup(callback, info.getGroup().getGid());
        }

    }

    /**
     * Filled by the static initializer before any instance can call doFollow.
     */
    private static JoinPoint.StaticPart methodFactory = null;
    private static Annotation followAnnotation;
    static {
        initJoinPoints();
    }

    // Builds the static join point describing doFollow for the checkpoint aspect
    private static void initJoinPoints() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 1842, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 1842, new Class[0], Void.TYPE);
            return;
        }
        Factory factory = new Factory("QuestionBottom.java", QuestionBottom.class);
        // Describes doFollow's name, declaring class, parameter type and name, and return type for
        // the join points built in doFollow.
        methodFactory = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doFollow", "com.calvito.bcywebview.biz.groupdetail.viewholder.QuestionBottom", "android.content.Context", "context", "", "void"), 120);
    }

    @Override
    public void setNextHandler(ITrackHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return nextHandler;
    }

    /**
     * Empty, so events that reach this handler are not changed here.
     */
    @Override
    public void handleTrackEvent(Event event) {

    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Called by QuestionBottom$2 only after the server accepts the request.
     */
    public interface FocusCallback {
        void onFocusSuccess();
        void onFocusCancel();
    }
}

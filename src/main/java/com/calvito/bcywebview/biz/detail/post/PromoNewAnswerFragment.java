/*
 * Screen that shows a question's title with a button for writing an answer to it. onCreate reads
 * the question id and title from the arguments and starts fetching the question details; a
 * successful fetch stores them in questionInfo and shows a more icon in the action bar.
 * questionInfo is the shared state here: the share menu and the tracking parameters are used only
 * once it is set. The write button goes through the login and publish check-point aspect before
 * goWriteAnswerBody opens an editor, logs the action and closes the host activity.
 */
package com.calvito.bcywebview.biz.detail.post;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvito.bcywebview.biz.menu.PostMenuBuilder;
import com.calvito.bcywebview.biz.post.PostConfig;
import com.calvito.bcywebview.biz.post.note.PostNoteActivity;
import com.calvito.bcywebview.biz.share.content.ShareParamFactory;
import com.calvito.bcywebview.utils.http.GroupRequestUtils;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.menu.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Listens for clicks on the write-answer view and for action-bar item clicks, which open the share
 * menu.
 */
public class PromoNewAnswerFragment extends BaseFragment implements View.OnClickListener, ActionBarHelper.ActionBarListener {
    private static JoinPoint.StaticPart goWriteAnswerStaticPart = null;
    private static Annotation goWriteAnswerAnnotation;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Argument keys for the question id and title; initArgs reads the same keys as string
     * literals, so renaming these constants does not change what it reads.
     */
    public static final String GID_KEY = "gid";
    public static final String TITLE_KEY = "title";
    private ActionBarHelper actionBar;
    /**
     * Question id from the arguments; null when the arguments lack it, in which case no details
     * are fetched.
     */
    private String gid;
    /**
     * Question details; null until the fetch succeeds and also after a failed one.
     */
    private QuestionInfo questionInfo;
    private String title;

    static {
        PromoNewAnswerFragment.initJoinPoints();
    }

    /**
     * Static body reached through the check-point aspect with the fragment passed as that. Editor
     * version 1 opens the publish plugin with title then gid; any other version starts
     * PostNoteActivity with gid then title. In both cases an event is logged and onBackClick
     * finishes the host activity, so the screen closes once the editor is launched.
     */
    static final void goWriteAnswerBody(PromoNewAnswerFragment that, JoinPoint joinPoint) {
        if (PostConfig.getEditorVersion() == 1) {
            CMC.getPluginService(PublishServiceApi.class).publishAnswer(that.getActivity(), that.title, that.gid);
        } else {
            that.startActivity(PostNoteActivity.newQuestionPostIntent(that.getActivity(), that.gid, that.title));
        }
        EventLogger.log(that, Event.create("go_publish_ganswer"));
        that.onBackClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1688, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1688, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // initArgs must run before loadQuestion so gid is set; when the arguments are missing, gid
        // stays null and loadQuestion sends no request.
        initArgs();
        loadQuestion(this.gid);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView;
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 1689, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 1689, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // attachToRoot is false because the fragment's view is attached to its container by the
        // fragment system, not here.
        contentView = inflater.inflate(R.layout.activity_promo_new_answer, container, false);
        initUi(contentView);
        return contentView;
    }

    @Override
    public void initArgs() {
        // When a patch is installed, PatchProxy hands the call to it and skips the body; the same
        // check opens every method in this class.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1690, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1690, new Class[0], Void.TYPE);
            return;
        }
        super.initArgs();
        Bundle bundle = getArguments();
        if (bundle == null) {
            // Without arguments the host activity finishes, and gid and title stay null; onCreate
            // still goes on to call loadQuestion.
            onBackClick();
            return;
        }
        this.gid = bundle.getString("gid");
        this.title = bundle.getString("title");
    }

    @Override
    public void initUi(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1691, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 1691, new Class[]{View.class}, Void.TYPE);
            return;
        }
        super.initUi(v);
        TextView tvQuestionTitle = (TextView) v.findViewById(R.id.tv_question_title);
        // Only this view has the fragment as its click listener, so onClick never needs to check
        // which view was clicked.
        v.findViewById(R.id.tv_write_answer).setOnClickListener(this);
        tvQuestionTitle.setText(this.title);
        this.actionBar = new ActionBarHelper(getContext(), v.findViewById(R.id.base_action_bar));
        // The action bar stays untitled because the question title is shown in the body text view.
        this.actionBar.setTitle((CharSequence) "");
        this.actionBar.setListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1692, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 1692, new Class[]{View.class}, Void.TYPE);
        } else {
            // Every click starts the guarded write flow; whether goWriteAnswerBody runs is up to
            // the check-point aspect.
            goWriteAnswer();
        }
    }

    // The actual work runs in goWriteAnswerBody, reached through the check-point aspect.
    @Checkpoint(action = "publish", force = true, value = "login")
    private void goWriteAnswer() {
        try {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1693, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1693, new Class[0], Void.TYPE);
                return;
            }
            // The fragment is both the this and the target of the join point, and the method takes
            // no arguments.
            JoinPoint joinPoint = Factory.makeJP(goWriteAnswerStaticPart, this, this);
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            // The closure holds the fragment and the join point so the aspect can go on into
            // goWriteAnswerBody with them.
            ProceedingJoinPoint proceedingJoinPoint = new GoWriteAnswerClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = goWriteAnswerAnnotation;
            // The annotation is looked up by reflection only while the cache is null and is then
            // reused on later clicks.
            if (annotation == null) {
                annotation = PromoNewAnswerFragment.class.getDeclaredMethod("goWriteAnswer").getAnnotation(Checkpoint.class);
                goWriteAnswerAnnotation = annotation;
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            // Any throwable from the aspect, the body or the reflection lookup leaves unchanged,
            // without being wrapped.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onBackClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1694, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1694, new Class[0], Void.TYPE);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(int id) {
        if (PatchProxy.isSupport(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 1695, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 1695, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (id == R.id.base_action_bar_right_icon) {
            showShareMenu();
        }
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1696, new Class[]{Event.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 1696, new Class[]{Event.class}, Void.TYPE);
            return;
        }
        super.handleTrackEvent(event);
        // The group id and author id go into events only after the question and its group are
        // loaded; earlier events carry only the base parameters.
        if (this.questionInfo != null && this.questionInfo.getGroup() != null) {
            event.addParams("group_ask_id", this.questionInfo.getGroup().getGid());
            event.addParams("gask_author_id", this.questionInfo.getGroup().getUid());
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1697, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1697, new Class[0], PageInfo.class);
        }
        return PageInfo.create("next_ganswer");
    }

    private void loadQuestion(String questionId) {
        if (PatchProxy.isSupport(new Object[]{questionId}, this, changeQuickRedirect, false, 1698, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{questionId}, this, changeQuickRedirect, false, 1698, new Class[]{String.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(questionId)) {
            GroupRequestUtils.getGroupQuestionDetail(questionId, new BCYDataCallback<QuestionInfo>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDataResult(QuestionInfo questionInfo) {
                    if (PatchProxy.isSupport(new Object[]{questionInfo}, this, changeQuickRedirect, false, 1702, new Class[]{QuestionInfo.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{questionInfo}, this, changeQuickRedirect, false, 1702, new Class[]{QuestionInfo.class}, Void.TYPE);
                        return;
                    }
                    // Storing the result before showing the icon means any tap on the icon finds
                    // questionInfo set.
                    PromoNewAnswerFragment.this.questionInfo = questionInfo;
                    PromoNewAnswerFragment.this.updateMenuIcon();
                }

                @Override
                public void onDataError(BCYNetError bcyNetError) {
                    if (PatchProxy.isSupport(new Object[]{bcyNetError}, this, changeQuickRedirect, false, 1703, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{bcyNetError}, this, changeQuickRedirect, false, 1703, new Class[]{BCYNetError.class}, Void.TYPE);
                        return;
                    }
                    super.onDataError(bcyNetError);
                    // On failure the server's message is shown as a toast and questionInfo stays
                    // null, so sharing stays unavailable.
                    MyToast.show(bcyNetError.message);
                }
            });
        }
    }

    private void updateMenuIcon() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1699, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1699, new Class[0], Void.TYPE);
        } else if (this.actionBar != null) {
            this.actionBar.setRightIcon(R.drawable.d_ic_nav_more);
        }
    }

    private void showShareMenu() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1700, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1700, new Class[0], Void.TYPE);
        } else if (this.questionInfo != null && getActivity() != null) {
            // The menu lists this question-sharing handler first, then the standard share items,
            // then the post menu items, and is shown over this fragment.
            ShareMenuBuilder.create(getActivity()).addItem(new SharePlatformClickHandler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onPlatformClick(@NonNull SharePlatforms.Plat channel) {
                    if (PatchProxy.isSupport(new Object[]{channel}, this, changeQuickRedirect, false, 1704, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{channel}, this, changeQuickRedirect, false, 1704, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)).booleanValue();
                    }
                    // Builds the share content for the platform the user picked.
                    IShareParam shareContent = ShareParamFactory.QuestionShareFactory.createQuestionShareParam(PromoNewAnswerFragment.this.questionInfo, channel);
                    // The share content is built for the chosen channel. The result callback
                    // instead receives content built for SharePlatforms.WEIBO, the tree's default.
                    ShareAssist.with(PromoNewAnswerFragment.this.getActivity()).platform(channel).fallback(ShareFallbackBuilder.build(PromoNewAnswerFragment.this.getActivity(), channel, ShareParamFactory.QuestionShareFactory.createQuestionShareParam(PromoNewAnswerFragment.this.questionInfo, SharePlatforms.WEIBO))).with(shareContent).share();
                    return true;
                }
            }).addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(getActivity()).build()).addItems(PostMenuBuilder.create(getActivity()).build()).show(this);
        }
    }

    private static void initJoinPoints() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 1701, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 1701, new Class[0], Void.TYPE);
            return;
        }
        Factory factory = new Factory("PromoNewAnswerFragment.java", PromoNewAnswerFragment.class);
        // Static part describing goWriteAnswer, which takes no parameters; the static block builds
        // it once, before any click can use it.
        goWriteAnswerStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "goWriteAnswer", "com.calvito.bcywebview.biz.detail.post.PromoNewAnswerFragment", "", "", "", "void"), 98);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets the original throwable propagate as it is, and the RuntimeException
        // return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}

/*
 * Shows a prompt to answer one group question and routes the write-answer tap through a login
 * checkpoint. onCreate reads the question id and title from the arguments and requests
 * QuestionInfo. Once that arrives, the action bar gains a more icon that opens a share menu, and
 * track events gain group ids. A click calls goWriteAnswer, which builds an AspectJ join point and
 * closure and hands them to CheckpointAspect. Proceeding runs doPublishAnswer through
 * PromoNewAnswerFragmentInvoker, which opens the publish plugin and closes the host activity.
 */
package com.garnomex.biz.item.detail.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.menu.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.calvito.bcywebview.biz.menu.PostMenuBuilder;
import com.calvito.bcywebview.biz.share.content.ShareParamFactory;
import com.calvito.bcywebview.utils.http.GroupRequestUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PromoNewAnswerFragment extends BaseFragment implements View.OnClickListener, ActionBar.ActionBarListener {
    public static ChangeQuickRedirect quickRedirect;
    public static final String TITLE_KEY = "title";
    public static final String ID_KEY = "";
    /**
     * Set by initJoinPoints in the static initializer and reused by every goWriteAnswer call.
     */
    private static JoinPoint.StaticPart goWriteAnswerStaticPart = null;
    /**
     * Filled by reflection on the first goWriteAnswer call and reused afterwards.
     */
    private static Annotation goWriteAnswerAnnotation;
    private String questionId;
    private String questionTitle;
    private ActionBar actionBar;
    /**
     * Null until loadQuestionInfo succeeds; the share menu and the group tracking params both wait
     * for it.
     */
    private QuestionInfo questionInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 7779).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        initArgs();
        // Runs before onCreateView, so the result can arrive before actionBar exists.
        loadQuestionInfo(this.questionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect, false, 7784);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        View root = inflater.inflate(R.layout.activity_promo_new_answer, container, false);
        initUi(root);
        return root;
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7790).isSupported) {
            return;
        }
        super.initArgs();
        Bundle args = getArguments();
        // Without arguments the host activity is finished and questionId stays null, so
        // loadQuestionInfo returns at once on its empty check.
        if (args == null) {
            onBackClick();
            return;
        }
        // Either value is null if the bundle lacks it; a null title shows as empty text, and a
        // null id skips loading.
        this.questionId = args.getString("gid");
        this.questionTitle = args.getString(TITLE_KEY);
    }

    @Override
    public void initUi(View root) {
        if (PatchProxy.proxy(new Object[]{root}, this, quickRedirect, false, 7788).isSupported) {
            return;
        }
        super.initUi(root);
        TextView tvPromoContent = (TextView) root.findViewById(R.id.tv_question_title);
        // This is the only view registered, so onClick has a single source and does not look at
        // which view it got.
        root.findViewById(R.id.tv_write_answer).setOnClickListener(this);
        tvPromoContent.setText(this.questionTitle);
        this.actionBar = new ActionBar(getContext(), root.findViewById(R.id.base_action_bar));
        this.actionBar.setTitle((CharSequence) "");
        // Back and right-icon taps come back through onBackClick and onItemClick.
        this.actionBar.setListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 7781).isSupported) {
            return;
        }
        // Every click goes through goWriteAnswer so that the checkpoint applies.
        goWriteAnswer();
    }

    static final void doPublishAnswer(PromoNewAnswerFragment fragment, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{fragment, joinPoint}, null, quickRedirect, true, 7785).isSupported) {
            return;
        }
        // Publishing needs a live activity; without one it is skipped, but the event is still
        // logged and onBackClick then does nothing.
        if (fragment.getActivity() != null) {
            CMC.getPluginService(PublishServiceApi.class).publishAnswer(fragment.getActivity(), fragment.questionTitle, fragment.questionId);
        }
        EventLogger.log(fragment, Event.create("go_publish_ganswer"));
        // Closes the host activity after handing off to the publish plugin.
        fragment.onBackClick();
    }

    // The body runs in doPublishAnswer once the login checkpoint has passed
    @Checkpoint(action = "publish", force = true, value = "login")
    private void goWriteAnswer() {
        try {
            if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7780).isSupported) {
                return;
            }
            // The join point pairs the static part with this as both the executing and the target
            // object.
            JoinPoint joinPoint = Factory.makeJP(goWriteAnswerStaticPart, this, this);
            CheckpointAspect aspectOf = CheckpointAspect.getInstance();
            // The closure stores this and the join point so that the invoker's run can call
            // doPublishAnswer later.
            ProceedingJoinPoint proceedingJoinPoint = new PromoNewAnswerFragmentInvoker(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = goWriteAnswerAnnotation;
            if (annotation == null) {
                // getDeclaredMethod finds the private method and can throw a checked exception,
                // which the catch rethrows unchanged through sneakyThrow.
                annotation = PromoNewAnswerFragment.class.getDeclaredMethod("goWriteAnswer").getAnnotation(Checkpoint.class);
                goWriteAnswerAnnotation = annotation;
            }
            // The aspect receives the login and publish checkpoint settings; whether and when
            // publishing happens is decided there through the proceeding join point.
            aspectOf.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public void onBackClick() {
        // Does nothing once the fragment has no activity.
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7791).isSupported || getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onItemClick(int id) {
        if (PatchProxy.proxy(new Object[]{new Integer(id)}, this, quickRedirect, false, 7777).isSupported) {
            return;
        }
        // Only the right icon is handled, and it is turned on only in updateActionBarIcon after
        // the question loads.
        if (id == R.id.base_action_bar_right_icon) {
            showShareMenu();
        }
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 7789).isSupported) {
            return;
        }
        super.handleTrackEvent(event);
        QuestionInfo info = this.questionInfo;
        // Group ids are attached only after QuestionInfo has loaded with a group; earlier events
        // get only what the superclass adds.
        if (info != null && info.getGroup() != null) {
            event.addParams("group_ask_id", this.questionInfo.getGroup().getGid());
            event.addParams("gask_author_id", this.questionInfo.getGroup().getUid());
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7783);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        // Builds a new PageInfo on every call rather than caching it.
        return PageInfo.create("next_ganswer");
    }

    private void loadQuestionInfo(String id) {
        // Null or empty ids are never requested.
        if (PatchProxy.proxy(new Object[]{id}, this, quickRedirect, false, 7792).isSupported || TextUtils.isEmpty(id)) {
            return;
        }
        GroupRequestUtils.getGroupQuestionDetail(id, new BCYDataCallback() {
            public static ChangeQuickRedirect quickRedirect;

            public void onQuestionLoaded(QuestionInfo result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 7773).isSupported) {
                    return;
                }
                // Stores the result before showing the icon, so a tap on the icon finds
                // questionInfo set.
                PromoNewAnswerFragment.this.questionInfo = result;
                PromoNewAnswerFragment.this.updateActionBarIcon();
            }

            @Override
            public void onDataResult(Object result) {
                // Casts the untyped result; a different type would throw ClassCastException.
                onQuestionLoaded((QuestionInfo) result);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 7774).isSupported) {
                    return;
                }
                super.onDataError(error);
                // After the superclass handling, the error message is shown as a toast;
                // questionInfo stays null, so no share icon or group params appear.
                MyToast.show(error.message);
            }
        });
    }

    private void updateActionBarIcon() {
        // Skipped when the result arrives before onCreateView has created actionBar.
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7782).isSupported || this.actionBar == null) {
            return;
        }
        this.actionBar.showRightIcon(R.drawable.d_ic_nav_more);
    }

    private void showShareMenu() {
        // Needs the loaded question for the share params and an activity to host the menu.
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7787).isSupported || this.questionInfo == null || getActivity() == null) {
            return;
        }
        // The menu holds the platform handler followed by items from the share-menu and post-menu
        // builders, and is shown against this fragment.
        ShareMenuBuilder.create(getActivity()).addItem(new SharePlatformClickHandler() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public boolean onPlatformClick(SharePlatforms.Plat platform) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{platform}, this, quickRedirect, false, 7775);
                if (proxy.isSupported) {
                    return (Boolean) proxy.result;
                }
                // param targets the chosen platform, while the fallback is built from a second
                // param made for Weibo.
                IShareParam param = ShareParamFactory.QuestionShareFactory.createQuestionShareParam(PromoNewAnswerFragment.this.questionInfo, platform);
                ShareAssist.with(PromoNewAnswerFragment.this.getActivity()).platform(platform).fallback(ShareFallbackBuilder.build(PromoNewAnswerFragment.this.getActivity(), platform, ShareParamFactory.QuestionShareFactory.createQuestionShareParam(PromoNewAnswerFragment.this.questionInfo, SharePlatforms.WEIBO))).with(param).share();
                return true;
            }
        }).addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(getActivity()).build()).addItems(PostMenuBuilder.create(getActivity()).build()).show(this);
    }

    static {
        // Class initialization fills goWriteAnswerStaticPart before any instance can call
        // goWriteAnswer.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 7778).isSupported) {
            return;
        }
        Factory factory = new Factory("PromoNewAnswerFragment.java", PromoNewAnswerFragment.class);
        // Describes goWriteAnswer as a method-execution join point on this class with no
        // parameters and a void return.
        goWriteAnswerStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "goWriteAnswer", "com.garnomex.biz.item.detail.view.PromoNewAnswerFragment", "", "", "", "void"), 96);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is and
        // the declared RuntimeException return is never reached.
        throw (T) thrown;
    }
}

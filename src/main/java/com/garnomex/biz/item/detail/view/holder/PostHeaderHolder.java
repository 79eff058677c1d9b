/*
 * Binds the header of an item detail page: author block, topic name, answer count, a lock notice
 * and a write-answer entry. bindData stores the context and item that the click handlers read
 * later. It also registers the holder once as a lifecycle observer, so onDestroy can unregister
 * it. Tapping write answer calls goWriteAnswer, which hands a GoWriteAnswerInvoker to the
 * checkpoint aspect. When the aspect proceeds, publishAnswer3 opens the publish flow and logs the
 * event.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.garnomex.biz.item.R;
import com.garnomex.biz.item.groupask.view.GroupAskDetailActivity;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.commonbiz.widget.recyclerview.track.LegacyTrackViewHolder;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.Objects;

public class PostHeaderHolder extends LegacyTrackViewHolder implements LifecycleObserver {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Built once in the static initializer and reused for every join point created in
     * goWriteAnswer.
     */
    private static JoinPoint.StaticPart goWriteAnswerStaticPart = null;
    /**
     * Caches the Checkpoint annotation of goWriteAnswer. It is filled on the first click, so later
     * clicks skip the reflective lookup.
     */
    private static Annotation goWriteAnswerAnnotation;

    static {
        initJoinPoints();
    }

    private AuthorViewHolder authorInfoHolder;
    private TextView answerCountView;
    private TextView topicNameView;
    private LinearLayout lockContainer;
    private TextView lockLinkView;
    private View writeAnswerView;

    private Context context;
    private Complex complex;

    /**
     * Describes goWriteAnswer to AspectJ as a method-execution join point with no parameters and a
     * void return. The values given to makeMethodSig have to keep matching that method.
     */
    private static void initJoinPoints() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 8023).isSupported) {
            return;
        }
        Factory factory = new Factory("PostHeaderHolder.java", PostHeaderHolder.class);
        goWriteAnswerStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "goWriteAnswer", "com.garnomex.biz.item.detail.view.holder.PostHeaderHolder", "", "", "", "void"), 74);
    }

    /**
     * All views are looked up and click listeners attached here, before any data is bound. A click
     * can therefore arrive before bindData has set context and complex.
     */
    public PostHeaderHolder(View convertView, ITrackHandler trackHandler) {
        super(convertView, trackHandler);
        answerCountView = convertView.findViewById(R.id.answer_count);
        topicNameView = convertView.findViewById(R.id.topic_name);
        lockContainer = convertView.findViewById(R.id.lock_container);
        lockLinkView = convertView.findViewById(R.id.tv_post_lock_link);
        writeAnswerView = convertView.findViewById(R.id.write_answer);
        authorInfoHolder = new AuthorViewHolder(convertView.findViewById(R.id.answer_detail_author_info), this);
        bindClickListeners();
    }

    private void bindClickListeners() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 8026).isSupported) {
            return;
        }
        // Each lambda forwards to a private handler, so each handler has its own patch-proxy
        // entry.
        writeAnswerView.setOnClickListener(v -> onWriteAnswerClick(v));
        lockLinkView.setOnClickListener(v -> onLockLinkClick(v));
        ((View) topicNameView.getParent()).setOnClickListener(v -> onGroupClick(v));
    }

    private void onWriteAnswerClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 8032).isSupported) {
            return;
        }
        goWriteAnswer();
    }

    private void onLockLinkClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 8028).isSupported) {
            return;
        }
        // The link string is read through the bound context, while the web view is started with
        // the clicked view's own context.
        CMC.getService(IWebService.class).startWebView(v.getContext(), context.getString(R.string.lock_link));
    }

    private void onGroupClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 8025).isSupported) {
            return;
        }
        // Nothing happens when the item has no group. Otherwise the entrance is set to null before
        // the group detail for this item is launched.
        if (complex.getGroup() != null) {
            EntranceManager.getInstance().setEntrance(null, this);
            GroupAskDetailActivity.launch(context, complex.getGroup().getGid(), "1", complex.getItem_id(), null);
        }
    }

    /**
     * Does the actual write-answer work once the checkpoint aspect lets goWriteAnswer proceed. The
     * join point argument is not read here.
     */
    static final void publishAnswer3(PostHeaderHolder holder, JoinPoint pjp) {
        if (PatchProxy.proxy(new Object[]{holder, pjp}, null, quickRedirect, true, 8022).isSupported) {
            return;
        }

        // With no bound item, the call does nothing: no publish screen opens and nothing is
        // logged.
        if (holder.complex != null) {
            EntranceManager.getInstance().setEntrance("detail_top_publish", holder);

            // A missing group gives an empty topic name instead of null.
            String topicName = holder.complex.getGroup() == null ? "" : holder.complex.getGroup().getName();
            CMC.getPluginService(PublishServiceApi.class).publishAnswer(holder.context, topicName,
                    holder.complex.getGid());

            // The same position string is used for both the entrance and the log event.
            EventLogger.log(holder, Event.create("go_publish_ganswer")
                    .addParams("position", "detail_top_publish"));
        }

    }

    // The body runs through the checkpoint aspect, which requires login first
    @Checkpoint(action = "publish", force = true, position = "detail_top_publish", value = "login")
    private void goWriteAnswer() {
        try {
            if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 8027).isSupported) {
                return;
            }
            // The closure carries this holder and the join point. The aspect receives it together
            // with the Checkpoint annotation and proceeds into publishAnswer3 only when its check
            // allows.
            JoinPoint pjp = Factory.makeJP(goWriteAnswerStaticPart, this, this);
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            Object[] args = {this, pjp};
            ProceedingJoinPoint joinPoint = new GoWriteAnswerInvoker(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = PostHeaderHolder.goWriteAnswerAnnotation;
            if (annotation == null) {
                // The lookup relies on goWriteAnswer taking no parameters. Renaming the method or
                // adding parameters makes getDeclaredMethod throw, and that exception is then
                // rethrown below.
                annotation = PostHeaderHolder.class.getDeclaredMethod("goWriteAnswer").getAnnotation(Checkpoint.class);
                PostHeaderHolder.goWriteAnswerAnnotation = annotation;
            }
            aspect.onCheckpointMethod(joinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves the method unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Paired with the addObserver in bindData, so the holder stops receiving lifecycle events once
     * the host is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, PostHeaderHolder.quickRedirect, false, 8030).isSupported)
            return;
        Context context = this.context;
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().removeObserver(this);
        }
    }

    public void bindData(Complex c, Context context) {
        if (PatchProxy.proxy(new Object[]{c, context}, this, PostHeaderHolder.quickRedirect, false, 8024).isSupported)
            return;
        // Registration happens only while no context is stored yet, so repeated binds do not add
        // the observer twice. A later bind with a different owner is not registered.
        if (this.context == null && context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }

        this.context = context;
        complex = c;

        // Views are only set here, never reset. A status other than 1 leaves earlier topic and
        // count text in place. Once the lock container is shown for status 4050, later binds do
        // not hide it.
        if (c != null) {
            // Normal
            if (c.getStatus() == 1) {

                authorInfoHolder.bindComplex(c);

                if (c.getGroup() != null && !TextUtils.isEmpty(c.getGroup().getName())) {
                    topicNameView.setText(Html.fromHtml(c.getGroup().getName()));
                }

                if (c.getGroup() != null && !TextUtils.isEmpty(c.getGroup().getPost_num())) {
                    // For example, a post_num of "12" is inserted as the single argument of the
                    // answer_unit_without_n format string.
                    answerCountView.setText(String.format(context.getString(R.string.answer_unit_without_n), c.getGroup().getPost_num()));
                }
            } else if (c.getStatus() == 4050) { // Lock
                lockContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Recomputes the author's follow button from the bound profile. Only items with status 1 and a
     * profile get updated. Any follow state other than "havefollow" or "followed" shows as not
     * followed.
     */
    public void refreshFollowState() {
        if (PatchProxy.proxy(new Object[0], this, PostHeaderHolder.quickRedirect, false, 8029).isSupported)
            return;
        if (complex != null && complex.getStatus() == 1) {
            boolean followed = false;
            if (complex != null && complex.getProfile() != null) {
                if (Objects.equals(complex.getProfile().getFollowstate(), "havefollow")
                        || Objects.equals(complex.getProfile().getFollowstate(), "followed")) {
                    followed = true;
                }
                authorInfoHolder.updateFollowState(followed);
            }
        }
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, PostHeaderHolder.quickRedirect, false, 8031).isSupported)
            return;
        // Tags every event from this header with card_type "gask".
        event.addParams("card_type", "gask");
    }

    // Rethrows any throwable from the aspect without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original throwable is thrown as is
        // and the declared RuntimeException is never returned.
        throw (T) thrown;
    }
}

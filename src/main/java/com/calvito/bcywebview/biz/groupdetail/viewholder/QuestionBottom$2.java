/*
 * Handles the result of a follow or unfollow request for a question's group. On success it flips
 * the cached membership flag, shows a toast and tells the owning bottom bar's FocusCallback. It
 * then repaints the bar's follow button.
 */
package com.calvito.bcywebview.biz.groupdetail.viewholder;

import android.content.Context;

import com.garnomex.biz.base.R;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.net.BCYDataCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class QuestionBottom$2 extends BCYDataCallback<Void> {
    public static ChangeQuickRedirect patchRedirect;
    final QuestionBottom bottom;

    final QuestionInfo info;

    final Context context;

    QuestionBottom$2(QuestionBottom questionBottom, QuestionInfo questionInfo, Context context) {
        this.bottom = questionBottom;
        this.info = questionInfo;
        this.context = context;
    }

    @Override
    public void onDataResult(Void data) {
        toggleMember(data);
    }

    public void toggleMember(Void data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 1844, new Class[]{Void.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 1844, new Class[]{Void.class}, Void.TYPE);
            return;
        }
        // The request returns no data, so success is taken to mean the flag should invert: a
        // follow sent while not a member becomes true, and an unfollow sent while a member becomes
        // false.
        info.setIs_member(!info.isIs_member());
        if (info.isIs_member()) {
            MyToast.show(context, context.getString(R.string.focus_succ));
            EventLogger.log(bottom, Event.create("follow_gask"));
            bottom.callback.onFocusSuccess();
        } else {
            bottom.callback.onFocusCancel();
            MyToast.show(context, context.getString(R.string.cancle_focus_succ));
        }
        // Runs after both branches so the button's text and selected state match the new flag, and
        // so the bar keeps this same info object.
        bottom.updateFollowState(info);

    }
}

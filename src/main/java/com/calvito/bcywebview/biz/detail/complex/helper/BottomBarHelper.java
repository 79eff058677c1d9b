package com.calvito.bcywebview.biz.detail.complex.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.observer.BaseObserver;

import de.greenrobot.daoexample.model.Complex;

/**
 * The older detail screen's bottom bar: the comment line opens the editor, the comment count goes to the
 * comments (the page's comment event, 100, with 0 or 1), the like button likes (101) unless a like is on its way.
 */
public class BottomBarHelper {
    private final TextView likeView;
    private final TextView replyView;
    private boolean liking;

    public BottomBarHelper(View bottomView, Context context) {
        likeView = bottomView.findViewById(R.id.iv_like);
        replyView = bottomView.findViewById(R.id.tv_comment_num);
        bottomView.findViewById(R.id.comment_guide).setOnClickListener(
                v -> BaseObserver.getInstance().notifyWatchers(BaseObserver.COMMENT_EVENT, (Object) 0));
        replyView.setOnClickListener(v -> BaseObserver.getInstance().notifyWatchers(BaseObserver.COMMENT_EVENT, (Object) 1));
        likeView.setOnClickListener(v -> {
            if (!liking) {
                // The page asks the like while none is on its way; until its answer, further taps wait.
                BaseObserver.getInstance().notifyWatchers(BaseObserver.LIKE_EVENT);
                liking = true;
            }
        });
    }

    public void bind(Complex complex) {
        refresh(complex);
    }

    public void refresh(Complex complex) {
        updateLike(complex);
        updateReplyCount(complex);
    }

    public void updateLike(Complex complex) {
        liking = false;
        likeView.setSelected(complex.isUser_liked());
        likeView.setText(String.valueOf(complex.getLike_count()));
    }

    public void updateReplyCount(Complex complex) {
        replyView.setText(String.valueOf(complex.getReply_count()));
    }

    public boolean isLiking() {
        return liking;
    }

    public void setLiking(boolean liking) {
        this.liking = liking;
    }
}

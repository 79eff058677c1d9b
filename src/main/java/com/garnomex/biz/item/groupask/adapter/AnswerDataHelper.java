package com.garnomex.biz.item.groupask.adapter;

import android.content.Context;

import com.garnomex.commonbiz.model.FeedGAnswerDetail;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.lib.base.track.ITrackHandler;

import java.util.List;

/**
 * The answers of a group question page's older list, with the question they answer, their order ("hot" or
 * "time") and whether a page of them has arrived.
 */
public class AnswerDataHelper {
    private final List<FeedGAnswerDetail> answers;
    private QuestionInfo questionInfo;
    private String orderType;
    private boolean loaded;

    public AnswerDataHelper(List<FeedGAnswerDetail> answers, QuestionInfo questionInfo, Context context,
            String sourcePage, ITrackHandler trackHandler) {
        this.answers = answers;
        this.questionInfo = questionInfo;
    }

    public List<FeedGAnswerDetail> getAnswers() {
        return answers;
    }

    public void setQuestionInfo(QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}

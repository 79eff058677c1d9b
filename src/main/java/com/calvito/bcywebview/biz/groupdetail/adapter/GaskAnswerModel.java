/*
 * Holds the answers that the adapter reads through getAnswers, by reference and without copying,
 * together with the question they answer. setQuestionInfo swaps the question in place.
 */
package com.calvito.bcywebview.biz.groupdetail.adapter;

import android.content.Context;

import com.garnomex.commonbiz.model.FeedGAnswerDetail;

import java.util.List;

import de.greenrobot.daoexample.model.QuestionInfo;

/**
 * What the question page's list shows: its answers (the page's own list) and the question they answer.
 */
public class GaskAnswerModel {
    /**
     * The reference is fixed, so changes to the answers must be made on this list itself rather
     * than by replacing it.
     */
    private final List<FeedGAnswerDetail> answers;
    private QuestionInfo questionInfo;
    private final Context context;
    private final String sourcePage;

    public GaskAnswerModel(List<FeedGAnswerDetail> answers, QuestionInfo questionInfo, Context context, String sourcePage) {
        this.answers = answers;
        this.questionInfo = questionInfo;
        this.context = context;
        this.sourcePage = sourcePage;
    }

    public List<FeedGAnswerDetail> getAnswers() {
        return answers;
    }

    public void setQuestionInfo(QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
    }
}

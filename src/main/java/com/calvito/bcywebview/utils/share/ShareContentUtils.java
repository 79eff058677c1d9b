package com.calvito.bcywebview.utils.share;

import android.content.Context;

import de.greenrobot.daoexample.model.QuestionInfo;
import de.greenrobot.daoexample.model.Team;

/**
 * The texts a group question is shared with: the group's name, its intro and its picture (as the question share of
 * the newer pages).
 */
public class ShareContentUtils {

    public static String getTitle(QuestionInfo questionInfo, Context context) {
        return text(group(questionInfo).getName());
    }

    public static String getDescription(QuestionInfo questionInfo, Context context) {
        return text(group(questionInfo).getIntro());
    }

    public static String getImageUrl(QuestionInfo questionInfo, Context context) {
        return text(group(questionInfo).getImg_src());
    }

    private static Team group(QuestionInfo questionInfo) {
        return questionInfo.getGroup() != null ? questionInfo.getGroup() : new Team();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}

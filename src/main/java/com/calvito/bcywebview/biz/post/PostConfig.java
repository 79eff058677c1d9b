package com.calvito.bcywebview.biz.post;

import android.content.Context;

import com.garnomex.lib.base.App;

/**
 * The older tag screen's publish switches, kept in the "post_config" preferences. At 1 (the default: the newer tag
 * screen always takes these paths) a note, article or gask asks the tag-recommendation request for its tags and a
 * gask is published through the publish module; otherwise the per-type tag request and the raw group request are used.
 */
public class PostConfig {
    public static int getNoteSwitch() {
        return getSwitch("note_switch");
    }

    public static int getArticleSwitch() {
        return getSwitch("article_switch");
    }

    public static int getGaskSwitch() {
        return getSwitch("gask_switch");
    }

    public static int getNoteUploadSwitch() {
        return getSwitch("note_upload_switch");
    }

    public static int getAskUploadSwitch() {
        return getSwitch("ask_upload_switch");
    }

    public static int getAnswerUploadSwitch() {
        return getSwitch("answer_upload_switch");
    }

    /** Which answer editor a question's write button opens: 1 the publish module's, else the older note editor. */
    public static int getEditorVersion() {
        return getSwitch("editor_version");
    }

    /** 1: the article editor takes its token and uploads its pictures through the publish module's paths. */
    public static int getPublishMode() {
        return getSwitch("publish_mode");
    }

    public static int getEditInfoMode() {
        return getSwitch("edit_info_mode");
    }

    public static int getArticleEditMode() {
        return getSwitch("article_edit_mode");
    }

    public static int getNoteEditMode() {
        return getSwitch("note_edit_mode");
    }

    private static int getSwitch(String key) {
        return App.context().getSharedPreferences("post_config", Context.MODE_PRIVATE).getInt(key, 1);
    }
}

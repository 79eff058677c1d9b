package com.calvito.bcywebview.biz.post.write;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.DraftsPostItem;

import java.util.List;

/**
 * The type of the saved article drafts' JSON list.
 */
public class DraftListTypeToken extends TypeToken<List<DraftsPostItem>> {
    public DraftListTypeToken(WriteArticleActivity activity) {
    }
}

package com.calvito.bcywebview.biz.detail.tags;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * The type of the remembered tags as Gson reads them back: a list of names, newest first.
 */
class MemoryTagTypeToken extends TypeToken<LinkedList<String>> {
    MemoryTagTypeToken(EditDetailTagsActivity activity) {
    }
}

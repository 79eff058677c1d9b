package com.calvito.bcywebview.biz.post.cos;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/** The cos post's remembered tags, stored as a JSON list. */
class MemoryTagTypeToken extends TypeToken<LinkedList<String>> {
    MemoryTagTypeToken(CosPostActivity activity) {
    }
}

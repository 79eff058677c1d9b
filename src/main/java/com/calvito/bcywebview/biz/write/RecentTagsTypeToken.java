package com.calvito.bcywebview.biz.write;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/** The tag step's recently used tags, stored as a JSON list. */
class RecentTagsTypeToken extends TypeToken<LinkedList<String>> {
    RecentTagsTypeToken(WriteTagActivity activity) {
    }
}

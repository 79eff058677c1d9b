package com.calvito.bcywebview.biz.post.write;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashSet;

/**
 * The type of the remembered tags' JSON array: names in the order they were kept, each once.
 */
public class TagListType extends TypeToken<LinkedHashSet<String>> {
    public TagListType(WriteInfoActivity activity) {
    }
}

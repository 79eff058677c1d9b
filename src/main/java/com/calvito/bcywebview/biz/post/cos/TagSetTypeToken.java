package com.calvito.bcywebview.biz.post.cos;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashSet;

/**
 * The type of the remembered cos tags' JSON array: names in the order they were kept, each once.
 */
public class TagSetTypeToken extends TypeToken<LinkedHashSet<String>> {
    public TagSetTypeToken(CosInfoActivity activity) {
    }
}

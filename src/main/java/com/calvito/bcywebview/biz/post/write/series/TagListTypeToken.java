package com.calvito.bcywebview.biz.post.write.series;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * The type of the remembered tags' JSON array: for the info step, names in the order they were kept, each once; for
 * the series form, a list that new tags go in front of.
 */
public class TagListTypeToken {
    private final Type type;

    public TagListTypeToken(SeriesInfoActivity activity) {
        type = new TypeToken<LinkedHashSet<String>>() {
        }.getType();
    }

    public TagListTypeToken(CreateSeriesActivity activity) {
        type = new TypeToken<LinkedList<String>>() {
        }.getType();
    }

    public Type getType() {
        return type;
    }
}

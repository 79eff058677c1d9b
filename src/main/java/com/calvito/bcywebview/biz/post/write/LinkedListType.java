package com.calvito.bcywebview.biz.post.write;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * The type of the remembered tags' JSON array, read into a list that new tags go in front of.
 */
public class LinkedListType extends TypeToken<LinkedList<String>> {
    public LinkedListType(WritePostActivity activity) {
    }
}

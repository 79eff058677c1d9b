package com.calvito.bcywebview.utils.share;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' share map, in the keys their share helpers read (the same as ShareUtils'): the link, the
 * picture, the text and the title.
 */
public class ShareParamsBuilder {

    public static Map<String, String> build(String url, String imagePath, String content, String title) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("imagePath", imagePath);
        params.put("content", content);
        params.put("title", title);
        return params;
    }
}

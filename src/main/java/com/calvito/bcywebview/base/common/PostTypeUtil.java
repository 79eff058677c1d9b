package com.calvito.bcywebview.base.common;

/**
 * The older post kinds by their timeline type, as the older servers name them in a post_type and in a path:
 * 300 a cosplay post, 301 a drawing, 302 a daily post, 303 a group post, 306 a writing; "" for any other.
 */
public class PostTypeUtil {
    public static String getPostType(int timelineType) {
        switch (timelineType) {
            case 300:
                return "coser";
            case 301:
                return "drawer";
            case 302:
                return "daily";
            case 303:
                return "group";
            case 306:
                return "writer";
            default:
                return "";
        }
    }
}

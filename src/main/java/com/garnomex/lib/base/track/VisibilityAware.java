package com.garnomex.lib.base.track;

public interface VisibilityAware {

    /**
     * Value of {@link #getVisibility()} indicating that the object is invisible.
     */
    int INVISIBLE = 0;

    /**
     * Value of {@link #getVisibility()} indicating that the object is visible.
     */
    int VISIBLE = 1;

    /**
     * @return One of {@link #VISIBLE} or {@link #INVISIBLE}.
     */
    int getVisibility();

    /**
     * Marks ints that must be VISIBLE or INVISIBLE. The annotation performs no check itself.
     */
    @interface VisibilityInt {}
}

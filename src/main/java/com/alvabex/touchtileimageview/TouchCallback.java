package com.alvabex.touchtileimageview;

/** What the viewer tells its host: taps, the background alpha while an image is dragged away, and the dismiss. */
public interface TouchCallback {
    void onLongPress();

    void onAlphaChanged(float alpha);

    void onSingleTap();

    /** Returns true when the host closes the viewer; false puts the image back. */
    boolean onDismiss();
}

package com.alvabex.touchtileimageview;

/** How the viewer follows a downward drag of an image at fit size: not at all, moved, or moved and shrunk. */
public enum PullDownToDismissStyle {
    None,
    Transition,
    TransitionAndScale
}

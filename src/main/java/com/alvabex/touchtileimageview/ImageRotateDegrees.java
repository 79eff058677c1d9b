package com.alvabex.touchtileimageview;

/** The turn the viewer shows an image at. */
public enum ImageRotateDegrees {
    ROTATE_NORMAL(0),
    ROTATE_90(90);

    private final int degrees;

    ImageRotateDegrees(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return this.degrees;
    }
}

package com.garnomex.commonbiz.model.publish;

/** An album of the device's videos. */
public class VideoAlbum {
}

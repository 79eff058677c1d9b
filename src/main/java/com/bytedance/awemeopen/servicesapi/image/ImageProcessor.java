package com.bytedance.awemeopen.servicesapi.image;

/**
 * Post-processing the image service applies to a loaded image.
 */
public interface ImageProcessor {
}

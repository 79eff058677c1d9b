package com.bytedance.awemeopen.servicesapi.image;

/**
 * Listener a request carries for the image service's own load events.
 */
public interface ImageRequestListener {
}

/*
 * Event with no data, used to request a refresh of photos.
 */
package com.garnomex.commonbiz.photo.event

class PhotoRefreshEvent

/*
 * Event posted after a photo was moved to a new position.
 */
package com.garnomex.commonbiz.photo.event

class PhotoMoveEvent

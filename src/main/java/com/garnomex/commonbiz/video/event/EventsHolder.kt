/*
 * Declares a class whose companion object is empty, so it exposes no members.
 */
package com.garnomex.commonbiz.video.event

class EventsHolder {
    companion object {
    }
}

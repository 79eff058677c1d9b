/*
 * Abstract base type for the events that SlideElement builds in createEvent.
 */
package com.bytedance.awemeopen.apps.framework.feed.slide.framework.element

abstract class BaseElementEvent

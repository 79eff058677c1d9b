/*
 * Abstract base type for the models that SlideElement builds in createModel.
 */
package com.bytedance.awemeopen.apps.framework.feed.slide.framework.element

abstract class BaseElementModel

package com.bytedance.awemeopen.apps.framework.feed.slide.framework

/**
 * The configuration a scene hands to each of its groups and elements (see Scene.attachGroups and
 * SlideElement.setConfig); each scene's own config type implements it.
 */
interface SceneConfig

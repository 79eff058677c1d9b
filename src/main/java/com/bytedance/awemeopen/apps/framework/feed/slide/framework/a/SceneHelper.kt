/*
 * Declares an empty class with no members or behavior.
 */
package com.bytedance.awemeopen.apps.framework.feed.slide.framework.a

class SceneHelper

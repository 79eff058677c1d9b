/*
 * Declares MediaStackUtils, an empty class with no members or behavior.
 */
package com.garnomex.commonbiz.feedcore.stack.media

class MediaStackUtils

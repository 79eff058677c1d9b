/*
 * Declares an empty class with no members, state or behavior.
 */
package com.garnomex.commonbiz.feedcore.stack.media

class MediaPlaceholder

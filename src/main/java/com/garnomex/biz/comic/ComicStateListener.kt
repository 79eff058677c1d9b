/*
 * Declares an empty interface with no members, separate from ComicEventListener.
 */
package com.garnomex.biz.comic

interface ComicStateListener

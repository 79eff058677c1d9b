package com.garnomex.commonbiz.updater

/**
 * Kinds of update dialog the red dot checker can be set up with.
 */
class DialogStrategy {
    class TeamSummaryData
}

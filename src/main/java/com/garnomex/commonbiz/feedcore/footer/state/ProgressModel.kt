/*
 * Holds a progress card's loading state, mutable and starting at ING.
 */
package com.garnomex.commonbiz.feedcore.footer.state

import com.garnomex.commonbiz.widget.loading.ProgressState

class ProgressModel(var state: ProgressState = ProgressState.ING)

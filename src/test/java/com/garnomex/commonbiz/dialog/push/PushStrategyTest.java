/*
 * ShowOncePushStrategy wraps a TimedPushStrategy; one test walks it through show, a second check
 * while shown, and a negative click.
 */
package com.garnomex.commonbiz.dialog.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnomex.lib.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push-permission dialog's show rules: once at a time, then not again within the interval. */
@RunWith(RobolectricTestRunner.class)
public class PushStrategyTest {

    @Test
    public void shownDialogBlocksRepeatsAndTheIntervalBlocksAfterClose() {
        // The application is set up before any strategy is built.
        App.onCreate(RuntimeEnvironment.getApplication());
        PushStrategy strategy = new ShowOncePushStrategy(new TimedPushStrategy("push_test_shown", 24));

        assertTrue(strategy.shouldShow());
        strategy.onShown();
        // A new wrapper around a different timed strategy still refuses while the dialog is shown,
        // so the "shown" state is shared across instances.
        assertFalse(new ShowOncePushStrategy(new TimedPushStrategy(0)).shouldShow());
        strategy.onNegativeClick();
        // After the negative click, the interval stored under "push_test_shown" blocks showing
        // again.
        assertFalse(strategy.shouldShow());
        // A different key is not blocked, so the interval is tracked per key, and the shown state
        // no longer blocks either.
        assertTrue(new ShowOncePushStrategy(new TimedPushStrategy("push_test_other", 24)).shouldShow());
    }
}

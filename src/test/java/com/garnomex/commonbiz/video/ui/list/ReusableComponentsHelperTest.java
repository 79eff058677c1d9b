/*
 * Checks the shared ReusableComponentsHelper instance with two components whose onDetach only
 * counts its calls. Saving with a 1000 ms timeout and restoring after 500 ms must hand both back
 * and detach neither, even once the clock passes the timeout. Saving again and letting the full
 * 1000 ms pass must detach the saved one and leave nothing to restore. Robolectric's idleFor moves
 * the main looper's clock, so the timeout runs without real waiting.
 */
package com.garnomex.commonbiz.video.ui.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnomex.lib.videocore.component.Component;
import com.garnomex.lib.videocore.component.IComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

/**
 * Player components kept for reuse between list items: handed back if restored in time, detached
 * once their timeout passes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReusableComponentsHelperTest {

    @Test
    public void restoredInTimeStayAttachedElseDetached() {
        // A shared instance, so the second half relies on the first restore having emptied it.
        ReusableComponentsHelper helper = ReusableComponentsHelper.instance;
        Tracked first = new Tracked();
        Tracked second = new Tracked();

        helper.saveComponents(Arrays.<IComponent>asList(first, second), 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Collection<IComponent> restored = helper.restoreComponents();
        // Moving past the first save's 1000 ms deadline shows whether the restore stopped the
        // pending detach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, restored.size());
        assertEquals(0, first.detached + second.detached);

        helper.saveComponents(Arrays.<IComponent>asList(first), 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Once the whole timeout has passed, the component is detached exactly once and is no
        // longer held for restoring.
        assertEquals(1, first.detached);
        assertEquals(0, helper.restoreComponents().size());
    }

    static class Tracked extends Component {
        /**
         * Number of onDetach calls, the only effect the test reads.
         */
        int detached;

        @Override
        public void onDetach() {
            detached++;
        }
    }
}

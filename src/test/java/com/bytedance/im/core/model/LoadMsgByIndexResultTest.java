/*
 * Checks how LoadMsgByIndexResult narrows its checked and still-to-check index ranges after one
 * applyLoadResult call. Each case starts from the range 10 to 50 and feeds back a next index: 30
 * while loading newer, 30 while loading older, or -1.
 */
package com.bytedance.im.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A gap check's result narrows the range still to check from the side it loaded. */
@RunWith(RobolectricTestRunner.class)
public class LoadMsgByIndexResultTest {

    @Test
    public void loadingNewerMessagesMovesTheCheckedStartPastTheNextIndex() {
        LoadMsgByIndexResult result = new LoadMsgByIndexResult(10, 50, 1);
        // A next index of 30 from a newer-side load splits 10–50 so that 31–50 counts as checked
        // and 10–30 is still to check.
        result.applyLoadResult(null, 30L, false);

        assertTrue(result.success);
        assertEquals(31, result.checked.start);
        assertEquals(50, result.checked.end);
        assertEquals(30, result.toCheck.end);
        assertEquals(10, result.toCheck.start);
    }

    @Test
    public void loadingOlderMessagesEndsTheCheckedRangeBeforeTheNextIndex() {
        LoadMsgByIndexResult result = new LoadMsgByIndexResult(10, 50, 0);
        // An older-side load with the same next index of 30 closes the checked range at 29, one
        // below it, and to-check starts at 30.
        result.applyLoadResult(null, 30L, true);

        assertFalse(result.success);
        assertEquals(10, result.checked.start);
        assertEquals(29, result.checked.end);
        assertEquals(30, result.toCheck.start);
    }

    @Test
    public void anInvalidNextIndexLeavesTheRangesAsTheyWere() {
        LoadMsgByIndexResult result = new LoadMsgByIndexResult(10, 50, 1);
        // With a negative next index, checked keeps its start of 0 and to-check keeps its end of
        // 50.
        result.applyLoadResult(null, -1L, false);

        assertEquals(0, result.checked.start);
        assertEquals(50, result.toCheck.end);
    }
}

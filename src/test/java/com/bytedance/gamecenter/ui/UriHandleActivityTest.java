/*
 * Builds UriHandleActivity with a link and an enter_from extra and drives only create(). It checks
 * that the activity is already finishing and that the next started intent is ACTION_VIEW with the
 * same link and extra.
 */
package com.bytedance.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** The game center's link screen, started with a link and extras: it hands both on and closes. */
@RunWith(RobolectricTestRunner.class)
public class UriHandleActivityTest {

    @Test
    public void routesTheLinkWithItsExtrasAndFinishes() {
        Uri link = Uri.parse("bcyapp://bcy.net/game/detail?id=7");
        Intent start = new Intent().setData(link).putExtra("enter_from", "game_center");
        // Only create() is run, so both the routing and the finish must happen in onCreate.
        ActivityController<UriHandleActivity> controller = Robolectric.buildActivity(UriHandleActivity.class, start).create();

        assertTrue(controller.get().isFinishing());
        Intent routed = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, routed.getAction());
        assertEquals(link, routed.getData());
        assertEquals("game_center", routed.getStringExtra("enter_from"));
    }
}

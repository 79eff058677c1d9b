/*
 * Hosts the ad-slot debug fragment in a bare FragmentActivity twice within one test, with MMKV
 * shadowed. Each time, the helper adds a fresh fragment and returns its radio group. The first
 * activity checks the default and picks another slot. The second activity, built after the first
 * is closed, must show that pick, which it can only learn from what was stored.
 */
package com.calvito.bcywebview.biz.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The debug ad-slot page: with nothing saved it checks the last slot; checking another slot saves it, and the page
 * opened again checks the saved one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AdSlotConfigFragmentTest {

    /**
     * Adds a new AdSlotConfigFragment as the activity's content and returns the fragment's radio
     * group.
     */
    private RadioGroup show(ActivityController<FragmentActivity> controller) {
        FragmentActivity host = controller.get();
        // commitNow adds the fragment synchronously, so its views exist when findViewById runs on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdSlotConfigFragment()).commitNow();
        return host.findViewById(R.id.id_group);
    }

    @Test
    public void chosenSlotIsSavedAndCheckedNextTime() {
        App.onCreate(RuntimeEnvironment.getApplication());
        // The controller is closed at the end of this block, which ends the first activity before
        // the second one is built.
        try (ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            RadioGroup group = show(controller);
            // Nothing is stored yet, so the last button, slot5, starts checked.
            assertEquals(R.id.slot5, group.getCheckedRadioButtonId());
            ((RadioButton) group.findViewById(R.id.slot2)).setChecked(true);
            // Checking slot2 stores it at once, with no confirm step; loadAdSlotId reads it back
            // as AD_SLOT_ID_2.
            assertEquals("AD_SLOT_ID_2", AdSlotConfigFragment.loadAdSlotId(controller.get()));
        }
        try (ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            // The fresh fragment must check slot2, the stored pick, and not the default slot5.
            assertTrue(((RadioButton) show(controller).findViewById(R.id.slot2)).isChecked());
        }
    }
}

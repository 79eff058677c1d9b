package com.calvito.bcywebview.biz.main.mineinfo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The collection tag editor, opened as the collection editor opens it (createIntent with the tags it has): the
 * given tags are shown in place of the empty field, and confirming hands them back under the same key.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionCreateTagActivityTest {

    @Test
    public void confirmHandsBackTheTagsItWasGiven() {
        App.onCreate(RuntimeEnvironment.getApplication());
        ArrayList<String> tags = new ArrayList<>(Arrays.asList("COS", "ART"));
        Intent intent = CollectionCreateTagActivity.createIntent(RuntimeEnvironment.getApplication(), tags);
        try (ActivityController<CollectionCreateTagActivity> controller = Robolectric.buildActivity(CollectionCreateTagActivity.class, intent).setup()) {
            CollectionCreateTagActivity activity = controller.get();
            assertEquals(View.GONE, activity.findViewById(R.id.fake_et).getVisibility());

            activity.findViewById(R.id.base_action_bar_plus).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(tags, shadowOf(activity).getResultIntent().getStringArrayListExtra("tags"));
        }
    }
}

/*
 * Both tests build the say editor with a post whose intro is "first words". The first checks that
 * the intro is filled in, that the @ button opens the person picker for a result once text has
 * been typed, and that save returns the trimmed text with RESULT_OK. The second presses @ before
 * anything is typed.
 */
package com.calvito.bcywebview.biz.post.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The article's "say something" editor opened with the post under "post_item", as the article post
 * screen opens it: the post's intro is filled in, the @ button (after typing) opens the person picker, and save
 * hands back the trimmed text as "say".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ArticleSayActivityTest {

    @Test
    public void editsTheIntroAndHandsItBack() {
        App.onCreate(RuntimeEnvironment.getApplication());
        PostItem post = new PostItem();
        // The intro is set on the post's optional part, and the editor fills its text box from it.
        post.getOptional().setIntro("first words");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleSayActivity.class)
                .putExtra("post_item", post);
        ArticleSayActivity activity = Robolectric.buildActivity(ArticleSayActivity.class, intent).setup().get();
        EditText text = activity.findViewById(R.id.et_desc);
        assertEquals("first words", text.getText().toString());

        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Text ending in ", " is typed before @, so the picker is opened after typing.
        text.setText("first words, ");
        activity.findViewById(R.id.at_add_img).performClick();
        // The picker is started for a result, so it shows up in the for-result queue, not the
        // plain start queue.
        assertEquals(AtPersonActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Leading and trailing spaces: save turns " first words, then more  " into "first words,
        // then more".
        text.setText(" first words, then more  ");
        activity.findViewById(R.id.tv_save).performClick();
        assertTrue(activity.isFinishing());
        // Save both sets RESULT_OK and finishes the activity.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("first words, then more", shadow.getResultIntent().getStringExtra("say"));
    }

    /** The @ button right after the intro is filled in, with nothing typed yet, opens the person picker. */
    @Test
    public void atButtonOnTheFilledInIntroOpensThePersonPicker() {
        App.onCreate(RuntimeEnvironment.getApplication());
        PostItem post = new PostItem();
        post.getOptional().setIntro("first words");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleSayActivity.class)
                .putExtra("post_item", post);
        ArticleSayActivity activity = Robolectric.buildActivity(ArticleSayActivity.class, intent).setup().get();

        activity.findViewById(R.id.at_add_img).performClick();
        // Null here would mean the @ press started nothing.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // Asserting non-null with a message makes a missing picker fail with that text rather than
        // a NullPointerException on the next line.
        assertTrue("no person picker opened", started != null);
        assertEquals(AtPersonActivity.class.getName(), started.intent.getComponent().getClassName());
    }
}

package com.garnomex.commonbiz.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;

import com.calvito.bcywebview.biz.emoji.DefaultEmojiImageLoader;
import com.calvito.bcywebview.biz.emoji.EmojiListLoader;
import com.garnomex.commonbiz.emoji.ui.BcyEmojiTextView;
import com.garnomex.commonbiz.emoji.widget.EmojiSpans;
import com.garnomex.lib.base.sp.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The emoji list cached by the app's loader is parsed by EmojiManager, and a text view shows a
 * known "[key]" as an emoji span while an unknown one stays plain text.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiTextTest {

    @Test
    public void knownKeyBecomesEmojiSpan() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app's start asks for the emoji list in the background: let its answer land before this test's list is put.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // the manager outlives a test (and the app's start has set it up already): start from a new one
        ReflectionHelpers.setStaticField(EmojiManager.class, "instance", null);
        SPHelper.putString(context, "bcy_emojis", "emoji_list_data",
                "{\"groups\":[{\"name\":\"a\",\"emojis\":[{\"key\":\"[smile]\",\"url\":\"http://127.0.0.1/s.png\",\"width\":60,\"height\":30}]},{\"name\":\"empty\",\"emojis\":[]}]}");
        // A fresh update time keeps the loader from asking the server.
        SPHelper.putLong(context, "bcy_emojis", "emoji_last_update_time", System.currentTimeMillis());
        EmojiManager.getInstance().init(context, new EmojiListLoader(context), new DefaultEmojiImageLoader());
        assertEquals(1, EmojiManager.getInstance().getGroups().size());

        BcyEmojiTextView view = new BcyEmojiTextView(context);
        view.setText("hi [smile] [none]");
        Spanned text = (Spanned) view.getText();
        EmojiSpans.EmojiSpan[] spans = text.getSpans(0, text.length(), EmojiSpans.EmojiSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(10, text.getSpanEnd(spans[0]));
        assertEquals("http://127.0.0.1/s.png", spans[0].getSource());
    }

    @Test
    public void expandTextWithoutALineLimitKeepsTheWholeText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BcyEmojiTextView view = new BcyEmojiTextView(activity);
        // an expand label, but no line limit set
        view.configureExpand("…more", Color.GRAY, true);
        view.setText("first line\nsecond line");
        activity.setContentView(view);
        // the view is laid out, then its posted collapse check runs
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("first line\nsecond line", view.getText().toString());
    }
}

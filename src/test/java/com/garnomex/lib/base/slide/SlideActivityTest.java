package com.garnomex.lib.base.slide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.lib.base.app.ActivityStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page opened over another can be slid away to the right: its content sits in the slide frame,
 * and a full slide finishes it. The first page has nothing to reveal and is not slideable.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideActivityTest {

    public static class Page extends SlideActivity {
        TextView content;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            content = new TextView(this);
            content.setText("page");
            setContentView(content);
        }
    }

    @Before
    public void setUp() {
        // The app's start registers the stack's callbacks; a plain Application (the app still out) has them here.
        if (RuntimeEnvironment.getApplication().getClass() == Application.class) {
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityStack.StackLifecycleCallbacks());
        }
    }

    private static View root(Page page) {
        return ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void pageOverAnotherIsSlidAwayAndFinished() {
        Page first = Robolectric.buildActivity(Page.class).setup().get();
        Page second = Robolectric.buildActivity(Page.class).setup().get();

        assertSame(first.content, root(first));
        assertFalse(first.isSlideable());
        assertTrue(root(second) instanceof SlideFrameLayout);
        assertTrue(second.isSlideable());

        second.onPanelSlide(root(second), 0.5f);
        second.finish();
        assertFalse("finish is held while the page is half slid", second.isFinishing());

        second.onPanelSlide(root(second), 1f);
        ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
    }
}

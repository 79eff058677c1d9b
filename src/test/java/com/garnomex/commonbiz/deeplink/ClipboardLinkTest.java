package com.garnomex.commonbiz.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnomex.lib.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * After the app's Zlink init, a link that the deep-link SDK finds on the clipboard is handed to
 * the app's dependency: a web_id in it is recorded for later requests; a link without one, or no
 * link at all, leaves the recorded id alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardLinkTest {

    @Test
    public void clipboardLinkWithWebIdIsRecorded() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        DeepLinkManager.registerLifecycle(app);
        DeepLinkManager.initZlink(app);
        DeepLinkDependency depend = new DeepLinkDependency();

        assertTrue(depend.dealWithClipboard(true, "bcyapp://bcy.net/item/detail/1?web_id=7001"));
        assertEquals("7001", DeepLinkManager.INSTANCE.getWebId());

        assertTrue(depend.dealWithClipboard(true, "bcyapp://bcy.net/item/detail/2"));
        assertTrue(depend.dealWithClipboard(true, null));
        assertEquals("7001", DeepLinkManager.INSTANCE.getWebId());
        assertFalse(depend.dealWithSchema(null));
    }
}

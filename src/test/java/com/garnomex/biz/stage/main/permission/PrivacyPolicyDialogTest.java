package com.garnomex.biz.stage.main.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.garnomex.biz.stage.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.utils.KUtilsKt;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The consent dialog as the start shows it (the privacy gate builds it with an agree and a deny listener
 * and shows it with safeShow): the policy text with its two links, no way out but the buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PrivacyPolicyDialogTest {

    @Test
    public void showsPolicyLinksAndOnlyTheAgreeButtonCloses() {
        App.onCreate(RuntimeEnvironment.getApplication());
        KV.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] agreed = {false};
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity)
                .setConfirmListener(v -> agreed[0] = true)
                .setDenyListener(v -> { });

        KUtilsKt.safeShow(dialog);
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        TextView policy = dialog.findViewById(R.id.tv_privacy_policy_link);
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("\"Term\"", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        // Back press does not dismiss it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.policy_btn_dismiss_btn).performClick();
        assertTrue(agreed[0]);
        assertFalse(dialog.isShowing());
    }
}

/*
 * Builds a consent sentence with two tappable links and puts it in a caller-supplied TextView: one
 * link goes to the user agreement URL from a string resource, the other to the privacy policy URL
 * from remote global settings.
 */
package com.garnomex.biz.user.register;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.calvito.bcywebview.utils.span.LinkSpan;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.remote.GlobalSettings;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class RegisterAgreementHelper {
    public static ChangeQuickRedirect quickRedirect;

    public static void setAgreementText(TextView textView) {
        // If the hotfix PatchProxy reports the call as supported, the patched code has handled it
        // and the view is left unchanged.
        if (PatchProxy.proxy(new Object[]{textView}, null, quickRedirect, true, 15811).isSupported) {
            return;
        }
        String privacyPolicyUrlFull = BcySettings.get(GlobalSettings.class).getPrivacyPolicyUrlFull();
        // A null or empty setting falls back to the built-in privacy URL, so the second link
        // always has a target.
        if (TextUtils.isEmpty(privacyPolicyUrlFull)) {
            privacyPolicyUrlFull = "https://app.example/static/privacy";
        }
        CharSequence agreementText = new LinkSpan.LinkSpanBuilder().appendText(textView.getResources().getString(R.string.has_read_and_agree)).appendLink(textView.getResources().getString(R.string.bcy_user_agreement), new LinkSpan(textView.getResources().getString(R.string.agreement_url), textView.getResources().getColor(R.color.D_P50))).appendText(textView.getResources().getString(R.string.and)).appendLink(textView.getResources().getString(R.string.bcy_user_privacy), new LinkSpan(privacyPolicyUrlFull, textView.getResources().getColor(R.color.D_P50))).build();
        // Without LinkMovementMethod the link spans are drawn but taps on them are not delivered
        // to them.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the press highlight on a tapped link.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(agreementText);
    }
}

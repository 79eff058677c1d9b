/*
 * Hosts DouYinAssociatedAuthFragment in a bare activity that implements AuthCallback and records
 * each response, then checks the page built from an Authorization.Request and an AuthInfo. The
 * first test covers the masked phone number, one row per scope in auth_scopes_ll, the agreement
 * checkbox that gates the confirm button, and a confirm with no scope selected. That confirm
 * reaches onResult as error -2 carrying the request's state. The second test shows that an
 * AuthInfo without an agreement leaves confirm enabled from the start.
 */
package com.bytedance.sdk.open.douyin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.common.AgreementInfo;
import com.bytedance.sdk.open.common.AuthCallback;
import com.bytedance.sdk.open.common.AuthInfo;
import com.bytedance.sdk.open.douyin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DouYinAssociatedAuthFragmentTest {

    /** Hosts the page as DouYinAssociatedAuthActivity does once the account service answered. */
    public static class Host extends Activity implements AuthCallback {
        /**
         * Every response the fragment passes to onResult, in call order; the first test expects
         * exactly one.
         */
        final List<Authorization.Response> results = new ArrayList<>();

        /**
         * Cancels are not recorded, so only onResult calls show up in the results list.
         */
        @Override
        public void onCancel() {
        }

        @Override
        public void onResult(Authorization.Request originRequest, Authorization.Response resp, String authInfoSelect) {
            results.add(resp);
        }
    }

    @Test
    public void showsTheMaskedPhoneAndScopesAndNeedsTheAgreementBeforeAnEmptyGrantCancels() {
        Authorization.Request request = new Authorization.Request();
        request.state = "s1";
        request.scope = "mobile";
        // Eleven digits: the page keeps the first three and the last two and puts six stars in
        // place of 123456, giving 138******78.
        request.maskPhoneNumber = "13812345678";
        AuthInfo info = new AuthInfo();
        info.clientName = "Reader";
        info.scopes = Arrays.asList("user_info");
        // user_info is a base scope and mobile an additional one. The assertions below expect the
        // base row first and the mobile row, which the request names, second.
        info.additionalScopes = Arrays.asList("mobile");
        Map<String, String> descriptions = new HashMap<>();
        descriptions.put("user_info", "Your public profile");
        descriptions.put("mobile", "Your phone number");
        info.scopeDescriptions = descriptions;
        info.agreement = new AgreementInfo();
        // Having an agreement is what makes the confirm button start disabled until the checkbox
        // is ticked.
        info.agreement.text = "I agree to the terms";

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getFragmentManager().beginTransaction()
                .add(android.R.id.content, new DouYinAssociatedAuthFragment(request, info)).commitNow();

        assertEquals("138******78", ((TextView) host.findViewById(R.id.mask_phone_num_tv)).getText().toString());
        ViewGroup scopes = host.findViewById(R.id.auth_scopes_ll);
        assertEquals(2, scopes.getChildCount());
        // The scope the caller asked for starts selected; the other does not.
        assertFalse(scopes.getChildAt(0).findViewById(R.id.scope_icon).isSelected());
        assertTrue(scopes.getChildAt(1).findViewById(R.id.scope_icon).isSelected());

        assertFalse(host.findViewById(R.id.confirm_bt).isEnabled());
        host.findViewById(R.id.privacy_checkbox).performClick();
        assertTrue(host.findViewById(R.id.confirm_bt).isEnabled());

        // Clicking the selected mobile row deselects it, so no scope is selected at confirm, and
        // the page reports a cancel (-2) rather than a grant.
        scopes.getChildAt(1).performClick();
        host.findViewById(R.id.confirm_bt).performClick();
        assertEquals(1, host.results.size());
        assertEquals(-2, host.results.get(0).errorCode);
        assertEquals("s1", host.results.get(0).state);
    }

    @Test
    public void withNoAgreementToAcceptTheConfirmButtonStartsEnabled() {
        Authorization.Request request = new Authorization.Request();
        request.state = "s1";
        request.scope = "user_info";
        request.maskPhoneNumber = "13812345678";
        // No agreement is set on this AuthInfo, unlike the first test.
        AuthInfo info = new AuthInfo();
        info.clientName = "Reader";
        info.scopes = Arrays.asList("user_info");
        Map<String, String> descriptions = new HashMap<>();
        descriptions.put("user_info", "Your public profile");
        info.scopeDescriptions = descriptions;

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getFragmentManager().beginTransaction()
                .add(android.R.id.content, new DouYinAssociatedAuthFragment(request, info)).commitNow();

        assertTrue(host.findViewById(R.id.confirm_bt).isEnabled());
    }
}

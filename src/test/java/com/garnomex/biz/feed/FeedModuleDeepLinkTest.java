/*
 * Dispatches the selected-channel link and checks the started intent: SingleChannelActivity,
 * refer_item_id passed through as the string "9", and a serialized Channel whose id and type are
 * the selected-channel constants.
 */
package com.garnomex.biz.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garnomex.biz.feed.channel.single.SingleChannelActivity;
import com.garnomex.commonbiz.model.Channel;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The feed module's link, through the app's router with the modules the Application registers: the selected
 * channel's link opens that channel's screen with the item the link refers to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class FeedModuleDeepLinkTest {

    @Test
    public void selectedChannelLinkOpensTheChannel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // This form carries the host bcy.net; FollowTabTest checks the same route without a host.
        assertTrue(CMC.dispatchDeepLink(host, Uri.parse("bcyapp://bcy.net/channel/selected?refer_item_id=9")));
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(SingleChannelActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9", started.getStringExtra("refer_item_id"));
        // The channel travels as a Serializable under "channel_obj", hence the cast.
        Channel channel = (Channel) started.getSerializableExtra("channel_obj");
        assertEquals(Channel.CHANNEL_ID_SELECTED, channel.id);
        assertEquals(Channel.CHANNEL_TYPE_SELECTED, channel.type);
    }
}

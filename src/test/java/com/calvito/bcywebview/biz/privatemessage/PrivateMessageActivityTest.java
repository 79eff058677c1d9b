/*
 * Builds the conversation screen with a message from user 7 named Aya. Every call under
 * /apiv2/message/ goes to a LocalApi, which records its paths and params. The test waits for the
 * first request, then checks the title and the two messages loaded. It then clicks publish and
 * feeds the editor's result straight back through the shadow's receiveResult, so no editor
 * activity is built.
 */
package com.calvito.bcywebview.biz.privatemessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.PrivateMessage;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView;
import com.garnomex.lib.base.utils.BCYGson;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The older private-message conversation, opened with the conversation's message: its first page of messages comes
 * from the server on this machine under the other user's name, and a reply written in the editor joins it as the
 * newest message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PrivateMessageActivityTest {

    @Test
    public void showsTheConversationAndAddsTheReply() throws Exception {
        // One message from user 7 and one from user 42, so the first page holds two rows.
        String page = "{\"message_detail_list\":[{\"uid\":\"7\",\"content\":\"Hi\"},{\"uid\":\"42\",\"content\":\"Hello\"}]}";
        // The lambda ignores the path, so every message call gets this same page.
        try (LocalApi api = new LocalApi("/apiv2/message/", path -> page)) {
            PrivateMessage conversation = BCYGson.get().fromJson(
                    "{\"uid\":\"7\",\"uname\":\"Aya\",\"source_message_id\":\"m1\"}", PrivateMessage.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateMessageActivity.class).putExtra("valueone", conversation);
            PrivateMessageActivity activity = Robolectric.buildActivity(PrivateMessageActivity.class, intent).setup().get();
            // Blocks until one request has been recorded, since loading runs off the test's
            // thread.
            api.waitFor(1);
            assertEquals("/apiv2/message/detail", api.paths.get(0));
            // The detail request is keyed by the conversation's source_message_id "m1".
            assertEquals("m1", api.params.get(0).getString("message_id"));
            // The action bar title is the other user's uname.
            assertEquals("Aya", ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
            // The refresh widget wraps the ListView; getRefreshableView returns the list whose
            // adapter is counted.
            ListView list = ((SmartRefreshListView) activity.findViewById(R.id.topic_refresh_lv)).getRefreshableView();
            assertEquals(2, list.getAdapter().getCount());

            activity.findViewById(R.id.rl_publish).performClick();
            ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(EditPrivateMessageActivity.class.getName(), editor.intent.getComponent().getClassName());
            PrivateMessage reply = BCYGson.get().fromJson("{\"uid\":\"42\",\"content\":\"See you\"}", PrivateMessage.class);
            // receiveResult delivers RESULT_OK with the reply as if the editor had returned,
            // taking the list from two rows to three.
            shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("privatemessage", reply));
            assertEquals(3, list.getAdapter().getCount());
            // The list draws its messages newest last: the reply is the bottom row.
            assertEquals("See you", ((PrivateMessage) list.getAdapter().getItem(2)).getContent());
        }
    }
}

/*
 * Opens ConversationListActivity through Companion.start and checks its list against a local
 * server that answers user-info requests. setUp passes the id of each Conversation from k.a().e()
 * to k.a().b and then calls k.a().b(). The test then starts the server, initialises the app,
 * Fresco and BCYCaller, seeds three conversations and one text message, and builds the activity
 * from the intent that start produced. row() and title() return null while a row has no holder, so
 * the test can poll until the names arrive.
 */
package com.garnomex.biz.message.list.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ErrorInfo;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.MessageExtUpdater;
import com.bytedance.im.core.model.k;
import com.bytedance.im.core.proto.MessageType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.message.R;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The new IM's conversation list, opened as the message service opens it: it lists the one-to-one conversations of
 * the private inbox (latest changed first, with the last message), names each by the users the user-info API on this
 * machine answers, and leaves other inboxes out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ConversationListActivityTest {
    /**
     * Started inside the test rather than in setUp, and closed by tearDown.
     */
    private LocalServer server;
    /**
     * Holds each /apiv2/message/ path followed by its body. It is written on the server's thread
     * and read on the test's.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        for (Conversation conversation : k.a().e()) {
            k.a().b(conversation.getConversationId());
        }
        k.a().b();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void listsThePrivateConversationsWithTheirUsers() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the list's user-info ones count.
            if (path.startsWith("/apiv2/message/")) {
                requests.add(path + " " + body);
            }
            // Every path gets two users, 2001 as Mika and 2002 as Ren; 2003 has no name in the
            // answer.
            return "{\"status\":1,\"data\":{\"user_infos\":[{\"ttuid\":2001,\"uname\":\"Mika\"},{\"ttuid\":2002,\"uname\":\"Ren\"}]}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // SoLoader reads the app's native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        // Conversations as the message service starts them: inbox 5, one of them with a text sent.
        Conversation[] created = new Conversation[3];
        ConversationManager.getInstance().getOrCreateConversation(5, 2001L, null, callback(created, 0));
        // Keeps the first two creations at least 5 ms apart, so the expected order, 2002 before
        // 2001, does not hang on two equal times.
        Thread.sleep(5);
        ConversationManager.getInstance().getOrCreateConversation(5, 2002L, null, callback(created, 1));
        // Inbox 0, not 5: this conversation must stay off the list, and its user 2003 must stay
        // out of the user-info request.
        ConversationManager.getInstance().getOrCreateConversation(0, 2003L, null, callback(created, 2));
        // created[1] is read right away, so the callbacks must already have run. The text goes to
        // 2002's conversation, which makes that conversation the latest changed.
        Message text = new Message.Builder().setConversation(created[1])
                .setMsgType(MessageType.MESSAGE_TYPE_TEXT.getValue()).setContent("{\"text\":\"See you at the event\"}").build();
        MessageExtUpdater.sendMessage(text, null);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // start only launches from the home activity; the intent it produced is taken next and
        // used to build the screen.
        ConversationListActivity.Companion.start(home);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        ConversationListActivity activity = Robolectric.buildActivity(ConversationListActivity.class, intent).setup().get();
        RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.conversation_list_layout)).getRefreshableView();

        // Polls until exactly one user-info request has been seen and both rows show their names,
        // Ren at 0 and Mika at 1.
        LocalServer.await(() -> requests.size() == 1 && "Ren".equals(title(list, 0)) && "Mika".equals(title(list, 1)));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ren", title(list, 0));
        assertEquals("See you at the event", ((TextView) row(list, 0).findViewById(R.id.conversation_message_tv)).getText().toString());
        assertEquals("Mika", title(list, 1));
        assertTrue(requests.get(0), requests.get(0).startsWith("/apiv2/message/getusers "));
        // The single request carries 2001 and 2002 but not 2003, so only the private inbox's users
        // are asked for.
        assertTrue(requests.get(0), requests.get(0).contains("2001") && requests.get(0).contains("2002") && !requests.get(0).contains("2003"));
    }

    /**
     * Stores the created conversation at the given index; a failure leaves that slot null.
     */
    private static ResultCallback<Conversation> callback(Conversation[] created, int index) {
        return new ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation result) {
                created[index] = result;
            }

            @Override
            public void onFailure(ErrorInfo error) {
            }
        };
    }

    private static android.view.View row(RecyclerView list, int position) {
        // Lays out the list on its own at 1080 by 1920 so that rows get holders. A position not
        // yet bound yields null, which title() passes on.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String title(RecyclerView list, int position) {
        android.view.View row = row(list, position);
        return row == null ? null : ((TextView) row.findViewById(R.id.conversation_title_tv)).getText().toString();
    }
}

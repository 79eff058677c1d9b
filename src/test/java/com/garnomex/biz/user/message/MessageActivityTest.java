/*
 * Registers MessageServiceImpl with CMC under IMessageService. It then opens MessageActivity
 * through the service's goMessage from a plain Activity and checks the badges filled from a
 * LocalServer counts reply. Only /apiv2/message/ paths are recorded, and every request gets the
 * same counts. A click on the private-message row must then start PrivateMessageListActivity.
 */
package com.garnomex.biz.user.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.cmc.service.MessageServiceImpl;
import com.garnomex.biz.user.privatemessage.PrivateMessageListActivity;
import com.garnomex.commonbiz.service.user.service.IMessageService;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.service.ICMCService;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "my message" screen, opened through the user module's message service as the "messages" deep link does: it
 * shows the unread counts the notice-count API on this machine answers (a kind with none shows no badge), and its
 * private message row opens the private message list through the same service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MessageActivityTest {
    /**
     * Started inside the test and closed in tearDown.
     */
    private LocalServer server;
    /**
     * A list that is written by the handler and read by the test's assertions.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheUnreadCountsAndOpensThePrivateMessages() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the message screen's count.
            if (path.startsWith("/apiv2/message/")) {
                requests.add(path);
            }
            // The counts drive the badges: notify 3, remind 0, item_set_update 12, message 1.
            return "{\"status\":1,\"data\":{\"notify\":3,\"remind\":0,\"item_set_update\":12,\"message\":1}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // The identity function passes the text through unchanged.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MessageServiceImpl service = new MessageServiceImpl();
        // as the user module registers it
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                return "user";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                Map<Class, ICMCService> services = new HashMap<>();
                services.put(IMessageService.class, service);
                return services;
            }
        });

        // a signed-in user's messages
        LocalServer.signIn(42);
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        service.goMessage(mine);
        Intent intent = Shadows.shadowOf(mine).getNextStartedActivity();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();

        TextView notify = activity.findViewById(R.id.tv_commentnum_count);
        // Waits for the notify badge to become visible, which marks that the counts have reached
        // the screen.
        LocalServer.await(() -> notify.getVisibility() == View.VISIBLE);
        // Exactly one message request, the notice count, means the screen asked once.
        assertEquals(List.of("/apiv2/message/noticecount"), requests);
        assertEquals("3", notify.getText().toString());
        // The remind count of 0 leaves that badge INVISIBLE rather than showing "0".
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_remindnum_count).getVisibility());
        assertEquals("12", ((TextView) activity.findViewById(R.id.tv_serializenum_count)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_private_message_count)).getText().toString());

        // The row's click starts the next activity from the message screen itself, so the check
        // reads that activity's shadow.
        activity.findViewById(R.id.rl_private_message).performClick();
        Intent list = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateMessageListActivity.class.getName(), list.getComponent().getClassName());
    }
}

/*
 * Checks that the shared PreviewMessageNotifyHandler passes a preview push's NewMessageNotify to
 * each registered PreviewManager. The manager here is a method reference that appends each notice
 * to a list, so the test can count notices and compare them by identity. A helper builds push
 * responses with a chosen command and an optional notice body.
 */
package com.bytedance.im.core.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bytedance.im.core.model.MessageContext;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.NewMessageNotify;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewMessageNotifyHandlerTest {
    private final List<NewMessageNotify> heard = new ArrayList<>();
    /**
     * The manager records every notice it is given, in arrival order.
     */
    private final PreviewManager manager = heard::add;

    @After
    public void tearDown() {
        // The handler is a process-wide INSTANCE, so the manager is removed after each test to
        // keep it out of later tests.
        PreviewMessageNotifyHandler.INSTANCE.removeManager(manager);
    }

    /**
     * The notice goes in as a body extension keyed by the NEW_MSG_NOTIFY value, even when the
     * command is the preview one. A null notice leaves the body empty.
     */
    private static Response push(int cmd, NewMessageNotify notify) {
        ResponseBody.Builder body = new ResponseBody.Builder();
        if (notify != null) {
            body.putExtension(IMCMD.NEW_MSG_NOTIFY.getValue(), NewMessageNotify.ADAPTER, notify);
        }
        return new Response.Builder().cmd(cmd).inboxType(0).body(body.build()).build();
    }

    @Test
    public void previewNoticeReachesEachManagerAndOtherPushesDoNot() {
        PreviewMessageNotifyHandler.INSTANCE.addManager(manager);
        NewMessageNotify notify = new NewMessageNotify.Builder().build();

        // handle returns true for the preview command, and the manager receives the very same
        // notice object.
        assertTrue(PreviewMessageNotifyHandler.INSTANCE.handle(push(IMCMD.NEW_PREVIEW_MSG_NOTIFY.getValue(), notify),
                new MessageContext()));
        assertEquals(1, heard.size());
        assertSame(notify, heard.get(0));

        // A push of another command is not this handler's; a preview push without a notice tells no one.
        assertFalse(PreviewMessageNotifyHandler.INSTANCE.handle(push(IMCMD.NEW_MSG_NOTIFY.getValue(), notify),
                new MessageContext()));
        assertTrue(PreviewMessageNotifyHandler.INSTANCE.handle(push(IMCMD.NEW_PREVIEW_MSG_NOTIFY.getValue(), null),
                new MessageContext()));
        // Neither of the two later pushes reached the manager, so the count is still 1.
        assertEquals(1, heard.size());
    }
}

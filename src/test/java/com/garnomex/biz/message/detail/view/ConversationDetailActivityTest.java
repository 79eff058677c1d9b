/*
 * Drives ConversationDetailActivity under Robolectric against the new IM client and a local HTTP
 * server. setUp first passes the id of each Conversation from k.a().e() to k.a().b and then calls
 * k.a().b(). It then starts the server, initialises the app, Fresco and BCYCaller, registers
 * MessageCmcModule and signs in user 1000. Each test seeds the IM with conversations or messages
 * through ConversationManager and MessageExtUpdater, opens the screen through the message
 * service's goConversationDetail via open(), and inspects laid-out rows through row() and text().
 * The requests list is shared between the server's thread and the test thread.
 */
package com.garnomex.biz.message.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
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
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.message.R;
import com.garnomex.biz.message.cmc.MessageCmcModule;
import com.garnomex.biz.user.report.ReportPrivateMessageActivity;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.service.message.IMessageService;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The new IM's conversation screen, opened as the message service opens it for a user (the message module registered
 * as the app registers it): it shows the conversation's messages and the other member's name from the user-info API
 * on this machine, and a text typed and sent goes through the IM client into the list and becomes the conversation's
 * latest message; an image picked in the photo picker is uploaded by the IM media kit and sent. An unknown
 * conversation closes the screen; an empty text is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ConversationDetailActivityTest {
    /**
     * Started in setUp and closed in tearDown, one server per test.
     */
    private LocalServer server;
    /**
     * Written on the server's thread and read on the test thread, hence a copy-on-write list; it
     * holds only /apiv2/message/ paths.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        for (Conversation conversation : k.a().e()) {
            k.a().b(conversation.getConversationId());
        }
        k.a().b();
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the screen's user-info ones count.
            if (path.startsWith("/apiv2/message/")) {
                requests.add(path);
            }
            // Every path gets the same answer: status 1 and one user, ttuid 2001 named Mika, which
            // is the name the title checks expect.
            return "{\"status\":1,\"data\":{\"user_infos\":[{\"ttuid\":2001,\"uname\":\"Mika\"}]}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        // The server was started before App.onCreate, so any request made during start-up already
        // has a server to reach.
        App.onCreate(app);
        KV.init(app);
        // What the application's start sets up: the toast helper.
        com.c.a.i.a(app);
        // Gives the native library folder a real path before Fresco.initialize runs, since
        // Robolectric leaves it unset.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        // Registers the message module as the app does, so CMC.getService(IMessageService.class)
        // in the tests resolves to its service.
        CMC.registerModule(new MessageCmcModule());
        // A conversation is a signed-in user's.
        LocalServer.signIn(1000);
    }

    @After
    public void tearDown() {
        // Closing the server frees it for the next test's LocalServer.start.
        server.close();
    }

    @Test
    public void showsTheMessagesAndSendsATextThroughTheIm() throws Exception {
        Conversation[] created = new Conversation[1];
        // The following call reads created[0] at once, so the test relies on onSuccess having run
        // before getOrCreateConversation returns. The 5 and 2001L here are the same values the
        // screen is opened with below.
        ConversationManager.getInstance().getOrCreateConversation(5, 2001L, null, new ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation result) {
                created[0] = result;
            }

            @Override
            public void onFailure(ErrorInfo error) {
            }
        });
        // The content is JSON with a text field; the row is expected to show only the text, not
        // the JSON around it.
        MessageExtUpdater.sendMessage(new Message.Builder().setConversation(created[0])
                .setMsgType(MessageType.MESSAGE_TYPE_TEXT.getValue()).setContent("{\"text\":\"See you at the event\"}").build(), null);

        // Opened with the same ttuid and inbox as the seeded conversation, so the screen should
        // find it with its one message.
        ConversationDetailActivity activity = open(home -> CMC.getService(IMessageService.class).goConversationDetail(home, 2001L, 5));
        RecyclerView list = activity.findViewById(R.id.message_list_rv);
        TextView title = activity.findViewById(R.id.conversation_title_tv);
        // The title is filled once the user-info response comes back, so the test polls until it
        // reads Mika before asserting.
        LocalServer.await(() -> !(!"Mika".contentEquals(title.getText())));
        assertEquals("Mika", title.getText().toString());
        // Exactly one user-info request, to getusers, is made for this screen.
        assertEquals(List.of("/apiv2/message/getusers"), requests);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("See you at the event", text(list, 0));

        EditText input = activity.findViewById(R.id.input_content_et);
        input.setText("Hello Mika");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_tv).getVisibility());
        // The send button shows only once text is typed, as the assertion above checks. Clicking
        // it hands the text to the IM client.
        activity.findViewById(R.id.send_tv).performClick();
        // Lets work posted to the main thread run, such as the list refresh and the clearing of
        // the input.
        ShadowLooper.idleMainLooper();

        assertEquals("", input.getText().toString());
        // The newest message sits at position 0, so the sent text pushes the seeded one down to
        // position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Hello Mika", text(list, 0));
        assertEquals("See you at the event", text(list, 1));
        // The sent text is stored in the same JSON form, {"text": ...}, and becomes the
        // conversation's last message with msgStatus 2.
        Message latest = k.a().a(created[0].getConversationId()).getLastMessage();
        assertEquals("{\"text\":\"Hello Mika\"}", latest.getContent());
        assertEquals(2, latest.getMsgStatus());
    }

    @Test
    public void anUnknownConversationClosesAndAnEmptyTextIsNotSent() throws Exception {
        // This overload takes a conversation id string. "5:0:404" names no seeded conversation, so
        // the screen must finish and show a toast.
        ConversationDetailActivity unknown = open(home -> CMC.getService(IMessageService.class).goConversationDetail(home, "5:0:404", null));
        ShadowLooper.idleMainLooper();
        assertTrue(unknown.isFinishing());
        assertEquals("会话不存在", ShadowToast.getTextOfLatestToast());

        // A screen for ttuid 2002 with no inbox argument. Nothing is typed, so clicking send must
        // show the empty-input toast and add nothing to the list.
        ConversationDetailActivity activity = open(home -> CMC.getService(IMessageService.class).goConversationDetail(home, 2002L));
        activity.findViewById(R.id.send_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.message_list_rv)).getAdapter().getItemCount());
    }

    @Test
    public void aPickedImageIsUploadedAndSent() throws Exception {
        ConversationDetailActivity activity = open(home -> CMC.getService(IMessageService.class).goConversationDetail(home, 2003L));
        // The write-storage permission is granted before the image button is clicked, so the click
        // can go on to open the photo picker that the next lines expect.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.image_input_iv).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), pick.getComponent().getClassName());
        // The picker intent carries max_count 9.
        assertEquals(9, pick.getIntExtra("max_count", 0));

        // A real 40x30 PNG written to disk. The preview width checked below, "40", is this
        // bitmap's width.
        java.io.File image = java.io.File.createTempFile("picked", ".png");
        try (OutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent result = new Intent().putExtra("photos", new java.util.ArrayList<>(List.of(new PhotoModel(image.getPath()))));
        // Delivers the picker's answer to the screen as if PhotoActivity had returned RESULT_OK
        // with one PhotoModel under photos.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.message_list_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        // The conversation id is read back from the screen's own intent extra, since this test
        // created no conversation itself.
        Message sent = k.a().a(activity.getIntent().getStringExtra(ConversationDetailActivity.CONVERSATION_ID_EXTRA)).getLastMessage();
        assertEquals(MessageType.MESSAGE_TYPE_IMAGE.getValue(), sent.getMsgType());
        assertEquals(2, sent.getMsgStatus());
        // The attachment's remote URL equals the picked file's URI, and its width sits in the ext
        // map under the preview-width key as the string "40".
        assertEquals(android.net.Uri.fromFile(image).toString(), sent.getAttachments().get(0).getRemoteUrl());
        assertEquals("40", sent.getAttachments().get(0).getExt().get("s:file_ext_key_preview_width"));
        View row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.send_message_iv).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.message_status_iv).getVisibility());
    }

    @Test
    public void reportTipsWithoutTheHighlightTextShowWithTheirReportAction() throws Exception {
        Conversation[] created = new Conversation[1];
        ConversationManager.getInstance().getOrCreateConversation(5, 2001L, null, new ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation result) {
                created[0] = result;
            }

            @Override
            public void onFailure(ErrorInfo error) {
            }
        });
        // Mika's message, with the tip the server puts on risky messages: the report action, no highlighted text. The IM
        // stand-in builds only the user's own messages, so this one says it is not.
        Message received = new Message() {
            @Override
            public boolean isSelf() {
                return false;
            }

            @Override
            public String getConversationId() {
                return created[0].getConversationId();
            }

            @Override
            public int getMsgType() {
                return MessageType.MESSAGE_TYPE_TEXT.getValue();
            }

            @Override
            public String getContent() {
                return "{\"text\":\"Send the fee first\"}";
            }
        };
        String action = RuntimeEnvironment.getApplication().getString(R.string.message_report_action_text);
        // The tip text ends with the report-action string from resources. The checks below expect
        // exactly one clickable span, and it must cover exactly that string.
        received.getExt().put(TextMessageViewHolder.TIP_MESSAGE_KEY, "Mind payments asked for in messages. " + action);
        MessageExtUpdater.sendMessage(received, null);

        ConversationDetailActivity activity = open(home -> CMC.getService(IMessageService.class).goConversationDetail(home, 2001L, 5));
        TextView tips = row(activity.findViewById(R.id.message_list_rv), 0).findViewById(R.id.message_tips_tv);
        // the tips are set once the row is laid out
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, tips.getVisibility());
        Spanned shown = (Spanned) tips.getText();
        // Exactly one ClickableSpan, whose start and end bound the action text and nothing more.
        ClickableSpan[] report = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, report.length);
        assertEquals(action, shown.subSequence(shown.getSpanStart(report[0]), shown.getSpanEnd(report[0])).toString());
        // Clicking the span and then idling the looper must start ReportPrivateMessageActivity
        // from this screen.
        report[0].onClick(tips);
        ShadowLooper.idleMainLooper();
        assertEquals(ReportPrivateMessageActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a plain home Activity and lets start open the screen from it. It checks that the
     * started intent targets ConversationDetailActivity, then builds and sets up that activity
     * with the same intent, so the screen sees the extras goConversationDetail put there.
     */
    private static ConversationDetailActivity open(java.util.function.Consumer<Activity> start) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(home);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // The whole screen is laid out as a person sees it: the list sits between the title bar and the input bar.
        View screen = list.getRootView();
        // The root is measured and laid out at exactly 1080 by 1920, because a RecyclerView
        // creates no row holders until it has been laid out.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition finds only rows that have been laid out; the assertion
        // then checks that the row lies at least partly within the list's height.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertTrue("row " + position + " shows in the list", row.getBottom() > 0 && row.getTop() < list.getHeight());
        return row;
    }

    private static String text(RecyclerView list, int position) {
        // Lays the screen out again through row(), then reads the text of message_content_tv at
        // that position.
        return ((TextView) row(list, position).findViewById(R.id.message_content_tv)).getText().toString();
    }
}

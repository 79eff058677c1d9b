/*
 * Two tests walk the registration flow under Robolectric. The first signs in, opens the profile
 * step through IUserService, fills the nickname, picks female and clicks next. It waits for the
 * step to finish, then finds the data/update request by its path prefix and follows the next
 * intent into the interests step, whose tag list is checked against a reply holding one unnamed
 * tag. The second needs no server: it opens the gender step, taps female, and reads back the
 * stored values and the next intent.
 */
package com.garnomex.biz.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The new user's steps as the user service opens them: the profile step saves the nickname and gender and, for a
 * user who follows no circle yet, hands on to the interests step, which lists the tags the server recommends for
 * that gender; the gender step keeps the choice and hands on to the tag step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RegisterScreensTest {
    /**
     * Each entry is the path, a space, then the URL-decoded body, so the filters below match on a
     * "path " prefix.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Test
    public void theProfileStepSavesAndOpensTheInterests() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> {
            requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            // Only the tag endpoint gets a body; the handler returns null for the update call and
            // every other path.
            return path.equals("/apiv2/user/getrecommendtags")
                    ? "{\"status\":1,\"data\":{\"viewStyle\":2,\"mixTags\":[{\"id\":1,\"name\":\"Cosplay\",\"type\":\"tag\"},"
                    + "{\"id\":2,\"name\":\"Comics\",\"type\":\"work\"},{\"id\":3,\"name\":\"\",\"type\":\"tag\"}]}}"
                    : null;
        })) {
            LocalServer.signIn(7);
            Activity login = Robolectric.buildActivity(Activity.class).setup().get();
            CMC.getService(IUserService.class).goRegisterPage(login);
            RegisterUserInfoActivity profile = Robolectric.buildActivity(RegisterUserInfoActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            ((EditText) profile.findViewById(R.id.nickname_et)).setText("Lin");
            ((RadioGroup) profile.findViewById(R.id.gender_selector)).check(R.id.female);
            profile.findViewById(R.id.next_step).performClick();
            // The test treats the step finishing as the sign that the update has gone out, so the
            // request checks come after it.
            LocalServer.await(profile::isFinishing);
            // orElse("") turns a missing update call into a failed contains check whose message
            // prints every recorded request.
            String update = requests.stream().filter(r -> r.startsWith("/apiv2/user/data/update ")).findFirst().orElse("");
            assertTrue(requests.toString(), update.contains("Lin"));

            Intent next = shadowOf(profile).getNextStartedActivity();
            assertEquals(RegisterInterestsInfoActivity.class.getName(), next.getComponent().getClassName());
            // The intent already checked above is replayed, so the interests step gets whatever
            // extras the profile step put in it.
            RegisterInterestsInfoActivity interests = Robolectric.buildActivity(RegisterInterestsInfoActivity.class, next).setup().get();
            RecyclerView tags = interests.findViewById(R.id.circle_list_1);
            // The adapter is set only once the tag reply is handled, so a null adapter means the
            // answer is still pending.
            LocalServer.await(() -> tags.getAdapter() != null);
            // the tag without a name is left out
            assertEquals(2, tags.getAdapter().getItemCount());
            String asked = requests.stream().filter(r -> r.startsWith("/apiv2/user/getrecommendtags ")).findFirst().orElse("");
            // Female goes to the server as gender 0, the same value the gender step stores in the
            // second test.
            assertTrue(asked, asked.contains("\"gender\":0"));
        }
    }

    @Test
    public void theGenderStepKeepsTheChoiceAndOpensTheTags() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // No server is started here; the gender step is checked only through KV and the intent it
        // starts.
        CMC.getService(IUserService.class).goSelectSexActivity(main);
        SelectSexActivity sex = Robolectric.buildActivity(SelectSexActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        sex.findViewById(R.id.female).performClick();

        // Both the flag and the value are read back, because 0 alone cannot show that a choice was
        // stored.
        assertTrue(KV.defaultKV().getBool("kv_key_gender_set"));
        assertEquals(0, KV.defaultKV().getInt("kv_key_user_gender"));
        Intent next = shadowOf(sex).getNextStartedActivity();
        assertEquals(SelectTagActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail, rather than pass as 0.
        assertEquals(0, next.getIntExtra("param_gender", -1));
    }
}

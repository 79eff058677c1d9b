/*
 * Runs the DAOs against Robolectric's application context. UserDao keeps a single logged-in user:
 * a second addUser replaces the first, and updateToken swaps the token that matches. A fresh
 * UserDao reads the result back, so the check does not go through the first instance. DraftDao
 * adds drafts with a user id, counts and loads them per user, and deletes a single user's drafts
 * without touching anyone else's.
 */
package de.greenrobot.daoexample.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnomex.commonbiz.model.DraftContainer;
import com.garnomex.commonbiz.model.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local store: the logged-in user (one row, replaced on each login) and the drafts per user. */
@RunWith(RobolectricTestRunner.class)
public class LoginStoreTest {

    @Test
    public void newLoginReplacesTheStoredUserAndTokenUpdates() {
        Application app = RuntimeEnvironment.getApplication();
        UserDao dao = new UserDao(app);
        // The second add replaces the first user, so one row remains, with uid "2".
        dao.addUser(user("1", "old-token", "first"));
        dao.addUser(user("2", "token-2", "second"));
        // Finds the user by its current token "token-2" and sets "token-3".
        dao.updateToken("token-2", "token-3");

        // A separate DAO instance does the reading, so the result must come from the store rather
        // than from the first instance.
        List<LoginUser> users = new UserDao(app).loadAllUsers();
        assertEquals(1, users.size());
        assertEquals("2", users.get(0).getUid());
        assertEquals("token-3", users.get(0).getToken());
        assertEquals("second", users.get(0).getUname());
    }

    @Test
    public void draftsAreCountedAndDeletedPerUser() {
        DraftDao dao = new DraftDao(RuntimeEnvironment.getApplication());
        // addDrafts returns the new row's id, which the test expects to be positive.
        int id = dao.addDrafts(draft("u1", "{\"title\":\"a\"}"));
        dao.addDrafts(draft("u1", "{\"title\":\"b\"}"));
        dao.addDrafts(draft("u2", "{\"title\":\"c\"}"));

        assertTrue(id > 0);
        assertEquals(2, dao.getCount("u1"));
        assertEquals(2, dao.loadAllDrafts("u1").size());
        // Removes only u1's two drafts; u2's one draft stays.
        dao.deleteDraftsFromUid("u1");
        assertEquals(0, dao.getCount("u1"));
        assertEquals(1, dao.getCount("u2"));
    }

    private static LoginUser user(String uid, String token, String name) {
        LoginUser user = new LoginUser();
        user.setUid(uid);
        user.setToken(token);
        user.setUname(name);
        return user;
    }

    private static DraftContainer draft(String uid, String text) {
        DraftContainer draft = new DraftContainer();
        draft.setUid(uid);
        draft.setDraft(text);
        // The update time is the current epoch milliseconds written as a string.
        draft.setUpdate_time(String.valueOf(System.currentTimeMillis()));
        return draft;
    }
}

/*
 * Calls UserManager's account methods directly against one StubServer shared by the whole class.
 * Each call is wrapped in a Reply, whose await blocks until the callback reports ok or a message.
 * The manager is a singleton, so setUp clears it before every test. The server keeps its accounts
 * across tests, so each test signs up under its own address. The tests cover sign-up then login
 * with stored preferences, a password reset that needs the mailed code, and account removal.
 */
package com.sb.modules.login.managers.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.sb.network.StubServer;
import com.sb.network.StubServer.Reply;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account calls of UserManager against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private static StubServer server;
    private UserManager users;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        users = UserManager.Companion.getInstance();
        users.clear();
    }

    /**
     * Every account gets the same display name, which the login test later checks was stored.
     */
    private Reply<Void> signUp(String email, String password) throws InterruptedException {
        Reply<Void> reply = new Reply<>();
        users.signUp(email, "Ann", password, reply.callback());
        return reply.await();
    }

    private Reply<Void> login(String email, String password) throws InterruptedException {
        Reply<Void> reply = new Reply<>();
        users.loginWithEmail(email, password, reply.callback());
        return reply.await();
    }

    @Test
    public void signUpThenLoginStoresTheUser() throws Exception {
        assertTrue(signUp("ann@mail.example", "secret1").ok);
        // Signing up alone leaves no signed-in user id.
        assertNull("signing up does not sign in", users.getUserId2());
        // A second sign-up with the same address fails with the already-registered message,
        // whatever the password.
        assertEquals("该邮箱已注册", signUp("ann@mail.example", "other12").message);

        // A wrong password is refused with its own message and leaves no user signed in.
        Reply<Void> refused = login("ann@mail.example", "wrong12");
        assertFalse(refused.ok);
        assertEquals("密码错误", refused.message);
        assertNull(users.getUserId2());

        assertTrue(login("ann@mail.example", "secret1").ok);
        assertNotNull(users.getUserId2());
        assertEquals("Ann", users.getUserName2());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfos", 0);
        // A successful login stores the user id, the login type "email" and the address in the
        // UserInfos preferences.
        assertEquals(users.getUserId2().intValue(), prefs.getInt("UseInfo_UserId", -1));
        assertEquals("email", prefs.getString("UseInfo_LoginType", null));
        assertEquals("ann@mail.example", prefs.getString("UseInfo_LoginIdentifier", null));
    }

    @Test
    public void resetNeedsTheMailedCode() throws Exception {
        signUp("bob@mail.example", "secret1");
        Reply<Void> sent = new Reply<>();
        users.requestSafeCode("bob@mail.example", sent.callback());
        assertTrue(sent.await().ok);
        // The code is read from the server's log line for this address rather than from any mail.
        String code = server.lastLogged("safe code for bob@mail.example: ");
        assertNotNull(code);

        Reply<Void> wrong = new Reply<>();
        // Picks a code that surely differs from the real one: "000000", or "000001" if the real
        // code is "000000".
        users.resetPassword("bob@mail.example", code.equals("000000") ? "000001" : "000000", "newpass1", wrong.callback());
        assertEquals("验证码错误", wrong.await().message);

        Reply<Void> reset = new Reply<>();
        users.resetPassword("bob@mail.example", code, "newpass1", reset.callback());
        assertTrue(reset.await().ok);
        // After the reset the old password is refused and the new one works.
        assertFalse(login("bob@mail.example", "secret1").ok);
        assertTrue(login("bob@mail.example", "newpass1").ok);
    }

    @Test
    public void removedAccountCanNotSignInAgain() throws Exception {
        signUp("cat@mail.example", "secret1");
        // requestAccountRemoval takes no address, so the account is signed in first.
        login("cat@mail.example", "secret1");

        Reply<Void> removed = new Reply<>();
        users.requestAccountRemoval(removed.callback());
        assertTrue(removed.await().message, removed.ok);

        Reply<Void> again = login("cat@mail.example", "secret1");
        assertFalse(again.ok);
        // Login to a removed account fails with the user-not-found message.
        assertEquals("用户不存在", again.message);
    }
}

/*
 * Runs a third-party sign-in end to end. UserManager starts the sign-in, a hand-built successful
 * SendAuth response is passed to WXEntryActivity, and the test waits on the sign-in callback and
 * then reads back what was saved to preferences. Before each test the restart guard is reset,
 * DisplayHelper is given the application, a fresh StubServer is started and UserManager is
 * cleared. The server is stopped after every test.
 */
package com.ko.toeic.enword.cn.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ko.android.common.DisplayHelper;
import com.ko.toeic.enword.cn.common.KilledRestartGuard;
import com.sb.modules.login.managers.user.LoginType;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.login.views.login.LoginActivity;
import com.sb.network.StubServer;
import com.sb.network.StubServer.Reply;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat sign-in: WeChat's answer reaches WXEntryActivity, whose code is traded for the user's
 * tokens (the replacement server stands in for WeChat) and then signs in to the app's server.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Clears KilledRestartGuard's state before any activity is built in this test.
        KilledRestartGuard.reset();
        DisplayHelper.getInstance().setContext(RuntimeEnvironment.getApplication());
        // A new server per test keeps accounts and logs from carrying over between tests.
        server = new StubServer();
        UserManager.Companion.getInstance().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void weChatAnswerSignsTheUserIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Reply<Void> reply = new Reply<>();
        UserManager users = UserManager.Companion.getInstance();
        // Starts the sign-in before the response arrives, so the response below answers a pending
        // request; reply collects the outcome.
        users.loginWithThirdParty(LoginType.Wechat, login, reply.callback());

        SendAuth.Resp answer = new SendAuth.Resp();
        // errCode 0 is the success code, and "c0de" is the authorization code to be traded.
        answer.errCode = 0;
        answer.code = "c0de";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(answer);
        // Blocks until the callback reports, using its message as the failure text.
        assertTrue(reply.await().message, reply.ok);
        assertTrue(entry.isFinishing());
        // The stored identifier is expected to be derived from the code: "openid-c0de".
        assertEquals("openid-c0de", RuntimeEnvironment.getApplication().getSharedPreferences("UserInfos", 0)
                .getString("UseInfo_LoginIdentifier", null));
        assertEquals("wechat", RuntimeEnvironment.getApplication().getSharedPreferences("UserInfos", 0)
                .getString("UseInfo_LoginType", null));
    }
}

/*
 * Runs the QR sign-in flow end to end. The login fragment starts the sign-in, and the test follows
 * the started intent into the QR page and checks that an image was set. It then plays the phone's
 * part by posting a confirmation for the session id the server wrote to its log. Once the user
 * manager holds a user id, the page must finish by itself. Each test gets its own server process
 * and a cleared user manager.
 */
package com.sb.modules.login.views.login.qrlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import com.ko.android.common.DisplayHelper;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.KilledRestartGuard;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.login.views.login.LoginActivity;
import com.sb.modules.login.views.login.sub.LoginFragment;
import com.sb.network.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import app.ui.binding.ButtonPanelBinding;
import app.ui.binding.ImageListBinding;

/** WeChat sign-in without the WeChat app: the QR code page, confirmed by a phone at the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class WXQRLoginActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        KilledRestartGuard.reset();
        DisplayHelper.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = new StubServer();
        UserManager.Companion.getInstance().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheCodeAndClosesWhenThePhoneConfirms() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idling the main looper lets the navigation host attach its start fragment before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) login.getSupportFragmentManager().findFragmentById(R.id.navigator_host);
        // The host's primary navigation fragment is cast to LoginFragment, so this fails if
        // navigation starts on another destination.
        LoginFragment fragment = (LoginFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // The sign-in is started with the agreement control already selected.
        ButtonPanelBinding.bind(fragment.requireView()).btnAgree.setSelected(true);
        fragment.loginWithWechat();

        // The QR page is started asynchronously, so the test polls until an intent is queued. It
        // then builds the page from that same intent so the page receives its extras.
        StubServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = shadowOf(login).getNextStartedActivity();
        WXQRLoginActivity page = Robolectric.buildActivity(WXQRLoginActivity.class, started).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // A non-null drawable on the first image shows the page put an image in place.
        assertNotNull(ImageListBinding.bind(content.getChildAt(0)).firstImage.getDrawable());

        // the phone that scanned the code confirms the session
        String session = server.lastLogged("qr session: ");
        // The confirmation goes straight to the server over HTTP, at the address StubServer stored
        // in wx.api.url, with the session id read from the server's log.
        HttpURLConnection confirm = (HttpURLConnection) new URL(System.getProperty("wx.api.url")
                + "/connect/confirm?uuid=" + session).openConnection();
        confirm.setRequestMethod("POST");
        // A 200 response means the server accepted the session id.
        assertEquals(200, confirm.getResponseCode());

        // Waits until the sign-in finishes and a user id is stored.
        StubServer.waitFor(() -> UserManager.Companion.getInstance().getUserId2() != null);
        // Advances the main looper clock by two seconds, so tasks posted with a delay of up to two
        // seconds run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.isFinishing());
    }
}

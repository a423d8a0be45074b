/*
 * Drives the profile screen under Robolectric against a server process started fresh for each
 * test. setUp resets shared static state and signs a new account up and in. The test then removes
 * that account through the screen's button and its confirmation dialog. It checks that the stored
 * user is gone in memory and in preferences, and that the same credentials are now refused.
 * tearDown stops the process.
 */
package com.sb.modules.login.views.login.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.ko.android.common.DisplayHelper;
import com.ko.toeic.enword.cn.common.KilledRestartGuard;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.network.StubServer;
import com.sb.network.StubServer.Reply;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import databinding.ProfileBinding;

/** The profile page removes the account on the server and then forgets the stored user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        KilledRestartGuard.reset();
        DisplayHelper.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = new StubServer();
        // Clearing comes before signIn, so the only stored user is the one this test creates and
        // the later null check reflects the removal alone.
        UserManager.Companion.getInstance().clear();
        StubServer.signIn("leaver@mail.cn");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void accountRemovalClearsTheStoredUser() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ProfileBinding profile = ProfileBinding.bind(content.getChildAt(0));
        // signIn registers the account with the display name "Ann", so the page shows that name
        // and its first letter.
        assertEquals("Ann", String.valueOf(profile.nameText.getText()));
        assertEquals("A", String.valueOf(profile.initialText.getText()));

        // The click opens a confirmation dialog, and the next line presses the positive button on
        // the dialog Robolectric showed last.
        profile.logoutButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server call completes asynchronously, so the test polls until the expected toast
        // appears before inspecting the user store.
        StubServer.waitFor(() -> "账号已注销".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserManager.Companion.getInstance().getUserId2());
        // The preference file is checked as well as the manager, so a removal that only clears
        // memory fails here.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("UserInfos", 0).contains("UseInfo_UserId"));
        assertTrue(activity.isFinishing());

        Reply<Void> again = new Reply<>();
        // Logging in again with the same credentials must fail with the server's message for an
        // unknown user, which shows the account is gone on the server and not only signed out
        // locally.
        UserManager.Companion.getInstance().loginWithEmail("leaver@mail.cn", "secret1", again.callback());
        assertEquals("用户不存在", again.await().message);
    }
}

/*
 * Drives LoginActivity's navigation-hosted fragments by tapping their bound views, then waits on
 * the toasts that report each server answer. One StubServer serves the whole class, while setUp
 * clears UserManager and builds a fresh activity for each test. current idles the main looper and
 * returns the navigation host's primary fragment, so a test can check which screen the last tap
 * led to and bind the matching view binding. loginForm ticks the agreement toggle when it is off,
 * and login uses it to fill in the address and password and press the login button. The tests
 * cover email login, sign-up, sending a code then resetting the password, and the help menu's web
 * page.
 */
package com.sb.modules.login.views.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.ko.android.common.DisplayHelper;
import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.common.KilledRestartGuard;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.login.views.login.sub.LoginFragment;
import com.sb.modules.login.views.login.sub.ResetPwdFragment;
import com.sb.modules.login.views.login.sub.SendCodeFragment;
import com.sb.modules.login.views.login.sub.SignUpFragment;
import com.sb.modules.login.views.setmore.WebLinkActivity;
import com.sb.network.StubServer;
import com.sb.network.StubServer.Reply;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.ui.binding.ButtonPanelBinding;
import app.ui.binding.ConfirmDialogBinding;
import app.ui.binding.FormBinding;
import app.ui.binding.PasswordDialogBinding;

/** The login screens (email login, sign-up, send code and reset) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Static, so accounts persist across tests and each test signs up under a distinct address.
     */
    private static StubServer server;
    private LoginActivity activity;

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
        KilledRestartGuard.reset();
        DisplayHelper.getInstance().setContext(RuntimeEnvironment.getApplication());
        UserManager.Companion.getInstance().clear();
        // Each test starts from a new activity showing the login screen.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private Fragment current() {
        // Idling first lets a pending navigation finish, so the fragment returned is the screen
        // after the last tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigator_host);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The agreement button takes its clicks on its inner view. */
    private static void tap(ViewGroup iconTextButton) {
        iconTextButton.getChildAt(0).performClick();
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Server answers arrive asynchronously, so this polls the latest toast until it equals
        // text.
        StubServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void signUp(String email) throws InterruptedException {
        Reply<Void> reply = new Reply<>();
        // Signs up through the manager, bypassing the screens, so a test can start with an
        // existing account.
        UserManager.Companion.getInstance().signUp(email, "Ann", "secret1", reply.callback());
        assertTrue(reply.await().ok);
    }

    private ButtonPanelBinding loginForm() {
        ButtonPanelBinding form = ButtonPanelBinding.bind(current().requireView());
        // isSelected means the agreement is already given; tapping only when it is unselected
        // keeps a repeat call from unticking it.
        if (!form.btnAgree.isSelected()) tap(form.btnAgree);
        return form;
    }

    private void login(String email, String password) {
        ButtonPanelBinding form = loginForm();
        form.firstInput.setText(email);
        form.secondInput.setText(password);
        // thirdButton is the login button on this form.
        form.thirdButton.performClick();
    }

    @Test
    public void emailLoginRefusesAWrongPasswordAndStoresTheUser() throws Exception {
        signUp("dora@mail.cn");
        // Binds without loginForm, so the agreement stays unticked and this first press is refused
        // with the agree-first toast.
        ButtonPanelBinding form = ButtonPanelBinding.bind(current().requireView());
        form.firstInput.setText("dora@mail.cn");
        form.secondInput.setText("secret1");
        form.thirdButton.performClick();
        assertEquals("请先同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        login("dora@mail.cn", "wrong12");
        waitForToast("登录失败: 密码错误");
        assertNull(UserManager.Companion.getInstance().getUserId2());

        login("dora@mail.cn", "secret1");
        waitForToast("登录成功");
        // getUserId2 returns a boxed value, and unboxing it here throws if login stored no id.
        int userId = UserManager.Companion.getInstance().getUserId2();
        assertEquals(userId, RuntimeEnvironment.getApplication().getSharedPreferences("UserInfos", 0).getInt("UseInfo_UserId", -1));
        // A successful login finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signUpThenLogin() throws Exception {
        // secondButton on the login form navigates to the sign-up screen.
        loginForm().secondButton.performClick();
        assertTrue(current() instanceof SignUpFragment);
        FormBinding form = FormBinding.bind(current().requireView());
        form.firstInput.setText("eve@mail.cn");
        form.secondInput.setText("secret1");
        form.thirdInput.setText("secret2");
        form.fourthInput.setText("Eve");
        form.secondButton.performClick();
        // Password and confirmation differ, so the mismatch toast is expected before any other
        // check.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        form.thirdInput.setText("secret1");
        form.secondButton.performClick();
        // With matching passwords the next check is the sign-up screen's own agreement toggle,
        // separate from the login screen's.
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        tap(form.btnAgree);
        form.secondButton.performClick();
        waitForToast("注册成功，请登录");
        // A successful sign-up navigates back to the login screen.
        assertTrue(current() instanceof LoginFragment);

        login("eve@mail.cn", "secret1");
        waitForToast("登录成功");
        assertEquals("Eve", UserManager.Companion.getInstance().getUserName2());
    }

    @Test
    public void sendCodeThenResetPassword() throws Exception {
        signUp("finn@mail.cn");
        // fourthButton on the login form opens the send-code screen.
        loginForm().fourthButton.performClick();
        assertTrue(current() instanceof SendCodeFragment);
        ConfirmDialogBinding send = ConfirmDialogBinding.bind(current().requireView());
        send.input.setText("finn@mail.cn");
        // negativeButton sends the code on this screen; the move to the reset screen happens after
        // the server answers, so it is polled.
        send.negativeButton.performClick();
        StubServer.waitFor(() -> current() instanceof ResetPwdFragment);
        // The code is taken from the server's log line for this address.
        String code = server.lastLogged("safe code for finn@mail.cn: ");

        PasswordDialogBinding reset = PasswordDialogBinding.bind(current().requireView());
        // thirdInput takes the code, and the first and second inputs take the new password twice.
        reset.thirdInput.setText(code);
        reset.firstInput.setText("newpass1");
        reset.secondInput.setText("newpass1");
        reset.firstButton.performClick();
        // A successful reset returns to the login screen, where the new password then signs in.
        waitForToast("密码已重置，请登录");
        assertTrue(current() instanceof LoginFragment);

        login("finn@mail.cn", "newpass1");
        waitForToast("登录成功");
    }

    @Test
    public void helpLinkOpensOnTheWebLinkPage() {
        // firstLabel opens a popup menu of help links.
        View label = ButtonPanelBinding.bind(current().requireView()).firstLabel;
        label.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the menu's click listener directly with item 1, the entry whose title is
        // asserted below.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebLinkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("如何使用邮箱登录", started.getStringExtra("KEY_TITLE"));
        WebLinkActivity page = Robolectric.buildActivity(WebLinkActivity.class, started).setup().get();
        // The page loads the api.base.url system property plus "/pages/email_login", as recorded
        // by the WebView shadow.
        assertEquals(System.getProperty("api.base.url") + "/pages/email_login",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        // The same title is shown in the action bar.
        assertEquals("如何使用邮箱登录", String.valueOf(page.getSupportActionBar().getTitle()));
    }
}

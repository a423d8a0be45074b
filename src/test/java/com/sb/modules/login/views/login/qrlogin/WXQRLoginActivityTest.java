package com.sb.modules.login.views.login.qrlogin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.ko.android.common.DisplayHelper;
import com.ko.toeic.enword.cn.common.KilledRestartGuard;
import com.sb.modules.login.managers.user.UserManager;
import com.sb.modules.login.views.login.LoginActivity;
import com.sb.network.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import app.ui.binding.ImageListBinding;
import qrdisplay.QrCodeDisplay;

/** The QR code page shows the sign-in code it is handed and closes once the user is signed in. */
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
    public void showsTheCodeAndClosesWhenSignedIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        QrCodeDisplay.show(login, png.toByteArray());
        Intent started = shadowOf(login).getNextStartedActivity();

        WXQRLoginActivity page = Robolectric.buildActivity(WXQRLoginActivity.class, started).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        assertNotNull(ImageListBinding.bind(content.getChildAt(0)).firstImage.getDrawable());

        StubServer.signIn("scanner@mail.cn");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.isFinishing());
    }
}

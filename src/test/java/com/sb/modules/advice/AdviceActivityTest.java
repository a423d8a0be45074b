/*
 * Fills the advice form through its view binding and checks that the send button follows the input
 * and that a sent message reaches StubServer. The restart guard and DisplayHelper are reset before
 * each test, and the server is created then and stopped after it.
 */
package com.sb.modules.advice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ko.android.common.DisplayHelper;
import com.ko.toeic.enword.cn.common.KilledRestartGuard;
import com.sb.network.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ui.binding.EditDialogBinding;

/** The advice form: a message shorter than 5 characters can't be sent; a good one reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        KilledRestartGuard.reset();
        DisplayHelper.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shortAdviceIsRefusedAndAGoodOneIsSent() throws Exception {
        AdviceActivity activity = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Binds the form to the first child of the content frame, the root of the layout the
        // activity set.
        EditDialogBinding form = EditDialogBinding.bind(content.getChildAt(0));
        form.firstInput.setText("reader@mail.cn");
        // Six characters with the spaces but three once trimmed; the button staying disabled shows
        // the minimum length is checked on the trimmed text.
        form.secondInput.setText("  bad ");
        assertFalse(form.button.isEnabled());

        form.secondInput.setText("More example sentences, please.");
        assertTrue(form.button.isEnabled());
        form.button.performClick();
        // Sending is asynchronous, so this polls until the thank-you toast appears.
        StubServer.waitFor(() -> "意见已发送，谢谢！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // Reads the server's last log line that starts with "advice: " to confirm both the message
        // and the contact address arrived.
        String logged = server.lastLogged("advice: ");
        assertTrue(logged, logged.contains("More example sentences, please.") && logged.contains("reader@mail.cn"));
    }
}

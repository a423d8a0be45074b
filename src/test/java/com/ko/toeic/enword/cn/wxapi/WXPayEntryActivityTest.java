/*
 * Passes a failed payment response straight to WXPayEntryActivity and checks what the user is left
 * with: the fixed failure toast, the activity finishing, and no membership granted.
 */
package com.ko.toeic.enword.cn.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.quiz.MembershipGuard;

/** WeChat hands the pay result to WXPayEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    @Test
    public void errorCodeShowsTheFailure() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // ERR_COMM is the SDK's general error code; errStr is set, but the expected toast is the
        // fixed failure text rather than errStr.
        resp.errCode = PayResp.ErrCode.ERR_COMM;
        resp.errStr = "payment failed";

        activity.onResp(resp);

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // A failed payment must leave membership off.
        assertFalse(MembershipGuard.Companion.getInstance().hasMembership());
    }
}

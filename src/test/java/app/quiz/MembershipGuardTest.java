/*
 * Checks MembershipGuard against entitlements saved in EntitlementStore: membership is active only
 * while a stored entitlement's end time lies in the future, and its expiry date is that end time.
 * A guarded feature asked for by a non-member returns false, opens WxMemberActivity and shows a
 * toast.
 */
package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ko.toeic.enword.cn.R;
import com.ko.toeic.enword.cn.setting.member.WxMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import entitlement.Entitlement;
import entitlement.EntitlementStore;

/** The membership check behind the paid features. */
@RunWith(RobolectricTestRunner.class)
public class MembershipGuardTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void activeOnlyWhileAStoredEntitlementHasNotExpired() {
        MembershipGuard guard = MembershipGuard.Companion.getInstance();
        assertFalse(guard.hasMembership());
        assertNull(guard.getExpiryDate());

        // An entitlement ending a day from now makes the guard active, and getExpiryDate returns
        // exactly that end time.
        long end = System.currentTimeMillis() + DAY;
        EntitlementStore.Companion.getInstance().saveEntitlement(
                new Entitlement("com.ko.cet6.enword.cn.card.member1", end, null, null));
        assertTrue(guard.hasMembership());
        assertEquals(end, guard.getExpiryDate().getTime());

        // Saving one that ended a day ago replaces the active one, so membership is lost;
        // requireMembership with false and no activity just returns false.
        EntitlementStore.Companion.getInstance().saveEntitlement(
                new Entitlement("com.ko.cet6.enword.cn.card.member1", System.currentTimeMillis() - DAY, null, null));
        assertFalse(guard.hasMembership());
        assertFalse(guard.requireMembership(false, null));
    }

    @Test
    public void guardedFeatureOpensTheMemberPageForNonMembers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // With true and an activity, the refusal also starts the member page and toasts the
        // member-only message, both checked below.
        assertFalse(MembershipGuard.Companion.getInstance().requireMembershipD(true, activity));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WxMemberActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.member_only_example_pron),
                ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Gates member-only features on an active membership and reports when it ends. Membership comes
 * from two sources, the entitlement in EntitlementStore and the stored expiry date in
 * MembershipState, and either one being active is enough. A verbose debug build with
 * debugUnlimited set overrides both sources. Each requireMembership variant asks hasMembership,
 * and on failure opens the member page and may show a toast. One shared instance is created
 * lazily.
 */
package app.quiz

import android.app.Activity
import app.util.ToastUtil
import com.ko.android.debug.DebugSwitches
import entitlement.EntitlementStore
import membership.launch.openMemberPage
import uiutil.DateFormatting
import uiutil.DateUtils
import java.util.Date

class MembershipGuard {
    /**
     * Takes effect only while DebugSwitches.isVerbose() is also true; then all three queries below
     * report unlimited membership.
     */
    private var debugUnlimited: Boolean = false

    /**
     * Returns true with no side effects when membership is active; otherwise it redirects and
     * returns false, and the caller must stop the gated action itself. The C to G variants behave
     * the same and differ only in the string resource they toast.
     */
    fun requireMembership(showToast: Boolean, activity: Activity?): Boolean {
        if (!hasMembership()) {
            // A null activity skips the redirect, but the toast and the false result still happen.
            activity?.let { openMemberPage(it) }
            if (showToast) {
                ToastUtil.toastResource(2131886312)
            }
            return false
        }
        return true
    }

    fun requireMembershipC(showToast: Boolean, activity: Activity?): Boolean {
        if (!hasMembership()) {
            activity?.let { openMemberPage(it) }
            if (showToast) {
                ToastUtil.toastResource(2131886309)
            }
            return false
        }
        return true
    }

    fun requireMembershipD(showToast: Boolean, activity: Activity?): Boolean {
        if (!hasMembership()) {
            activity?.let { openMemberPage(it) }
            if (showToast) {
                ToastUtil.toastResource(2131886310)
            }
            return false
        }
        return true
    }

    fun requireMembershipE(showToast: Boolean, activity: Activity?): Boolean {
        if (!hasMembership()) {
            activity?.let { openMemberPage(it) }
            if (showToast) {
                ToastUtil.toastResource(2131886311)
            }
            return false
        }
        return true
    }

    fun requireMembershipF(showToast: Boolean, activity: Activity?): Boolean {
        if (!hasMembership()) {
            activity?.let { openMemberPage(it) }
            if (showToast) {
                ToastUtil.toastResource(2131886313)
            }
            return false
        }
        return true
    }

    fun requireMembershipG(showToast: Boolean, activity: Activity?): Boolean {
        if (!hasMembership()) {
            activity?.let { openMemberPage(it) }
            if (showToast) {
                ToastUtil.toastResource(2131886314)
            }
            return false
        }
        return true
    }

    fun getExpiryText(): String {
        if (DebugSwitches.isVerbose() && debugUnlimited) {
            return "<DEBUG>会员无限期"
        }
        // Gives an empty string when neither source has an expiry date.
        return getExpiryDate()?.let { DateFormatting.format(it) } ?: ""
    }

    fun getExpiryDate(): Date? {
        if (DebugSwitches.isVerbose() && debugUnlimited) {
            return Date()
        }
        val entitlement = EntitlementStore.instance.getEntitlement()?.expiresDate
        // Takes the later of the two dates, so an entitlement ending in March and a stored date
        // ending in June yield June.
        return DateUtils.maxDate(entitlement, MembershipState.instance.expiresDate)
    }

    fun hasMembership(): Boolean {
        if (DebugSwitches.isVerbose() && debugUnlimited) {
            return true
        }
        val entitlement = EntitlementStore.instance.getEntitlement()
        // An active entitlement short-circuits the check; otherwise the stored expiry date
        // decides.
        return entitlement?.isActive() == true || MembershipState.instance.isMemberActive
    }

    companion object {
        /**
         * Synchronized lazy initialization makes concurrent first callers share a single instance.
         */
        val instance: MembershipGuard by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MembershipGuard()
        }
    }
}

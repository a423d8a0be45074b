/*
 * Gives callers a named object entry point that simply forwards to openMemberPage.
 */
package membership.launch

import android.content.Context

object MemberEntryLauncher {
    fun openMemberEntry(fromActivity: Context) {
        openMemberPage(fromActivity)
    }
}

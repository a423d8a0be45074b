package entitlement

import java.util.Date

/**
 * One membership: the product it came from, when it ends (epoch ms), the purchase record and
 * where it was bought ("huawei"; null when the server reported it).
 */
data class Entitlement(
    val productId: String,
    val expirationDate: Long,
    val purchaseRecordId: String? = null,
    val source: String? = null
) {
    val expiresDate: Date
        get() = Date(expirationDate)

    /** Not expired yet. */
    fun isActive(): Boolean = expirationDate > System.currentTimeMillis()
}

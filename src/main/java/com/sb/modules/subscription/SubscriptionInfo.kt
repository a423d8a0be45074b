/*
 * Holds one subscription record as the server returns it, plus the request field names used when
 * sending subscription data.
 */
package com.sb.modules.subscription

import com.google.gson.annotations.SerializedName

data class SubscriptionInfo (
    @SerializedName("user_id") var userId: Int? = null,
    @SerializedName("sku") var sku: String? = null,
    @SerializedName("end_date") var endDateMs: Long? = null
) {
    /**
     * Covers more keys than the data class has fields, because the refresh request also sends the
     * platform, flavor, device and writeable values.
     */
    enum class SubscriptionKey(val value: String) {
        UserId("user_id"),
        Sku("sku"),
        EndDate("end_date"),
        PurchasedPlatform("purchased_platform"),
        Flavor("flavor"),
        DeviceIDFV("device_idfv"),
        DeviceType("device_type"),
        IsWriteable("is_writeable")
    }
}

package app.billing.huawei

/**
 * Told when a purchase flow ends; productId is null when it failed or was cancelled.
 */
interface PurchaseFinishedListener {
    fun onPurchaseFinished(productId: String?, isSuccess: Boolean)
}

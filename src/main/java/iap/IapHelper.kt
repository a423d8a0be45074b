/*
 * Wraps the HMS IapClient calls used for purchases. Each public method fills in the matching
 * request object, starts the client task and passes it to forward, which reports the task's
 * success or failure to the IapCallback. No state is held between calls, so the caller supplies
 * the client every time. consumeOwnedPurchaseSilently puts a logging-only callback over
 * consumeOwnedPurchase, and startResolution launches the screen that a status asks for.
 */
package iap

import android.app.Activity
import com.huawei.hmf.tasks.Task
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult
import com.huawei.hms.iap.entity.IsEnvReadyResult
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.huawei.hms.support.api.client.Status
import com.ko.android.debug.DebugLog

/**
 * Builds the HMS IAP requests and hands each task's outcome to an IapCallback.
 */
object IapHelper {

    /**
     * Registers both listeners on the task; with a null callback the outcome is dropped.
     */
    private fun <T> forward(task: Task<T>, callback: IapCallback<T>?) {
        task.addOnSuccessListener { callback?.onSuccess(it) }
        task.addOnFailureListener { callback?.onFailure(it) }
    }

    fun isEnvReady(client: IapClient, callback: IapCallback<IsEnvReadyResult>) {
        forward(client.isEnvReady(), callback)
    }

    /**
     * priceType and the id list go to HMS unchanged; nothing is checked here.
     */
    fun queryProductInfos(client: IapClient, productIds: List<String>, priceType: Int, callback: IapCallback<ProductInfoResult>) {
        val req = ProductInfoReq()
        req.priceType = priceType
        req.productIds = productIds
        forward(client.obtainProductInfo(req), callback)
    }

    /**
     * A null continuationToken asks for the first page. To read further pages, the caller passes
     * the token from the previous OwnedPurchasesResult.
     */
    fun queryOwnedPurchases(client: IapClient, priceType: Int, continuationToken: String?, callback: IapCallback<OwnedPurchasesResult>) {
        val req = OwnedPurchasesReq()
        req.priceType = priceType
        req.continuationToken = continuationToken
        forward(client.obtainOwnedPurchases(req), callback)
    }

    fun createPurchaseIntent(client: IapClient, productId: String, priceType: Int, callback: IapCallback<PurchaseIntentResult>) {
        val req = PurchaseIntentReq()
        req.productId = productId
        req.priceType = priceType
        forward(client.createPurchaseIntent(req), callback)
    }

    /**
     * callback may be null here; the consumption then runs with no one told of its outcome.
     */
    fun consumeOwnedPurchase(client: IapClient, purchaseToken: String, callback: IapCallback<ConsumeOwnedPurchaseResult>?) {
        val req = ConsumeOwnedPurchaseReq()
        req.purchaseToken = purchaseToken
        forward(client.consumeOwnedPurchase(req), callback)
    }

    /**
     * Consumes without a caller to tell; a failure is only logged, and the purchase is found
     * again by the next owned-purchases query.
     */
    fun consumeOwnedPurchaseSilently(client: IapClient, purchaseToken: String) {
        consumeOwnedPurchase(client, purchaseToken, object : IapCallback<ConsumeOwnedPurchaseResult> {
            override fun onSuccess(result: ConsumeOwnedPurchaseResult?) {}

            override fun onFailure(e: Exception?) {
                DebugLog.logError("consumeOwnedPurchase fail, ${e?.message}")
            }
        })
    }

    /**
     * Opens the payment screen that the status carries; its result comes back to the activity's
     * onActivityResult with requestCode.
     */
    fun startResolution(activity: Activity, status: Status?, requestCode: Int) {
        // With no status, or a status without a resolution, there is no screen to open. The call
        // only logs and returns, and nothing arrives at onActivityResult.
        if (status == null || !status.hasResolution()) {
            DebugLog.logError("startResolution: no resolution")
            return
        }
        status.startResolutionForResult(activity, requestCode)
    }
}

/*
 * Sells one-time (consumable) Huawei products and turns each purchase into a time-limited
 * entitlement. The flow has three steps: `purchase` launches the Huawei checkout,
 * `onActivityResult` receives the result, and `grantProduct` extends the stored expiration. The
 * purchase is then consumed on the Huawei side so it can be bought again. Purchase tokens that
 * were already granted are kept in a shared-preferences set. Because of that set, granting happens
 * once per token even when a consume fails and `autoConsumeUnfinishedPurchases` replays the same
 * purchase later. Only one purchase listener and one load listener are held at a time, and each
 * new call replaces the earlier one.
 */
package app.billing.huawei

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import iap.IapCallback
import iap.IapErrorHandler
import iap.IapHelper
import iap.ProductIds
import entitlement.Entitlement
import entitlement.EntitlementStore
import app.util.DeviceInfo
import app.util.ToastUtil
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.ko.android.debug.DebugLog
import com.ko.android.iab.huawei.util.InAppPurchaseData
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEApplication
import com.sb.modules.subscription.SubscriptionInfoManager
import java.lang.ref.WeakReference
import java.util.Calendar

/**
 * 华为一次性购买处理器 - 处理消耗型商品的购买和授权
 *
 * 将华为购买数据保存到统一授权存储，并在购买完成后刷新订阅状态。
 */
class HuaweiPurchaser {

    companion object {
        /**
         * Built once, under a lock, on first access, so every caller shares the same listener
         * fields.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HuaweiPurchaser() }
        val instance: HuaweiPurchaser
            get() = instanceLazy.value
    }

    /**
     * Held weakly so a finished screen is not kept alive. If the listener has been collected, its
     * callbacks are silently skipped.
     */
    private var purchaseListenerRef: WeakReference<PurchaseFinishedListener>? = null
    private var loadListenerRef: WeakReference<ProductLoadListener>? = null

    private val tag = "HwPurchaser"

    // ======================== 自动补单 ========================

    /**
     * 自动补单：查询华为侧所有未消耗的消耗型商品，自动消耗并保存授权。
     *
     * @param activity 用于获取 IapClient
     */
    private fun autoConsumeUnfinishedPurchases(activity: Activity) {
        // Queries owned purchases with a null continuation token, so only the first page of
        // results is handled.
        val client = Iap.getIapClient(activity)
        // 0: 消耗型商品类型
        IapHelper.queryOwnedPurchases(client, 0, null, object : IapCallback<OwnedPurchasesResult> {
            override fun onSuccess(result: OwnedPurchasesResult?) {
                // Each entry is a JSON purchase record. A record that fails to parse gives a null
                // token and is skipped by the check below.
                result?.inAppPurchaseDataList?.forEach { json ->
                    val purchaseData = InAppPurchaseData.getFromJson(json)
                    val token = purchaseData?.purchaseToken
                    val productId = purchaseData?.productId

                    if (!token.isNullOrEmpty()) {
                        DebugLog.logDebugTagged(tag, "autoConsumeUnfinishedPurchases, handle token=$token, productId=$productId")
                        // 先授权（token 已交付过则跳过）
                        grantProduct(productId, token)
                        // 再消耗，让华为侧标记为已消耗，商品可以再次购买
                        IapHelper.consumeOwnedPurchaseSilently(client, token)
                    }
                }
            }

            override fun onFailure(e: Exception?) {
                DebugLog.logErrorTagged("autoConsumeUnfinishedPurchases fail", e?.message)
            }
        })
    }

    // ======================== 内部授权逻辑 ========================

    private fun saveSubscriptionRecord(subscriptionType: String, subscriptionToken: String?) {
        // Maps the product id to a number of months. Any other id returns here without saving
        // anything.
        val months = when (subscriptionType) {
            ProductIds.ONE_MONTH -> 1   // 一个月: +1个月
            ProductIds.THREE_MONTHS -> 3  // 三个月: +3个月
            ProductIds.TWELVE_MONTHS -> 12     // 一年: +12个月
            else -> return
        }

        val now = System.currentTimeMillis()
        val currentEntitlement = EntitlementStore.instance.getEntitlement()
        val currentExpiration = currentEntitlement?.expirationDate ?: 0L
        // Time already paid for is not lost. For example, if the stored expiration is two months
        // ahead and TWELVE_MONTHS is bought, the new expiration is fourteen months ahead. If the
        // entitlement has lapsed, counting starts from now.
        val base = if (currentExpiration > now) currentExpiration else now

        val cal = Calendar.getInstance().apply { timeInMillis = base }
        // Calendar month arithmetic clamps the day, so the 31st plus one month lands on the last
        // day of a shorter month.
        cal.add(Calendar.MONTH, months)
        val newExpiration = cal.timeInMillis

        val entitlement = Entitlement(
            productId = subscriptionType,
            expirationDate = newExpiration,
            purchaseRecordId = subscriptionToken,
            source = "huawei"
        )
        EntitlementStore.instance.saveEntitlement(entitlement)
    }

    /**
     * 根据 productId 保存授权。
     * - purchaseToken 非空：已交付过的 token 跳过，否则保存授权并标记为已交付
     * - purchaseToken 为空：直接保存授权
     */
    private fun grantProduct(productId: String?, purchaseToken: String?) {
        // Without a product id the months cannot be chosen, so nothing is granted and the token is
        // not recorded.
        if (productId.isNullOrEmpty()) return
        if (!purchaseToken.isNullOrEmpty()) {
            // Granting is skipped for a token already in the delivered set, which makes replays
            // from `autoConsumeUnfinishedPurchases` harmless.
            if (isTokenDelivered(purchaseToken)) return
            saveSubscriptionRecord(productId, purchaseToken)
            // The token is marked only after `saveSubscriptionRecord` runs. It is marked even when
            // the product id maps to no duration and nothing was saved.
            markTokenDelivered(purchaseToken)
        } else {
            // 无 token 时直接保存授权
            saveSubscriptionRecord(productId, null)
        }
    }

    // ======================== 购买流程 ========================

    private fun onPurchaseSucceeded(activity: Activity, productId: String?, purchaseToken: String?) {
        // The entitlement is stored before the listener hears of success, so the listener reads
        // the updated expiration.
        grantProduct(productId, purchaseToken)
        purchaseListenerRef?.get()?.onPurchaseFinished(productId, true)
        // On tablets only, the subscription info is also refreshed in the background.
        if (DeviceInfo.isTablet(activity)) {
            SubscriptionInfoManager.getInstance().refreshAsync()
        }
    }

    private fun isTokenDelivered(token: String): Boolean {
        // Uses the application context, so the delivered set does not depend on the activity
        // passed to the callers.
        val prefs = TEApplication.appContext.getSharedPreferences("HwConsumableDeliver", Context.MODE_PRIVATE)
            ?: return false
        val delivered = prefs.getStringSet("DeliveredTokens", emptySet()) ?: emptySet()
        return token in delivered
    }

    private fun markTokenDelivered(token: String) {
        val prefs = TEApplication.appContext.getSharedPreferences("HwConsumableDeliver", Context.MODE_PRIVATE)
            ?: return
        // The set returned by `getStringSet` must not be modified, so a mutable copy is written
        // back in its place.
        val delivered = (prefs.getStringSet("DeliveredTokens", emptySet()) ?: emptySet()).toMutableSet()
        delivered.add(token)
        prefs.edit().putStringSet("DeliveredTokens", delivered).apply()
    }

    /**
     * 加载商品列表
     *
     * @param activity 当前 Activity
     * @param loadFinishedListener 加载完成回调
     */
    fun loadProducts(activity: Activity, loadFinishedListener: ProductLoadListener) {
        loadListenerRef = WeakReference(loadFinishedListener)
        // Queries the ids in the consumable product group; the result reaches the listener stored
        // just above.
        queryProducts(activity, ProductIds.CONSUMABLE_GROUP.getProducts())
    }

    /**
     * 处理一次性购买的 onActivityResult 回调。
     *
     * @param fromActivity 当前 Activity
     * @param requestCode 请求码，只处理 4003
     * @param resultCode Activity 结果码
     * @param data 华为返回的 Intent 数据
     */
    fun onActivityResult(fromActivity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // 4003 is the request code `purchase` passes to `startResolution`, so results of other
        // requests are ignored here.
        if (requestCode != 4003) return

        if (resultCode == Activity.RESULT_OK) {
            val purchaseIntentClient = Iap.getIapClient(fromActivity)
            val purchaseResultInfo = purchaseIntentClient.parsePurchaseResultInfoFromIntent(data)
            // A result that cannot be parsed becomes -1 and ends in the failure branch.
            val returnCode = purchaseResultInfo?.returnCode ?: -1

            if (returnCode == 0) {
                Toast.makeText(fromActivity, R.string.ui_purchase_success_tip, Toast.LENGTH_SHORT).show()
                ToastUtil.logAndToast("Consumable purchase success")

                val inAppPurchaseDataStr = purchaseResultInfo.inAppPurchaseData
                val purchaseData = InAppPurchaseData.getFromJson(inAppPurchaseDataStr)

                // Unreadable purchase data is still reported as success. With a null product id,
                // however, `grantProduct` grants nothing.
                if (purchaseData == null) {
                    onPurchaseSucceeded(fromActivity, null, null)
                    return
                }

                // Granting happens before consuming. If the consume fails, the purchase stays
                // owned on Huawei's side, and the token check prevents a second grant when it is
                // retried.
                onPurchaseSucceeded(fromActivity, purchaseData.productId, purchaseData.purchaseToken)

                if (!purchaseData.purchaseToken.isNullOrEmpty()) {
                    val client = Iap.getIapClient(fromActivity)
                    IapHelper.consumeOwnedPurchase(client, purchaseData.purchaseToken, object : IapCallback<ConsumeOwnedPurchaseResult> {
                        override fun onSuccess(result: ConsumeOwnedPurchaseResult?) {
                            Log.i(tag, "consumeOwnedPurchase success, productId=${purchaseData.productId}")
                        }
                        override fun onFailure(e: Exception?) {
                            // consume 失败时，autoConsumeUnfinishedPurchases 查到未消耗的商品后会重试
                            DebugLog.logErrorTagged("consumeOwnedPurchase fail, will retry in autoConsumeUnfinishedPurchases", e?.message)
                        }
                    })
                }
            } else if (60000 == returnCode) {
                // A return code of 60000 is shown to the user as a cancellation rather than a
                // failure.
                purchaseListenerRef?.get()?.onPurchaseFinished(null, false)
                Toast.makeText(fromActivity, R.string.pay_cancel, Toast.LENGTH_SHORT).show()
            } else {
                purchaseListenerRef?.get()?.onPurchaseFinished(null, false)
                Toast.makeText(fromActivity, R.string.pay_failed, Toast.LENGTH_SHORT).show()
            }
        } else {
            purchaseListenerRef?.get()?.onPurchaseFinished(null, false)
            Toast.makeText(fromActivity, R.string.pay_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 购买指定商品（消耗型）
     *
     * @param productId    商品 ID
     * @param activity      当前 Activity
     * @param purchaseFinishedListener 购买结果回调
     */
    fun purchase(productId: String, activity: Activity, purchaseFinishedListener: PurchaseFinishedListener) {
        // Replaces any listener left from an earlier purchase.
        purchaseListenerRef = WeakReference(purchaseFinishedListener)

        // 自动消耗历史未消耗商品，避免商品被卡住无法再次购买
        autoConsumeUnfinishedPurchases(activity)

        val client = Iap.getIapClient(activity)
        IapHelper.createPurchaseIntent(client, productId, 0, object : IapCallback<PurchaseIntentResult> {
            override fun onSuccess(result: PurchaseIntentResult?) {
                if (result == null) {
                    Log.e(tag, "GetBuyIntentResult is null")
                    return
                }
                val purchasePendingIntent = result.status
                // The Huawei checkout result comes back through `onActivityResult` with request
                // code 4003.
                IapHelper.startResolution(activity, purchasePendingIntent, 4003)
            }

            override fun onFailure(e: Exception?) {
                val status = IapErrorHandler.handleError(activity, e)
                if (status != 0) {
                    Log.w(tag, "createPurchaseIntent, returnCode: $status")
                    if (60051 == status) {
                        Log.w(tag, "already own this product (unconsumed)")
                    } else {
                        Log.e(tag, "unknown error")
                    }
                }
                // The listener passed in is called directly rather than through the weak
                // reference, so it is notified even if another purchase has replaced the stored
                // one.
                purchaseFinishedListener.onPurchaseFinished(null, false)
            }
        })
    }

    /**
     * 查询商品详情
     *
     * @param mContext 上下文
     * @param mProductIdList 商品 ID 列表
     */
    private fun queryProducts(mContext: Activity, mProductIdList: List<String>) {
        val client = Iap.getIapClient(mContext)
        IapHelper.queryProductInfos(client, mProductIdList, 0, object : IapCallback<ProductInfoResult> {
            override fun onSuccess(result: ProductInfoResult?) {
                // A null result returns without calling the load listener.
                if (result == null) {
                    Log.e(tag, "ProductInfoResult is null")
                    return
                }
                val productList = result.productInfoList
                loadListenerRef?.get()?.onProductsLoaded(productList)
            }

            override fun onFailure(e: Exception?) {
                val status = IapErrorHandler.handleError(mContext, e)
                if (status != 0) Log.e(tag, "queryProducts unknown error")
                // On failure the load listener receives null instead of a list.
                loadListenerRef?.get()?.onProductsLoaded(null)
            }
        })
    }

    /**
     * 恢复未消耗的消耗型商品。
     */
    fun restorePurchases(activity: Activity) {
        // Grants and consumes any purchase still owned on Huawei's side, the same pass that runs
        // before each new purchase.
        autoConsumeUnfinishedPurchases(activity)
    }
}

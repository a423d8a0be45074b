/*
 * Manages Huawei subscriptions: it loads subscription product details, launches the subscription
 * checkout, and copies owned subscriptions into the shared entitlement store. `subscribe` starts
 * the checkout with request code 4002. `onActivityResult` then saves the returned purchase record
 * and notifies the weakly held listener. `checkEnvironment` and `loadSubscriptionProducts` both
 * end in `restoreSubscriptions`, which re-saves every owned subscription from the first page
 * Huawei returns. The expiration comes directly from Huawei's purchase record rather than being
 * computed locally.
 */
package app.billing.huawei

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import iap.IapCallback
import iap.IapErrorHandler
import iap.IapHelper
import iapresult.IntentResultParser
import entitlement.Entitlement
import entitlement.EntitlementStore
import app.util.DeviceInfo
import app.util.ToastUtil
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.ko.android.debug.DebugLog
import com.ko.android.iab.huawei.util.InAppPurchaseData
import com.ko.toeic.enword.cn.R
import com.sb.modules.subscription.SubscriptionInfoManager
import java.lang.ref.WeakReference

/**
 * 华为订阅管理器
 */
class HuaweiSubscriber {
    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HuaweiSubscriber() }
        val instance: HuaweiSubscriber
            get() = instanceLazy.value
    }

    /**
     * Weak references, so a listener is dropped once its owner is collected. Each new call
     * replaces the previous one.
     */
    private var purchaseListenerRef: WeakReference<PurchaseFinishedListener>? = null
    private var loadListenerRef: WeakReference<ProductLoadListener>? = null

    private val tag = "HwSubscriber"

    /**
     * Failure reports null to the load listener, while a null result returns without calling it.
     */
    private fun queryProductDetails(activity: Activity, productIdList: List<String>) {
        val client = Iap.getIapClient(activity)
        // 2: 订阅型商品类型
        IapHelper.queryProductInfos(client, productIdList, 2, object : IapCallback<ProductInfoResult> {
            override fun onFailure(e: Exception?) {
                val status = IapErrorHandler.handleError(activity, e)
                if (status != 0) Log.e(tag, "unknown error")
                loadListenerRef?.get()?.onProductsLoaded(null)
            }

            override fun onSuccess(result: ProductInfoResult?) {
                if (result == null) {
                    Log.e(tag, "ProductInfoResult is null")
                    return
                }
                val productList = result.productInfoList
                loadListenerRef?.get()?.onProductsLoaded(productList)
            }
        })
    }

    /**
     * 查询用户的订阅
     */
    private fun queryOwnedSubscriptions(context: Context, continuationToken: String?) {
        val client = Iap.getIapClient(context)
        // Only the page for the given continuation token is read; the token in the result is not
        // followed.
        IapHelper.queryOwnedPurchases(client, 2, continuationToken, object : IapCallback<OwnedPurchasesResult> {
            override fun onSuccess(result: OwnedPurchasesResult?) {
                if (result?.inAppPurchaseDataList == null) {
                    return
                }
                val inAppPurchaseDataList = result.inAppPurchaseDataList
                val inAppSignature = result.inAppSignature
                // Every record is handed to `saveSubscription` in list order; how repeated saves
                // combine is decided inside `EntitlementStore`.
                for (i in inAppPurchaseDataList.indices) {
                    val inAppPurchaseData = inAppPurchaseDataList[i]
                    saveSubscription(inAppPurchaseData)
                }
            }

            override fun onFailure(e: Exception?) {
                DebugLog.logErrorTagged("querySubscriptions exception", e?.message)
            }
        })
    }

    private fun saveSubscription(purchaseDataJson: String?) {
        if (purchaseDataJson == null) return
        // A null or unparsable record is skipped, leaving earlier entitlements untouched.
        val purchaseData = InAppPurchaseData.getFromJson(purchaseDataJson) ?: return
        val entitlement = Entitlement(
            productId = purchaseData.productId,
            expirationDate = purchaseData.expirationDate,
            purchaseRecordId = purchaseData.purchaseToken,
            source = "huawei"
        )
        EntitlementStore.instance.saveEntitlement(entitlement)
    }

    /**
     * 订阅环境检查
     */
    fun checkEnvironment(fromActivity: Activity, showErrorDialog: Boolean) {
        val client = Iap.getIapClient(fromActivity)
        // Any successful environment check triggers a restore, whatever the result contains.
        IapHelper.isEnvReady(client, object : IapCallback<com.huawei.hms.iap.entity.IsEnvReadyResult> {
            override fun onSuccess(result: com.huawei.hms.iap.entity.IsEnvReadyResult?) {
                restoreSubscriptions(fromActivity)
            }

            override fun onFailure(e: Exception?) {
                ToastUtil.logAndToast("Env error : ${e?.message}")
                DebugLog.logError("isEnvReady fail, ${e?.message}")
                // The error dialog is requested only when `showErrorDialog` is true.
                IapErrorHandler.reportError(fromActivity, e, showErrorDialog)
            }
        })
    }

    /**
     * 加载订阅商品
     */
    fun loadSubscriptionProducts(activity: Activity, loadFinishedListener: ProductLoadListener) {
        loadListenerRef = WeakReference(loadFinishedListener)
        // The product query and the restore below both run asynchronously and are not ordered
        // relative to each other.
        queryProductDetails(
            activity,
            listOf(
                "com.ko.cet6.enword.cn.card.member1",
                "com.ko.cet6.enword.cn.card.member2",
                "com.ko.cet6.enword.cn.card.member3"
            )
        )
        restoreSubscriptions(activity)
    }

    /**
     * 处理订阅购买的 onActivityResult 回调。
     *
     * @param fromActivity 当前 Activity
     * @param requestCode 请求码，只处理 4002
     * @param resultCode Activity 结果码
     * @param data 华为返回的 Intent 数据
     */
    fun onActivityResult(fromActivity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 4002) return
        // Any result other than RESULT_OK is treated as a cancellation. The one-time purchase flow
        // reports the same case as a failure.
        if (Activity.RESULT_OK != resultCode) {
            Log.i(tag, "cancel subscribe")
            purchaseListenerRef?.get()?.onPurchaseFinished(null, false)
            Toast.makeText(fromActivity, R.string.pay_cancel, Toast.LENGTH_SHORT).show()
            return
        }
        // The return code is read by `IntentResultParser`, separately from the purchase info
        // parsed on the next line.
        val returnCode = IntentResultParser.parseReturnCode(fromActivity, data)
        val purchaseResultInfo = Iap.getIapClient(fromActivity).parsePurchaseResultInfoFromIntent(data)

        if (returnCode == 0) {
            Toast.makeText(fromActivity, R.string.ui_purchase_success_tip, Toast.LENGTH_SHORT).show()
            ToastUtil.logAndToast("Subscribe success")
            val inAppPurchaseDataStr = purchaseResultInfo.inAppPurchaseData
            val purchaseData = InAppPurchaseData.getFromJson(inAppPurchaseDataStr)
            // The entitlement is saved before the listener is told, so listeners see the new
            // expiration.
            saveSubscription(inAppPurchaseDataStr)
            // The listener receives the record's subscription id, not the product id that was
            // requested.
            purchaseListenerRef?.get()?.onPurchaseFinished(purchaseData.subscriptionId, true)
            if (DeviceInfo.isTablet(fromActivity)) {
                SubscriptionInfoManager.getInstance().refreshAsync()
            }
        } else if (60000 == returnCode) {
            purchaseListenerRef?.get()?.onPurchaseFinished(null, false)
            Toast.makeText(fromActivity, R.string.pay_cancel, Toast.LENGTH_SHORT).show()
        } else {
            purchaseListenerRef?.get()?.onPurchaseFinished(null, false)
            Toast.makeText(fromActivity, R.string.pay_failed, Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * 打开华为订阅管理页面
     */
    fun openSubscriptionManagement(fromActivity: Activity) {
        // If no app handles the subscription-management URL, the exception is caught and only a
        // toast is shown.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            val url = "pay://com.huawei.hwid.external/subscriptions?package=${fromActivity.packageName}&appid=YOUR_APP_ID"
            intent.data = Uri.parse(url)
            fromActivity.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(fromActivity, "Please update HMS", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 订阅指定商品
     */
    fun subscribe(productId: String, activity: Activity, purchaseFinishedListener: PurchaseFinishedListener) {
        purchaseListenerRef = WeakReference(purchaseFinishedListener)
        val client = Iap.getIapClient(activity)
        // Type 2 requests a subscription purchase intent.
        IapHelper.createPurchaseIntent(client, productId, 2, object : IapCallback<PurchaseIntentResult> {
            override fun onSuccess(result: PurchaseIntentResult?) {
                if (result == null) {
                    Log.e(tag, "GetBuyIntentResult is null")
                    return
                }
                val purchasePendingIntent = result.status
                // The checkout result returns through `onActivityResult` with request code 4002.
                IapHelper.startResolution(activity, purchasePendingIntent, 4002)
            }

            // On failure only logging happens; the purchase listener is not called.
            override fun onFailure(e: Exception?) {
                val status = IapErrorHandler.handleError(activity, e)
                if (status != 0) {
                    Log.w(tag, "createPurchaseIntent, returnCode: $status")
                    if (60051 == status) {
                        Log.w(tag, "already own this product")
                    } else {
                        Log.e(tag, "unknown error")
                    }
                }
            }
        })
    }

    /**
     * 恢复已购订阅
     */
    fun restoreSubscriptions(activity: Activity) {
        // A null continuation token starts from the first page of owned subscriptions.
        queryOwnedSubscriptions(activity, null)
    }
}

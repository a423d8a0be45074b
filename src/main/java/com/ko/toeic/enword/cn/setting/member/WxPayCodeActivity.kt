/*
 * Shows an order's QR code image and details, then polls the order's state until it succeeds or is
 * deleted. onCreate reads the QR URL, order number, name and price from the intent extras, fills
 * the pre-pay panel and starts polling. Each PeriodicRunner tick calls checkOrderStatus, which
 * asks OrderManager for the status and routes the reply to handleOrderStatus. A success swaps the
 * pre-pay panel for the finished panel, and popBack reads that panel's visibility to decide
 * whether leaving needs a confirmation dialog.
 */
package com.ko.toeic.enword.cn.setting.member

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ScrollView
import appcore.DialogUtils
import appcore.TaskRunner
import app.util.PeriodicRunner
import app.util.ToastUtil
import com.ko.toeic.enword.cn.common.TEActivity
import com.sb.modules.order.OrderManager
import com.sb.modules.order.OrderState
import com.sb.modules.order.OrderStatus
import com.sb.modules.subscription.SubscriptionInfoManager
import imageloader.ImageLoader
import imagerequest.ImageRequest
import app.ui.binding.ProfileScreenBinding
import uiutil.VisibilityUtils

class WxPayCodeActivity : TEActivity() {
    private var qrCodeUrl: String? = null
    private var orderNumber: String? = null
    private var orderName: String? = null
    private var orderPrice: String? = null

    private lateinit var binding: ProfileScreenBinding
    private fun createContentView(): ScrollView {
        binding = ProfileScreenBinding.inflate(layoutInflater)
        return binding.root
    }

    private fun onBackClicked(v: View) {
        super.popBack()
    }

    /**
     * Passed to the leave-confirmation dialog in popBack; it forces an asynchronous subscription
     * refresh and leaves the page open.
     */
    private fun onPaymentConfirmed() {
        SubscriptionInfoManager.getInstance().refreshAsync(true)
    }

    private fun onStayOnPage() {
        // no-op
    }

    private fun popBackAfterPayment() {
        super.popBack()
    }

    /**
     * Drives checkOrderStatus; together with pollCount and maxPollCount it caps how many status
     * requests one page session sends.
     */
    private val pollTimer = PeriodicRunner(10 * 1000)
    private var pollCount = 0
    private val maxPollCount = 10

    private fun scheduleStatusPolling() {
        pollTimer.start { -> checkOrderStatus() }
    }

    private fun checkOrderStatus() {
        // Trace: ticks 1 to 10 raise pollCount from 0 to 10 and each sends one request; the 11th
        // tick sees 10 >= 10 and stops the timer, so at most ten requests go out.
        if (pollCount >= maxPollCount) {
            pollTimer.stop()
            return
        }

        pollCount++
        ToastUtil.logAndToast("refresh order status:$pollCount/$maxPollCount")

        // Without an order number nothing is requested, but the tick still counts toward the cap.
        orderNumber?.let { orderNo ->
            OrderManager.getInstance().refreshOrderStatus(orderNo) { success, response, orderStatus ->
                handleOrderStatus(success, response, orderStatus)
            }
        }
    }

    private fun handleOrderStatus(
        success: Boolean,
        response: String?,
        orderStatus: OrderStatus?
    ) {
        // A failed call or a missing status only shows the response text; the timer keeps running,
        // so the next tick retries.
        if (success && orderStatus != null) {
            val state = OrderState.fromValue(orderStatus.status)
            ToastUtil.logAndToast(state?.name)
            // Initial, a null state and any other state leave polling running; only Succeed and
            // Deleted stop the timer.
            when (state) {
                OrderState.Initial -> {}
                OrderState.Succeed -> {
                    pollTimer.stop()
                    // The panel swap goes through TaskRunner.runOnMain because views must be
                    // changed on the main thread; the subscription refresh follows so membership
                    // reflects the payment.
                    TaskRunner.runOnMain { -> showPaymentFinished() }
                    SubscriptionInfoManager.getInstance().refreshAsync(true)
                }
                OrderState.Deleted -> pollTimer.stop()
                else -> {}
            }
        } else {
            ToastUtil.logAndToast(response)
        }
    }

    private fun showPaymentFinished() {
        VisibilityUtils.setHidden(binding.panelPrePay, true)
        VisibilityUtils.setHidden(binding.panelFinished, false)
    }

    private fun doNothing() {
        // no-op
    }

    fun startStatusPolling() {
        TaskRunner.execute({ -> scheduleStatusPolling() }, { doNothing() })
    }

    override fun navigationTitle(): String {
        return "订单支付"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is inflated here, before super.onCreate, and every later binding access
        // depends on it.
        view = createContentView()

        super.onCreate(savedInstanceState)

        val extras = intent.extras
        extras?.let {
            qrCodeUrl = it.getString("KEY_QR_CODE_URL")
            orderNumber = it.getString("KEY_ORDER_NUMBER")
            orderName = it.getString("KEY_ORDER_NAME")
            orderPrice = it.getString("KEY_ORDER_PRICE")
        }

        // Missing extras leave these fields null, and a TextView given null text shows nothing.
        binding.subtitleText.text = orderName
        binding.labelText.text = orderNumber
        binding.noteText.text = orderPrice

        // The drawable is loaded from the URL and set directly; no image is set when the URL extra
        // is absent.
        qrCodeUrl?.let {
            val drawable = ImageLoader.loadDrawable(ImageRequest.Builder(it))
            binding.iconTwo.setImageDrawable(drawable)
        }

        binding.actionButton.setOnClickListener(::onBackClicked)

        // Start in the pre-pay state; popBack later checks panelFinished to decide how to leave.
        VisibilityUtils.setHidden(binding.panelPrePay, false)
        VisibilityUtils.setHidden(binding.panelFinished, true)
        startStatusPolling()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling so ticks don't keep requesting the order status after the activity is
        // gone.
        pollTimer.stop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Hardware back goes through popBack so the confirmation dialog can appear instead of an
        // immediate exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun popBack() {
        // While the finished panel is hidden, ask whether the payment was completed
        if (!VisibilityUtils.isGone(binding.panelFinished)) {
            // The finished panel is showing, so the page closes without asking.
            super.popBack()
        } else {
            // The three callbacks are onPaymentConfirmed, onStayOnPage and popBackAfterPayment; of
            // these, only popBackAfterPayment closes the page.
            DialogUtils.showConfirmDialog(
                "请问您是否已经完成了支付？",
                null,
                "已经完成支付",
                "未完成",
                this,
                { onPaymentConfirmed() },
                { onStayOnPage() },
                { popBackAfterPayment() }
            )
        }
    }
}

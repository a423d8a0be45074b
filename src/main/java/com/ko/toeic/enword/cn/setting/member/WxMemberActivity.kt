/*
 * Runs the membership purchase screen. Three price buttons are tied by index to the loaded product
 * list, and the pay button opens a sliding panel for the selected product. The panel's callbacks
 * place a WeChat order, paid either through the app or through a QR code. Products load on each
 * onStart, and each button's tag then holds its product index, which selection, the price hint and
 * the pay action all read back. The subscription label is refreshed from MembershipGuard on load,
 * on the sync-finished notification and on activity results, and the observer lives from onCreate
 * to onDestroy.
 */
package com.ko.toeic.enword.cn.setting.member

import share.ShareUtils
import links.AppLinks
import uiutil.VisibilityUtils
import login.LoginNavigator
import entitlement.EntitlementStore
import app.util.AnalyticsUtil
import app.util.ColorHelper
import app.util.DeviceInfo
import util.LoadingUtil
import app.util.NetworkUtil
import app.util.ToastUtil
import app.ui.binding.MemberPlanBinding
import membership.launch.openWxPayCode
import app.quiz.MembershipGuard
import com.ko.android.common.NotificationCenter
import com.ko.android.common.slide.Slider
import com.ko.android.debug.DebugSwitches
import com.ko.android.debug.FeatureFlags
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEActivity
import com.ko.toeic.enword.cn.common.TEApplication
import com.sb.android.sns.wx.WxLoginManager
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.order.OrderManager
import com.sb.modules.order.PreOrder
import com.sb.modules.product.Product
import com.sb.modules.product.ProductManager
import com.sb.modules.subscription.SubscriptionInfoManager
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button

class WxMemberActivity : TEActivity() {
    @get:JvmName("lazyButtons")
    private val buttons by lazy { createButtons() }
    /**
     * Stays null until loadAllProducts succeeds; product i belongs to the button whose tag is i.
     */
    private var products: List<Product>? = null
    /**
     * Kept across onStart calls, so a reload keeps the user's earlier choice instead of resetting
     * to the default.
     */
    private var selectedButton: Button? = null
    private var paySlideView: PaySlideView? = null
    private var slider: Slider? = null
    private lateinit var binding: MemberPlanBinding

    /**
     * The list order sets the index mapping: fourthButton shows product 0, fifthButton product 1
     * and btnPrice3 product 2.
     */
    private fun createButtons(): List<Button> = listOf(binding.fourthButton, binding.fifthButton, binding.btnPrice3)

    private val subscriptionListener = object : NotificationCenter.Observer {
        override fun onNotify(name: String, `object`: Any?) {
            // The same name string is used when adding and removing the observer, so all three
            // must stay identical.
            if (name == "Subscribe.SubscriptionInfo_Changed_with_sync_finished") {
                updateSubscriptionInfo()
            }
        }
    }

    private val sliderListener = object : Slider.SliderListener {
        // The pay button is disabled while the panel is open so the panel cannot be opened again
        // on top of itself.
        override fun onOpened(slider: Slider) {
            binding.firstButton.isEnabled = false
        }

        override fun onClosed(sender: Slider) {
            binding.firstButton.isEnabled = true
        }
    }

    /**
     * 当前设备是否支持应用提供的商品和服务列表。
     */
    private fun isDeviceSupported() : Boolean {
        return DeviceSupport.isSupported(TEApplication.appContext)
    }

    private fun getButtons(): List<Button> = buttons

    override fun navigationTitle(): String? {
        return getString(R.string.member_center)
    }

    private fun createContentView(): View {
        binding = MemberPlanBinding.inflate(getLayoutInflater())
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createContentView())

        // privilege_b is used only when the HMS flag is on and the device is Huawei; every other
        // case gets privilege_a.
        binding.valueText.text = getString(
            if (FeatureFlags.isHmsEnabled() && DeviceInfo.isHuawei()) R.string.privilege_b
            else R.string.privilege_a
        )

        binding.secondButton.setOnClickListener { popBack() }

        // Tab 切换
        for (btn in getButtons()) {
            // A price button only changes the selection; nothing is bought until the pay button is
            // pressed.
            btn.setOnClickListener { selectButton(btn) }
        }

        // 支付弹出面板
        if (paySlideView == null) {
            paySlideView = PaySlideView(TEApplication.appContext)
            slider = SlideFactory.create(paySlideView!!, this)
            slider?.setListener(sliderListener)
        }

        // 支付按钮
        binding.firstButton.setOnClickListener {
            // A null userId2 counts as not logged in, so the login screen opens and the purchase
            // stops.
            if (UserManager.getInstance().userId2 == null) {
                // user not login yet. Do login.
                LoginNavigator.open(this)
                ToastUtil.toastResource(R.string.must_login)
                return@setOnClickListener
            }

            // 如果设备不支持应用开启的服务，直接拒绝服务。
            if (!isDeviceSupported()) {
                // An unsupported device is refused with no message shown.
                return@setOnClickListener
            }

            // Tags are set only by refreshButtonLabels, so before products load idx is null and
            // the click only records the analytics event.
            val selected = getButtons().firstOrNull { it.isSelected }
            val idx = selected?.tag as? Int
            if (idx != null) {
                val product = products?.get(idx)
                if (product != null) {
                    // The button is disabled before the panel opens and is re-enabled by
                    // sliderListener.onClosed or by updatePayButton.
                    binding.firstButton.isEnabled = false
                    showPaySlide(product)
                }
            }
            AnalyticsUtil.trackScreen("memberPurchaseTrying")
        }
        // 恢复购买按钮
        binding.btnRestore.setOnClickListener {
            if (UserManager.getInstance().userId2 == null) {
                // user not login yet.
                ToastUtil.toastResource(R.string.must_login)
                return@setOnClickListener
            }

            LoadingUtil.show(this, R.string.requesting)
            OrderManager.getInstance().restorePurchases { success, message, _ ->
                LoadingUtil.dismiss()
                if (success) {
                    ToastUtil.toastResource(R.string.restore_purchased_succeed)
                    // 根据当前最新的购买情况刷新当前会员的有效期
                    SubscriptionInfoManager.getInstance().refreshAsync(true)
                } else {
                    ToastUtil.toast(getString(R.string.restore_purchases_failed) + " : " + message)
                }
            }
        }
        binding.ninthButton.setOnClickListener {
            ShareUtils.openWebPage(
                this,
                getString(R.string.link_service_agreement_page_title),
                AppLinks.getTermsUrl(),
            )
        }
        binding.seventhButton.setOnClickListener {
            ShareUtils.openWebPage(
                this,
                getString(R.string.link_privacy_agreement_page_title),
                AppLinks.getPrivacyUrl(),
            )
        }

        // Manage-purchase stays hidden, while restore and the tip panel are always shown.
        VisibilityUtils.setHidden(binding.btnManagePurchase, true)
        VisibilityUtils.setHidden(binding.btnRestore, false)
        VisibilityUtils.setHidden(binding.tipPanel, false)

        // 订阅信息变更通知
        NotificationCenter.getInstance()
            .addObserver("Subscribe.SubscriptionInfo_Changed_with_sync_finished", subscriptionListener)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, but the network fetch happens only when no products are cached yet.
        loadProducts()
        // 检查当前会员订阅信息
        SubscriptionInfoManager.getInstance().refreshAsync(true)
    }

    override fun onDestroy() {
        NotificationCenter.getInstance().removeObserverOfType("Subscribe.SubscriptionInfo_Changed_with_sync_finished", subscriptionListener)
        super.onDestroy()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open pay panel first and leaves the activity only when no panel is
            // showing.
            if (slider?.isShowing == true) {
                slider?.close()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 获取产品列表
     */

    private fun loadProducts() {
        // 提前给个友好提示，同时继续尝试加载产品列表
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // Only a warning; the load below is still attempted.
            ToastUtil.toast("Network is not available!")
        }
        // A null or empty list triggers a fetch, and a cached list is only relabelled.
        if ((products?.size ?: 0) == 0)
            ProductManager.getInstance().loadAllProducts { success, message, fetchedProducts ->
                if (success) {
                    products = fetchedProducts
                    refreshButtonLabels()
                    updatePayButton()
                    updatePriceHint()
                } else {
                    ToastUtil.toast("load products failed:$message")
                }
            }
        else {
            refreshButtonLabels()
        }
        // 刷新会员服务的有效期
        updateSubscriptionInfo()
        // 未选中时默认选中第三个价格按钮
        selectButton(selectedButton ?: binding.btnPrice3)
    }

    /**
     * Unknown skus and null price give an empty hint. For example, a quarterly price of 30 gives
     * "30元/季，相当于10元/月", and a yearly 128 gives a monthly 128/12 = 10.67, shown as "10.7".
     */
    private fun buildPriceHint(sku: String?, localizedPrice: String?, price: Float?): String {
        var hint = ""
        if (sku != null && price != null) {
            val fmt = formatPrice(price)
            when (sku) {
                ProductManager.getInstance().member1Key -> {
                    hint = "包月会员，${fmt}元/月"
                }
                ProductManager.getInstance().member2Key -> {
                    hint = "包季会员，${fmt}元/季，相当于${formatPrice(price/3)}元/月"
                }
                ProductManager.getInstance().member3Key -> {
                    hint = "包年会员，${fmt}元/年，相当于${formatPrice(price/12)}元/月"
                }
            }
        }
        return hint
    }

    private fun formatPrice(price: Float): String {
        // Whole prices drop the decimals (30.0 → "30"); others keep one decimal using the default
        // locale (10.666 → "10.7").
        return if (price % 1 == 0f) price.toInt().toString() else String.format("%.1f", price)
    }

    /**
     * 根据 sku 返回会员按钮上显示的时长文字
     */
    private fun skuLabel(sku: String): String {
        val pm = ProductManager.getInstance()
        // The prefixed counts are 1, 3 and 1 for the three member keys; any other sku gives an
        // empty label.
        return when (sku) {
            pm.member1Key -> "1${getString(R.string.member1)}"
            pm.member2Key -> "3${getString(R.string.member2)}"
            pm.member3Key -> "1${getString(R.string.member3)}"
            else -> ""
        }
    }

    private fun updatePayButton() {
        // Pay is enabled whenever at least one product is loaded and disabled otherwise.
        binding.firstButton.isEnabled = true
        if ((products?.size ?: 0) > 0) {
            if (EntitlementStore.instance.getEntitlement() != null) {
                val selIdx = selectedButton?.tag as? Int
                val sku = selIdx?.let { products?.get(it)?.sku }
            }
        } else {
            binding.firstButton.isEnabled = false
        }
    }

    private fun updatePriceHint() {
        // 按 index 取当前选中按钮对应的 product
        val idx = selectedButton?.tag as? Int
        if (idx != null) {
            val prod = products?.get(idx)
            if (prod != null) {
                binding.tvTip.text = buildPriceHint(prod.sku, "", prod.price)
            } else {
                binding.tvTip.text = null
            }
        }
        VisibilityUtils.setHidden(binding.tvTip, false)
    }

    private fun selectButton(btn: Button) {
        selectedButton = btn
        for (b in getButtons()) {
            // Exactly one button ends up selected; the pay click finds it through isSelected.
            b.isSelected = (b == btn)
        }
        updatePayButton()
        updatePriceHint()
    }

    /**
     * 更新订阅信息
     */
    private fun updateSubscriptionInfo() {
        val mgr = MembershipGuard.instance
        val expiryDate = mgr.getExpiryDate()
        // No expiry clears the label. An active membership shows the expiration in the brand
        // colour, and a lapsed one shows it as expired in the error colour.
        if (expiryDate != null) {
            when {
                mgr.hasMembership() -> {
                    binding.labelText.text = getString(R.string.subscription_expiration, mgr.getExpiryText())
                    binding.labelText.setTextColor(ColorHelper.getColor(this, R.color.brandColor))
                }
                else -> {
                    binding.labelText.text = getString(R.string.subscription_expired, mgr.getExpiryText())
                    binding.labelText.setTextColor(ColorHelper.getColor(this, R.color.error))
                }
            }
        } else {
            binding.labelText.text = null
        }
    }

    private fun showPaySlide(prod: Product) {
        // The first callback uses a QR code only when WeChat is not installed; the second always
        // uses a QR code.
        paySlideView?.bindProduct(prod, { sku ->
            startPurchase(prod, sku, !WxLoginManager.instance.isWeChatInstalled())
        }) { sku ->
            startPurchase(prod, sku, true)
        }
        slider?.open()
    }

    private fun startPurchase(prod: Product, sku: String, useQrCode: Boolean) {
        LoadingUtil.show(this, R.string.generating_order)
        // useQrCode is passed as isNative, so a QR order and an in-app order are requested
        // differently from the order service.
        OrderManager.getInstance().purchaseProduct(
            sku,
            isNative = useQrCode
        ) { success, message, orders ->
            LoadingUtil.dismiss()
            // The panel closes whatever the result, before any payment screen is opened.
            slider?.close()
            if (success) {
                if (orders != null) {
                    val order: PreOrder? = orders.firstOrNull()
                    if (order != null) {
                        if (useQrCode) {
                            val codeUrl = order.codeUrl
                            // Without a code URL a QR payment is impossible, so the user only gets
                            // a failure toast.
                            if (!codeUrl.isNullOrEmpty()) {
                                openWxPayCode(
                                    this,
                                    codeUrl,
                                    prod.name ?: "",
                                    order.orderId ?: "",
                                    getString(R.string.transasction_memo, prod.price)
                                )
                            } else {
                                ToastUtil.toast("下单失败：未成功获取支付二维码。")
                            }
                        } else {
                            if (DebugSwitches.isVerbose()) {
                                // In verbose debug mode this only warns; the payment request below
                                // is still sent.
                                ToastUtil.logAndToast("<DEBUG>模式无法完成微信支付")
                            }
                            val appId: String? = order.appId
                            val partnerId: String? = order.partnerId
                            val prepayId: String? = order.prepayId
                            val nonceStr: String? = order.nonceStr
                            val timeStamp: String? = order.timeStamp
                            val sign: String? = order.sign

                            // 构建支付参数并唤起微信支付
                            if (appId != null && partnerId != null && prepayId != null &&
                                nonceStr != null && timeStamp != null && sign != null
                            ) {
                                WxPayRequest.Builder()
                                    .appId(appId) // 填入微信 appid
                                    .partnerId(partnerId) // 填入商户号
                                    .prepayId(prepayId) // 填入预支付交易会话 ID
                                    .packageValue("Sign=WXPay") // 固定值
                                    .nonceStr(nonceStr) // 填入随机字符串
                                    .timeStamp(timeStamp) // 填入时间戳
                                    .sign(sign) // 填入签名
                                    .build()
                                    .send(this)
                            }
                        }
                    }
                }
            } else {
                // A null message leaves just the localized failure text.
                ToastUtil.toast(getString(R.string.generate_order_failed) + (message ?: ""))
            }
        }
    }

    private fun refreshButtonLabels() {
        // Nothing is relabelled while no product list has been loaded.
        val prodArr : List<Product> = products ?: return
        // take caps the work at the three buttons, so extra products are ignored. With only two
        // products btnPrice3 gets no tag, so the default selection shows no hint and pay does
        // nothing for it.
        for ((idx, prod) in prodArr.take(getButtons().size).withIndex()) {
            val priceText = getString(R.string.transasction_memo, prod.price)
            val sku: String = prod.sku ?: ""
            val durationText = skuLabel(sku)
            // The price line and the duration line are split by a newline inside the button text.
            getButtons()[idx].text = "$priceText \n $durationText"
            getButtons()[idx].tag = idx
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes the label after any child activity returns, whatever the request code or
        // result.
        updateSubscriptionInfo()
    }

    override fun getBackAnimIds(): IntArray {
        // Exit animation pair used when leaving the screen: idle for the incoming screen,
        // slide-out-right for this one.
        return intArrayOf(
            com.ko.toeic.enword.cn.R.anim.idle,
            com.ko.toeic.enword.cn.R.anim.slide_out_right,
        )
    }

    override fun getBottomNavigationBgColor(): Int {
        // Resolved through the application context rather than this activity.
        return ColorHelper.getColor(TEApplication.appContext, R.color.navigationBarColor)
    }
}

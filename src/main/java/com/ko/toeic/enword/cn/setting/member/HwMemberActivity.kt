/*
 * Shows the Huawei membership price list: six price slots, where slots 0–2 hold auto-renewing
 * subscriptions and slots 3–5 hold one-off products. Products load asynchronously through two
 * callbacks, and the buttons are rebound only once both lists that are needed have arrived. The
 * slot the user selects drives which panels, title and price line are shown and whether the
 * purchase button is enabled. Purchases go to HuaweiSubscriber or HuaweiPurchaser, and both report
 * back through onPurchaseFinished. Membership-date text is refreshed after a purchase and whenever
 * the subscription-sync notification fires.
 */
package com.ko.toeic.enword.cn.setting.member

import share.ShareUtils
import app.billing.huawei.ProductLoadListener
import app.billing.huawei.PurchaseFinishedListener
import app.billing.huawei.HuaweiPurchaser
import app.billing.huawei.HuaweiSubscriber
import iap.ProductIds
import entitlement.EntitlementStore
import uiutil.VisibilityUtils
import uiutil.shake
import links.AppLinks
import login.LoginNavigator
import helper.MenuPopup
import app.quiz.MembershipGuard
import app.ui.binding.PriceListBinding
import app.util.AnalyticsUtil
import app.util.ColorHelper
import app.util.NetworkUtil
import app.util.ToastUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.message.DialogMessageSettings
import com.huawei.hms.iap.entity.ProductInfo
import com.ko.android.common.button.IconTextButton
import com.ko.android.common.NotificationCenter
import com.ko.android.debug.DebugTools
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEActivity
import com.ko.toeic.enword.cn.common.TEApplication
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.subscription.SubscriptionInfoManager
import membership.launch.checkMemberAccess
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

/**
 * Registers itself as the purchase listener for both subscribe and one-off purchase calls, so each
 * flow ends in onPurchaseFinished.
 */
class HwMemberActivity : TEActivity(), PurchaseFinishedListener {

    /**
     * Assigned in inflateBinding during onCreate; nothing that touches the binding may run before
     * setContentView(inflateBinding()).
     */
    private lateinit var binding: PriceListBinding

    /**
     * Sorted by productId ascending; null means not loaded yet or the load failed. Slot index
     * equals list index, so slot 0 is get(0).
     */
    private var subscriptionProducts: List<ProductInfo>? = null

    /**
     * Sorted by productId descending; list index i maps to slot i + 3.
     */
    private var extraProducts: List<ProductInfo>? = null

    /**
     * The button whose Int tag picks the slot. Before bindPriceButtons has set tags, the tag is
     * null and every reader falls back to -1.
     */
    private var selectedButton: View? = null

    /**
     * Gates loading, binding and visibility of slots 3–5. When false, refreshIfReady does not wait
     * for extraProducts.
     */
    private var showExtraGroup = true

    /**
     * Lazy, so the first access must come after binding is assigned. List order defines slot
     * numbers 0–5, matching the tags set in bindPriceButtons.
     */
    private val priceButtons: List<PriceButtonView> by lazy { collectPriceButtons() }

    /**
     * Receives the subscription list. A null result leaves subscriptionProducts null, so
     * refreshIfReady will not bind and the buttons keep their previous content.
     */
    private val productsCallback = object : ProductLoadListener {
        override fun onProductsLoaded(products: List<ProductInfo>?) {
            val sorted = products?.sortedBy { it.productId }
            subscriptionProducts = sorted

            // The null check reads the raw argument, so an empty but non-null list shows no toast
            // and still counts as loaded.
            if (products == null) {
                ToastUtil.toast("Can not connect to Huawei App Store!")
            }

            refreshIfReady()
        }
    }

    /**
     * Receives the one-off product list; unlike the subscription callback, a failed load shows no
     * toast.
     */
    private val extraProductsCallback = object : ProductLoadListener {
        override fun onProductsLoaded(products: List<ProductInfo>?) {
            val sorted = products?.sortedByDescending { it.productId }
            extraProducts = sorted
            refreshIfReady()
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy under the same event key, so it only fires
     * while the activity exists.
     */
    private val subscriptionListener = NotificationCenter.Observer { event, keyValues ->
        onSubscriptionChanged(event, keyValues)
    }

    /**
     * Called from both load callbacks in whatever order they arrive. It runs only once the last
     * required list is present, so the UI is bound exactly when the data is complete.
     */
    private fun refreshIfReady() {
        if (subscriptionProducts != null && (!showExtraGroup || extraProducts != null)) {
            bindPriceButtons()
            updatePurchaseButton()
            updatePriceText()
        }
    }

    /**
     * Builds a popup from three string resources. Each choice opens a web page, matched by
     * comparing the clicked label with the same resource text.
     */
    private fun showMenu() {
        val items = ArrayList<String>()
        items.add(resources.getString(R.string.menu_share_wechat))
        items.add(resources.getString(R.string.menu_share_link))
        items.add(resources.getString(R.string.menu_rate_us))

        MenuPopup.show(binding.titleText, items) { item ->
            when (item) {
                getString(R.string.menu_share_wechat) -> {
                    ShareUtils.openWebPage(this, item, AppLinks.subscriptionTermsUrl())
                }
                getString(R.string.menu_share_link) -> {
                    ShareUtils.openWebPage(this, item, AppLinks.getPrivacyUrl())
                }
                getString(R.string.menu_rate_us) -> {
                    ShareUtils.openWebPage(this, item, AppLinks.getTermsUrl())
                }
            }
        }
    }

    /**
     * Hides slots 4–6 when the extra group is off, and moves the selection away from them if
     * needed.
     */
    private fun updateVisibility() {
        val visibility = if (showExtraGroup) View.VISIBLE else View.GONE
        binding.priceFour.setVisibility(visibility)
        binding.priceFive.setVisibility(visibility)
        binding.priceSix.setVisibility(visibility)

        if (!showExtraGroup) {
            // A hidden slot that stays selected would still drive the purchase. Moving to
            // btnPrice3 keeps the selection on a visible subscription slot.
            val selectedIndex = selectedButton?.tag as? Int
            if (selectedIndex != null && selectedIndex in 3..5) {
                selectPriceButton(binding.btnPrice3)
            }
        }
    }

    /**
     * Order matters: position in this list is the slot index used for tags and for indexing into
     * both product lists.
     */
    private fun collectPriceButtons(): List<PriceButtonView> {
        return listOf(
            binding.priceOne, binding.priceTwo, binding.btnPrice3, binding.priceFour, binding.priceFive, binding.priceSix
        )
    }

    /**
     * Returns true when the agreement panel is hidden. Otherwise the agreement toggle must be
     * selected, or the panel shakes and a slot-specific toast appears.
     */
    private fun validateSelection(): Boolean {
        if (VisibilityUtils.isGone(binding.otherPanel2)) return true

        val isChecked = binding.iconButton.isSelected
        if (!isChecked) {
            // An untagged selection gives -1, which falls outside 3..5 and gets the generic
            // agreement message.
            val btnIndex = selectedButton?.tag as? Int ?: -1
            val isHuaweiPurchase = btnIndex in 3..5
            binding.otherPanel2.shake()
            val msgRes = if (isHuaweiPurchase) R.string.your_need_accept_payment_agreement_huawei else R.string.your_need_accept_payment_agreement
            ToastUtil.toastResource(msgRes)
            return false
        }
        return true
    }

    /**
     * Configures the purchase dialog message as HTML. Only a link whose text equals the agreement
     * string resource opens a page; other links do nothing.
     */
    private fun setupMessage(activity: Activity, messageDialog: DialogMessageSettings) {
        // Links in the message open the subscription agreement page
        messageDialog.html { link ->
            if (link == activity.getString(R.string.agreement_of_auto_renewable_subscriptions)) {
                ShareUtils.openWebPage(activity, link, AppLinks.subscriptionTermsUrl())
            }
        }
        // Line spacing multiplier for the dialog message.
        messageDialog.lineSpacing(1.2f)
    }

    /**
     * Dismisses first and then runs the agreed callback, so the subscribe flow starts after the
     * dialog is gone. The second dialog argument is not used.
     */
    private fun confirmAndDismiss(dialog: MaterialDialog, agreed: () -> Unit, dialog2: MaterialDialog) {
        dialog.dismiss()
        agreed.invoke()
    }

    private fun dismissDialog(dialog: MaterialDialog, dialog2: MaterialDialog) {
        dialog.dismiss()
    }

    /**
     * Exit animations used when leaving this screen.
     */
    override fun getBackAnimIds(): IntArray = intArrayOf(R.anim.base_slide_out_down, R.anim.base_slide_push_out)

    /**
     * Setup order: binding, labels, listeners, panel state by membership, slot visibility,
     * environment check, then the sync observer. Products are loaded later in onStart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(inflateBinding())

        // Initial label only; updatePanels overwrites it each time a slot is selected.
        binding.valueText.text = if (checkMemberAccess()) {
            getString(R.string.your_member_days_count)
        } else {
            getString(R.string.not_become_member_count)
        }
        binding.secondButton.setOnClickListener { onBackClick(it) }

        // Reading priceButtons here triggers the lazy list, which is safe because the binding was
        // just inflated.
        for (button in priceButtons) {
            button.setOnClickListener { onPriceButtonClick(button, it) }
        }
        binding.firstButton.setOnClickListener { onPurchaseClick(it) }
        binding.thirdButton.setOnClickListener { onManageSubscriptionClick(it) }
        binding.sixthButton.setOnClickListener { onTermsClick(it) }
        binding.fourthButton.setOnClickListener { onPrivacyClick(it) }
        showMenu()

        binding.iconButton.setOnClickListener { toggleSelected(it) }
        
        // Members see the tip panel and the agreement panel; non-members see otherPanel instead.
        // updatePanels repeats this for subscription slots.
        if (checkMemberAccess()) {
            VisibilityUtils.setHidden(binding.tipPanel, false)
            VisibilityUtils.setHidden(binding.otherPanel, true)
            VisibilityUtils.setHidden(binding.otherPanel2, false)
        } else {
            VisibilityUtils.setHidden(binding.otherPanel, false)
            VisibilityUtils.setHidden(binding.otherPanel2, true)
            VisibilityUtils.setHidden(binding.tipPanel, true)
        }

        updateVisibility()
        
        // Checks the Huawei purchase environment on every creation, before any product load.
        HuaweiSubscriber.instance.checkEnvironment(this, true)
        
        // Same event key as onSubscriptionChanged and onDestroy; all three must stay in sync.
        NotificationCenter.getInstance().addObserver("Subscribe.SubscriptionInfo_Changed_with_sync_finished", subscriptionListener)
    }

    private fun inflateBinding(): View {
        binding = PriceListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroy() {
        NotificationCenter.getInstance().removeObserverOfType("Subscribe.SubscriptionInfo_Changed_with_sync_finished", subscriptionListener)
        super.onDestroy()
    }

    /**
     * Runs on every start, so returning to the screen restores purchases and reloads or rebinds
     * products.
     */
    override fun onStart() {
        super.onStart()
        HuaweiPurchaser.instance.restorePurchases(this)
        loadProducts()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun loadProducts() {
        // Only warns. The load requests below still go out, and with no connection the
        // subscription callback gets null.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.toast("Network is not available!")
        }

        // Products are requested while the subscription list, or the extra list of a shown group, is
        // missing. The extra list is requested alongside it only if the group is shown. Once both
        // are cached, the buttons are just rebound.
        if (subscriptionProducts == null || (showExtraGroup && extraProducts == null)) {
            HuaweiSubscriber.instance.loadSubscriptionProducts(this, productsCallback)
            if (showExtraGroup) {
                HuaweiPurchaser.instance.loadProducts(this, extraProductsCallback)
            }
        } else if (extraProducts != null) {
            // With both lists cached, no request is made and the buttons are rebound from memory.
            // This branch also requires extraProducts, so a cached subscription list alone with
            // the group hidden skips rebinding.
            bindPriceButtons()
        }

        // Refreshes the expiry label from MembershipGuard independently of the product lists.
        updateExpiryText()

        // 初始化选中按钮
        val selectedBtn = selectedButton as? PriceButtonView
        // Keeps the user's earlier choice across restarts. Only the first time is a default chosen
        // from the active entitlement.
        val defaultBtn = selectedBtn ?: run {
            val entitlement = EntitlementStore.instance.getEntitlement()
            val subGroup = when {
                // No entitlement, or an inactive one, defaults to btnPrice3 (slot 2).
                entitlement == null || !entitlement.isActive() -> binding.btnPrice3
                else -> {
                    // Maps an active subscription product to its slot; any other product id also
                    // falls back to btnPrice3.
                    when (entitlement.productId) {
                        "com.ko.cet6.enword.cn.card.member1" -> binding.priceOne
                        "com.ko.cet6.enword.cn.card.member2" -> binding.priceTwo
                        "com.ko.cet6.enword.cn.card.member3" -> binding.btnPrice3
                        else -> binding.btnPrice3
                    }
                }
            }
            subGroup
        }
        
        // Runs even before products arrive, so updatePanels may see an untagged button (-1) and
        // show the subscription-slot layout.
        selectPriceButton(defaultBtn)
    }

    /**
     * Unknown product ids give an empty title, so such a product binds with no title text.
     */
    private fun getProductTitle(productId: String): String {
        return when (productId) {
            "com.ko.cet6.enword.cn.card.member1" -> "连续包月"
            "com.ko.cet6.enword.cn.card.member2" -> "连续包季"
            "com.ko.cet6.enword.cn.card.member3" -> "连续包年"
            ProductIds.ONE_MONTH -> "1个月会员"
            ProductIds.THREE_MONTHS -> "3个月会员"
            ProductIds.TWELVE_MONTHS -> "12个月会员"
            else -> ""
        }
    }

    /**
     * The price text argument is not used; the text is built from priceValue. For example, member2
     * at 30 gives "…30元/季，相当于10元/月".
     */
    private fun getProductDescription(productId: String, priceText: String, priceValue: Float): String {
        var desc = ""
        val suffix = priceValue.formatPrice()
        val isMember = checkMemberAccess()
        // The renewal prefix appears only when the user already has member access.
        val prefix = if (isMember) "连续" else ""
        
        if (productId == "com.ko.cet6.enword.cn.card.member1") {
            desc = "${prefix}包月会员，${suffix}元/月"
        } else if (productId == "com.ko.cet6.enword.cn.card.member2") {
            // The per-month figure is the total divided by the period, e.g. 98 / 12 = 8.17,
            // formatted as 8.2.
            desc = "${prefix}包季会员，${suffix}元/季，相当于${(priceValue / 3f).formatPrice()}元/月"
        } else if (productId == "com.ko.cet6.enword.cn.card.member3") {
            desc = "${prefix}包年会员，${suffix}元/年，相当于${(priceValue / 12f).formatPrice()}元/月"
        } else if (productId == ProductIds.ONE_MONTH) {
            desc = "1个月会员，${suffix}元"
        } else if (productId == ProductIds.THREE_MONTHS) {
            desc = "3个月会员，${suffix}元，相当于${(priceValue / 3f).formatPrice()}元/月"
        } else if (productId == ProductIds.TWELVE_MONTHS) {
            desc = "12个月会员，${suffix}元，相当于${(priceValue / 12f).formatPrice()}元/月"
        }
        return desc
    }

    /**
     * Whole values print without decimals (25.0 → "25"); others are rounded to one decimal (25.55
     * → "25.6").
     */
    private fun Float.formatPrice(): String = if (this % 1 == 0f) this.toInt().toString() else String.format("%.1f", this)

    /**
     * Period label used only when getMonthlyPrice returns null, e.g. a one-month product shows "1"
     * plus month_sub. Unknown ids give an empty label.
     */
    private fun getProductSuffix(productId: String): String {
        return when (productId) {
            "com.ko.cet6.enword.cn.card.member1" -> "1" + getString(R.string.month_sub)
            "com.ko.cet6.enword.cn.card.member2" -> "3" + getString(R.string.month_subs)
            "com.ko.cet6.enword.cn.card.member3" -> "1" + getString(R.string.year_sub)
            ProductIds.ONE_MONTH -> "1" + getString(R.string.month_sub)
            ProductIds.THREE_MONTHS -> "3" + getString(R.string.month_subs)
            ProductIds.TWELVE_MONTHS -> "1" + getString(R.string.year_sub)
            else -> ""
        }
    }

    /**
     * Observer handler: only the sync-finished event refreshes the expiry label.
     */
    private fun onSubscriptionChanged(event: String, keyValues: Any?) {
        if (event == "Subscribe.SubscriptionInfo_Changed_with_sync_finished") {
            updateExpiryText()
        }
    }

    /**
     * Checks run in order: login (slots 3–5 only), then the agreement toggle, then product lookup.
     * A failing check returns without starting a purchase.
     */
    private fun onPurchaseClick(view: View) {
        val btnIndex = selectedButton?.tag as? Int ?: -1
        // One-off products need a signed-in user. Without one, the login screen opens and the
        // purchase stops.
        if (btnIndex in 3..5) {
            if (UserManager.getInstance().userId2 == null) {
                LoginNavigator.open(this)
                ToastUtil.toastResource(R.string.you_are_not_login)
                return
            }
        }
        
        if (!validateSelection()) return

        // Reads the selection from button state rather than selectedButton. The two agree because
        // selectPriceButton sets both together.
        val selected = priceButtons.firstOrNull { it.isSelected }
        // An untagged button, meaning products were not bound yet, ends the click silently.
        val tag = selected?.tag as? Int ?: return

        // Subscriptions first show the agreement dialog and subscribe only after the user accepts.
        // One-off products are bought directly.
        if (tag < 3) {
            val productId = subscriptionProducts?.get(tag)?.productId ?: return
            showAgreementDialog(this) {
                purchaseProduct(productId, this)
            }
        } else {
            val productId = extraProducts?.get(tag - 3)?.productId ?: return
            HuaweiPurchaser.instance.purchase(productId, this, this)
        }
    }

    /**
     * Passes the activity both as the context and as the PurchaseFinishedListener.
     */
    private fun purchaseProduct(productId: String, activity: HwMemberActivity) {
        HuaweiSubscriber.instance.subscribe(productId, activity, activity)
    }

    private fun onManageSubscriptionClick(view: View) {
        HuaweiSubscriber.instance.openSubscriptionManagement(this)
    }

    private fun onTermsClick(view: View) {
        val title = getString(R.string.terms_of_use_subs)
        ShareUtils.openWebPage(this, title, AppLinks.subscriptionTermsUrl())
    }

    private fun onPrivacyClick(view: View) {
        val title = getString(R.string.terms_of_use)
        ShareUtils.openWebPage(this, title, AppLinks.getTermsUrl())
    }

    /**
     * Flips the selection state of the enclosing IconTextButton, if the clicked view's parent is
     * one; otherwise nothing happens.
     */
    private fun toggleSelected(view: View) {
        (view.parent as? IconTextButton)?.let {
            it.isSelected = !it.isSelected
        }
    }

    private fun onBackClick(view: View) {
        popBack()
    }

    private fun onPriceButtonClick(view: PriceButtonView, view2: View) {
        selectPriceButton(view)
    }

    /**
     * Enables purchase only when the selected slot has a loaded product. For subscription slots,
     * the product must also not be the one the active entitlement already covers.
     */
    private fun updatePurchaseButton() {
        val tag = selectedButton?.tag as? Int ?: -1
        // Uses getOrNull, so a list shorter than the slot range disables the button instead of
        // failing.
        val valid = when (tag) {
            in 0..2 -> subscriptionProducts?.getOrNull(tag) != null
            in 3..5 -> extraProducts?.getOrNull(tag - 3) != null
            else -> false
        }
        
        val enabled = if (!valid) {
            false
        } else if (tag < 3) {
            val pid = subscriptionProducts?.get(tag)?.productId ?: ""
            val entitlement = EntitlementStore.instance.getEntitlement()
            // Only an exact product id match blocks the button; an active entitlement for another
            // period still allows buying.
            if (entitlement != null && entitlement.isActive() && entitlement.productId == pid) {
                false // Already has active subscription for this product
            } else {
                true
            }
        } else true

        binding.firstButton.isEnabled = enabled
    }

    /**
     * Writes the description of the selected slot's product into tvTip and always shows tvTip,
     * even when the text is null.
     */
    private fun updatePriceText() {
        val idx = selectedButton?.tag as? Int
        if (idx != null) {
            val info = if (idx < 3) subscriptionProducts?.get(idx) else extraProducts?.get(idx - 3)

            // microsPrice is in millionths of the currency unit, so 30_000_000 becomes 30.0.
            val text = info?.let { getProductDescription(it.productId, it.price, it.microsPrice / 1_000_000f) }
            binding.tvTip.text = text
        }
        VisibilityUtils.setHidden(binding.tvTip, false)
    }

    /**
     * Sets selectedButton first, because the three updates below read its tag.
     */
    private fun selectPriceButton(button: PriceButtonView) {
        selectedButton = button
        // Exactly one button ends up selected; comparison is by reference against the list
        // entries.
        for (btn in priceButtons) {
            btn.isSelected = btn == button
        }
        updatePanels()
        updatePurchaseButton()
        updatePriceText()
    }

    /**
     * Three states: an expiry date with membership shows the date in the normal color; a date
     * without membership shows the expired text in the error color; no date clears the label.
     */
    private fun updateExpiryText() {
        val guard = MembershipGuard.instance
        val expiry = guard.getExpiryDate()
        
        if (expiry != null) {
            if (guard.hasMembership()) {
                binding.labelText.text = getString(R.string.membership_expiry_date_format, guard.getExpiryText())
                binding.labelText.setTextColor(ColorHelper.getColor(this, R.color.color_on_primary_container))
            } else {
                binding.labelText.text = getString(R.string.membership_expired, guard.getExpiryText())
                binding.labelText.setTextColor(ColorHelper.getColor(this, R.color.color_error))
            }
        } else {
            binding.labelText.text = null
        }
    }

    /**
     * Tags are set here, which is what later makes slot lookups work. Subscription products fill
     * slots 0–2 in list order, and only member3 gets the badge text.
     */
    private fun bindPriceButtons() {
        subscriptionProducts?.forEachIndexed { index, info ->
            val sub = if (info.productId == "com.ko.cet6.enword.cn.card.member3") "最划算" else null
            // When a monthly equivalent exists, the period suffix is left empty, so the button
            // shows either a per-month price or a period label, never both.
            val price = getMonthlyPrice(info)
            val suffix = if (price == null) getProductSuffix(info.productId) else ""
            
            val btn = priceButtons[index]
            btn.tag = index
            btn.bindInfo(getProductTitle(info.productId), info.price ?: "", suffix, sub, price)
        }
        
        if (showExtraGroup) {
            extraProducts?.forEachIndexed { idx, info ->
                val price = getMonthlyPrice(info)
                val suffix = if (price == null) getProductSuffix(info.productId) else ""
                // Extra products occupy slots 3–5; idx 0 lands on priceFour.
                val realIdx = idx + 3
                val btn = priceButtons[realIdx]
                btn.tag = realIdx
                btn.bindInfo(getProductTitle(info.productId), info.price ?: "", suffix, null, price)
            }
        }
    }

    /**
     * Returns a per-month price string for multi-month products, and null for one-month or unknown
     * ids.
     */
    private fun getMonthlyPrice(info: ProductInfo): String? {
        val months = when (info.productId) {
            "com.ko.cet6.enword.cn.card.member1", ProductIds.ONE_MONTH -> 1
            "com.ko.cet6.enword.cn.card.member2", ProductIds.THREE_MONTHS -> 3
            "com.ko.cet6.enword.cn.card.member3", ProductIds.TWELVE_MONTHS -> 12
            else -> return null
        }
        // A one-month product has no useful per-month figure, so the caller shows its period
        // suffix instead.
        if (months <= 1) return null
        // For example, 98_000_000 micros over 12 months is 8.1666…, which prints as "8.2元/月";
        // 30_000_000 over 3 prints "10元/月".
        val price = info.microsPrice / 1_000_000f / months
        val str = if (price % 1 == 0f) price.toInt().toString() else String.format("%.1f", price)
        return "${str}元/月"
    }

    /**
     * Switches the title, labels and panels between the subscription layout and the one-off
     * layout, based on the selected slot.
     */
    private fun updatePanels() {
        // An untagged selection (-1) takes the subscription-slot branch.
        val btnIndex = selectedButton?.tag as? Int ?: -1
        // Subscription slots show management (thirdButton). For non-members, otherPanel2 is hidden,
        // so no agreement check applies.
        if (btnIndex !in 3..5) {
            val hasMember = checkMemberAccess()
            if (hasMember) {
                binding.valueText.setText(R.string.your_member_days_count)
                VisibilityUtils.setHidden(binding.tipPanel, false)
                VisibilityUtils.setHidden(binding.otherPanel, true)
                VisibilityUtils.setHidden(binding.otherPanel2, false)
            } else {
                binding.valueText.setText(R.string.not_become_member_count)
                VisibilityUtils.setHidden(binding.otherPanel, false)
                VisibilityUtils.setHidden(binding.otherPanel2, true)
                VisibilityUtils.setHidden(binding.tipPanel, false)
            }
            binding.thirdButton.visibility = View.VISIBLE 
            binding.fifthButton.visibility = View.GONE
            binding.titleText.text = getString(R.string.your_membership)
        } else {
            // Extra-group slots always show the agreement panel, hide management and show
            // restore (fifthButton).
            binding.valueText.setText(R.string.not_become_member_count)
            // The agreement panel is shown, so validateSelection requires the toggle before any
            // one-off purchase.
            VisibilityUtils.setHidden(binding.tipPanel, false)
            VisibilityUtils.setHidden(binding.otherPanel, true)
            VisibilityUtils.setHidden(binding.otherPanel2, false)
            binding.thirdButton.visibility = View.GONE 
            binding.fifthButton.visibility = View.VISIBLE
            binding.titleText.text = getString(R.string.remind_cancel_member_renewal_status)
        }
        // Re-shows the menu popup after every panel update.
        showMenu()
    }

    /**
     * Modal dialog that cannot be cancelled by touching outside or by going back. It runs aggreed
     * only on the positive button.
     */
    fun showAgreementDialog(fromActivity: Activity, aggreed: () -> Unit) {
        val dialog = MaterialDialog(fromActivity).apply {
            cancelOnTouchOutside(false)
            cornerRadius(2f)
            cancelable(false)
        }

        // Colors are resolved from the application context rather than fromActivity.
        dialog.getActionButton(WhichButton.NEGATIVE).updateTextColor(ColorHelper.getColor(TEApplication.appContext, R.color.color_on_tertiary_container))
        dialog.getActionButton(WhichButton.POSITIVE).updateTextColor(ColorHelper.getColor(TEApplication.appContext, R.color.colorAccent))

        dialog.title(R.string.purchase_dialog_title)
        dialog.message(R.string.purchase_dialog_message) {
            setupMessage(fromActivity, this)
        }

        // The click lambda's argument is the dialog itself; confirmAndDismiss ignores it and
        // dismisses the captured dialog.
        dialog.positiveButton(R.string.purchase_dialog_accept) {
            confirmAndDismiss(dialog, aggreed, it)
        }
        dialog.negativeButton(R.string.purchase_dialog_cancel) {
            dismissDialog(dialog, it)
        }
        dialog.show()
    }

    /**
     * Shared end point for subscriptions and one-off purchases. The label and button are refreshed
     * whether or not the purchase succeeded.
     */
    override fun onPurchaseFinished(productId: String?, isSuccess: Boolean) {
        updateExpiryText()
        updatePurchaseButton() 

        // On success the screen closes before the subscription info refresh is started.
        if (isSuccess) {
            ToastUtil.toastResource(R.string.member_purchase_succeed_huawei)
            AnalyticsUtil.trackScreen("memberPurchaseSucceed")
            popBack()
            SubscriptionInfoManager.getInstance().refreshAsync()
        }
        
        // Runs after both success and failure.
        DebugTools.refresh()
    }

    /**
     * Forwards every result to both the subscriber and the purchaser.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        HuaweiSubscriber.instance.onActivityResult(this, requestCode, resultCode, data)
        HuaweiPurchaser.instance.onActivityResult(this, requestCode, resultCode, data)
    }
    
    /**
     * Title shown in the navigation bar.
     */
    override fun navigationTitle(): String = getString(R.string.membership)
}

/*
 * Shows one purchasable product with a pay button and a QR pay button. bindProduct fills the
 * inflated layout and wires both buttons to pass the product's sku to the caller-supplied
 * handlers.
 */
package com.ko.toeic.enword.cn.setting.member

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import databinding.PaySlideBinding
import com.ko.toeic.enword.cn.R
import com.ko.toeic.enword.cn.common.TEApplication
import com.sb.android.sns.wx.WxLoginManager
import com.sb.modules.product.Product
import uiutil.VisibilityUtils

class PaySlideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: PaySlideBinding
    init{
        initBinding()
    }
    fun initBinding(){

        // Passing true attaches the inflated layout as a child of this FrameLayout.
        binding = PaySlideBinding.inflate(
            LayoutInflater.from(context), this,
            true
        )
    }

    fun bindProduct(product: Product, payHandle: (String) -> Unit, qrPayHandle: (String) -> Unit) {

        // If sku, name or price is null, the method returns before touching any view, so the slide
        // keeps its earlier texts and listeners.
        val sku = product.sku ?: return
        val name = product.name ?: return
        val price = product.price ?: return
        binding.titleText.text = name
        binding.priceText.text = TEApplication.appContext.getString(R.string.pay_price_format,price)
        binding.btnPay.setOnClickListener { view -> invokePayHandler(payHandle, sku, view) }
        binding.btnQrPay.setOnClickListener { view -> invokeQrPayHandler(qrPayHandle, sku, view) }
        // Hidden when WeChat is not installed; nothing in this method shows the button again once
        // it is hidden.
        if (!WxLoginManager.instance.isWeChatInstalled()) VisibilityUtils.setHidden(
            binding.btnQrPay,
            true
        )
    }

    private fun invokePayHandler(handle: (String) -> Unit, key: String, view: View) {
        handle.invoke(key)
    }

    private fun invokeQrPayHandler(handle: (String) -> Unit, key: String, view: View) {
        handle.invoke(key)
    }


}

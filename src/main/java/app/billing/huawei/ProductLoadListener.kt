package app.billing.huawei

import com.huawei.hms.iap.entity.ProductInfo

/**
 * Receives the products of one query; null when the query failed.
 */
interface ProductLoadListener {
    fun onProductsLoaded(products: List<ProductInfo>?)
}

/*
 * Fetches the product catalogue from the server once and keeps it in memory for the process-wide
 * ProductManager. A load first checks the cache, then sends a request tagged with the app name,
 * and the response goes through parseProducts. That parser hands the list to the caller and then
 * stores it as the cache. Later calls are answered from that cache without touching the network.
 */
package com.sb.modules.product

import com.google.gson.Gson
import com.sb.modules.userdata.UserData
import com.sb.network.ApiUrls
import com.sb.network.EndpointType
import com.sb.network.Http

class ProductManager {
    val member1Key = "com.ko.cet6.enword.cn.card.member1"
    val member2Key = "com.ko.cet6.enword.cn.card.member2"
    val member3Key = "com.ko.cet6.enword.cn.card.member3"

    companion object {
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createInstance() }

        fun getInstance(): ProductManager {
            return instance.value
        }

        private fun createInstance(): ProductManager {
            return ProductManager()
        }

        /**
         * Parses the response whether or not the request succeeded, so the success flag and the
         * parsed list are passed to the caller as they are.
         */
        private fun parseProducts(
            completion: (success: Boolean, message: String?, productList: List<Product>?) -> Unit,
            self: ProductManager,
            success: Boolean,
            message: String?,
            res: String?
        ) {
            // Gson returns null for a null response body, which leaves the cache empty so the next
            // load asks the server again.
            val productList: List<Product>? = Gson().fromJson(res, ProductListToken().type)

            completion(success, message, productList)

            // The cache is set only after the caller's completion has run, so a load started
            // inside that completion still goes to the network. An empty list is non-null and is
            // served from the cache from then on.
            self.products = productList
        }
    }

    private var products: List<Product>? = null

    /**
     * The callback runs at once, on the calling thread, when cached, and otherwise whenever the
     * HTTP layer calls back.
     */
    fun loadAllProducts(completion: (success: Boolean, message: String?, products: List<Product>?) -> Unit) {
        // Serve the cached list once it has been loaded
        if (products != null) {
            completion(true, null, products)
            return
        }

        val fields = mutableListOf<Pair<String, Any>>()
        fields.add(UserData.UserDataField.AppName.value to "CET6-Enword_Free")

        val url = ApiUrls.urlFor(EndpointType.Product)
        Http.request(url, params = fields) { success, message, res ->
            parseProducts(completion, this, success, message, res)
        }
    }
}

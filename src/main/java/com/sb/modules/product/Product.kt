/*
 * Holds one catalogue item read from the server's JSON; every field is nullable and defaults to
 * null, so keys missing from the response are left null.
 */
package com.sb.modules.product

import com.google.gson.annotations.SerializedName

data class Product (
    @SerializedName("sku") var sku: String? = null,
    @SerializedName("price") var price: Float? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("amount") var amount: Int? = null
)

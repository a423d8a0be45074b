/*
 * Carries the generic List<Product> type that Gson needs for parsing.
 */
package com.sb.modules.product

import com.google.gson.reflect.TypeToken

class ProductListToken : TypeToken<List<Product>>()

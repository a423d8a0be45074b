/*
 * Persists a single Entitlement as four keys in one private SharedPreferences file; getEntitlement
 * reads it back and saveEntitlement overwrites it whole. The shared instance is created once, on
 * first access. Each call fetches the preferences anew from the application context.
 */
package entitlement

import android.content.Context
import com.ko.toeic.enword.cn.common.TEApplication

/**
 * Keeps the one current entitlement in SharedPreferences; a new one replaces the old.
 */
class EntitlementStore private constructor() {

    companion object {
        val instance: EntitlementStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EntitlementStore() }

        private const val PREFS = "Entitlement_Store"
        private const val KEY_PRODUCT_ID = "product_id"
        private const val KEY_EXPIRATION_DATE = "expiration_date"
        private const val KEY_PURCHASE_RECORD_ID = "purchase_record_id"
        private const val KEY_SOURCE = "source"
    }

    private val preferences
        get() = TEApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Null when nothing was ever saved. */
    fun getEntitlement(): Entitlement? {
        val prefs = preferences
        // The product id alone marks a stored entitlement. An expiration missing from the file
        // reads as 0, which isActive treats as expired.
        val productId = prefs.getString(KEY_PRODUCT_ID, null) ?: return null
        return Entitlement(
            productId,
            prefs.getLong(KEY_EXPIRATION_DATE, 0L),
            prefs.getString(KEY_PURCHASE_RECORD_ID, null),
            prefs.getString(KEY_SOURCE, null)
        )
    }

    fun saveEntitlement(e: Entitlement) {
        // commit writes synchronously on the calling thread. A null purchase record or source
        // passed to putString removes that key, so an old value does not linger.
        preferences.edit()
            .putString(KEY_PRODUCT_ID, e.productId)
            .putLong(KEY_EXPIRATION_DATE, e.expirationDate)
            .putString(KEY_PURCHASE_RECORD_ID, e.purchaseRecordId)
            .putString(KEY_SOURCE, e.source)
            .commit()
    }
}

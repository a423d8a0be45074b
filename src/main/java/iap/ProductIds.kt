package iap

/**
 * Product ids of the Huawei consumable membership cards (one, three and twelve months).
 */
object ProductIds {
    const val ONE_MONTH = "com.ko.cet6.enword.cn.card.once.month"
    const val THREE_MONTHS = "com.ko.cet6.enword.cn.card.once.quarter"
    const val TWELVE_MONTHS = "com.ko.cet6.enword.cn.card.once.year"

    object CONSUMABLE_GROUP {
        fun getProducts(): List<String> = listOf(ONE_MONTH, THREE_MONTHS, TWELVE_MONTHS)
    }
}

/*
 * Maps integer order codes to named states.
 */
package com.sb.modules.order

enum class OrderState(val value: Int) {
    Initial(-1),
    Deleted(-2),
    Succeed(0);

    companion object {
        /**
         * Returns the constant whose value matches, or null for a null or unknown code; for
         * example, -2 gives Deleted and 3 gives null.
         */
        fun fromValue(value: Int?): OrderState? {
            return when(value) {
                Initial.value -> {
                    Initial
                }
                Deleted.value -> {
                    Deleted
                }
                Succeed.value -> {
                    Succeed
                }
                else -> {
                    null
                }
            }
        }
    }
}

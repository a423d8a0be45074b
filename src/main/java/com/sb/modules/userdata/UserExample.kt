/*
 * Holds one user's study record for a single numbered example. Gson fills it from snake_case JSON
 * keys, and every field is nullable so that any key may be absent. Identity rests on serialNo
 * alone: equals and hashCode ignore every other field. Two records with the same number but
 * different counts, memo or deleted flag are therefore equal and collide in sets and maps.
 * getLastFailedDate rebuilds the last failure date from three separate integer fields.
 */
package com.sb.modules.userdata

import com.google.gson.annotations.SerializedName
import app.util.DateFormatter
import java.util.Date

data class UserExample(

        @SerializedName("serial_no")
        var serialNo: Int? = null,  // 示例编号

        @SerializedName("last_result_type")
        var lastResultType: Int? = null,    // 最后一次结果，         AttemptResult
        @SerializedName("num_of_succeeded")
        var numOfSucceeded: Int? = null,    // 答对次数;
        @SerializedName("num_of_failed")
        var numOfFailed: Int? = null,       // 答错次数;

        @SerializedName("check_level")
        var checkLevel: Int? = null,        // 检查熟悉度
        @SerializedName("failed_year")
        var failedYear: Int? = null,        // 上次答错时间; 0: 没有记录;
        @SerializedName("failed_month")
        var failedMonth: Int? = null,       // 上次答错时间; 0: 没有记录;
        @SerializedName("failed_day")
        var failedDay: Int? = null,         // 上次答错时间; 0: 没有记录;

        @SerializedName("learn_times")
        var learnTimes: Int? = null,    // 学习次数;
        @SerializedName("memo")
        var memo: String? = null,       // 自己的联想记忆

        @SerializedName("share_memos")
        var shareMemos: Array<Map<String, String>>? = null, // 大家分享的联想记忆

        @SerializedName("deleted")
        var deleted: Boolean? = null
) {

    /**
     * Maps the integer stored in lastResultType. The field stays a plain Int, so callers compare
     * against value themselves.
     */
    enum class AttemptResult(val value: Int) {
        None(0), Succeed(1), Failed(2)
    }

    override fun equals(other: Any?): Boolean {
        // Null and any other type are unequal. Two records whose serialNo are both null compare
        // equal, which matches hashCode returning 0 for both.
        val exp = other as? UserExample ?: return false
        return exp.serialNo == serialNo
    }

    override fun hashCode(): Int {
        return serialNo?.hashCode() ?: 0
    }

    fun getLastFailedDate(): Date? {
        // Returns null if any part is null or zero. For example, failedYear = 0 with month 5 and
        // day 3 gives null, so a partial date is never built.
        return failedYear?.let { year ->
            failedMonth?.let { month ->
                failedDay?.let { day ->
                    if (year == 0 || month == 0 || day == 0) {
                        null
                    } else {
                        DateFormatter.toDate(year, month, day)
                    }
                }
            }
        }
    }
}

/*
 * Holds one user-data record as the API returns it: Gson maps the snake_case JSON keys onto
 * nullable fields, and the nested enum repeats the same keys so that request code can name its
 * parameters without repeating literal strings.
 */
package com.sb.modules.userdata

import com.google.gson.annotations.SerializedName

import java.util.Date

/*************  用户数据 api 返回 *********/
data class UserData(
    @SerializedName("user_id")
    var userId: Int? = null,

    @SerializedName("project_name")
    var projectName: String? = null,

    @SerializedName("app_name")
    var appName: String? = null,

    @SerializedName("device_type")
    var deviceType: String? = null,

    @SerializedName("data_json")
    var dataJson: String? = null,

    @SerializedName("create_date")
    var createDate: Date? = null, // 创建日期

    @SerializedName("update_date")
    var updateDate: Date? = null, // 更新日期

    ){

    /**
     * 参数名称
     */
    enum class UserDataField (val value: String) {

        UserId("user_id"),
        ProjectName("project_name"),
        AppName("app_name"),
        DeviceType("device_type"),
        DataJson("data_json"),
        CreateDate("create_date"),
        UpdateDate("update_date"),
    }
}

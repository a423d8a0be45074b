/*
 * Holds a user record whose properties map through Gson SerializedName to snake_case JSON keys.
 * Every property is nullable with a null default, so fields missing from the JSON stay null. Key
 * repeats the same key strings as enum values, one per property.
 */
package com.sb.modules.login.managers.user

import com.google.gson.annotations.SerializedName
import java.util.Date

data class User(
    @SerializedName("user_id") var userId: Int? = null,
    @SerializedName("user_name") var userName: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("password") var password: String? = null,
    @SerializedName("login_type") var loginType: LoginType? = null,
    @SerializedName("login_identifier") var loginIdentifier: String? = null,
    @SerializedName("login_time") var loginTime: Date? = null,
    @SerializedName("create_time") var createTime: Date? = null,
    @SerializedName("image_addr") var imageAddr: String? = null,
    @SerializedName("device_type") var deviceType: String? = null,
    @SerializedName("app_name") var appName: String? = null,
) {
    /**
     * Each value equals the SerializedName of the property with the same name, so a new property
     * needs a matching entry here.
     */
    public enum class Key(val value: String) {
        UserId("user_id"),
        UserName("user_name"),
        Email("email"),
        Password("password"),
        LoginType("login_type"),
        LoginIdentifier("login_identifier"),
        LoginTime("login_time"),
        CreateTime("create_time"),
        ImageAddr("image_addr"),
        DeviceType("device_type"),
        AppName("app_name"),
    }
}

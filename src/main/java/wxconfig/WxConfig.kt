package wxconfig

/**
 * The app's WeChat open platform values. They are settings (Java system properties wx.app.id and
 * wx.app.secret), empty when not set; none is kept in the code.
 */
object WxConfig {
    @JvmStatic
    fun getAppId(): String = System.getProperty("wx.app.id") ?: ""

    @JvmStatic
    fun getAppSecret(): String = System.getProperty("wx.app.secret") ?: ""
}

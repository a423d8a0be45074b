package links

import com.sb.network.ApiUrls

/**
 * The app's web pages. They are served beside the API, so they follow its base URL setting.
 */
object AppLinks {
    private fun page(name: String) = ApiUrls.baseUrl() + "/pages/" + name

    @JvmStatic
    fun getShareUrl() = page("share")

    @JvmStatic
    fun getPrivacyUrl() = page("privacy")

    @JvmStatic
    fun getTermsUrl() = page("terms")

    @JvmStatic
    fun subscriptionTermsUrl() = page("subscription_terms")

    /** How to sign in with WeChat. */
    @JvmStatic
    fun wechatLoginLink() = page("wechat_login")

    /** How to sign in with an email address. */
    @JvmStatic
    fun emailLoginLink() = page("email_login")
}

package config

/**
 * The secret that signs every API request (Http.kt createHeaders). It is a setting, the Java
 * system property api.sign.secret, and is empty when that is not set.
 */
object SignConfig {
    @JvmStatic
    fun appSecret(): String = System.getProperty("api.sign.secret") ?: ""
}

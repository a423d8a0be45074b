package com.sb.network

import com.ko.android.debug.DebugSwitches

/**
 * urlFor puts one slash between the base URL and the route value.
 */
object ApiUrls {
    /**
     * 默认域名; the setting api.base.url (a Java system property) points it elsewhere
     */
    fun baseUrl() = System.getProperty("api.base.url") ?: if (DebugSwitches.isVerbose()) {
        "https://api.example"
    } else {
        "https://api.example"
    }

    /**
     * 域名 + RouteUrl 拼接成完整的 URL
     */
    fun urlFor(route: EndpointType): String = baseUrl() + "/" + route.value
}

/*
 * Carries the List<SubscriptionInfo> type used to parse refresh responses.
 */
package com.sb.modules.subscription

import com.google.gson.reflect.TypeToken

class RefreshSubscriptionInfoListToken : TypeToken<List<SubscriptionInfo>>()

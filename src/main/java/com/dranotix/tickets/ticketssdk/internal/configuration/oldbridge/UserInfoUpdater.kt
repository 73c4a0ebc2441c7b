/*
 * Refreshes member info through an authentication client, either for the current user or for a
 * given member id, with a nullable result.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.TMMemberInfo

interface UserInfoUpdater {
    fun updateUserInfo(authenticationSDKClient: TMAuthentication): TMMemberInfo?

    fun updateUserInfoByMemberId(
        authenticationSDKClient: TMAuthentication,
        memberId: String,
    ): TMMemberInfo?
}

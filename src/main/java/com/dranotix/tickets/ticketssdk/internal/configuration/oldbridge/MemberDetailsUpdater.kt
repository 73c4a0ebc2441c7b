/*
 * Fetches member details through a TMAuthentication client, either for the remembered member or
 * for a given memberId, and returns a nullable result.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.TMMemberInfo

interface MemberDetailsUpdater {

    fun updateMemberDetails(authenticationSDKClient: TMAuthentication): TMMemberInfo?
    fun updateMemberDetailsByMemberId(authenticationSDKClient: TMAuthentication, memberId: String): TMMemberInfo?

}

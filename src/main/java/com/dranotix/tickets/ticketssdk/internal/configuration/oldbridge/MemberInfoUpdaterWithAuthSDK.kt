/*
 * Blocks on the suspend fetchUserDetails call and remembers the member id of the last successful
 * by-id fetch. updateMemberDetails reuses that id, so it queries with an empty id until
 * updateMemberDetailsByMemberId has succeeded once.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

import com.dranotix.authenticationsdk.Either
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.tickets.util.UnauthorizedException
import kotlinx.coroutines.runBlocking

class MemberInfoUpdaterWithAuthSDK : MemberDetailsUpdater {

    var lastMemberId: String = ""

    override fun updateMemberDetails(authenticationSDKClient: TMAuthentication): TMMemberInfo? {
        // runBlocking blocks the calling thread until the fetch returns.
        val result = runBlocking {  authenticationSDKClient.fetchUserDetails(lastMemberId) }

        // A 401 error throws UnauthorizedException, and any other error falls through to the null
        // return.
        when (result) {
            is Either.Data -> return result.data
            is Either.Error -> if (result.error.code == 401) throw UnauthorizedException
        }

        return null
    }

    override fun updateMemberDetailsByMemberId(
        authenticationSDKClient: TMAuthentication,
        memberId: String
    ): TMMemberInfo? {
        val memberInfo = runBlocking {
            // getOrNull turns every error, 401 included, into null, so a 401 here is not raised as
            // UnauthorizedException.
            authenticationSDKClient.fetchUserDetails(memberId).getOrNull()
        }

        // A failed fetch keeps the previous lastMemberId.
        if (memberInfo != null) {
            lastMemberId = memberId
        }
        return memberInfo
    }
}

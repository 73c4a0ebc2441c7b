/*
 * Reads SID and BID from the local repository under fixed keys on every property access, so
 * nothing is cached here and each may be null.
 */
package com.dranotix.authenticationsdk.internal.userDetails.domain

import com.dranotix.authenticationsdk.internal.userDetails.data.UserDetailsLocalRepository

import javax.inject.Inject

class LocalUserDetailsWrapperImpl @Inject constructor(
    private val repository: UserDetailsLocalRepository.Impl
) : LocalUserDetailsWrapper {

    override val SID: String?
        get() = repository.getString("USER_DETAILS_SID")
    override val BID: String?
        get() = repository.getString("USER_DETAILS_BID")

}

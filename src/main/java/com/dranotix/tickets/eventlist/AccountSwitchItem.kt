/*
 * Holds one switcher row's display fields and the related-account record the adapter reads for
 * highlighting, default marking and member id.
 */
package com.dranotix.tickets.eventlist

import com.dranotix.tickets.login.TmxAccountDetailsResponseBody

internal data class AccountSwitchItem(
    val nickname: String? = null,
    val email: String? = null,
    val name: String? = null,
    val accountId: String? = null,
    val phone: String? = null,
    val memberRelatedAccount: TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount =
        TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount())

/*
 * Reports the user as logged into host only when the host token from the TokenGetter is non-blank,
 * so an empty or whitespace token means logged out.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

import com.dranotix.authenticationsdk.AuthSource

class LoginStateChecker constructor(
    private val tokenGetter: TokenGetter = TokenGetterWithSingleton()
) {

    fun isLoggedIntoHost() : Boolean {
        val hostToken = tokenGetter.getToken(AuthSource.HOST)
        return hostToken.isNotBlank()
    }

}

// Stand-in for the host app's fan360 (fan-profile) model, which no registry serves: the fields IgniteSignIn fills.
package com.sportinginnovations.elreno.fan360.account

import com.sportinginnovations.elreno.fan360.common.Address
import com.sportinginnovations.elreno.fan360.common.Alias
import com.sportinginnovations.elreno.fan360.common.Email
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode

/** Links an account of a token provider (the token) to the fan's profile, with the member's details. */
class AuthenticationConnectionRequest {
    var tokenProvider: ReferenceTerm<AccountConnectionTokenProviderTypeCode>? = null
    var token: String? = null
    var sourceIdentityId: String? = null
    var givenName: String? = null
    var surname: String? = null
    var user: User? = null
    var emails: MutableList<Email> = ArrayList()
    var addresses: MutableList<Address> = ArrayList()
    var aliases: MutableList<Alias> = ArrayList()
}

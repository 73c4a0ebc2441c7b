// Stand-in for the host app's fan360 (fan-profile) model, which no registry serves: the fields IgniteSignIn fills.
package com.sportinginnovations.elreno.fan360.enums

enum class AccountConnectionTokenProviderTypeCode {
    TICKETMASTER
}

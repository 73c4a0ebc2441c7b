// Stand-in for the host app's fan360 (fan-profile) model, which no registry serves: the fields IgniteSignIn fills.
package com.sportinginnovations.elreno.fan360.common

import com.sportinginnovations.elreno.fan360.enums.AddressTypeCode

class Address {
    var type: ReferenceTerm<AddressTypeCode>? = null
    var preferred: Boolean = false
    var postalCode: String? = null
}

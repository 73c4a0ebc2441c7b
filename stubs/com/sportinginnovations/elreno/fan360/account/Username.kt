// Stand-in for the host app's fan360 (fan-profile) model, which no registry serves: the fields IgniteSignIn fills.
package com.sportinginnovations.elreno.fan360.account

import com.sportinginnovations.elreno.fan360.common.ReferenceTerm
import com.sportinginnovations.elreno.fan360.enums.UsernameTypeCode

class Username {
    var userName: String? = null
    var type: ReferenceTerm<UsernameTypeCode>? = null
}

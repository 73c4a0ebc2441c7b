// Stand-in for the host app's fan360 (fan-profile) model, which no registry serves: the fields IgniteSignIn fills.
package com.sportinginnovations.elreno.fan360.common

import com.sportinginnovations.elreno.fan360.enums.AliasTypeCode

/** Another id the fan is known by, e.g. the ticketing system's member id. */
class Alias(var value: String?, var type: AliasTypeCode?)

// Stand-in for the host app's fan360 (fan-profile) model, which no registry serves: the fields IgniteSignIn fills.
package com.sportinginnovations.elreno.fan360.common

/** A typed code of the fan360 reference data, sent as its key. */
class ReferenceTerm<T>(var key: T? = null)

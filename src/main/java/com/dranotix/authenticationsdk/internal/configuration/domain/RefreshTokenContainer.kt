/*
 * Holds a mutable refresh-token wrapper that can be set after the holder is shared.
 */
package com.dranotix.authenticationsdk.internal.configuration.domain

import com.dranotix.authenticationsdk.internal.login.domain.RefreshTokenWrapper

internal class RefreshTokenContainer(
    var refreshTokenWrapper: RefreshTokenWrapper? = null
)

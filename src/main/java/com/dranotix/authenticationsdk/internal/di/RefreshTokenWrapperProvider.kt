/*
 * Lets callers fetch whichever RefreshTokenWrapper a flow component has bound.
 */
package com.dranotix.authenticationsdk.internal.di

import com.dranotix.authenticationsdk.internal.login.domain.RefreshTokenWrapper

internal interface RefreshTokenWrapperProvider {
    fun getRefreshTokenWrapper(): RefreshTokenWrapper
}

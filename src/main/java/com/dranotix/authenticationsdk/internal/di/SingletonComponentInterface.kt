/*
 * The common face of every flow component: it exposes the bound colour theme and injects a
 * TMAuthentication builder.
 */
package com.dranotix.authenticationsdk.internal.di

import com.dranotix.authenticationsdk.TMAuthentication

internal interface SingletonComponentInterface {
    fun getSdkColors(): TMAuthentication.ColorTheme

    fun injectAuthenticationBuilder(builder: TMAuthentication.Builder)
}

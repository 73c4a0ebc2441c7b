/*
 * Helpers for the SportXR URL: they join a parameter map into a query string and choose the auth
 * host for each deployment environment.
 */
@file:JvmName("SportXRUrlBuilderKt")

package com.dranotix.authenticationsdk.internal.sportxr.domain

import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.internal.LocalServer

fun Map<String, String>.buildUrlPath(): String {
    return buildString {
        var isFirst = true
        // Pairs are written raw in map order with & only between them, so {a=1, b=2} gives
        // "a=1&b=2" and an empty map gives an empty string.
        entries.forEach { (key, value) ->
            if (!isFirst) {
                append('&')
            }
            append(key)
            append('=')
            append(value)
            isFirst = false
        }
    }
}

/**
 * The chosen host is passed through LocalServer.url before it is returned.
 */
internal fun TMXDeploymentEnvironment.baseUrl() = LocalServer.url(when(this) {
    is TMXDeploymentEnvironment.Production -> "https://auth.example"
    is TMXDeploymentEnvironment.Staging -> "https://auth.example"
    is TMXDeploymentEnvironment.Preproduction -> "https://auth-test.example"
    is TMXDeploymentEnvironment.Development -> "https://auth-test.example"
    is TMXDeploymentEnvironment.Test -> "https://auth-test.example"
})

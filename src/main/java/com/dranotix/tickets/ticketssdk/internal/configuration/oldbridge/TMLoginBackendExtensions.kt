/*
 * Maps a login backend name to the authentication source used for token lookups; only the host
 * backend depends on a configuration flag.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

import android.content.Context
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi

internal fun TMLoginApi.BackendName.toClientType(context: Context): AuthSource = when (this) {
    // Host maps to SPORTXR when the config manager reports isSportXR, otherwise to HOST.
    TMLoginApi.BackendName.HOST ->
        if (ConfigManager.getInstance(context).isSportXR) {
            AuthSource.SPORTXR
        } else {
            AuthSource.HOST
        }
    TMLoginApi.BackendName.ARCHTICS ->
        AuthSource.ARCHTICS
    TMLoginApi.BackendName.MICROFLEX ->
        AuthSource.MFX
    TMLoginApi.BackendName.SPORTXR ->
        AuthSource.SPORTXR
}

/*
 * Logs out all sessions through TMLoginApi.logOutAll and then clears the GameDayManager singleton.
 * The secondary constructor gets the TMLoginApi instance from a Context.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

import android.content.Context
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.newarchitecture.gameday.GameDayManager

class LogoutInteractorWithTmLoginApi constructor(
        private val tmLoginApi: TMLoginApi
) : LogoutInteractor {

    constructor(context: Context) : this(TMLoginApi.getInstance(context))

    override fun logout() {
        tmLoginApi.logOutAll()
        GameDayManager.getInstance().clear()
    }
}

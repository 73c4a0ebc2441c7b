/*
 * Keeps game-day on/off flags and URLs from two sources in one lazily created instance shared
 * across the process. One source is set directly through setApigeeGameDay, and the other is read
 * from response headers. shouldShowGameDay returns true only when both flags are on, the showing
 * flag is false and an event starts soon enough. getGameDayUrl prefers the header URL. clear
 * resets both sources but leaves the showing flag as it was.
 */
package com.dranotix.tickets.newarchitecture.gameday

import com.dranotix.tickets.event_tickets.EventData
import com.dranotix.tickets.util.DateUtil

class GameDayManager private constructor() {

    private var apigeeGameDayEnabled: Boolean = false
    private var tmxGameDayEnabled: Boolean = false
    private var apigeeGameDayUrl: String? = null
    private var tmxGameDayUrl: String? = null
    private var isShowingGameDay: Boolean = false

    fun setApigeeGameDay(gameDayEnable: Boolean, gameDayUrl: String?) {
        apigeeGameDayEnabled = gameDayEnable
        apigeeGameDayUrl = gameDayUrl
    }

    fun retrieveGameDayFromHeaders(headers: Map<String, String>?) {
        headers?.let {
            // A missing header keeps the earlier value, and toBoolean gives true only for "true"
            // in any letter case.
            it[HEADER_GAME_DAY_ENABLED]?.let {
                tmxGameDayEnabled = it.toBoolean()
            }

            it[HEADER_GAME_DAY_URL]?.let {
                tmxGameDayUrl = it
            }
        }
    }

    fun updateIsShowGameDay(isShowing: Boolean) {
        isShowingGameDay = isShowing
    }

    fun shouldShowGameDay(eventData: EventData): Boolean =
        apigeeGameDayEnabled && tmxGameDayEnabled && !isShowingGameDay && validateIfEventIsToday(eventData)

    // True when any event starts within the next 24 hours (or has already started).
    private fun validateIfEventIsToday(eventData: EventData): Boolean {
        eventData.events
            .sortedBy { DateUtil.getMillisToEventStart(it.mEventDate) }
            .firstOrNull {
                val timeToEvent = DateUtil.getMillisToEventStart(it.mEventDate)
                timeToEvent <= 86400000
            }?.let {
                return true
            } ?: return false
    }


    fun getGameDayUrl(): String {
        // If the headers gave no URL, the directly set one is used, and if both are null the
        // result is an empty string.
        return tmxGameDayUrl ?: apigeeGameDayUrl ?: ""
    }

    fun clear() {
        apigeeGameDayEnabled = false
        tmxGameDayEnabled = false
        apigeeGameDayUrl = null
        tmxGameDayUrl = null
    }

    companion object {

        private const val HEADER_GAME_DAY_ENABLED = "X-GameDay-Enabled"
        private const val HEADER_GAME_DAY_URL = "X-GameDay-URL"

        /**
         * The default lazy mode is synchronized, so concurrent first calls still build just one
         * instance.
         */
        private val sharedInstance: GameDayManager by lazy {
            GameDayManager()
        }

        fun getInstance(): GameDayManager = sharedInstance
    }

}

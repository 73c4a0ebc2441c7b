/*
 * Picks the remote data source that loads an event's tickets, choosing among Archtics, Mfx and
 * Host implementations based on the event's source. Each implementation is built from a Retrofit
 * service interface of its own. The Mfx variant also gets the token and user info managers. For
 * Host sources the region and a config flag decide between a single-call repository and one that
 * fetches tickets one by one.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.util.Either

import kotlinx.coroutines.CoroutineScope

import retrofit2.Retrofit

interface TicketsFetcherRepository {

    /**
     * Only eventInfo, globalId and coroutineScope are required. The NFC flag defaults to false and
     * the device key, package name and token values default to null, so callers pass only what the
     * backend needs.
     */
    suspend fun fetchTickets(
        eventInfo: TmxEventListModel.EventInfo,
        globalId: String,
        isNfcSupported: Boolean = false,
        deviceKeyId: String? = null,
        deviceKeySignature: String? = null,
        packageName: String? = null,
        token: String? = null,
        coroutineScope: CoroutineScope
    ): Either<String, TmxEventTicketsResponseBody>

    class Factory(private val configManager: ConfigManager) {

        fun create(
            eventInfo: TmxEventListModel.EventInfo,
            retrofit: Retrofit,
            tokenManager: TokenManager,
            userInfoManager: UserInfoManager
        ): TicketsFetcherRepository {
            // The when has no HOST branch of its own, so HOST and any other source fall through to
            // the Host path.
            return when (eventInfo.mSource) {
                EventSource.ARCHTICS -> createForArchtics(retrofit)
                EventSource.MICROFLEX -> createForMfx(retrofit, tokenManager, userInfoManager)
                else -> createForHost(retrofit, configManager.shouldUseICCPFetchTickets())
            }
        }

        // US and Canada fetch tickets one by one unless ICCP fetching is enabled
        private fun createForHost(retrofit: Retrofit, useICCPFetchTickets: Boolean): TicketsFetcherRepository {
            val service = retrofit.create(HostTicketsFetcherRepository.Service::class.java)
            // The ICCP flag only matters in the US or Canada. For example, a US setup with the
            // flag off gets OneByOneHostTicketsFetcherRepo, while any other region gets
            // HostTicketsFetcherRepository even if the flag is off.
            return when {
                configManager.isUS() || configManager.isCanada() -> {
                    if (useICCPFetchTickets) HostTicketsFetcherRepository(service)
                    else OneByOneHostTicketsFetcherRepo(service)
                }
                else -> HostTicketsFetcherRepository(service)
            }
        }

        private fun createForArchtics(retrofit: Retrofit) = ArchticsTicketsFetcherRepository(
            retrofit.create(ArchticsTicketsFetcherRepository.Service::class.java)
        )

        // Mfx is the only variant that receives the token and user info managers, next to its
        // Retrofit service.
        private fun createForMfx(
            retrofit: Retrofit,
            tokenManager: TokenManager,
            userInfoManager: UserInfoManager
        ) = MfxTicketsFetcherRepository(
            retrofit.create(MfxTicketsFetcherRepository.Service::class.java), tokenManager, userInfoManager
        )
    }
}

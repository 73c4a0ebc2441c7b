/*
 * Fetches a member's account details from one or more backends and merges them into one
 * TMMemberInfo. For each HeaderData, fetchFromNetwork builds base headers through HeadersBuilder,
 * strips three TMX headers, overlays the entry's extra headers, calls the details endpoint and
 * stores the session SID and BID response headers through UserDetailsLocalRepository. fetchDetails
 * keeps only the member type that matches each entry's backend and stamps it with that entry's
 * hMacId.
 */
package com.dranotix.authenticationsdk.internal.userDetails.data

import com.dranotix.authenticationsdk.Either
import com.dranotix.authenticationsdk.Error
import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import javax.inject.Inject
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import timber.log.Timber

interface UserDetailsRepository {
    suspend fun fetchDetails(headers: List<HeaderData>): Either<Error, TMMemberInfo>

    data class HeaderData(
        val backendType: BackendType,
        val headersExtra: Map<String, String>,
        val hMacId: String?
    ) {
        enum class BackendType {
            HOST,
            ARCHTICS,
            MICROFLEX,
            SPORTXR
        }
    }

    interface Service {
        @GET("member/account/details.json")
        suspend fun fetchDetails(@HeaderMap headers: Map<String, String>): Response<TMMemberInfo>
    }

    class UserDetailsRepoImpl @Inject constructor(
        private val service: Service,
        private val headersBuilder: HeadersBuilder,
        private val userDetailsLocalRepository: UserDetailsLocalRepository
    ) : UserDetailsRepository {
        /**
         * Requests run one at a time in list order; a 401 or empty response becomes null through
         * getOrNull and is skipped, so the result is still Data, with null members, when every
         * fetch fails.
         */
        override suspend fun fetchDetails(headers: List<HeaderData>): Either<Error, TMMemberInfo> {
            return try {
                var archticsMember: TMMemberInfo.ArchticsMember? = null
                var hostMember: TMMemberInfo.HostMember? = null
                var sportXRMember: TMMemberInfo.SportXRMember? = null
                var mfxMember: TMMemberInfo.MfxMember?= null
                // Each branch reassigns sportXRMember from its response, even when that is null,
                // so the last successful entry wins: HOST then SPORTXR keeps the SPORTXR value,
                // and a second HOST entry replaces the first host member.
                headers.forEach {
                    when (it.backendType) {
                        HeaderData.BackendType.HOST -> {
                            fetchFromNetwork(it).getOrNull()?.apply {
                                // The hmacId comes from the request entry, not the response, and a
                                // null member stays null after the safe call.
                                hostMember = this.hostMember?.copy(hmacId = it.hMacId)
                                sportXRMember = this.sportXRMember
                            }
                        }
                        HeaderData.BackendType.ARCHTICS -> {
                            fetchFromNetwork(it).getOrNull()?.apply {
                                archticsMember = this.archticsMember?.copy(hmacId = it.hMacId)
                                sportXRMember = this.sportXRMember
                            }
                        }
                        HeaderData.BackendType.MICROFLEX -> {
                            fetchFromNetwork(it).getOrNull()?.apply {
                                // The MFX member stores the id in hmacUserId rather than hmacId.
                                mfxMember = this.mfxMember?.copy(hmacUserId = it.hMacId)
                                sportXRMember = this.sportXRMember
                            }
                        }
                        HeaderData.BackendType.SPORTXR -> {
                            fetchFromNetwork(it).getOrNull()?.apply {
                                sportXRMember = this.sportXRMember
                            }
                        }
                    }
                }
                Either.Data(TMMemberInfo(archticsMember,hostMember,sportXRMember,mfxMember))
            } catch (throwable: Throwable) {
                Either.Error(Error())
            }
        }

        private suspend fun fetchFromNetwork(headerData: HeaderData): Either<Error, TMMemberInfo> {
            val headers = headersBuilder.build(
                headerData.backendType.name,
                "",
                "",
                "",
                "",
                "UserDetailsRepository.UserDetailsRepoImpl",
            )
            // The details endpoint is called without the TMX identification headers
            headers.remove("x-tmx-client-id")
            headers.remove("x-tmx-placement-id")
            headers.remove("x-tmx-integrator-id")
            // Extra headers are applied last, so they override builder values and can put back the
            // removed headers.
            headers.putAll(headerData.headersExtra)
            val response = service.fetchDetails(headers)
            // This is checked before the body, since Retrofit leaves body null for non-2xx codes,
            // which would otherwise become the generic error.
            if (response.code() == 401) return Either.Error(Error(401, "Unauthorized"))

            response.body()?.let {
                val sid = response.headers()["X-TM-SESSION-SID"]
                val bid = response.headers()["X-TM-SESSION-BID"]
                // Only the presence of the values is logged.
                Timber.i("SID present ${sid != null} + BID present ${bid != null}")
                // Fixed keys mean each response overwrites the previous values; a missing header
                // leaves the stored value unchanged.
                if (sid != null) userDetailsLocalRepository.save("USER_DETAILS_SID", sid)
                if (bid != null) userDetailsLocalRepository.save("USER_DETAILS_BID", bid)
                return Either.Data(it)
            } ?: return Either.Error(Error())
        }
    }
}

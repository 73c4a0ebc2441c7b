/*
 * Lists the backends an event can come from. Each constant is given a JSON name through Gson and
 * is also Java-serializable. Two extension functions map a source to a login backend name and to
 * an auth source. All three third-party sources map to null in both functions.
 */
package com.dranotix.tickets.eventlist

import com.google.gson.annotations.SerializedName
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.tickets.login.TMLoginApi
import java.io.Serializable

enum class EventSource : Serializable {
    @SerializedName("HOST")
    HOST,

    @SerializedName("ARCHTICS")
    ARCHTICS,

    @SerializedName("MICROFLEX")
    MICROFLEX,

    @SerializedName("SPORTXR")
    SPORTXR,

    @SerializedName("THIRD_PARTY")
    THIRD_PARTY,

    @SerializedName("THIRD_PARTY_PRIMARY")
    THIRD_PARTY_PRIMARY,

    @SerializedName("THIRD_PARTY_AGENT")
    THIRD_PARTY_AGENT;

    companion object {
        private const val serialVersionUID = 38512842938586L
    }
}

fun EventSource.toBackendName(): TMLoginApi.BackendName? {
    return when (this) {
        EventSource.ARCHTICS -> TMLoginApi.BackendName.ARCHTICS
        EventSource.HOST -> TMLoginApi.BackendName.HOST
        EventSource.MICROFLEX -> TMLoginApi.BackendName.MICROFLEX
        EventSource.SPORTXR -> TMLoginApi.BackendName.SPORTXR
        // This when has no else branch, so adding a new constant breaks compilation until it is
        // mapped here and in toAuthSource.
        EventSource.THIRD_PARTY,
        EventSource.THIRD_PARTY_PRIMARY,
        EventSource.THIRD_PARTY_AGENT -> null
    }
}

fun EventSource.toAuthSource(): AuthSource? {
    return when (this) {
        EventSource.ARCHTICS -> AuthSource.ARCHTICS
        EventSource.HOST -> AuthSource.HOST
        // MICROFLEX corresponds to the auth source named MFX.
        EventSource.MICROFLEX -> AuthSource.MFX
        EventSource.SPORTXR -> AuthSource.SPORTXR
        EventSource.THIRD_PARTY,
        EventSource.THIRD_PARTY_PRIMARY,
        EventSource.THIRD_PARTY_AGENT -> null
    }
}

/*
 * Turns a raw response body into typed details. The SportXR resolver parses JSON with Gson into a
 * SportXRDetails that wraps one SportXRMember.
 */
package com.dranotix.tickets.login

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/**
 * Because T is declared out, a resolver of SportXRDetails can be used wherever a resolver of a
 * supertype is expected.
 */
interface DetailsResolver<out T> {
    fun resolve(responseBody: String): T?

    @StabilityInferred(parameters = 0)
    class SportXRDetailsResolver : DetailsResolver<SportXRDetailsResolver.SportXRDetails> {

        override fun resolve(responseBody: String): SportXRDetails? {
            // A new Gson instance is built for each call, and any exception from parsing, such as
            // malformed JSON, is caught so that the method returns null instead.
            try {
                return GsonBuilder().create().fromJson(responseBody, SportXRDetails::class.java)
            } catch (e: Exception) {
                return null
            }
        }

        @StabilityInferred(parameters = 0)
        data class SportXRMember constructor(
            @SerializedName("id")
            val id: String,
            @SerializedName("firstName")
            val firstName: String,
            @SerializedName("lastName")
            val lastName: String,
            @SerializedName("email")
            val email: String,
            @SerializedName("postalCode")
            val postalCode: String,
            @SerializedName("country")
            val country: String
        )

        @StabilityInferred(parameters = 0)
        data class SportXRDetails constructor(@SerializedName("sportXrMember") val sportXrMember: SportXRMember)
    }
}

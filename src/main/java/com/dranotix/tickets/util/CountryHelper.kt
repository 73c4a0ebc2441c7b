/*
 * Resolves the signed-in user's country for an event source and compares it with a given code,
 * reporting match, no match or error as integer constants. Country lists come from a JSON raw
 * resource whose "regions" array Gson parses into country objects. For host events, the stored
 * numeric country id is mapped through that list to an abbreviation. Archtics and Microflex events
 * use the stored country id string directly. The other sources yield null.
 */
package com.dranotix.tickets.util

import android.annotation.SuppressLint
import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.resale.TmxCreatePaymentRequestBody

import java.io.InputStreamReader

object CountryHelper {
    private const val COUNTRY_NOMATCH = 0
    const val COUNTRY_MATCH = 1
    const val COUNTRY_ERROR = -1

    @JvmStatic
    @SuppressLint("DiscouragedApi")
    fun getCountriesFromRawFile(
        context: Context,
        fileName: String
    ): List<TmxCreatePaymentRequestBody.Address.Country>? {
        // getIdentifier returns 0 for an unknown name, and openRawResource then throws
        // Resources.NotFoundException instead of returning null.
        val resourceId = context.resources.getIdentifier(fileName, "raw", context.packageName)
        context.resources.openRawResource(resourceId).use { inputStream ->
            InputStreamReader(inputStream).use { reader ->
                val gson = Gson()
                val jObject = gson.fromJson(reader, JsonObject::class.java)
                val regionsArray = jObject.getAsJsonArray("regions")
                val type = object : TypeToken<List<TmxCreatePaymentRequestBody.Address.Country>>() {}.type
                return gson.fromJson(regionsArray, type)
            }
        }
    }

    private fun decodeUserInfoCountry(context: Context?, source: EventSource?): String? {
        val userInfoManager = context?.let { UserInfoManager.getInstance(it) }

        return when (source) {
            EventSource.HOST -> {
                val backendName = TMLoginApi.BackendName.HOST
                getHostCountryCode(context?.let { userInfoManager?.getMemberInfoFromStorage(backendName) })
                    ?.let {
                        // The stored id is compared with each country's mCC or mId. A missing
                        // stored id, or no matching entry, ends in an empty string rather than
                        // null.
                        context?.let { ctx -> getCountriesFromRawFile(ctx, "presence_sdk_countries") }?.find {
                                country -> (country.mCC == it) || country.mId == it
                        }?.mCountryAbbrev
                    } ?: ""
            }
            EventSource.ARCHTICS -> {
                val backendName = TMLoginApi.BackendName.ARCHTICS
                getArchticsCountryCode(context?.let { userInfoManager?.getMemberInfoFromStorage(backendName) })
            }
            EventSource.MICROFLEX -> {
                val backendName = TMLoginApi.BackendName.MICROFLEX
                getArchticsCountryCode(context?.let { userInfoManager?.getMemberInfoFromStorage(backendName) })
            }
            // A null result here is reported by isCountryMatches as no match, not as an error.
            EventSource.THIRD_PARTY, EventSource.THIRD_PARTY_PRIMARY, EventSource.THIRD_PARTY_AGENT,
            EventSource.SPORTXR, null -> null
        }
    }

    private fun getHostCountryCode(memberInfo: UserInfoManager.MemberInfo?): Int? =
        memberInfo?.hostCountry?.mId

    private fun getArchticsCountryCode(memberInfo: UserInfoManager.MemberInfo?): String? =
        memberInfo?.archticsCountry?.mCountryId

    @JvmStatic
    fun isCountryMatches(context: Context?, inCode: String, source: EventSource?): Int {
        val country = decodeUserInfoCountry(context, source)
        // contains makes this a substring test. A resolved "US" matches inCode "US" and also
        // inCode "U".
        return if (!country.isNullOrEmpty() && country.contains(inCode)) {
            COUNTRY_MATCH
        } else {
            // Only an empty string gives COUNTRY_ERROR; the host branch produces one when nothing
            // resolves. A null country gives COUNTRY_NOMATCH.
            if (country?.isEmpty() == true) COUNTRY_ERROR else COUNTRY_NOMATCH
        }
    }
}

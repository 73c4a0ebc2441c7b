/*
 * Builds the terms-of-use request URL, passes it to the API and turns the raw reply into a parsed
 * text response or one that carries an error, delivered through the caller's consumer. Acceptance
 * of a given version is forwarded to the API, and only the reply's error string is passed back.
 * Cached terms text and version are read straight from the user info manager. The model keeps no
 * state of its own between calls.
 */
package com.dranotix.tickets.entrance

import androidx.annotation.VisibleForTesting
import androidx.core.util.Consumer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.login.UserInfoManager

internal class TermsOfUseModel(
    private val mApi: TermsOfUseApi,
    private val mUserInfoManager: UserInfoManager) {

    @VisibleForTesting
    val termsOfUseUrl: String
        get() = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + TERMS_OF_USE_PATH

    val termsOfUse: String
        get() = mUserInfoManager.termsOfUse


    val termsOfUseVersion: String
        get() = mUserInfoManager.termsOfUseVersion

    fun loadTermsOfUse(consumer: Consumer<TermsOfUseTextResponse>?) {
        // The checks run in a fixed order: a non-empty error wins over any body, then an empty
        // body, then a body that fails to parse. Each failure yields a response with error set, so
        // callers need only test error.
        val loadTermsOfUseResponseConsumer = Consumer<TermsOfUseApi.Response> { response ->
            if (response.error != null && response.error.length != 0) {
                consumer?.accept(createTermsOfUseErrorResponse(response.error))

                return@Consumer
            }

            if (!isEmpty(response.response)) {
                var termsOfUseResponse: TermsOfUseTextResponse? = null
                val gson: Gson = GsonBuilder()
                    .create()
                // Any parse exception leaves the result null, as does a JSON null literal, and
                // both fall through to the "Malformed response" error below.
                try {
                    termsOfUseResponse = gson.fromJson(
                        response.response,
                        TermsOfUseTextResponse::class.java)
                } catch (ignored: Exception) {
                }

                consumer?.accept(
                    termsOfUseResponse.takeIf { it != null }
                        ?: createTermsOfUseErrorResponse("Malformed response"))
            } else {
                consumer?.accept(createTermsOfUseErrorResponse("Empty response"))
            }
        }

        mApi.loadTermsOfUse(termsOfUseUrl, loadTermsOfUseResponseConsumer)
    }

    fun acceptTermsOfUse(termsVersion: String?, consumer: Consumer<String?>?) {
        // Only the error string reaches the caller; the presenter treats null as success.
        val acceptTermsOfUseResponseConsumer = Consumer<TermsOfUseApi.Response> { response -> consumer?.accept(response.error) }

        mApi.acceptTermsOfUse(termsVersion, acceptTermsOfUseResponseConsumer)
    }

    private fun createTermsOfUseErrorResponse(error: String): TermsOfUseTextResponse {
        val errorResponse = TermsOfUseTextResponse()
        errorResponse.error = error

        return errorResponse
    }

    private fun isEmpty(str: CharSequence?): Boolean {
        return str == null || str.length == 0
    }

    /**
     * The version and text fields map to the JSON keys "version" and "text". The error field has
     * no serialized name and is filled by createTermsOfUseErrorResponse for failures.
     */
    data class TermsOfUseTextResponse (
        @SerializedName("version")
        val version: String? = null,
        @SerializedName("text")
        var text: String = "",
        var error: String? = null
        )

    companion object {
        private const val TERMS_OF_USE_PATH = "/member/account/termsOfUse.json"

    }

}

package com.dranotix.tickets.common

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.util.Log

/**
 * General class that handles error response
 *
 * @property statusCode - Unique status code represents the error
 * @property description - Describes the error
 */
internal data class ErrorResponse @JvmOverloads constructor(
    @SerializedName("status_code")
    val statusCode: Double?,

    @SerializedName("description")
    val description: String?,

    @JvmField
    val errors: List<Error> = listOf()
) {
    /**
     * Class represents structure of error
     *
     * @param errorCode - Unique error code of the error
     * @property description - Describes the error
     */
    data class Error(
        @SerializedName("fields")
        val fields: List<String>?,

        @SerializedName("error_code")
        @JvmField
        var errorCode: Double?,

        @SerializedName("description")
        @JvmField
        var description: String?
    )

    companion object {
        /**
         * Method to convert JSON String to ErrorResponse class
         *
         * @return ErrorResponse
         */
        @JvmStatic
        fun errorFromJson(response: String?): ErrorResponse? {
            return try {
                // Gson returns null for null or empty input instead of throwing, so callers get
                // null in those cases too.
                Gson().fromJson(response, ErrorResponse::class.java)
            } catch (exception: JsonSyntaxException) {
                Log.e("ErrorResponse", "fromJson: ${exception.message}")
                // Only malformed JSON reaches here; other exceptions propagate.
                null
            }
        }
    }
}

/*
 * Moshi adapter that reads and writes FederatedLoginResponse by hand. fromJson walks the object
 * once, matching each name to an index in options and filling a nullable local. It then requires
 * all three values before constructing the response. toJson writes the same three keys in a fixed
 * order.
 */
package com.dranotix.authenticationsdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class FederatedLoginResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FederatedLoginResponse>() {
    /**
     * The order here sets the indices 0, 1 and 2 that selectName returns in fromJson, so
     * reordering it breaks the when mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token",
            "refresh_token",
            "expires_in")

    /**
     * One string adapter serves both accessToken and refreshToken.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "accessToken")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "expiresAt")

    /**
     * The value 44 is only the initial capacity of the builder.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("FederatedLoginResponse").append(')') }

    override fun fromJson(reader: JsonReader): FederatedLoginResponse {
        var accessToken: String? = null
        var refreshToken: String? = null
        var expiresAt: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull instead of leaving the field unset.
                0 -> accessToken = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("accessToken", "access_token", reader)
                1 -> refreshToken = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("refreshToken", "refresh_token", reader)
                2 -> expiresAt = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("expiresAt", "expires_in", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped as well as the name, so the reader stays aligned on the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        // If a key repeats, the last value read wins. A key never seen leaves its local null,
        // which makes the constructor call below throw missingProperty.
        reader.endObject()
        return FederatedLoginResponse(
                accessToken = accessToken ?: throw Util.missingProperty("accessToken",
                        "access_token", reader),
                refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken",
                        "refresh_token", reader),
                expiresAt = expiresAt ?: throw Util.missingProperty("expiresAt", "expires_in",
                        reader)
                )
    }

    override fun toJson(writer: JsonWriter, value: FederatedLoginResponse?) {
        // Null is rejected here, so nullable values need the adapter wrapped with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value.refreshToken)
        writer.name("expires_in")
        longAdapter.toJson(writer, value.expiresAt)
        writer.endObject()
    }
}

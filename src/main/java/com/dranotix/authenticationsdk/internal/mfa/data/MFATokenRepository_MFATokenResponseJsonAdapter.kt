/*
 * Moshi adapter that reads and writes MFATokenResponse as a JSON object with a single
 * "clientToken" string. Reading scans every field, keeps the one matching the options table, and
 * skips all others. It fails if clientToken is null or absent. Writing requires a non-null value.
 */
package com.dranotix.authenticationsdk.internal.mfa.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MFATokenRepository_MFATokenResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<MFATokenRepository.MFATokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("clientToken")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "clientToken")

    override fun toString(): String {
        return buildString(57) {
            append("GeneratedJsonAdapter(").append("MFATokenRepository.MFATokenResponse").append(')')
        }
    }

    public override fun fromJson(reader: JsonReader): MFATokenRepository.MFATokenResponse {
        var clientToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index into options: 0 for "clientToken" and -1 for any other
            // name. A repeated clientToken keeps the last value.
            when (reader.selectName(options)) {
                0 ->
                    clientToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientToken",
                        "clientToken", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no clientToken was seen, missingProperty builds an exception that is thrown here,
        // after the object has been consumed.
        return MFATokenRepository.MFATokenResponse(
            clientToken = clientToken ?: throw Util.missingProperty("clientToken", "clientToken",
                reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: MFATokenRepository.MFATokenResponse?) {
        // Null values are rejected here; writing a nullable value needs the adapter's nullSafe()
        // wrapper.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("clientToken")
        stringAdapter.toJson(writer, value_.clientToken)
        writer.endObject()
    }
}

/*
 * Reads and writes a LogoutResponse as a JSON object, matching its two keys against a fixed option
 * list and passing each value to a nullable String or Int adapter taken from the supplied Moshi
 * instance. Unknown keys are skipped when reading, and a null top-level value is rejected when
 * writing.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LogoutResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LogoutResponse>() {
    /**
     * The order of these names sets the indexes that selectName returns, so 0 means statusCode and
     * 1 means statusCodeValue in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("statusCode",
            "statusCodeValue")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "statusCode")

    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null can be read as a null Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "statusCodeValue")

    override fun toString(): String = "GeneratedJsonAdapter(LogoutResponse)"

    override fun fromJson(reader: JsonReader): LogoutResponse {
        // A key missing from the JSON leaves its field null, and if a key repeats, the last value
        // read wins.
        var statusCode: String? = null
        var statusCodeValue: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> statusCode = nullableStringAdapter.fromJson(reader)
                1 -> statusCodeValue = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LogoutResponse(
                statusCode = statusCode,
                statusCodeValue = statusCodeValue
                )
    }

    override fun toJson(writer: JsonWriter, value_: LogoutResponse?) {
        if (value_ == null) {
            // This adapter only writes non-null values, so callers must wrap it in nullSafe() to
            // accept null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("statusCode")
        nullableStringAdapter.toJson(writer, value_.statusCode)
        writer.name("statusCodeValue")
        nullableIntAdapter.toJson(writer, value_.statusCodeValue)
        writer.endObject()
    }
}

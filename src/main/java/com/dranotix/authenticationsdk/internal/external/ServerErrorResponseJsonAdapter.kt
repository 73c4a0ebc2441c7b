/*
 * Converts ServerErrorResponse to and from JSON with Moshi. The constructor resolves one delegate
 * adapter per field type from the given Moshi. fromJson matches each key against a prebuilt
 * options table, keeps values in nullable locals, and checks required fields only after the object
 * closes, so key order never matters. toJson always writes the four keys in one fixed order,
 * handing each value to its delegate.
 */
package com.dranotix.authenticationsdk.internal.external

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ServerErrorResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ServerErrorResponse>() {
    /**
     * The index order here must match the when branches in fromJson: 0 is responseCode, 1
     * errorType, 2 message and 3 errorCode.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("responseCode", "errorType",
        "message", "errorCode")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "responseCode")

    /**
     * errorType and message share this adapter because both accept null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "errorType")

    /**
     * Used only for errorCode, where fromJson rejects a null value.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "errorCode")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ServerErrorResponse").append(')')
    }

    /**
     * Example: {"responseCode":400,"errorCode":"E1","extra":1} yields null errorType and message
     * and skips extra. Leaving out errorCode throws missingProperty, while "errorCode":null throws
     * unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): ServerErrorResponse {
        var responseCode: Int? = null
        var errorType: String? = null
        var message: String? = null
        var errorCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options.
            when (reader.selectName(options)) {
                0 -> responseCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "responseCode", "responseCode", reader)
                // A key that is absent and a key set to an explicit null both leave these fields
                // null.
                1 -> errorType = nullableStringAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                3 -> errorCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "errorCode", "errorCode", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and the value must be skipped so the reader lands on the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        // A missing required field is detected only here, after the whole object has been
        // consumed.
        reader.endObject()
        return ServerErrorResponse(
            responseCode = responseCode ?: throw Util.missingProperty("responseCode", "responseCode",
                    reader),
            errorType = errorType,
            message = message,
            errorCode = errorCode ?: throw Util.missingProperty("errorCode", "errorCode", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ServerErrorResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("responseCode")
        intAdapter.toJson(writer, value_.responseCode)
        writer.name("errorType")
        nullableStringAdapter.toJson(writer, value_.errorType)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("errorCode")
        stringAdapter.toJson(writer, value_.errorCode)
        writer.endObject()
    }
}

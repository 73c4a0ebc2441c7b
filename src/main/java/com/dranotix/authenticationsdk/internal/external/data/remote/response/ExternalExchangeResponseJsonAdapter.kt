/*
 * Reads and writes ExternalExchangeResponse as a JSON object with host and archtics members. Each
 * nested object goes to the adapter that the Moshi instance supplies for its type. fromJson reads
 * both members in any order and skips unknown names. It builds the result only after the object
 * closes, because both properties are required.
 */
package com.dranotix.authenticationsdk.internal.external.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ExternalExchangeResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExternalExchangeResponse>() {
    public override fun fromJson(reader: JsonReader): ExternalExchangeResponse {
        var host: ExternalHostResponse? = null
        var archtics: ExternalArchticsResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for host throws unexpectedNull here, while a host name
                    // that never appears throws missingProperty below.
                    host = externalHostResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("host", "host", reader)
                }
                1 -> {
                    archtics = externalArchticsResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("archtics", "archtics",
                            reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both members must have been read; if, say, archtics is missing, missingProperty throws
        // and no partial object is returned.
        return ExternalExchangeResponse(
            host = host ?: throw Util.missingProperty("host", "host", reader),
            archtics = archtics ?: throw Util.missingProperty("archtics", "archtics", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ExternalExchangeResponse?) {
        // Null values are refused, so callers writing a nullable value must wrap this adapter with
        // nullSafe().
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("host")
        externalHostResponseAdapter.toJson(writer, value_.host)
        writer.name("archtics")
        externalArchticsResponseAdapter.toJson(writer, value_.archtics)
        writer.endObject()
    }

    private val options: JsonReader.Options = JsonReader.Options.of("host", "archtics")

    private val externalHostResponseAdapter: JsonAdapter<ExternalHostResponse> =
            moshi.adapter(ExternalHostResponse::class.java, emptySet(), "host")

    private val externalArchticsResponseAdapter: JsonAdapter<ExternalArchticsResponse> =
            moshi.adapter(ExternalArchticsResponse::class.java, emptySet(), "archtics")

    public override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ExternalExchangeResponse").append(')')
    }
}

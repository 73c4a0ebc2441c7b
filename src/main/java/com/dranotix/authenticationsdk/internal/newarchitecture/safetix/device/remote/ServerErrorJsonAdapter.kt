/*
 * Reads and writes ServerError as a JSON object with the keys status, error and message. fromJson
 * gathers each known key into a local and builds ServerError once the object closes, so any
 * missing key stays null. toJson always writes all three keys in that fixed order.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.remote

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@StabilityInferred(parameters = 0)
internal class ServerErrorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ServerError>() {
  /**
   * The position of each name here is the case number matched in fromJson, so reordering the names
   * would send values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "error", "message")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "status")

  /**
   * Shared by both the error and message fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "error")

  public override fun fromJson(reader: JsonReader): ServerError {
    var status: Int? = null
    var error: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matched name in options, or -1 for any other name.
      when (reader.selectName(options)) {
        0 -> status = nullableIntAdapter.fromJson(reader)
        1 -> error = nullableStringAdapter.fromJson(reader)
        2 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ServerError(
        status = status,
        error = error,
        message = message,
    )
  }

  /**
   * A null value is rejected instead of being written as JSON null; callers that need null must
   * wrap the adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: ServerError?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    nullableIntAdapter.toJson(writer, value_.status)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ServerError").append(')')
  }
}

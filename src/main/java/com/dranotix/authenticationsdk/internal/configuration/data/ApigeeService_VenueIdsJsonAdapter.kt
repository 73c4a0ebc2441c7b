/*
 * Reads and writes the VenueIds JSON object with Moshi; its only known key is discovery, a
 * nullable list of strings. Unknown keys are skipped, so extra fields do not fail parsing. An
 * absent discovery key leaves the value null.
 */
package com.dranotix.authenticationsdk.internal.configuration.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApigeeService_VenueIdsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApigeeService.VenueIds>() {
  /**
   * In fromJson, index 0 means discovery, and the when branches depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("discovery")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "discovery")

  /**
   * The capacity of 44 is the exact length of the result: 21 characters for the prefix, 22 for the
   * type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ApigeeService.VenueIds").append(')') }

  override fun fromJson(reader: JsonReader): ApigeeService.VenueIds {
    var discovery: List<String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> discovery = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApigeeService.VenueIds(
        discovery = discovery
    )
  }

  override fun toJson(writer: JsonWriter, value: ApigeeService.VenueIds?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("discovery")
    nullableListOfStringAdapter.toJson(writer, value.discovery)
    writer.endObject()
  }
}

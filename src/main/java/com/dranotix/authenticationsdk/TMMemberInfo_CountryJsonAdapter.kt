/*
 * Converts TMMemberInfo.Country to and from a JSON object with the keys country_id and name. A
 * single nullable String adapter reads and writes both keys. fromJson collects the two values
 * while it scans the object and builds the Country once the object is closed. toJson writes both
 * keys in a fixed order.
 */
package com.dranotix.authenticationsdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class TMMemberInfo_CountryJsonAdapter(moshi: Moshi) :
        JsonAdapter<TMMemberInfo.Country>() {
  private val options: JsonReader.Options = JsonReader.Options.of("country_id", "name")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "countryId")

  /**
   * The capacity 42 is the exact length of the result: 21 characters for the prefix, 20 for the
   * class name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("TMMemberInfo.Country").append(')') }

  public override fun fromJson(reader: JsonReader): TMMemberInfo.Country {
    var countryId: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing key and a JSON null both leave the field null, and a repeated key keeps its
        // last value.
        0 -> countryId = nullableStringAdapter.fromJson(reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TMMemberInfo.Country(
        countryId = countryId,
        name = name
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TMMemberInfo.Country?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("country_id")
    nullableStringAdapter.toJson(writer, value_.countryId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}

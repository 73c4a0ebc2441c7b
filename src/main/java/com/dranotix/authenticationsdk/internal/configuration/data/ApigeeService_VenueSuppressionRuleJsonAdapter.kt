/*
 * Reads and writes a VenueSuppressionRule JSON object with Moshi. The JSON keys appURL and
 * venueIds map to the properties appUrl and venueDiscoveryIds. ruleIdentifier is required, while
 * the other three fields may be null or absent. Nested venueIds objects are handed to the VenueIds
 * adapter that Moshi supplies.
 */
package com.dranotix.authenticationsdk.internal.configuration.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApigeeService_VenueSuppressionRuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApigeeService.VenueSuppressionRule>() {
  /**
   * selectName returns indexes in this order, so branch 0 is ruleIdentifier and branch 3 is
   * venueIds. Reordering these names without updating the when block breaks parsing.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ruleIdentifier", "appName",
      "appURL", "venueIds")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ruleIdentifier")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "appName")

  private val nullableVenueIdsAdapter: JsonAdapter<ApigeeService.VenueIds?> =
      moshi.adapter(ApigeeService.VenueIds::class.java, emptySet(), "venueDiscoveryIds")

  /**
   * 56 is the exact length of the result: 21 for the prefix, 34 for the type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("ApigeeService.VenueSuppressionRule").append(')') }

  override fun fromJson(reader: JsonReader): ApigeeService.VenueSuppressionRule {
    var ruleIdentifier: String? = null
    var appName: String? = null
    var appUrl: String? = null
    var venueDiscoveryIds: ApigeeService.VenueIds? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for ruleIdentifier fails at once. A missing key is only detected
        // after the whole object has been read.
        0 -> ruleIdentifier = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("ruleIdentifier", "ruleIdentifier", reader)
        1 -> appName = nullableStringAdapter.fromJson(reader)
        2 -> appUrl = nullableStringAdapter.fromJson(reader)
        3 -> venueDiscoveryIds = nullableVenueIdsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"appName":"x"} is read to the end, then throws the missing-property error because
    // ruleIdentifier was never set.
    return ApigeeService.VenueSuppressionRule(
        ruleIdentifier = ruleIdentifier ?: throw Util.missingProperty("ruleIdentifier",
            "ruleIdentifier", reader),
        appName = appName,
        appUrl = appUrl,
        venueDiscoveryIds = venueDiscoveryIds
    )
  }

  override fun toJson(writer: JsonWriter, value: ApigeeService.VenueSuppressionRule?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ruleIdentifier")
    stringAdapter.toJson(writer, value.ruleIdentifier)
    writer.name("appName")
    nullableStringAdapter.toJson(writer, value.appName)
    writer.name("appURL")
    nullableStringAdapter.toJson(writer, value.appUrl)
    writer.name("venueIds")
    nullableVenueIdsAdapter.toJson(writer, value.venueDiscoveryIds)
    writer.endObject()
  }
}

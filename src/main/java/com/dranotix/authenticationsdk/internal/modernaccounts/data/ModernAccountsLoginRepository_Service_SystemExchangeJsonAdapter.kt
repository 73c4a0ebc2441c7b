/*
 * Reads and writes ModernAccountsLoginRepository.Service.SystemExchange as a JSON object of five
 * required strings: sourceToken, sourceClientId, destinationClientId, destinationSystem and
 * sourceSystem. fromJson matches each key by its position in the options table and stores the
 * value in a local nullable. It skips unknown keys together with their values. It constructs the
 * object after endObject, so missing fields are reported only once the whole object has been
 * consumed. toJson emits the five fields in the same order as the options table, and one String
 * adapter handles every field in both directions.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATED_IDENTITY_EQUALS")
internal class ModernAccountsLoginRepository_Service_SystemExchangeJsonAdapter(moshi: Moshi) :
    JsonAdapter<ModernAccountsLoginRepository.Service.SystemExchange>() {
  /**
   * Positions 0 to 4 are the selectName results handled in fromJson; reordering names here without
   * changing the when branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sourceToken", "sourceClientId",
      "destinationClientId", "destinationSystem", "sourceSystem")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sourceToken")

  override fun toString(): String = buildString(74) {
      append("GeneratedJsonAdapter(").append("ModernAccountsLoginRepository.Service.SystemExchange").append(')')
   }

  override fun fromJson(reader: JsonReader): ModernAccountsLoginRepository.Service.SystemExchange {
    var sourceToken: String? = null
    var sourceClientId: String? = null
    var destinationClientId: String? = null
    var destinationSystem: String? = null
    var sourceSystem: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice keeps its last value, since each branch just reassigns the local
      // variable.
      when (reader.selectName(options)) {
        0 -> sourceToken = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sourceToken", "sourceToken", reader)
        1 -> sourceClientId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sourceClientId", "sourceClientId", reader)
        2 -> destinationClientId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("destinationClientId", "destinationClientId", reader)
        3 -> destinationSystem = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("destinationSystem", "destinationSystem", reader)
        4 -> sourceSystem = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sourceSystem", "sourceSystem", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-property checks run in argument order, so when several fields are absent the
    // error names the first missing one among sourceToken, sourceClientId, destinationClientId,
    // destinationSystem and sourceSystem.
    return ModernAccountsLoginRepository.Service.SystemExchange(
        sourceToken = sourceToken ?: throw Util.missingProperty("sourceToken", "sourceToken",
            reader),
        sourceClientId = sourceClientId ?: throw Util.missingProperty("sourceClientId",
            "sourceClientId", reader),
        destinationClientId = destinationClientId ?:
            throw Util.missingProperty("destinationClientId", "destinationClientId", reader),
        destinationSystem = destinationSystem ?:
            throw Util.missingProperty("destinationSystem", "destinationSystem", reader),
        sourceSystem = sourceSystem ?:
            throw Util.missingProperty("sourceSystem", "sourceSystem", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ModernAccountsLoginRepository.Service.SystemExchange?) {
    // A null value throws instead of writing JSON null; output that may be null needs this adapter
    // wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sourceToken")
    stringAdapter.toJson(writer, value_.sourceToken)
    writer.name("sourceClientId")
    stringAdapter.toJson(writer, value_.sourceClientId)
    writer.name("destinationClientId")
    stringAdapter.toJson(writer, value_.destinationClientId)
    writer.name("destinationSystem")
    stringAdapter.toJson(writer, value_.destinationSystem)
    writer.name("sourceSystem")
    stringAdapter.toJson(writer, value_.sourceSystem)
    writer.endObject()
  }
}

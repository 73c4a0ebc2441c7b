/*
 * Converts ModernAccountsLoginRepository.Service.Exchange to and from a JSON object with two
 * required string fields, authorizationCode and redirectUri, using Moshi. fromJson reads the
 * object in one pass, matching each key against the options table and keeping values in local
 * nullables, then builds the Exchange only after the object is closed. toJson writes both fields
 * in a fixed order. One String adapter serves both directions.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATED_IDENTITY_EQUALS")
internal class ModernAccountsLoginRepository_Service_ExchangeJsonAdapter(moshi: Moshi) : JsonAdapter<ModernAccountsLoginRepository.Service.Exchange>() {
  /**
   * selectName returns a position in this table, so the order must match the branches in fromJson:
   * 0 is authorizationCode, 1 is redirectUri.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("authorizationCode", "redirectUri")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "authorizationCode")

  override fun toString(): String = buildString(68) {
      append("GeneratedJsonAdapter(").append("ModernAccountsLoginRepository.Service.Exchange").append(')')
   }

  override fun fromJson(reader: JsonReader): ModernAccountsLoginRepository.Service.Exchange {
    var authorizationCode: String? = null
    var redirectUri: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once; a repeated key simply overwrites the earlier
        // value.
        0 -> authorizationCode = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("authorizationCode", "authorizationCode", reader)
        1 -> redirectUri = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("redirectUri", "redirectUri", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are found only here, after endObject, so {"redirectUri":"x"} fails on
    // authorizationCode once the whole object has been read.
    return ModernAccountsLoginRepository.Service.Exchange(
        authorizationCode = authorizationCode ?: throw Util.missingProperty("authorizationCode",
            "authorizationCode", reader),
        redirectUri = redirectUri ?: throw Util.missingProperty("redirectUri", "redirectUri",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ModernAccountsLoginRepository.Service.Exchange?)
      {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("authorizationCode")
    stringAdapter.toJson(writer, value_.authorizationCode)
    writer.name("redirectUri")
    stringAdapter.toJson(writer, value_.redirectUri)
    writer.endObject()
  }
}

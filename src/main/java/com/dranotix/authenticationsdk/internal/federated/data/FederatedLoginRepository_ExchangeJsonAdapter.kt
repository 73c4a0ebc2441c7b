/*
 * Converts FederatedLoginRepository.Exchange to and from JSON with Moshi. The options table maps
 * the three field names to indices 0 to 2, and one shared String adapter reads and writes every
 * field. Reading rejects an explicit null at once and reports a missing field only after the
 * object is closed. Writing emits username, password and service in that fixed order and refuses a
 * null Exchange.
 */
package com.dranotix.authenticationsdk.internal.federated.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class FederatedLoginRepository_ExchangeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FederatedLoginRepository.Exchange>() {
  /**
   * The order here sets the selectName indices that the branches in fromJson match on. Reordering
   * these names would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("username", "password", "service")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  /**
   * 55 is only the starting capacity of the builder.
   */
  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("FederatedLoginRepository.Exchange").append(')') }

  public override fun fromJson(reader: JsonReader): FederatedLoginRepository.Exchange {
    var username: String? = null
    var password: String? = null
    var service: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value overwrites the earlier one. For example, two "username"
      // entries keep the second.
      when (reader.selectName(options)) {
        0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
            "username", reader)
        1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        2 -> service = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("service",
            "service", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name lets unknown keys, even ones holding nested
          // objects, pass through without error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-field checks run after the whole object has been read, so the fields may arrive
    // in any order.
    return FederatedLoginRepository.Exchange(
        username = username ?: throw Util.missingProperty("username", "username", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader),
        service = service ?: throw Util.missingProperty("service", "service", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FederatedLoginRepository.Exchange?) {
    if (value_ == null) {
      // A null Exchange can only be written if this adapter is wrapped with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("service")
    stringAdapter.toJson(writer, value_.service)
    writer.endObject()
  }
}

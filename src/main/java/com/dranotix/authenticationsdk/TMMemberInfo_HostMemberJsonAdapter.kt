/*
 * Converts TMMemberInfo.HostMember to and from a JSON object with eight snake_case keys: seven
 * nullable strings and the non-null do_not_sell flag. fromJson records in the bit mask mask0
 * whether do_not_sell arrived. If it did, fromJson calls the constructor directly. Otherwise it
 * looks up Kotlin's default-argument constructor, caches it in constructorRef and invokes it, so
 * HostMember's own default applies. toJson writes all eight keys in a fixed order.
 */
package com.dranotix.authenticationsdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TMMemberInfo_HostMemberJsonAdapter(moshi: Moshi) :
        JsonAdapter<TMMemberInfo.HostMember>() {
  private val options: JsonReader.Options = JsonReader.Options.of("member_id", "first_name",
      "last_name", "preferred_lang", "email", "phone", "do_not_sell", "global_user_id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "memberId")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "doNotSell")

  @Volatile
  private var constructorRef: Constructor<TMMemberInfo.HostMember>? = null

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("TMMemberInfo.HostMember").append(')') }

  public override fun fromJson(reader: JsonReader): TMMemberInfo.HostMember {
    var memberId: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var preferredLang: String? = null
    var email: String? = null
    var phone: String? = null
    var doNotSell: Boolean? = false
    var globalUserId: String? = null
    // Every bit starts set, which asks for the declared default. Bit 6 stands for doNotSell, the
    // seventh constructor parameter, and only a read of do_not_sell clears it.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> memberId = nullableStringAdapter.fromJson(reader)
        1 -> firstName = nullableStringAdapter.fromJson(reader)
        2 -> lastName = nullableStringAdapter.fromJson(reader)
        3 -> preferredLang = nullableStringAdapter.fromJson(reader)
        4 -> email = nullableStringAdapter.fromJson(reader)
        5 -> phone = nullableStringAdapter.fromJson(reader)
        6 -> {
          // A null result becomes a Util.unexpectedNull error that names both the property and its
          // JSON key.
          doNotSell = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("doNotSell",
              "do_not_sell", reader)
          // 0xffffffbf is ~0x40, so -1 and 0xffffffbf gives 0xffffffbf, the exact value tested
          // after the loop.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> globalUserId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Matches only when do_not_sell was present, so the plain constructor can take every value the
    // JSON drives. When the key is absent, mask0 stays -1 and this branch is skipped.
    if (mask0 == 0xffffffbf.toInt()) {
      return TMMemberInfo.HostMember(
          memberId = memberId,
          firstName = firstName,
          lastName = lastName,
          preferredLang = preferredLang,
          email = email,
          phone = phone,
          doNotSell = doNotSell!!,
          globalUserId = globalUserId
      )
    }
    // The looked-up signature is the eight properties and a ninth String parameter, followed by
    // the Int mask and the marker that Kotlin's default-argument constructors take.
    val localConstructor: Constructor<TMMemberInfo.HostMember> =
        this.constructorRef ?:
        TMMemberInfo.HostMember::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The ninth String is passed as null with its mask bit still set. When do_not_sell was absent,
    // bit 6 is set as well, so the constructor uses its declared defaults for those slots in place
    // of the passed null and false.
    return localConstructor.newInstance(
        memberId,
        firstName,
        lastName,
        preferredLang,
        email,
        phone,
        doNotSell,
        globalUserId,
        null,
        mask0,
        null
    )
  }

  /**
   * A null value throws instead of writing JSON null. Null string properties still go to the
   * writer, which omits them or writes them depending on its serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: TMMemberInfo.HostMember?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("member_id")
    nullableStringAdapter.toJson(writer, value_.memberId)
    writer.name("first_name")
    nullableStringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.name("preferred_lang")
    nullableStringAdapter.toJson(writer, value_.preferredLang)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value_.phone)
    writer.name("do_not_sell")
    booleanAdapter.toJson(writer, value_.doNotSell)
    writer.name("global_user_id")
    nullableStringAdapter.toJson(writer, value_.globalUserId)
    writer.endObject()
  }
}

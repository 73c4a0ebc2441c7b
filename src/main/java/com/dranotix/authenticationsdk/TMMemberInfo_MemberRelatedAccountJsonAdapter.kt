/*
 * Converts TMMemberInfo.MemberRelatedAccount to and from a JSON object with the keys member_id,
 * name, is_current and is_default. fromJson clears a bit in mask0 for each Boolean key it reads.
 * If both flags arrived, it calls the constructor directly. Otherwise it uses the cached
 * default-argument constructor, so the class's defaults fill in the missing flags. toJson writes
 * all four keys in that order.
 */
package com.dranotix.authenticationsdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TMMemberInfo_MemberRelatedAccountJsonAdapter(moshi: Moshi) :
        JsonAdapter<TMMemberInfo.MemberRelatedAccount>() {
  private val options: JsonReader.Options = JsonReader.Options.of("member_id", "name", "is_current",
      "is_default")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "memberId")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isCurrent")

  @Volatile
  private var constructorRef: Constructor<TMMemberInfo.MemberRelatedAccount>? = null

  /**
   * 55 is the exact length of the result: a 21-character prefix, the 33-character class name and
   * the closing parenthesis.
   */
  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("TMMemberInfo.MemberRelatedAccount").append(')') }

  public override fun fromJson(reader: JsonReader): TMMemberInfo.MemberRelatedAccount {
    var memberId: String? = null
    var name: String? = null
    var isCurrent: Boolean? = false
    var isDefault: Boolean? = false
    // Bit 2 tracks isCurrent and bit 3 tracks isDefault, matching their places as the third and
    // fourth constructor parameters. A set bit asks for the declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> memberId = nullableStringAdapter.fromJson(reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> {
          isCurrent = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCurrent",
              "is_current", reader)
          // 0xfffffffb is ~0x4, so this clears bit 2. A null result from the adapter has already
          // become an error naming isCurrent and is_current.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          isDefault = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDefault",
              "is_default", reader)
          // 0xfffffff7 is ~0x8, so this clears bit 3.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 has bits 2 and 3 both cleared, so it matches only when both flags were read. With
    // only is_current present, mask0 is 0xfffffffb, the reflective path runs, and isDefault takes
    // its default.
    if (mask0 == 0xfffffff3.toInt()) {
      return TMMemberInfo.MemberRelatedAccount(
          memberId = memberId,
          name = name,
          isCurrent = isCurrent!!,
          isDefault = isDefault!!
      )
    }
    // The signature is the four properties followed by the Int mask and the marker parameter of
    // Kotlin's default-argument constructors. After the first lookup the constructor is cached in
    // constructorRef.
    val localConstructor: Constructor<TMMemberInfo.MemberRelatedAccount> =
        this.constructorRef ?:
        TMMemberInfo.MemberRelatedAccount::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // For a missing flag the local false is still passed, but the constructor ignores it because
    // that flag's mask bit is set.
    return localConstructor.newInstance(
        memberId,
        name,
        isCurrent,
        isDefault,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TMMemberInfo.MemberRelatedAccount?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("member_id")
    nullableStringAdapter.toJson(writer, value_.memberId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("is_current")
    booleanAdapter.toJson(writer, value_.isCurrent)
    writer.name("is_default")
    booleanAdapter.toJson(writer, value_.isDefault)
    writer.endObject()
  }
}

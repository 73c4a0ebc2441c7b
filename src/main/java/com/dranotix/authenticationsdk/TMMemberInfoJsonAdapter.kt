/*
 * Converts TMMemberInfo to and from a JSON object with four optional keys. Each key's value is
 * handled by a nested adapter that is resolved once from the supplied Moshi. Reading collects the
 * values into locals and builds the result only after the whole object is consumed. Writing emits
 * the same four keys in a fixed order.
 */
package com.dranotix.authenticationsdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TMMemberInfoJsonAdapter(moshi: Moshi) : JsonAdapter<TMMemberInfo>() {
    /**
     * selectName returns a key's position in this list, so the order here fixes the branch numbers
     * in fromJson, and reordering means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("archticsMember",
        "hostMember", "sportXrMember", "mfxMember")
    private val nullableArchticsMemberAdapter: JsonAdapter<TMMemberInfo.ArchticsMember?> =
        moshi.adapter(TMMemberInfo.ArchticsMember::class.java, emptySet(), "archticsMember")
    private val nullableHostMemberAdapter: JsonAdapter<TMMemberInfo.HostMember?> =
        moshi.adapter(TMMemberInfo.HostMember::class.java, emptySet(), "hostMember")
    private val nullableSportXRMemberAdapter: JsonAdapter<TMMemberInfo.SportXRMember?> =
        moshi.adapter(TMMemberInfo.SportXRMember::class.java, emptySet(), "sportXRMember")
    private val nullableMfxMemberAdapter: JsonAdapter<TMMemberInfo.MfxMember?> =
        moshi.adapter(TMMemberInfo.MfxMember::class.java, emptySet(), "mfxMember")
    override fun fromJson(reader: JsonReader): TMMemberInfo {
        reader.beginObject()
        var archticsMember: TMMemberInfo.ArchticsMember? = null
        var hostMember: TMMemberInfo.HostMember? = null
        var sportXrMember: TMMemberInfo.SportXRMember? = null
        var mfxMember: TMMemberInfo.MfxMember? = null
        // An absent key leaves its local null, so an empty object gives all four members null; a
        // repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                    0 -> archticsMember = nullableArchticsMemberAdapter.fromJson(reader)
                    1 -> hostMember = nullableHostMemberAdapter.fromJson(reader)
                    2 -> sportXrMember = nullableSportXRMemberAdapter.fromJson(reader)
                    3 -> mfxMember = nullableMfxMemberAdapter.fromJson(reader)
                -1 -> {
                    // A key not in options yields -1, and its name and whole value, including
                    // nested objects, are skipped so the loop stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TMMemberInfo(
            archticsMember = archticsMember,
            hostMember = hostMember,
            sportXRMember = sportXrMember,
            mfxMember = mfxMember
        )
    }

    /**
     * The key names written match those in options, so output read back through fromJson fills the
     * same four properties.
     */
    override fun toJson(writer: JsonWriter, value_: TMMemberInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("archticsMember")
        nullableArchticsMemberAdapter.toJson(writer, value_.archticsMember)
        writer.name("hostMember")
        nullableHostMemberAdapter.toJson(writer, value_.hostMember)
        writer.name("sportXrMember")
        nullableSportXRMemberAdapter.toJson(writer, value_.sportXRMember)
        writer.name("mfxMember")
        nullableMfxMemberAdapter.toJson(writer, value_.mfxMember)
        writer.endObject()
    }

    /**
     * Capacity 34 is the exact result length: 21 for the prefix, 12 for the type name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TMMemberInfo").append(')')
    }
}

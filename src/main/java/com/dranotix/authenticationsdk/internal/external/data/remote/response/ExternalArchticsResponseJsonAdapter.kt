/*
 * Reads and writes ExternalArchticsResponse as a JSON object with idToken, accessToken and
 * expiresAt. fromJson matches each name against options and decodes its value with the string or
 * long adapter from the Moshi instance. It skips unknown names and records in a bitmask which
 * fields appeared. If all three appeared it calls the constructor directly. Otherwise it calls the
 * Kotlin defaults constructor through reflection, cached in constructorRef, so absent fields take
 * the class defaults.
 */
package com.dranotix.authenticationsdk.internal.external.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ExternalArchticsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExternalArchticsResponse>() {
    public override fun fromJson(reader: JsonReader): ExternalArchticsResponse {
        var idToken: String? = null
        var accessToken: String? = null
        // This 0 is only a placeholder: if expiresAt is absent, the mask makes the constructor use
        // its default of -1 instead.
        var expiresAt: Long = 0L
        // Each bit still set marks a parameter that was absent and takes its default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    idToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    accessToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    // A JSON null for expiresAt throws, because the property is a non-null Long; a
                    // null token is accepted and still clears its bit.
                    expiresAt = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("expiresAt", "expiresAt", reader)
                    mask = mask and 0x4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 has the low three bits clear, so all three names were read. Example: with only
        // idToken and expiresAt present, the mask is -1 & ~1 & ~4 = -6, so this branch is skipped
        // and accessToken gets its default null.
        if (mask == -8) {
            return ExternalArchticsResponse(
                idToken,
                accessToken,
                expiresAt
            )
        }
        // Looked up once and reused; the trailing Int and marker parameters receive the mask and
        // null.
        val localConstructor: Constructor<ExternalArchticsResponse> = this.constructorRef
            ?: ExternalArchticsResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            idToken,
            accessToken,
            expiresAt, mask, null)
    }

    public override fun toJson(writer: JsonWriter, value_: ExternalArchticsResponse?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("idToken")
        nullableStringAdapter.toJson(writer, value_.idToken)
        writer.name("accessToken")
        nullableStringAdapter.toJson(writer, value_.accessToken)
        writer.name("expiresAt")
        longAdapter.toJson(writer, value_.expiresAt)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<ExternalArchticsResponse>? = null

    /**
     * The index order here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("idToken", "accessToken", "expiresAt")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "idToken")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "expiresAt")

    public override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ExternalArchticsResponse").append(')')
    }
}

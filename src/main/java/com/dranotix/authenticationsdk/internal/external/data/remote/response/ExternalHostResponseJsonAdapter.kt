/*
 * Reads and writes ExternalHostResponse as a JSON object with accessToken and expiresAt. fromJson
 * clears one mask bit for each field it reads and skips unknown names. If both fields were read it
 * calls the constructor directly. Otherwise it passes the mask to the Kotlin defaults constructor,
 * which it finds by reflection once and keeps in constructorRef.
 */
package com.dranotix.authenticationsdk.internal.external.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ExternalHostResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExternalHostResponse>() {
    public override fun fromJson(reader: JsonReader): ExternalHostResponse {
        var accessToken: String? = null
        var expiresAt: Long = 0L
        // Each bit still set marks a parameter that was absent and takes its default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    accessToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    // A JSON null for expiresAt throws, because the property is a non-null Long.
                    expiresAt = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("expiresAt", "expiresAt", reader)
                    mask = mask and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 has bits 0x1 and 0x2 clear. Example: a body holding only accessToken leaves mask = -1
        // & ~1 = -2, so expiresAt falls to its default -1 through the reflective path.
        if (mask == -4) {
            return ExternalHostResponse(
                accessToken,
                expiresAt
            )
        }
        val localConstructor: Constructor<ExternalHostResponse> = this.constructorRef
            ?: ExternalHostResponse::class.java.getDeclaredConstructor(
                String::class.java,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            accessToken,
            expiresAt, mask, null)
    }

    public override fun toJson(writer: JsonWriter, value_: ExternalHostResponse?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("accessToken")
        nullableStringAdapter.toJson(writer, value_.accessToken)
        writer.name("expiresAt")
        longAdapter.toJson(writer, value_.expiresAt)
        writer.endObject()
    }

    /**
     * Volatile so that a constructor stored by one thread is seen by others; until one is stored,
     * each call may look it up again.
     */
    @Volatile
    private var constructorRef: Constructor<ExternalHostResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("accessToken", "expiresAt")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "accessToken")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "expiresAt")

    /**
     * The capacity of 42 is the exact length of the built string.
     */
    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ExternalHostResponse").append(')')
    }
}

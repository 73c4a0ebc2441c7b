/*
 * Reads and writes AuthToken objects as JSON objects with seven named fields through Moshi.
 * fromJson walks the object once, matches each name against a fixed option list and decodes values
 * with per-type delegate adapters. It records in a bit mask which fields that have defaults were
 * present. If all of them appeared, it calls the plain constructor; otherwise it reflectively uses
 * a constructor taking the mask, so absent fields keep their declared defaults, and caches that
 * constructor after the first lookup. toJson writes all seven fields back in a fixed order.
 */
package com.dranotix.authenticationsdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AuthTokenJsonAdapter(moshi: Moshi) : JsonAdapter<AuthToken>() {
    /**
     * Order matters: selectName returns the index in this list, so each when branch in fromJson
     * and each mask bit depends on these positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accessToken",
        "refreshToken", "idToken", "hmacUserId", "doNotSell", "expiresAt", "isExternalToken")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "accessToken")

    /**
     * Shared by the three optional string fields, refreshToken, idToken and hmacUserId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "refreshToken")

    /**
     * Shared by doNotSell and isExternalToken; a JSON null reaching it is rejected in fromJson
     * rather than mapped to false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "doNotSell")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "expiresAt")

    /**
     * Holds the constructor that fills in defaults once it has been found; two threads racing here
     * only repeat the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AuthToken>? = null

    override fun toString(): String =
        buildString(31) { append("GeneratedJsonAdapter(").append("AuthToken").append(')') }

    override fun fromJson(reader: JsonReader): AuthToken {
        reader.beginObject()

        var accessToken: String? = null
        var refreshToken: String? = null
        var idToken: String? = null
        var hmacUserId: String? = null
        var doNotSell = false
        var expiresAt: Long? = null
        var isExternalToken = false
        // Each cleared bit marks a parameter read from JSON instead of taking its default
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names come back as -1 and are skipped along with their values, so
                    // extra fields in the payload are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    // accessToken is required and cannot be null; an explicit JSON null fails
                    // here, while a missing key fails after the loop. Its mask bit is never
                    // cleared because it has no default.
                    if (accessToken == null) {
                        val nonNull = Util.unexpectedNull("accessToken",
                            "accessToken",
                            reader)
                        throw nonNull
                    }
                }
                1 -> {
                    refreshToken = nullableStringAdapter.fromJson(reader)
                    // A JSON null is accepted and still counts as present, so the field becomes
                    // null instead of taking its default.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    idToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    hmacUserId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    doNotSell = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("doNotSell",
                            "doNotSell",
                            reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    expiresAt = longAdapter.fromJson(reader)
                    if (expiresAt == null) {
                        val nonNull = Util.unexpectedNull("expiresAt",
                            "expiresAt",
                            reader)
                        throw nonNull
                    }
                }
                6 -> {
                    isExternalToken = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isExternalToken",
                            "isExternalToken",
                            reader)
                    mask0 = mask0 and 64.inv()
                }
            }
        }
        reader.endObject()
        // -95 is -1 with bits 1, 2, 3, 4 and 6 (2+4+8+16+64 = 94) cleared, meaning every field
        // with a default was read. For example, a payload lacking idToken leaves bit 2 set, gives
        // -91, and takes the reflective branch.
        if (mask0 == -95) {
            // Required fields are checked again here because the loop cannot detect keys that
            // never appeared.
            val nonNull = accessToken
                ?: throw Util.missingProperty("accessToken",
                    "accessToken",
                    reader)
            val nonNull2 = expiresAt
                ?: throw Util.missingProperty("expiresAt",
                    "expiresAt",
                    reader)
            return AuthToken(nonNull,
                refreshToken,
                idToken,
                hmacUserId,
                doNotSell,
                nonNull2,
                isExternalToken)
        } else {
            // Looks up the constructor taking the seven values plus an int mask and a marker;
            // parameters whose mask bit is still set receive AuthToken's declared defaults instead
            // of the placeholder values passed in.
            val localConstructor = constructorRef
                ?: AuthToken::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    java.lang.Boolean.TYPE,
                    java.lang.Long.TYPE,
                    java.lang.Boolean.TYPE,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            val nonNull = accessToken
                ?: throw Util.missingProperty("accessToken",
                    "accessToken",
                    reader)
            val nonNull3 = expiresAt
                ?: throw Util.missingProperty("expiresAt",
                    "expiresAt",
                    reader)
            // Slots follow constructor order: the seven values, then the mask, then null for the
            // marker parameter.
            val arrayOfNulls = arrayOfNulls<Any>(9)
            arrayOfNulls[0] = nonNull
            arrayOfNulls[1] = refreshToken
            arrayOfNulls[2] = idToken
            arrayOfNulls[3] = hmacUserId
            arrayOfNulls[4] = doNotSell
            arrayOfNulls[5] = nonNull3
            arrayOfNulls[6] = isExternalToken
            arrayOfNulls[7] = mask0
            arrayOfNulls[8] = null
            val newInstance = localConstructor.newInstance(*arrayOfNulls)
            return newInstance
        }
    }

    /**
     * Writes the fields in the same order as the option list; a null AuthToken is rejected instead
     * of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: AuthToken?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("accessToken")
            stringAdapter.toJson(writer, value_.accessToken)
            writer.name("refreshToken")
            nullableStringAdapter.toJson(writer, value_.refreshToken)
            writer.name("idToken")
            nullableStringAdapter.toJson(writer, value_.idToken)
            writer.name("hmacUserId")
            nullableStringAdapter.toJson(writer, value_.hmacUserId)
            writer.name("doNotSell")
            booleanAdapter.toJson(writer, value_.doNotSell)
            writer.name("expiresAt")
            longAdapter.toJson(writer, value_.expiresAt)
            writer.name("isExternalToken")
            booleanAdapter.toJson(writer, value_.isExternalToken)
            writer.endObject()
        }
    }

}

package com.dranotix.authenticationsdk.internal.mfa.domain

import com.dranotix.authenticationsdk.MFAConfiguration
import org.jetbrains.annotations.VisibleForTesting

class MFAJSConfigurationInteractor(
    private val mfaConfiguration: MFAConfiguration,
    private val clientProperties: Map<String, Any>,
    private val mfaToken: String
) {
    /**
     * The same protected set goes to both merge and build. Callbacks therefore cannot be replaced
     * and are always written as raw JavaScript functions, not quoted strings.
     */
    fun getWidgetProperties(): String {
        val properties = getJavascriptProperties()
        val protectedProperties = getProtectedKeys()
        mergeProperties(properties, protectedProperties)
        val data = buildPropertiesJson(properties, protectedProperties)
        return data
    }

    /**
     * This function returns the default properties that should be passed for Presence SDK's widget creation
     */
    @VisibleForTesting
    fun getJavascriptProperties(): MutableMap<String, Any> {
        return mutableMapOf(
            "clientId" to mfaConfiguration.mfaAndroidClientId.orEmpty(),
            "lang" to mfaConfiguration.language.orEmpty(),
            "siteToken" to mfaConfiguration.modernAccountsIntSiteToken.orEmpty(),
            "visualPresets" to mfaConfiguration.modernAccountsVisualPresets.orEmpty(),
            "clientToken" to mfaToken,
            "onClose" to "function() { PresenceSDK.onClose(); }",
            "onCancel" to "function() { PresenceSDK.onCancel(); }",
            "onError" to "function(errorData) { PresenceSDK.onError(JSON.stringify(errorData)); }",
            "onDeviceVerified" to  "function(verificationData) {PresenceSDK.onDeviceVerified(JSON.stringify(verificationData)); }"
        )
    }

    /**
     * This function returns the set of keys defined in getJavascriptProperties() that should not be overwritten by the integrator
     */
    @VisibleForTesting
    fun getProtectedKeys() = setOf("onClose", "onCancel", "onError", "onDeviceVerified")

    /**
     * This function merges the integrator's properties with the default properties from getJavascriptProperties()
     */
    @VisibleForTesting
    fun mergeProperties(properties: MutableMap<String, Any>, protectedKeys: Set<String>) {
        // Works on a copy, so clientProperties is never changed. Integrator keys other than the
        // protected ones override the defaults, for example a client "lang".
        val userDefinedProperties = clientProperties.toMutableMap()
        protectedKeys.forEach {
            userDefinedProperties.remove(it)
        }
        properties.putAll(userDefinedProperties)
    }

    /**
     * This function converts the properties map to a string of comma-separated entries
     * `key: value,`, quoting string values of non-protected keys
     */
    @VisibleForTesting
    fun buildPropertiesJson(
        properties: Map<String, Any>,
        protectedKeys: Set<String>,
    ) = StringBuilder().apply {
        properties.forEach {
            // Protected values are function source and non-strings are written with toString. Both
            // go out unquoted, so a Boolean true becomes `flag: true`.
            if (it.key in protectedKeys || it.value !is String) {
                append("${it.key}: ${it.value},")
            } else {
                append("${it.key}: '${escapeJsString(it.value as String)}',")
            }
        }
        // Removes the trailing comma, turning `lang: 'en',` into `lang: 'en'`. From
        // getWidgetProperties the map always holds the defaults, so the builder is never empty
        // here.
        deleteCharAt(this.length - 1)
    }.toString()

    private fun escapeJsString(value: String): String = buildString {
        value.forEach { c ->
            when (c) {
                '\\' -> append("\\\\")
                '\'' -> append("\\'")
                '"' -> append("\\\"")
                '\n' -> append("\\n")
                '\r' -> append("\\r")
                '<' -> append("\\u003C")
                '>' -> append("\\u003E")
                '\u2028' -> append("\\u2028")
                '\u2029' -> append("\\u2029")
                else -> if (c < ' ') append(String.format("\\u%04X", c.code)) else append(c)
            }
        }
    }
}

/*
 * Rewrites outgoing host URLs only while a system property is set.
 */
package com.dranotix.authenticationsdk.internal

/**
 * The one setting that points the sign-in gateway, login-page and MFA hosts at a local server
 * (such as the sign-in gateway stand-in under stubs/): the system property
 * `dranotix.auth.localServer`, e.g. `http://127.0.0.1:8080`. When it is not set, the given hosts
 * stand unchanged.
 */
internal object LocalServer {
    const val PROPERTY = "dranotix.auth.localServer"

    /**
     * The given URL with its scheme and host replaced by the local server's, path and query kept;
     * the URL itself when the setting is not set.
     */
    fun url(given: String): String {
        // Trailing slashes are trimmed because the kept rest begins with its own slash.
        val local = System.getProperty(PROPERTY)?.trimEnd('/') ?: return given
        // Only a lowercase scheme is matched; any other URL comes back unchanged.
        val host = Regex("^[a-z]+://[^/?#]*").find(given) ?: return given
        return local + given.substring(host.range.last + 1)
    }
}

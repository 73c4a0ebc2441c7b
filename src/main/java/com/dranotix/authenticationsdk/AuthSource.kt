package com.dranotix.authenticationsdk

/**
 * Sources an authentication token can belong to
 */
enum class AuthSource {
    /**
     * fromExternalAuthToken produces only the ARCHTICS and HOST entries.
     */
    HOST,
    ARCHTICS,
    SPORTXR,
    MFX,
}

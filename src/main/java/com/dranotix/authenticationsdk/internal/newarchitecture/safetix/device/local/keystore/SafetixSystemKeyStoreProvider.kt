/*
 * Returns a new, unloaded KeyStore object of the Android Keystore provider on every call; nothing
 * is cached between calls.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore

import java.security.KeyStore

/**
 * Hands out the system key store that holds the device keys. The store must be loaded before use.
 */
internal class SafetixSystemKeyStoreProvider {
    fun getKeyStore(): KeyStore = KeyStore.getInstance(ANDROID_KEY_STORE)

    companion object {
        const val ANDROID_KEY_STORE = "AndroidKeyStore"
    }
}

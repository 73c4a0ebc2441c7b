package com.dranotix.tickets.newarchitecture.util.text

import android.content.Context
import android.nfc.NfcManager

/**
 * Returns true only if the NFC adapter exists on this device.
 */
fun Context.isNfcSupported(): Boolean =
        (getSystemService(Context.NFC_SERVICE) as? NfcManager)?.defaultAdapter != null

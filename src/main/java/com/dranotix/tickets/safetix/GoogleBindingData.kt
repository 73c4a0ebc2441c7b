/*
 * Request body pairing the host ID token with the Google ID token under these JSON keys.
 */
package com.dranotix.tickets.safetix

import com.google.gson.annotations.SerializedName

data class GoogleBindingData(
    @SerializedName("tmIdToken") val tmIdToken: String,
    @SerializedName("googleIdToken") val googleIdToken: String,
) {

}

package com.dranotix.authenticationsdk

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Class to hold access_token from Ticketmaster services
 */
@Parcelize
class AccessTokenData(
    val archticsAccessToken: String = "",
    val hostAccessToken: String = "",
    val sportXRAccessToken: String = "",
    val mfxAccessToken: String = ""
) : Parcelable

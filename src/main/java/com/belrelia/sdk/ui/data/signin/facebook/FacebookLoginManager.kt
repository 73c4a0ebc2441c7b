/*
 * Declares the sign-in contract: signIn starts from a fragment and reports to a listener,
 * handleActivityResult takes the activity result, and signOut ends the session.
 */
package com.belrelia.sdk.ui.data.signin.facebook

import android.content.Intent
import androidx.fragment.app.Fragment

/** Sign-in with a Facebook account; the listener gets the user id and access token, or null. */
interface FacebookLoginManager {

    data class Result(val userId: String, val token: String)

    fun signIn(fragment: Fragment, listener: (Result?) -> Unit)

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun signOut()
}

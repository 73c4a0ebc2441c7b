/*
 * Signs a user in through the Facebook SDK and passes a Result of user id and access token, or
 * null, to a listener. signIn first reuses a current token and profile. Otherwise it registers a
 * one-shot callback on the shared LoginManager and starts a web-only login from the fragment. The
 * outcome only arrives once the host forwards its activity result to handleActivityResult, which
 * feeds the shared CallbackManager. After a successful login the profile may still be loading, so
 * getCurrentProfile waits on a ProfileTracker before calling the listener.
 */
package com.belrelia.sdk.ui.data.signin.facebook

import android.content.Intent
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookSdkLoginManager : FacebookLoginManager {
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    init {
        // This is set on the LoginManager singleton, so it applies to every login started through
        // it in the process.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY)
    }

    override fun signIn(fragment: Fragment, listener: (FacebookLoginManager.Result?) -> Unit) {
        val token = AccessToken.getCurrentAccessToken()

        var result: FacebookLoginManager.Result? = null

        // A cached token is reused only when a current profile with an id also exists; a token
        // without a profile falls through to a fresh login.
        if (token != null) {
            val tokenString = token.token
            val profile = Profile.getCurrentProfile()
            val userId = profile?.id

            if (userId != null) {
                result = FacebookLoginManager.Result(
                    userId,
                    tokenString
                )
            }
        }

        if (result != null) {
            listener(result)
        } else {

            LoginManager.getInstance()
                .registerCallback(
                    callbackManager, object : FacebookCallback<LoginResult> {

                        override fun onSuccess(result: LoginResult) {
                            val accessToken = result.accessToken.token

                            getCurrentProfile { profile ->
                                proceedWithResult(
                                    profile.id?.let { FacebookLoginManager.Result(it, accessToken) }
                                )
                            }
                        }

                        override fun onCancel() {
                            proceedWithResult(null)
                        }

                        override fun onError(error: FacebookException) {
                            proceedWithResult(null)
                        }

                        // Every outcome unregisters the callback before notifying, so each later
                        // signIn registers a fresh one.
                        private fun proceedWithResult(result: FacebookLoginManager.Result?) {
                            LoginManager.getInstance().unregisterCallback(callbackManager)
                            listener(result)
                        }
                    }
                )

            // The callbacks above fire only after handleActivityResult passes the fragment's
            // result to callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(fragment, PERMISSIONS)
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun signOut() {
        LoginManager.getInstance().logOut()
    }

    private fun getCurrentProfile(onReceived: (Profile) -> Unit) {
        Profile.getCurrentProfile()?.let { profile ->
            onReceived(profile)
        } ?: run {
            // Waits until the profile is loaded, then stops tracking
            var profileTracker: ProfileTracker? = null
            // Constructing a ProfileTracker starts tracking. The tracker refers to itself through
            // the nullable var so it can stop from inside its own callback.
            profileTracker = object : ProfileTracker() {
                override fun onCurrentProfileChanged(oldProfile: Profile?, currentProfile: Profile?) {
                    // Tracking stops after the first change; a null new profile stops it without
                    // calling onReceived.
                    profileTracker?.stopTracking()
                    currentProfile?.let(onReceived)
                }
            }
        }
    }

    companion object {
        private val PERMISSIONS = mutableListOf(
            "public_profile",
            "email"
        )
    }
}

/*
 * Runs an authentication SDK's sign-in screen and hands the resulting account to
 * AuthenticationManager. onCreate reads the branded key and client name, then a coroutine builds
 * the SDK, clears any earlier session and starts the login intent through loginLauncher. On
 * RESULT_OK a second coroutine runs setRequest, storeInfo and sendToken in that order, all sharing
 * the request and email fields and the tmAuthentication instance. Every other outcome, including a
 * null login intent, missing member data or a callback error, goes through logout, which shows an
 * error and finishes the activity.
 */
package elreno.module.tm

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.sportinginnovations.elreno.fan360.account.AuthenticationConnectionRequest
import com.sportinginnovations.elreno.fan360.account.User
import com.sportinginnovations.elreno.fan360.account.Username
import com.sportinginnovations.elreno.fan360.common.Address
import com.sportinginnovations.elreno.fan360.common.Alias
import com.sportinginnovations.elreno.fan360.common.Email
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode
import com.sportinginnovations.elreno.fan360.enums.AddressTypeCode
import com.sportinginnovations.elreno.fan360.enums.AliasTypeCode
import com.sportinginnovations.elreno.fan360.enums.UsernameTypeCode
import com.sportinginnovations.elreno.module.ticketmaster.R
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.TMXDeploymentRegion
import kotlinx.coroutines.launch
import elreno.manager.AuthenticationManager
import elreno.module.main.ElrenoLogger
import elreno.util.ResourceUtil
import elreno.view.ElrenoProgressBarImpl

class IgniteSignIn : AppCompatActivity(), AuthenticationManager.AuthenticationCallback {

    private var mtmKey: String = ""
    private var mtmDisplayName: String = ""
    private var accessTokenData: AccessTokenData? = null
    private lateinit var mProgressBar: ElrenoProgressBarImpl
    private lateinit var tmAuthentication: TMAuthentication
    private val request = AuthenticationConnectionRequest()
    private val email = Email()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both strings are read before super.onCreate so they are set by the time
        // setupAuthenticationSDK passes them to the builder.
        mtmKey = ResourceUtil.getBrandedStringByName(this, "ticketmaster_api_key")
        mtmDisplayName =
            ResourceUtil.getBrandedStringByName(this, "ticketmaster_client_identifier")

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_presence_sdk_sign_in)
        setupAuthenticationSDK()

        // Back finishes the activity and then calls logout, which shows the error and calls finish
        // again.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                logout()
            }
        })
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<View>(R.id.progressIndicator)?.let {
            mProgressBar = ElrenoProgressBarImpl(it)
        }
        // This needs the layout to contain progressIndicator; without that view the lateinit field
        // is never assigned before show() reads it.
        mProgressBar.show()
    }

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as the Activity Result API requires.
     */
    private val loginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    // A missing extra falls back to an empty AccessTokenData rather than null.
                    accessTokenData = result.data?.getParcelableExtra<AccessTokenData>("ACCESS_TOKEN_DATA")
                        ?: AccessTokenData()
                    lifecycleScope.launch {
                        setRequest()
                        // setRequest can call logout, which finishes the activity; this check then
                        // skips storing and sending the token.
                        if (isFinishing) return@launch
                        storeInfo()
                        sendToken()
                    }
                }

                // Cancelling the login screen is treated like any other failure.
                Activity.RESULT_CANCELED -> {
                    logout()
                }

                else -> {
                    logout()
                }
            }
        }

    private fun setupAuthenticationSDK() {
        lifecycleScope.launch {
            // tmAuthentication is assigned inside this coroutine, which is why logout checks
            // whether it is initialized before using it.
            tmAuthentication = createTMAuthenticationBuilder().build(this@IgniteSignIn)

            // Logging out first clears any earlier session, so the login intent starts from a
            // signed-out state.
            tmAuthentication.logout(this@IgniteSignIn)
            val intent = tmAuthentication.getLoginIntent(this@IgniteSignIn)

            // If the SDK returns no intent, the activity shows the error and closes instead of
            // waiting.
            intent?.let { loginLauncher.launch(it) } ?: logout()
        }
    }

    private fun createTMAuthenticationBuilder(): TMAuthentication.Builder {
        // Auto quick login is turned off, and the region and environment are fixed to US and
        // Production.
        return TMAuthentication.Builder()
            .apiKey(mtmKey)
            .clientName(mtmDisplayName)
            .modernAccountsAutoQuickLogin(false)
            .region(TMXDeploymentRegion.US)
            .environment(TMXDeploymentEnvironment.Production)
    }

    /**
     * Success leaves the activity as it is; nothing in this class finishes it on this path.
     */
    override fun onAuthenticated() {
        // No op
    }

    override fun onAuthenticationError(t: Throwable?) {
        logout()
    }

    override fun onUnauthorizedError(t: Throwable?) {
        logout()
    }

    /**
     * The SDK logout runs asynchronously, while the error message and finish happen at once, even
     * when the SDK was never built.
     */
    private fun logout() {
        if (::tmAuthentication.isInitialized) {
            lifecycleScope.launch {
                tmAuthentication.logout(this@IgniteSignIn)
            }
        }
        ElrenoLogger.showIgniteError(this@IgniteSignIn, R.string.ignite_issue)
        this@IgniteSignIn.finish()
    }

    private suspend fun setRequest() {
        // Each check calls fetchUserDetails again and reads its Result with getOrNull, so a failed
        // fetch reads as a missing member and ends in logout with the request untouched.
        if (tmAuthentication.fetchUserDetails().getOrNull()?.archticsMember == null) {
            logout()
            return
        }
        if (tmAuthentication.fetchUserDetails()
                .getOrNull()?.archticsMember?.email != null
        ) {
            // The emails list is replaced, not appended to, and the same email is also given to a
            // new User as its EMAIL-typed username.
            request.emails = ArrayList()
            email.email = tmAuthentication.fetchUserDetails()
                .getOrNull()?.archticsMember?.email
            request.emails.add(email)
            //new user object with username added
            val user = User()
            user.usernames = ArrayList()
            val username = Username()
            username.userName = email.email
            username.type = ReferenceTerm(UsernameTypeCode.EMAIL)
            user.usernames.add(username)
            request.user = user
        }
        if (tmAuthentication.fetchUserDetails()
                .getOrNull()?.archticsMember?.firstName != null
        ) {
            request.givenName = tmAuthentication.fetchUserDetails()
                .getOrNull()?.archticsMember?.firstName
        }
        if (tmAuthentication.fetchUserDetails()
                .getOrNull()?.archticsMember?.lastName != null
        ) {
            request.surname = tmAuthentication.fetchUserDetails()
                .getOrNull()?.archticsMember?.lastName
        }
        if (tmAuthentication.fetchUserDetails()
                .getOrNull()?.archticsMember?.postalCode != null
        ) {
            // A postal code becomes a single preferred HOME address that replaces any previous
            // address list.
            val address = Address()
            address.type = ReferenceTerm(AddressTypeCode.HOME)
            address.preferred = true
            address.postalCode = tmAuthentication.fetchUserDetails()
                .getOrNull()?.archticsMember?.postalCode
            request.addresses = ArrayList()
            request.addresses.add(address)
        }
        if (tmAuthentication.fetchUserDetails()
                .getOrNull()?.archticsMember?.memberId != null
        ) {
            val userId = tmAuthentication.fetchUserDetails()
                .getOrNull()?.archticsMember?.memberId
            // The member id is split on dots, with trailing empty parts dropped: "12.345.6" gives
            // ["12", "345", "6"], and split[1] is "345". The id needs at least two non-empty
            // segments here.
            val split = userId!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            request.sourceIdentityId = split[1]

            // The second part of the member id is also added as a ticketing id alias.
            val alias = Alias(split[1], AliasTypeCode.TICKETING_ID)
            request.aliases.add(alias)
        }
        // Fields set above stay in the request, but the isFinishing check in the launcher keeps it
        // from being sent.
        if (tmAuthentication.fetchUserDetails()
                .getOrNull()?.archticsMember?.memberId == null
        ) {
            logout()
        }
    }

    private suspend fun storeInfo() {
        // The token text is saved under the key "ticketmaster" in a private file of the same name,
        // and commit writes it synchronously before sendToken runs.
        val prefs = getSharedPreferences("ticketmaster", MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString(
            "ticketmaster",
            tmAuthentication.getToken(AuthSource.ARCHTICS).toString()
        )
        editor.commit()
    }

    private suspend fun sendToken() {
        request.tokenProvider = ReferenceTerm(AccountConnectionTokenProviderTypeCode.TICKETMASTER)
        request.token = tmAuthentication.getToken(AuthSource.ARCHTICS).toString()
        // The activity is passed as the callback, so an authentication or unauthorized error from
        // the manager goes through logout.
        AuthenticationManager.getInstance().authenticateConnection(this, request, this)
    }
}

/*
 * Builds an authentication client and serves tokens, logout, user details, MFA, device binding and
 * external-token login from it. Builder.build loads the Koin modules for the chosen environment
 * and region, resolves a TMApigeeConfig through BuilderDelegate, then constructs TMAuthentication,
 * which copies the builder's settings and keeps each injected collaborator, or null where none was
 * injected. Token reads go through getAuthToken, which first moves tokens left by the old SDK into
 * the repository, then returns stored tokens while unexpired or refreshes them. Each callback
 * overload launches its suspend twin in a given scope or the activity's lifecycle scope. Login and
 * logout progress is published through the shared LoginStateManager.
 */
package com.dranotix.authenticationsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.material.Colors
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import com.dranotix.authenticationsdk.internal.appName
import com.dranotix.authenticationsdk.internal.configuration.domain.BuilderDelegate
import com.dranotix.authenticationsdk.internal.configuration.domain.UniqueIdGenerator
import com.dranotix.authenticationsdk.internal.di.koin.AuthSdkKoinComponent
import com.dranotix.authenticationsdk.internal.di.koin.AuthSdkKoinContext
import com.dranotix.authenticationsdk.internal.external.ExternalTokenProvider
import com.dranotix.authenticationsdk.internal.external.NewUserException
import com.dranotix.authenticationsdk.internal.external.ServerException
import com.dranotix.authenticationsdk.internal.external.TMAuthToken
import com.dranotix.authenticationsdk.internal.external.di.ExternalConfiguration
import com.dranotix.authenticationsdk.internal.external.domain.ExternalTokenRefreshWrapper
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository.AuthType
import com.dranotix.authenticationsdk.internal.login.data.migration.OldPSDKTokens
import com.dranotix.authenticationsdk.internal.login.domain.ActivityLoginFlowProvider
import com.dranotix.authenticationsdk.internal.login.domain.LogoutWrapper
import com.dranotix.authenticationsdk.internal.login.domain.RefreshTokenWrapper
import com.dranotix.authenticationsdk.internal.mfa.domain.DeviceTokenVerifierWrapper
import com.dranotix.authenticationsdk.internal.mfa.presentation.MFAActivity
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.devicebindingrequired.DeviceBindingRequiredUseCase
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.SignedDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import com.dranotix.authenticationsdk.internal.ui.theme.darkColorPalette
import com.dranotix.authenticationsdk.internal.ui.theme.lightColorPalette
import com.dranotix.authenticationsdk.internal.userDetails.domain.LocalUserDetailsWrapper
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsWrapper
import com.dranotix.authenticationsdk.loginstate.LoginStateManager
import com.dranotix.authenticationsdk.loginstate.ServiceLoginState
import java.time.LocalDateTime
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import org.koin.core.component.inject

/**
 * Parcelize writes only the builder property, and that goes through the Builder's own Parceler, so
 * on unparcelling the constructor runs again and everything that Parceler does not carry
 * (configuration, injected wrappers, colours, login parameters) comes back at the builder's
 * defaults.
 */
@Parcelize
class TMAuthentication constructor(
    val builder: Builder
) : AuthSdkKoinComponent(), Parcelable {

    /**
     * Set to true only by the external login when the server reports a new user, just before the
     * regular login flow is offered.
     */
    var openIdLogin: Boolean = false

    //-----------Fields passed from builder-----------//
    val environment: TMXDeploymentEnvironment = builder.environment
    /**
     * Must be non-blank: the init block throws otherwise.
     */
    val apiKey: String = builder.apiKey
    val clientName: String = builder.clientName
    val region: TMXDeploymentRegion = builder.region
    val modernAccountsQuickLogin = builder.modernAccountsQuickLogin
    val modernAccountsAutoQuickLogin = builder.modernAccountsAutoQuickLogin
    val hostMALoginParameters = builder.hostMALoginParameters
    val archticsMALoginParameters = builder.archticsMALoginParameters
    val mfxMALoginParameters = builder.mfxMALoginParameters
    val forceNewSession: Boolean = builder.forceNewSession

    //-----------Fields initialized inside SDK-----------//
    private val loginStateManager: LoginStateManager = AuthSdkKoinContext.koin.get()
    /**
     * Null when BuilderDelegate produced no config or the builder was never built; most public
     * methods then return null, false or an error without doing any work.
     */
    val configuration = builder.configuration
    private val coroutineScope: CoroutineScope = builder.coroutineScope
    /**
     * Filled by configure in the public login; the internal login reads its externalRepository, so
     * the public login must run first on each instance.
     */
    private val externalConfiguration = ExternalConfiguration()

    //-----------Private fields taken from the builder when injected-----------//
    private val authRepository = if (builder.isAuthRepositoryInitialized()) {
        // Each injected lateinit is read only after its isInitialized check, because reading an
        // uninitialized lateinit throws UninitializedPropertyAccessException; a missing one is
        // kept as null instead.
        builder.authRepository
    } else {
        null
    }
    private val logoutWrapper = if (builder.isLogoutWrapperInitialized()) {
        builder.logoutWrapper
    } else {
        null
    }
    private val userDetailsWrapper = if (builder.isUserDetailsWrapperInitialized()) {
        builder.userDetailsWrapper
    } else {
        null
    }

    /**
     * A var, unlike its siblings, because the external login swaps in an
     * ExternalTokenRefreshWrapper after construction.
     */
    private var refreshTokenWrapper = if (builder.isRefreshTokenWrapperInitialized()) {
        builder.refreshTokenWrapper
    } else {
        null
    }

    private val mfaTokenVerifierWrapper = if (builder.isMfaTokenVerifierInitialized()) {
        builder.mfaTokenVerifierWrapper
    } else {
        null
    }

    private val localUserDetailsWrapper = if (builder.isLocalUserDetailsInitialized()) {
        builder.localUserDetailsWrapper
    } else {
        null
    }

    /**
     * Resolved lazily from Koin on first use in boundDeviceIdSignature, which works only after
     * Builder.init has loaded the modules.
     */
    private val deviceBindingRequiredUseCase by inject<DeviceBindingRequiredUseCase>()

    init {
        // Runs on every construction, including unparcelling; the no-argument constructor passes a
        // fresh Builder whose apiKey and clientName are "", so it always throws here.
        verifyClientState()
    }

    private fun verifyClientState() {
        setTimber()
        if (clientName.isBlank()) throw IllegalStateException("clientName cannot be empty")
        if (apiKey.isBlank()) throw IllegalStateException("apiKey cannot be empty")
    }

    private fun setTimber() {}

    fun getLoginIntent(fromActivity: Activity) = configuration?.let {
        // The state is set only when a configuration exists; with none the method returns null and
        // the state is left unchanged.
        loginStateManager.setCurrentState(ServiceLoginState.LOGIN_STARTED)
        ActivityLoginFlowProvider().getLoginFlow(it, this, fromActivity)
    }

    /**
     * Returns just the access token, or null whenever getAuthToken yields null.
     */
    suspend fun getToken(source: AuthSource): String? = withContext(Dispatchers.IO) {
        getAuthToken(source)?.accessToken
    }

    suspend fun getTMAuthToken(source: AuthSource): TMAuthToken? = withContext(Dispatchers.IO) {
        getAuthToken(source)
    }

    private suspend fun getAuthToken(source: AuthSource): TMAuthToken? = withContext(Dispatchers.IO) {
        if (authRepository == null) {
            return@withContext null
        }
        // A null expiry means nothing has been saved in this SDK's format for this source yet,
        // which is what triggers the migration below.
        var tokenExpirationDate = getTokenExpirationDate(source)
        // Migrate tokens stored by the old SDK when no expiration date is saved yet
        if (tokenExpirationDate == null) {
            val tokens = authRepository.getOldPSDKTokens()
            when (source) {
                // HOST and SPORTXR both read the old host fields but save them under their own
                // source, so each gets its own copy.
                AuthSource.HOST, AuthSource.SPORTXR -> {
                    // Migrates only a complete set: both tokens non-blank and an expiry other than
                    // 0. A partial set is skipped, the re-read below stays null and the call
                    // returns null.
                    if (!tokens.hostAccessToken.isNullOrBlank()
                        && !tokens.hostRefreshAccessToken.isNullOrBlank()
                        && tokens.hostAccessTokenExpiration != 0L) {
                        saveOldHostData(source, tokens)
                    }
                }
                AuthSource.ARCHTICS -> {
                    if (!tokens.archticsAccessToken.isNullOrBlank()
                        && !tokens.archticsRefreshToken.isNullOrBlank()
                        && tokens.archticsAccessTokenExpiration != 0L) {
                        saveOldArchticsData(source, tokens)
                    }
                }
                AuthSource.MFX -> {
                    if (!tokens.mfxAccessToken.isNullOrBlank()
                        && !tokens.mfxRefreshAccessToken.isNullOrBlank()
                        && tokens.mfxAccessTokenExpiration != 0L) {
                        saveOldMfxData(source, tokens)
                    }
                }
                else -> {

                }
            }
            // Sources with no migration branch, and sets that were skipped, still have no expiry
            // here, so the method returns null.
            tokenExpirationDate = getTokenExpirationDate(source) ?: return@withContext null
        }
        // Strictly after now: an expiry equal to now, or any earlier time, takes the refresh
        // branch.
        return@withContext if (tokenExpirationDate.isAfter(LocalDateTime.now())) {
            fetchAuthToken(source)
        } else {
            //token expired require a refresh
            val configuration = configuration ?: return@withContext null
            val refreshTokenWrapper = refreshTokenWrapper ?: return@withContext null
            // The refresh result is looked up by source; a null result, or one without this
            // source, gives null rather than a stale token.
            refreshTokenWrapper.refreshToken(configuration)?.get(source)?.toTMAuthToken()
        }
    }

    /**
     * Reads four values separately under the same apiKey and source; the do-not-sell flag is
     * stored as text, and only text equal to "true", ignoring case, gives true.
     */
    private suspend fun fetchAuthToken(source: AuthSource): TMAuthToken? = withContext(Dispatchers.IO) {
        if (authRepository == null) return@withContext null
        val accessToken = authRepository.getAuthData(
            apiKey,
            source,
            AuthType.ACCESS_TOKEN
        )
        val hmacId = authRepository.getAuthData(
            apiKey,
            source,
            AuthType.HMAC_ID
        )

        val idToken = authRepository.getAuthData(
            apiKey,
            source,
            AuthType.ID_TOKEN
        )

        val doNotSellValue = authRepository.getAuthData(
            apiKey,
            source,
            AuthType.DO_NOT_SELL
        )
        return@withContext TMAuthToken(accessToken, idToken, hmacId, doNotSellValue.toBoolean())
    }

    /**
     * The !! holds because getAuthToken returns early when authRepository is null; the later calls
     * rely on the smart cast it makes. The fallbacks never apply, since the caller checked these
     * values first.
     */
    private fun saveOldHostData(source: AuthSource, oldTokens: OldPSDKTokens) {
        authRepository!!.saveAuthData(apiKey, source, AuthType.ACCESS_TOKEN, oldTokens.hostAccessToken ?: "")
        authRepository.saveAuthData(apiKey, source, AuthType.REFRESH_TOKEN, oldTokens.hostRefreshAccessToken ?: "")
        authRepository.saveAuthData(apiKey, source, AuthType.ACCESS_TOKEN_EXPIRATION, oldTokens.hostAccessTokenExpiration ?: 0L)
    }

    private fun saveOldArchticsData(source: AuthSource, oldTokens: OldPSDKTokens) {
        authRepository!!.saveAuthData(apiKey, source, AuthType.ACCESS_TOKEN, oldTokens.archticsAccessToken ?: "")
        authRepository.saveAuthData(apiKey, source, AuthType.REFRESH_TOKEN, oldTokens.archticsRefreshToken ?: "")
        authRepository.saveAuthData(apiKey, source, AuthType.ACCESS_TOKEN_EXPIRATION, oldTokens.archticsAccessTokenExpiration ?: 0L)
    }

    private fun saveOldMfxData(source: AuthSource, oldTokens: OldPSDKTokens) {
        authRepository!!.saveAuthData(apiKey, source, AuthType.ACCESS_TOKEN, oldTokens.mfxAccessToken ?: "")
        authRepository.saveAuthData(apiKey, source, AuthType.REFRESH_TOKEN, oldTokens.mfxRefreshAccessToken ?: "")
        authRepository.saveAuthData(apiKey, source, AuthType.ACCESS_TOKEN_EXPIRATION, oldTokens.mfxAccessTokenExpiration ?: 0L)
    }

    /**
     * The !! relies on every caller checking authRepository for null first.
     */
    private fun getTokenExpirationDate(source: AuthSource): LocalDateTime? {
        return authRepository!!.getTokenExpirationDate(
            apiKey,
            source
        )
    }

    /**
     * The callback runs inside the launched coroutine; cancelling the returned Job before the
     * token arrives means the callback never runs.
     */
    fun getToken(source: AuthSource, coroutineScope: CoroutineScope, tokenCallback: (String?) -> Unit): Job {
        return coroutineScope.launch {
            tokenCallback(getToken(source))
        }
    }

    /**
     * The lifecycle scope is cancelled when the activity is destroyed, so a slow lookup can end
     * with no callback at all.
     */
    fun getToken(source: AuthSource, fragmentActivity: FragmentActivity, tokenCallback: (String?) -> Unit): Job {
        return getToken(source, fragmentActivity.lifecycle.coroutineScope, tokenCallback)
    }

    /**
     * LOGOUT_STARTED is set and the device id cleared before the configuration check, so with no
     * configuration or no logout wrapper the id is still gone, false is returned and the state
     * stays LOGOUT_STARTED. LOGOUT_COMPLETED is set only when the wrapper returns true.
     */
    suspend fun logout(context: Context): Boolean {
        loginStateManager.setCurrentState(ServiceLoginState.LOGOUT_STARTED)
        UniqueIdGenerator(context.applicationContext)
            .clearUniqueId()
        return configuration?.let {
            val loggedOut = logoutWrapper?.logout(it)
            if(loggedOut == true) loginStateManager.setCurrentState(ServiceLoginState.LOGOUT_COMPLETED)
            loggedOut == true
        } ?: return false
    }

    /**
     * The callback runs after logout whatever its result, and receives no result.
     */
    fun logout(context: Context, coroutineScope: CoroutineScope, logoutCallback: () -> Unit): Job {
        return coroutineScope.launch {
            logout(context)
            logoutCallback()
        }
    }

    fun logout(fragmentActivity: FragmentActivity, logoutCallback: () -> Unit): Job {
        return logout(fragmentActivity, fragmentActivity.lifecycle.coroutineScope, logoutCallback)
    }

    /**
     * Either a missing configuration or a missing wrapper (or a null from fetchDetails) falls
     * through to Either.Error(Error()).
     */
    suspend fun fetchUserDetails(memberId: String = ""): Either<Error, TMMemberInfo> {
        return configuration?.let { configuration ->
            userDetailsWrapper?.fetchDetails(configuration, memberId)
        } ?: Either.Error(Error())
    }

    fun fetchUserDetails(fragmentActivity: FragmentActivity, userDetailsCallback: (Either<Error, TMMemberInfo>) -> Unit): Job {
        return fetchUserDetails(fragmentActivity.lifecycle.coroutineScope, userDetailsCallback)
    }

    /**
     * Always fetches with the default empty memberId.
     */
    fun fetchUserDetails(coroutineScope: CoroutineScope, userDetailsCallback: (Either<Error, TMMemberInfo>) -> Unit): Job {
        return coroutineScope.launch {
            userDetailsCallback(fetchUserDetails())
        }
    }

    fun getMFAIntent(
        activity: Activity,
        memberId: String,
        fromSmartQueue: Boolean = false,
        additionalProperties: Map<String, Any> = emptyMap()
    ): Intent? {
        // Without an MFA configuration no intent is built and null is returned.
        val mfaConfiguration = configuration?.mfaConfiguration
        return if (mfaConfiguration == null) null else MFAActivity.getIntent(
            activity, apiKey, additionalProperties,
            memberId, fromSmartQueue,
            mfaConfiguration,
            environment
        )
    }

    /**
     * A stored MFA token is returned only when the verifier confirms it for this apiKey and
     * memberId; a missing repository, token or verifier gives null.
     */
    suspend fun getDeviceVerificationToken(memberId: String): String? {
        authRepository ?: return null
        val mfaToken = authRepository.getDeviceVerifiedMFAToken(apiKey) ?: return null
        mfaTokenVerifierWrapper ?: return null
        return if (mfaTokenVerifierWrapper.getVerifiedMFAToken(apiKey, mfaToken, memberId)) mfaToken else null
    }

    suspend fun boundDeviceIdSignature(
        context: Context,
        authSource: AuthSource,
        eventId: String,
        appId: String
    ): BaseResult<SignedDeviceKey, DeviceBindingError> {
        // When no token can be obtained, the use case is still called, with an empty access token.
        val tmAuthToken = getAuthToken(authSource)
        val appName = context.appName()
        val authToken = tmAuthToken?.accessToken.orEmpty()

        return deviceBindingRequiredUseCase(eventId, authToken, appId,appName, apiKey, authSource)
    }

    fun getDeviceVerificationToken(memberId: String, coroutineScope: CoroutineScope, deviceVerificationTokenCallback: (String?) -> Unit): Job {
        return coroutineScope.launch {
            deviceVerificationTokenCallback(getDeviceVerificationToken(memberId))
        }
    }

    fun getDeviceVerificationToken(memberId: String, fragmentActivity: FragmentActivity, deviceVerificationTokenCallback: (String?) -> Unit): Job {
        return getDeviceVerificationToken(memberId, fragmentActivity.lifecycle.coroutineScope, deviceVerificationTokenCallback)
    }

    /**
     * Null when LocalUserDetailsWrapper was not injected; the same holds for getSID.
     */
    fun getBID(): String? {
        return localUserDetailsWrapper?.BID
    }

    fun getSID(): String? {
        return localUserDetailsWrapper?.SID
    }

    /**
     * Uses the application context; logout clears this same id, so a new one may be returned
     * afterwards.
     */
    fun getDeviceID(context: Context) = UniqueIdGenerator(context.applicationContext).getUniqueId()

    //-------------------------------------------------
    // region UIKit definitions
    // ---------------
    class ColorTheme(
        val lightColors: Colors = lightColorPalette,
        val darkColors: Colors = darkColorPalette
    )
    // -------------------------------------------------
    // endregion UIKit definitions

    fun newBuilder(): Builder = Builder(this)

    /**
     * Uses the custom Parceler below, because with no constructor properties Parcelize alone would
     * write nothing.
     */
    @Parcelize
    class Builder() : Parcelable {
        internal var environment: TMXDeploymentEnvironment = TMXDeploymentEnvironment.Production
            private set
        internal var apiKey: String = ""
            private set
        internal var clientName: String = ""
            private set
        internal var region: TMXDeploymentRegion = TMXDeploymentRegion.US
            private set
        internal var modernAccountsQuickLogin: Boolean = true
            private set
        // Not carried over by the copy constructor or by parcelling, so a rebuilt builder falls
        // back to the default palettes.
        internal var colors: ColorTheme = ColorTheme()
            private set
        internal var modernAccountsAutoQuickLogin: Boolean = true
            private set
        internal var hostMALoginParameters: Map<String, String> = emptyMap()
            private set
        internal var archticsMALoginParameters: Map<String, String> = emptyMap()
            private set
        internal var mfxMALoginParameters: Map<String, String> = emptyMap()
            private set
        // Set only by build, just before the TMAuthentication is constructed from this builder.
        internal var configuration: TMApigeeConfig? = null
            private set
        // Each new builder gets its own scope; the copy constructor shares the original's scope
        // instead.
        internal var coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            private set

        // These are filled by injection, not by the setters; TMAuthentication checks each with its
        // isInitialized helper before use.
        @Inject
        internal lateinit var authRepository: AuthRepository
        @Inject
        internal lateinit var logoutWrapper: LogoutWrapper
        @Inject
        internal lateinit var userDetailsWrapper: UserDetailsWrapper
        @Inject
        internal lateinit var refreshTokenWrapper: RefreshTokenWrapper
        @Inject
        internal lateinit var mfaTokenVerifierWrapper: DeviceTokenVerifierWrapper
        @Inject
        internal lateinit var localUserDetailsWrapper: LocalUserDetailsWrapper
        internal var forceNewSession: Boolean = false
            private set

        // Copies only the scalar settings and the scope; the colours, login parameters,
        // configuration and injected wrappers are not copied, so the copy has to be built again
        // before configuration-dependent calls return anything.
        constructor(tmAuthentication: TMAuthentication) : this() {
            apiKey = tmAuthentication.apiKey
            clientName = tmAuthentication.clientName
            environment = tmAuthentication.environment
            region = tmAuthentication.region
            modernAccountsQuickLogin = tmAuthentication.modernAccountsQuickLogin
            modernAccountsAutoQuickLogin = tmAuthentication.modernAccountsAutoQuickLogin
            coroutineScope = tmAuthentication.coroutineScope
            forceNewSession = tmAuthentication.forceNewSession
        }

        // Each setter mutates this builder and returns it for chaining.
        fun apiKey(apiKey: String) = apply { this.apiKey = apiKey }

        fun clientName(clientName: String) = apply { this.clientName = clientName }

        fun environment(environment: TMXDeploymentEnvironment) = apply { this.environment = environment }

        fun region(region: TMXDeploymentRegion) = apply { this.region = region }

        fun modernAccountsQuickLogin(modernAccountsQuickLogin: Boolean) = apply { this.modernAccountsQuickLogin = modernAccountsQuickLogin }

        fun modernAccountsAutoQuickLogin(modernAccountsAutoQuickLogin: Boolean) = apply { this.modernAccountsAutoQuickLogin = modernAccountsAutoQuickLogin }

        fun colors(colors: ColorTheme) = apply { this.colors = colors }

        fun forceNewSession(forceNewSession: Boolean) = apply { this.forceNewSession = forceNewSession }

        fun hostModernAccountsLoginParameters(parameters: Map<String, String>) = apply { this.hostMALoginParameters = parameters }

        fun archticsModernAccountsLoginParameters(parameters: Map<String, String>) = apply { this.archticsMALoginParameters = parameters }

        fun mfxModernAccountsLoginParameters(parameters: Map<String, String>) = apply { this.mfxMALoginParameters = parameters }

        // The configuration is resolved before the constructor runs, so a blank apiKey or
        // clientName is reported only after init has finished.
        suspend fun build(fragmentActivity: FragmentActivity): TMAuthentication {
            this.configuration = init(fragmentActivity)
            return TMAuthentication(this)
        }

        suspend fun build(context: Context): TMAuthentication {
            // Passes the application context, so the activity is not kept by init.
            this.configuration = init(context.applicationContext)
            return TMAuthentication(this)
        }

        private suspend fun init(fragmentActivity: FragmentActivity): TMApigeeConfig? {
            // Loads the modules with the environment and region set so far, so those setters must
            // be called before build.
            loadKoinModules(fragmentActivity.applicationContext)
            val builderFactory = BuilderDelegate()
            return builderFactory.build(fragmentActivity, this)
        }

        private suspend fun init(context: Context): TMApigeeConfig? {
            loadKoinModules(context)
            val builderFactory = BuilderDelegate()
            return builderFactory.build(context, this)
        }

        private fun loadKoinModules(context: Context) {
            AuthSdkKoinContext.loadModules(
                context,
                environment,
                region
            )
        }

        // Runs in the activity's lifecycleScope: if the activity is destroyed first the callback
        // is skipped, and a constructor exception surfaces in that coroutine rather than to the
        // caller.
        fun build(fragmentActivity: FragmentActivity, callback: (TMAuthentication) -> Unit): Job {
            return fragmentActivity.lifecycleScope.launch {
                callback(build(fragmentActivity))
            }
        }

        // ----------
        // Injection state of the lateinit fields
        // ----------
        internal fun isAuthRepositoryInitialized() = ::authRepository.isInitialized
        // isInitialized is only allowed where the lateinit is lexically in scope, which excludes
        // the outer TMAuthentication, hence these helpers.
        internal fun isLogoutWrapperInitialized() = ::logoutWrapper.isInitialized
        internal fun isUserDetailsWrapperInitialized() = ::userDetailsWrapper.isInitialized
        internal fun isRefreshTokenWrapperInitialized() = ::refreshTokenWrapper.isInitialized
        internal fun isMfaTokenVerifierInitialized() = ::mfaTokenVerifierWrapper.isInitialized
        internal fun isLocalUserDetailsInitialized() = ::localUserDetailsWrapper.isInitialized

        // The builder has no constructor properties, so Parcelize would write nothing: the fields
        // that newBuilder carries over are written here.
        private companion object : Parceler<Builder> {
            /**
             * The order here (apiKey, clientName, environment, region name, then three flags) must
             * match create exactly.
             */
            override fun Builder.write(parcel: Parcel, flags: Int) {
                parcel.writeString(apiKey)
                parcel.writeString(clientName)
                parcel.writeSerializable(environment)
                parcel.writeString(region.name)
                parcel.writeBooleanArray(
                    booleanArrayOf(modernAccountsQuickLogin, modernAccountsAutoQuickLogin, forceNewSession)
                )
            }

            override fun create(parcel: Parcel): Builder {
                // The !! holds because write stores non-null Strings; valueOf throws if the region
                // name matches no constant.
                val builder = Builder().apiKey(parcel.readString()!!).clientName(parcel.readString()!!)
                    .environment(parcel.readSerializable() as TMXDeploymentEnvironment)
                    .region(TMXDeploymentRegion.valueOf(parcel.readString()!!))
                // The array must have the same length as the one written (3) for readBooleanArray
                // to fill it; its order is quick login, auto quick login, force new session.
                val flags = BooleanArray(3).also { parcel.readBooleanArray(it) }
                return builder.modernAccountsQuickLogin(flags[0]).modernAccountsAutoQuickLogin(flags[1])
                    .forceNewSession(flags[2])
            }
        }
    }

    enum class EventNameType {
        CONCERT, EVENT, GAME, MATCH, SHOW
    }

    /**
     * requireNotNull throws IllegalArgumentException when no AuthRepository was injected. The new
     * refresh wrapper goes into this instance, so later expired-token reads refresh through the
     * provider, and into the shared builder, so any instance built later from that builder picks
     * it up too.
     */
    suspend fun login(
        context: Context,
        backendServices: List<BackendService>?,
        externalToken: String,
        success: (String?) -> Unit,
        failure: (Int?, String?) -> Unit,
        provider: ExternalTokenProvider,
        activity: Activity? = null,
        launcher: ActivityResultLauncher<Intent>? = null
    ) {
        externalConfiguration.configure(
            context = context,
            environment = environment,
            region = region,
            uniqueId = getDeviceID(context),
            apiKey = apiKey,
            authRepository = requireNotNull(authRepository)
        )

        val refreshTokenWrapper = ExternalTokenRefreshWrapper(
            externalTokenProvider = provider,
            authRepository = authRepository,
            apiKey = apiKey,
            externalRepository = externalConfiguration.externalRepository
        )

        this@TMAuthentication.refreshTokenWrapper = refreshTokenWrapper
        builder.refreshTokenWrapper = refreshTokenWrapper

        login(
            backendServices = backendServices,
            externalToken = externalToken,
            success = success,
            failure = failure,
            activity = activity,
            launcher = launcher
        )
    }

    internal suspend fun login(
        backendServices: List<BackendService>?,
        externalToken: String,
        success: (String?) -> Unit,
        failure: (Int?, String?) -> Unit,
        activity: Activity?,
        launcher: ActivityResultLauncher<Intent>?
    ) {
        // With no configuration the method returns without calling success or failure.
        val configuration = this@TMAuthentication.configuration ?: return

        try {
            // NewUserException and ServerException are caught before the general Exception, so
            // each gets its own handling.
            val response = externalConfiguration.externalRepository.loginWithExternalToken(
                backendServices = backendServices,
                externalToken = externalToken,
                config = configuration
            )

            success(response)
        } catch (e: NewUserException) {
            // The external token is kept as the archtics openId only when modernAccounts and
            // archtics exist. Neither callback runs in this branch, and the login UI is launched
            // only when both activity and launcher were supplied.
            configuration.modernAccounts?.archtics?.openId = externalToken
            openIdLogin = true
            if (activity != null && launcher != null) {
                getLoginIntent(activity)?.let { launcher.launch(it) }
            }
        } catch (e: ServerException) {
            // Server errors report their HTTP code; any other failure passes null as the code.
            failure(e.httpCode, e.message)
        } catch (e: Exception) {
            failure(null, e.message)
        }
    }

    /**
     * Emits the states set by getLoginIntent and logout, and by anything else sharing the
     * LoginStateManager from Koin.
     */
    fun getLoginStateLiveData() : LiveData<ServiceLoginState> = loginStateManager.getLoginStateLiveData()

    //---------------------------
    // Constructors
    //---------------------------
    constructor() : this(Builder())
}

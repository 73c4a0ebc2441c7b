/*
 * Keeps one process-wide holder of per-backend HMAC ids and do-not-sell flags, and forwards
 * access-token requests to a TokenGetter. The ids and flags are loaded from two private
 * SharedPreferences files when the singleton is built, and the setters write them back to those
 * files. Token calls first map the backend name to a client type. Callers reach it through
 * getInstance, and getters read the in-memory fields, so each setter updates its field before
 * persisting it.
 */
package com.dranotix.tickets.login

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.TokenGetter
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.TokenGetterWithSingleton
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.toClientType
import com.dranotix.authenticationsdk.internal.external.TMAuthToken
import com.dranotix.tickets.util.CommonUtils

@StabilityInferred(parameters = 0)
class TokenManager private constructor(context: Context) {
    /**
     * Only the application context is kept, so the singleton does not hold the Context a caller
     * passed in; init reads mContext first, so the lazy value is resolved during construction.
     */
    private val mContext by lazy { context.applicationContext }
    /**
     * Stays empty unless checkIfTmApp or checkIfLnApp is true when init runs.
     */
    private var hostHmacId: String? = ""
    private var archticsHmacId: String? = ""
    private var mfxHmacId: String? = ""
    private val tokenGetter: TokenGetter = TokenGetterWithSingleton()
    /**
     * Assigned only in init from CCPA_CONFIG_FILE, and false when the key is absent.
     */
    private var hostDoNotSell: Boolean
    private var archticsDoNotSell: Boolean
    private var mfxDoNotSell: Boolean

    companion object {
        private const val HMAC_ID_PREF = "host_hmac_id_pref"
        private const val ARCHTICS_HMAC_ID_PREF = "archtics_hmac_id_pref"
        private const val HMAC_ID_FILE = "host_hmac_id_file.dat"

        private const val MFX_HMAC_ID_PREF = "mfx_hmac_id_pref"
        private const val HOST_DO_NOT_SELL_PREF = "host_do_not_sell_pref"
        private const val ARCHTICS_DO_NOT_SELL_PREF = "archtics_do_not_sell_pref"
        private const val MFX_DO_NOT_SELL_PREF = "mfx_do_not_sell_pref"
        private const val CCPA_CONFIG_FILE = "psdk_ccpa_config_file.dat"

        @Volatile
        private var instance: TokenManager?= null
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): TokenManager {
            // Double-checked creation: the first caller builds the instance and later calls return
            // the cached one; because the method is also @Synchronized on the same companion
            // object, the inner lock is taken while its monitor is already held.
            return instance ?: synchronized(this) {
                instance ?: TokenManager(context).also {
                    instance = it
                }
            }
        }
    }


    init {
        var pref = mContext.getSharedPreferences(HMAC_ID_FILE, Context.MODE_PRIVATE)
        // Saved ids are read only when the app check passes; otherwise the field is forced to
        // empty even if a value is stored, and getString gives empty for a missing key.
        hostHmacId = if (CommonUtils.checkIfTmApp(mContext) || CommonUtils.checkIfLnApp(mContext)) pref.getString(HMAC_ID_PREF, "") else ""
        archticsHmacId = if (CommonUtils.checkIfTmApp(mContext) || CommonUtils.checkIfLnApp(mContext)) pref.getString(ARCHTICS_HMAC_ID_PREF, "") else ""
        mfxHmacId = if (CommonUtils.checkIfTmApp(mContext) || CommonUtils.checkIfLnApp(mContext)) pref.getString(MFX_HMAC_ID_PREF, "") else ""

        pref = mContext.getSharedPreferences(CCPA_CONFIG_FILE, Context.MODE_PRIVATE)
        hostDoNotSell = pref.getBoolean(HOST_DO_NOT_SELL_PREF, false)
        archticsDoNotSell = pref.getBoolean(ARCHTICS_DO_NOT_SELL_PREF, false)
        mfxDoNotSell = pref.getBoolean(MFX_DO_NOT_SELL_PREF, false)
    }

    /**
     * Return the access token for the given backend from the token getter.
     */
    fun getAccessToken(backendName: TMLoginApi.BackendName): String {
        // The backend is mapped to a client type with the app context before the getter is asked;
        // an empty string from the getter is what refreshAccessToken treats as failure.
        val clientType = backendName.toClientType(mContext)
        return tokenGetter.getToken(clientType)
    }

    /**
     * Return the TMAuthToken for the given backend from the token getter.
     */
    @Throws(InterruptedException::class)
    fun getTMAuthToken(backendName: TMLoginApi.BackendName): TMAuthToken? {
        val clientType = backendName.toClientType(mContext)
        return tokenGetter.getTMAuthToken(clientType)
    }

    /**
     * No network call happens here: the current token is read through getAccessToken, and an empty
     * result goes to onRefreshTokenFailed while any other goes to onTokenRefreshed; with a null
     * listener it only reads the token.
     */
    @JvmOverloads
    fun refreshAccessToken(backendName: TMLoginApi.BackendName, listener: PresenceLoginListener? = null) {
        val accessToken = getAccessToken(backendName)
        if (accessToken.isEmpty()) {
            listener?.onRefreshTokenFailed(backendName)
        } else {
            listener?.onTokenRefreshed(backendName, accessToken)
        }
    }

    fun getHmacId(): String? {
        // Repeats the app check from init, so a value set through setHostHmacId is still returned
        // as empty when the check fails.
        return if(CommonUtils.checkIfTmApp(mContext) || CommonUtils.checkIfLnApp(mContext)) hostHmacId else ""
    }

    fun setHostHmacId(macId: String?) {
        hostHmacId = macId
        // apply() writes to disk asynchronously while the field above changes at once, so getters
        // see the new value immediately.
        mContext.getSharedPreferences(HMAC_ID_FILE, Context.MODE_PRIVATE)
            .edit()
            .putString(HMAC_ID_PREF, hostHmacId)
            .apply()
    }

    fun setHostDoNotSell(doNotSell: Boolean) {
        hostDoNotSell = doNotSell
        mContext.getSharedPreferences(CCPA_CONFIG_FILE, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(HOST_DO_NOT_SELL_PREF, hostDoNotSell)
            .apply()
    }

    fun setMfxHmacId(macId: String) {
        mfxHmacId = macId
        // Shares HMAC_ID_FILE with the host id but stores under its own key.
        mContext.getSharedPreferences(HMAC_ID_FILE, Context.MODE_PRIVATE)
            .edit()
            .putString(MFX_HMAC_ID_PREF, mfxHmacId)
            .apply()
    }

    fun setMfxDoNotSell(doNotSell: Boolean) {
        mfxDoNotSell = doNotSell
        mContext.getSharedPreferences(CCPA_CONFIG_FILE, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(MFX_DO_NOT_SELL_PREF, mfxDoNotSell)
            .apply()
    }
}

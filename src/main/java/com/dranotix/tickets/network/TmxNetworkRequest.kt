/*
 * Builds Volley JSON requests whose response body is handed back as a plain string, adding common
 * client headers plus token, member-id and email headers for BackendName.HOST, ARCHTICS and
 * MICROFLEX. Each constructor stores the given context and its application context, then init
 * records which backend groups to include, captures sign-in emails for logged-in backends and
 * installs TmxRetryPolicy. getHeaders builds the header map when Volley asks for it, reading
 * tokens from TokenManager at that moment rather than at construction. Successful responses are
 * decoded with the charset named in their headers, and a 400 that UserInfoManager flags as an
 * account-switching error is dropped. Failed responses with a body have that body attached as the
 * cause's message, and a 401 also sends a local broadcast; both paths pass headers to
 * GameDayManager.
 */
package com.dranotix.tickets.network

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.common.appendUserAgent
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TMLoginApi.BackendName
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.newarchitecture.gameday.GameDayManager
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.DeviceIdUtils
import com.dranotix.tickets.util.LocaleHelper
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * Extension of JSONRequest for adding headers for HOST, Archtics or Microflex Requests
 */
open class TmxNetworkRequest : JsonRequest<String> {

    /**
     * Flags that decide which backend token groups getHeaders adds; init sets them from
     * constructor arguments and the enable methods can change them later.
     */
    private var mArchticsRequest = false
    private var mHostRequest = false
    private var mMfxRequest = false

    /**
     * Filled once in init and otherwise left empty; a later call to an enable method does not add
     * or clear these emails.
     */
    private var mArchticsSigninEmail = ""
    private var mHostSigninEmail = ""
    private var mMfxSigninEmail = ""

    /**
     * mActivityContext is the caller's context, used for the retry policy and the 401 broadcast;
     * mContext is its application context, used for the manager singletons. Every constructor
     * assigns both before init, which reads mContext.
     */
    private lateinit var mActivityContext: Context
    protected lateinit var mContext: Context
    /**
     * When true, getHeaders returns right after the common headers, leaving out backend tokens,
     * emails, device id, SID/BID and SportXR headers.
     */
    private var noHeaders = false

    /**
     * Requests all three backend header groups.
     */
    constructor(
        context: Context,
        method: Int,
        url: String?,
        requestBody: String?,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) : super(method, url, requestBody, listener, errorListener) {
        mActivityContext = context
        mContext = context.applicationContext
        init(true, true, true, context)
    }

    /**
     * skipHeaders is stored before init; all three flags still become true, but getHeaders returns
     * before reading them.
     */
    constructor(
        context: Context,
        method: Int,
        url: String?,
        requestBody: String?,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener,
        skipHeaders: Boolean
    ) : super(method, url, requestBody, listener, errorListener) {
        mActivityContext = context
        mContext = context.applicationContext
        this.noHeaders = skipHeaders
        init(true, true, true, context)
    }


    /**
     * Lets the caller choose each backend header group separately.
     */
    constructor(
        context: Context,
        method: Int,
        url: String?,
        requestBody: String?,
        includeHostHeaders: Boolean,
        includeArchticsHeaders: Boolean,
        includeMfxHeaders: Boolean,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) : super(method, url, requestBody, listener, errorListener) {
        mActivityContext = context
        mContext = context.applicationContext
        init(
            includeHostHeaders,
            includeArchticsHeaders,
            includeMfxHeaders,
            context
        )
    }

    private fun init(
        includeHostHeaders: Boolean, includeArchticsHeaders: Boolean,
        includeMfxHeaders: Boolean, context: Context
    ) {

        mHostRequest = includeHostHeaders
        mArchticsRequest = includeArchticsHeaders
        mMfxRequest = includeMfxHeaders


        //assign sign in email
        val memberInfo =
            UserInfoManager.getInstance(context).getMemberInfoFromStorage(BackendName.HOST)
        // An email is kept only when its group was requested, that backend is logged in and stored
        // member info exists. For example, includeHostHeaders = true while HOST is logged out
        // leaves mHostSigninEmail empty, so x-tmx-email-host is never sent.
        if (includeHostHeaders && TMLoginApi.getInstance(mContext).isLoggedIn(BackendName.HOST) &&
            memberInfo != null)
            mHostSigninEmail = memberInfo.email

        val memberInfoArchtics =
            UserInfoManager.getInstance(context).getMemberInfoFromStorage(BackendName.ARCHTICS)
        if (includeArchticsHeaders && TMLoginApi.getInstance(mContext).isLoggedIn(BackendName.ARCHTICS) &&
            memberInfoArchtics != null
        )
            mArchticsSigninEmail = memberInfoArchtics.email

        val memberInfoMicroflex =
            UserInfoManager.getInstance(context).getMemberInfoFromStorage(BackendName.MICROFLEX)
        if (includeMfxHeaders && TMLoginApi.getInstance(mContext).isLoggedIn(BackendName.MICROFLEX) &&
            memberInfoMicroflex != null
        )
            mMfxSigninEmail = memberInfoMicroflex.email

        // sets custom retry policy
        setRetryPolicy(TmxRetryPolicy(mActivityContext, this))
    }

    /**
     * These setters affect only the token header groups in getHeaders.
     */
    fun enableHostRequest(flag: Boolean) {
        mHostRequest = flag
    }

    fun enableArchticsRequest(flag: Boolean) {
        mArchticsRequest = flag
    }

    fun enableMfxRequest(flag: Boolean) {
        mMfxRequest = flag
    }

    /**
     * Subclasses must implement this to parse the raw network response
     * and return an appropriate response type. This method will be
     * called from a worker thread.  The response will not be delivered
     * if you return null.
     *
     * @param response Response from the network
     * @return The parsed response, or null in the case of an error
     */

    override fun parseNetworkResponse(response: NetworkResponse?): Response<String>? {

        val parsed: String
        // Returning null means Volley delivers nothing to either listener.
        if(response == null) {
            return null
        }
        try {
            // Game-day data is read before decoding, so it is captured even when the response is
            // dropped below.
            GameDayManager.getInstance().retrieveGameDayFromHeaders(response.headers)
            // Uses the charset from the Content-Type header, falling back to utf-8 when none is
            // given.
            parsed = String(
                response.data,
                Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8"))
            )

            // Only a 400 whose body UserInfoManager recognises, with account switching enabled in
            // config, is dropped; any other response becomes a success.
            if (response.statusCode == BAD_REQUEST && ConfigManager.getInstance(mContext)
                    .isAccountSwitchEnabled
                && UserInfoManager.getInstance(mContext)
                    .checkAccountSwitchingErrors(parsed)
            ) {
                return null
            }
        } catch (e: UnsupportedEncodingException) {
            // Wraps the decoding failure so the error listener receives a ParseError.
            return Response.error(ParseError(e))
        }

        // The cache entry comes from the response's cache headers.
        return Response.success(
            parsed,
            HttpHeaderParser.parseCacheHeaders(response)
        )
    }

    /**
     * Subclasses can override this method to parse 'networkError' and return a more specific error
     *
     * @param error the error retrieved from the network
     * @return an NetworkError augmented with additional information
     */
    override fun parseNetworkError(error: VolleyError?): VolleyError? {
        error?.let {
            // A 401 sends a local broadcast with FAILURE_DIALOG_BROADCAST as its action and no
            // extras; the error is still returned and delivered as usual.
            if (error.networkResponse != null && error.networkResponse.statusCode == UNAUTHORIZED_ERROR_CODE) {
                val intent = Intent()
                intent.action = FAILURE_DIALOG_BROADCAST
                LocalBroadcastManager.getInstance(mActivityContext.applicationContext)
                    .sendBroadcast(intent)
            }
            // When the error carries a body, its text (decoded as UTF-8) becomes the message of a
            // new VolleyError set as the cause, so listeners can read it through
            // error.cause?.message. An empty body yields a null message.
            if (error.networkResponse?.data != null) {
                GameDayManager.getInstance().retrieveGameDayFromHeaders(error.networkResponse.headers)
                val jsonError =
                    if (error.networkResponse.data!!.isNotEmpty()) String(
                        error.networkResponse.data
                    ) else null
                error.initCause(VolleyError(jsonError))
            }
        }

        // Returns the same instance it received, so null stays null.
        return error
    }


    /**
     * Header order: common headers first, then backend groups, emails, device id, SID/BID, and
     * SportXR headers last. LinkedHashMap keeps that insertion order, and a later put with an
     * existing key replaces the earlier value.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {

        // create headers map
        val params = LinkedHashMap<String, String>()

        // Adding the Content Type and MIME
        params[TMX_HEADER_CONTENT_TYPE_KEY] = TMX_HEADER_CONTENT_TYPE_VALUE
        params[TMX_HEADER_ACCEPT_KEY] = TMX_HEADER_ACCEPT_VALUE
        // Value comes from LocaleHelper at each call, so it follows the current locale.
        params[TMX_HEADER_ACCEPT_LANGUAGE_KEY] = LocaleHelper.getAcceptLanguageHeader()
        // psdk version
        params[TMX_CLIENT_HEADER_KEY] =
            TMX_CLIENT_HEADER_VALUE_PREFIX + CommonUtils.getPsdkVersionString()

        // Consumer Key (API key)
        val consumerKey = ConfigManager.getInstance(mContext).consumerApiKey
        // Consumer API key read from ConfigManager on every call.
        params[TMX_HEADER_API_KEY] = consumerKey

        // User-Agent
        params.appendUserAgent(mContext)

        // Content type, accept, language, client version, API key and user agent are sent even
        // when the remaining headers are skipped.
        if (noHeaders) {
            return params
        }

        //Adding HOST Headers
        if (mHostRequest) {
            // A group is added only when its flag is set and its token is non-empty; an empty
            // token leaves out the whole group, session id included.
            if (TokenManager.getInstance(mContext)
                    .getAccessToken(BackendName.HOST).isNotEmpty()
            ) {
                params[TMX_HEADER_SESSION_ID_HOST_KEY] = TmxGlobalConstants.SESSION_ID_HOST_VALUE
                params[TMX_HEADER_ACCESS_TOKEN_HOST_KEY] = TokenManager.getInstance(mContext)
                    .getAccessToken(BackendName.HOST)
            }

        }

        //Adding ARCHTICS Headers
        if (mArchticsRequest) {
            if (TokenManager.getInstance(mContext)
                    .getAccessToken(BackendName.ARCHTICS).isNotEmpty()
            ) {
                // The Archtics group takes its member id from UserInfoManager.memberId.
                params[TMX_HEADER_MEMBER_ID_KEY] =
                    UserInfoManager.getInstance(mContext).memberId
                params[TMX_HEADER_ACCESS_TOKEN_ARCHTICS_KEY] = TokenManager.getInstance(mContext)
                    .getAccessToken(BackendName.ARCHTICS)
            }
        }

        //Adding MICROFLEX Headers
        if (mMfxRequest) {
            if (TokenManager.getInstance(mContext)
                    .getAccessToken(BackendName.MICROFLEX).isNotEmpty()
            ) {
                // The service header carries the enum name "MICROFLEX", and the same memberId
                // fills both the member-id and session-id headers.
                params[TMX_SERVICE_KEY] = BackendName.MICROFLEX.name
                params[TMX_MFX_MEMBER_ID_KEY] = UserInfoManager.getInstance(mContext).memberId
                params[TMX_HEADER_SESSION_ID_MFX_KEY] =
                    UserInfoManager.getInstance(mContext).memberId
                params[TMX_HEADER_ACCESS_TOKEN_MFX_KEY] = TokenManager.getInstance(mContext)
                    .getAccessToken(BackendName.MICROFLEX)
            }
        }

        // Emails are checked only for being non-empty, apart from the request flags; they were
        // already filtered by flag and login state in init.
        if (mHostSigninEmail.isNotEmpty()) {
            params[TMX_EMAIL_KEY_HOST] = mHostSigninEmail
        }
        if (mArchticsSigninEmail.isNotEmpty()) {
            params[TMX_EMAIL_KEY_ARCHTICS] = mArchticsSigninEmail
        }
        if (mMfxSigninEmail.isNotEmpty()) {
            params[TMX_EMAIL_KEY_MFX] = mMfxSigninEmail
        }

        //adding device id for case creation
        params[TMX_HEADER_DEVICE_ID] = DeviceIdUtils.getUniqueUserId(mContext)
        // Added after all other headers, so these can replace any earlier key of the same name.
        putSidAndBidHeaders(params)
        SportXRHeadersAggregator(mContext).addHeaders(params)
        return params
    }

    private fun putSidAndBidHeaders(params: MutableMap<String, String>) {
        // With no authentication object both headers are omitted; otherwise a null SID or BID is
        // sent as an empty string.
        TicketsSDKSingleton.getTMAuthentication()?.let { auth ->
            params[TMX_HEADER_SID] = auth.getSID() ?: ""
            params[TMX_HEADER_BID] = auth.getBID() ?: ""
        }
    }

    companion object {
        private const val TAG = "TmxNetworkRequest"

        // Response errorCodes
        private const val UNAUTHORIZED_ERROR_CODE = 401

        // Headers related variables
        @Suppress("MemberVisibilityCanBePrivate")
        protected const val TMX_HEADER_CONTENT_TYPE_KEY = "Content-Type"
        private const val TMX_HEADER_CONTENT_TYPE_VALUE = "application/json"

        @Suppress("MemberVisibilityCanBePrivate")
        protected const val TMX_HEADER_SERVER_CACHE_CONTROL = "Cache-Control"
        @Suppress("MemberVisibilityCanBePrivate")
        protected const val TMX_HEADER_SERVER_CACHE_INVALIDATE = "must-revalidate"

        const val TMX_HEADER_AUTHORIZATION_KEY = "Authorization"
        @Suppress("MemberVisibilityCanBePrivate")
        protected const val TMX_HEADER_MEMBER_ID_KEY = "Member-Id"

        const val TMX_HEADER_ACCEPT_KEY = "Accept"

        private const val TMX_HEADER_ACCEPT_VALUE = "application/vnd.amgr.v1.2+json"
        const val TMX_HEADER_ACCEPT_LANGUAGE_KEY = "Accept-Language"
        const val TMX_HEADER_API_KEY = "X-API-Key"
        private const val TMX_SERVICE_KEY = "x-tmx-service"
        private const val TMX_EMAIL_KEY_HOST = "x-tmx-email-host"
        private const val TMX_EMAIL_KEY_ARCHTICS = "x-tmx-email-archtics"
        private const val TMX_EMAIL_KEY_MFX = "x-tmx-email-mfx"
        private const val TMX_HEADER_SESSION_ID_HOST_KEY = "Session-Id-Host"
        private const val TMX_HEADER_SESSION_ID_MFX_KEY = "Session-Id-Mfx"
        const val TMX_HOST_MEMBER_ID = "x-host-member-id"
        const val TMX_MFX_MEMBER_ID_KEY = "x-microflex-member-id"
        const val TMX_HEADER_ACCESS_TOKEN_HOST_KEY = "Access-Token-Host"
        const val TMX_HEADER_ACCESS_TOKEN_ARCHTICS_KEY = "Access-Token-Archtics"
        const val TMX_HEADER_ACCESS_TOKEN_MFX_KEY = "Access-Token-Mfx"
        const val TMX_CLIENT_HEADER_KEY = "X-Tmx-Client-SDK"
        const val TMX_HEADER_DEVICE_ID = "X-Tmx-Device-Id"
        const val TMX_CLIENT_HEADER_VALUE_PREFIX = "Android v"
        const val TMX_HEADER_GLOBAL_ID_KEY = "X-Tmx-Global-User-Id"
        const val TMX_HEADER_SPORTXR_TOKEN = "access-token-sportxr"

        const val TMX_X_PLAY_INTEGRITY_PACKAGE_NAME = "x-play-integrity-package-name"
        const val TMX_X_PLAY_INTEGRITY_TOKEN = "x-play-integrity-token"

        const val TMX_HEADER_TRANSFER_POLLING_RATE = "x-tmx-host-transfer-polling-rate-seconds"
        /**
         * Status that parseNetworkResponse checks before asking UserInfoManager about
         * account-switching errors.
         */
        const val BAD_REQUEST = 400
        /**
         * Action of the local broadcast sent on a 401.
         */
        const val FAILURE_DIALOG_BROADCAST = "failureDialogBroadcast"
        const val DVT_HEADER: String = "x-tmx-dvt"
        private const val TMX_HEADER_MOCK_EMAIL_HOST = "x-tmx-email-host"
        private const val TMX_HEADER_MOCK_EMAIL_ARCHTICS = "x-tmx-email-archtics"
        private const val TMX_HEADER_MOCK_EMAIL_MFX = "x-tmx-email-mfx"

        private const val TMX_HEADER_SID = "X-TM-SESSION-SID"
        private const val TMX_HEADER_BID = "X-TM-SESSION-BID"

        /**
         * Branding color put into header field
         */
        @Suppress("MemberVisibilityCanBePrivate")
        protected const val TMX_BRANDING_COLOR = "x-tmx-branding-color"
    }

    /**
     * Accepts only RequestTag values, so tags set through this method are of that type.
     */
    fun setTag(tag: RequestTag?): Request<*> {
        return super.setTag(tag)
    }

    /**
     * The safe cast returns null when the stored tag is not a RequestTag, for example one set
     * through the base setTag(Object).
     */
    override fun getTag(): RequestTag? {
        return super.getTag() as? RequestTag
    }
}

/*
 * Holds the signed-in member's profile for the whole process in a singleton obtained through
 * getInstance, and exposes ids, terms-of-use fields and related accounts derived from it.
 * updateUserInfo and updateUserInfoByMemberId fetch a TMMemberInfo through
 * MemberInfoUpdaterWithAuthSDK and cache it. The getters and getMemberInfoFromStorage only read
 * that cache, so they give empty or null values until an update call has run.
 * getMemberInfoFromStorage also refills the related-account list that relatedAccounts,
 * findRelatedAccount and isDefaultAccount read. A member-id dirty flag is persisted in shared
 * preferences; it is set when a switch happens offline or a session integrity error is seen, and
 * refreshMemberInfoIfDirty reads it.
 */
package com.dranotix.tickets.login

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.tickets.network.TmxNetworkUtil
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.DetailsMapper
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.MemberInfoUpdaterWithAuthSDK
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.UserInfoUpdater
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

//Communicating with Account SDK
class UserInfoManager private constructor(context: Context) : UserInfoUpdater {

    /**
     * The application context is kept rather than the caller's context; lazy resolves it on first
     * use, which happens in the init block below.
     */
    private val mContext: Context by lazy { context.applicationContext }

    private val memberInfoUpdater = MemberInfoUpdaterWithAuthSDK()

    private var tmMemberInfo: TMMemberInfo? = null

    /**
     * Filled only by getMemberInfoFromStorage, and only for the Archtics backend; null otherwise.
     */
    private var mRelatedAccounts: List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount>? =
        null
    /**
     * Returns null whenever the configuration disables account switching, even if accounts are
     * stored.
     */
    val relatedAccounts: List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount>?
        get() = if (ConfigManager.getInstance(mContext).isAccountSwitchEnabled()) {
            mRelatedAccounts
        } else {
            null
        }

    @Volatile
    private var memberIdIsDirty: Boolean = false

    @Volatile
    var isTermOfUseRequested: Boolean = false
        private set

    init {
        // Restores the flag saved by setMemberIdDirty so it survives a process restart; it is
        // false when nothing has been saved yet.
        memberIdIsDirty = mContext.getSharedPreferences(
            MEMBER_DIRTY_PREFERENCE_FILE, Context.MODE_PRIVATE
        ).getBoolean(MEMBER_DIRTY_PREF, false)
    }

    @Deprecated("")
    fun hasRelatedAccounts(): Boolean {
        // True only with at least two related accounts; a null list or a single account gives
        // false.
        return mRelatedAccounts?.size?.let { it > 1 } ?: false
    }

    fun findRelatedAccount(memberId: String) =
        mRelatedAccounts?.firstOrNull {
            it.mMemberId == memberId
        }

    /**
     * The callback is told of success at once; when the device is offline the member id is marked
     * dirty so that refreshMemberInfoIfDirty can act on it later.
     */
    fun doSwitchAccount(callback: CompletionCallback?) {
        callback?.onCompletion(true, null)
        if (!TmxNetworkUtil.isDeviceConnected()) {
            setMemberIdDirty(true)
        }
    }

    fun isMemberIdDirty(): Boolean {
        return synchronized(this) {
            memberIdIsDirty
        }
    }

    private fun setMemberIdDirty(dirty: Boolean) {
        synchronized(this) {
            memberIdIsDirty = dirty
        }
        // apply writes the preference asynchronously, while the in-memory flag is what
        // isMemberIdDirty reads.
        mContext.getSharedPreferences(MEMBER_DIRTY_PREFERENCE_FILE, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(MEMBER_DIRTY_PREF, memberIdIsDirty)
            .apply()
    }

    /**
     * Returns true when the response reports a session integrity error; the member id is then marked dirty.
     */
    fun checkAccountSwitchingErrors(data: String?): Boolean {
        if (data == null) {
            return false
        }
        try {
            // A body that is not valid JSON throws JsonSyntaxException and falls through to false;
            // a body with no errors array gives null errors and also false.
            val errResponse: AccountSwitchingErrorInfo? = Gson().fromJson(data, AccountSwitchingErrorInfo::class.java)
            val errors: List<AccountSwitchingErrorInfo.Error?>? = errResponse?.errors
            // There might be more than one error, check them all
            return !errors.isNullOrEmpty() && errors.any {
                // Matching is a case-sensitive substring test on each description, so "Invalid
                // session integrity token" counts but "Session Integrity" does not.
                it?.description?.contains(STANDARD_RESPONSE_JSON_ERRORS_INTEGRITY_ERROR) == true
            }.also { integrityError ->
                if (integrityError) {
                    // The flag is stored before the refresh call so that refreshMemberInfoIfDirty
                    // sees it as set.
                    setMemberIdDirty(true)
                    refreshMemberInfoIfDirty()
                }
            }
        } catch (ignored: JsonSyntaxException) {
        }
        return false
    }

    fun refreshMemberInfoIfDirty(): Boolean {
        // Both conditions must hold; when offline or not dirty, nothing is attempted and false is
        // returned.
        return if (isMemberIdDirty() && TmxNetworkUtil.isDeviceConnected()) {
            doSwitchAccount(null)
            true
        } else {
            false
        }
    }

    override fun updateUserInfo(authenticationSDKClient: TMAuthentication): TMMemberInfo? {
        // Replaces the cached profile, possibly with null, which then makes memberId, globalUserId
        // and the terms fields return empty strings.
        tmMemberInfo = memberInfoUpdater.updateMemberDetails(authenticationSDKClient)
        return tmMemberInfo
    }

    override fun updateUserInfoByMemberId(
        authenticationSDKClient: TMAuthentication,
        memberId: String
    ): TMMemberInfo? {
        tmMemberInfo = memberInfoUpdater.updateMemberDetailsByMemberId(
            authenticationSDKClient,
            memberId
        )
        return tmMemberInfo
    }

    val memberId: String
        @Synchronized get() {
        // Falls back in order: Archtics member id, host member id, Microflex system user id, then
        // an empty string.
        return tmMemberInfo?.archticsMember?.memberId ?: tmMemberInfo?.hostMember?.memberId
        ?: tmMemberInfo?.mfxMember?.systemUserId
        ?: ""
    }

    val globalUserId: String
        @Synchronized get() {
        return tmMemberInfo?.hostMember?.globalUserId ?: tmMemberInfo?.mfxMember?.globalUserId
        ?: ""
    }

    val termsOfUse: String
        @Synchronized get() {
        return tmMemberInfo?.archticsMember?.termsOfUse ?: ""
    }

    val termsOfUseVersion: String
        @Synchronized get() {
        return tmMemberInfo?.archticsMember?.termsOfUseVersion ?: ""
    }

    fun isDefaultAccount(): Boolean {
        //with fewer than two related accounts or no member id, the account counts as default
        if (mRelatedAccounts == null || mRelatedAccounts!!.size < 2 || memberId.isEmpty()) {
            return true
        }

        // Otherwise the account is default only if the current member id matches a related account
        // flagged as default. For example, with accounts A (default) and B and member id B, the
        // result is false.
        return mRelatedAccounts!!.any {
            it.mMemberId == memberId && it.mIsDefault
        }
    }

    fun getMemberInfoFromStorage(backendName: TMLoginApi.BackendName): MemberInfo? {
        var resultProfileInfo: MemberInfo? = null
        // Reads only the cached profile and fetches nothing, so an update method must have run
        // first.
        val profileInfoModel = tmMemberInfo

        if (profileInfoModel != null) {
            val detailsMapper = DetailsMapper()
            val accountResponse = profileInfoModel.archticsMember
            // Related accounts are only kept for the Archtics backend
            mRelatedAccounts = if (backendName == TMLoginApi.BackendName.ARCHTICS && accountResponse != null)
                detailsMapper.toMemberRelatedAccounts(accountResponse.memberRelatedAccounts)
            else
                null
            // The result stays null when the chosen backend has no member section in the cached
            // profile.
            when (backendName) {
                TMLoginApi.BackendName.HOST -> {
                    profileInfoModel.hostMember?.let {
                        resultProfileInfo = detailsMapper.toHostMemberInfo(it)
                    }
                }
                TMLoginApi.BackendName.ARCHTICS -> {
                    profileInfoModel.archticsMember?.let {
                        resultProfileInfo = detailsMapper.toArchticsMemberInfo(it)
                    }
                }
                TMLoginApi.BackendName.MICROFLEX -> {
                    profileInfoModel.mfxMember?.let {
                        resultProfileInfo = detailsMapper.toMfxMemberInfo(it)
                    }
                }
                TMLoginApi.BackendName.SPORTXR -> {
                    profileInfoModel.sportXRMember?.let {
                        resultProfileInfo = detailsMapper.toSportXRMemberInfo(it)
                    }
                }
            }
        }

        return resultProfileInfo
    }

    fun requestTermsOfUse() {
        // Only flips the flag; because the backing field is volatile, other threads see the
        // change.
        isTermOfUseRequested = true
    }

    fun cancelTermsOfUseRequest() {
        isTermOfUseRequested = false
    }

    private data class AccountSwitchingErrorInfo(
        val errors: List<Error>
    ) {
        data class Error(val description: String)
    }

    data class MemberInfo(
        val name: String,
        val firstName: String,
        val lastName: String,
        val email: String,
        val phone: String,
        val postalCode: String,
        val preferredLanguage: String,
        val localId: String,
        val globalId: String?,
        val hmacId: String?,
        @JvmField val canResell: Boolean,
        @JvmField val canTransfer: Boolean,
        val canRender: Boolean,
        val isTouAcceptanceRequired: Boolean,
        @JvmField val doNotSellFlag: Boolean,
        val hostCountry: TmxAccountDetailsResponseBody.TmxHostMemberInfo.Country?,
        val archticsCountry: TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.Country?,
        @JvmField val mfxCountry: TmxAccountDetailsResponseBody.TmxMfxMemberInfo.Country? = null
    )

    companion object {
        /**
         * The preference file and key are shared by the init block and setMemberIdDirty.
         */
        private const val MEMBER_DIRTY_PREFERENCE_FILE = "member_id_is_dirty_file.dat"
        private const val MEMBER_DIRTY_PREF = "member_id_is_dirty"
        private const val STANDARD_RESPONSE_JSON_ERRORS_INTEGRITY_ERROR = "session integrity"
        private const val MEMBER_ID_THREE_PARTS = 3

        @Volatile
        private var instance: UserInfoManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): UserInfoManager {
            // The first caller's context is used; later contexts are ignored once the instance
            // exists.
            return instance ?: synchronized(this) {
                instance ?: UserInfoManager(context).also { instance = it }
            }
        }

        /**
         * Returns the first part of a member id made of three dot-separated parts, otherwise the id itself.
         *
         * @param fullMemberId
         * @return archticsAccountId, or null for a null or empty id
         */
        fun getArchticsAccountId(fullMemberId: String?): String? {
            if (fullMemberId.isNullOrEmpty()) {
                return null
            }
            // split keeps empty pieces, so the next lines trim trailing empty ones before the
            // parts are counted.
            val splitFullMemberIdParts = fullMemberId.split("\\.".toRegex())
            val lastIndexNotEmpty = splitFullMemberIdParts.indexOfLast { it.isNotEmpty() }
            if (lastIndexNotEmpty >= 0) {
                val nonEmptySplitFullMemberIdParts = splitFullMemberIdParts.take(lastIndexNotEmpty + 1)
                // For example, "123.456.789." splits into four pieces with the last one empty, is
                // trimmed to three and yields "123". "123.456" has two parts and is returned
                // whole.
                return if (nonEmptySplitFullMemberIdParts.size == MEMBER_ID_THREE_PARTS) {
                    nonEmptySplitFullMemberIdParts.first()
                } else {
                    fullMemberId
                }
            }
            // Reached only when every piece is empty, as with "..", which is returned unchanged.
            return fullMemberId
        }
    }
}

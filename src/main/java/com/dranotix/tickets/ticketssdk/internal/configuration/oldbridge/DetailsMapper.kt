/*
 * Converts each TMMemberInfo member type from the authentication SDK into
 * UserInfoManager.MemberInfo, and separately converts related-account lists. Each mapper fills
 * MemberInfo by position and turns null strings into empty strings. Each builds the display name
 * with CommonUtils.getNameString from those same defaulted names. The mappers keep no state, so
 * the caller picks the one that matches the member type it holds.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.tickets.login.TmxAccountDetailsResponseBody
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.util.CommonUtils

class DetailsMapper {

    /**
     * Leaves empty the slot that SportXR and Archtics fill with postalCode, and passes
     * preferredLang and globalUserId where those two pass empty strings. Sets false the four slots
     * where Archtics passes its permission flags, and gives null for both country slots.
     */
    fun toHostMemberInfo(hostMember: TMMemberInfo.HostMember): UserInfoManager.MemberInfo {
        return UserInfoManager.MemberInfo(
            CommonUtils.getNameString(hostMember.firstName ?: "", hostMember.lastName ?: ""),
            hostMember.firstName ?: "",
            hostMember.lastName ?: "",
            hostMember.email ?: "",
            hostMember.phone ?: "",
            "",
            hostMember.preferredLang ?: "",
            hostMember.memberId ?: "",
            hostMember.globalUserId,
            hostMember.hmacId,
            false,
            false,
            false,
            false,
            hostMember.doNotSell,
            null,
            null
        )
    }

    /**
     * The only mapper with a value in the second-to-last slot: a TmxHostMemberInfo.Country built
     * from 0 and the country string, or an empty string if country is null. Every boolean slot,
     * doNotSell included, is false.
     */
    fun toSportXRMemberInfo(sportXRMember: TMMemberInfo.SportXRMember): UserInfoManager.MemberInfo {
        return UserInfoManager.MemberInfo(
            CommonUtils.getNameString(
                sportXRMember.firstName ?: "",
                sportXRMember.lastName ?: ""
            ),
            sportXRMember.firstName ?: "",
            sportXRMember.lastName ?: "",
            sportXRMember.email ?: "",
            sportXRMember.phone ?: "",
            sportXRMember.postalCode ?: "",
            "",
            sportXRMember.memberId ?: "",
            "",
            "",
            false,
            false,
            false,
            false,
            false,
            TmxAccountDetailsResponseBody.TmxHostMemberInfo.Country(
                0,
                sportXRMember.country
                    ?: ""
            ),
            null
        )
    }

    /**
     * The only mapper that passes real permission flags (canResale, canTransfer, canRender,
     * isTouAcceptanceRequired) and a value in the last country slot. A null country makes both its
     * id and its name empty strings.
     */
    fun toArchticsMemberInfo(archticsMember: TMMemberInfo.ArchticsMember): UserInfoManager.MemberInfo {
        return UserInfoManager.MemberInfo(
            CommonUtils.getNameString(
                archticsMember.firstName ?: "",
                archticsMember.lastName ?: ""
            ),
            archticsMember.firstName ?: "",
            archticsMember.lastName ?: "",
            archticsMember.email ?: "",
            archticsMember.phone ?: "",
            archticsMember.postalCode ?: "",
            "",
            archticsMember.memberId ?: "",
            "",
            archticsMember.hmacId,
            archticsMember.canResale,
            archticsMember.canTransfer,
            archticsMember.canRender,
            archticsMember.isTouAcceptanceRequired,
            archticsMember.doNotSell,
            null,
            TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.Country(
                archticsMember.country?.countryId ?: "",
                archticsMember.country?.name ?: ""
            )
        )
    }

    /**
     * Maps one to one, keeping order and size, so an empty input gives an empty list. A null
     * memberId or name becomes an empty string.
     */
    fun toMemberRelatedAccounts(relatedAccounts: List<TMMemberInfo.MemberRelatedAccount>): List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount> {
        return relatedAccounts.map {
            TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount(
                it.memberId ?: "",
                it.name ?: "",
                it.isCurrent,
                it.isDefault
            )
        }
    }

    /**
     * Puts familyName, phoneNumber, locale, systemUserId and hmacUserId into the slots that other
     * mappers fill from lastName, phone, preferredLang, memberId and hmacId. A null doNotSell
     * becomes false.
     */
    fun toMfxMemberInfo(mfxMember: TMMemberInfo.MfxMember): UserInfoManager.MemberInfo {
        return UserInfoManager.MemberInfo(
            CommonUtils.getNameString(mfxMember.firstName ?: "", mfxMember.familyName ?: ""),
            mfxMember.firstName ?: "",
            mfxMember.familyName ?: "",
            mfxMember.email ?: "",
            mfxMember.phoneNumber ?: "",
            "",
            mfxMember.locale ?: "",
            mfxMember.systemUserId ?: "",
            mfxMember.globalUserId,
            mfxMember.hmacUserId,
            false,
            false,
            false,
            false,
            mfxMember.doNotSell ?: false,
            null,
            null
        )
    }
}

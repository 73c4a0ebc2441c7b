/*
 * Models a member profile that Moshi-generated adapters read from JSON and that Android components
 * pass around as a Parcelable. The outer record holds four optional sub-profiles. Each is decoded
 * by its own adapter from the key named in its Json annotation, and is null when that key is
 * absent or null. Every nested type is itself Parcelable so that Parcelize can write the whole
 * tree into one Parcel.
 */
package com.dranotix.authenticationsdk

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Property names sometimes differ from JSON keys: sportXRMember is read from sportXrMember. Only
 * the Json name has to match the payload.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class TMMemberInfo(
    @Json(name = "archticsMember")
    val archticsMember: ArchticsMember?,
    @Json(name = "hostMember")
    val hostMember: HostMember?,
    @Json(name = "sportXrMember") val sportXRMember: SportXRMember?,
    @Json(name = "mfxMember") val mfxMember: MfxMember?,
) : Parcelable {

    /**
     * Boolean flags default to false when their key is absent. Because they are non-null types, an
     * explicit JSON null for one makes the generated adapter throw. Moshi ignores hmacId, so it is
     * never read from or written to JSON and stays null after parsing unless code sets it, yet
     * Parcelize still carries it. The do-not-sell key here is camel-case doNotSell, unlike
     * do_not_sell in the other sub-profiles.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class ArchticsMember(
        @Json(name = "member_id")
        val memberId: String?,
        @Json(name = "member_type")
        val memberType: String?,
        @Json(name = "can_edit")
        val canEdit: Boolean = false,
        @Json(name = "can_edit_password")
        val canEditPassword: Boolean = false,
        @Json(name = "email")
        val email: String?,
        @Json(name = "first_name")
        val firstName: String?,
        @Json(name = "middle_name")
        val middleName: String?,
        @Json(name = "last_name")
        val lastName: String?,
        @Json(name = "phone")
        val phone: String?,
        @Json(name = "company_name")
        val companyName: String?,
        @Json(name = "postal_code")
        val postalCode: String?,
        @Json(name = "birth_date")
        val birthDate: String?,
        @Json(name = "gender")
        val gender: String?,
        @Json(name = "title")
        val title: String?,
        @Json(name = "terms_of_use_version")
        val termsOfUseVersion: String?,
        @Json(name = "terms_of_use")
        val termsOfUse: String?,
        @Json(name = "is_terms_of_use_acceptance_required")
        val isTouAcceptanceRequired: Boolean = false,
        @Json(name = "can_transfer")
        val canTransfer: Boolean = false,
        @Json(name = "can_resale")
        val canResale: Boolean = false,
        @Json(name = "can_render")
        val canRender: Boolean = false,
        @Json(name = "has_inventory")
        val hasInventory: Boolean = false,
        @Json(name = "is_using_temporary_password")
        val isUsingTemporaryPassword: Boolean = false,
        @Json(name = "can_sit_with_friends_in_venue")
        val canSitWithFriendsInVenue: Boolean = false,
        @Json(name = "can_return_ticket_in_venue")
        val canReturnTicketInVenue: Boolean = false,
        @Json(name = "can_upgrade_in_venue")
        val canUpgradeInVenue: Boolean = false,
        @Json(name = "country")
        val country: Country?,
        @Json(name = "doNotSell")
        val doNotSell: Boolean = false,
        @Json(name = "member_related_accounts")
        val memberRelatedAccounts: List<MemberRelatedAccount> = emptyList(),
        @Json(name = "hmac_id", ignore = true)
        val hmacId: String? = null,
    ) : Parcelable

    /**
     * The country arrives as a nested record, so its id and display name come together.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class Country(
        @Json(name = "country_id")
        val countryId: String?,
        @Json(name = "name")
        val name: String?,
    ) : Parcelable

    /**
     * The same rules apply as for the other profile: doNotSell falls back to false when missing,
     * and hmacId is left out of JSON but kept in parcels.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class HostMember(
        @Json(name = "member_id")
        val memberId: String?,
        @Json(name = "first_name")
        val firstName: String?,
        @Json(name = "last_name")
        val lastName: String?,
        @Json(name = "preferred_lang")
        val preferredLang: String?,
        @Json(name = "email")
        val email: String?,
        @Json(name = "phone")
        val phone: String?,
        @Json(name = "do_not_sell")
        val doNotSell: Boolean = false,
        @Json(name = "global_user_id")
        val globalUserId: String?,
        @Json(name = "hmac_id", ignore = true)
        val hmacId: String? = null,
    ) : Parcelable

    /**
     * Each entry is an account linked to the member. isCurrent and isDefault default to false when
     * their keys are missing.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class MemberRelatedAccount(
        @Json(name = "member_id")
        val memberId: String?,
        @Json(name = "name")
        val name: String?,
        @Json(name = "is_current")
        val isCurrent: Boolean = false,
        @Json(name = "is_default")
        val isDefault: Boolean = false,
    ) : Parcelable

    /**
     * Every property is nullable with a null default, so any subset of keys parses. The nullable
     * Booleans keep an absent value separate from false. given_name maps to firstName, while
     * family_name keeps the name familyName.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class MfxMember(
        @Json(name = "sub") val sub: Int? = null,
        @Json(name = "hmac_user_id") val hmacUserId: String? = null,
        @Json(name = "email") val email: String? = null,
        @Json(name = "email_verified") val emailVerified: Boolean? = null,
        @Json(name = "phone_number") val phoneNumber: String? = null,
        @Json(name = "phone_number_verified") val phoneNumberVerified: Boolean? = null,
        @Json(name = "country_code") val countryCode: String? = null,
        @Json(name = "postal_code") val postalCode: String? = null,
        @Json(name = "given_name") val firstName: String? = null,
        @Json(name = "family_name") val familyName: String? = null,
        @Json(name = "do_not_sell") val doNotSell: Boolean? = null,
        @Json(name = "updated_at") val updatedAt: Long? = null,
        @Json(name = "locale") val locale: String? = null,
        @Json(name = "global_user_id") val globalUserId: String? = null,
        @Json(name = "system_user_id") val systemUserId: String? = null,
    ) : Parcelable

    /**
     * Unlike the other profiles, these keys are camel case and the member id comes from the id
     * key. Country is a plain string here, not a Country record.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class SportXRMember(
        @Json(name = "id")
        val memberId: String?,
        @Json(name = "firstName")
        val firstName: String?,
        @Json(name = "lastName")
        val lastName: String?,
        @Json(name = "phone")
        val phone: String?,
        @Json(name = "email")
        val email: String?,
        @Json(name = "postalCode")
        val postalCode: String?,
        @Json(name = "country")
        val country: String?,
    ) : Parcelable
}

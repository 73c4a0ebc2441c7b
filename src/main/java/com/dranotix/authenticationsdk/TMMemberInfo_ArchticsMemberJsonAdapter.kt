/*
 * Converts TMMemberInfo.ArchticsMember to and from a JSON object whose snake_case keys map onto 28
 * constructor properties, using adapters resolved once from the supplied Moshi. Reading walks the
 * keys through a selectName table and keeps each value in a local. It also records in a bit mask
 * which of the thirteen tracked properties, twelve flags and the related-accounts list, were
 * present. When all of them were present the object is built through its normal constructor.
 * Otherwise a reflectively found Kotlin defaults constructor receives the mask, so absent ones
 * take their declared defaults. Writing emits every key in table order.
 */
package com.dranotix.authenticationsdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TMMemberInfo_ArchticsMemberJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TMMemberInfo.ArchticsMember>() {
    /**
     * A key's index here is its branch number in fromJson and, for tracked keys, also its
     * constructor parameter position and mask bit, so all three must be kept in step when editing.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("member_id", "member_type",
        "can_edit", "can_edit_password", "email", "first_name", "middle_name", "last_name", "phone",
        "company_name", "postal_code", "birth_date", "gender", "title", "terms_of_use_version",
        "terms_of_use", "is_terms_of_use_acceptance_required", "can_transfer", "can_resale",
        "can_render", "has_inventory", "is_using_temporary_password",
        "can_sit_with_friends_in_venue", "can_return_ticket_in_venue", "can_upgrade_in_venue",
        "country", "doNotSell", "member_related_accounts")
    /**
     * This single String adapter serves all fourteen string keys, indices 0, 1 and 4 through 15.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "memberId")
    /**
     * This single Boolean adapter serves all twelve flag keys, indices 2, 3, 16 through 24 and 26.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "canEdit")
    private val nullableCountryAdapter: JsonAdapter<TMMemberInfo.Country?> =
        moshi.adapter(TMMemberInfo.Country::class.java, emptySet(), "country")
    /**
     * Each list element is decoded by whatever adapter Moshi supplies for MemberRelatedAccount.
     */
    private val listOfMemberRelatedAccountAdapter:
            JsonAdapter<List<TMMemberInfo.MemberRelatedAccount>> = moshi.adapter(
        Types.newParameterizedType(List::class.java,
            TMMemberInfo.MemberRelatedAccount::class.java), emptySet(),
        "memberRelatedAccounts")
    /**
     * Caches the defaults constructor after its first lookup; it stays null until fromJson first
     * takes the slower path.
     */
    @Volatile
    private var constructorRef: Constructor<TMMemberInfo.ArchticsMember>? = null
    override fun fromJson(reader: JsonReader): TMMemberInfo.ArchticsMember {
        // mask0 starts with every bit set, and bit n stands for constructor parameter n; a set bit
        // tells the defaults constructor to use that parameter's declared default. Reading a
        // tracked key clears its bit, e.g. can_edit is parameter 2 so it clears 4 (1 shl 2), and
        // can_transfer is parameter 17 so it clears 131072.
        var mask0 = -1
        reader.beginObject()
        var memberId: String? = null
        var memberType: String? = null
        // Flag locals start as false only as placeholders: an absent key keeps its bit set so the
        // constructor substitutes the default, and a present key overwrites the placeholder.
        var canEdit: Boolean? = false
        var canEditPassword: Boolean? = false
        var email: String? = null
        var firstName: String? = null
        var middleName: String? = null
        var lastName: String? = null
        var phone: String? = null
        var companyName: String? = null
        var postalCode: String? = null
        var birthDate: String? = null
        var gender: String? = null
        var title: String? = null
        var termsOfUseVersion: String? = null
        var termsOfUse: String? = null
        var isTouAcceptanceRequired: Boolean? = false
        var canTransfer: Boolean? = false
        var canResale: Boolean? = false
        var canRender: Boolean? = false
        var hasInventory: Boolean? = false
        var isUsingTemporaryPassword: Boolean? = false
        var canSitWithFriendsInVenue: Boolean? = false
        var canReturnTicketInVenue: Boolean? = false
        var canUpgradeInVenue: Boolean? = false
        var country: TMMemberInfo.Country? = null
        var doNotSell: Boolean? = false
        var memberRelatedAccounts: List<TMMemberInfo.MemberRelatedAccount>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // String keys and country accept JSON null and never touch the mask, so an absent
                // key and an explicit null both leave the local null.
                0 -> memberId = nullableStringAdapter.fromJson(reader)
                1 -> memberType = nullableStringAdapter.fromJson(reader)
                2 -> {
                    canEdit = booleanAdapter.fromJson(reader)
                    // A JSON null for a flag throws a JsonDataException naming both the property
                    // and the key instead of falling back to the default; only an absent key gets
                    // the default.
                    if (canEdit == null) {
                        throw Util.unexpectedNull("canEdit", "can_edit", reader)
                    }
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    canEditPassword = booleanAdapter.fromJson(reader)
                    if (canEditPassword == null) {
                        throw Util.unexpectedNull("canEditPassword", "can_edit_password", reader)
                    }
                    mask0 = mask0 and 8.inv()
                }
                4 -> email = nullableStringAdapter.fromJson(reader)
                5 -> firstName = nullableStringAdapter.fromJson(reader)
                6 -> middleName = nullableStringAdapter.fromJson(reader)
                7 -> lastName = nullableStringAdapter.fromJson(reader)
                8 -> phone = nullableStringAdapter.fromJson(reader)
                9 -> companyName = nullableStringAdapter.fromJson(reader)
                10 -> postalCode = nullableStringAdapter.fromJson(reader)
                11 -> birthDate = nullableStringAdapter.fromJson(reader)
                12 -> gender = nullableStringAdapter.fromJson(reader)
                13 -> title = nullableStringAdapter.fromJson(reader)
                14 -> termsOfUseVersion = nullableStringAdapter.fromJson(reader)
                15 -> termsOfUse = nullableStringAdapter.fromJson(reader)
                16 -> {
                    isTouAcceptanceRequired = booleanAdapter.fromJson(reader)
                    if (isTouAcceptanceRequired == null) {
                        throw Util.unexpectedNull("isTouAcceptanceRequired",
                            "is_terms_of_use_acceptance_required", reader)
                    }
                    // Bits 16 to 24 follow parameter order: 65536 is 1 shl 16 for
                    // is_terms_of_use_acceptance_required, up to 16777216, 1 shl 24, for
                    // can_upgrade_in_venue.
                    mask0 = mask0 and 65536.inv()
                }
                17 -> {
                    canTransfer = booleanAdapter.fromJson(reader)
                    if (canTransfer == null) {
                        throw Util.unexpectedNull("canTransfer", "can_transfer", reader)
                    }
                    mask0 = mask0 and 131072.inv()
                }
                18 -> {
                    canResale = booleanAdapter.fromJson(reader)
                    if (canResale == null) {
                        throw Util.unexpectedNull("canResale", "can_resale", reader)
                    }
                    mask0 = mask0 and 262144.inv()
                }
                19 -> {
                    canRender = booleanAdapter.fromJson(reader)
                    if (canRender == null) {
                        throw Util.unexpectedNull("canRender", "can_render", reader)
                    }
                    mask0 = mask0 and 524288.inv()
                }
                20 -> {
                    hasInventory = booleanAdapter.fromJson(reader)
                    if (hasInventory == null) {
                        throw Util.unexpectedNull("hasInventory", "has_inventory", reader)
                    }
                    mask0 = mask0 and 1048576.inv()
                }
                21 -> {
                    isUsingTemporaryPassword = booleanAdapter.fromJson(reader)
                    if (isUsingTemporaryPassword == null) {
                        throw Util.unexpectedNull("isUsingTemporaryPassword",
                            "is_using_temporary_password", reader)
                    }
                    mask0 = mask0 and 2097152.inv()
                }
                22 -> {
                    canSitWithFriendsInVenue = booleanAdapter.fromJson(reader)
                    if (canSitWithFriendsInVenue == null) {
                        throw Util.unexpectedNull("canSitWithFriendsInVenue",
                            "can_sit_with_friends_in_venue", reader)
                    }
                    mask0 = mask0 and 4194304.inv()
                }
                23 -> {
                    canReturnTicketInVenue = booleanAdapter.fromJson(reader)
                    if (canReturnTicketInVenue == null) {
                        throw Util.unexpectedNull("canReturnTicketInVenue",
                            "can_return_ticket_in_venue", reader)
                    }
                    mask0 = mask0 and 8388608.inv()
                }
                24 -> {
                    canUpgradeInVenue = booleanAdapter.fromJson(reader)
                    if (canUpgradeInVenue == null) {
                        throw Util.unexpectedNull("canUpgradeInVenue", "can_upgrade_in_venue",
                            reader)
                    }
                    mask0 = mask0 and 16777216.inv()
                }
                // No bit is cleared for country, parameter 25, so bit 25 stays set on every path.
                25 -> country = nullableCountryAdapter.fromJson(reader)
                26 -> {
                    doNotSell = booleanAdapter.fromJson(reader)
                    if (doNotSell == null) {
                        throw Util.unexpectedNull("doNotSell", "doNotSell", reader)
                    }
                    // doNotSell is parameter 26, so it clears 67108864, which is 1 shl 26.
                    mask0 = mask0 and 67108864.inv()
                }
                27 -> {
                    memberRelatedAccounts = listOfMemberRelatedAccountAdapter.fromJson(reader)
                    // A missing member_related_accounts key keeps bit 27 set and takes the
                    // default, but an explicit JSON null throws.
                    if (memberRelatedAccounts == null) {
                        throw Util.unexpectedNull("memberRelatedAccounts",
                            "member_related_accounts", reader)
                    }
                    mask0 = mask0 and 134217728.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their whole value, so extra fields in
                    // the input do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constant is -1 with all thirteen tracked bits cleared: 4 + 8 + 65536×511 (bits 16 to
        // 24) + 67108864 + 134217728 = 234815500, and -1 − 234815500 = -234815501. Equality means
        // every flag and the list were present, so the primary constructor is called directly, and
        // each !! holds because a null read would already have thrown. Adding, removing or
        // reordering constructor parameters changes this constant.
        if (mask0 == -234815501) {
            return TMMemberInfo.ArchticsMember(
                memberId = memberId,
                memberType = memberType,
                canEdit = canEdit!!,
                canEditPassword = canEditPassword!!,
                email = email,
                firstName = firstName,
                middleName = middleName,
                lastName = lastName,
                phone = phone,
                companyName = companyName,
                postalCode = postalCode,
                birthDate = birthDate,
                gender = gender,
                title = title,
                termsOfUseVersion = termsOfUseVersion,
                termsOfUse = termsOfUse,
                isTouAcceptanceRequired = isTouAcceptanceRequired!!,
                canTransfer = canTransfer!!,
                canResale = canResale!!,
                canRender = canRender!!,
                hasInventory = hasInventory!!,
                isUsingTemporaryPassword = isUsingTemporaryPassword!!,
                canSitWithFriendsInVenue = canSitWithFriendsInVenue!!,
                canReturnTicketInVenue = canReturnTicketInVenue!!,
                canUpgradeInVenue = canUpgradeInVenue!!,
                country = country,
                doNotSell = doNotSell!!,
                memberRelatedAccounts = memberRelatedAccounts!!
            )
        }
        // Concurrent first calls may each perform the lookup; the later write to the volatile
        // field just replaces an equivalent reference.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // The types are the 28 properties in declaration order, then one further String, then
            // the Int mask and the marker class, which is the shape of Kotlin's synthetic defaults
            // constructor. Any mismatch with the class makes getDeclaredConstructor throw
            // NoSuchMethodException.
            constructorRef = TMMemberInfo.ArchticsMember::class.java.getDeclaredConstructor(
                String::class.java, String::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, TMMemberInfo.Country::class.java,
                Boolean::class.javaPrimitiveType, List::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        // Arguments must follow exactly the type order above, with Booleans passed as Any so they
        // box into the argument array. The extra String gets null, and since bit 28 is never
        // cleared its declared default applies. mask0 tells the constructor which absent flags or
        // list to default.
        return constructorRef.newInstance(
            memberId, memberType, canEdit as Any, canEditPassword as Any, email, firstName,
            middleName, lastName, phone, companyName, postalCode, birthDate, gender, title,
            termsOfUseVersion, termsOfUse, isTouAcceptanceRequired as Any, canTransfer as Any,
            canResale as Any, canRender as Any, hasInventory as Any, isUsingTemporaryPassword as Any,
            canSitWithFriendsInVenue as Any, canReturnTicketInVenue as Any,
            canUpgradeInVenue as Any, country, doNotSell as Any, memberRelatedAccounts, null,
            mask0, null
        )
    }

    /**
     * Writes all 28 keys with the same names and order as options, so output read back through
     * fromJson clears every tracked bit and takes the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: TMMemberInfo.ArchticsMember?) {
        // A null top-level value throws, so callers needing nulls must wrap this adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("member_id")
        nullableStringAdapter.toJson(writer, value_.memberId)
        writer.name("member_type")
        nullableStringAdapter.toJson(writer, value_.memberType)
        writer.name("can_edit")
        booleanAdapter.toJson(writer, value_.canEdit)
        writer.name("can_edit_password")
        booleanAdapter.toJson(writer, value_.canEditPassword)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("first_name")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("middle_name")
        nullableStringAdapter.toJson(writer, value_.middleName)
        writer.name("last_name")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.name("company_name")
        nullableStringAdapter.toJson(writer, value_.companyName)
        writer.name("postal_code")
        nullableStringAdapter.toJson(writer, value_.postalCode)
        writer.name("birth_date")
        nullableStringAdapter.toJson(writer, value_.birthDate)
        writer.name("gender")
        nullableStringAdapter.toJson(writer, value_.gender)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("terms_of_use_version")
        nullableStringAdapter.toJson(writer, value_.termsOfUseVersion)
        writer.name("terms_of_use")
        nullableStringAdapter.toJson(writer, value_.termsOfUse)
        writer.name("is_terms_of_use_acceptance_required")
        booleanAdapter.toJson(writer, value_.isTouAcceptanceRequired)
        writer.name("can_transfer")
        booleanAdapter.toJson(writer, value_.canTransfer)
        writer.name("can_resale")
        booleanAdapter.toJson(writer, value_.canResale)
        writer.name("can_render")
        booleanAdapter.toJson(writer, value_.canRender)
        writer.name("has_inventory")
        booleanAdapter.toJson(writer, value_.hasInventory)
        writer.name("is_using_temporary_password")
        booleanAdapter.toJson(writer, value_.isUsingTemporaryPassword)
        writer.name("can_sit_with_friends_in_venue")
        booleanAdapter.toJson(writer, value_.canSitWithFriendsInVenue)
        writer.name("can_return_ticket_in_venue")
        booleanAdapter.toJson(writer, value_.canReturnTicketInVenue)
        writer.name("can_upgrade_in_venue")
        booleanAdapter.toJson(writer, value_.canUpgradeInVenue)
        writer.name("country")
        nullableCountryAdapter.toJson(writer, value_.country)
        writer.name("doNotSell")
        booleanAdapter.toJson(writer, value_.doNotSell)
        writer.name("member_related_accounts")
        listOfMemberRelatedAccountAdapter.toJson(writer, value_.memberRelatedAccounts)
        writer.endObject()
    }

    /**
     * Capacity 49 is the exact length: 21 for the prefix, 27 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("TMMemberInfo.ArchticsMember").append(')')
    }
}

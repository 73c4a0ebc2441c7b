/*
 * Maps an account-details JSON payload to Java objects with Gson: a host member under "hostMember"
 * and an Archtics member under "archticsMember", each bound field by field through @SerializedName
 * keys. fromJson on the outer class and on TmxArchticsMemberInfo parse text with a default Gson,
 * and toJson writes the outer object back out. Package-local setters let login code replace either
 * member, or set the locally held hmac id and doNotSell flag after parsing, so the same object can
 * be written out again as JSON.
 */
package com.dranotix.tickets.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TmxAccountDetailsResponseBody {

    private static final String TAG = TmxAccountDetailsResponseBody.class.getSimpleName();

    /**
     * Starts as an empty member, so when the JSON has no "hostMember" key the getter still returns
     * an object; Gson runs this initializer because the class has a no-argument constructor. An
     * explicit null in the JSON or setHostGetMemberInfo(null) leaves it null, so callers must
     * handle null.
     */
    @Nullable
    @SerializedName("hostMember")
    private TmxHostMemberInfo mHostGetMemberInfo = new TmxHostMemberInfo();
    /**
     * Same defaulting as the host member, for the "archticsMember" key.
     */
    @Nullable
    @SerializedName("archticsMember")
    private TmxArchticsMemberInfo mArchticsGetMemberInfo = new TmxArchticsMemberInfo();

    /*package-local*/
    TmxAccountDetailsResponseBody() {
    }

    /*package-local*/
    void setArchticsGetMemberInfo(@Nullable TmxArchticsMemberInfo tmxArchticsMemberInfo) {
        mArchticsGetMemberInfo = tmxArchticsMemberInfo;
    }

    /*package-local*/
    void setHostGetMemberInfo(@Nullable TmxHostMemberInfo tmxHostMemberInfo) {
        mHostGetMemberInfo = tmxHostMemberInfo;
    }

    static String toJson(final TmxAccountDetailsResponseBody hostAndArchticsGetMemberInfo) {
        final Gson gson = new GsonBuilder().create();
        return gson.toJson(hostAndArchticsGetMemberInfo);
    }

    /**
     * Declares no serialVersionUID, so Java serialization derives one from the class structure and
     * any field change makes older serialized copies unreadable; the Archtics member and its
     * related accounts declare fixed values.
     */
    public static final class TmxHostMemberInfo implements Serializable {

        private static final String TAG = TmxHostMemberInfo.class.getSimpleName();

        @SerializedName("member_id")
        @NonNull
        public String mHostLocalId;
        @SerializedName("global_user_id")
        @NonNull
        public String mHostGlobalId;
        @SerializedName("postal_code")
        @Nullable
        public String mPostalCode;
        @SerializedName("last_name")
        @Nullable
        public String mLastName;
        @SerializedName("first_name")
        @Nullable
        public String mFirstName;
        /**
         * Defaults to an empty Country (id 0, standard null) when "country" is missing; the host
         * payload reads a numeric "id" here, unlike the Archtics Country, which reads a string
         * "country_id".
         */
        @SerializedName("country")
        @Nullable
        public Country mCountry = new Country();
        @SerializedName("preferred_lang")
        @Nullable
        public String mPreferredLang;
        @SerializedName("email")
        @Nullable
        public String mEmail;
        /**
         * Primitive, so a missing "doNotSell" key leaves false; setDoNotSell can overwrite the
         * parsed value.
         */
        @SerializedName("doNotSell")
        public boolean mDoNotSell;
        @SerializedName("market")
        @Nullable
        public String mMarket;

        String mHmacId;

        // region get/set
        void setHmacId(final String hmacId) {
            this.mHmacId = hmacId;
        }

        void setDoNotSell(boolean doNotSell) {
            this.mDoNotSell = doNotSell;
        }
        // endregion

        public static final class Country implements Serializable {

            private static final long serialVersionUID = -642921492884000607L;
            private static final String TAG = TmxHostMemberInfo.Country.class.getSimpleName();

            @SerializedName("id")
            public int mId;
            @SerializedName("standard")
            @Nullable
            public String mStandard;

            public Country() {
            }

            public Country(final int id, @Nullable final String standard) {
                this.mId = id;
                this.mStandard = standard;
            }
        }
    }

    public static final class TmxArchticsMemberInfo implements Serializable {

        private static final String TAG = TmxArchticsMemberInfo.class.getSimpleName();
        private static final long serialVersionUID = -642851492884003467L;

        @SerializedName("member_id")
        @NonNull
        public String mArchticsLocalId;
        @SerializedName("global_user_id")
        @NonNull
        public String mArchticsGlobalId;
        @SerializedName("postal_code")
        @Nullable
        public String mPostalCode;
        @SerializedName("middle_name")
        @Nullable
        public String mMiddleName;
        @SerializedName("last_name")
        @Nullable
        public String mLastName;
        @SerializedName("first_name")
        @Nullable
        public String mFirstName;
        @SerializedName("title")
        @Nullable
        public String mTitle;
        @SerializedName("birth_date")
        @Nullable
        public String mBirthDate;
        @SerializedName("country")
        @Nullable
        public Country mCountry;
        @SerializedName("email")
        @Nullable
        public String mEmail;
        @SerializedName("has_inventory")
        public boolean mHasInventory;
        @SerializedName("can_resale")
        public boolean mCanResale;
        @SerializedName("can_transfer")
        public boolean mCanTransfer;
        @SerializedName("can_edit_password")
        public boolean mCanEditPassword;
        @SerializedName("can_edit")
        public boolean mCanEdit;
        @SerializedName("can_render")
        public boolean mCanRender;
        @SerializedName("phone")
        @Nullable
        public String mPhone;
        @SerializedName("is_using_temporary_password")
        public boolean mIsUsingTemporaryPassword;
        @SerializedName("doNotSell")
        public boolean mDoNotSell;
        @SerializedName("company_name")
        @Nullable
        public String mCompanyName;
        @SerializedName("member_type")
        @Nullable
        public String mMemberType;
        @SerializedName("gender")
        @Nullable
        public String mGender;
        @SerializedName("can_return_ticket_in_venue")
        public boolean mCanReturnTicketInVenue;
        @SerializedName("can_sit_with_friends_in_venue")
        public boolean mCanSitWithFriendsInVenue;
        @SerializedName("can_upgrade_in_venue")
        public boolean mCanUpgradeInVenue;
        @SerializedName("terms_of_use")
        public String mTermsOfUse;
        @SerializedName("terms_of_use_version")
        @Nullable
        public String mTermsOfUseVersion;
        @SerializedName("is_terms_of_use_acceptance_required")
        public boolean mIsTouAcceptanceRequired;
        /**
         * Starts empty, so a response without "member_related_accounts" yields an empty list
         * rather than null; an explicit null in the JSON still clears it.
         */
        @SerializedName("member_related_accounts")
        @Nullable
        public List<MemberRelatedAccount> mMemberRelatedAccounts = new ArrayList<>();

        String mArchticsHmacId;

        /*package-local*/
        static TmxAccountDetailsResponseBody.TmxArchticsMemberInfo fromJson(@NonNull final String json) {
            // Parses just an Archtics member object, not a full body; unknown keys are ignored and
            // malformed JSON makes Gson throw JsonSyntaxException.
            return new GsonBuilder().create().fromJson(json, TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.class);
        }

        // region get/set
        void setDoNotSell(boolean doNotSell) {
            this.mDoNotSell = doNotSell;
        }

        void setArchticsHmacId(String archticsHmacId) {
            this.mArchticsHmacId = archticsHmacId;
        }
        // endregion

        public static final class Country implements Serializable {

            private static final String TAG = Country.class.getSimpleName();

            @SerializedName("country_id")
            @Nullable
            public String mCountryId;
            @SerializedName("name")
            @Nullable
            public String mName;

            /**
             * This is the only constructor; Gson builds instances without calling it, leaving both
             * fields null until their JSON keys are read.
             */
            public Country(@Nullable final String countryId, @Nullable final String name) {
                this.mCountryId = countryId;
                this.mName = name;
            }
        }

        /**
         * One entry of "member_related_accounts"; isCurrent and isDefault are primitives, so a
         * missing key reads as false.
         */
        public static final class MemberRelatedAccount implements Serializable {

            private static final long serialVersionUID = -534861324884003467L;

            private static final String TAG = MemberRelatedAccount.class.getSimpleName();

            @SerializedName("member_id")
            @Nullable
            public String mMemberId;
            @SerializedName("name")
            @Nullable
            public String mName;
            @SerializedName("is_current")
            public boolean mIsCurrent;
            @SerializedName("is_default")
            public boolean mIsDefault;

            public MemberRelatedAccount() {
            }

            public MemberRelatedAccount(@Nullable final String memberId, @Nullable final String name,
                                 final boolean isCurrent, final boolean isDefault) {
                this.mMemberId = memberId;
                this.mName = name;
                this.mIsCurrent = isCurrent;
                this.mIsDefault = isDefault;
            }
        }
    }

    /**
     * Has no fields of its own and no field of the outer body holds it; it only nests a Country
     * with the same "country_id" and "name" keys as the Archtics Country.
     */
    public static final class TmxMfxMemberInfo implements Serializable {

        public static final class Country implements Serializable {

            @SerializedName("country_id")
            @Nullable
            public String mCountryId;
            @SerializedName("name")
            @Nullable
            public String mName;

            public Country(@Nullable final String countryId, @Nullable final String name) {
                this.mCountryId = countryId;
                this.mName = name;
            }
        }
    }

    /**
     * Returns the stored object itself, so changes made through it show up in a later toJson; null
     * after an explicit null in the JSON or setArchticsGetMemberInfo(null).
     */
    @Nullable
    TmxArchticsMemberInfo getArchticsMemberInfo() {
        return mArchticsGetMemberInfo;
    }

    @Nullable
    TmxHostMemberInfo getHostMemberInfo() {
        return mHostGetMemberInfo;
    }

    /**
     * Parses a whole body; if neither member key is present, both members keep their empty
     * defaults from the field initializers. Malformed JSON makes Gson throw JsonSyntaxException.
     */
    static TmxAccountDetailsResponseBody fromJson(@NonNull final String json) {
        final Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, TmxAccountDetailsResponseBody.class);
    }
}

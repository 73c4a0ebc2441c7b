/*
 * Describes the JSON body for creating a payment method, serialized by toJson with Gson under the
 * names in the SerializedName annotations. Card fields (type, names, expiry, last digits,
 * encrypted number and certificate id) and routing and account fields sit in the same class. Gson
 * skips null fields by default, so only the fields the caller fills appear in the output. The
 * nested Address, Region, Country and Phone types give the nested JSON objects.
 */
package com.dranotix.tickets.resale;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class TmxCreatePaymentRequestBody {
    @SerializedName("type") @Nullable  String mCardType;
    @SerializedName("first_name") @Nullable String mFirstName;
    @SerializedName("middle_name") @Nullable String mMiddleName;
    @SerializedName("last_name") @Nullable String mLastName;
    @SerializedName("expire_month") @Nullable String mExpirationMonth;
    @SerializedName("expire_year") @Nullable String mExpirationYear;
    @SerializedName("billing_address")
    @Nullable Address mAddress;
    @SerializedName("last_digits") @Nullable String mLastDigits;
    @SerializedName("encrypted_card_number") @Nullable String mEncryptedCardNumber;
    @SerializedName("encryption_certificate_id") @Nullable String mEncryptionCertId;
    @SerializedName("routing_number") @Nullable String mRoutingNumber;
    @SerializedName("address") @Nullable Address mAchAddress;
    @SerializedName("encrypted_account_number") @Nullable String mEncryptedAccountNumber;
    @SerializedName("account_number") @Nullable String mAccountNumber;
    @SerializedName("account_type") @Nullable String mAccountType;
    @SerializedName("phone") @Nullable Phone mPhoneNumber;
    /**
     * A primitive boolean is always serialized, so "is_clawback": false is sent unless it is set.
     */
    @SerializedName("is_clawback") boolean mIsClawback;

    /**
     * The billing address starts as an empty object, so "billing_address" is always written, as
     * "{}" when nothing is set, while "address" stays absent until assigned.
     */
    TmxCreatePaymentRequestBody() {
        mAddress = new Address(null, null);
    }

    final String toJson() {
        return new GsonBuilder().create().toJson(this);
    }

    static class Phone {
        @SerializedName("number") @Nullable String mNumber;

        /**
         * Wraps the number so the phone is written as an object with a "number" key.
         */
        Phone(@Nullable String number) {
            this.mNumber = number;
        }
    }

    public static class Address {
        @SerializedName("line1") @Nullable String mStreetNumber;
        @SerializedName("line2") @Nullable String mAptSuiteNumber;
        @SerializedName("city") @Nullable String mCity;
        @SerializedName("region") @Nullable Region mRegion;
        @SerializedName("postal_code") @Nullable String mPostalCode;
        @SerializedName("country") @Nullable Country mCountry;

        Address() {
        }

        Address(@Nullable Region region, @Nullable Country country) {
            this.mRegion = region;
            this.mCountry = country;
        }

        public static class Region {
            @SerializedName("abbrev") @Nullable String mRegionAbbrev;

            Region(@Nullable String regionAbbrev) {
                this.mRegionAbbrev = regionAbbrev;
            }
        }

        public static class Country {
            @SerializedName("id") public int mId;
            @SerializedName("abbrev") @Nullable public String mCountryAbbrev;
            /**
             * The JSON key is literally "mCC"; mId and mCC are primitives and are written as 0
             * when unset.
             */
            @SerializedName("mCC") public int mCC;

            /**
             * The empty abbreviation makes a default-built country write "abbrev": "" instead of
             * omitting the key.
             */
            public Country(){
            	mCountryAbbrev = "";
            }

            public Country(int id, @NonNull  String abbrev) {
                this.mId = id;
                this.mCountryAbbrev = abbrev;
            }
        }
    }
}

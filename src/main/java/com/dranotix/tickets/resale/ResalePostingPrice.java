/*
 * Holds a resale price as a currency, a decimal amount string and whole cents, parsed from and
 * written to JSON with Gson and passed between Android components as a Parcelable. Both fromJSON
 * and toJSON derive the cents from the amount string, so the amount is the value the cents are
 * kept consistent with.
 */
package com.dranotix.tickets.resale;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.dranotix.tickets.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ResalePostingPrice implements Parcelable {
    private static final String TAG = ResalePostingPrice.class.getSimpleName();

    @SerializedName("currency")
    @Nullable
    String mCurrency;

    @SerializedName("amount")
    @Nullable
    public String mAmount;

    @SerializedName("amountInCents")
    int mAmountInCents;

    ResalePostingPrice() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: currency, amount, then cents.
     * Changing one order without the other mixes up the fields.
     */
    ResalePostingPrice(Parcel parcelIn) {
        this.mCurrency = parcelIn.readString();
        this.mAmount = parcelIn.readString();
        this.mAmountInCents = parcelIn.readInt();
    }

    public static final Creator<ResalePostingPrice> CREATOR = new Creator<ResalePostingPrice>() {
        @Override
        public ResalePostingPrice createFromParcel(Parcel in) {
            return new ResalePostingPrice(in);
        }

        @Override
        public ResalePostingPrice[] newArray(int size) {
            return new ResalePostingPrice[size];
        }
    };

    /**
     * Returns null when the JSON cannot be parsed, has no amount, or has a non-numeric amount.
     * Rounding is needed because "12.34" times 100 is 1233.9999999999998 in double arithmetic,
     * which Math.round turns into 1234. The derived cents replace the parsed value only when it is
     * 0 (absent or zero in the JSON); a non-zero amountInCents is kept even if it disagrees with
     * the amount.
     */
    @Nullable
    static ResalePostingPrice fromJSON(String json) {
        ResalePostingPrice r;
        Gson gson = new GsonBuilder().create();
        try {
            r = gson.fromJson(json, ResalePostingPrice.class);
        } catch (JsonSyntaxException | IllegalStateException e) {
            Log.e(TAG, "Price: JSON parsing exception:" + e.getMessage() + "  (" + json + ")");
            r = null;
        }
        // initialize mAmountInCents
        if (r != null && r.mAmount != null) {
            // convert price to integer values
            int amount_cents;
            try {
                amount_cents = (int) Math.round(Double.parseDouble(r.mAmount) * 100);
            } catch (NumberFormatException e) {
                Log.e(TAG, "Price: incorrect value. Price.mAmount is not a number (" + r.mAmount + ")");
                return null;
            }
            if (r.mAmountInCents == 0 && amount_cents != r.mAmountInCents)
                r.mAmountInCents = amount_cents;
        } else if (r != null) {
            Log.e(TAG, "Price: incorrect value. Price.mAmount is null");
            r = null;
        }
        return r;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mCurrency);
        parcel.writeString(this.mAmount);
        parcel.writeInt(this.mAmountInCents);
    }

    /**
     * Unlike fromJSON, this always overwrites the cents with the value derived from the amount
     * before serializing, so cents of 1200 with amount "12.34" are sent as 1234. Returns null if
     * Gson's output cannot be read back as a JSONObject.
     */
    @Nullable
    JSONObject toJSON() {
        // keep mAmountInCents in sync with mAmount
        if (mAmount != null) {
            // convert price to integer values
            int amount_cents = (int) Math.round(Double.parseDouble(mAmount) * 100);
            if (amount_cents != mAmountInCents) {
                mAmountInCents = amount_cents;
            }
        }

        String json = new Gson().toJson(this);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "Error converting Price to JSON");
        }
        return jsonObj;
    }
}

/*
 * Reads an identifier and a certificate value from a JSON response with Gson; fromJson returns
 * null for empty input and lets a JsonSyntaxException from malformed JSON reach the caller.
 */
package com.dranotix.tickets.resale;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

class TmxGetCertificateResponseBody {
    @SerializedName("id") @Nullable private String mId;
    @SerializedName("value") @Nullable private String mCertificate;

    @Nullable
    public static final TmxGetCertificateResponseBody fromJson(String json) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, TmxGetCertificateResponseBody.class);
    }

    String getId() {
        return mId;
    }

    String getCertificate() {
        return mCertificate;
    }
}

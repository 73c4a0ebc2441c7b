/*
 * Reads the alert messages out of an error response's JSON body with Gson.
 */
package com.dranotix.tickets.event_tickets;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.dranotix.tickets.common.TmxAlertMessageResponseObject;
import com.dranotix.tickets.util.Log;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class TmxEventTicketErrorResponseBody {

    /**
     * Stays null when the JSON has no alert_messages key, so getAlertMessages can return null.
     */
    @SerializedName("alert_messages")
    @Nullable
    List<TmxAlertMessageResponseObject> alertMessages;

    public static final String TAG = TmxEventTicketErrorResponseBody.class.getSimpleName();

    public List<TmxAlertMessageResponseObject> getAlertMessages() {
        return this.alertMessages;
    }

    /**
     * Returns null instead of throwing when parsing fails, and logs the raw response text along
     * with the exception message.
     */
    @Nullable
    public static TmxEventTicketErrorResponseBody fromJson(String response) {
        Gson gson = new GsonBuilder().create();
        TmxEventTicketErrorResponseBody eventListResponseBody = null;
        try {
            eventListResponseBody = gson.fromJson(response, TmxEventTicketErrorResponseBody.class);
        } catch (Exception e) {
            Log.e(TAG, "Error parsing JSON TmxEventTicketErrorResponseBody:" + response + " => " + e.getMessage());
        }
        return eventListResponseBody;
    }
}

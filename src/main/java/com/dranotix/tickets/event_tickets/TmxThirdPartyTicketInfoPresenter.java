/*
 * Passes the hosting activity's intent extras to the third-party ticket info view, together with
 * the key for the third-party order state.
 */
package com.dranotix.tickets.event_tickets;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class TmxThirdPartyTicketInfoPresenter {
    private static final String TAG = "TmxThirdPartyTicketInfoPresenter";
    private static final String FRAG_THIRD_PARTY_ORDER_STATE = "third_party_ticket_order_state";

    @Nullable
    /*package*/ TmxThirdPartyTicketInfoView mView;

    TmxThirdPartyTicketInfoPresenter(@Nullable TmxThirdPartyTicketInfoView mView) {
        this.mView = mView;
    }

    /**
     * Passes the intent extras to the {@link TmxThirdPartyTicketInfoView} so that it
     * can load the correct state views.
     */
    void refreshView() {
        // The view must be an Activity for this cast to succeed; a null view or an intent without
        // extras makes the call do nothing.
        Activity activity = (Activity) mView;
        if (activity != null) {
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                mView.loadThirdPartyTicketInfoView(bundle, FRAG_THIRD_PARTY_ORDER_STATE);
            }
        }
    }
}

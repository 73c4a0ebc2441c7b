/*
 * Holds the state that single-ticket display variants share: the owning TmxSingleTicketView, the
 * frame for the ticket state, date formats and one click listener for ticket buttons. The listener
 * turns a click into a presenter call chosen by the clicked view's id. A new button therefore
 * needs this listener and its id in the dispatch chain. The constructor fills the info-icon id set
 * and builds the transfer date format from a string resource.
 */
package com.dranotix.tickets.event_tickets;

import android.view.View;
import android.widget.FrameLayout;

import com.dranotix.tickets.R;
import com.dranotix.tickets.eventanalytic.AnalyticsConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

class SingleTicketVariantBase {

    final TmxSingleTicketView mView;
    final FrameLayout mflTicketState;
    final static String TAG = SingleTicketVariantBase.class.getSimpleName();
    /**
     * Parses timestamps that end in a literal Z, while ADDITIONAL_FORMAT reads a numeric zone
     * offset such as +0000 in that place.
     */
    final static DateFormat ORIGINAL_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    final static DateFormat ADDITIONAL_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    /**
     * Built per instance from a localized pattern resource with the device locale, unlike the
     * fixed US-locale formats above.
     */
    DateFormat dateFormat;

    /**
     * View ids that all lead to the ticket info action; filled in the constructor.
     */
    private Set<Integer> ticketInfoIds = new HashSet<>();

    AnalyticsConstants.EntryType entryType;

    final View.OnClickListener ButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An id that matches no branch falls through, and the click does nothing.
            if (v.getId() == R.id.tickets_btn_edit_posting)//for the Edit button
            {
                mView.getMPresenter().editPostedTicketTapped();
            } else if (v.getId() == R.id.tickets_btn_cancel_posting)//for the Cancel button
            {
                mView.getMPresenter().cancelPostedTicketTapped();
            } else if (v.getId() == R.id.tickets_btn_manage_posting)//for the Manage button
            {
                mView.getMPresenter().managePostedTicketTapped();
            } else if (v.getId() == R.id.tickets_btn_cancel_transfer)//for the Cancel Transfer button
            {
                mView.getMPresenter().cancelTransferTapped();
            } else if (v.getId() == R.id.tickets_view_caption_bar ||//for the ticket details button
                    v.getId() == R.id.tickets_btn_details ||
                    v.getId() == R.id.tickets_ticket_not_ready_button_details) {
                mView.getMPresenter().ticketDetailsTapped();
            } else if (ticketInfoIds.contains(v.getId())) {
                mView.getMPresenter().ticketInfoIconTapped();
            } else if (v.getId() == R.id.tickets_btn_download_pdf) {
                mView.getMPresenter().downloadThirdPartyTicket();
            } else if (v.getId() == R.id.tickets_btn_combined_view_delivery_button ||//view ticket
                    v.getId() == R.id.tickets_view_barcode_id ||
                    v.getId() == R.id.tickets_ticket_not_ready_button_barcode)//view ticket
            {
                mView.getMPresenter().viewBarcodeTapped();
            } else if (v.getId() == R.id.tickets_ticket_view_flash_seats_btn) {
                mView.getMPresenter().viewFlashSeatsTapped();
            } else if (v.getId() == R.id.tickets_ticket_track_package_btn) {
                mView.getMPresenter().viewUPSTrackPackageTapped();
            } else if (v.getId() == R.id.tickets_ticket_view_parkwhiz_btn) {
                mView.getMPresenter().viewParkwhizTapped();
            } else if (v.getId() == R.id.tickets_ticket_view_superbowl_btn) {
                mView.getMPresenter().viewSuperbowlTapped();
            } else if (v.getId() == R.id.tickets_btn_watch_live_stream) {
                mView.getMPresenter().watchOnTapped();
            }
        }
    };

    /**
     * tmxSingleTicketView supplies the presenter for every click and the string resource for the
     * date pattern.
     */
    SingleTicketVariantBase(TmxSingleTicketView tmxSingleTicketView, FrameLayout areaLayout) {
        mView = tmxSingleTicketView;
        mflTicketState = areaLayout;

        dateFormat = new SimpleDateFormat(tmxSingleTicketView.getString(R.string.tickets_date_format_transfer), Locale.getDefault());

        ticketInfoIds.add(R.id.tickets_ib_info_icon);
        ticketInfoIds.add(R.id.tickets_view_more_info);
        ticketInfoIds.add(R.id.tickets_view_tracking_info);
        ticketInfoIds.add(R.id.tickets_btn_get_tickets);
    }

}

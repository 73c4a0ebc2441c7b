/*
 * Defines the two sides of the ticket barcode screen: a presenter that is started with a flag and
 * Resources, answers nullable event and ticket ids, and reacts to wallet button clicks and
 * colorization, and a view that it drives through display calls for names, seats, delivery modes,
 * wallet options, restrictions and progress. Each side has an updateTickets method that takes a
 * single EventTicket, so new ticket data can be given to either the presenter or the view.
 * Implementations of the presenter are expected to call these view methods rather than drawing
 * anything themselves.
 */
package com.dranotix.tickets.event_tickets;

import android.content.res.Resources;

import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.ui.TicketPreviewUI;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface TmxTicketBarcodeContract {

    interface Presenter {
        void start(boolean switchModeAnimationInProgress , Resources resources);

        void handleLiveNationColorization();

        void saveToGoogleWalletClicked();

        void saveToAndroidPayClicked();

        @Nullable
        String getEventId();

        @Nullable
        String getTicketId();

        void updateTickets(TmxEventTicketsResponseBody.EventTicket eventTicketData);
    }

    interface View {
        /**
         * Receives the navbar, hero and view colors as plain strings, and
         * isAppSupportingColorization lets the presenter query the view's support for them.
         */
        void applyLiveNationColorization( String brandingNavbarColor, String brandingHeroColor,
                                          String brandingViewcolor );

        boolean isAppSupportingColorization();

        void displayCustomerName( String text );

        void displayCustomerReferenceNumber( String referenceNumber );

        void displayTicketHeading( String eventName );

        void displayEntryGate(final String data);

        void showNoInternetDialog();

        void disableScreenCapture();

        void displayDelayedTicket();

        void displayGoogleWalletButton(boolean isVisible);

        void displaySaveToPhoneButton(boolean isVisible);

        void displayGoogleWallet(String memberId, TmxEventTicketsResponseBody.EventTicket event);

        void displaySeatSupressionViews( SeatSupression seatSupressionContainer );

        void updateTickets(TmxEventTicketsResponseBody.EventTicket eventTicket);

        void displayDeliverableTicket( String deliveryType, boolean countdownAvailable );

        void displayAssignTicket(TicketPreviewUI mTicketPopulatedUI, int displayMode);

        void displaySecuredEntryView(String securedEntry, final boolean shouldSetTicketAvailableFromDateTime );

        void displaySuperBowlTicket( String entity, String content, String message, TmxEventTicketsResponseBody.Delivery deliveryInfo );

        void displaySeatRestrictions(List<TMXSeatData.SeatRestriction> restrictions);

        void displayAndroidPay( String walletId, String accountHolderName );

        void showProgress( boolean shouldShow );
    }
}

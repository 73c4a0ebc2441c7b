/*
 * Wraps one event ticket's response data together with an internal storage directory and a Volley
 * request queue, turning raw ticket fields into display values (seat text, delivery month and day,
 * recipient names, overlay state) and handling a third-party PDF download and save. Either
 * constructor sets the shared state, and event info can also be attached later through its setter.
 * saveToInternalStorage writes to and returns the name held in downloadFileName, so
 * setDownloadFileName must be called before it; fileExists and deleteFile resolve names against
 * the same directory. getOverlayState feeds getTicketImageData, which also chooses between host
 * branding images and the plain event image.
 */
package com.dranotix.tickets.event_tickets;

import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.dranotix.tickets.TmxConstants;
import com.dranotix.tickets.eventlist.EventSource;
import com.dranotix.tickets.eventlist.TmxEventListModel;
import com.dranotix.tickets.login.UserInfoManager;
import com.dranotix.tickets.network.TmxInputStreamNetworkRequest;
import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody;
import com.dranotix.tickets.util.DateUtil;
import com.dranotix.tickets.util.Log;
import com.dranotix.tickets.util.MyCalendar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TmxSingleTicketModel {

    private TmxEventTicketsResponseBody.EventTicket ticketInfo;
    private File internalDirectory;
    private RequestQueue requestQueue;
    private int position;
    private String downloadFileName;
    private String downloadedPdfName;
    private boolean ticketsLoading;
    private TmxEventListModel.EventInfo eventInfo;

    private final UserInfoManager userInfoManager;

    /**
     * Both formatters take the default locale once, when the class loads; "MMM" gives an
     * abbreviated month that getMonthFromDate upper-cases, so a March date in an English locale
     * shows as "MAR".
     */
    private static final DateFormat MONTH_FORMAT = new SimpleDateFormat("MMM", Locale.getDefault());
    private static final DateFormat DAY_OF_MONTH_FORMAT = new SimpleDateFormat("d", Locale.getDefault());
    /**
     * Returned by getDeliveryTrackingNumber when either the delivery block or its UPS tracking
     * number is missing.
     */
    private static final String TRACKING_NUMBER_UNAVAILABLE = "<unavailable>";

    public void setEventInfo(TmxEventListModel.EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    public TmxEventListModel.EventInfo getEventInfo() {
        return this.eventInfo;
    }

    public TmxEventTicketsResponseBody.EventTicket getTicketInfo() {
        return ticketInfo;
    }

    public int getPosition() {
        return position;
    }

    EventSource getTicketSource() {
        return ticketInfo.getSource();
    }

    TmxSingleTicketModel(File internalDirectory, RequestQueue requestQueue, int position,
                         boolean ticketsLoading, TmxEventTicketsResponseBody.EventTicket ticketData,
                         UserInfoManager userInfoManager, TmxEventListModel.EventInfo eventInfo) {
        // Delegates all shared setup to the six-argument constructor, then attaches the event
        // info.
        this(internalDirectory, requestQueue, position, ticketsLoading, ticketData, userInfoManager);
        this.eventInfo = eventInfo;
    }


    /**
     * Most getters dereference ticketInfo directly; only isGeneralAdmission and
     * getLinkForLiveStream check it for null first.
     */
    TmxSingleTicketModel(File internalDirectory, RequestQueue requestQueue, int position,
                         boolean ticketsLoading, TmxEventTicketsResponseBody.EventTicket ticketData,
                         UserInfoManager userInfoManager) {
        this.internalDirectory = internalDirectory;
        this.requestQueue = requestQueue;
        this.position = position;
        this.ticketsLoading = ticketsLoading;
        this.ticketInfo = ticketData;
        this.userInfoManager = userInfoManager;
    }

    void setIsTicketsLoading(boolean ticketsLoading) {
        this.ticketsLoading = ticketsLoading;
    }

    boolean isTicketsLoading() {
        return ticketsLoading;
    }

    /**
     * Name used to save single download pdf to internal storage and is used to reference the file
     * from disk at a later time.
     */
    void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    String getDownloadFileName() {
        return downloadFileName;
    }

    void setDownloadPdfName(String downloadPdfName) {
        this.downloadedPdfName = downloadPdfName;
    }

    String getDownloadedPdfName() {
        return downloadedPdfName;
    }

    /**
     * Checks the internal directory for the fileName
     */
    boolean fileExists(String fileName) {
        // A null or empty name returns false without touching the directory.
        if (fileName != null && !fileName.isEmpty()) {
            File file = new File(internalDirectory.getAbsolutePath(), fileName);
            return file.exists();
        }
        return false;
    }

    /**
     * Deletes the third party pdf from the internal directory
     */
    boolean deleteFile(String fileName) {
        // Only a name equal to "tempThirdPartyTicket.pdf", ignoring case, can be deleted; any
        // other name, or a file that is not on disk, returns false.
        if (fileName != null && !fileName.isEmpty()
                && fileName.equalsIgnoreCase(String.format("%s.pdf",
                "tempThirdPartyTicket"))) {
            File file = new File(internalDirectory.getAbsolutePath(), fileName);
            if (file.exists()) {
               return file.delete();
            }
        }
        return false;
    }

    String getEventName() {
        return ticketInfo.mEventName;
    }

    String getOrderId() {
        return ticketInfo.mOrderId;
    }

    String getEventDescription() {
        return ticketInfo.mEventDescription;
    }

    String getMonthFromDate() {
        Date date = getDeliveryDate();
        // Yields an empty string both when there is no delivery date and when it fails to parse.
        return date == null ? "" : MONTH_FORMAT.format(date).toUpperCase();
    }

    String getDayFromDate() {
        Date date = getDeliveryDate();
        return date == null ? "" : DAY_OF_MONTH_FORMAT.format(date);
    }

    Date getDeliveryDate() {
        if (ticketInfo.mDelivery != null &&
                ticketInfo.mDelivery.mDeliveryDate != null) {
            try {
                // A ParseException maps to null, the same result as a missing date, so callers
                // cannot tell the two cases apart.
                return SingleTicketVariantBase.ORIGINAL_FORMAT.parse(ticketInfo.mDelivery.mDeliveryDate);
            } catch (ParseException e) {
                return null;
            }
        }

        return null;
    }

    Date getEventDate() {
        return DateUtil.getEventStartDate(ticketInfo.mEventDate);
    }

    /**
     * Checks if the event date is within 72 hours from the current date
     *
     * @return true if a delivery date is set and the event date is within 72 hours from the current date
     */
    boolean isTicketInProgress() {

        Date eventDate = getEventDate();
        // hours stays 0 when there is no event date, but the return still fails on the eventDate
        // null check.
        long hours = 0;
        if (eventDate != null) {
            long milliseconds = eventDate.getTime() - MyCalendar.getInstance().getTimeInMillis();
            // toHours truncates toward zero, so an event 72 hours 59 minutes away gives 72 and
            // counts as in progress; a past event gives a negative count, which also passes the
            // 72-hour test.
            hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        }

        // The delivery date must also be present and parseable, not only the event date.
        return getDeliveryDate() != null && eventDate != null && hours <= 72;
    }

    String getDisplayTextForLabel(String textForValue) {
        // Valid URLs are shown as "-", the same as null or empty values.
        if (textForValue == null || textForValue.length() == 0 || URLUtil.isValidUrl(textForValue)) {
            return "-";
        } else {
            return textForValue;
        }
    }

    String getFirstName() {
        // A direct recipient wins even when its first name is null; the transfer recipient is used
        // only when there is no direct recipient.
        if (ticketInfo.getRecipient() != null) {
            return ticketInfo.getRecipient().mFirstName;
        } else if (ticketInfo.mTransfer != null && ticketInfo.mTransfer.getRecipient() != null
                && ticketInfo.mTransfer.getRecipient().mFirstName != null) {
            return ticketInfo.mTransfer.getRecipient().mFirstName;
        }
        return null;
    }

    String getLastName() {
        if (ticketInfo.getRecipient() != null) {
            return ticketInfo.getRecipient().mLastName;
        } else if (ticketInfo.mTransfer != null && ticketInfo.mTransfer.getRecipient() != null
                && ticketInfo.mTransfer.getRecipient().mLastName != null) {
            return ticketInfo.mTransfer.getRecipient().mLastName;
        }
        return null;
    }

    boolean shouldShowCountDownTimer() {
        // The delivery date must be non-empty and the duration from getDurationToDeliveryDate must
        // be positive, so a delivery time already reached hides the timer.
        return (ticketInfo.mDelivery != null && ticketInfo.mDelivery.mDeliveryDate != null
                && ticketInfo.mDelivery.mDeliveryDate.length() != 0)
                && (getCountDownDuration() > 0);
    }

    long getCountDownDuration() {
        if (ticketInfo.mDelivery != null && ticketInfo.mDelivery.mDeliveryDate != null &&
                ticketInfo.mDelivery.mDeliveryDate.length() != 0) {
            return ticketInfo.getDurationToDeliveryDate();
        } else {
            return 0;
        }
    }

    boolean isGeneralAdmission() {
        return ticketInfo != null && ticketInfo.isSeatTypeGA();
    }

    String getSeatInfo() {
        // 3rd party uses a different seat type for the entire section
        if (ticketInfo.mSeatType != null && ticketInfo.mSeatType.equalsIgnoreCase("RANGE")) {
            // For RANGE seats, a quantity of 1 shows the from-seat or "-"; a quantity of 3 from
            // "5" through "7" gives "5-7"; a quantity of 0 or less gives "-".
            if (ticketInfo.mThirdPartySeatQty == 1) {
                return !TextUtils.isEmpty(ticketInfo.mThirdPartySeatFrom) ? ticketInfo.mThirdPartySeatFrom : "-";
            } else if (ticketInfo.mThirdPartySeatQty > 1) {
                return String.format(Locale.getDefault(), "%s-%s",
                        ticketInfo.mThirdPartySeatFrom, ticketInfo.mThirdPartySeatThru);
            }
            return "-";
        }
        // General-admission tickets and blank seat labels both fall through to "-".
        if (!isGeneralAdmission() && ticketInfo.mSeatLabel != null
                && ticketInfo.mSeatLabel.length() != 0) {
            return ticketInfo.mSeatLabel;
        }

        return "-";
    }

    String getSeatType() {
        return ticketInfo.mSeatType;
    }

    void downloadThirdPartyTicket(String url, Response.Listener<byte[]> listener,
                                  Response.ErrorListener errorListener) {
        // The request is only queued here; Volley runs it asynchronously and later delivers the
        // body bytes to listener or the failure to errorListener.
        TmxInputStreamNetworkRequest request = new TmxInputStreamNetworkRequest(Request.Method.GET, url,
                errorListener,listener, null);
        requestQueue.add(request);
    }

    String saveToInternalStorage(byte[] body) {

        File file = new File(internalDirectory.getAbsolutePath());
        if (!file.exists()) {
            // mkdir creates only the last level of the path, and its result is not checked.
            file.mkdir();
        }

        File fileWithinWorkingDirectory = new File(internalDirectory.getAbsolutePath(), downloadFileName);

        try {
            // A missing file is created first; FileOutputStream then overwrites any existing
            // contents from the start.
            if (!fileExists(downloadFileName)) {
                fileWithinWorkingDirectory.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(fileWithinWorkingDirectory);
            fos.write(body);
            fos.close();
        } catch (IOException ex) {
            // Failures are only logged, and the name is returned whether or not the bytes were
            // written.
            Log.e("saveToInternalStorage", "Internal storage saving failed: " + ex.getMessage(), ex);
        }

        return downloadFileName;
    }

    boolean isValidThirdPartyResale() {
        // A Parkwhiz ticket, meaning one whose section label is a valid URL, counts as valid
        // resale whatever its voided or fake flags say.
        return (ticketInfo.mThirdPartyResale && !ticketInfo.isVoidedOrder && !ticketInfo.isFakeTicket) || isParkwhiz();
    }

    boolean isFlashSeats() {
        // The sForceFlashSeats constant makes this true regardless of the ticket's delivery type;
        // isUPS uses sForceUps the same way.
        return (TmxConstants.sForceFlashSeats ||
                (ticketInfo.mDelivery != null && "FLASH".equals(ticketInfo.mDelivery.mType)));
    }

    boolean isParkwhiz() {
        return (URLUtil.isValidUrl(ticketInfo.mSectionLabel));
    }

    boolean isUPS() {
        return (TmxConstants.sForceUps ||
                (ticketInfo.mDelivery != null && "UPS".equals(ticketInfo.mDelivery.mType)));
    }

    boolean isSuperbowl() {
        return (ticketInfo.mDelivery != null && "WILLCALL".equals(ticketInfo.mDelivery.mType));
    }

    String getDeliveryTrackingNumber() {
        if (ticketInfo.mDelivery == null) {
            return TRACKING_NUMBER_UNAVAILABLE;
        }

        return ticketInfo.mDelivery.mUPSTrackingNumber != null
                ? ticketInfo.mDelivery.mUPSTrackingNumber
                : TRACKING_NUMBER_UNAVAILABLE;
    }

    String getDeliveryUrl() {
        return ticketInfo.mDelivery != null && ticketInfo.mDelivery.mThirdPartyUrl != null ?
                ticketInfo.mDelivery.mThirdPartyUrl : "";
    }

    boolean isF2FExchangeEnabled() {
        return ticketInfo.mIsF2FExchangeEnabled;
    }

    boolean isMobileTransfer() {
        return ticketInfo.mDelivery != null &&
                ticketInfo.mDelivery.mType != null &&
                ticketInfo.mDelivery.mType.equals("MOBILE_TRANSFER");
    }

    TicketImageData getTicketImageData() {
        // With a non-empty host header image, the header and sponsor images are passed along with
        // false; otherwise the event image link, an empty sponsor image and true are passed.
        if (getTicketInfo().mHostBranding != null && !TextUtils.isEmpty(getTicketInfo().mHostBranding.headerImage)) {
            return new TicketImageData(true,
                    this.getEventName(),
                    this.getEventDescription(),
                    this.getTicketInfo().mHostBranding.headerImage,
                    this.getTicketInfo().mHostBranding.sponsorImage,
                    this.getOverlayState(),
                    false, this.getTicketInfo().mStreamingEvent,
                    this.getTicketInfo().mPromoterBranding);
        } else {
            return new TicketImageData(false,
                    this.getEventName(),
                    this.getEventDescription(),
                    this.getTicketInfo().mEventImageLink,
                    "",
                    this.getOverlayState(),
                    true, this.getTicketInfo().mStreamingEvent,
                    this.getTicketInfo().mPromoterBranding);
        }
    }

    @Nullable
    @VisibleForTesting
    TmxSingleTicketPresenter.ThirdPartyOrderState getOverlayState() {
        // A valid resale ticket with a null order status takes the else branch, so transfer and
        // posting statuses decide its state instead.
        if (isValidThirdPartyResale() && getTicketInfo().mOrderStatus != null) {
            switch (getTicketInfo().mOrderStatus) {
                case "CONFIRMED":
                    return TmxSingleTicketPresenter.ThirdPartyOrderState.THIRD_PARTY_CONFIRMED;
                case "TICKET_NOTIFICATION":
                    // Flash Seats and UPS deliveries turn a ticket notification into the delayed
                    // state; other order statuses leave the switch and end at null.
                    if (isFlashSeats() || isUPS()) {
                        return TmxSingleTicketPresenter.ThirdPartyOrderState.THIRD_PARTY_DELAYED;
                    }
                    return TmxSingleTicketPresenter.ThirdPartyOrderState.THIRD_PARTY_NOTIFICATION;
            }
        } else {
            // Transfer status is checked before posting status, so a ticket that is both "TRANSFER
            // PENDING" and "SOLD" gives SENT.
            if (getTicketInfo().mTransferStatus != null) {
                switch (getTicketInfo().mTransferStatus) {
                    case "TRANSFER PENDING":
                        return TmxSingleTicketPresenter.ThirdPartyOrderState.SENT;
                    case "TRANSFER COMPLETE":
                        return TmxSingleTicketPresenter.ThirdPartyOrderState.COMPLETED;
                }
            }

            if (getTicketInfo().mPostingStatus != null) {
                switch (getTicketInfo().mPostingStatus) {
                    case "SOLD":
                        return TmxSingleTicketPresenter.ThirdPartyOrderState.COMPLETED;
                    case "POSTED":
                    case "PENDING POSTED":
                        return TmxSingleTicketPresenter.ThirdPartyOrderState.POSTED;
                }
            }

            // ERROR is reached only when no transfer or posting status matched.
            if (getTicketInfo().isVoidedOrder || getTicketInfo().isFakeTicket) {
                return TmxSingleTicketPresenter.ThirdPartyOrderState.ERROR;
            }
        }

        return null;
    }

    String getLinkForLiveStream() {
        // Returns an empty string rather than null when there is no ticket, no delivery block or
        // no stream URL.
        return (this.ticketInfo != null &&
                this.ticketInfo.getDelivery()!= null &&
                this.ticketInfo.getDelivery().mStreamUrl!= null) ?
                this.ticketInfo.getDelivery().mStreamUrl : "";
    }

    String getMemberId() {
        return userInfoManager.getMemberId();
    }

    String getAndroidWalletJwt() {
        // Missing and empty wallet tokens both come back as an empty string.
        return (this.ticketInfo.mDelivery != null && this.ticketInfo.mDelivery.getAndroidWalletJwt() != null
                && this.ticketInfo.mDelivery.getAndroidWalletJwt().length() != 0) ?
                this.ticketInfo.mDelivery.getAndroidWalletJwt() : "";
    }
}

/*
 * Declares the analytics operations the SDK can report. These cover configuration (API key, batch
 * size), cache control and an explicit flush. The rest are tracking calls for user and device
 * events such as login, posting, transfer, barcode rendering and clock sync.
 */
package com.dranotix.tickets.eventanalytic

import com.dranotix.tickets.login.TMLoginApi

interface AnalyticsApi {
    fun setApiKey(consumerKey:String)
    fun setBatchSize(batchSize: Int)
    fun clearCache()
    fun trackLogin(type: TMLoginApi.BackendName, teamClientId: String, success:Boolean)
    fun trackLogout(email: String, backendName: TMLoginApi.BackendName)
    fun trackAccountDetails(accountDetails: AnalyticsConstants.AccountDetails)
    fun trackEventDetails(eventDetails: AnalyticsConstants.EventDetails)
    fun trackPostingInitiated(postingDetails: AnalyticsConstants.PostingDetails)
    fun trackPostingEdit(postingDetails: AnalyticsConstants.PostingDetails)
    fun trackPostingCancelled(ticketsNumber:Int, postingId: String)
    fun trackTransferInit(ticketsNumber: Int)
    fun trackTransferCancel(ticketsNumber: Int)
    /**
     * Here ticketId and eventId are nullable, unlike the ids in the other tracking calls, so an
     * implementation must accept missing values.
     */
    fun renderBarcode(isFirstTime: Boolean, ticketId: String?, eventId: String?)
    fun forceSend()
    fun trackTicketDetails( eventId: String)
    fun trackWallet(eventId: String)
    fun trackDevice()
    fun screenshotTaken()
    fun trackEntryMethod(eventId: String, entryType: AnalyticsConstants.EntryType)
    fun trackDatetimeChanged()
    fun trackSecureViewNotRefreshed()
    fun trackNtpTimeSync(serverPool: String, syncSucceeded: Boolean, hasNetworkAccess: Boolean, offset: Long)

}

/*
 * Exercises the tickets core without any screen. The old configuration bridge writes a config that
 * ConfigManager reads back, and the event tickets response model is parsed from a JSON resource
 * and cached. TmxGlobalConstants switches endpoints per environment, and the list and object file
 * caches either round-trip their data or drop it. ConfigManager.getInstance and TmxGlobalConstants
 * hold shared state, so each check reads back only what the same test has just set.
 */
package com.dranotix.tickets

import com.dranotix.authenticationsdk.Analytics
import com.dranotix.authenticationsdk.Base
import com.dranotix.authenticationsdk.FanEducation
import com.dranotix.authenticationsdk.Federated
import com.dranotix.authenticationsdk.FederatedData
import com.dranotix.authenticationsdk.GameDay
import com.dranotix.authenticationsdk.LoginFlow
import com.dranotix.authenticationsdk.MFAConfiguration
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.common.TmxAlertMessageResponseObject
import com.dranotix.tickets.datastore.TmxObjectDataStorage
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton.HostEnvironment
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton.SDKEnvironment
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.ApigeeSetter
import com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge.ConfigurationAbstractFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TicketsCoreTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun configValuesAreReadBackFromTheStoredConfiguration() {
        // Each value here is chosen to be asserted later: the fr-CA locale drives the region
        // flags, and the team name passed to the setter drives the team checks. The forced
        // archtics transfer and the disabled resale tip show up as flags.
        val config = TMApigeeConfig(
            base = Base(LoginFlow.Federated, uwdKey = "uwd", localeString = "fr-CA", accountSwitchEnabled = true,
                barcodeV2Enabled = true, assignFlowLearnMoreURLs = mapOf("en-us" to "https://learn.example")),
            federated = Federated(
                host = FederatedData("hostKey", "hostSecret", "hostScheme"),
                archtics = FederatedData("clippers.sdk", "archSecret", "archScheme", "archApiKey")
            ),
            mfaConfiguration = MFAConfiguration(mfaArchticsEnabled = true),
            analytics = Analytics(), fanEducation = FanEducation(resaleTipEnabled = false), gameday = GameDay(),
            assignFlowEnabled = true, forceArchticsWebTransfer = true
        )
        // The manager is fetched before the configuration is set, yet the assertions expect it to
        // see the values set afterwards.
        val manager = ConfigManager.getInstance(context)
        ConfigurationAbstractFactory.OldConfigurationFactory().createConfigurationFactory().getConfigurator(context)
            .setConfiguration(ApigeeSetter.ApigeeConfigurationData(config, "Clippers", "apiKey"))

        assertEquals("apiKey", manager.consumerApiKey)
        assertEquals("archApiKey", manager.archticsApiKey)
        assertEquals("hostKey", manager.getClientId(TMLoginApi.BackendName.HOST))
        assertEquals("Clippers", manager.getLoginConfiguration(TMLoginApi.BackendName.ARCHTICS)?.getSportTeamName())
        // The fr-CA locale is expected to make the region Canada, so the US and
        // outside-North-America flags are false.
        assertTrue(manager.isCanada && !manager.isUS && !manager.isNotNA && manager.isClippers)
        // Expected false, because both host and archtics backend data are present.
        assertFalse(manager.isArchticsOnly)
        assertTrue(manager.isAccountSwitchEnabled && manager.mBarcodeV2Enabled && manager.isAssignFlowEnabled)
        // Only the archtics web transfer was forced, and resaleTipEnabled was set to false in
        // FanEducation.
        assertTrue(manager.isForceArchticsWebTransfer && !manager.isForceHostWebTransfer && !manager.isResaleTipEnabled)
        // MFA was turned on only for archtics in MFAConfiguration, so the host source reports
        // false.
        assertTrue(manager.isMfaEnabledForSource(EventSource.ARCHTICS) && !manager.isMfaEnabledForSource(EventSource.HOST))
        assertEquals("https://learn.example", manager.assignFlowLearnMoreURLs["en-us"])

        // Changing the host environment after configuration updates the UK flag on the same
        // manager instance.
        manager.setHostEnvironment(HostEnvironment.UK)
        assertTrue(manager.isUKEnvironment)
    }

    @Test
    fun responseModelIsParsedWithEverySection() {
        // The resource is read from the test classpath root; a missing resource or a null from
        // fromJson fails the test at the non-null assertion.
        val body = TmxEventTicketsResponseBody.fromJson(javaClass.getResource("/event_tickets_response.json")!!.readText())!!
        val ticket = body.tickets!!.single()
        assertEquals("E1", ticket.mEventId)
        assertEquals("T1", ticket.ticketId)
        assertEquals(EventTicket.TicketType.Vip, ticket.mTicketType)
        assertTrue(ticket.mSectionLabelOverride!!.mSuppressed)
        assertEquals("Floor", ticket.mRowLabelOverride!!.mValue)
        assertEquals("Gate A", ticket.getEntryGate())
        assertEquals("jwt", ticket.getDelivery()!!.androidWalletJwt)
        // The body-level rotating entry check agrees with its single ticket, whose barcode rotates
        // and carries a secure token.
        assertTrue(ticket.isRotatingBarcode() && ticket.hasSecureToken() && body.hasRotatingEntryTicket())
        // Expected true for this resource, so the device key from the keystore test is needed for
        // these tickets.
        assertTrue(body.isDeviceKeyBindingRequired())
        assertEquals(EventSource.ARCHTICS, ticket.source)
        // A delta of 0.0 demands exactly 12.5.
        assertEquals(12.5, ticket.getTicketPriceBreakdown()!!.single().amount, 0.0)
        assertEquals(TmxEventTicketsResponseBody.SeatAttributes.Label.Entrance, ticket.mSeatAttributes!!.single().label)
        assertEquals("upgrade", ticket.mTicketActions!!.single().actionType)
        assertEquals("TEAM", ticket.assignStatus)
        assertEquals("https://host.example/header.png", ticket.mHostBranding!!.headerImage)
        assertEquals("V1", body.voidedOrders!!.single().mOrderId)
        assertEquals(5, body.pollingOrders!!.single().mWait)
        assertEquals("Alert", body.alertMessages!!.single().title)
        // Only the failure that asks for account linking is reported.
        assertEquals("R1", body.getFailed()!!.single().refId)
        assertTrue(body.doesLinksContainSelf())

        // The parsed tickets are cached for the barcode screen: the whole model must survive the file.
        val cache = TmxListDataStorage(context, EventTicket::class.java)
        assertTrue(cache.storeLatestDataToLocalFile(body.tickets!!, "tickets.ser"))
        // Equality relies on the model's equals over every nested section, so a field that is lost
        // when written to the file fails this check.
        assertEquals(body.tickets, cache.getLatestKnownDataFromLocalFile("tickets.ser"))
    }

    @Test
    fun environmentSwitchSetsTheEndpoints() {
        // Preprod with the UK host sets both the base URL and the preprod config path in one call.
        TmxGlobalConstants.setEnvironment(SDKEnvironment.Preprod, HostEnvironment.UK, context)
        assertEquals(SDKEnvironment.Preprod, TmxGlobalConstants.getEnvironment())
        assertEquals("https://app.ticketmaster.co.uk", TmxGlobalConstants.TMX_BASE_URL)
        assertEquals("/tmx-preprod/v1", TmxGlobalConstants.TMX_URL_CONFIG)

        // Staging ignores the UK host.
        TmxGlobalConstants.setEnvironment(SDKEnvironment.Staging, HostEnvironment.UK, context)
        assertEquals(SDKEnvironment.Staging, TmxGlobalConstants.getEnvironment())
        assertEquals("https://livenation-test.apigee.net", TmxGlobalConstants.TMX_BASE_URL)

        // Production follows the host environment, here US.
        TmxGlobalConstants.setEnvironment(SDKEnvironment.Production, HostEnvironment.US, context)
        assertEquals("https://app.dranotix.com", TmxGlobalConstants.TMX_BASE_URL)
    }

    @Test
    fun fileCachesRoundTripAndDropWhatTheyCannotRead() {
        // The list storage is typed by its element class, which is what lets a reader of another
        // type drop the foreign items below.
        val alerts = TmxListDataStorage(context, TmxAlertMessageResponseObject::class.java)
        val alert = TmxAlertMessageResponseObject("Title", "Body", actions = listOf(TmxAlertMessageResponseObject.Action("OK")))
        // The store reports success as a Boolean rather than throwing.
        assertTrue(alerts.storeLatestDataToLocalFile(listOf(alert), "alerts.ser"))
        assertEquals(listOf(alert), alerts.getLatestKnownDataFromLocalFile("alerts.ser"))

        // A list of another type reads back without the foreign items; a missing file reads as null.
        assertEquals(emptyList<String>(), TmxListDataStorage(context, String::class.java).getLatestKnownDataFromLocalFile("alerts.ser"))
        assertNull(alerts.getLatestKnownDataFromLocalFile("none.ser"))

        // The object storage takes its type only from the generic argument, with no class passed.
        val objects = TmxObjectDataStorage<TmxAlertMessageResponseObject>(context)
        assertTrue(objects.storeLatestDataToLocalFile(alert, "alert.dat"))
        assertEquals(alert, objects.getLatestKnownDataFromLocalFile("alert.dat"))
        // As the last check shows, this also clears the file that the list storage wrote.
        objects.deleteAllFiles()
        assertNull(objects.getLatestKnownDataFromLocalFile("alert.dat"))
        assertNull(alerts.getLatestKnownDataFromLocalFile("alerts.ser"))
    }
}

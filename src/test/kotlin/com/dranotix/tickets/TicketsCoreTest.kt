package com.dranotix.tickets

import com.dranotix.tickets.common.TmxAlertMessageResponseObject
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.datastore.TmxObjectDataStorage
import org.junit.Assert.assertEquals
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
    fun fileCachesRoundTripAndDropWhatTheyCannotRead() {
        val alerts = TmxListDataStorage(context, TmxAlertMessageResponseObject::class.java)
        val alert = TmxAlertMessageResponseObject("Title", "Body", actions = listOf(TmxAlertMessageResponseObject.Action("OK")))
        assertTrue(alerts.storeLatestDataToLocalFile(listOf(alert), "alerts.ser"))
        assertEquals(listOf(alert), alerts.getLatestKnownDataFromLocalFile("alerts.ser"))

        // A list of another type reads back without the foreign items; a missing file reads as null.
        assertEquals(emptyList<String>(), TmxListDataStorage(context, String::class.java).getLatestKnownDataFromLocalFile("alerts.ser"))
        assertNull(alerts.getLatestKnownDataFromLocalFile("none.ser"))

        val objects = TmxObjectDataStorage<TmxAlertMessageResponseObject>(context)
        assertTrue(objects.storeLatestDataToLocalFile(alert, "alert.dat"))
        assertEquals(alert, objects.getLatestKnownDataFromLocalFile("alert.dat"))
        objects.deleteAllFiles()
        assertNull(objects.getLatestKnownDataFromLocalFile("alert.dat"))
        assertNull(alerts.getLatestKnownDataFromLocalFile("alerts.ser"))
    }
}

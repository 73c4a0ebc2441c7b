/*
 * Checks the assign feature's rules without screens. These are PhoneService's E.164 formatting,
 * ContactValidator's ordered checks, the default calling code picked from the device locale, and
 * the sender repository's ticket selection with its one-assign-per-contact rule. The last test
 * connects AssignSenderRepositoryImpl to real cache sources and to a network object that records
 * the ticket ids of each request. The test can then count the requests a confirm sends.
 * Robolectric supplies the Patterns, shared preferences and activities these classes use.
 */
package com.dranotix.tickets.newarchitecture.assign

import android.util.Patterns
import androidx.activity.ComponentActivity
import com.dranotix.tickets.newarchitecture.assign.common.domain.Result
import com.dranotix.tickets.newarchitecture.assign.common.domain.executor.PostExecutionThreadImpl
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.CountrySelectorRepositoryImpl
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.sources.SupportedCountriesSource
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.locale.DeviceCountry
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.AssignSenderCacheImpl
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.AssignSource
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.TicketsSource
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.contact.ContactsPrefsManagerImpl
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.contact.ContactsSource
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.AssignSenderRepositoryImpl
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssignOperationEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.sources.AssignSenderNetwork
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Event
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ConfirmAssigneeUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ContactValidator
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ContactValidator.ContactErrorType
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ExistingAssigneeError
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.StoreEventUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.step3.PhoneService
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AssignRulesTest {

    @Test
    fun phoneNumbersTakeTheCountryCodeAndTheContactIsValidated() {
        val phones = PhoneService.getInstance()
        // A national number takes the given code.
        assertEquals("+12015550123", phones.getE164Phone("(201) 555-0123", "+1"))
        // The leading 0 of the national form is dropped before +44 is added.
        assertEquals("+447400123456", phones.getE164Phone("07400 123456", "+44"))
        // A number that already starts with a country code keeps it: +44 wins over the +1 passed
        // in.
        assertEquals("+447400123456", phones.getE164Phone("+44 7400 123456", "+1"))
        // An input too short to parse comes back unchanged.
        assertEquals("12", phones.getE164Phone("12", "+1"))

        // The validator is built with the sender's own phone, which the SAME_PHONE check compares
        // against.
        val validate = ContactValidator("+12015550100", Patterns.EMAIL_ADDRESS, Patterns.PHONE)
        // Checks run in order and the first failure is returned, so a blank first name wins over
        // the empty last name and phone; whitespace alone counts as empty.
        assertEquals(ContactErrorType.EMPTY_FIRST_NAME, validate(" ", "", "", Contact.Type.PHONE))
        assertEquals(ContactErrorType.EMPTY_LAST_NAME, validate("Bo", "", "", Contact.Type.PHONE))
        assertEquals(ContactErrorType.MISSING_RECIPIENT_PHONE, validate("Bo", "Ray", "", Contact.Type.PHONE))
        assertEquals(ContactErrorType.INVALID_PHONE, validate("Bo", "Ray", "12", Contact.Type.PHONE))
        assertEquals(ContactErrorType.SAME_PHONE, validate("Bo", "Ray", "+12015550100", Contact.Type.PHONE))
        assertEquals(ContactErrorType.INVALID_EMAIL, validate("Bo", "Ray", "bo@", Contact.Type.MAIL))
        // Null means the contact passed every check.
        assertNull(validate("Bo", "Ray", "+12015550123", Contact.Type.PHONE))
        // The email comparison ignores letter case, so an address that differs only in case counts
        // as the sender's own.
        assertEquals(ContactErrorType.SAME_EMAIL, ContactValidator("ann@example.com", Patterns.EMAIL_ADDRESS, Patterns.PHONE)(
            "Bo", "Ray", "ANN@example.com", Contact.Type.MAIL))
    }

    @Test
    fun theDeviceCountryPicksTheDefaultCallingCode() {
        val source = SupportedCountriesSource()
        fun optionFor(qualifiers: String): Any {
            // The qualifiers apply to activities built afterwards, so a new activity is built for
            // each locale.
            RuntimeEnvironment.setQualifiers(qualifiers)
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            return CountrySelectorRepositoryImpl(DeviceCountry(activity), source).getCountryOptionByCountryCode()
        }
        assertEquals(source.unitedKingdom, optionFor("en-rGB"))
        assertEquals(source.canada, optionFor("fr-rCA"))
        // A country outside the supported list falls back to the other option.
        assertEquals(source.other, optionFor("fr-rFR"))
    }

    private val network = object : AssignSenderNetwork {
        val sent = mutableListOf<List<String>?>()
        // Ids are recorded owner ticket first, then dependants.
        override suspend fun assignToOwner(isArchtics: Boolean, eventId: String, ownerTicketId: String, dependantTicketIds: List<String>?) =
            AssignOperationEntity("self-1", "").also { sent += listOf(ownerTicketId) + dependantTicketIds.orEmpty() }
        override suspend fun assignToAssignee(
            isArchtics: Boolean, eventId: String, email: String?, phone: String?, firstName: String, lastName: String,
            assigneeTicketId: String, dependantTicketIds: List<String>?
        ) = AssignOperationEntity("other-${sent.size}", "").also { sent += listOf(assigneeTicketId) + dependantTicketIds.orEmpty() }
        // Cancels do nothing here and record nothing, so sent counts only assign requests.
        override suspend fun cancelOwnerTickets(isArchtics: Boolean, eventId: String, assignId: String) = Unit
        override suspend fun cancelAssigneeTickets(isArchtics: Boolean, eventId: String, assignId: String) = Unit
    }

    /**
     * Only the second status varies; the first is always AVAILABLE.
     */
    private fun ticket(id: String, status: Ticket.Status = Ticket.Status.AVAILABLE) =
        Ticket(id, "Seat $id", Ticket.Status.AVAILABLE, status, isArchtics = false)

    @Test
    fun onlyUntakenAvailableTicketsCanBeSelectedAndAContactIsAssignedOnce() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val repository = AssignSenderRepositoryImpl(
            AssignSenderCacheImpl(TicketsSource(), AssignSource(), ContactsSource("ann", ContactsPrefsManagerImpl(context, "ann"))),
            network
        )
        // The event lists t2 twice plus one INELIGIBLE ticket.
        StoreEventUseCase(repository)(
            Event("e1", "Concert", listOf(ticket("t1"), ticket("t2"), ticket("t2"), ticket("t3"), ticket("t4", Ticket.Status.INELIGIBLE)))
        )
        // The duplicate t2 is kept once, and the INELIGIBLE t4 still counts as available here.
        assertEquals(listOf("t1", "t2", "t3", "t4"), repository.getAvailableTickets().map { it.id })

        // The owner keeps t1 (t2 goes along as a dependant): only AVAILABLE others can go with it.
        repository.selectOwnerTicket(ticket("t1"))
        // The owner's own t1 is left out, and t4 is left out because it isn't AVAILABLE.
        assertEquals(listOf("t2", "t3"), repository.getTicketsForOwnerDependants().map { it.id })
        repository.confirmOwnerTickets(listOf(ticket("t2")))
        // The assignee can pick from what the owner's side didn't take.
        assertEquals(listOf("t3", "t4"), repository.getTicketsForAssignee().map { it.id })

        // Bo gets t3; nothing AVAILABLE is left to add to it, and every ticket is now taken but t4.
        val confirm = ConfirmAssigneeUseCase(repository, PostExecutionThreadImpl())
        val bo = Contact("Bo", "Ray", "bo@example.com", Contact.Type.MAIL)
        repository.selectAssigneeTicket(ticket("t3"))
        repository.selectContact(bo)
        // With t3 taken by the assignee, the only ticket left is INELIGIBLE, so no dependant can
        // be added.
        assertEquals(emptyList<Ticket>(), repository.getTicketsForAssigneeDependants())
        // The use case returns a flow, and its last emitted value is the outcome.
        assertTrue(confirm(emptyList()).toList().last() is Result.Success)
        // There are two requests: the owner's t1 with dependant t2, then the assignee's t3.
        assertEquals(listOf(listOf("t1", "t2"), listOf("t3")), network.sent)
        assertEquals(listOf("t4"), repository.getUntakenTickets().map { it.id })

        // The same contact can't be given a second set of tickets.
        repository.selectAssigneeTicket(ticket("t4"))
        // This email differs from the first contact's only in letter case.
        repository.selectContact(Contact("Bo", "Ray", "BO@example.com", Contact.Type.MAIL))
        val refused = confirm(null).toList().last()
        assertTrue(refused is Result.Error && refused.error is ExistingAssigneeError)
        // The refusal comes before any request, since sent still holds only the two earlier calls.
        assertEquals(2, network.sent.size)
    }
}

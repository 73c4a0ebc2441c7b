/*
 * Drives the sender activity through the fixture. A phone too short to be valid is refused before
 * any request, and a valid one gets two seats assigned. The server state is then checked ticket by
 * ticket, and cancelling from the same screen clears the seats again. Each step waits on Compose
 * texts found in any window. The checks read the fixture's state directly rather than the screen.
 */
package com.dranotix.tickets.newarchitecture.assign

import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.app.AssignSenderActivity
import com.dranotix.tickets.newarchitecture.assign.core.di.AssignInjector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssignSenderActivityTest {

    /**
     * This is a new fixture for each test. Its server starts on construction, which is why
     * tearDown stops it.
     */
    private val fixture = AssignFixture()

    @After
    fun tearDown() = fixture.server.stop()

    private fun string(id: Int) = fixture.context.getString(id)

    @Test
    fun senderAssignsTwoTicketsToANewContactAndABadPhoneIsRefused() = with(fixture) {
        // The bridge must be handed over before the activity is built.
        AssignInjector.initPSDKBridge(bridge)
        AssignInjector.initTicketsPreview()
        Robolectric.buildActivity(
            AssignSenderActivity::class.java,
            AssignSenderActivity.newAssign(context, pagerEvent())
        ).setup()

        click(string(R.string.tickets_assign_step1_no))
        click(string(R.string.tickets_assign_step3_assign_this_ticket))
        click(string(R.string.tickets_assign_enter_manually))

        // A number too short to be a phone is refused with the screen's message.
        type("Bo", "Ray", "12")
        click(string(R.string.tickets_assign_send))
        waitUntil("invalid phone message") { hasText(string(R.string.tickets_assign_new_contact_error_invalid_phone)) }
        // No request was made, so t1 has no assign field.
        assertNull(ticket("t1").get("assign"))

        // SetText replaces the values typed earlier in the same fields.
        type("Bo", "Ray", "201 555 0123")
        click(string(R.string.tickets_assign_send))
        waitUntil("contact selected") { hasText("+12015550123") }
        toggle(0)
        toggle(1)
        click(string(R.string.tickets_assign_confirm))

        // The order's first two tickets now carry the pending assign to Bo; the third is untouched.
        waitUntil("assign created") { ticket("t2").has("assign") }
        listOf("t1", "t2").forEach { id ->
            val assign = ticket(id).getAsJsonObject("assign")
            assertEquals("PENDING", assign.get("status").asString)
            // The recipient phone is stored in E.164 form, not as it was typed.
            assertEquals("+12015550123", assign.getAsJsonObject("recipient").get("phone").asString)
        }
        // Only t1's dependent flag is checked, and it must be false.
        assertEquals(false, ticket("t1").getAsJsonObject("assign").get("dependent").asBoolean)
        assertFalse(ticket("t3").has("assign"))
        waitUntil("assignee listed") { hasText("Bo Ray") && hasText(string(R.string.tickets_assign_pending)) }

        // Ann cancels the assign from the same screen (and its sheet): the seats are hers again.
        click(string(R.string.tickets_assign_cancel_assignment))
        // The first click opens a sheet that shows the same text, so the second match, nth 1, is
        // the sheet's button.
        click(string(R.string.tickets_assign_cancel_assignment), 1)
        // All three must hold together: the row is gone and neither seat still carries an assign.
        waitUntil("assign cancelled") { !hasText("Bo Ray") && !ticket("t1").has("assign") && !ticket("t2").has("assign") }
        // The assign record stays in the state, marked CANCELLED rather than removed.
        assertEquals("CANCELLED", state.objects("assigns").single().get("status").asString)
    }
}

/*
 * Shows the details of a transfer invite and handles its accept and deny actions. newInstance puts
 * the event model into the intent as a Serializable extra. onCreate reads that model back, has the
 * DI factory's uiActions render it, and sends accept taps to screenController.acceptTicket with
 * the invite's ids. Deny and toolbar back both finish the screen, and invite listening and polling
 * start on every create.
 */
package com.dranotix.tickets.transfer.inapp.details

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.google.android.material.appbar.MaterialToolbar
import com.dranotix.tickets.R
import com.dranotix.tickets.base.TmxBaseActivity
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.transfer.inapp.common.widget.ButtonAcceptInvite
import com.dranotix.tickets.transfer.inapp.details.di.EventDetailsDIFactory
import com.dranotix.tickets.transfer.inapp.details.ui.model.EventDetailUIModel
import com.dranotix.tickets.transfer.inapp.invites.presentation.InvitesState

internal class TransferInAppDetailsActivity : TmxBaseActivity() {
    /**
     * Built lazily on first use in onCreate, so uiActions and screenController come from one
     * factory sharing one network queue.
     */
    private val diFactory: EventDetailsDIFactory by lazy {
        val networkQueue =
            TmxNetworkRequestQueue.getInstance(this)
        EventDetailsDIFactory(this, networkQueue)
    }
    /**
     * Yields null when the extra is missing or holds another type, and onCreate then skips
     * rendering and the accept handler.
     */
    private val event: EventDetailUIModel? by lazy {
        val serializable = intent.extras?.getSerializable(EXTRA_EVENT_DETAILS)
        if (serializable !is EventDetailUIModel)
            null
        else serializable
    }
    /**
     * This lookup only succeeds after setContentView, which onCreate calls first.
     */
    private val toolbarView: MaterialToolbar by lazy {
        findViewById(R.id.tickets_tb_transfer_inapp_details)
    }

    override fun getToolbar(): MaterialToolbar {
        return toolbarView;
    }

    companion object {
        const val EXTRA_EVENT_DETAILS = "EVENT_DETAILS"

        /**
         * The model must be Serializable, because it travels as an intent extra and is checked
         * with an is test on the way back.
         */
        fun newInstance(
            from: Fragment,
            eventDetails: EventDetailUIModel
        ) {
            val intent = Intent(from.activity, TransferInAppDetailsActivity::class.java)
            intent.putExtra(EXTRA_EVENT_DETAILS, eventDetails)
            from.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set before super.onCreate, so findViewById lookups such as the
        // toolbar's work from here on, including any made during the base setup.
        setContentView(R.layout.tickets_fragment_transfer_inapp_details)
        super.onCreate(savedInstanceState)
        // Toolbar navigation and the deny button run the same two steps.
        getToolbar().setNavigationOnClickListener {
            InvitesState()
            finish()
        }

        event?.let { event ->
            diFactory.uiActions.showDetails(event)
            findViewById<ButtonAcceptInvite>(R.id.tickets_transfer_inapp_details_accept_button)
                .setOnClickListener {
                    diFactory.screenController.acceptTicket(
                        event.inviteId,
                        event.eventId,
                        event.orderId,
                        event.source
                    )
                }
        }
        findViewById<View>(R.id.tickets_transfer_inapp_details_deny_button).setOnClickListener {
            InvitesState()
            finish()
        }
        // These two calls run even when no event was passed.
        diFactory.screenController.listenInvite()
        diFactory.screenController.observePolling()
    }
}

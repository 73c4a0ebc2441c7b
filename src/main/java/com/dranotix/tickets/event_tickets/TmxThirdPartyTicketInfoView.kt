/*
 * Hosts a third-party ticket info screen. The activity inflates its binding lazily, sets it as the
 * content view, then asks its presenter, which is created with this activity, to refresh. The
 * presenter can place a TmxNotificationInfoView fragment into the layout's container through
 * loadThirdPartyTicketInfoView.
 */
package com.dranotix.tickets.event_tickets

import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.FragmentTransaction

import com.google.android.material.appbar.MaterialToolbar
import com.dranotix.tickets.R
import com.dranotix.tickets.base.TmxBaseActivity
import com.dranotix.tickets.common.TmxNotificationInfoView
import com.dranotix.tickets.databinding.TicketsActivityThirdpartyTicketInfoBinding

class TmxThirdPartyTicketInfoView : TmxBaseActivity() {

    private val binding: TicketsActivityThirdpartyTicketInfoBinding by lazy {
        TicketsActivityThirdpartyTicketInfoBinding.inflate(layoutInflater)
    }

    private val presenter: TmxThirdPartyTicketInfoPresenter by lazy {
        TmxThirdPartyTicketInfoPresenter(this)
    }

    override fun getToolbar(): MaterialToolbar = binding.ticketsTbThirdPartyTicketInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Runs after setContentView, so the fragment container exists before anything the
        // presenter triggers.
        presenter.refreshView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow closes the activity.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun loadThirdPartyTicketInfoView(bundle: Bundle?, tag: String?) {
        val thirdPartyTicketInfoView = TmxNotificationInfoView.newInstance(bundle)
        // replace swaps out whatever fragment is already in the container instead of stacking
        // another on top, and commit schedules the change rather than running it at once.
        supportFragmentManager.beginTransaction()
                .replace(R.id.tickets_fl_third_party_ticket_info, thirdPartyTicketInfoView, tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit()
    }
}

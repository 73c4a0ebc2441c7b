/*
 * Shows a pulsing placeholder screen for tickets while they load. onCreateView inflates a view
 * binding, loads one repeating alpha animation and starts it on the layout's groups and bars.
 * Every view shortcut reads the binding, so the shortcuts work only between onCreateView and
 * onDestroyView. onDestroyView stops the animations and drops the binding.
 */
package com.dranotix.tickets.event_tickets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import com.dranotix.tickets.R
import com.dranotix.tickets.databinding.TicketsFragmentLoadingTicketsBinding

class TmxTicketsLoadingView : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = TmxTicketsLoadingView()
    }

    private var _binding: TicketsFragmentLoadingTicketsBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView sets _binding or after
     * onDestroyView clears it.
     */
    private val binding get() = _binding!!

    private val topLeftGroup get() = binding.ticketsRlLeftGroup
    private val topCenterGroup get() = binding.ticketsRlCenterGroup
    private val topRightGroup get() = binding.ticketsRlRightGroup
    private val middleTitleBar get() = binding.ticketsViewTitleBar
    private val middleDescBar get() = binding.ticketsViewDescriptionBar
    private val captionBar get() = binding.ticketsViewCaptionBar
    private val barcodeBar get() = binding.ticketsViewBarcode

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TicketsFragmentLoadingTicketsBinding.inflate(inflater, container, false)
        val anim = AnimationUtils.loadAnimation(
            context,
            R.anim.tickets_alpha_repeat
        )

        // One Animation instance drives all seven views, so they pulse in step. This must run
        // after _binding is set, because each view reads binding on every access.
        topLeftGroup.startAnimation(anim)
        topCenterGroup.startAnimation(anim)
        topRightGroup.startAnimation(anim)
        middleTitleBar.startAnimation(anim)
        middleDescBar.startAnimation(anim)
        captionBar.startAnimation(anim)
        barcodeBar.startAnimation(anim)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Animations are cleared while _binding is still set, because each shortcut reads binding
        // and would throw once it is null.
        topLeftGroup.clearAnimation()
        topCenterGroup.clearAnimation()
        topRightGroup.clearAnimation()
        middleTitleBar.clearAnimation()
        middleDescBar.clearAnimation()
        captionBar.clearAnimation()
        // Dropping the binding releases the destroyed view hierarchy, since the fragment instance
        // can outlive its view.
        _binding = null
    }
}

/*
 * A horizontal strip of ticket actions (send, sell, experience and more options) that inflates its
 * layout into itself and hands each tap to the pager presenter. Construction only inflates the
 * views; setViews must run next, because it binds every lateinit field, attaches the click
 * listeners and applies the branding tint. Send and sell each pair a button with a progress bar
 * inside a wrapper frame. That allows two levels of hiding: the button alone, or the whole
 * wrapper. The loading setters swap the button label for the spinner.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.google.android.material.button.MaterialButton
import com.dranotix.tickets.R
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.TMTicketsBrandingColor
import com.dranotix.tickets.util.TMTicketsThemeUtil

class ModuleSendSellButtons : LinearLayout {
    //SEND
    private lateinit var btnSendTickets: MaterialButton
    /**
     * Shown over the send button while a transfer is loading, in place of its label.
     */
    private lateinit var btnSendProgress: ProgressBar
    //SELL
    private lateinit var btnSellTickets: MaterialButton
    private lateinit var btnSellProgress: ProgressBar

    //EXPERIENCE
    private lateinit var btnExperience: MaterialButton
    //WRAPPERS
    private lateinit var flSellTicketsWrapper: FrameLayout
    /**
     * Each wrapper holds a button and, for send and sell, its progress bar, so hiding a wrapper
     * removes both together.
     */
    private lateinit var flSendTicketsWrapper: FrameLayout
    private lateinit var flExperienceWrapper: FrameLayout

    //MORE OPTIONS
    private lateinit var flMoreOptionsWrapper: FrameLayout
    private lateinit var btnMoreOptions: MaterialButton

    /**
     * Every constructor only inflates; no field is bound until setViews is called.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    fun init() {
        // Passing this as the root attaches the inflated children directly to this layout, so
        // findViewById in setViews finds them.
        inflate(context, R.layout.tickets_action_buttons_events, this)
    }

    /**
     * Calling any other member that touches a button before this method throws, because the fields
     * are lateinit and only assigned here.
     */
    fun setViews(presenter: TmxTicketsPagerContract.Presenter) {
        flSendTicketsWrapper = findViewById(R.id.tickets_fl_send_tickets_wrapper)
        btnSendTickets = findViewById(R.id.tickets_btn_send_tickets)
        btnSendTickets.setOnClickListener {
            presenter.handleTransfer()
        }
        btnSendProgress = findViewById(R.id.tickets_btn_send_progress)
        flSellTicketsWrapper = findViewById(R.id.tickets_fl_sell_tickets_wrapper)
        btnSellTickets = findViewById(R.id.tickets_btn_sell_tickets)
        btnSellTickets.setOnClickListener {
            presenter.handleSell()
        }
        btnSellProgress = findViewById(R.id.tickets_btn_sell_progress)
        flExperienceWrapper = findViewById(R.id.tickets_fl_experience_wrapper)
        btnExperience = findViewById(R.id.tickets_btn_experience)
        btnExperience.setOnClickListener {
            presenter.experienceBtnClick()
        }
        flMoreOptionsWrapper = findViewById(R.id.tickets_fl_more_options_wrapper)
        btnMoreOptions = findViewById(R.id.tickets_btn_more_options)
        btnMoreOptions.setOnClickListener {
            presenter.onMoreOptionsTapped()
        }
        // Must follow the lookups above, since theming reads the bound buttons.
        setButtonTheme(btnSendTickets, btnSellTickets, btnExperience, btnMoreOptions)
        tintProgressIndicators()
    }

    /**
     * Clearing the text keeps the spinner from overlapping the label; false restores the fixed
     * string resource, not any text set elsewhere.
     */
    fun setTransferButtonProgress(isLoading: Boolean) {
        if (isLoading) {
            btnSendTickets.text = ""
        } else {
            btnSendTickets.setText(R.string.tickets_send_tickets)
        }
        btnSendProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun setResaleButtonProgress(isLoading: Boolean) {
        if (isLoading) {
            btnSellTickets.text = ""
        } else {
            btnSellTickets.setText(R.string.tickets_sell_tickets)
        }
        btnSellProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun setSendTicketsState(enabled: Boolean) {
        btnSendTickets.isEnabled = enabled
    }

    fun setSellButtonState(enabled: Boolean) {
        btnSellTickets.isEnabled = enabled
    }

    /**
     * Hides only the button, while its wrapper keeps its place in the row; displaySendActionButton
     * hides the wrapper instead.
     */
    fun setSendButtonVisibility(visible: Boolean){
        btnSendTickets.visibility = if (visible) VISIBLE else GONE
    }

    fun setSellButtonVisibility(visible: Boolean){
        btnSellTickets.visibility = if (visible) VISIBLE else GONE
    }

    fun setExperienceButtonState(enabled: Boolean) {
        btnExperience.isEnabled = enabled
    }

    fun setMoreOptionsButtonState(enabled: Boolean) {
        btnMoreOptions.isEnabled = enabled
    }

    fun displaySendActionButton(display: Boolean) {
        flSendTicketsWrapper.visibility = if (display) VISIBLE else GONE
    }

    fun displaySellActionButton(display: Boolean) {
        flSellTicketsWrapper.visibility = if (display) VISIBLE else GONE
    }

    fun displayExperienceActionButton(display: Boolean) {
        flExperienceWrapper.visibility = if (display) VISIBLE else GONE
    }

    fun displayMoreOptionsButton(display: Boolean) {
        flMoreOptionsWrapper.visibility = if (display) VISIBLE else GONE
    }

    /**
     * Writes x into screenPos[0] and y into screenPos[1], so the caller's array needs at least two
     * slots.
     */
    fun getSendBtnLocationOnScreen(screenPos: IntArray) {
        btnSendTickets.getLocationOnScreen(screenPos)
    }

    fun getSendTicketsButton(): Button {
        return btnSendTickets
    }

    private fun setButtonTheme(vararg buttons: Button) {
        val brandingColor = TMTicketsBrandingColor.getBrandingOrTMColor(context)
        val textColor = TMTicketsThemeUtil.getTheme(context).color
        // enabled: branding color, disabled: branding color at half opacity
        val colors = intArrayOf(
            brandingColor,
            CommonUtils.getColorWithAlpha(brandingColor, 0.5f)
        )
        // ColorStateList uses the first entry whose states match, so an enabled button gets
        // brandingColor and a disabled one falls through to the negated state and gets the
        // 0.5-alpha color.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled)
        )
        val colorState = ColorStateList(states, colors)
        for (btn in buttons) {
            // The same ColorStateList instance is shared by all four buttons.
            btn.backgroundTintList = colorState
            btn.setTextColor(textColor)
        }
    }

    private fun tintProgressIndicators() {
        // Uses the same theme color as the button text, so the spinner matches the label it
        // replaces.
        val color = TMTicketsThemeUtil.getTheme(context).color
        val colorState = ColorStateList.valueOf(color)
        btnSendProgress.progressTintList = colorState
        btnSellProgress.progressTintList = colorState
    }

    /**
     * Only builds the Intent through the handler; starting it is left to the caller.
     */
    fun startTransfer(eventId: String, transferSellHandler: TransferSellHandler): Intent {
        return transferSellHandler.transfer(eventId)
    }

    fun startResale(eventId: String, transferSellHandler: TransferSellHandler): Intent {
        return transferSellHandler.sell(eventId)
    }

    /**
     * Replaces the presenter.handleSell listener set in setViews and forces the button enabled,
     * overriding any earlier setSellButtonState(false).
     */
    fun setupSellForSeatgeek(clickListener: OnClickListener) {
        btnSellTickets.isEnabled = true
        btnSellTickets.setOnClickListener(clickListener)
    }
}

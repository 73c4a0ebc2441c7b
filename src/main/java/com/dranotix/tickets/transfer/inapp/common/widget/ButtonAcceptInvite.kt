/*
 * Wraps an accept-invite button as a FrameLayout that inflates one layout holding a text label and
 * a progress bar, then swaps their visibility to show a normal or a loading state. Each of the
 * three constructors inflates the same layout and binds both children. The click and state methods
 * read those lateinit fields, so any call made before they are bound throws
 * UninitializedPropertyAccessException.
 */
package com.dranotix.tickets.transfer.inapp.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.dranotix.tickets.R

class ButtonAcceptInvite : FrameLayout {

    /**
     * Assigned only inside the constructors' inflate branch, together with progressBar.
     */
    lateinit var textView: TextView
    lateinit var progressBar: ProgressBar

    constructor(context: Context) : super(context) {
        if (inflate(
                getContext(),
                R.layout.tickets_action_buttons_accept_transfer_invite,
                this
            ) != null
        ) {
            textView = findViewById(R.id.tickets_transfer_inapp_accept_button_text)
            progressBar = findViewById(R.id.tickets_transfer_inapp_accept_button_loader)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (inflate(
                getContext(),
                R.layout.tickets_action_buttons_accept_transfer_invite,
                this
            ) != null
        ) {
            textView = findViewById(R.id.tickets_transfer_inapp_accept_button_text)
            progressBar = findViewById(R.id.tickets_transfer_inapp_accept_button_loader)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (inflate(
                getContext(),
                R.layout.tickets_action_buttons_accept_transfer_invite,
                this
            ) != null
        ) {
            textView = findViewById(R.id.tickets_transfer_inapp_accept_button_text)
            progressBar = findViewById(R.id.tickets_transfer_inapp_accept_button_loader)
        }
    }

    /**
     * The same listener goes to the label and to the frame, so a tap on the text runs the same
     * handler as a tap anywhere else on the button.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        textView.setOnClickListener(l)
        super.setOnClickListener(l)
    }

    fun setNormalState() {
        textView.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the hidden child's space, so the button does not resize
        // when it switches states.
        progressBar.visibility = View.INVISIBLE
    }

    fun setLoadingState() {
        progressBar.visibility = View.VISIBLE
        textView.visibility = View.INVISIBLE
    }

}

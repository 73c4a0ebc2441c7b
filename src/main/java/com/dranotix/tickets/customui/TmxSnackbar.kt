/*
 * Builds and shows an error banner inflated from a layout, with two message lines, an optional
 * error code and one button that is either OK or retry. make() creates the banner and fills it
 * before it is shown. show() posts the view onto a parent with a top margin of vShift, and both
 * the button and the close icon remove it through dismiss(). The view is inflated lazily, but this
 * happens during construction, when the click listeners are attached.
 */
package com.dranotix.tickets.customui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.dranotix.tickets.R
import com.dranotix.tickets.util.Log

private typealias OnButtonClicked = (() -> Unit)?

class TmxSnackbar private constructor(private val parent: ViewGroup) {

    enum class ButtonType {
        BUTTON_OK,
        BUTTON_RETRY
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun make(parent: ViewGroup, message1: String, message2: String, codeError: Double, buttonType: ButtonType, vShift: Int, callback: OnButtonClicked = null): TmxSnackbar {
            TmxSnackbar(parent).also {
                it.setFirstLine(message1)
                it.setSecondLine(message2)
                it.setCodeError(codeError)
                it.setButtonType(buttonType)
                it.vShift = vShift
                if (buttonType == ButtonType.BUTTON_RETRY && callback != null) {
                    it.action = callback
                }
                return it
            }
        }

        const val BANNERS_TAG = "ErrorBanners"
    }

    /**
     * Held per banner, so each banner keeps its own callback. It is set only
     * when make() gets BUTTON_RETRY with a non-null callback.
     */
    private var action: OnButtonClicked = null

    // This is the top margin in pixels that show() applies when the parent is a FrameLayout or
    // CoordinatorLayout.
    private var vShift : Int = 0

    private val inflater: LayoutInflater by lazy {
        parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    private val view: View by lazy {
    // Inflating against parent without attaching gives the view layout params of parent's type.
    // The casts in show() depend on this and hold when show() gets a parent of the same kind.
    inflater.inflate(R.layout.tickets_banner_panel, parent, false)
    }

    private val text1View: AppCompatTextView by lazy {
    view.findViewById(R.id.tickets_banner_text1)
    }

    private val text2View: AppCompatTextView by lazy {
        view.findViewById(R.id.tickets_banner_text2)
    }

    private val errorCodeTxtView: AppCompatTextView by lazy {
        view.findViewById(R.id.tickets_banner_error_code_textId)
    }

    private val buttonView: AppCompatTextView by lazy {
        view.findViewById(R.id.tickets_banner_button)
    }

    private val closeView: ImageView by lazy {
        view.findViewById(R.id.tickets_banner_close)
    }

    init {
        initTmxSnackbar()
    }

    private fun initTmxSnackbar() {
        // If the context is null, the method returns before any listener is set, so the button and
        // close icon do nothing.
        parent.context?.run {
        } ?: kotlin.run {
            Log.e(BANNERS_TAG, "error creating TmxSnackbar - parent has no context")
            return
        }

        // The action runs before dismiss(). For an OK banner the action is null, so a tap only
        // dismisses.
        buttonView.setOnClickListener { _ ->
            action?.invoke()
            dismiss()
        }

        closeView.setOnClickListener { _ ->
            dismiss()
        }
    }

    private fun setFirstLine(message: String) {
        text1View.text = message
    }

    private fun setSecondLine(message: String) {
        text2View.text = message
    }

    private fun setCodeError(code: Double) {
        // Only a nonzero code is shown, and NaN fails both comparisons, so it is skipped too. The
        // value is truncated, so 404.9 shows as "Error: 404".
        if ((code < 0) || (code > 0)) {
            errorCodeTxtView.text = "Error: " + code.toInt().toString()
            errorCodeTxtView.visibility = View.VISIBLE
        }
    }

    private fun setButtonType(buttonType: ButtonType) {
        when (buttonType) {
            ButtonType.BUTTON_OK -> {
                buttonView.setText(R.string.tickets_okay)
                // With the close icon hidden, an OK banner can be dismissed only through its
                // button or by calling dismiss().
                closeView.visibility = View.GONE
            }
            ButtonType.BUTTON_RETRY -> {
                buttonView.setText(R.string.tickets_operation_retry)
            }
        }
    }

    fun show(parent : ViewGroup) {
        // Adding is posted to the parent's queue, so isShown() stays false until that runnable
        // runs. Calling show() again while the view is attached makes addView throw, because the
        // view already has a parent.
        parent.post{
            parent.addView(view)
            if (parent is FrameLayout) {
                val params = view.layoutParams as FrameLayout.LayoutParams
                params.topMargin = vShift
                view.layoutParams = params
            } else if (parent is CoordinatorLayout) {
                val params = view.layoutParams as CoordinatorLayout.LayoutParams
                params.topMargin = vShift
                view.layoutParams = params
            } else {
                Log.e(BANNERS_TAG, "cannot add margin to " + parent.javaClass.name)
            }
        }
    }

    fun dismiss() {
        Log.d(BANNERS_TAG, "Dismiss banner")
        parent.post{
            // The view is removed from whatever parent it has, so this also works when show() used
            // a parent other than the constructor's.
            if(view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
        }
    }
    fun isShown() = view.parent != null
}

/*
 * Builds its whole layout in code: a vertical column of title row, text, disclaimer and button
 * row, set as content in init. The title and disclaimer start hidden, and the title shows once it
 * is set to non-empty text. Buttons report their index through AuroraBaseDialog, which closes the
 * dialog after the listener runs.
 */
package com.dranotix.tickets.customui.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dranotix.tickets.R
import com.dranotix.tickets.util.TMTicketsBrandingColor
import com.dranotix.tickets.util.TMTicketsThemeUtil
import com.dranotix.tickets.util.dpToPx
import kotlin.math.roundToInt

/**
 * The SDK's message dialog: an optional icon and title, a text, an optional disclaimer, and a row
 * of buttons. A WHITE button is white with the branding color as text, a COLOR button is filled
 * with the branding color.
 */
class AuroraDialog(context: Context) : AuroraBaseDialog(context) {

    enum class ButtonStyle { WHITE, COLOR }

    /**
     * Converts dp to pixels with dpToPx and rounds to the nearest whole pixel.
     */
    private fun dp(value: Float) = context.dpToPx(value).roundToInt()

    /**
     * Public and hidden: callers set an image and make it visible themselves.
     */
    val titleIcon: ImageView = ImageView(context).apply { visibility = View.GONE }
    private val titleView = TextView(context).apply {
        setTextColor(Color.BLACK)
        setTypeface(typeface, Typeface.BOLD)
        visibility = View.GONE
    }
    private val textView = TextView(context).apply { setTextColor(Color.DKGRAY) }
    private val disclaimerView = TextView(context).apply {
        setText(R.string.tickets_aurora_dialog_disclaimer)
        setTextColor(Color.GRAY)
        visibility = View.GONE
    }
    private val buttons = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.END
    }

    var title: CharSequence?
        get() = titleView.text
        /**
         * The JVM names keep this setter and the text setter apart from setTitle and setText,
         * which the class also declares with the same CharSequence parameter; without them the
         * signatures would clash.
         */
        @JvmName("setTitleText")
        set(value) {
            titleView.text = value
            titleView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

    var text: CharSequence?
        get() = textView.text
        @JvmName("setTextValue")
        set(value) {
            textView.text = value
        }

    init {
        // 24 dp on three sides, and half of that at the bottom, below the button row.
        val padding = dp(24f)
        val titleRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(titleIcon)
            addView(titleView)
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding / 2)
            addView(titleRow)
            addView(textView)
            addView(disclaimerView)
            addView(buttons)
        })
    }

    /**
     * Routes Dialog.setTitle through the property so the hide-when-empty rule applies; the window
     * title itself is never set.
     */
    override fun setTitle(title: CharSequence?) {
        this.title = title
    }

    fun setText(text: CharSequence?) {
        this.text = text
    }

    fun setTitleSize(sizeSp: Int) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat())
    }

    fun setShowDisclaimer(show: Boolean) {
        disclaimerView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Adds a button after the others; its index is its position among them.
     */
    fun addButton(label: String?, style: ButtonStyle) {
        // The index is taken before adding, so the first button is 0, the second 1, and so on.
        val which = buttons.childCount
        val brandingColor = TMTicketsBrandingColor.getBrandingOrTMColor(context)
        buttons.addView(Button(context).apply {
            text = label
            isAllCaps = false
            when (style) {
                ButtonStyle.WHITE -> {
                    backgroundTintList = ColorStateList.valueOf(Color.WHITE)
                    setTextColor(brandingColor)
                }
                ButtonStyle.COLOR -> {
                    backgroundTintList = ColorStateList.valueOf(brandingColor)
                    // The text color of a filled button comes from the SDK theme, not from a fixed
                    // color.
                    setTextColor(TMTicketsThemeUtil.getTheme(context).color)
                }
            }
            // The closure keeps this button's index, and AuroraBaseDialog dismisses the dialog
            // after reporting it.
            setOnClickListener { onButtonClicked(which) }
        })
    }
}
